/*
 * Checks CustCommand choosing a hierarchy group for workflow WFT from the field values in a bean.
 * A tcondition row compares one field against a value with an operator. A tcommand row combines
 * condition ids with ^-separated AND, OR, ! and parentheses. thrg ties each group to a command and
 * a priority, and twfg lists the workflow's groups. setUp seeds the conditions, bean fields and
 * the tuser and tcustcredit rows that some conditions read; rules() then rewrites the workflow for
 * each case.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.ctrl.BeanDataControl;

import java.sql.Connection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CustCommandTest {
	/**
	 * Shared by all cases; setUp sets the same five fields again before each one.
	 */
	private BeanDataControl bean = new BeanDataControl();

	@BeforeEach
	void setUp() throws Exception {
		clear();
		// c_in uses the 'in' operator with a comma list. c_crdlt's value has a decimal part, so
		// the comparison is numeric rather than text.
		Db.exec("CTDB", "INSERT INTO tcondition (condid, fieldvalidate, operator, fieldvalue) VALUES"
				+ " ('c_t', 'custtype', '=', '1'), ('c_f', 'custtype', '=', '2'), ('c_txt', 'custtype', '<', '2'),"
				+ " ('c_in', 'amount', 'in', '1,250000'), ('c_gt', 'amount', '>', '300000'),"
				+ " ('c_sup', 'supervisor', '=', 'boss'), ('c_supx', 'supervisor', '<>', 'boss'),"
				+ " ('c_crd', 'creditline', '>=', '100000'), ('c_crdlt', 'creditline', '<', '60000.5'),"
				+ " ('c_vip', 'vip', '=', 'false')");
		// The bean carries userid cc1 and customer 9001, which lead to these rows for the
		// supervisor and creditline conditions.
		Db.exec("REFERENCE", "INSERT INTO tuser (userid, supervisor) VALUES ('cc1', 'boss')");
		Db.exec("REFERENCE", "INSERT INTO tcustcredit (customer, creditline) VALUES (9001, 50000)");
		bean.setString("custtype", "1");
		bean.setString("amount", "250000");
		bean.setString("userid", "cc1");
		bean.setString("customer", "9001");
		bean.setString("vip", "false");
	}

	@AfterEach
	void clear() throws Exception {
		// The backslash escapes the underscore so only ids starting "c_" are deleted; a bare _
		// would match any character.
		Db.exec("CTDB", "DELETE FROM tcondition WHERE condid LIKE 'c\\_%'");
		// Called with no expressions, rules only deletes the CT, GT and WFT rows.
		rules();
		Db.exec("REFERENCE", "DELETE FROM tuser WHERE userid = 'cc1'");
		Db.exec("REFERENCE", "DELETE FROM tcustcredit WHERE customer = 9001");
	}

	/**
	 * Workflow WFT gets one group per expression (none: its rows are cleared), GT1 first by
	 * priority; the rows are inserted in the reverse order.
	 */
	private void rules(String... expressions) throws Exception {
		Db.exec("CTDB", "DELETE FROM tcommand WHERE commandcode LIKE 'CT%'");
		Db.exec("CTDB", "DELETE FROM thrg WHERE hierarchygroup LIKE 'GT%'");
		Db.exec("CTDB", "DELETE FROM twfg WHERE wfcode = 'WFT'");
		// Runs from the last expression down. With three expressions, CT3/GT3 with priority 3 is
		// inserted first. A GT1 result therefore comes from priority and not from insertion order.
		for (int i = expressions.length; i > 0; i--) {
			Db.exec("CTDB", "INSERT INTO tcommand (commandcode, expressionary) VALUES (?, ?)", "CT" + i, expressions[i - 1]);
			Db.exec("CTDB", "INSERT INTO thrg (hierarchygroup, commandcode, priority) VALUES (?, ?, ?)", "GT" + i, "CT" + i, i);
			Db.exec("CTDB", "INSERT INTO twfg (wfcode, hierarchygroup) VALUES ('WFT', ?)", "GT" + i);
		}
	}

	private String group(String... expressions) throws Exception {
		rules(expressions);
		// The connection-less overload; other cases pass their own Connection.
		return new CustCommand("WFT").getResultHierachygroup(bean);
	}

	@Test
	void ruleOverDatabaseFieldsDecidesTheGroup() throws Exception {
		// GT1 needs a credit line of 100000 from tcustcredit; GT2 the supervisor from tuser and the bean's custtype
		assertEquals("GT2", group("c_crd", "c_sup^AND^c_t"));
		Db.exec("REFERENCE", "UPDATE tcustcredit SET creditline = 150000 WHERE customer = 9001");
		Connection conn = CustConnection.getNewConnection();
		try {
			assertEquals("GT1", new CustCommand("WFT").getResultHierachygroup(conn, bean));
		} finally {
			conn.close();
		}
	}

	@Test
	void firstTrueGroupByPriorityWins() throws Exception {
		// GT1 (c_f) is false. GT2 and GT3 are both true, and the lower priority number, GT2, is
		// returned.
		assertEquals("GT2", group("c_f", "c_t", "c_t"));
		// When no group is true, the result is an empty string, not null.
		assertEquals("", group("c_f"));
		// a group before it whose command code is empty is passed over
		Db.exec("CTDB", "INSERT INTO thrg (hierarchygroup, commandcode, priority) VALUES ('GT0', '', 0)");
		Db.exec("CTDB", "INSERT INTO twfg (wfcode, hierarchygroup) VALUES ('WFT', 'GT0')");
		// CT1 is left over from the previous rules call; making it true lets GT1 win right behind
		// the skipped GT0.
		Db.exec("CTDB", "UPDATE tcommand SET expressionary = 'c_t' WHERE commandcode = 'CT1'");
		assertEquals("GT1", new CustCommand("WFT").getResultHierachygroup(bean));
	}

	@Test
	void andOrFoldLeftToRight() throws Exception {
		// (T OR T) AND F is false; (T AND F) OR T is true
		assertEquals("GT2", group("c_t^OR^c_t^AND^c_f", "c_t^AND^c_f^OR^c_t"));
	}

	@Test
	void negationAndParentheses() throws Exception {
		// "! c_f" shows that a negation may share a token with its condition id, separated by a
		// space.
		assertEquals("GT1", group("! c_f^AND^!^(^c_f^OR^c_f^)"));
		// First: T AND !(T OR F) is false. Second: F OR (T AND (F OR T)) is true, so GT2.
		assertEquals("GT2", group("c_t^AND^!^(^c_t^OR^c_f^)", "c_f^OR^(^c_t^AND^(^c_f^OR^c_t^)^)"));
	}

	@Test
	void numberTextAndDatabaseComparisons() throws Exception {
		// c_gt fails because 250000 is not above 300000. In GT2, 250000 is in "1,250000", '1' <
		// '2', 50000 < 60000.5, and supervisor boss <> boss is false, so its negation is true.
		assertEquals("GT2", group("c_gt", "c_in^AND^c_txt^AND^c_crdlt^AND^! c_supx"));
		// The bean's "false" equals the stored 'false', so the condition holds.
		assertEquals("GT1", group("c_vip"));
		CustCommand cmd = new CustCommand("WFT");
		BeanDataControl other = new BeanDataControl();
		other.setString("userid", "nobody");
		Connection conn = CustConnection.getNewConnection();
		try {
			// The row is looked up in custref.tuser by the bean's userid, and its supervisor
			// column is compared with "boss".
			assertTrue(cmd.getByDB(conn, "custref.", "tuser", "supervisor", "=", "boss", "userid", bean, "string", "string"));
			// No tuser row has userid "nobody", so the result is false even though the operator is
			// <>.
			assertFalse(cmd.getByDB(conn, "custref.", "tuser", "supervisor", "<>", "boss", "userid", other, "string", "string"));
		} finally {
			conn.close();
		}
	}

	@Test
	void badOperatorTokenIsAnError() throws Exception {
		// XOR is not an operator token. The error surfaces while GT1 is evaluated, before the
		// valid GT2.
		assertThrows(Exception.class, () -> group("c_t^XOR^c_t", "c_t"));
		Connection conn = CustConnection.getNewConnection();
		try {
			assertThrows(Exception.class, () -> new CustCommand("WFT").getResultHierachygroup(conn, bean));
		} finally {
			conn.close();
		}
	}
}
