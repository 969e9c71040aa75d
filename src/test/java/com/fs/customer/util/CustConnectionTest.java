/*
 * Checks CustConnection's pooled connections per settings section and the transaction mode set on
 * each get, its unpooled new connections, and the cross-database prefix from
 * CustUtility.getDomainDB. Pooled connections come back as ConnectionAdapter objects that name
 * their section; released ones are handed out again.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.misc.ConnectionAdapter;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

public class CustConnectionTest {

	@Test
	void pooledConnectionsGoBackToTheirSectionPool() throws Exception {
		// The no-argument form uses section CTDB, with read committed isolation and autocommit
		// off.
		Connection c1 = CustConnection.getConnection();
		assertEquals("CTDB", ((ConnectionAdapter) c1).getSection());
		assertEquals("custdb", c1.getCatalog());
		assertEquals(Connection.TRANSACTION_READ_COMMITTED, c1.getTransactionIsolation());
		assertFalse(c1.getAutoCommit());
		CustConnection.release(c1);

		// The same pooled object comes back, and the false argument resets it to read uncommitted
		// with autocommit on. The mode is applied on every get, not kept from before.
		Connection c2 = CustConnection.getConnection(false);
		assertSame(c1, c2);
		assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, c2.getTransactionIsolation());
		assertTrue(c2.getAutoCommit());
		CustConnection.release(c2);

		// The trailing space in "REFERENCE " is trimmed, so the connection lands in the REFERENCE
		// pool.
		Connection r = CustConnection.getConnection("REFERENCE ", true, false);
		assertEquals("REFERENCE", ((ConnectionAdapter) r).getSection());
		assertEquals("custref", r.getCatalog());
		assertFalse(r.getAutoCommit());
		CustConnection.release(r);
		assertSame(r, CustConnection.getConnection("REFERENCE", true));
		CustConnection.release(r);
	}

	@Test
	void newConnectionsComeFromTheSettings() throws Exception {
		Connection c = CustConnection.getNewConnection();
		// A new connection is a plain driver connection, not a pool adapter.
		assertFalse(c instanceof ConnectionAdapter);
		assertEquals("custdb", c.getCatalog());
		assertFalse(c.getAutoCommit());
		c.close();
		c = CustConnection.getNewConnection("REFERENCE", false);
		assertEquals("custref", c.getCatalog());
		assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, c.getTransactionIsolation());
		assertTrue(c.getAutoCommit());
		// Releasing a connection that did not come from the pool leaves it open, so the case
		// closes it itself.
		CustConnection.release(c);
		assertFalse(c.isClosed());
		c.close();
	}

	@Test
	void domainPrefixFromSiteSettings() {
		// The prefix has the form catalog@server:, and the server defaults to localhost. An empty
		// section gives "".
		assertEquals("custref@localhost:", CustUtility.getDomainDB("REFERENCE"));
		assertEquals("", CustUtility.getDomainDB(""));
		// The system property <section>_CROSSDB replaces the server. It is cleared in finally so
		// other cases see the default.
		System.setProperty("REFERENCE_CROSSDB", "online2");
		try {
			assertEquals("custref@online2:", CustUtility.getDomainDB("REFERENCE"));
		} finally {
			System.clearProperty("REFERENCE_CROSSDB");
		}
	}
}
