package licensing;

import android.os.RemoteException;

import com.unity3d.player.a.c;
import com.unity3d.player.a.d;

/**
 * Stand-in for the licensing service, a host that can't be had here. It always refuses: every
 * request is answered with the not-licensed code, 1.
 */
public class LicensingService extends d.a {

	public static final int NOT_LICENSED = 1;

	@Override
	public void a(long nonce, String packageName, c listener) throws RemoteException {
		listener.a(NOT_LICENSED, null, null);
	}
}
