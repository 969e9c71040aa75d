package com.fs.bean.ctrl;

/**
 * Stand-in for the framework's data bean type.
 */
public interface BeanTable {
}
