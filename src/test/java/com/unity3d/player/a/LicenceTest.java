/*
 * Robolectric tests of the licence checker e against a given licensing service. check maps the
 * licensing component to the service's binder, runs one check, and waits for the callback latch.
 * It then polls for up to five seconds until e appears among the unbound connections. The shared
 * policy records each response code and allows only when the last one is 0; the callback stores
 * the verdict as text.
 */
package com.unity3d.player.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import licensing.LicensingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImplicitServiceIntent.class)
public class LicenceTest {

    private Application app;
    private String key;
    /**
     * A copy-on-write list, because codes can be added on a thread other than the test's while the
     * test reads them.
     */
    private final List<Integer> answers = new CopyOnWriteArrayList<>();
    /**
     * A count of one, since each test runs a single check.
     */
    private final CountDownLatch heard = new CountDownLatch(1);
    private volatile String verdict;

    private final i policy = new i() {
        public void a(int responseCode, String rawData) {
            answers.add(responseCode);
        }

        public boolean a() {
            return !answers.isEmpty() && answers.get(answers.size() - 1) == 0;
        }
    };

    private final f callback = new f() {
        public void a() {
            verdict = "allowed";
            heard.countDown();
        }

        public void b() {
            verdict = "not allowed";
            heard.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // Each test gets a newly made public key, Base64 encoded on a single line.
        key = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private void check(d service) throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("licensing", "LicensingService"), service.asBinder());
        e checker = new e(app, policy, key);
        checker.a(callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 5000;
        // e unbinds after the answer, possibly on another thread, so the list is polled every 10
        // ms until the five-second deadline before the assert.
        while (!shadowOf(app).getUnboundServiceConnections().contains(checker)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(checker));
        checker.a();
    }

    @Test
    public void refusedByTheServiceCallbackHearsNotAllowedAndUnbinds() throws Exception {
        check(new LicensingService());
        assertEquals("not allowed", verdict);
        // The service's single answer, 1, reached the policy unchanged.
        assertEquals(List.of(1), answers);
    }

    @Test
    public void answerZeroWithBadSignatureCountsAsFailure() throws Exception {
        check(new d.a() {
            public void a(long nonce, String packageName, c listener) throws android.os.RemoteException {
                // Answers 0 with data built from the request's nonce and package name, but with a
                // signature that fails against the test key, so the policy is handed -1 instead of
                // 0.
                listener.a(0, "0|" + nonce + "|" + packageName, "AAAA");
            }
        });
        assertEquals("not allowed", verdict);
        assertEquals(List.of(-1), answers);
    }

    @Test
    public void policyThatAlreadyAllowsAnswersAtOnceWithoutBinding() {
        // With a 0 already recorded the policy allows before any request, so e calls back at once
        // and binds nothing.
        answers.add(0);
        new e(app, policy, key).a(callback);
        assertEquals("allowed", verdict);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void keyThatIsNotBase64OrNotRsaIsRefused() {
        // The first key is not valid Base64 and the second is no RSA key; e's constructor must
        // reject both with IllegalArgumentException.
        for (String bad : new String[] {"not base64 !", "AAAA"}) {
            try {
                new e(app, policy, bad);
                // Reached only if the constructor accepted the key, and fails with that key in the
                // message.
                assertFalse("accepted " + bad, true);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
