// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.misc;

import java.sql.Connection;

/**
 * Stand-in for the framework's pooled connection: a Connection that knows its pool section.
 */
public interface ConnectionAdapter extends Connection {
	public String getSection();
}
