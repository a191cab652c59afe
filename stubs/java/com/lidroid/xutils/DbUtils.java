// Replacement for xUtils 2's DbUtils in this project's stubs/.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

/** A small ORM: one table per bean class, one column per field, the field "id" as key. */
public class DbUtils {
	private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final HashMap<Class<?>, List<Field>> FIELDS = new HashMap<Class<?>, List<Field>>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		String dbName = "xUtils.db";
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : fields(entity.getClass())) {
				Object value = f.get(entity);
				if (isAutoId(f)) {
					idField = f;
					if (((Number) value).longValue() == 0) {
						continue;
					}
				}
				put(values, f.getName(), value);
			}
			long rowId = db.insertOrThrow(table, null, values);
			if (idField != null) {
				if (idField.getType() == long.class || idField.getType() == Long.class) {
					idField.set(entity, rowId);
				} else {
					idField.set(entity, (int) rowId);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Writes the named columns (all of them when none is named) to the entity's row. */
	public void update(Object entity, String... columns) throws DbException {
		Object id = idValue(entity);
		if (id == null) {
			throw new DbException(new IllegalArgumentException("no id in " + entity));
		}
		try {
			ContentValues values = new ContentValues();
			for (Field f : fields(entity.getClass())) {
				if (f.getName().equals("id")) {
					continue;
				}
				if (columns.length == 0 || contains(columns, f.getName())) {
					put(values, f.getName(), f.get(entity));
				}
			}
			if (values.size() > 0) {
				db.update(table(entity.getClass()), values, "\"id\"=?", new String[] { String.valueOf(id) });
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			db.delete(table(entityType), where == null ? null : where.getSql(),
					where == null ? null : where.getArgs().toArray(new String[0]));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public long count(Class<?> entityType) throws DbException {
		return count(Selector.from(entityType));
	}

	public long count(Selector selector) throws DbException {
		Cursor c = query("SELECT COUNT(*) FROM (" + selector.getSql(table(selector.getEntityType())) + ")",
				selector.getArgs());
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		Cursor c = query(selector.getSql(table(type)), selector.getArgs());
		try {
			List<T> result = new ArrayList<T>();
			while (c.moveToNext()) {
				result.add((T) toEntity(c, type));
			}
			return result;
		} finally {
			c.close();
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> all = findAll(selector);
		return all.isEmpty() ? null : all.get(0);
	}

	public List<DbModel> findDbModelAll(Selector selector) throws DbException {
		Cursor c = query(selector.getSql(table(selector.getEntityType())), selector.getArgs());
		try {
			List<DbModel> result = new ArrayList<DbModel>();
			while (c.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < c.getColumnCount(); i++) {
					model.add(c.getColumnName(i), c.getString(i));
				}
				result.add(model);
			}
			return result;
		} finally {
			c.close();
		}
	}

	private Cursor query(String sql, String[] args) throws DbException {
		try {
			return db.rawQuery(sql, args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table of a bean class, created on first use. */
	private synchronized String table(Class<?> type) throws DbException {
		String name = type.getName().replace('.', '_');
		if (!tables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
			List<Field> fields = fields(type);
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
				if (isAutoId(f)) {
					sql.append(" PRIMARY KEY AUTOINCREMENT");
				}
			}
			try {
				db.execSQL(sql.append(')').toString());
			} catch (Exception e) {
				throw new DbException(e);
			}
			tables.add(type);
		}
		return name;
	}

	private static synchronized List<Field> fields(Class<?> type) {
		List<Field> fields = FIELDS.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
							&& sqlType(f.getType()) != null) {
						f.setAccessible(true);
						fields.add(f);
					}
				}
			}
			FIELDS.put(type, fields);
		}
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
				|| t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static boolean isAutoId(Field f) {
		Class<?> t = f.getType();
		return f.getName().equals("id")
				&& (t == int.class || t == long.class || t == Integer.class || t == Long.class);
	}

	/** The entity's id value, or null when it has no id or the auto id is not yet set. */
	private static Object idValue(Object entity) throws DbException {
		try {
			for (Field f : fields(entity.getClass())) {
				if (f.getName().equals("id")) {
					Object id = f.get(entity);
					return isAutoId(f) && id != null && ((Number) id).longValue() == 0 ? null : id;
				}
			}
			return null;
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object toEntity(Cursor c, Class<?> type) throws DbException {
		try {
			java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			Object entity = ctor.newInstance();
			for (Field f : fields(type)) {
				int i = c.getColumnIndex(f.getName());
				if (i < 0 || (c.isNull(i) && !f.getType().isPrimitive())) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, c.getString(i));
				} else if (t == int.class || t == Integer.class) {
					f.set(entity, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(entity, c.getLong(i));
				} else if (t == short.class || t == Short.class) {
					f.set(entity, c.getShort(i));
				} else if (t == byte.class || t == Byte.class) {
					f.set(entity, (byte) c.getInt(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(entity, c.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(entity, c.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(entity, c.getDouble(i));
				} else {
					String s = c.getString(i);
					if (s != null && s.length() > 0) {
						f.set(entity, s.charAt(0));
					}
				}
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
