package com.selmetra.appstore.help;

import android.os.Build;

/**
 * Platform version checks.
 */
public class VersionUtils {
	/** Android 2.3.3 (API 10) or newer. */
	public static boolean hasGingerbreadMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}
}
