package com.unity3d.player.b;

/**
 * Thrown for input that isn't Base64.
 */
public class b extends Exception {

    public b(Throwable cause) {
        super(cause);
    }
}
