/*
 * Resolves service URLs from a property-list config that the INSTANCE singleton holds in a static
 * map. setConfigFile parses the file and records ServerAddress, and it must run before getURL,
 * which otherwise has no map to read. getURL reads the "Resources_" + serviceName dictionary and
 * returns the entry for the key, prefixing relative entries with the server address.
 */
package com.zallarel.tiantian.datasource;

import android.content.Context;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.zallarel.tiantian.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ServiceURLManager {

	private static Map<String, NSObject> networkConfig;
	private String serverAddress;

	public static final String TAG = "ServiceURLManager";
	public static final ServiceURLManager INSTANCE = new ServiceURLManager();

	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * Example: with ServerAddress "S" and entry "user/login", the result is "S/user/login", while
	 * entries starting with "http" are returned as they are. A missing key throws
	 * RuntimeException, and a missing service section fails on the null dictionary.
	 */
	public String getURL(String key, String serviceName) {
		NSDictionary dictionary = (NSDictionary) networkConfig
				.get("Resources_" + serviceName);
		final HashMap<String, NSObject> hs = 
		dictionary.getHashMap();

		final NSObject urlObject = hs.get(key);
		
		NSDictionary serviceURLMap = (NSDictionary) networkConfig
				.get("Resources_" + serviceName);

		String url = urlObject == null ? null : urlObject.toString();

		if (url == null) {
			throw new RuntimeException("Can't find URL for key:" + key);
		}

		// relative paths are resolved against the server address
		if (!url.startsWith("http")) {
			url = serverAddress + "/" + url;
		}

		return url;
	}

	/**
	 * A parse error or a missing ServerAddress is rethrown as RuntimeException, and the stream is
	 * closed quietly either way.
	 */
	public void setConfigFile(String fileName, Context context) {

		String config_file_name = context.getFilesDir()
				+ "/" + fileName;

		File output_file = new File(config_file_name);

		// a config file in the app's own files folder takes precedence over the bundled asset
		if (output_file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(output_file);
				NSDictionary root = (NSDictionary) PropertyListParser.parse(in);

				networkConfig = root.getHashMap();
				serverAddress = networkConfig.get("ServerAddress").toString();
			} catch (Exception e) {
				throw new RuntimeException("Fatal Error: Can't read config file: "
						+ fileName + ", it's not in the app's files folder!", e);
			} finally {
				IOUtils.closeQuietly(in);
			}
		} else {
			InputStream in = null;
			try {
				in = context.getResources().getAssets().open(fileName);
				NSDictionary root = (NSDictionary) PropertyListParser.parse(in);

				networkConfig = root.getHashMap();
				serverAddress = networkConfig.get("ServerAddress").toString();
			} catch (Exception e) {
				throw new RuntimeException("Fatal Error: Can't read config file: "
						+ fileName + ", it's not in asset folder!", e);
			} finally {
				IOUtils.closeQuietly(in);
			}
		}
	}

}
