package com.unity3d.player.a;

/**
 * Passed along with each request.
 */
public class b {
}
