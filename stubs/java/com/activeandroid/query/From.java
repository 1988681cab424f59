// Stand-in for ActiveAndroid: the FROM part of a select or delete, with its WHERE clause; the clause's
// values go to SQLite as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> table;
	private final boolean delete;
	private String where;
	private final List<Object> args = new ArrayList<Object>();

	From(Class<? extends Model> table, boolean delete) {
		this.table = table;
		this.delete = delete;
	}

	public From where(String clause, Object... values) {
		where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
		for (Object v : values) {
			args.add(v);
		}
		return this;
	}

	private String[] sqlArgs() {
		String[] a = new String[args.size()];
		for (int i = 0; i < a.length; i++) {
			Object v = TableInfo.toSql(args.get(i));
			a[i] = v == null ? null : v.toString();
		}
		return a;
	}

	public <T extends Model> ArrayList<T> execute() {
		TableInfo info = TableInfo.of(table);
		ArrayList<T> rows = new ArrayList<T>();
		// A delete returns an empty list here; ActiveAndroid's execute returns null for a delete.
		if (delete) {
			ActiveAndroid.getDatabase().delete(info.name, where, sqlArgs());
			return rows;
		}
		query(info, null, rows);
		return rows;
	}

	public <T extends Model> T executeSingle() {
		TableInfo info = TableInfo.of(table);
		if (delete) {
			ActiveAndroid.getDatabase().delete(info.name, where, sqlArgs());
			return null;
		}
		ArrayList<T> rows = new ArrayList<T>();
		query(info, "1", rows);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private <T extends Model> void query(TableInfo info, String limit, List<T> rows) {
		Cursor c = ActiveAndroid.getDatabase().query(info.name, null, where, sqlArgs(), null, null, null, limit);
		try {
			while (c.moveToNext()) {
				rows.add(info.<T>load(c));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
	}
}
