package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface: a plain replacement so the app's code runs; not the real SDK.
 * No push connection is made; the alias is kept in memory (getAlias() exists only in the stand-in, for tests).
 */
public class JPushInterface {
	private static String alias;

	/** Nothing to log: the stand-in makes no connection. */
	public static void setDebugMode(boolean debug) {
	}

	/** Nothing to start: the stand-in makes no connection. */
	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
	}

	public static String getAlias() {
		return alias;
	}
}
