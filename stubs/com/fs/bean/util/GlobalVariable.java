// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the framework's application settings: read from global.properties on the
 * classpath, a -D system property of the same name overriding it.
 */
public class GlobalVariable {
	private static Properties props = new Properties();

	static {
		try {
			InputStream in = GlobalVariable.class.getResourceAsStream("/global.properties");
			if (in != null) {
				props.load(in);
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String getVariable(String name) {
		return System.getProperty(name, props.getProperty(name));
	}
}
