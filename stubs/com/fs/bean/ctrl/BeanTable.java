// Stand-in for the missing framework (see README): a small working replacement of the members the library calls.
package com.fs.bean.ctrl;

/**
 * Stand-in for the framework's data bean type.
 */
public interface BeanTable {
}
