/*
 * Stores app values in a private preferences file, with typed get and put wrappers and
 * whole-object storage. getInstance builds one shared helper from the application instance. The
 * preferences handle is static, and one editor is kept and reused; every put is followed by a
 * synchronous commit. saveObject turns an object into Java-serialized bytes, encodes them with
 * Base64Utils and stores the text. getObject reverses that and returns null when the key is
 * missing or decoding fails.
 */
package unnamed;

import com.zallarel.tiantian.utils.LoggerUtil;
import android.content.Context;
import android.content.SharedPreferences;

import com.zallarel.tiantian.TTApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 本地缓存类
 */
public class SharedPrefsHelper {
	
	public final static int TYPE_0 = 0;
	public final static int TYPE_2 = 2;
	public final static int TYPE_3 = 3;

	public final static int TYPE_1 = 1;

	public final static String KEY_USER = "user";
	public final static String KEY_TOKEN = "token";
	public final static String KEY_PUSH_MSG = "push_msg";

	private static final String TAG = SharedPrefsHelper.class.getSimpleName();
	
	public final static String KEY_APP_FIRST_RUN = "app_frist_run";

	private final static String APP_PREFS_NAME = "com.zallarel.tiantian";

	private static SharedPreferences prefs;
	/**
	 * One editor is reused for every write. Each put or remove commits at once, so no staged
	 * change waits for a later call.
	 */
	private SharedPreferences.Editor editor;

	private static SharedPrefsHelper instance;

	/**
	 * The application instance must already exist, because it supplies the context on first use.
	 */
	public static SharedPrefsHelper getInstance() {
		if (instance == null) {
			instance = new SharedPrefsHelper(TTApplication.getInstance());
		}
		return instance;
	}

	private SharedPrefsHelper(Context context) {
		prefs = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * The object and everything it references must be Serializable. Otherwise writeObject throws
	 * NotSerializableException, an IOException, which is logged, and nothing is stored.
	 */
	public void saveObject(String strKey, Object object) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

			objectOutputStream.writeObject(object);

			String strObjectBase64 = new String(Base64Utils.encodeBase64(byteArrayOutputStream.toByteArray()));
			LoggerUtil.d(TAG, "saveObject strObjectBase64.length() = " + strObjectBase64.length());

			editor.putString(strKey, strObjectBase64);
			editor.commit();
		} catch (IOException e) {
			LoggerUtil.d(TAG, "saveObject IOException");
			e.printStackTrace();
		}
	}

	/**
	 * Returns a plain Object, so callers must cast. A stored class whose serialized form has since
	 * changed fails with InvalidClassException, caught as IOException, and null is returned.
	 */
	public <T> Object getObject(String strKey) {
		Object result = null;

		String strObjectBase64 = prefs.getString(strKey, "");

		// An absent key reads as the empty string, so a missing value and an empty value both
		// return null before any decoding.
		if (strObjectBase64.length() == 0) {
			LoggerUtil.d(TAG, "getObject strObjectBase64.length() == 0");
			return null;
		}
		LoggerUtil.d(TAG, "getObject strObjectBase64.length() = " + strObjectBase64.length());

		try {
			byte[] base64Bytes = Base64Utils.decodeBase64(strObjectBase64);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);

			result = objectInputStream.readObject();
		} catch (StreamCorruptedException e) {
			LoggerUtil.d(TAG, "getObject StreamCorruptedException");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			LoggerUtil.d(TAG, "getObject ClassNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			LoggerUtil.d(TAG, "getObject IOException");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Getters return an empty string, 0 or 0f when a key is absent, unless the caller passes its
	 * own default.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public float getFloat(String key) {
		return prefs.getFloat(key, 0f);
	}

	public void putFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultBoolean) {
		return prefs.getBoolean(key, defaultBoolean);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void removeValue(String key) {
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Erases every key in this file, including objects stored by saveObject and the user and token
	 * entries.
	 */
	public void clearAllValues() {
		editor.clear();
		editor.commit();
	}

}
