// Replacement for xUtils 2's WhereBuilder in this project's stubs/.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().append(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return append("AND", column, op, value);
	}

	/** The condition, with a ? for each value. */
	public String getSql() {
		return sql.toString();
	}

	public List<String> getArgs() {
		return args;
	}

	private WhereBuilder append(String join, String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(' ').append(join).append(' ');
		}
		op = op.trim().toUpperCase();
		if ("==".equals(op)) {
			op = "=";
		}
		sql.append('"').append(column).append("\" ");
		if (value == null) {
			sql.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
		} else if (op.equals("IN") || op.equals("NOT IN")) {
			Collection<?> items = value instanceof Collection ? (Collection<?>) value
					: Arrays.asList((Object[]) value);
			sql.append(op).append(" (");
			int i = 0;
			for (Object item : items) {
				sql.append(i++ > 0 ? ",?" : "?");
				args.add(arg(item));
			}
			sql.append(')');
		} else {
			sql.append(op).append(" ?");
			args.add(arg(value));
		}
		return this;
	}

	private static String arg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return String.valueOf(value);
	}
}
