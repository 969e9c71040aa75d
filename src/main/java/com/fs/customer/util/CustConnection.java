package com.fs.customer.util;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Helper to get and release database connections.
 */
public class CustConnection {
	
	/** 
	 * get the connection from CTDB database.
	 * @return java.sql.Connection
	 * @throws Exception
	 */
    public static Connection getConnection() throws Exception {
    	// These defaults use READ_COMMITTED with autocommit off.
    	return getConnection("CTDB",true,false);
    }
    
    /**
     * get the connection from database with special section.
     * @param _system is the section definition in database
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getConnection(String, boolean, boolean)
     */
    public static Connection getConnection(String _system) throws Exception {
    	return getConnection(_system, true, false);
	}
    
    /**
     * get the connection from CTDB database with special isCommit attribute.
     * @param isCommit is the attribute of transaction isolation
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getConnection(String, boolean, boolean)
     */
    public static Connection getConnection(boolean isCommit) throws Exception {
    	// The one-flag overloads turn autocommit on. This differs from the no-flag overloads,
    	// which leave it off.
    	return getConnection("CTDB",isCommit,true);
    }
    
    /**
     *  get the connection with special section and custom defined transaction attribute.
     * @param _system is the section definition in database
     * @param isCommit is the attribute of transaction isolation
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getConnection(String, boolean, boolean)
     */
    public static Connection getConnection(String _system, boolean isCommit) throws Exception {
    	return getConnection(_system, isCommit, true);
	}    

    /**
     * get the connection with defined special transaction attribute.
     * @param isCommit is the attribute of transaction isolation
     * @param autoCommit is the attribute of autocommit
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getConnection(String, boolean, boolean)
     */
    public static Connection getConnection(boolean isCommit, boolean autoCommit) throws Exception {
    	return getConnection("CTDB",isCommit,autoCommit);
    }
    
    /** 
     * get connection with special section attribute and transcation attribute.
     * @param _system is the section definition in database
     * @param isCommit is the attribute of transaction isolation
     * @param autoCommit is the attribute of autocommit
     * @return java.sql.Connection
     * @throws Exception
     * @see DBConnection
     */
    public static Connection getConnection(String _system, boolean isCommit, boolean autoCommit) throws Exception {
    	// The timing only measures the pool fetch plus the settings. It goes to the debug trace.
    	long time1 = System.currentTimeMillis();
    	if ( _system != null) {
    		_system = _system.trim();
		}
    	// Comes from the DBConnection pool. Give it back with release(), not close().
    	Connection G_conn = DBConnection.getConnection(_system);
    	// True selects READ_COMMITTED and false selects READ_UNCOMMITTED, which allows dirty
    	// reads. A connection that refuses the settings goes back to the pool.
    	try {
    		if (isCommit) {
    			G_conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    		}else{
    			G_conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    		}
    		G_conn.setAutoCommit(autoCommit);
    	} catch (Exception ex) {
    		release(G_conn);
    		throw ex;
    	}
    	long time2 = System.currentTimeMillis();
    	Trace.debug(new StringBuffer("= CustConnection.getConnection = response time == ").append((time2 - time1)).append(" ==").toString());
    	return G_conn;
    }
    
    /**
     * get the new connection from CTDB database
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getNewConnection(String, boolean, boolean)
     */
    public static Connection getNewConnection() throws Exception {
    	// Same defaults as getConnection(), but opens a fresh connection outside the pool.
    	return getNewConnection("CTDB",true,false);
    }
    
    /**
     * get the new connection from database with special section definition.
     * @param _system is the section definition in database
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getNewConnection(String, boolean, boolean)
     */
    public static Connection getNewConnection(String _system) throws Exception {
    	return getNewConnection(_system, true, false);
	}
    
    /**
     * get the new connection from CTDB database with special transaction isolation definition
     * @param isCommit is the attribute of transaction isolation
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getNewConnection(String, boolean, boolean)
     */
    public static Connection getNewConnection(boolean isCommit) throws Exception {
    	return getNewConnection("CTDB",isCommit,true);
    }
    
    /**
     * get the new connection from database with special section definition and transaction isolation.
     * @param _system is the section definition in database
     * @param isCommit is the attribute of transaction isolation
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getNewConnection(String, boolean, boolean)
     */
    public static Connection getNewConnection(String _system, boolean isCommit) throws Exception {
    	return getNewConnection(_system, isCommit, true);
	}    

    /**
     * get the new connection from database with special transaction isolation and autocommit definition
     * @param isCommit is the attribute of transaction isolation
     * @param autoCommit is the attribute of autocommit
     * @return java.sql.Connection
     * @throws Exception
     * @see CustConnection#getNewConnection(String, boolean, boolean)
     */
    public static Connection getNewConnection(boolean isCommit, boolean autoCommit) throws Exception {
    	return getNewConnection("CTDB",isCommit,autoCommit);
    }
    
    /**
     * get the new connection from database with special section definition , transaction isolation and autocommit definition.
     * @param _system is the section definition in database
     * @param isCommit is the attribute of transaction isolation
     * @param autoCommit is the attribute of autocommit
     * @return java.sql.Connection
     * @throws Exception
     */
    public static Connection getNewConnection(String _system, boolean isCommit, boolean autoCommit) throws Exception {
    	if ( _system != null) {
    		_system = _system.trim();
		}
    	Connection G_conn = null;
    	// Settings are read from global variables named section plus DRIVER, URL, USER and
    	// PASSWORD, for example "CTDBURL". A null section gives names starting with "null".
    	String driver = (String)GlobalVariable.getVariable(new StringBuffer().append(_system).append("DRIVER").toString());
		String url = (String)GlobalVariable.getVariable(new StringBuffer().append(_system).append("URL").toString());
		String user = (String)GlobalVariable.getVariable(new StringBuffer().append(_system).append("USER").toString());
		String pwd = (String)GlobalVariable.getVariable(new StringBuffer().append(_system).append("PASSWORD").toString());
		// Loads the JDBC driver class before DriverManager is asked for a connection.
		Class.forName(driver);
		// The caller owns this connection and must close it. release() only returns
		// ConnectionAdapter instances to the pool.
		G_conn = DriverManager.getConnection(url, user, pwd);
		// A connection that refuses the settings is closed.
    	try {
    		if (isCommit) {
    			G_conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    		}else{
    			G_conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    		}
    		G_conn.setAutoCommit(autoCommit);
    	} catch (Exception ex) {
    		G_conn.close();
    		throw ex;
    	}
    	return G_conn;
    }
    
    /**
     * release a Connection with a special section definition.<br>
     * the Connection is put back into pool.
     * @param _conn is a connection from database
     * @see DBConnection
     */
    public static void release(Connection _conn) {
    	try {
    		if (_conn == null) {
    			return;
    		}
	   		// The pool needs the connection's section to put it back. A connection that is not a
	   		// ConnectionAdapter throws ClassCastException, which is printed here, and the
	   		// connection stays open.
	   		String section = ((ConnectionAdapter) _conn).getSection();
	   		DBConnection.release(_conn, section);
    	}catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
}
