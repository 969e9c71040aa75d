/*
 * Checks CustUtility's text, number and date helpers, its lookups in XML configuration files, and
 * its comparison of XML row sets. Lookups read the file name and path held statically in
 * CustUtility. The case that changes them puts them back in finally so the other cases see
 * errorcode.xml and the default path.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

public class CustUtilityTest {

	@Test
	void textHelpers() {
		// Only the first "a" is replaced, and a null replacement gives an empty string.
		assertEquals("xbcabc", CustUtility.replaceStr("a", "x", "abcabc"));
		assertEquals("", CustUtility.replaceStr("a", null, "abc"));
		// Positions are 1-based and inclusive. Past the end, the result is padded with spaces: 3
		// to 6 of "abcd" gives "cd" plus two spaces.
		assertEquals("bcd", CustUtility.subStr("abcdef", 2, 4));
		assertEquals("cd  ", CustUtility.subStr("abcd", 3, 6));
		// The third argument picks the side: 0 pads on the left, 1 pads on the right. A longer
		// value is cut to the width, keeping its start.
		assertEquals("007", CustUtility.fillStr("7", '0', 0, 3));
		assertEquals("7**", CustUtility.fillStr("7", '*', 1, 3));
		assertEquals("ab", CustUtility.fillStr("abcd", '0', 0, 2));
		// All spaces are removed, not only those at the ends.
		assertEquals("abc", CustUtility.getAllTrim(" a b c "));
		// Returns the first character beyond the ASCII letters, and "" for input without one.
		assertEquals("\u0e01", CustUtility.FindFirstChar("ab\u0e01\u0e02"));
		assertEquals("", CustUtility.FindFirstChar("abc"));
		// Lower trims and lower-cases only the ASCII letters. É and é are left as they are, in
		// Lower and Upper alike.
		assertEquals("abc\u00c9", CustUtility.Lower(" ABC\u00c9 "));
		assertEquals("ABC\u00e9", CustUtility.Upper("abc\u00e9"));
		// Empty, blank and repeated entries are dropped and each kept one is quoted. Only the
		// length is compared because the order is not fixed.
		assertEquals("'0036', '1555'".length(), CustUtility.getStringQuote(",0036,1555, ,0036").length());
		assertTrue(CustUtility.getStringQuote(",0036,1555").contains("'1555'"));
		assertEquals("", CustUtility.getStringQuote(" "));
		assertEquals("a, b", CustUtility.removeBracket("[a, b]"));
		// The statement is lower-cased, the double space collapses, and "= ''" becomes "is null".
		assertEquals("select * from t where a is null and b = 1",
				new CustUtility().convertQuoteToNull("SELECT  * from t WHERE a = '' and b = 1"));
	}

	@Test
	void numberAndDateHelpers() {
		// Rounding is half up: 2.345 → 2.35 and 2.5 → 3. 1.005 also becomes 1.01, even though its
		// double value lies just below 1.005.
		assertEquals("2.35", CustUtility.formatDecimal(2.345, "0.00"));
		assertEquals("1,234.5", CustUtility.formatDecimal(new BigDecimal("1234.5"), "#,##0.0"));
		assertEquals("3", CustUtility.formatDecimal(2.5, "0"));
		assertEquals("1.01", CustUtility.formatDecimal(1.005, "0.00"));
		Date d = CustUtility.strToDate("15/03/2023", "dd/MM/yyyy");
		assertEquals("2023-03-15", CustUtility.dateToStr(d, "yyyy-MM-dd"));
		assertEquals("2023-03-05", CustUtility.minus(d, 10).toString());
		// Empty text, or text that does not fit the pattern, gives null rather than an exception.
		assertEquals(null, CustUtility.strToDate("", "dd/MM/yyyy"));
		assertEquals(null, CustUtility.strToDate("2023-03-15", "dd/MM/yyyy"));
		// One year later, less a day. With a count of 3, 2023-03-15 becomes 2026-03-14, and a leap
		// day becomes 2025-02-28.
		assertEquals("2024-03-14", CustUtility.prepareDateForExpire(d).toString());
		assertEquals("2026-03-14", CustUtility.prepareDateForExpire(d, 3).toString());
		assertEquals("2025-02-28", CustUtility.prepareDateForExpire(Date.valueOf("2024-02-29")).toString());
		assertNotNull(CustUtility.getCurrentDate());
		// now() must lie within a minute of the system clock.
		assertTrue(Math.abs(CustUtility.now().getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	void xmlConfigurationLookups() throws Exception {
		assertEquals("errorcode.xml", CustUtility.getXMLFilename());
		assertTrue(CustUtility.getXMLPath().endsWith("xml/"));
		// getXMLTag returns the child elements of the named row as a map from tag to text.
		assertEquals("BBCNNNN", CustUtility.getXMLTag("FORMAT", "APPDef.xml").get("formatCustcode"));
		assertEquals("1,2", CustUtility.getXMLTag("custtype").get("individual"));
		assertEquals("Customer not found", CustUtility.getXMLValue("e001", "error"));
		// An unknown code gives "" rather than null.
		assertEquals("", CustUtility.getXMLValue("E999", "error"));
		// Returns the name of the element whose comma list holds the value.
		assertEquals("juristic", CustUtility.getXMLGroup("3", "CUSTTYPE",
				"<e><row name='CUSTTYPE'><individual>1,2</individual><juristic>3,4</juristic></row></e>"));
		assertEquals(3, CustUtility.getXMLVector().size());
		String xml = "<r><row name='a'><x>0</x></row><row name='B'><x>1</x></row></r>";
		// The row name matches regardless of case: "b" finds the row named B.
		assertEquals("1", CustUtility.getXMLStream("b", xml, 1).get("x"));
		assertEquals(2, CustUtility.getXMLStreamVector(xml, 1).size());
		Hashtable row = CustUtility.getElementByRow("CUSTTYPE");
		// Both forms return the same cached Hashtable object for the default file.
		assertSame(row, CustUtility.getElementByRow("errorcode.xml", "CUSTTYPE"));
		assertEquals("3,4", row.get("juristic"));
		assertEquals("individual", CustUtility.getTagByValue("CUSTTYPE", "2"));
		assertEquals("juristic", CustUtility.getTagByValue("errorcode.xml", "CUSTTYPE", "4"));
		// "12" matches no whole entry of "1,2" or "3,4", so the result is "".
		assertEquals("", CustUtility.getTagByValue("CUSTTYPE", "12"));
		assertEquals("[individual]", CustUtility.getTagByValue1("CUSTTYPE", "1").keySet().toString());
		assertTrue(CustUtility.getTagByValue2("CUSTTYPE", "3"));
		assertFalse(CustUtility.getTagByValue2("CUSTTYPE", "5"));
		assertTrue(CustUtility.inset("b", "a,b,c"));
		// inset matches whole comma-separated entries, not substrings.
		assertFalse(CustUtility.inset("b", "abc"));
		String path = CustUtility.getXMLPath();
		try {
			CustUtility.setXMLFilename("APPDef.xml");
			CustUtility.setXMLPath("src/main/config/lookup/");
			assertEquals("APPDef.xml", CustUtility.getXMLFilename());
			// From here on, lookups read from the newly set path.
			assertEquals(5, CustUtility.getXMLVector("fieldLookup.xml", 1).size());
			// a file missing at the first lookup is read once it is there
			Path dir = Files.createTempDirectory("xml");
			CustUtility.setXMLPath(dir + "/");
			// A file that is missing gives an empty map, and that empty result is not kept: the
			// next lookup reads the file once it exists.
			assertEquals(0, CustUtility.getElementByRow("late.xml", "R").size());
			Files.write(dir.resolve("late.xml"), "<x><row name='R'><a>1</a></row></x>".getBytes());
			assertEquals("1", CustUtility.getElementByRow("late.xml", "R").get("a"));
		} finally {
			CustUtility.setXMLFilename("errorcode.xml");
			CustUtility.setXMLPath(path);
		}
	}

	@Test
	void xmlRowSetsCompareByKeysInAnyRowOrder() {
		String a = "<row id='1'><userid>u1</userid><name>ONE</name></row><row id='2'><userid>u2</userid><name>TWO</name></row>";
		String b = "<?xml version=\"1.0\"?><root><row id='2'><userid>u1</userid><name>ONE</name></row>"
				+ "<row id='1'><userid>u2</userid><name>TWO</name></row></root>";
		String c = "<row id='1'><userid>u1</userid><name>UNO</name></row><row id='2'><userid>u2</userid><name>TWO</name></row>";
		// With no key list every field counts, including the id attribute. The XML prolog and root
		// element around b do not matter.
		assertTrue(CustUtility.isXMLEqual(a, a));
		assertFalse(CustUtility.isXMLEqual(a, b));
		// "!id" leaves out the id attribute. A key list such as "userid,name" compares only those
		// fields, so rows match across a and b.
		assertTrue(CustUtility.isXMLEqual(a, b, "!id"));
		assertTrue(CustUtility.isXMLEqual(a, b, "userid,name"));
		// a and c differ only in name, which this key list leaves out.
		assertTrue(CustUtility.isXMLEqual(a, c, "id,userid"));
		assertFalse(CustUtility.isXMLEqual(a, c, "!id"));
		// A different number of rows makes the sets unequal.
		assertFalse(CustUtility.isXMLEqual(a, "<row id='1'><userid>u1</userid><name>ONE</name></row>", "!id"));
		assertTrue(CustUtility.isXMLEqual("", ""));
	}
}
