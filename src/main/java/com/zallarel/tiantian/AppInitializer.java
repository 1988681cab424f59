/*
 * Copies the bundled TianTian.sqlite from the app assets into the app's private databases
 * directory, but only when no copy exists there yet. initialize() runs just that copy.
 * removeOldDatabaseFile reads the application passed to setApp rather than the global instance, so
 * setApp must come before it.
 */
package com.zallarel.tiantian;

import android.util.Log;

import com.zallarel.tiantian.utils.IOUtils;
import com.zallarel.tiantian.utils.LoggerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppInitializer {
	private static final String TAG = "AppInitializer";

	private TTApplication app;

	private void configDatabase() {
		Log.i(TAG, "configDatabase()");
		String sFileDirPath = TTApplication.getInstance().getFilesDir()
				.getPath();
		// Drops the last path segment and appends /databases, so for example /data/data/pkg/files
		// becomes /data/data/pkg/databases.
		sFileDirPath = sFileDirPath.substring(0,
				sFileDirPath.lastIndexOf("/"));
		sFileDirPath = sFileDirPath + "/databases";
		File file = new File(sFileDirPath + "/TianTian.sqlite");
		// An existing file is never overwritten, so it survives restarts.
		if (file.exists()) {
			LoggerUtil.i(TAG,
					"configDatabase exists folder:" + file.toString());
		} else {
			try {
				File fileDirPrivate = new File(sFileDirPath);
				if (!fileDirPrivate.exists()) {
					fileDirPrivate.mkdir();
				}
				InputStream is = TTApplication.getInstance().getAssets()
						.open("TianTian.sqlite");
				OutputStream os = new FileOutputStream(file);
				IOUtils.copy(is, os);
				LoggerUtil.i(TAG,
						"configDatabase folder:" + fileDirPrivate.toString());
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file so that the next start retries the copy.
				file.delete();
			}
		}
	}

	private void initDefaultLocation() {
	}

	private void removeOldDatabaseFile()
	{
		String sFileDirPath = app.getFilesDir().getPath();
		sFileDirPath = sFileDirPath.substring(0,
				sFileDirPath.lastIndexOf("/"));
		sFileDirPath = sFileDirPath + "/databases";
		
		File file = new File(sFileDirPath + "/TianTian.sqlite");		
		file.delete();
	}
	
	public void initialize() {
		configDatabase();
	}

	public void setApp(TTApplication application) {
		app = application;
	}

}
