// Replacement for xUtils 2's Selector in this project's stubs/.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private String[] columns;
	private WhereBuilder where;
	private String groupBy;
	private final List<String> orderBy = new ArrayList<String>();
	private int limit;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector select(String... columns) {
		this.columns = columns;
		return this;
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where = where == null ? WhereBuilder.b(column, op, value) : where.and(column, op, value);
		return this;
	}

	public Selector groupBy(String column) {
		groupBy = column;
		return this;
	}

	public Selector orderBy(String column) {
		return orderBy(column, false);
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy.add(quote(column) + (desc ? " DESC" : ""));
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The SELECT statement on the given table, with a ? for each value of getArgs(). */
	public String getSql(String table) {
		StringBuilder sql = new StringBuilder("SELECT ");
		if (columns == null || columns.length == 0) {
			sql.append('*');
		} else {
			for (int i = 0; i < columns.length; i++) {
				sql.append(i > 0 ? "," : "").append(quote(columns[i]));
			}
		}
		sql.append(" FROM \"").append(table).append('"');
		if (where != null && where.getSql().length() > 0) {
			sql.append(" WHERE ").append(where.getSql());
		}
		if (groupBy != null) {
			sql.append(" GROUP BY ").append(quote(groupBy));
		}
		for (int i = 0; i < orderBy.size(); i++) {
			sql.append(i > 0 ? ", " : " ORDER BY ").append(orderBy.get(i));
		}
		if (limit > 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}

	private static String quote(String column) {
		return column.matches("\\w+") ? "\"" + column + "\"" : column;
	}

	public String[] getArgs() {
		return where == null ? new String[0] : where.getArgs().toArray(new String[0]);
	}
}
