package com.unity3d.player.a;

/**
 * One request to the licensing service.
 */
final class g {

    private final i a;
    private final b b;
    private final f c;
    private final int d;
    private final String e;
    private final String f;

    g(i policy, b deviceLimiter, f callback, int nonce, String packageName, String versionCode) {
        this.a = policy;
        this.b = deviceLimiter;
        this.c = callback;
        this.d = nonce;
        this.e = packageName;
        this.f = versionCode;
    }

    public f a() {
        return c;
    }

    public int b() {
        return d;
    }

    public String c() {
        return e;
    }
}
