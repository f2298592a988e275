/*
 * Stand-in for afinal's FinalDb (afinal is served by no registry): a small ORM on SQLite. A class
 * is kept in the table its @Table names, or in its class name with '.' as '_'; each plain field
 * (numbers, booleans, String, Date) is a column of the same name, and "id" is the primary key,
 * numbered by SQLite when it is an int.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> DBS = new HashMap<String, FinalDb>();
	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		return create(context, "afinal.db");
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		String key = context.getApplicationContext().getDatabasePath(dbName).getPath();
		FinalDb finalDb = DBS.get(key);
		if (finalDb == null || !finalDb.db.isOpen()) {
			finalDb = new FinalDb(context, dbName);
			DBS.put(key, finalDb);
		}
		return finalDb;
	}

	public synchronized void save(Object entity) {
		insert(entity);
	}

	/** Saves the entity and sets its id to the row's new id; false when the insert fails. */
	public synchronized boolean saveBindId(Object entity) {
		long rowId = insert(entity);
		if (rowId < 0) {
			return false;
		}
		Field id = idField(entity.getClass());
		if (id != null && isAutoId(id)) {
			try {
				if (id.getType() == long.class || id.getType() == Long.class) {
					id.set(entity, rowId);
				} else {
					id.set(entity, (int) rowId);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return true;
	}

	public synchronized void update(Object entity) {
		Field id = idField(entity.getClass());
		ContentValues values = values(entity, false);
		db.update(table(entity.getClass()), values, id.getName() + "=?", new String[] {String.valueOf(get(id, entity))});
	}

	/** An empty or null where deletes every row. */
	public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
		String sql = "DELETE FROM " + table(clazz);
		if (strWhere != null && strWhere.trim().length() > 0) {
			sql += " WHERE " + strWhere;
		}
		db.execSQL(sql);
	}

	public synchronized void deleteById(Class<?> clazz, Object id) {
		db.delete(table(clazz), idField(clazz).getName() + "=?", new String[] {String.valueOf(id)});
	}

	public synchronized <T> T findById(Object id, Class<T> clazz) {
		List<T> list = query(clazz, idField(clazz).getName() + "=?", new String[] {String.valueOf(id)}, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A null or empty where finds every row. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		String where = strWhere == null || strWhere.trim().length() == 0 ? null : strWhere;
		return query(clazz, where, null, orderBy);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(table(clazz), null, where, args, null, null, orderBy);
		try {
			while (c.moveToNext()) {
				T obj = clazz.getDeclaredConstructor().newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(obj, read(c, i, f.getType()));
					}
				}
				list.add(obj);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private long insert(Object entity) {
		return db.insert(table(entity.getClass()), null, values(entity, true));
	}

	private ContentValues values(Object entity, boolean forInsert) {
		ContentValues cv = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			if (isId(f) && (isAutoId(f) && forInsert || !forInsert)) {
				continue;
			}
			Object v = get(f, entity);
			if (v == null) {
				cv.putNull(f.getName());
			} else if (v instanceof Boolean) {
				cv.put(f.getName(), ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Date) {
				cv.put(f.getName(), ((Date) v).getTime());
			} else if (v instanceof Number) {
				if (v instanceof Float || v instanceof Double) {
					cv.put(f.getName(), ((Number) v).doubleValue());
				} else {
					cv.put(f.getName(), ((Number) v).longValue());
				}
			} else {
				cv.put(f.getName(), v.toString());
			}
		}
		return cv;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		} else if (type == double.class || type == Double.class) {
			return c.getDouble(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == Date.class) {
			return new Date(c.getLong(i));
		}
		return c.getString(i);
	}

	private String table(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		String name = t != null ? t.name() : clazz.getName().replace('.', '_');
		if (!checkedTables.contains(name)) {
			createTable(name, clazz);
			checkedTables.add(name);
		}
		return name;
	}

	private void createTable(String name, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
			if (isId(f)) {
				sql.append(isAutoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	private static String sqlType(Class<?> type) {
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		return "INTEGER";
	}

	private static boolean isId(Field f) {
		return f.getName().equals("id") || f.getName().equals("_id");
	}

	private static boolean isAutoId(Field f) {
		return f.getType() == int.class || f.getType() == Integer.class || f.getType() == long.class || f.getType() == Long.class;
	}

	private static Field idField(Class<?> clazz) {
		// In this stub only a field named id or _id is the key; afinal also takes a field marked
		// @Id.
		for (Field f : columns(clazz)) {
			if (isId(f)) {
				return f;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " has no id field");
	}

	/** The class's plain fields, its superclasses' included, in declaration order. */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				// Only the Java transient modifier excludes a field in this stub; afinal's own
				// @Transient and @Property annotations are not read, so a @Property column name is
				// not used.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isPlain(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static boolean isPlain(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Date.class || Number.class.isAssignableFrom(type)
				|| type == Boolean.class || type == Character.class;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
