package com.unity3d.player.a;

/**
 * One request to the licensing service: keeps what e reads back from it.
 */
final class g {

    private final f a;
    private final int b;
    private final String c;

    g(i policy, b deviceLimiter, f callback, int nonce, String packageName, String versionCode) {
        this.a = callback;
        this.b = nonce;
        this.c = packageName;
    }

    public f a() {
        return a;
    }

    public int b() {
        return b;
    }

    public String c() {
        return c;
    }
}
