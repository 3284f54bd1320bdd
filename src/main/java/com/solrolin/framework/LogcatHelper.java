/*
 * The first getInstance call creates one shared helper, which holds the log file path and at most
 * one copy thread. start launches that thread. It runs logcat filtered to this process id and
 * appends everything logcat prints to the file, until the stream ends or an I/O error stops it.
 */
package com.solrolin.framework;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 生成日志: copies the logcat output of this process into logcat.log in the app's files folder.
 */
public class LogcatHelper {
	private static final String TAG = "LogcatHelper";
	private static LogcatHelper instance;
	private File logFile;
	private Thread dumper;

	private LogcatHelper(Context context) {
		logFile = new File(context.getFilesDir(), "logcat.log");
	}

	public static synchronized LogcatHelper getInstance(Context context) {
		if (instance == null) {
			// The file path comes from the context of the first call; contexts passed later are
			// ignored.
			instance = new LogcatHelper(context);
		}
		return instance;
	}

	/**
	 * Starts the copying thread once; later calls do nothing.
	 */
	public synchronized void start() {
		if (dumper != null)
			return;
		final int pid = android.os.Process.myPid();
		dumper = new Thread("LogcatHelper") {
			public void run() {
				Process process;
				try {
					process = new ProcessBuilder("logcat", "-v", "time", "--pid="
							+ pid).redirectErrorStream(true).start();
				} catch (IOException e) {
					Log.w(TAG, "logcat cannot be started, no log file is written: " + e);
					return;
				}
				InputStream in = process.getInputStream();
				OutputStream out = null;
				try {
					logFile.getParentFile().mkdirs();
					// Opened for appending, so output from earlier runs stays in the file.
					out = new FileOutputStream(logFile, true);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						// Flushing after each read keeps the file current if the app is killed.
						out.flush();
					}
				} catch (IOException e) {
					Log.w(TAG, "log copy stopped: " + e);
				} finally {
					// Ends the logcat process whichever way the copy loop stopped.
					process.destroy();
					try {
						if (out != null)
							out.close();
					} catch (IOException e) {
					}
				}
			}
		};
		// Daemon, so this endless copy does not keep the process alive.
		dumper.setDaemon(true);
		dumper.start();
	}
}
