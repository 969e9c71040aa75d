/*
 * Checks CustGenRunning: dated application ids, running numbers kept in trn, new customers with
 * codes, customer numbers and accounts, accounts for an existing customer, and template ids. Each
 * case gets its own CTDB connection. Cleanup deletes trn rows of the case runtypes and branches,
 * map rows with custcodes starting "71", and the seeded taccstatus row, so counters start from
 * nothing.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.time.LocalDate;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CustGenRunningTest {
	private Connection conn;

	@BeforeEach
	void setUp() throws Exception {
		// On the first run conn is still null, so clear only deletes rows; the connection is
		// opened after that.
		clear();
		conn = CustConnection.getNewConnection("CTDB", true, true);
	}

	@AfterEach
	void clear() throws Exception {
		if (conn != null) conn.close();
		// AP counters are the ones genApplicationId draws, as the query at the end of the first
		// case shows. CT counters are removed through branches 71 and 72.
		Db.exec("CTDB", "DELETE FROM trn WHERE runtype IN ('AP', 'TP', 'ZZ') OR branch IN ('71', '72')");
		Db.exec("CTDB", "DELETE FROM map WHERE custcode LIKE '71%'");
		Db.exec("REFERENCE", "DELETE FROM taccstatus WHERE custcode = '0180192'");
	}

	/**
	 * Hashtable rejects null values, so accList is put only when given. Account types in it are
	 * separated by "|".
	 */
	private Hashtable param(String branch, String runtype, String accList) {
		Hashtable hp = new Hashtable();
		hp.put("branch", branch);
		hp.put("custtype", "1");
		hp.put("runtype", runtype);
		if (accList != null) hp.put("accList", accList);
		return hp;
	}

	@Test
	void applicationIdInAllFourFormsCountsByBranchAndMonth() throws Exception {
		LocalDate today = LocalDate.now();
		// Ids start with the current two-digit year and month, for example 2611- for November
		// 2026.
		String yymm = String.format("%02d%02d-", today.getYear() % 100, today.getMonthValue());
		CustGenRunning gen = new CustGenRunning();
		// picture YYMM-TTXXNNNNN: T and X fitted to width 2, N counted per branch on the month's day 1
		assertEquals(yymm + "07CD00001", gen.genApplicationId("7", "ABCD"));
		assertEquals(yymm + "0X9900001", gen.genApplicationId("71", "X", "123499"));
		assertEquals(yymm + "0X9900002", gen.genApplicationId(conn, "71", "X", "99"));
		// This draws 00002 after the first call's 00001, so the two-value forms share one counter.
		// The branch forms count for branch 71 apart from it.
		assertEquals(yymm + "BC0100002", gen.genApplicationId(conn, "ABC", "1"));
		// The AP counter for branch 71 is stored against the first day of the current month.
		assertEquals("2", Db.one("CTDB", "SELECT runno FROM trn WHERE runtype = 'AP' AND branch = '71' AND rundate = ?",
				java.sql.Date.valueOf(today.withDayOfMonth(1))));
	}

	@Test
	void runningNumbersKeptApartByDateAndBranch() throws Exception {
		CustGenRunning gen = new CustGenRunning();
		// AP numbers are counted per runtype, date and branch. A new date or a new branch starts
		// again at 1.
		assertEquals("1", gen.getRunno(conn, "AP", "2026-11-01", "72"));
		assertEquals("2", gen.getRunno(conn, "AP", "2026-11-01", "72"));
		assertEquals("1", gen.getRunno(conn, "AP", "2026-12-01", "72"));
		assertEquals("1", gen.getRunno(conn, "AP", "2026-11-01", "71"));
		// other runtypes keep one counter across dates and record the last date
		assertEquals("1", gen.getRunno(conn, "ZZ", "2026-11-01", "72"));
		assertEquals("2", gen.getRunno(conn, "ZZ", "2026-12-01", "72"));
		// After both ZZ calls, the one ZZ row still holds the first call's date, 2026-11-01.
		assertEquals("2026-11-01", Db.one("CTDB", "SELECT rundate FROM trn WHERE runtype = 'ZZ'"));
	}

	@Test
	void newCustomerWithAccounts() throws Exception {
		Hashtable result = new CustGenRunning().genCustomer(param("71", "CT", "7F|1H"));
		// Fits the BBCNNNN custcode picture: branch 71, custtype 1, running number 0001.
		assertEquals("7110001", result.get("custcode"));
		assertEquals("71000001", result.get("customer"));
		// Each listed account type gets its own key, "account" plus the type, and both map to the
		// custcode followed by "-0".
		assertEquals("7110001-0", result.get("account7F"));
		assertEquals("7110001-0", result.get("account1H"));
		assertEquals("1", Db.one("CTDB", "SELECT runno FROM trn WHERE runtype = 'CT' AND branch = '71'"));
	}

	@Test
	void secondCustomerOnOneInstanceAndFailureNotShownAsSuccess() throws Exception {
		CustGenRunning gen = new CustGenRunning();
		// Instances keep no state that blocks a second draw: the next one continues the branch's
		// CT counter at 2.
		assertEquals("7110001", gen.genCustomer(param("71", "CT", null)).get("custcode"));
		Hashtable result = gen.genCustomer(conn, param("71", "CT", null));
		assertEquals("7110002", result.get("custcode"));
		assertEquals("71000002", result.get("customer"));
		// no runtype: no running number can be drawn
		Hashtable hp = param("72", "CT", "7F");
		// Without a runtype, the connection form throws, while the connection-less form returns an
		// empty Hashtable.
		hp.remove("runtype");
		assertThrows(Exception.class, () -> new CustGenRunning().genCustomer(conn, hp));
		assertEquals(0, new CustGenRunning().genCustomer(hp).size());
	}

	@Test
	void custcodeClashDrawsAgainAndRequestedIdIsKept() throws Exception {
		// The counter stands at 4 and 7110005 is already mapped. Drawing 5 clashes, so 6 is drawn
		// and the counter is stored as 6.
		Db.exec("CTDB", "INSERT INTO trn (branch, runtype, rundate, runno) VALUES ('71', 'CT', NULL, 4)");
		Db.exec("CTDB", "INSERT INTO map (requestcustid, custcode, customer) VALUES (NULL, '7110005', '71000005')");
		Hashtable result = new CustGenRunning().genCustomer(conn, param("71", "CT", null));
		assertEquals("7110006", result.get("custcode"));
		// With no accList, only custcode and customer are returned.
		assertEquals(2, result.size());
		assertEquals("6", Db.one("CTDB", "SELECT runno FROM trn WHERE runtype = 'CT' AND branch = '71'"));

		Hashtable hp = param("71", "CT", "7F");
		// A requested id is used as given even though map already holds it. No number is drawn, so
		// the counter stays at 6.
		hp.put("ReqCustID", "7110005");
		result = new CustGenRunning().genCustomer(conn, hp);
		assertEquals("7110005", result.get("custcode"));
		assertEquals("71110005", result.get("customer"));
		assertEquals("6", Db.one("CTDB", "SELECT runno FROM trn WHERE runtype = 'CT' AND branch = '71'"));
	}

	@Test
	void accountsOfAnExistingCustomerDuplicateStillReturned() throws Exception {
		CustGenRunning gen = new CustGenRunning();
		// chkDupAccount is true only once taccstatus holds that custcode and account pair.
		assertFalse(gen.chkDupAccount(conn, "0180192", "0180192-0"));
		Db.exec("REFERENCE", "INSERT INTO taccstatus (custcode, account) VALUES ('0180192', '0180192-0')");
		assertTrue(gen.chkDupAccount(conn, "0180192", "0180192-0"));
		// An account already on record is still returned, once for each of the three listed types.
		Hashtable result = gen.genOnlyAccount(conn, "0180192", param("00", "CT", "7F|1H|1I"));
		assertEquals(3, result.size());
		assertEquals("0180192-0", result.get("account7F"));
		assertEquals("0180192-0", result.get("account1I"));
	}

	@Test
	void templateIds() throws Exception {
		String year = String.valueOf(LocalDate.now().getYear());
		Hashtable hp = param("71", "TP", null);
		hp.put("tag", "formatTemplate");
		// "tag" names a format picture. This one gives TP, the four-digit year and a six-digit
		// number, and the second call draws 000002.
		assertEquals("TP" + year + "000001", new CustGenRunning().genTemplate(hp));
		assertEquals("TP" + year + "000002", new CustGenRunning().genTemplateID(conn, hp));
		hp.put("tagRunByBranch", "genRunNoByBranch");
		// tagRunByBranch switches to a counter kept per branch, which starts at 000001 on its own.
		assertEquals("TP" + year + "000001", new CustGenRunning().genTemplateID(conn, hp));

		// given runno; K is the FORMAT checkdgt formula 3 over N 123456: 3+8+15+24+35 = 85, so 5
		hp.put("tag", "formatTemplateCheck");
		// With runno given, no number is drawn and the given value fills N.
		hp.put("runno", Integer.valueOf(123456));
		assertEquals("TP1234565", new CustGenRunning().genTemplateID(hp));
	}
}
