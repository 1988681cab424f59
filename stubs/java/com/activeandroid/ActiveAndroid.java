// Stand-in for ActiveAndroid: a small ORM over android.database.sqlite. initialize opens the database
// (meta-data AA_DB_NAME, default Application.db; copied from the assets when shipped there) and finds the app's TypeSerializers by scanning its package on the class path, as
// ActiveAndroid does; each model's table is created when the model is first used.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.serializer.TypeSerializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

public final class ActiveAndroid {
	private static SQLiteOpenHelper helper;
	static final Map<Class<?>, TypeSerializer> serializers = new HashMap<Class<?>, TypeSerializer>();

	public static synchronized void initialize(Context context) {
		if (helper != null) {
			return;
		}
		Context app = context.getApplicationContext();
		String dbName = "Application.db";
		try {
			Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.getString("AA_DB_NAME") != null) {
				dbName = meta.getString("AA_DB_NAME");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// the default name
		}
		// As ActiveAndroid does: a database of that name shipped in the assets is copied in once.
		File db = app.getDatabasePath(dbName);
		if (!db.exists()) {
			try (InputStream in = app.getAssets().open(dbName)) {
				db.getParentFile().mkdirs();
				Files.copy(in, db.toPath());
			} catch (IOException e) {
				// none shipped: the tables are created as the models are used
			}
		}
		helper = new SQLiteOpenHelper(app, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		ClassLoader loader = context.getApplicationContext().getClass().getClassLoader();
		for (String name : classNames(loader, context.getPackageName())) {
			try {
				Class<?> c = Class.forName(name, false, loader);
				if (TypeSerializer.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
					TypeSerializer s = (TypeSerializer) c.getDeclaredConstructor().newInstance();
					serializers.put(s.getDeserializedType(), s);
				}
			} catch (Throwable e) {
				// a class that can't be loaded here is no serializer
			}
		}
	}

	private static List<String> classNames(ClassLoader loader, String packageName) {
		List<String> names = new ArrayList<String>();
		String path = packageName.replace('.', '/');
		try {
			Enumeration<URL> roots = loader.getResources(path);
			while (roots.hasMoreElements()) {
				URL url = roots.nextElement();
				if ("file".equals(url.getProtocol())) {
					walk(new File(url.toURI()), packageName, names);
				} else if ("jar".equals(url.getProtocol())) {
					Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
					while (entries.hasMoreElements()) {
						String n = entries.nextElement().getName();
						if (n.startsWith(path + "/") && n.endsWith(".class")) {
							names.add(n.substring(0, n.length() - 6).replace('/', '.'));
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot scan " + packageName, e);
		}
		return names;
	}

	private static void walk(File dir, String packageName, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				walk(f, packageName + "." + f.getName(), names);
			} else if (f.getName().endsWith(".class")) {
				names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
			}
		}
	}

	public static SQLiteDatabase getDatabase() {
		if (helper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize was not called");
		}
		return helper.getWritableDatabase();
	}

	public static void beginTransaction() { getDatabase().beginTransaction(); }
	public static void setTransactionSuccessful() { getDatabase().setTransactionSuccessful(); }
	public static void endTransaction() { getDatabase().endTransaction(); }

	public static synchronized void dispose() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		serializers.clear();
		TableInfo.clear();
	}
}
