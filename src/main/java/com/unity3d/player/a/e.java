package com.unity3d.player.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Checks the application license through the licensing service.
 */
public final class e implements ServiceConnection {

    protected static byte[] b;

    protected static byte[] a_3 = {
        (byte)-99, (byte)-111, (byte)-109, (byte)-46, (byte)-97, (byte)-110, (byte)-100, (byte)-114,
        (byte)-111, (byte)-105, (byte)-100, (byte)-46, (byte)-118, (byte)-101, (byte)-110, (byte)-100,
        (byte)-105, (byte)-110, (byte)-103, (byte)-46, (byte)-108, (byte)-105, (byte)-99, (byte)-101,
        (byte)-110, (byte)-115, (byte)-105, (byte)-110, (byte)-103, (byte)-46, (byte)-73, (byte)-76,
        (byte)-105, (byte)-99, (byte)-101, (byte)-110, (byte)-115, (byte)-101, (byte)-82, (byte)-101,
        (byte)-115, (byte)-117, (byte)-108, (byte)-116, (byte)-76, (byte)-105, (byte)-115, (byte)-116,
        (byte)-101, (byte)-110, (byte)-101, (byte)-114
    };

    // Builds the service action: the first 30 bytes come from the negated
    // array above, the rest from the masked bytes below.
    static {
        // Each of these bytes is XORed with 0x7f into positions 30 onward of b.
        byte[] actionSuffixBytes = {
            (byte) 0x36, (byte) 0x33, (byte) 0x16, (byte) 0x1C, (byte) 0x1A, (byte) 0x11, (byte) 0x0C
          , (byte) 0x16, (byte) 0x11, (byte) 0x18, (byte) 0x2C, (byte) 0x1A, (byte) 0x0D, (byte) 0x09
          , (byte) 0x16, (byte) 0x1C, (byte) 0x1A
        };
        // b has room for the first 30 negated bytes plus every suffix byte; the suffix has fewer
        // than 30 bytes, so the single loop fills it.
        b = new byte[actionSuffixBytes.length + 30];
        for (int index = 0; index < a_3.length; index++) {
            // Negates a_3 in place, so the static block must run only once.
            a_3[index] = (byte)-a_3[index];
            if (index < 30) {
                b[index] = a_3[index];
                if (index < actionSuffixBytes.length) {
                    b[index + 30] = (byte) (actionSuffixBytes[index] ^ 0x7f);
                }
            }
        }
    }

    private final i g;
    private final Context f;
    private final String i;
    private final String j;
    private Handler h;

    /**
     * Requests that were sent to the service and still wait for an answer.
     */
    final Set k = new HashSet();

    /**
     * Callback for one request sent to the service; it arms a 10-second timeout that reports
     * failure if no answer comes.
     */
    final class a extends c.a {
        final g b;
        Runnable c;

        public a(g request) {
            this.b = request;
            this.c = new Runnable() {
                public final void run() {
                    // Timeout path: reports the failure, then drops the request and unbinds when
                    // none is left.
                    e.this.b(b);
                    e.this.a(b);
                }
            };
            e.this.h.postDelayed(c, 10 * 1000);
        }

        /**
         * Called by the service; the work is posted to the handler thread so it runs in order with
         * the timeout.
         */
        public final void a(final int responseCode, final String signedData, final String signature) {
            e.this.h.post(new Runnable() {
                public final void run() {
                    // the answer arrived, so the timeout must not fire any more
                    e.this.h.removeCallbacks(c);
                    boolean verified = true;
                    // Only response code 0 is checked against the signature; other codes go to the
                    // policy unchecked.
                    if (responseCode == 0) {
                        try {
                            Signature verifier = Signature.getInstance("SHA1withRSA");
                            verifier.initVerify(e.this.e_3);
                            verifier.update(signedData.getBytes());
                            // Any exception while verifying counts as a failed check rather than
                            // escaping the handler thread.
                            verified = verifier.verify(com.unity3d.player.b.a.a(signature));
                        } catch (Exception ex) {
                            verified = false;
                        }
                    }

                    if (verified) {
                        e.this.g.a(responseCode, null);
                        if (e.this.g.a()) {
                            b.a().a();
                        } else {
                            b.a().b();
                        }
                    } else {
                        // A bad signature is handled like a service failure, with -1 sent to the
                        // policy.
                        e.this.b(b);
                    }
                    // Runs on every path, so each answered request is dropped from k.
                    e.this.a(b);
                }
            });
        }
    }

    /**
     * Requests waiting to be sent once the service is bound.
     */
    private final Queue l = new LinkedList();

    /**
     * The bound licensing service, or null while not connected.
     */
    private d d_2;

    private static final SecureRandom c = new SecureRandom();

    /**
     * Constructor.
     * @param context a context
     * @param policy the policy that decides about access
     * @param encodedPublicKey Base64-encoded RSA public key
     */
    public e(Context context, i policy, String encodedPublicKey) {
        this.f = context;
        this.g = policy;
        this.e_3 = a(encodedPublicKey);
        this.i = this.f.getPackageName();
        // Empty string when the version code can't be read.
        this.j = a(context, this.i);
        // The handler thread is named after the package; timeouts and service answers run on it.
        HandlerThread handlerThread = new HandlerThread(this.i);
        handlerThread.start();
        h = new Handler(handlerThread.getLooper());
    }

    /**
     * Checks if the user should have access to the app. If the policy already allows it, the
     * callback is told at once; otherwise a request is queued and sent to the service.
     * @param resultListener the callback to serve
     */
    public final synchronized void a(f resultListener) {
        // When the policy already allows access, no request is made and the service isn't bound.
        if (g.a()) {
            resultListener.a();
        } else {
            // The random value tells this request apart from others.
            g request = new g(this.g, new b(), resultListener, c.nextInt(), this.i,
                this.j);
            if (this.d_2 == null) {
                try {
                    // The request is only queued if binding started; onServiceConnected sends it
                    // later.
                    boolean bindResult = this.f.bindService(new Intent(new String(b)), this, Context.BIND_AUTO_CREATE);
                    if (bindResult) {
                        this.l.offer(request);
                    } else {
                        this.b(request);
                    }

                } catch (SecurityException e) {
                }
            } else {
                this.l.offer(request);
                // Already bound, so the queue is sent right away.
                b();
            }
        }
    }

    private static String a(Context context, String packageName) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Drains the whole queue; a request whose send fails is reported as failed and never added to
     * k.
     */
    private void b() {
        g request = null;
        while ((request = (g) l.poll()) != null) {
            try {
                d_2.a(
                        request.b(), request.c(),
                        new a(request));
                k.add(request);
            } catch (RemoteException re) {
                b(request);
            }
       }
    }

    /**
     * Forgets a finished request and unbinds once none is left.
     */
    private synchronized void a(g request) {
        k.remove(request);
        if (k.isEmpty()) {
            // Unbinds only when no sent request still waits for an answer.
            c();
        }
    }

    /**
     * Reports a failed check to the policy and lets the policy decide what the callback hears.
     */
    private synchronized void b(g request) {
        // -1 is the code this class uses for a failed or missing answer.
        g.a(-1, null);
        if (g.a()) {
            request.a().a();
        } else {
            request.a().b();
        }
    }

    /**
     * Unbinds from the licensing service if it is bound.
     */
    private void c() {
        if (this.d_2 != null) {
            try {
                this.f.unbindService(this);
            } catch (IllegalArgumentException e) {
                // Do nothing.
            }
            this.d_2 = null;
        }
    }

    /**
     * Unbinds from the service and stops the handler thread. The instance can't be used for
     * further checks afterwards.
     */
    public final synchronized void a() {
        // Quitting the looper drops pending timeouts, so their callbacks never run.
        c();
        this.h.getLooper().quit();
    }

    /**
     * Called when this object is connected to the service. Sends the requests that came in
     * while we waited to bind.
     */
    public final synchronized void onServiceConnected(ComponentName name, IBinder service) {
        this.d_2 = d.a.a(service);
        b();
    }

    /*
     * Called when the connection to the service was lost.
     */
    public final synchronized void onServiceDisconnected(ComponentName name) {
        this.d_2 = null;
    }

    PublicKey e_3;

    private static PublicKey a(String encodedPublicKey) {
        try {
            byte[] decodedKey = com.unity3d.player.b.a.a(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is expected on every platform, so its absence is treated as fatal.
            throw new RuntimeException(e);
        } catch (com.unity3d.player.b.b e) {
            // A key that isn't valid Base64 or isn't an X.509 RSA key is reported as a bad
            // argument.
            throw new IllegalArgumentException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
