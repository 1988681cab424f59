/*
 * Loads bitmaps by URL or local file path, keeps decoded results in a size-bounded LRU cache and
 * hands them to registered callbacks. On a cache miss, loadBitmap records the callback in
 * mAllTasks and queues the URL in mTaskQueue. updateTasks then starts queued loads while fewer
 * than MAX_TASKS are running. http and https URLs are read from a file derived by getPath, and are
 * downloaded first when that file is absent. Other strings are decoded straight from disk with
 * downsampling. Every completion drops the URL's callback list and calls updateTasks again, which
 * drains the queue. LoadBitmapBuilder collects request options and passes them to the injected
 * singleton.
 */
package com.zallarel.tiantian.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.closure.ProgressBlock;
import com.zallarel.tiantian.service.DownloadFileService;
import com.zallarel.tiantian.ui.base.Preferences;
import com.zallarel.tiantian.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

@Singleton
public class IgBitmapCache {
	private static final String TAG = "IgBitmapCache";

	public static final int MAX_ENTRIES = 350;
	/**
	 * Byte budget handed to the LRU cache: 30 × 1024 × 1024 = 31457280.
	 */
	public static final int MAX_SIZE = 31457280; // 30M
	public static final int MIN_TRIM_COUNT = 60;
	/**
	 * updateTasks starts nothing new once mRunningTasks holds this many URLs.
	 */
	private static final int MAX_TASKS = 6;
	// for download img
	private static final int DOWNLOAD_IMAGE_TIMEOUT = 30000;

	/**
	 * Set by the first LoadBitmapBuilder from the context's cache directory; getPath falls back to
	 * it when external storage is not mounted.
	 */
	private static String mCacheDir = null;
	/**
	 * Overwritten by every LoadBitmapBuilder constructor, so the most recent builder's preference
	 * decides whether downloaded files are deleted after decoding.
	 */
	private static boolean mSaveLocal = true;

	/**
	 * Shared by decodeFile, which decodes downloaded files at full size, unlike LoadBitmapTask's
	 * downsampled decode.
	 */
	static final BitmapFactory.Options options = new BitmapFactory.Options();
	static {
		options.inPurgeable = true;
		options.inInputShareable = false;
	}

	@Inject
	DownloadFileService mServer;
	/**
	 * A key here means a request for that URL is pending, whether queued or running; completion
	 * removes the key.
	 */
	private HashMap<String, List<BitmapCallback>> mAllTasks = new HashMap<String, List<BitmapCallback>>();
	private CompressedBackedLruCache<String> mLoadedBitmaps = new CompressedBackedLruCache<String>(
			MAX_SIZE, MAX_ENTRIES, MIN_TRIM_COUNT);
	/**
	 * Total size from the first progress report of each download, compared with the finished
	 * file's length.
	 */
	private Map<String, Integer> mRunningTaskPhotoSize = new HashMap<String, Integer>();
	public HashSet<String> mRunningTasks = new HashSet<String>();
	/**
	 * Holds each URL at most once, because loadBitmap removes an existing entry before re-queuing
	 * it.
	 */
	private LinkedList<String> mTaskQueue = new LinkedList<String>();

	/**
	 * setBitmap may receive null from a failed local decode; reportError is only used on the http
	 * and https path.
	 */
	public static interface BitmapCallback {
		public void setBitmap(String url, Bitmap loadBitmap);

		public void reportProgress(String url, int value);

		void reportError(String url);
	}

	/**
	 * Handles non-http URLs: the URL is used as a file path, and the image is decoded downsampled
	 * and cached on the background thread.
	 */
	class LoadBitmapTask extends AsyncTask<Void, Integer, Bitmap> {
		String mUrl;

		LoadBitmapTask(String url) {
			this.mUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap loadedBitmap = null;
			FileInputStream fis = null;
			// the url is a local file path here
			try {
				fis = new FileInputStream(new File(mUrl));
			} catch (FileNotFoundException e) {
			}

			if (fis != null) {
				byte[] data = IOUtils.readBytesFromFile(fis);

				// Get the dimensions of the bitmap
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				// Bounds-only decode fills outWidth and outHeight without pixels, so tmpBmp is
				// normally null.
				bmpFactoryOptions.inJustDecodeBounds = true;
				Bitmap tmpBmp = BitmapFactory.decodeByteArray(data, 0,
						data.length, bmpFactoryOptions);

				if (tmpBmp != null) {
					tmpBmp.recycle();
				}

				int desiredWidth = 160;
				// Example: an 1200×800 image gives heightRatio ceil(800/160)=5 and widthRatio
				// ceil(1200/160)=8, so inSampleSize becomes the larger, 8, giving about 150×100.
				int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
						/ (float) desiredWidth);
				int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
						/ (float) desiredWidth);

				// Decode it for real
				bmpFactoryOptions.inJustDecodeBounds = false;

				// Calculate inSampleSize
				if (heightRatio > 1 || widthRatio > 1) {
					if (heightRatio > widthRatio) {
						bmpFactoryOptions.inSampleSize = heightRatio;
					} else {
						bmpFactoryOptions.inSampleSize = widthRatio;
					}
				} else {
					// Images no larger than 160 in either dimension decode at full size.
					bmpFactoryOptions.inSampleSize = 1;
				}

				loadedBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length, bmpFactoryOptions);

				if (loadedBitmap != null) {
					int size = loadedBitmap.getHeight()
							* loadedBitmap.getRowBytes();

					mLoadedBitmaps.put(this.mUrl,
							new CompressedBackedBitmap(loadedBitmap, size));
				}
			}
			// A missing or undecodable file yields null, which onPostExecute passes to setBitmap
			// rather than reportError.
			return loadedBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Freeing the running slot before updateTasks lets the next queued URL start.
			mRunningTasks.remove(mUrl);
			List<BitmapCallback> callbackList = mAllTasks.get(mUrl);
			int len = 0;
			if (callbackList != null) {
				len = callbackList.size();
			}

			for (int i = 0; i < len; i++) {
				callbackList.get(i).setBitmap(mUrl, result);
			}

			mAllTasks.remove(mUrl);
			updateTasks();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int percent = values[0];
			List<BitmapCallback> callbackList = mAllTasks.get(mUrl);
			int len = callbackList.size();
			for (int i = 0; i < len; i++) {
				callbackList.get(i).reportProgress(mUrl, percent);
			}
		}
	}

	/**
	 * Decodes a downloaded or previously saved file for an http or https URL.
	 */
	class LoadFileTask extends AsyncTask<Void, Integer, Bitmap> {
		String mUrl;
		File mFile;

		LoadFileTask(String url, File file) {
			this.mUrl = url;
			this.mFile = file;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return decodeFile(mFile);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				// The undecodable file is deleted so a later request downloads it again rather
				// than reusing it.
				mFile.delete();
				mRunningTasks.remove(mUrl);
				List<BitmapCallback> callbackList = mAllTasks.get(mUrl);
				int len = 0;
				if (callbackList != null) {
					len = callbackList.size();
				}

				for (int i = 0; i < len; i++) {
					// The URL is passed so callbacks can tell which request failed.
					callbackList.get(i).reportError(mUrl);
				}

				mAllTasks.remove(mUrl);
				updateTasks();
			} else {
				decodeDone(this.mUrl, bitmap);
				if (!mSaveLocal) {
					mFile.delete();
				}
			}
		}
	}

	/**
	 * Queues each URL at the back with no callback, so images only land in the cache; already
	 * cached URLs are skipped inside loadBitmap.
	 */
	public void preLoadBitmaps(String[] list) {
		int len = list.length;
		for (int i = 0; i < len; i++) {
			loadBitmap(list[i], null, false, false, false);
		}
	}

	/**
	 * Only detaches the callback; the load continues and its result is still cached.
	 */
	public void removeCallBack(String url, BitmapCallback callback) {
		if (mAllTasks.containsKey(url)) {
			mAllTasks.get(url).remove(callback);
		}
	}

	/**
	 * Starts at most one queued URL per call; each completion calls it again, so the queue drains
	 * as slots free up.
	 */
	public void updateTasks() {
		int count = mRunningTasks.size();
		Log.v(TAG, "updateTasks running task " + count);

		if (count >= MAX_TASKS || mTaskQueue.isEmpty()) {
			return;
		}

		final String url = mTaskQueue.removeFirst();
		final String path = getPath(url);

		mRunningTasks.add(url);
		if (url.startsWith("http:") || url.startsWith("https:")) {
			File file = new File(path);
			// A file left at the derived path by an earlier download is decoded without going to
			// the network.
			boolean isLoaded = file.exists();
			if (isLoaded) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new LoadFileTask(url, file).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new LoadFileTask(url, file).execute();
				}
			} else {
				mServer.downloadFile(url, path, DOWNLOAD_IMAGE_TIMEOUT, new ProgressBlock() {
					@Override
					public void onProgress(int readSize, int dataSize) {
						// Example: 51200 of 102400 bytes read gives 50 percent.
						int percent = readSize * 100 / dataSize;
						updateProgress(url, percent);
						// Only the first reported total is kept for the size check on completion.
						if (!mRunningTaskPhotoSize.containsKey(url)) {
							mRunningTaskPhotoSize.put(url, dataSize);
						}
					}
				}, new CompletionBlock<File>() {
					@Override
					public void onCompleted(File f, Exception e) {
						if (mRunningTaskPhotoSize.containsKey(url) && f != null) {
							if (mRunningTaskPhotoSize.get(url) != f.length()) {
								// 图片下载不完整
								f.delete();
								f = null;
							}
							mRunningTaskPhotoSize.remove(url);
						}

						// f is null either because the download failed or because the size check
						// discarded it.
						if (f == null) {
							// On failure every waiting callback gets reportError before the list
							// is dropped.
							mRunningTasks.remove(url);
							List<BitmapCallback> callbackList = mAllTasks.get(url);
							if (callbackList != null) {
								for (int i = 0; i < callbackList.size(); i++) {
									callbackList.get(i).reportError(url);
								}
							}
							mAllTasks.remove(url);
							updateTasks();
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new LoadFileTask(url, f).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
							} else {
								new LoadFileTask(url, f).execute();
							}
						}
					}
				});
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new LoadBitmapTask(url).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new LoadBitmapTask(url).execute();
			}
		}
	}

	/**
	 * Reads the top-left pixel of the cached bitmap for url; a cache miss does nothing.
	 */
	public void warm(String url) {
		CompressedBackedBitmap bitmap = mLoadedBitmaps.get(url);
		if (bitmap != null) {
			Bitmap b = bitmap.getBitmap();
			b.getPixel(0, 0);
		}
	}

	private void decodeDone(String url, Bitmap bitmap) {
		// Cache weight in bytes: e.g. 100 rows of 400 bytes count as 40000.
		int size = bitmap.getHeight() * bitmap.getRowBytes();
		mLoadedBitmaps.put(url, new CompressedBackedBitmap(bitmap, size));
		mRunningTasks.remove(url);
		List<BitmapCallback> callbackList = mAllTasks.get(url);
		int len = 0;
		if (callbackList != null) {
			len = callbackList.size();
		}

		for (int i = 0; i < len; i++) {
			callbackList.get(i).setBitmap(url, bitmap);
		}

		mAllTasks.remove(url);
		updateTasks();
	}

	/**
	 * Returns null when the file cannot be opened or decoded; no downsampling is applied.
	 */
	private Bitmap decodeFile(File fileToDecode) {
		Bitmap loadedBitmap = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(fileToDecode);
		} catch (FileNotFoundException e) {
		}

		if (fis != null) {
			byte[] data = IOUtils.readBytesFromFile(fis);
			loadedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
		}
		return loadedBitmap;
	}

	private String getPath(String url) {
		String cacheFile = url.replaceAll("/", "_");
		int limit = 40;
		int len = cacheFile.length();
		int offset = 0;
		if (len > limit) {
			offset = len - limit;
		}
		cacheFile = cacheFile.substring(offset);
		StringBuilder path = new StringBuilder();
		String appPath = "/tiantian/";
		// Without mounted external storage the app cache directory from mCacheDir is used,
		// otherwise a tiantian folder on external storage.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path.append(mCacheDir);
			path.append(File.separator);
			path.append(cacheFile);
		} else {
			path.append(Environment.getExternalStorageDirectory());
			path.append(appPath);
			path.append(cacheFile);
		}
		return path.toString();
	}

	/**
	 * Ignores null or empty URLs. A cache hit calls back synchronously. A pending URL gains the
	 * callback. A new URL gets a fresh callback list and is queued.
	 */
	private void loadBitmap(String url, BitmapCallback cb, boolean reportProgress,
			boolean queueAtFront, boolean clearCachedItem) {
		if (url == null || url.length() == 0) {
			return;
		}

		if (clearCachedItem) {
			// Evicting first forces a fresh load even when the URL is cached.
			mLoadedBitmaps.remove(url);
		}

		CompressedBackedBitmap cachedBitmap = mLoadedBitmaps.get(url);
		if (cachedBitmap == null) {
			if (mAllTasks.containsKey(url)) {
				// A null cb, as from preLoadBitmaps, is not added to the list.
				if (cb != null) {
					mAllTasks.get(url).add(cb);
				}
				// A queued but not yet running URL is moved to the front or back per queueAtFront;
				// a running one is left alone.
				if (!mRunningTasks.contains(url)) {
					mTaskQueue.remove(url);
					this.queueTask(queueAtFront, url);
				}
				updateTasks();
			} else {
				ArrayList<BitmapCallback> arrayList = new ArrayList<BitmapCallback>();
				if (cb != null) {
					arrayList.add(cb);
				}
				mAllTasks.put(url, arrayList);
				this.queueTask(queueAtFront, url);
				updateTasks();
			}
		} else if (cb != null) {
			// Cache hits return without touching the queue or calling updateTasks.
			cb.setBitmap(url, cachedBitmap.getBitmap());
		}
	}

	private void queueTask(boolean queueAtFront, String url) {
		if (queueAtFront) {
			mTaskQueue.addFirst(url);
		} else {
			mTaskQueue.addLast(url);
		}
	}

	/**
	 * Does nothing once the URL's callback list has been removed.
	 */
	private void updateProgress(String url, int progress) {
		List<BitmapCallback> callbackList = mAllTasks.get(url);
		if (callbackList == null) {
			return;
		}
		int len = callbackList.size();
		for (int i = 0; i < len; i++) {
			callbackList.get(i).reportProgress(url, progress);
		}
	}

	/** Bitmap Loading Builder class **/
	public static class LoadBitmapBuilder {
		private Context mContext;
		private RoboInjector injector;

		private BitmapCallback mCallback = null;
		private String mUrl = null;
		private boolean mReportProgress = false;
		private boolean mQueueAtFront = false;
		private boolean mClearCachedItem = false;

		/**
		 * Sets the shared cache directory only once, but re-reads the save-locally preference on
		 * every construction.
		 */
		public LoadBitmapBuilder(Context context) {
			mContext = context;
			injector = RoboGuice.getInjector(mContext.getApplicationContext());
			if (mCacheDir == null) {
				mCacheDir = context.getCacheDir().getAbsolutePath();
			}

			mSaveLocal = Preferences.getInstance(mContext.getApplicationContext()).getSavaPhotoLocal();
		}

		/**
		 * Hands the configured request to the shared cache instance.
		 */
		public void queue() {
			// The injector returns the @Singleton instance, so all builders share one cache, queue
			// and set of running tasks.
			IgBitmapCache cache = injector.getInstance(IgBitmapCache.class);
			cache.loadBitmap(mUrl, mCallback, mReportProgress, mQueueAtFront, mClearCachedItem);
		}

		public LoadBitmapBuilder setCallback(BitmapCallback value) {
			mCallback = value;
			return this;
		}

		public LoadBitmapBuilder setUrl(String value) {
			mUrl = value;
			return this;
		}

		public LoadBitmapBuilder setReportProgress(boolean value) {
			mReportProgress = value;
			return this;
		}

		public LoadBitmapBuilder setQueueAtFront(boolean value) {
			mQueueAtFront = value;
			return this;
		}

		public LoadBitmapBuilder setClearCachedItem(boolean value) {
			mClearCachedItem = value;
			return this;
		}
	}
}
