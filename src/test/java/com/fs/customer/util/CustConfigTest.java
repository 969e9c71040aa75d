/*
 * Checks the XML fragments and lists that CustConfig builds from its loaded configuration. These
 * are account rows per market with SBL borrow and lend rows, initial credit line rows per market,
 * page labels, page and disabled-block lists, and block names. All of them are read through static
 * getters after one construction.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CustConfigTest {

	@BeforeAll
	static void load() {
		// Constructing CustConfig once, before any case, fills what the static getters return.
		new CustConfig();
	}

	@Test
	void accountRowsThenSblBorrowAndLendRows() {
		// Rows are numbered from seq 1, and the market code appears both as the xmkt attribute and
		// as the xchgmkt element.
		String xml = CustConfig.getCustAcctXML();
		assertTrue(xml.startsWith("<row seq='1' xmkt='S'><xchgmkt>S</xchgmkt><custacct>C</custacct><acctlable>Cash</acctlable>"), xml);
		assertTrue(xml.contains("<row seq='3' xmkt='T'><xchgmkt>T</xchgmkt><custacct>F</custacct><acctlable>Futures</acctlable>"), xml);
		// SBL labels: market name, " on ", the label reached through MAPINDEX val1<type>
		assertTrue(xml.contains("<row seq='4' xmkt='B'><xchgmkt>B</xchgmkt><custacct>C</custacct><acctlable>SBL Borrow on Cash</acctlable>"), xml);
		assertTrue(xml.contains("<row seq='5' xmkt='B'><xchgmkt>B</xchgmkt><custacct>M</custacct><acctlable>SBL Borrow on Margin</acctlable>"), xml);
		// Each account row ends with an appcreditline of 0.00 and an empty acctstatus element.
		assertTrue(xml.endsWith("<row seq='6' xmkt='L'><xchgmkt>L</xchgmkt><custacct>C</custacct><acctlable>SBL Lend on Cash</acctlable><appcreditline>0.00</appcreditline><acctstatus></acctstatus></row>"), xml);
		// split returns one more piece than there are "<row " markers, hence the minus 1. That
		// gives six rows in all.
		assertEquals(6, xml.split("<row ").length - 1);
	}

	@Test
	void initialCreditLinePerMarket() {
		String xml = CustConfig.getInitCustcredit();
		// These rows come sorted by market code B, L, S, T, each with a 0.00 credit line.
		assertEquals("<row seq='1' xmkt='B'><xchgmkt>B</xchgmkt><xchgmktname>SBL Borrow</xchgmktname><appcreditline>0.00</appcreditline></row>"
				+ "<row seq='2' xmkt='L'><xchgmkt>L</xchgmkt><xchgmktname>SBL Lend</xchgmktname><appcreditline>0.00</appcreditline></row>"
				+ "<row seq='3' xmkt='S'><xchgmkt>S</xchgmkt><xchgmktname>SET</xchgmktname><appcreditline>0.00</appcreditline></row>"
				+ "<row seq='4' xmkt='T'><xchgmkt>T</xchgmkt><xchgmktname>TFEX</xchgmktname><appcreditline>0.00</appcreditline></row>", xml);
	}

	@Test
	void pageLabelsAndBlocks() {
		assertEquals("<row seq='1'><pagelabel>Customer</pagelabel></row><row seq='2'><pagelabel>Account</pagelabel></row>"
				+ "<row seq='3'><pagelabel>Credit</pagelabel></row>", CustConfig.getPageNameXML());
		assertEquals("[page1, page2, page3]", CustConfig.readPageAsList().toString());
		assertEquals("[AUDIT, APPROVE]", CustConfig.readDisPageAsList().toString());
		// The same disabled blocks as the list above, joined with commas and no spaces.
		assertEquals("AUDIT,APPROVE", CustConfig.getDisableBlockAsList());
		// The disabled blocks AUDIT and APPROVE also appear at the end of the full name list.
		assertEquals("[HOME, PROFILE, ACCOUNT, CREDIT, LIMIT, AUDIT, APPROVE]", CustConfig.getTBNameAsList());
	}
}
