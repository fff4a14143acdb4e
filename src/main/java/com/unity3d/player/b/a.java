/*
 * Decodes a Base64 string with Android's default flags, turning the platform's
 * IllegalArgumentException into the checked b.
 */
package com.unity3d.player.b;

/**
 * Base64 decoding.
 */
public class a {

    public static byte[] a(String encoded) throws b {
        try {
            return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new b(e);
        }
    }
}
