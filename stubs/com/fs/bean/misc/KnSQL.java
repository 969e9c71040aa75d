// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the framework's SQL builder: "?name" marks in the text are bound, in order, to the
 * values set under those names. A cross-database table written "db@server:table" is rewritten to
 * MariaDB's "db.table" before the statement is prepared.
 */
public class KnSQL {
	private static Pattern MARK = Pattern.compile("\\?(\\w+)");
	private static Pattern CROSSDB = Pattern.compile("(\\w+)@[\\w.\\-]+:");
	private StringBuffer text = new StringBuffer();
	private HashMap params = new HashMap();

	public void append(String s) {
		text.append(s);
	}

	public void clear() {
		text = new StringBuffer();
		params.clear();
	}

	public void setParameter(String name, Object value) {
		params.put(name, value);
	}

	public ResultSet executeQuery(Connection conn) throws Exception {
		return prepare(conn).executeQuery();
	}

	public int executeUpdate(Connection conn) throws Exception {
		PreparedStatement ps = prepare(conn);
		int count = ps.executeUpdate();
		ps.close();
		return count;
	}

	private PreparedStatement prepare(Connection conn) throws Exception {
		String sql = CROSSDB.matcher(text.toString()).replaceAll("$1.");
		Vector names = new Vector();
		Matcher m = MARK.matcher(sql);
		while (m.find()) {
			names.add(m.group(1));
		}
		PreparedStatement ps = conn.prepareStatement(m.replaceAll("?"));
		for (int i = 0; i < names.size(); i++) {
			Object value = params.get(names.get(i));
			if (value == null) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else {
				ps.setObject(i + 1, value);
			}
		}
		return ps;
	}
}
