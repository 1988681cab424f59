package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Files on external storage, and objects cached in the app's files under a key.
 */
public class FileUtil {

	/**
	 * Creates (with its directories) the file fileName in dirName under external storage.
	 */
	public static File createSDFile(String dirName, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory() + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * Writes a Serializable object to the private file named key; failures are only logged.
	 */
	public static void saveFile(Context context, String key, Object object) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads back what saveFile wrote under key; null when there is none or it can't be read.
	 */
	public static Object readFile(Context context, String key) {
		if (!context.getFileStreamPath(key).exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(key));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
