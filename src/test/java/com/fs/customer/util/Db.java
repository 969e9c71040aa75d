/*
 * Runs one SQL statement with positional parameters on a new connection for a settings section and
 * closes that connection afterwards. exec is for statements that change rows; one returns the
 * first column of the first row.
 */
package com.fs.customer.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Test helper: runs SQL with parameters on a fresh connection of a settings section.
 */
class Db {

	static void exec(String section, String sql, Object... args) throws Exception {
		// Each call opens its own connection and closes it in finally, even when the statement
		// throws.
		Connection conn = CustConnection.getNewConnection(section, true, true);
		try {
			prepare(conn, sql, args).executeUpdate();
		} finally {
			conn.close();
		}
	}

	static String one(String section, String sql, Object... args) throws Exception {
		Connection conn = CustConnection.getNewConnection(section, true, true);
		try {
			ResultSet rs = prepare(conn, sql, args).executeQuery();
			// Returns null when there is no row. The value is read as text, so a date column comes
			// back as, for example, 2026-11-01.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... args) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			// JDBC parameters are numbered from 1, hence i + 1. setObject lets the driver map each
			// argument's Java type.
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
}
