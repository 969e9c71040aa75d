/*
 * Checks CustGenCheckDgt.cal_CheckDgt(formula, digits), which returns one check digit as a string
 * for formulas 0 to 5. It returns null for an unknown formula or empty digits, and throws on a
 * non-digit or on digits too short for formula 4.
 */
package com.fs.customer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class CustGenCheckDgtTest {

	@Test
	void formulasZeroToFive() {
		assertEquals("0", CustGenCheckDgt.cal_CheckDgt("0", "12345"));
		assertEquals("5", CustGenCheckDgt.cal_CheckDgt("1", "12345"));
		assertEquals("4", CustGenCheckDgt.cal_CheckDgt("2", "12345"));
		// Formula 3 weights the digits 3, 4, 5, 6, 7: 3+8+15+24+35 = 85, and its last digit, 5, is
		// the result.
		assertEquals("5", CustGenCheckDgt.cal_CheckDgt("3", "12345"));
		assertEquals("4", CustGenCheckDgt.cal_CheckDgt("4", "123456"));
		assertEquals("0", CustGenCheckDgt.cal_CheckDgt("5", "12345"));
	}

	@Test
	void edgeRemaindersAndBadInput() {
		// formula 2: remainder 10 becomes 1; formula 4: a sum ending in 0 gives 0
		assertEquals("1", CustGenCheckDgt.cal_CheckDgt("2", "99300"));
		assertEquals("0", CustGenCheckDgt.cal_CheckDgt("4", "100004"));
		assertEquals("4", CustGenCheckDgt.cal_CheckDgt("5", "10000"));
		// Formulas outside 0 to 5 give null rather than an exception.
		assertNull(CustGenCheckDgt.cal_CheckDgt("9", "12345"));
		assertNull(CustGenCheckDgt.cal_CheckDgt("1", ""));
		// A non-digit character throws instead of returning null.
		assertThrows(NumberFormatException.class, () -> CustGenCheckDgt.cal_CheckDgt("3", "12A45"));
		// Formula 4 reads six digits, so five give an index error.
		assertThrows(StringIndexOutOfBoundsException.class, () -> CustGenCheckDgt.cal_CheckDgt("4", "12345"));
	}
}
