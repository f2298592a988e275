/*
 * Keeps the download URL taken from the start or bind intent, and begins downloading on a new
 * thread when the binder's start() is called. The loop checks the cancel flag between chunks, and
 * a finished download launches the package installer. The service stops itself after the thread
 * ends, or on unbind if no download began. mStarted makes start() run at most once per service
 * instance.
 */
package com.syvibex.wedding_planner.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package named by the "updateURL" extra once the bound client calls
 * start(), then hands it to the package installer. cancel() stops the download and drops the
 * partial file; a service whose download never started stops when its client unbinds.
 */
public class DownloadService extends Service {
	private final DownloadBinder mBinder = new DownloadBinder();
	private String mUrl;
	private boolean mStarted;
	/**
	 * Volatile because cancel() runs on the caller's thread while the download thread reads the
	 * flag.
	 */
	private volatile boolean mCancelled;

	public class DownloadBinder extends Binder {
		public void start() {
			// A second start() is ignored, so only one download thread runs.
			if (mStarted) {
				return;
			}
			mStarted = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
					// Stops the service whatever the download's outcome.
					stopSelf();
				}
			}).start();
		}

		public void cancel() {
			mCancelled = true;
		}

		public boolean isCancelled() {
			return mCancelled;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			mUrl = intent.getStringExtra("updateURL");
		}
		// The system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The bind intent's URL replaces any URL from an earlier start intent.
		mUrl = intent.getStringExtra("updateURL");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// A client that leaves before start() leaves nothing to do, so the service ends.
		if (!mStarted) {
			stopSelf();
		}
		// Returning false means onRebind is not called for later binds.
		return false;
	}

	private void download() {
		File dir = getExternalFilesDir(null);
		// Falls back to internal storage when external storage is unavailable.
		File file = new File(dir != null ? dir : getFilesDir(), "update.apk");
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			// The cancel flag is checked before every 8 KB read, so cancelling stops within one
			// chunk.
			while (!mCancelled && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			conn.disconnect();
			// A download cancelled midway counts as not done, even though the streams closed
			// normally.
			done = !mCancelled;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!done) {
			// Removes a partial or cancelled file, so the installer never sees it.
			file.delete();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed to start an activity from a Service context, which has no task of its own.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
