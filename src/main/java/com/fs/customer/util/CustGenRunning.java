/*
 * Builds identifiers (application IDs, customer codes, customer IDs, account numbers and template
 * IDs) from picture strings read from the FORMAT tag of an XML file, where each run of one
 * repeated letter is a field whose width is the run length. Running numbers come from getRunno,
 * which reads the counter row in table trn for a run type and then writes it back one higher, or
 * inserts it at 1, on the connection it is given. Resolved field values are cached per letter in
 * G_charHash and reused by later generator calls on the same instance. That is why genCustomer
 * calls genCustcode before genCustomerID, and why genOnlyAccount seeds the cache from an existing
 * customer code before building accounts. Duplicate checks query the map and taccstatus tables.
 */
package com.fs.customer.util;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class CustGenRunning {

	/**
	 * Used only for parseSQLDate in getRunno.
	 */
	protected BeanUtility butil = new BeanUtility();
	/**
	 * Letter-to-value cache shared by every generator on this instance: a letter resolved once (B,
	 * C, N, K and so on) is reused by later calls instead of being looked up again, and nothing in
	 * this class clears it, so genTemplateID, for example, draws no new number once N is cached.
	 */
	protected Hashtable G_charHash = new Hashtable();

	/**
	 * XML file from which CustUtility.getXMLTag reads the FORMAT tag; every generator rereads it
	 * on each call.
	 */
	protected String fileXML = "APPDef.xml";

	public String getFileXML() {
		return fileXML;
	}

	public void setFileXML(String newFileXML) {
		fileXML = newFileXML;
	}

	/**
	 * Passes an empty branch, so the counter row is never selected by branch.
	 */
	public String genApplicationId(String tmp1, String tmp2) throws Exception {
		
		return genApplicationId("", tmp1, tmp2);
	}

	/**
	 * Builds an application ID from the application picture, filling each field in order; tmp1 and
	 * tmp2 are caller values for the T and X fields.
	 */
	public String genApplicationId(String branch, String tmp1, String tmp2) throws Exception {
		// Reads the picture and two switches: genRunNoByBranch must be yes (any case) for the
		// branch to select the counter row, and genRunNoByDate, when set, fixes the day used as
		// the counter's date.
		Hashtable appformat = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		String app_format = (String) appformat.get("application");
		String byBranch = (String) appformat.get("genRunNoByBranch");
		String byDate = (String) appformat.get("genRunNoByDate");
		String CurDate = BeanUtility.getCurrentDate().toString();
		String strDate = "";
		// A null branch or a switch other than yes clears the branch, so getRunno then adds no
		// branch filter.
		if (branch == null || !byBranch.equalsIgnoreCase("yes"))
			branch = "";
		// strDate keeps the first eight characters of the current date string and appends byDate
		// padded to two digits, e.g. byDate 7 becomes 07; the AP counter row is then keyed by that
		// date. With no byDate, strDate stays empty.
		if (byDate != null && !byDate.equals("")) {
			if (byDate.length() == 1)
				byDate = new StringBuffer().append("0").append(byDate).toString();

			strDate = new StringBuffer().append(CurDate.substring(0, 8)).append(byDate)
					.toString();
		}

		Vector formatVec = new Vector();
		String s1 = "";
		String s2 = "";
		String s3 = "";
		int i;
		// Splits the picture into runs of one repeated character, as getFormatField does:
		// YYMM-NNNN gives YY, MM, -, NNNN, and each run becomes one output slot.
		for (i = 0; i < app_format.length(); i++) {
			s1 = app_format.substring(i, i + 1);
			if (i + 2 <= app_format.length())
				s2 = app_format.substring(i + 1, i + 2);
			else
				s2 = "";
			s3 = new StringBuffer().append(s3).append(s1).toString();
			if (!s1.equals(s2)) {
				formatVec.add(s3);
				s3 = "";
			}
		}

		int len = formatVec.size();
		String rs[] = new String[len];

		for (i = 0; i < len; i++) {
			String type1 = (String) formatVec.get(i);
			// Runs are matched by exact text or by the letter they contain; only the runs handled
			// below get a value in their slot.
			if (type1.equals("YYYY")) {
				String YYYY_val = Integer.toString(BeanUtility.getDateFromDMY(CurDate));
				rs[i] = YYYY_val;
			}
			else if (type1.equals("YY")) {
				// Drops the first two digits of the year, so a four-digit year keeps its last two.
				String YY_val = Integer.toString(BeanUtility.getDateFromDMY(CurDate)).substring(2);
				rs[i] = YY_val;
			}
			else if (type1.equals("DD")) {
				// Takes the last dash-separated part of the date string as the day.
				String Date_arr[] = BeanUtility.split(CurDate, "-");
				String DD_val = Date_arr[Date_arr.length - 1];
				int DD = Integer.parseInt(DD_val);
				if (DD < 10)
					DD_val = (new StringBuffer().append("0").append(Integer.toString(DD)))
							.toString();
				else
					DD_val = Integer.toString(DD);
				rs[i] = DD_val;
			}
			else if (type1.equals("MM")) {
				String MM_val = "";
				int MM = BeanUtility.getMonthFromDMY(CurDate);
				// Pads a one-digit month with a zero, e.g. 5 becomes 05.
				if (MM < 10)
					MM_val = (new StringBuffer().append("0").append(Integer.toString(MM)))
							.toString();
				else
					MM_val = Integer.toString(MM);
				rs[i] = MM_val;
			}
			else if (type1.equals("-")) {
				rs[i] = type1;
			}
			else if (type1.indexOf("N") != -1) {
				Connection G_conn = null;
				try {
					G_conn = CustConnection.getConnection("CTDB");
					G_conn.setAutoCommit(false);

					String runno = getRunno(G_conn, "AP", strDate, branch);
					int l = type1.length();
					while (runno.length() < l) {
						runno = (new StringBuffer().append("0").append(runno)).toString();
					}
					rs[i] = runno;
					G_conn.commit();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					Trace.error(ex);
				}
				finally {
					if (G_conn != null)
						G_conn.close();
					G_conn = null;
				}
			}
			else if (type1.indexOf("T") != -1) {
				System.out.println(new StringBuffer().append(" tmp1=").append(tmp1).toString());
				System.out
						.println(new StringBuffer().append(" type1=").append(type1).toString());
				if (tmp1.length() < type1.length()) {
					while (tmp1.length() < type1.length())
						tmp1 = new StringBuffer().append("0").append(tmp1).toString();

				}
				else if (tmp1.length() > type1.length()) {
					while (tmp1.length() > type1.length())
						tmp1 = tmp1.substring(1);

				}
				rs[i] = tmp1;
			}
			else if (type1.indexOf("X") != -1) {
				if (tmp2.length() < type1.length()) {
					while (tmp2.length() < type1.length())
						tmp2 = new StringBuffer().append("0").append(tmp2).toString();

				}
				else if (tmp2.length() > type1.length()) {
					while (tmp2.length() > type1.length())
						tmp2 = tmp2.substring(1);

				}
				rs[i] = tmp2;
			}
		}

		// Concatenates the slots in picture order.
		String result = "";
		for (int k = 0; k < len; k++)
			result = new StringBuffer().append(result).append(rs[k]).toString();

		Trace.info(new StringBuffer().append("*genApplicationId result=").append(result).toString());

		return result;
	}

	/**
	 * Passes a null branch, which the main overload turns into no branch filter.
	 */
	public String genApplicationId(Connection _conn, String tmp1, String tmp2) throws Exception {
		
		return genApplicationId(_conn, null, tmp1, tmp2);
	}

	/**
	 * Same picture rules as the overload without a connection, except that a DD run gets no value,
	 * the running number is drawn on the caller's connection and left uncommitted, and failures
	 * are logged through Trace.info.
	 */
	public String genApplicationId(Connection _conn, String branch, String tmp1, String tmp2)
			throws Exception {
		
		Hashtable appformat = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		String app_format = (String) appformat.get("application");
		
		String byBranch = (String) appformat.get("genRunNoByBranch");
		String byDate = (String) appformat.get("genRunNoByDate");
		String CurDate = BeanUtility.getCurrentDate().toString();
		String strDate = "";
		// With a null branch the test stops before byBranch is read, so that switch may be absent
		// here.
		if (branch == null || !byBranch.equalsIgnoreCase("yes")) {
			branch = "";
			
		}
		if (byDate != null && !byDate.equals("")) {
			if (byDate.length() == 1) {
				byDate = (new StringBuffer().append("0").append(byDate)).toString();
				
			}

			strDate = (new StringBuffer().append(CurDate.substring(0, 8)).append(byDate))
					.toString();
		}
		
		Vector formatVec = new Vector();
		String s1 = "";
		String s2 = "";
		String s3 = "";
		
		int i;
		for (i = 0; i < app_format.length(); i++) {
			s1 = app_format.substring(i, i + 1);
			
			if (i + 2 <= app_format.length()){
				s2 = app_format.substring(i + 1, i + 2);
				
			}else {
				s2 = "";
			}
			
			s3 = (new StringBuffer().append(s3).append(s1)).toString();
			

			if (!s1.equals(s2)) {
				formatVec.add(s3);
				s3 = "";
			}
		}

		int len = formatVec.size();
		String rs[] = new String[len];

		for (i = 0; i < len; i++) {
			String type1 = (String) formatVec.get(i);
			
			if (type1.equals("YYYY")) {
				String YYYY_val = Integer.toString(BeanUtility.getDateFromDMY(CurDate));
				rs[i] = YYYY_val;
				
			}else if (type1.equals("YY")) {
				String YY_val = Integer.toString(BeanUtility.getDateFromDMY(CurDate)).substring(2);
				rs[i] = YY_val;
				
			}else if (type1.equals("MM")) {
				String MM_val = "";
				int MM = BeanUtility.getMonthFromDMY(CurDate);
				if (MM < 10) {
					MM_val = (new StringBuffer().append("0").append(Integer.toString(MM)))
							.toString();
					
				}else {
					MM_val = Integer.toString(MM);
					
				}
				rs[i] = MM_val;
				
			}else if (type1.equals("-")) {
				rs[i] = type1;
				
			}else if (type1.indexOf("N") != -1) {
				try {
					
					String runno = getRunno(_conn, "AP", strDate, branch);
					
					int l = type1.length();
					
					while (runno.length() < l) {
						runno = (new StringBuffer().append("0").append(runno)).toString();
						
					}
					rs[i] = runno;
				}
				catch (Exception ex) {
					ex.printStackTrace();
					Trace.info(new StringBuffer().append("  ex ").append(ex.toString()).toString());
				}
			}
			else if (type1.indexOf("T") != -1) {
				if (tmp1.length() < type1.length()) {
					while (tmp1.length() < type1.length()) {
						tmp1 = new StringBuffer().append("0").append(tmp1).toString();
						
					}

				}
				else if (tmp1.length() > type1.length()) {
					while (tmp1.length() > type1.length()) {
						tmp1 = tmp1.substring(1);
						
					}

				}
				rs[i] = tmp1;
			}
			else if (type1.indexOf("X") != -1) {
				if (tmp2.length() < type1.length()) {
					while (tmp2.length() < type1.length()) {
						tmp2 = new StringBuffer().append("0").append(tmp2).toString();
						
					}

				}
				else if (tmp2.length() > type1.length()) {
					while (tmp2.length() > type1.length()) {
						tmp2 = tmp2.substring(1);
						
					}

				}
				rs[i] = tmp2;
			}
		}

		String result = "";
		for (int k = 0; k < len; k++) {
			result = new StringBuffer().append(result).append(rs[k]).toString();
			
		}

		return result;
	}

	/**
	 * Returns the next running number for runtype as a string and writes it to trn in the same
	 * call. AP rows are also keyed by rundate, so each date value has its own counter; other run
	 * types ignore the date when reading, so one row per run type (and branch) keeps counting, and
	 * for CT the row's rundate is overwritten with the given one.
	 */
	public String getRunno(Connection _conn, String runtype, String rundateSTR, String branch)
			throws Exception {
		
		BigInteger runno = BigInteger.ZERO;
		try {
			
			KnSQL sql = new KnSQL();
			KnSQL sql2 = new KnSQL();
			Date rundate = butil.parseSQLDate(rundateSTR);
			
			sql.append(" SELECT runno FROM trn WHERE runtype=?Runtype ");
			if (runtype.equals("AP")) {
				if (rundate != null && !rundate.equals("")) {
					sql.append(" and  rundate=?Rundate ");
					sql.setParameter("Rundate", rundate);
				}
			}
			if (branch != null && !branch.equals("")) {
				sql.append(" and  branch=?Branch ");
				
				sql.setParameter("Branch", branch);
			}
			sql.setParameter("Runtype", runtype);
			
			ResultSet rs = sql.executeQuery(_conn);
			int result = 0;
			if (rs != null && rs.next()) {
				
				sql2.clear();
				// Only the first matching row is read; a stored runno of 41 makes this call return
				// 42 and store 42.
				runno = new BigInteger(rs.getString("runno"));
				runno = runno.add(BigInteger.ONE);
				sql2.append(" UPDATE trn SET runno =?RUNNO ");
				// The UPDATE repeats the SELECT's filters, so it writes to the same rows the
				// SELECT matched.
				if (runtype.equals("CT") && rundate != null && !rundate.equals("")) {
					sql2.append(", rundate = ?RUNDATE ");
					sql2.setParameter("RUNDATE", rundate);
					
				}
				
				sql2.append(" WHERE runtype =?RUNTYPE ");
				if (runtype.equals("AP") && rundate != null && !rundate.equals("")) {
					sql2.append("and rundate = ?RUNDATE ");
					sql2.setParameter("RUNDATE", rundate);
					
				}
				if (branch != null && !branch.equals("")) {
					sql2.append(" AND branch=?BRANCH ");
					sql2.setParameter("BRANCH", branch);
					
				}
				sql2.setParameter("RUNNO", runno);
				sql2.setParameter("RUNTYPE", runtype);
				
				result = sql2.executeUpdate(_conn);
				System.out.print((new StringBuffer()).append(" update TRN = ").append(result)
						.append("  ").toString());
			}
			else {
				
				// No row yet: the counter starts at 1, stored with the given branch (empty when
				// none) and rundate.
				runno = BigInteger.ONE;
				sql2.clear();
				sql2.append(" INSERT INTO trn(Branch,Runtype,Rundate,Runno) ");
				sql2.append(" VALUES(?branch,?runtype,?rundate,?runno) ");
				sql2.setParameter("branch", branch);
				sql2.setParameter("runtype", runtype);
				sql2.setParameter("rundate", rundate);
				sql2.setParameter("runno", runno);
				
				result = sql2.executeUpdate(_conn);
				System.out.print(new StringBuffer().append(" insert TRN = ").append(result)
						.append("  ").toString());
				
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.info(ex.getMessage());
			// Rethrown after logging so the caller can roll back the transaction that holds the
			// update.
			throw ex;
		}
		System.out.print(new StringBuffer().append(": runno = ").append(runno).toString());
		return runno.toString();
	}

	/**
	 * True when map already holds the generated custcode, or holds a request with no custcode yet
	 * whose requestcustid equals runno; either hit makes genCustcode draw another number.
	 */
	public boolean chkDupCustcode(Connection _unconnection, String gencustcode, String runno)
			throws Exception {
		
		try {
			KnSQL sql = new KnSQL();
			
			sql.append(" SELECT requestcustid FROM map WHERE (custcode is null or custcode='') ");
			sql.append(" and requestcustid = ?runno ");
			sql.append(" UNION ");
			sql.append(" SELECT custcode FROM map WHERE custcode = ?gencustcode ");
			
			sql.setParameter("runno", runno);
			sql.setParameter("gencustcode", gencustcode);
			ResultSet rs = sql.executeQuery(_unconnection);
			if (rs != null && rs.next()) {
				
				return true;
			}else {
				
				return false;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.error(ex.getMessage());
			throw ex;
		}
		
	}

	/**
	 * True when map already has a row with this customer value.
	 */
	public boolean chkDupCustomer(Connection _unconnection, String gencustomer) throws Exception {
		
		try {
			KnSQL sql = new KnSQL();
			
			sql.append(" SELECT customer FROM map WHERE customer = ?gencustomer ");
			
			sql.setParameter("gencustomer", gencustomer);
			ResultSet rs = sql.executeQuery(_unconnection);
			if (rs != null && rs.next()) {
				
				return true;
			}else {
				
				return false;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.error(ex.getMessage());
			throw ex;
		}
		
	}

	/**
	 * Looks for the account under the customer in taccstatus, in the database prefix that
	 * CustUtility.getDomainDB gives for REFERENCE; true on a match.
	 */
	public boolean chkDupAccount(Connection _unconnection, String custcode, String account)
			throws Exception {
		
		try {
			Trace.debug((new StringBuffer()).append("chkDupAccount custcode=").append(custcode)
					.append(" account=").append(account).toString());
			KnSQL sql = new KnSQL();
			
			sql.append((new StringBuffer()).append(" SELECT account FROM ")
					.append(CustUtility.getDomainDB("REFERENCE")).append("taccstatus ")
					.toString());
			
			sql.append(" WHERE custcode=?custcode and account = ?account ");
			sql.setParameter("custcode", custcode);
			sql.setParameter("account", account);
			ResultSet rs = sql.executeQuery(_unconnection);
			if (rs != null && rs.next()) {
				
				return true;
			}else {
				
				return false;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.error(ex.getMessage());
			throw ex;
		}
		
	}

	/**
	 * Builds one account number per accList entry from the formatAccount picture. The A field
	 * splits the other fields into a prefix and a suffix, and the A part itself is zeros at its
	 * width because mapPictueAccount returns empty pictures. Every entry therefore gets the same
	 * account string under its own key, account plus the entry.
	 */
	public Hashtable genAccount(Connection _conn, String custcode, Hashtable hashparam)
			throws Exception {
		
		String accList = (String) hashparam.get("accList");
		
		Hashtable hash_account = new Hashtable();
		
		String acct = "";
		String chkdgt = "";
		Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		String acctformat = (String) hash_format.get("formatAccount");
		
		Vector v_acctformat = getFormatField(acctformat);
		
		Vector v_acctvalue = new Vector();
		
		for (int i = 0; i < v_acctformat.size(); i++) {
			String strvec = String.valueOf(((String) v_acctformat.get(i)).charAt(0));
			
			if (G_charHash.containsKey(strvec)) {
				v_acctvalue.add(i, G_charHash.get(strvec));
			}else {
				String avalue = getValueField(strvec, hashparam);
				// A letter with no known value keeps the picture run itself, e.g. a run ZZ stays
				// ZZ in the account.
				if (avalue.equals("")){
					avalue = (String) v_acctformat.get(i);
					
				}
				v_acctvalue.add(i, avalue);
			}
		}

		String I_List[] = BeanUtility.split(accList, "\\|");
		String O_List[] = mapPictueAccount(accList);
		String bf_result = "";
		String result = "";
		int acc_len = 0;
		for (int j = 0; j < v_acctformat.size(); j++) {
			// Each pass replaces a remaining K with the check digit of the cached N. The A test is
			// the else of that test, so it only runs in a pass where no K is left; on reaching A,
			// what was built so far becomes the prefix, building restarts for the suffix, and A's
			// width is kept.
			int idx_chkdgt = v_acctvalue.indexOf("K");
			if (idx_chkdgt > -1) {
				chkdgt = getValueField("K", hashparam);
				v_acctvalue.set(idx_chkdgt, chkdgt);
			}else if (v_acctvalue.get(j).equals("A")) {
				bf_result = result;
				result = "";
				acc_len = ((String) v_acctformat.get(j)).length();
				continue;
			}
			result = (new StringBuffer()).append(result)
					.append(refillChar((String) v_acctvalue.get(j), "0", ((String) v_acctformat.get(j)).length())).toString();
		}

		Connection U_conn = null;
		try {
			U_conn = CustConnection.getConnection("CTDB", false);

			for (int i = 0; i < I_List.length; i++) {
				// Example: prefix 01, A width 3 and suffix 5 give 010005.
				acct = (new StringBuffer()).append(bf_result).append(refillChar(O_List[i], "0", acc_len)).append(result).toString();
				
				// Both outcomes store the account; the check only changes the log line.
				if (!chkDupAccount(U_conn, custcode, acct)) {
					hash_account.put((new StringBuffer()).append("account").append(I_List[i]).toString(), acct);
					
					Trace.info((new StringBuffer()).append("\n\n\n APS hash_account ").append(hash_account).toString());
				}
				else {
					Trace.info(" DUPLICATE ACCOUNT");
					hash_account.put((new StringBuffer()).append("account").append(I_List[i]).toString(), acct);
					
				}
			}
			return hash_account;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			if (U_conn != null)
				U_conn.close();
		}
	}

	/**
	 * Returns a customer code built from formatCustcode. A non-empty ReqCustID is returned as it
	 * is, with no picture and no duplicate check, and is cached as N. Otherwise each pass draws
	 * the next running number through getRunno on _conn, rebuilds the code and repeats until
	 * chkDupCustcode finds no clash, so every rejected code still advances the counter.
	 */
	public String genCustcode(Connection _conn, Hashtable hashparam) throws Exception {
		
		String ReqCustID = (String) hashparam.get("ReqCustID");
		
		String aCustcode = "";
		String runno = "";
		boolean dup = true;
		String chkdgt = "";
		
		Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		
		String genByBranch = (String) hash_format.get("genRunNoByBranch");
		
		String custformat = (String) hash_format.get("formatCustcode");
		
		Vector v_custformat = getFormatField(custformat);
		
		Vector v_custvalue = new Vector();
		
		for (int i = 0; i < v_custformat.size(); i++) {
			
			String strvec = String.valueOf(((String) v_custformat.get(i)).charAt(0));
			
			if (G_charHash.containsKey(strvec)) {
				
				v_custvalue.add(i, G_charHash.get(strvec));
				
			}else {
				
				String avalue = getValueField(strvec, hashparam);
				if (avalue.equals("")){
					avalue = (String) v_custformat.get(i);
					
				}
				v_custvalue.add(i, avalue);
			}
		}
		
		// Position of the running-number field, found in the picture, since an N value cached by an
		// earlier call on this instance is no longer the "N" placeholder.
		int idx_runno = 0;
		while (idx_runno < v_custformat.size() && ((String) v_custformat.get(idx_runno)).charAt(0) != 'N') idx_runno++;
		
		Connection U_conn = null;
		try {
			U_conn = CustConnection.getConnection("CTDB", false);
			boolean isReqCustID = false;
			while (dup) {
				Trace.info(" ------*-*-*-*-*------*-*-*-*-*---------");
				
				aCustcode = "";
				
				if (ReqCustID != null && !ReqCustID.equals("")) {
					
					runno = ReqCustID;
					G_charHash.put("N", runno);
					isReqCustID = true;
					
				}else {
					
					// A genRunNoByBranch value of NO (any case) keeps one counter for all
					// branches; any other value keys it by the branch parameter.
					runno = getValueField(_conn, "N", genByBranch, hashparam);
					
				}
				
				
				Trace.info((new StringBuffer()).append("******").append(isReqCustID).append(" runno = ").append(runno).toString());
				if (isReqCustID) {
					aCustcode = ReqCustID;
					
					dup = false;
				}
				else {
					v_custvalue.set(idx_runno, runno);

					// K is recomputed here because N now holds the fresh number in the cache.
					int idx_chkdgt = v_custvalue.indexOf("K");
					if (idx_chkdgt > -1) {
						chkdgt = getValueField("K", hashparam);
						
						v_custvalue.set(idx_chkdgt, chkdgt);
					}

					for (int j = 0; j < v_custformat.size(); j++) {
						
						// Example: picture BBNNNNN with branch 00 and runno 42 gives 00 plus
						// 00042, i.e. 0000042.
						aCustcode = (new StringBuffer()).append(aCustcode).append(refillChar((String) v_custvalue.get(j), "0", ((String) v_custformat.get(j)).length())).toString();
						
					}
					
					// sRunno is the running number fitted to every run width in turn and joined,
					// so 42 in BBNNNNN gives 42 and 00042, i.e. 4200042; chkDupCustcode matches it
					// against requestcustid.
					String sRunno = "";
					for (int j = 0; j < v_custformat.size(); j++) {
						sRunno = (new StringBuffer()).append(sRunno).append(refillChar(runno, "0", ((String) v_custformat.get(j)).length())).toString();
						
					}
					if (!chkDupCustcode(U_conn, aCustcode, sRunno)) {
						dup = false;
					}

				}
			}
			return aCustcode;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			if (U_conn != null) {
				U_conn.close();
				
			}
			
		}
	}

	/**
	 * Builds the formatCustomerID picture with no database access. Cached letters, above all the N
	 * set by genCustcode, are reused, so the customer ID carries the same running number as the
	 * customer code; an uncached N stays the placeholder, padded to 000N in an NNNN run.
	 */
	public String genCustomerID(Hashtable hashparam) throws Exception {
		
		String result = "";
		String chkdgt = "";
		
		Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		
		String custformat = (String) hash_format.get("formatCustomerID");
		
		Vector v_custformat = getFormatField(custformat);
		
		Vector v_custvalue = new Vector();
		
		for (int i = 0; i < v_custformat.size(); i++) {
			String strvec = String.valueOf(((String) v_custformat.get(i)).charAt(0));
			
			if (G_charHash.containsKey(strvec)) {
				v_custvalue.add(i, G_charHash.get(strvec));
			} else {
				String avalue = getValueField(strvec, hashparam);
				if (avalue.equals("")) {
					avalue = (String) v_custformat.get(i);
					
				}
				v_custvalue.add(i, avalue);
			}
		}
		
		for (int j = 0; j < v_custformat.size(); j++) {
			int idx_chkdgt = v_custvalue.indexOf("K");
			if (idx_chkdgt > -1) {
				chkdgt = getValueField("K", hashparam);
				
				v_custvalue.set(idx_chkdgt, chkdgt);
			}
			result = (new StringBuffer()).append(result).append(refillChar((String) v_custvalue.get(j), "0", ((String) v_custformat.get(j)).length())).toString();
		}
		return result;
	}

	/**
	 * Builds the picture stored under the FORMAT key named by the tag parameter. tagRunByBranch
	 * names another FORMAT key whose value decides whether the counter is kept per branch; without
	 * it one counter is shared. N is drawn from trn only when it is not cached, so a second call
	 * on the same instance repeats the first number.
	 */
	public String genTemplateID(Connection _conn, Hashtable hashparam) throws Exception {
		
		String tag = (String) hashparam.get("tag");
		
		String tagRunByBranch = (String) hashparam.get("tagRunByBranch");
		
		String avalue = "";
		String result = "";
		String chkdgt = "";
		Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		
		String genByBranch = "";
		if (tagRunByBranch == null) {
			genByBranch = "NO";
		} else {
			
			genByBranch = (String) hash_format.get(tagRunByBranch);
		}
		
		Trace.info((new StringBuffer()).append("============").append(genByBranch).toString());
		
		String templateformat = (String) hash_format.get(tag);
		
		Vector v_templateformat = getFormatField(templateformat);
		
		Vector v_templatevalue = new Vector();
		
		for (int i = 0; i < v_templateformat.size(); i++) {
			String strvec = String.valueOf(((String) v_templateformat.get(i)).charAt(0));
			
			if (G_charHash.containsKey(strvec)) {
				v_templatevalue.add(i, G_charHash.get(strvec));
				
			}else {
				if (strvec.equals("N")) {
					
					avalue = getValueField(_conn, "N", genByBranch, hashparam);
					
				}else {
					avalue = getValueField(strvec, hashparam);
					if (avalue.equals("")) {
						avalue = (String) v_templateformat.get(i);
						
					}
				}
				v_templatevalue.add(i, avalue);
			}
		}
		
		for (int j = 0; j < v_templateformat.size(); j++) {
			int idx_chkdgt = v_templatevalue.indexOf("K");
			if (idx_chkdgt > -1) {
				chkdgt = getValueField("K", hashparam);
				
				v_templatevalue.set(idx_chkdgt, chkdgt);
			}
			result = (new StringBuffer()).append(result).append(refillChar((String) v_templatevalue.get(j), "0", ((String) v_templateformat.get(j)).length())).toString();
		}
		return result;
	}

	/**
	 * Same as the connection overload, but N comes from the runno parameter, which must be an
	 * Integer, and no counter is touched.
	 */
	public String genTemplateID(Hashtable hashparam) throws Exception {
		
		String tag = (String) hashparam.get("tag");
		String runno = ((Integer) hashparam.get("runno")).toString();
		
		String avalue = "";
		String result = "";
		String chkdgt = "";
		
		Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		
		String templateformat = (String) hash_format.get(tag);
		
		Vector v_templateformat = getFormatField(templateformat);
		
		Vector v_templatevalue = new Vector();
		
		for (int i = 0; i < v_templateformat.size(); i++) {
			String strvec = String.valueOf(((String) v_templateformat.get(i)).charAt(0));
			
			if (G_charHash.containsKey(strvec)) {
				v_templatevalue.add(i, G_charHash.get(strvec));
				
			}
			else {
				if (strvec.equals("N")) {
					
					avalue = runno;
					
					G_charHash.put("N", avalue);
					
				}else {
					
					avalue = getValueField(strvec, hashparam);
					if (avalue.equals("")) {
						avalue = (String) v_templateformat.get(i);
					}
				}
				v_templatevalue.add(i, avalue);
			}
		}
		
		for (int j = 0; j < v_templateformat.size(); j++) {
			int idx_chkdgt = v_templatevalue.indexOf("K");
			if (idx_chkdgt > -1) {
				chkdgt = getValueField("K", hashparam);
				
				v_templatevalue.set(idx_chkdgt, chkdgt);
			}
			result = (new StringBuffer()).append(result).append(refillChar((String) v_templatevalue.get(j), "0", ((String) v_templateformat.get(j)).length())).toString();
		}
		return result;
	}

	/**
	 * Resolves only N: draws the next number for the runtype parameter, using the current date
	 * string as rundate, and caches it as N; any other letter returns an empty string.
	 */
	public String getValueField(Connection connection, String charformat, String genByBranch, Hashtable hashparam) throws Exception {
		
		String branch = (String) hashparam.get("branch");
		String runtype = (String) hashparam.get("runtype");
		
		String result = "";
		
		if (charformat.indexOf("N") > -1) {
			String runno = "";
			String CurDate = BeanUtility.getCurrentDate().toString();
			if (genByBranch.equalsIgnoreCase("NO")) {
				
				runno = getRunno(connection, runtype, CurDate, "");
				
			}else {
				
				runno = getRunno(connection, runtype, CurDate, branch);
				
			}
			
			result = runno;
			G_charHash.put("N", result);
		}
		return result;
	}

	/**
	 * Resolves one picture letter and caches the result. The tests run in a fixed order on
	 * indexOf, so each single letter reaches its own case; a letter with no case returns an empty
	 * string, which callers replace with the picture run. B, C and R copy branch, custtype and
	 * runtype from hashparam, which must hold them because Hashtable rejects a null value.
	 */
	public String getValueField(String charformat, Hashtable hashparam) {
		
		String result = "";
		
		if (charformat.indexOf("-") > -1) {
			result = "-";
			G_charHash.put("-", result);
			
		}else if (charformat.indexOf("K") > -1) {
			// K is the check digit of the resolved N, by the FORMAT checkdgt formula. While N is
			// still unresolved or is the "N" placeholder, K stays the placeholder "K".
			if (G_charHash.containsKey("N") && !G_charHash.get("N").equals("N")) {
				Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
				String formula = (String) hash_format.get("checkdgt");
				result = CustGenCheckDgt.cal_CheckDgt(formula, (String) G_charHash.get("N"));
			}else{
				result = "K";
				
			}
			G_charHash.put("K", result);
			
		}else if (charformat.indexOf("B") > -1) {
			String branch = (String) hashparam.get("branch");
			
			result = branch;
			
			G_charHash.put("B", result);
			
		}else if (charformat.indexOf("C") > -1) {
			String custtype = (String) hashparam.get("custtype");
			
			result = custtype;
			G_charHash.put("C", result);
			
		}else if (charformat.indexOf("A") > -1) {
			// A returns itself as the marker that genAccount looks for.
			result = charformat;
			G_charHash.put("A", result);
			
		}else if (charformat.indexOf("N") > -1) {
			// N stays the placeholder here; only the connection overload, ReqCustID or a runno
			// parameter supplies a real number.
			result = "N";
			G_charHash.put("N", result);
			
		}else if (charformat.indexOf("Y") > -1) {
			String CurDate = BeanUtility.getCurrentDate().toString();
			
			// Y is the full year and M the unpadded month; refillChar later fits them, so a YY run
			// keeps the last two year digits and month 5 in MM becomes 05.
			result = Integer.toString(BeanUtility.getDateFromDMY(CurDate));
			G_charHash.put("Y", result);
			
		}else if (charformat.indexOf("M") > -1) {
			String CurDate = BeanUtility.getCurrentDate().toString();
			
			result = Integer.toString(BeanUtility.getMonthFromDMY(CurDate));
			
			G_charHash.put("M", result);
			
		}else if (charformat.indexOf("R") > -1) {
			String runtype = (String) hashparam.get("runtype");
			
			result = runtype;
			G_charHash.put("R", result);
		}
		
		return result;
	}

	/**
	 * Splits a picture into runs of one repeated character; only adjacent repeats join, so NNBNN
	 * gives NN, B, NN, and an empty picture gives an empty Vector.
	 */
	public Vector getFormatField(String format) {
		
		Vector formatVec = new Vector();
		
		String s1 = "";
		String s2 = "";
		String s3 = "";
		int i;
		for (i = 0; i < format.length(); i++) {
			s1 = format.substring(i, i + 1);
			if (i + 2 <= format.length()) {
				s2 = format.substring(i + 1, i + 2);
				
			} else {
				s2 = "";
				
			}
			s3 = new StringBuffer().append(s3).append(s1).toString();
	
			if (!s1.equals(s2)) {
				formatVec.add(s3);
				s3 = "";
			}
		}
		return formatVec;
	}

	/**
	 * Fits astr to exactly size characters: longer strings keep their last size characters,
	 * shorter ones are left-padded with achar, so 42 at size 5 gives 00042 and 12345 at size 3
	 * gives 345.
	 */
	public String refillChar(String astr, String achar, int size) {
		
		if (astr.length() > size){
			
			return astr.substring(astr.length() - size);
			
		}else{
			while (astr.length() < size) {
				
				astr = (new StringBuffer()).append(achar).append(astr).toString();
				
			}
		}
		
		return astr;
	}

	/**
	 * Runs genCustomer on a new CTDB connection as one transaction and commits on success. On any
	 * failure it rolls back, logs and returns an empty Hashtable instead of throwing, so a missing
	 * custcode key marks the failure.
	 */
	public Hashtable genCustomer(Hashtable hashparam) throws Exception {
		
		Hashtable hash_result = new Hashtable();
		
		Connection G_conn = null;
		try {
			G_conn = CustConnection.getConnection("CTDB");
			G_conn.setAutoCommit(false);
			
			hash_result = genCustomer(G_conn, hashparam);
			
			G_conn.commit();
		}
		catch (Exception ex) {
			if (G_conn != null)
				G_conn.rollback();
			ex.printStackTrace();
			Trace.info(new StringBuffer().append("  ex ").append(ex.toString()).toString());
		}
		finally {
			if (G_conn != null)
				G_conn.close();
			G_conn = null;
		}
		return hash_result;
	}

	/**
	 * Returns custcode and customer, plus one "account"+entry key per accList entry when accList
	 * is non-empty. Errors are logged and thrown, so the caller can roll back.
	 */
	public Hashtable genCustomer(Connection _conn, Hashtable hashparam) throws Exception {
		
		Hashtable hash_result = new Hashtable();
		try {
			String accList = (String) hashparam.get("accList");
			
			// genCustcode runs first because it caches N, B and the other letters that
			// genCustomerID and genAccount then reuse.
			String custcode = genCustcode(_conn, hashparam);
			
			String customer = genCustomerID(hashparam);
			
			hash_result.put("custcode", custcode);
			hash_result.put("customer", customer);
			if (accList != null && accList.length() > 0) {
				
				Hashtable hash_account = genAccount(_conn, custcode, hashparam);
				
				hash_result.putAll(hash_account);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.info(new StringBuffer().append("  ex ").append(ex.toString()).toString());
			throw ex;
		}
		return hash_result;
	}

	/**
	 * Same transaction wrapper as genCustomer, around genTemplateID; on failure it returns an
	 * empty string.
	 */
	public String genTemplate(Hashtable hashparam) throws Exception {
		
		String template = "";
		
		Connection G_conn = null;
		try {
			G_conn = CustConnection.getConnection("CTDB");
			G_conn.setAutoCommit(false);
			
			template = genTemplateID(G_conn, hashparam);
			
			G_conn.commit();
		}
		catch (Exception ex) {
			if (G_conn != null)
				G_conn.rollback();
			ex.printStackTrace();
			Trace.info(new StringBuffer().append("  ex ").append(ex.toString()).toString());
		}
		finally {
			if (G_conn != null)
				G_conn.close();
			G_conn = null;
		}
		return template;
	}

	/**
	 * Builds accounts for an existing customer code. The code is first sliced back into the letter
	 * cache so account fields reuse its parts; with a null or empty custcode the cache is used as
	 * it stands.
	 */
	public Hashtable genOnlyAccount(Connection _conn, String custcode, Hashtable hashparam)
			throws Exception {
		
		Trace.info((new StringBuffer()).append("* genOnlyAccount Before=").append(custcode)
				.append("-").append(hashparam).toString());
		
		Hashtable hash_result = new Hashtable();
		
		if (custcode != null && !custcode.equals("")){
			
			reConvertCustcode(custcode);
			
		}
		
		Hashtable hash_account = genAccount(_conn, custcode, hashparam);
		
		hash_result.putAll(hash_account);
		
		return hash_result;
	}

	/**
	 * Cuts custcode into pieces by the run widths of formatCustcode and caches each piece under
	 * its run's letter, so picture BBNNNNN and code 0000042 give B=00 and N=00042. The code must
	 * be at least as long as the picture or substring throws, and a letter that appears in two
	 * runs keeps the later piece.
	 */
	public void reConvertCustcode(String custcode) throws Exception {
		
		int idx = 0;
		Hashtable hash_format = CustUtility.getXMLTag("FORMAT", getFileXML(), 1);
		String custformat = (String) hash_format.get("formatCustcode");
		Vector v_custformat = getFormatField(custformat);
		for (int i = 0; i < v_custformat.size(); i++) {
			String strvec = String.valueOf(((String) v_custformat.get(i)).charAt(0));
			int curidx = idx;
			idx += ((String) v_custformat.get(i)).length();
			
			G_charHash.put(strvec, custcode.substring(curidx, idx));
		}
	}

	/**
	 * Returns one empty picture per accList entry, so each account part is just zeros at the A
	 * field width.
	 */
	public String[] mapPictueAccount(String _accList) {
		
		// Splits the same way as genAccount, so the array has one entry per accList entry.
		String[] pictures = new String[BeanUtility.split(_accList, "\\|").length];
		Arrays.fill(pictures, "");
		return pictures;
	}

	/**
	 * Builds accounts for a sample customer code and three account entries, then logs the
	 * resulting map.
	 */
	public static void main(String[] args) throws Exception {
		Trace.debug("main : ");
		CustGenRunning aGen = new CustGenRunning();
		Hashtable hParam = new Hashtable();
		Connection Conn = CustConnection.getConnection();
		
		hParam.put("accList", "7F|1H|1I");
		hParam.put("branch", "00");
		hParam.put("custtype", "1");
		hParam.put("runtype", "CT");
		Hashtable hGen = null;
		
		hGen = aGen.genOnlyAccount(Conn, "0180192", hParam);
		Trace.info((new StringBuffer()).append("* genAccount After=").append(hGen).toString());
		
		Conn.close();
		Conn = null;
	}
}
