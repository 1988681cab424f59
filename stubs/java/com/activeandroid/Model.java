// Stand-in for ActiveAndroid: a row of a model's table; save inserts or updates it, delete removes it; the
// static all/query/querySingle/delete read and remove rows.
package com.activeandroid;

import android.database.Cursor;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;

/**
 * An unsaved model (null id) is not equal even to itself here, while ActiveAndroid's Model falls
 * back to identity (this == obj) when the id is null.
 */
public abstract class Model {
	private Long mId;

	public final Long getId() { return mId; }

	final void setId(Long id) { mId = id; }

	public final Long save() {
		TableInfo info = TableInfo.of(getClass());
		try {
			if (mId == null) {
				// ActiveAndroid's save calls SQLiteDatabase.insert, which returns -1 when the
				// insert fails; insertOrThrow here throws SQLException instead.
				mId = ActiveAndroid.getDatabase().insertOrThrow(info.name, null, info.values(this));
			} else {
				ActiveAndroid.getDatabase().update(info.name, info.values(this), "Id = ?", new String[] {mId.toString()});
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return mId;
	}

	public final void delete() {
		if (mId != null) {
			ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).name, "Id = ?", new String[] {mId.toString()});
			mId = null;
		}
	}

	public static void delete(Class<? extends Model> type) {
		new Delete().from(type).execute();
	}

	public static void delete(Class<? extends Model> type, String where, Object... args) {
		new Delete().from(type).where(where, args).execute();
	}

	public static <T extends Model> ArrayList<T> all(Class<? extends Model> type) {
		return new Select().from(type).execute();
	}

	public static <T extends Model> ArrayList<T> query(Class<? extends Model> type, boolean distinct,
			String[] columns, String where, String[] whereArgs, String groupBy, String having, String orderBy,
			String limit) {
		TableInfo info = TableInfo.of(type);
		ArrayList<T> rows = new ArrayList<T>();
		Cursor c = ActiveAndroid.getDatabase().query(distinct, info.name, columns, where, whereArgs,
				groupBy, having, orderBy, limit);
		try {
			while (c.moveToNext()) {
				rows.add(info.<T>load(c));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return rows;
	}

	public static <T extends Model> T querySingle(Class<? extends Model> type, boolean distinct, String[] columns,
			String where, String[] whereArgs, String groupBy, String having, String orderBy) {
		ArrayList<T> rows = query(type, distinct, columns, where, whereArgs, groupBy, having, orderBy, "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Model && o.getClass() == getClass() && mId != null && mId.equals(((Model) o).mId);
	}

	@Override
	public int hashCode() {
		return mId == null ? super.hashCode() : getClass().hashCode() * 31 + mId.hashCode();
	}
}
