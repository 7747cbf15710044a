package com.selmetra.appstore.help;

import android.net.Uri;

/**
 * Names of the legacy store's download table (the platform Downloads provider's shape).
 */
public final class Downloads {

	public static final class Impl {
		public static final String AUTHORITY = "com.selmetra.appstore.downloads";
		/** Notification URI of the download rows. */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");
		/** Data of the store's own download broadcasts; it names no row. */
		public static final Uri USELESS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/useless");
	}
}
