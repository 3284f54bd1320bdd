package im.fir.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the FIR crash-report SDK: a plain replacement so the app's code runs; not the real SDK.
 * Crash reports go to the log instead of a server.
 */
public class FIR {
	private static final String TAG = "FIR";

	/** Nothing to set up: reports are only logged. */
	public static void init(Context context) {
	}

	public static void sendCrashManually(Throwable throwable) {
		Log.e(TAG, "crash report", throwable);
	}
}
