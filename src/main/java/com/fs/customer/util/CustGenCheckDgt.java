package com.fs.customer.util;

import java.math.BigDecimal;

/**
 * Calculates the check digit of a customer code.
 */
public class CustGenCheckDgt {
	
	/**
	 * get check digit of customer with customer code. <br>
	 * there are 6 kinds of formula, every formula can be indentify with its corresponding checkFormula. table:
	 * <table border = '1' cellspacing = '0'>
	 * 	<tr>
	 * 		<td align = 'center'>checkFormula</td>
	 * 		<td align = 'center'>Formula</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td align = 'center'>1</td>
	 * 		<td align = 'center'>second decimal of 11 - (C2*7+C3*5+C4*4+C5*3)/11</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td align = 'center'>2</td>
	 * 		<td align = 'center'>(C1 + C2 + C3 + C4 + C5) mod 11, 10 gives 1</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td align = 'center'>3</td>
	 * 		<td align = 'center'>(C3*5+C4*6+C5*7+C1*3+C2*4)mod 10</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td align = 'center'>4</td>
	 * 		<td align = 'center'>((-C6*1)-(C5*2)-(C4*3)-(C3*4)-(C2*5)-(C1*6))mod 10</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td align = 'center'>5</td>
	 * 		<td align = 'center'>((-C5*2)-(C4*3)-(C3*4)-(C2*5)-(C1*6)) mod 10</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td align = 'center'>0</td>
	 * 		<td align = 'center'>--</td>
	 * 	</tr>
	 * </table>
	 * @param formula checkFormula
	 * @param custcode customercode
	 * @return the check digit, or null for an empty custcode or an unknown formula
	 * @exception NumberFormatException <br>
	 * when a used digit of custcode is not numeric
	 */
	public static String cal_CheckDgt(String formula, String custcode){
		// Needs at least five characters, and six for formula 4. Each used position must be a
		// digit. formula must not be null.
		if (custcode == null || custcode.equals("") ){
			return null;
		}
		int c1 = Integer.parseInt(String.valueOf(custcode.charAt(0)));
		int c2 = Integer.parseInt(String.valueOf(custcode.charAt(1)));
		int c3 = Integer.parseInt(String.valueOf(custcode.charAt(2)));
		int c4 = Integer.parseInt(String.valueOf(custcode.charAt(3)));
		int c5 = Integer.parseInt(String.valueOf(custcode.charAt(4)));
		// <formula> second decimal of 11 - (C2*7 + C3*5 + C4*4 + C5*3)/11
		if (formula.equals("1")) {
			int temp = c5 * 3 +  c4 * 4 +  c3 * 5 +  c2 * 7;
			BigDecimal tmp = new BigDecimal(temp);
			// The quotient is rounded to two decimals. For 12345, 2*7+3*5+4*4+5*3=60, 60/11 gives
			// 5.45, and 11-5.45=5.55, so the digit is 5.
			BigDecimal tmp1 = new BigDecimal(11).subtract(tmp.divide(new BigDecimal(11),2,BigDecimal.ROUND_HALF_UP));
			String c = tmp1.toString();
			// The subtraction keeps scale 2, so a second decimal always exists.
			char checkdgt = c.charAt(c.indexOf(".")+2);
			return String.valueOf(checkdgt);		
		}
		// <formula> MOD(C1 + C2 + C3 + C4 + C5, 11)
		else if (formula.equals("2")) {
			// Example: 12345 sums to 15, and 15 mod 11 is 4. A remainder of 10 is mapped to "1" to
			// keep a single digit.
			int temp = ( c1 +  c2 + c3 + c4 + c5) % 11;
			if (temp == 10) {
				return "1";
			}else{
				return String.valueOf(temp);
			}
		}
		// <formula> ( C3*5 + C4*6 + C5*7 +C1*3+C2*4 )MOD 10
		else if (formula.equals("3")) {
			// Example: 12345 gives 35+24+15+8+3=85, so the digit is 5.
			int temp = (c5 * 7 + c4 * 6 +  c3 * 5 + c2 * 4 + c1 * 3) % 10;
			return String.valueOf(temp);
		}
		// <formula> -(6*C1 + 5*C2 + 4*C3 + 3*C4 + 2*C5 + 1* C6)MOD 10
		else if (formula.equals("4")) {
			int c6 = Integer.parseInt(String.valueOf(custcode.charAt(5)));
			// Example: 123456 gives 6+10+12+12+10+6=56. 56 mod 10 is 6, and 10-6 gives 4.
			int temp = (c6 * 1 + c5 * 2 + c4 * 3 +  c3 * 4 + c2 * 5 + c1 * 6);
			temp = temp % 10;
			if (temp == 0) {
				return "0";
			}else{
				return String.valueOf(10 - temp);
			}
		}
		// <formula> -(6*C1 + 5*C2 + 4*C3 + 3*C4 + 2*C5)MOD 10
		else if (formula.equals("5")) {
			int temp = (c5 * 2 + c4 * 3 +  c3 * 4 + c2 * 5 + c1 * 6);
			// The final mod 10 turns 10 into 0. For example, 12345 gives 50, 10-0 is 10, and the
			// digit is 0.
			temp = 10 - (temp % 10);
			return String.valueOf(temp % 10);
		}
		else if (formula.equals("0")) {
			return "0";
		}
		else return null;
	}
	
	
	

}
