package com.unity3d.player.a;

/**
 * The caller's callback for a licence check.
 */
public interface f {

    /**
     * Access is allowed.
     */
    void a();

    /**
     * Access is not allowed.
     */
    void b();
}
