/*
 * Logs view events as pipe-separated lines into per-type files on external storage and uploads
 * them with the imported upload library. Type 0 holds page views and is saved under /image/, type
 * 1 holds member views and is saved under /user/. Recording a line schedules a delayed message on
 * that type's handler if none is pending; when it fires, an UploadTask sends the file and the
 * handler schedules itself again five minutes later, so uploads repeat while the process lives.
 * File renames and appends take a lock on the Statistics class.
 */
package com.zallarel.tiantian.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zallarel.tiantian.BuildConfig;
import com.upyun.api.Uploader;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class Statistics {
	private static final String BUCKET = "ttwx-file-dev";
	private static final String UPYUN_API_KEY = "YOUR_UPYUN_API_KEY";
	private static final String BUCKET_TEST = "ttwx-file-test";
	private static final String UPYUN_API_KEY_TEST = "YOUR_UPYUN_API_KEY_TEST";
	private static String PATH = Environment.getExternalStorageDirectory()
			+ "/TianTian/stat/";
	private static final long EXPIRATION = (long) (System.currentTimeMillis() / 1000L + 50000L);

	/**
	 * message.what carries the file type and obj the application context; 300000 ms is five
	 * minutes.
	 */
	static Handler mPhoHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			int type = message.what;
			Context c = (Context) message.obj;

			new UploadTask(c).execute(type);
			uploadPho(c, 300000);
		}

	};

	public static void uploadPho(Context c, long delay) {
		// Does nothing while a message is already queued, so repeated records within the wait add
		// no extra uploads; the application context is queued so no activity is held for the
		// delay.
		if (!mPhoHandler.hasMessages(0)) {
			Message message = mPhoHandler
					.obtainMessage(0, c.getApplicationContext());
			mPhoHandler.sendMessageDelayed(message, delay);
		}
	}

	static Handler mMemHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			int type = message.what;
			Context c = (Context) message.obj;

			new UploadTask(c).execute(type);
			uploadMem(c, 300000);
		}

	};

	public static void uploadMem(Context c, long delay) {
		if (!mMemHandler.hasMessages(1)) {
			Message message = mMemHandler
					.obtainMessage(1, c.getApplicationContext());
			mMemHandler.sendMessageDelayed(message, delay);
		}
	}

	// File name is "<device id>_<timestamp>.<type>"
	private static File create_file(Context context, int type) {
		Date now = new Date();
		long t = now.getTime();
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// Not readable without READ_PHONE_STATE, and never from API 29 on.
		}
		// If the device id cannot be read, imei stays null and the name starts with "null", as in
		// null_123.0.
		String file_name = imei + "_" + String.valueOf(t) + "."
				+ String.valueOf(type);

		return new File(PATH + file_name);

	}

	// Reuses an existing file of the given type, or creates a new one
	private static File get_file(Context c, int type) {
		File file = new File(PATH);
		if (!file.exists()) {
			file.mkdirs();
			return create_file(c, type);
		} else {
			String[] files = file.list();
			if (files == null) {
				return create_file(c, type);
			}
			for (int i = 0; i < files.length; i++) {
				// Only names with exactly one dot match, so a file moved aside as name.type.up is
				// never reused for appends; the first match in list order wins.
				String[] parts = files[i].split("[.]");
				if (parts.length == 2) {
					String t = parts[1];
					if (t.equals(String.valueOf(type))) {
						return new File(PATH + files[i]);
					}
				}
			}
			return create_file(c, type);
		}
	}

	public static void addALine(File f, String content) {
		try {
			// Appends at the end under the class lock so writes do not interleave with renames in
			// UploadTask; writeBytes keeps only the low byte of each char.
			synchronized (Statistics.class) {
				RandomAccessFile randomFile = new RandomAccessFile(f, "rw");
				try {
					long fileLength = randomFile.length();
					randomFile.seek(fileLength);
					randomFile.writeBytes(content + "\n");
				} finally {
					randomFile.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void record_page_view(Context c, String member_id,
			String pic_id, long start_time, long end_time, int diff) {
		File f = get_file(c, 0);
		String line = member_id + "|" + pic_id + "|"
				+ String.valueOf(start_time) + "|" + String.valueOf(end_time)
				+ "|" + String.valueOf(diff);
		addALine(f, line);
		uploadPho(c, 300000);
	}

	public static void record_member_view(Context c, String member_id,
			String owner_id, long start_time, long end_time, int diff) {
		File f = get_file(c, 1);
		String line = member_id + "|" + owner_id + "|"
				+ String.valueOf(start_time) + "|" + String.valueOf(end_time)
				+ "|" + String.valueOf(diff);
		addALine(f, line);
		uploadMem(c, 300000);
	}

	private static class UploadTask extends AsyncTask<Integer, Void, String> {

		private Context mContext;

		public UploadTask(Context c) {
			mContext = c;
		}

		@Override
		protected String doInBackground(Integer... params) {
			int type = params[0];
			try {
				// A file moved aside by an upload that the process did not finish is queued again.
				String[] left = new File(PATH).list();
				// Each leftover .type.up file gets a fresh name from create_file, which get_file
				// below can then pick up.
				for (int i = 0; left != null && i < left.length; i++) {
					if (left[i].endsWith("." + type + ".up")) {
						synchronized (Statistics.class) {
							new File(PATH + left[i]).renameTo(create_file(mContext, type));
						}
					}
				}
				// get file
				File f = get_file(mContext, type);
				String file = f.getPath();
				String bucket = BUCKET;
				String key = UPYUN_API_KEY;
				if (BuildConfig.DEBUG) {
					bucket = BUCKET_TEST;
					key = UPYUN_API_KEY_TEST;
				}

				String SAVE_KEY;
				if (type == 0) {
					SAVE_KEY = "/image/" + f.getName();
				} else {
					SAVE_KEY = "/user/" + f.getName();
				}

				// The policy expires 50000 seconds after now, in seconds; the signature covers the
				// policy and key joined by "&".
				String policy = UpYunUtils.makePolicy(SAVE_KEY,
						System.currentTimeMillis() / 1000L + 50000L, bucket);
				String signature = UpYunUtils.signature(policy + "&" + key);
				// Moves the file aside under the lock, so lines added during the upload go to a new
				// file.
				File sending = new File(file + ".up");
				synchronized (Statistics.class) {
					// If the rename fails, file still names f and that path is uploaded directly.
					if (f.renameTo(sending)) {
						file = sending.getPath();
					}
				}
				String ret;
				try {
					ret = Uploader.upload(policy, signature, bucket, file);
				} catch (UpYunException e) {
					synchronized (Statistics.class) {
						// Moves the file back to f unless a new file has taken that path since, in
						// which case it gets a fresh name.
						new File(file).renameTo(f.exists() ? create_file(mContext, type) : f);
					}
					throw e;
				}

				Log.d("upload", "ret:" + ret);
				
				// Reached only when upload throws no UpYunException. On failure the file is put
				// back, under a new name if lines went to a new file meanwhile, for the next
				// attempt.
				new File(file).delete();
			}  catch (UpYunException e) {
				Log.d("stat", "file upload failure:", e);
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
