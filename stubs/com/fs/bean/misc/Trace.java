// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.misc;

/**
 * Stand-in for the framework's trace log: prints every message to standard output.
 */
public class Trace {

	public static void debug(String msg) {
		System.out.println(msg);
	}

	public static void info(String msg) {
		System.out.println(msg);
	}

	public static void error(String msg) {
		System.out.println(msg);
	}

	public static void error(Throwable ex) {
		ex.printStackTrace(System.out);
	}
}
