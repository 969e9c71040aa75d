// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.ctrl;

import java.util.Hashtable;

/**
 * Stand-in for the framework's data bean: holds the caller's fields as strings.
 */
public class BeanDataControl implements BeanTable {
	private Hashtable fields = new Hashtable();

	public String getString(String field) {
		return (String) fields.get(field);
	}

	public void setString(String field, String value) {
		fields.put(field, value);
	}
}
