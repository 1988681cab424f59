// Stand-in for ActiveAndroid: a model class's table and columns; creates the table on first use and
// converts between fields and SQLite values.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
	private static final Map<Class<?>, TableInfo> infos = new java.util.HashMap<Class<?>, TableInfo>();

	final Class<? extends Model> type;
	public final String name;
	final Map<String, Field> columns = new LinkedHashMap<String, Field>();

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = infos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			infos.put(type, info);
		}
		return info;
	}

	static synchronized void clear() {
		infos.clear();
	}

	private TableInfo(Class<? extends Model> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Column column = f.getAnnotation(Column.class);
				if (column != null) {
					f.setAccessible(true);
					columns.put(column.name(), f);
				}
			}
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
		}
		// The table is created here, while of builds a model's info for the first time, so each
		// table appears lazily when its model is first used and reset by clear only in the cache.
		// ActiveAndroid itself creates the tables of all its models when it creates the database.
		ActiveAndroid.getDatabase().execSQL(sql.append(')').toString());
	}

	private static String sqlType(Class<?> t) {
		TypeSerializer s = ActiveAndroid.serializers.get(t);
		if (s != null) {
			return s.getSerializedType() == TypeSerializer.SerializedType.STRING ? "TEXT" : "INTEGER";
		}
		if (t == String.class) return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
		if (t == byte[].class) return "BLOB";
		return "INTEGER";
	}

	/** A value as SQLite holds it (also used for query parameters). */
	public static Object toSql(Object v) {
		if (v == null) return null;
		TypeSerializer s = ActiveAndroid.serializers.get(v.getClass());
		if (s != null) return s.serialize(v);
		if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
		if (v instanceof Model) return ((Model) v).getId();
		if (v instanceof Enum) return ((Enum<?>) v).name();
		return v;
	}

	ContentValues values(Model m) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			Object v = toSql(e.getValue().get(m));
			if (v == null) cv.putNull(e.getKey());
			else if (v instanceof String) cv.put(e.getKey(), (String) v);
			else if (v instanceof Double || v instanceof Float) cv.put(e.getKey(), ((Number) v).doubleValue());
			else if (v instanceof Number) cv.put(e.getKey(), ((Number) v).longValue());
			else if (v instanceof byte[]) cv.put(e.getKey(), (byte[]) v);
			else cv.put(e.getKey(), v.toString());
		}
		return cv;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T extends Model> T load(Cursor c) throws ReflectiveOperationException {
		java.lang.reflect.Constructor<? extends Model> ctor = type.getDeclaredConstructor();
		ctor.setAccessible(true);
		Model m = ctor.newInstance();
		int id = c.getColumnIndex("Id");
		if (id >= 0) {
			m.setId(c.getLong(id));
		}
		for (Map.Entry<String, Field> e : columns.entrySet()) {
			int i = c.getColumnIndex(e.getKey());
			Field f = e.getValue();
			Class<?> t = f.getType();
			TypeSerializer s = ActiveAndroid.serializers.get(t);
			Object v;
			if (i < 0 || c.isNull(i)) {
				v = s != null ? s.deserialize(null) : null;
				if (v == null && t.isPrimitive()) continue;
			} else if (s != null) {
				v = s.deserialize(s.getSerializedType() == TypeSerializer.SerializedType.STRING ? c.getString(i) : (Object) c.getLong(i));
			} else if (t == String.class) v = c.getString(i);
			else if (t == int.class || t == Integer.class) v = c.getInt(i);
			else if (t == long.class || t == Long.class) v = c.getLong(i);
			else if (t == short.class || t == Short.class) v = c.getShort(i);
			else if (t == double.class || t == Double.class) v = c.getDouble(i);
			else if (t == float.class || t == Float.class) v = c.getFloat(i);
			else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
			else if (t == byte[].class) v = c.getBlob(i);
			else if (Model.class.isAssignableFrom(t)) v = new com.activeandroid.query.Select().from((Class<? extends Model>) t).where("Id = ?", c.getLong(i)).executeSingle();
			else if (t.isEnum()) v = Enum.valueOf((Class<Enum>) t, c.getString(i));
			else v = c.getString(i);
			f.set(m, v);
		}
		return (T) m;
	}
}
