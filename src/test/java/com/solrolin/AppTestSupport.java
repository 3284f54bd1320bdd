package com.solrolin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Waits for the replacement server and for the app's asynchronous replies. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Runs the main looper until the condition holds (the app's HTTP replies arrive there). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The build starts stubs/server/EmeijuServer.java in the background; wait until it listens. */
	public static void waitForServer() {
		waitFor("the replacement server on 127.0.0.1:80", () -> {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}
}
