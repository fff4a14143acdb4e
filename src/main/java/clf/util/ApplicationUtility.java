/*
 * Static helpers that read the app's package name, test whether a path exists on disk, and look up
 * any installed package's version name and version code through PackageManager. The two version
 * lookups print any failure and return a default instead of throwing: an empty string for the
 * name, -1 for the code.
 */
package clf.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApplicationUtility {

	public static String packageName(Context appContext) {
		return appContext.getPackageName();
	}

	public static boolean fileExists(String fileLocation) {
		File file = new File(fileLocation);
		return file.exists();
	}

	public static String versionName(Context appContext, String packageName) {
        String versionName = "";
        PackageManager packageManager = appContext.getPackageManager();
        try {
            // Flags 0 asks for no extra PackageInfo sections, since only the version fields are
            // read.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int versionCode(Context appContext, String packageName) {
        int versionCode = -1;
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
