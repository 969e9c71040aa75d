// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the framework's connection pool: one small pool per settings section, opened with
 * the section's DRIVER, URL, USER and PASSWORD settings.
 */
public class DBConnection {
	private static Hashtable pools = new Hashtable();

	public static synchronized Connection getConnection(final String section) throws Exception {
		Vector pool = (Vector) pools.get(section);
		if (pool != null && pool.size() > 0) {
			return (Connection) pool.remove(pool.size() - 1);
		}
		Class.forName(GlobalVariable.getVariable(section + "DRIVER"));
		final Connection conn = DriverManager.getConnection(GlobalVariable.getVariable(section + "URL"),
				GlobalVariable.getVariable(section + "USER"), GlobalVariable.getVariable(section + "PASSWORD"));
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("getSection")) return section;
				try {
					return method.invoke(conn, args);
				} catch (InvocationTargetException ex) {
					throw ex.getCause();
				}
			}
		};
		return (Connection) Proxy.newProxyInstance(ConnectionAdapter.class.getClassLoader(),
				new Class[] { ConnectionAdapter.class }, handler);
	}

	public static synchronized void release(Connection conn, String section) throws Exception {
		if (conn.isClosed()) return;
		Vector pool = (Vector) pools.get(section);
		if (pool == null) {
			pool = new Vector();
			pools.put(section, pool);
		}
		pool.add(conn);
	}
}
