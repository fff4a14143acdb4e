/*
 * Runs one licence check end to end and prints what happens. The application's bind to the
 * licensing component is pointed at a LicensingService object, and a fresh 2048-bit RSA public key
 * is handed to e in Base64. The policy records the last response code, and the callback counts
 * down a latch. The test idles the main looper, waits up to 15 seconds on the latch, and then
 * calls checker.a().
 */
package com.unity3d.player.a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import licensing.LicensingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the licence check as a caller does, against the refusing licensing service stand-in. Run:
 * mvn -q test -Dtest=LicenceStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImplicitServiceIntent.class)
public class LicenceStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow in the Config lets e bind with an implicit intent; this call maps that bind
        // to the service object given here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("licensing", "LicensingService"), new LicensingService());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // NO_WRAP keeps the encoded key on a single line.
        String key = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        // An array, so the anonymous policy can overwrite the last code; it stays -1 until an
        // answer arrives.
        final int[] last = {-1};
        final CountDownLatch answered = new CountDownLatch(1);
        e checker = new e(app, new i() {
            public void a(int responseCode, String rawData) {
                System.out.println("service answered " + responseCode);
                last[0] = responseCode;
            }

            public boolean a() {
                // Allows only when the last answer was 0.
                return last[0] == 0;
            }
        }, key);
        checker.a(new f() {
            public void a() {
                System.out.println("licence: allowed");
                answered.countDown();
            }

            public void b() {
                System.out.println("licence: not allowed");
                answered.countDown();
            }
        });
        // Idling runs work posted to the main thread, such as the service-connection callback.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer can arrive on another thread, so the latch is awaited with a timeout; no
        // answer within 15 seconds is printed rather than failing.
        if (!answered.await(15, TimeUnit.SECONDS)) {
            System.out.println("licence: no answer");
        }
        checker.a();
    }
}
