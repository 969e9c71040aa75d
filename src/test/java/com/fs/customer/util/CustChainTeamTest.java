/*
 * Checks that CustChainTeam, built for one user and then initialised, lists the users below that
 * user and the supervisor chain above it, read from the REFERENCE tuser table. Each case seeds a
 * small supervisor tree or loop under ids that start with "ch". The cleanup runs both before and
 * after every case, so rows left behind by an aborted run are gone before the inserts.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class CustChainTeamTest {

	@BeforeEach
	void setUp() throws Exception {
		// Clearing first removes rows that an earlier aborted run left behind, so they do not sit
		// next to the freshly seeded ones.
		clear();
		// ch0 heads ch1, who heads ch2 and ch3; ch2 heads ch4
		Db.exec("REFERENCE", "INSERT INTO tuser (userid, supervisor) VALUES ('ch0', NULL), ('ch1', 'ch0'),"
				+ " ('ch2', 'ch1'), ('ch3', 'ch1'), ('ch4', 'ch2')");
	}

	@AfterEach
	void clear() throws Exception {
		// LIKE 'ch_' matches "ch" plus exactly one character. It therefore covers ch0 to ch9 and
		// chx, including the rows inserted by the cyclic case.
		Db.exec("REFERENCE", "DELETE FROM tuser WHERE userid LIKE 'ch_'");
	}

	@Test
	void chainOfAUserWithReports() throws Exception {
		CustChainTeam team = new CustChainTeam("ch1");
		team.init();
		Vector all = team.getAllChild();
		// getAllChild's order is not what is being checked, so the vector is sorted before it is
		// compared.
		Collections.sort(all);
		assertEquals("[ch2, ch3, ch4]", all.toString());
		// The head list starts with the user itself and then climbs one supervisor at a time.
		assertEquals("[ch1, ch0]", team.getChainHead().toString());
		// toSQLString quotes each element and joins them with commas, ready for an SQL IN list.
		assertEquals("'ch1','ch0'", team.toSQLString(team.getChainHead()));
		// The key set goes through a TreeSet so that the comparison does not depend on hash order.
		assertEquals("[ch1, ch2]", new TreeSet(team.getChainChild().keySet()).toString());
		assertEquals("[ch1, ch4]", team.getChainChild("ch2").get("ch2").toString());
		assertEquals("[ch2, ch1, ch0]", team.getChainHead("ch2").toString());
	}

	@Test
	void userWithoutReportsHasTheWholeChainAbove() throws Exception {
		CustChainTeam team = new CustChainTeam("ch4");
		team.init();
		// An empty child list still renders as a pair of quotes, so an IN list built from it stays
		// valid SQL.
		assertEquals("''", team.toSQLString(team.getAllChild()));
		assertEquals("[ch4, ch2, ch1, ch0]", team.getChainHead().toString());
		assertEquals("[ch2, ch4]", new TreeSet(team.getChainChild().keySet()).toString());
		team = new CustChainTeam("ch2");
		team.init();
		assertEquals("[ch2, ch1, ch0]", team.getChainHead().toString());
		assertEquals("'ch4'", team.toSQLString(team.getAllChild()));
	}

	@Test
	void cyclicSupervisorLinksEnd() throws Exception {
		// ch5 heads ch6, who heads ch7, who heads ch5; ch8 reports to ch9, and ch9 and chx head each other
		Db.exec("REFERENCE", "INSERT INTO tuser (userid, supervisor) VALUES ('ch5', 'ch7'), ('ch6', 'ch5'),"
				+ " ('ch7', 'ch6'), ('ch8', 'ch9'), ('ch9', 'chx'), ('chx', 'ch9')");
		CustChainTeam team = new CustChainTeam("ch5");
		team.init();
		Vector all = team.getAllChild();
		Collections.sort(all);
		assertEquals("[ch5, ch6, ch7]", all.toString());
		// The walk goes ch5, then its supervisor ch7, then ch6. The next supervisor, ch5, is
		// already in the list, so the walk stops instead of looping.
		assertEquals("[ch5, ch7, ch6]", team.getChainHead().toString());
		team = new CustChainTeam("ch8");
		team.init();
		// ch9 and chx point at each other. The walk stops after chx, when ch9 would come back a
		// second time.
		assertEquals("[ch8, ch9, chx]", team.getChainHead().toString());
		assertEquals("''", team.toSQLString(team.getAllChild()));
	}
}
