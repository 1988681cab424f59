package unnamed;

import java.io.File;

/**
 * File system helpers.
 */
public class FileHelper {

	/**
	 * Deletes everything inside the directory at path, keeping the directory itself.
	 */
	public static void deleteAllFilesInDir(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteAllFilesInDir(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
