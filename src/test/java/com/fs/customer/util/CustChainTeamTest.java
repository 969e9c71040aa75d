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
		clear();
		// ch0 heads ch1, who heads ch2 and ch3; ch2 heads ch4
		Db.exec("REFERENCE", "INSERT INTO tuser (userid, supervisor) VALUES ('ch0', NULL), ('ch1', 'ch0'),"
				+ " ('ch2', 'ch1'), ('ch3', 'ch1'), ('ch4', 'ch2')");
	}

	@AfterEach
	void clear() throws Exception {
		Db.exec("REFERENCE", "DELETE FROM tuser WHERE userid LIKE 'ch_'");
	}

	@Test
	void chainOfAUserWithReports() throws Exception {
		CustChainTeam team = new CustChainTeam("ch1");
		team.init();
		Vector all = team.getAllChild();
		Collections.sort(all);
		assertEquals("[ch2, ch3, ch4]", all.toString());
		assertEquals("[ch1, ch0]", team.getChainHead().toString());
		assertEquals("'ch1','ch0'", team.toSQLString(team.getChainHead()));
		assertEquals("[ch1, ch2]", new TreeSet(team.getChainChild().keySet()).toString());
		assertEquals("[ch1, ch4]", team.getChainChild("ch2").get("ch2").toString());
		assertEquals("[ch2, ch1, ch0]", team.getChainHead("ch2").toString());
	}

	@Test
	void userWithoutReportsOrUnknown() throws Exception {
		CustChainTeam team = new CustChainTeam("ch4");
		team.init();
		assertEquals("''", team.toSQLString(team.getAllChild()));
		assertEquals("[ch4]", team.getChainHead().toString());
		assertEquals(0, team.getChainChild().size());
	}
}
