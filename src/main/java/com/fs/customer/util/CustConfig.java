package com.fs.customer.util;

import com.fs.bean.util.BeanUtility;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Customer configuration read from APPDef.xml.
 */
public class CustConfig {
	/**
	 * cached, sorted keys of the page labels
	 */
	private static LinkedList listPageLb = null;
	
	/**
	 * store the account mapping (MAPCUSTACCT)<br>
	 * the first character of a value is the exchange market, the second the customer account
	 */
	private static Hashtable valfHt = new Hashtable();
	
	/**
	 * store the customer account labels (CUSTACCT)
	 */
	private static Hashtable lableHt = new Hashtable();
	
	/**
	 * store the page labels (PageLabel)
	 */
	private static Hashtable pageHt = new Hashtable();
	
	/**
	 * store the enabled blocks of each page (EnableBlock)
	 */
	private static Hashtable showHt = new Hashtable();
	
	/**
	 * store the disabled blocks (DisableBlock)
	 */
	private static Hashtable disHt = new Hashtable();
	
	/**
	 * store the exchange market names (XCHGMKT)
	 */
	private static Hashtable xmktHt = new Hashtable();
	
	private static Hashtable indextHt = new Hashtable();
	private static Hashtable validateflagtHt = new Hashtable();
	/**
	 * constructor
	 */
	public CustConfig(){
		init();
	}
	
	/**
	 * used to get the customer code xml
	 * @return the customer code xml String
	 */
	public static String getCustAcctXML(){
		// Builds one row per CUSTACCT label, in ascending key order. The SBL borrow and lend rows
		// from VALIDATEFLAG follow.
		Enumeration enuLable = lableHt.keys();
		LinkedList lst = new LinkedList();
		while (enuLable.hasMoreElements()) {
			lst.add(enuLable.nextElement());
		}
		// Counts the rows emitted. The first loop writes seq from the key's last character, not
		// from this counter. The SBL rows take their seq from this counter and continue after the
		// account rows.
		int rowid=1;
		// The sort is by string order. Only the last character of a key is used as the account
		// number, so keys must end in a single distinct digit or letter.
		Collections.sort(lst);
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < lst.size(); i++ ){
			String aKey = (String)lst.get(i);
			String aLable = (String)lableHt.get(aKey);
			String aNo = aKey.substring(aKey.length() - 1);
			String bKey = new StringBuffer("acct").append(aNo).toString();
			// The value must exist under "acct" plus that character and have at least two
			// characters. Otherwise the next lines throw.
			String bVal = (String)valfHt.get(bKey);
			// The first character is the exchange market and the second is the customer account.
			// For example, the value "SC" gives xmkt S and custacct C.
			String cKey = String.valueOf(bVal.charAt(0));
			String dKey = String.valueOf(bVal.charAt(1));
			sb.append(new StringBuffer("<row seq='").append(aNo).append("' xmkt='").append(cKey).append("'>").toString());
			sb.append(new StringBuffer("<xchgmkt>").append(cKey).append("</xchgmkt>").toString());
			sb.append(new StringBuffer("<custacct>").append(dKey).append("</custacct>").toString());
			sb.append(new StringBuffer("<acctlable>").append(aLable).append("</acctlable>").toString());
			sb.append("<appcreditline>0.00</appcreditline>");
			sb.append("<acctstatus></acctstatus>");
			sb.append("</row>");
			rowid++;
		}
		
		// AcctypeforSBLBorrow is a comma list of account types. Each type gets a row under market
		// "B", labelled "<market B name> on <account label>".
		if(validateflagtHt.get("AcctypeforSBLBorrow")!=null)
		{
			String sbl_B=(String)validateflagtHt.get("AcctypeforSBLBorrow");
			if(sbl_B!=null)
			{
				String[] arr_acct=BeanUtility.split(sbl_B,",");
				String xmkt="B";
				for (int i = 0; i < arr_acct.length; i++) {
					sb.append(new StringBuffer("<row seq='").append(rowid++).append("' xmkt='").append(xmkt).append("'>").toString());
					sb.append(new StringBuffer("<xchgmkt>").append(xmkt).append("</xchgmkt>").toString());
					sb.append(new StringBuffer("<custacct>").append(arr_acct[i]).append("</custacct>").toString());
					// The label is found in two steps. The account type goes through MAPINDEX (key
					// "val1" plus type) to an index, and that index goes to the CUSTACCT key
					// "custacct" plus index. A missing name or label appears as the text "null".
					String lkey=(String)indextHt.get(new StringBuffer("val1").append(arr_acct[i]).toString());
					String lval=(String)lableHt.get(new StringBuffer("custacct").append(lkey).toString());
					String aLable=new StringBuffer(String.valueOf((String)xmktHt.get(new StringBuffer("XCHGMKT").append(xmkt).toString()))).append(" on ").append(lval).toString();
					sb.append(new StringBuffer("<acctlable>").append(aLable).append("</acctlable>").toString());
					sb.append("<appcreditline>0.00</appcreditline>");
					sb.append("<acctstatus></acctstatus>");
					sb.append("</row>");
				}
			}
		}
		
		// The lend rows are the same as the borrow rows, but under market "L".
		if(validateflagtHt.get("AcctypeforSBLLend")!=null)
		{
			String sbl_L=(String)validateflagtHt.get("AcctypeforSBLLend");
			if(sbl_L!=null)
			{
				String[] arr_acct=BeanUtility.split(sbl_L,",");
				String xmkt="L";
				for (int i = 0; i < arr_acct.length; i++) {
					sb.append(new StringBuffer("<row seq='").append(rowid++).append("' xmkt='").append(xmkt).append("'>").toString());
					sb.append(new StringBuffer("<xchgmkt>").append(xmkt).append("</xchgmkt>").toString());
					sb.append(new StringBuffer("<custacct>").append(arr_acct[i]).append("</custacct>").toString());
					String lkey=(String)indextHt.get(new StringBuffer("val1").append(arr_acct[i]).toString());
					String lval=(String)lableHt.get(new StringBuffer("custacct").append(lkey).toString());
					String aLable=new StringBuffer(String.valueOf((String)xmktHt.get(new StringBuffer("XCHGMKT").append(xmkt).toString()))).append(" on ").append(lval).toString();
					sb.append(new StringBuffer("<acctlable>").append(aLable).append("</acctlable>").toString());
					sb.append("<appcreditline>0.00</appcreditline>");
					sb.append("<acctstatus></acctstatus>");
					sb.append("</row>");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * page access that should not to be displayed<br>
	 * example: some page column set as none
	 * @return like HOME,RETAIL, xxx
	 */
	public static String getDisableBlockAsList(){
		// Returns the raw comma list from DisableBlock/tbname, or "" when it is absent.
		String str = "";
		if( disHt.get("tbname") != null ){
			str = (String)disHt.get("tbname");
		}
		return str;
	}
	
	/**
	 * used to get customer credit init.
	 * @return the init Creditline, String.
	 */
	public static String getInitCustcredit(){
		// Emits one row per XCHGMKT entry, in key order. The market code is the key's last
		// character, seq counts from 1, and the credit line always starts at 0.00.
		Enumeration enuLable = xmktHt.keys();
		LinkedList lst = new LinkedList();
		while (enuLable.hasMoreElements()) {
			lst.add(enuLable.nextElement());
		}
		Collections.sort(lst);
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < lst.size(); i++ ){
			String aKey = (String)lst.get(i);
			String aXname = (String)xmktHt.get(aKey);
			String aXmkt = aKey.substring(aKey.length() - 1);
			sb.append(new StringBuffer("<row seq='").append(i+1).append("' xmkt='").append(aXmkt).append("'>").toString());
			sb.append(new StringBuffer("<xchgmkt>").append(aXmkt).append("</xchgmkt>").toString());
			sb.append(new StringBuffer("<xchgmktname>").append(aXname).append("</xchgmktname>").toString());
			sb.append("<appcreditline>0.00</appcreditline>");
			sb.append("</row>");
		}
		return sb.toString();
	}
	
	/**
	 * used to get the Page Label xml.
	 * @return pageLabel xml String
	 */
	public static String getPageNameXML(){
		// Rows follow the cached sorted PageLabel keys, and seq counts from 1.
		LinkedList lst = readPageAsList();
		LinkedList alllst = new LinkedList();
		for( int i = 0; i < lst.size(); i++ ){
			String aKey = (String)lst.get(i);
			String aTBName = (String)pageHt.get(aKey);
			alllst.add(aTBName);
		}
		
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < alllst.size(); i++ ){
			String aLable = (String)alllst.get(i);
			sb.append(new StringBuffer("<row seq='").append(i+1).append("'>").toString());
			sb.append(new StringBuffer("<pagelabel>").append(aLable).append("</pagelabel>").toString());
			sb.append("</row>");
		}
		return sb.toString();
		
	}
	
	/**
	 * page access that should be displayed <br> 
	 * example: some page column set as all
	 * @return like HOME,RETAIL, xxx
	 */
	public static String getTBNameAsList(){
		// Every PageLabel key must also exist in EnableBlock, because a null value makes
		// StringTokenizer throw.
		LinkedList dlst = readDisPageAsList();
		LinkedList lst = readPageAsList();
		LinkedList alllst = new LinkedList();
		for( int i = 0; i < lst.size(); i++ ){
			String aKey = (String)lst.get(i);
			String aTBName = (String)showHt.get(aKey);
			StringTokenizer st = new StringTokenizer(aTBName,",");
			while( st.hasMoreTokens() ){
				alllst.add(st.nextToken());
			}
		}
		// The disabled blocks are appended after the enabled ones.
		alllst.addAll(dlst);
		// The result is in List.toString form, for example "[HOME, RETAIL]", not a bare comma
		// list.
		return alllst.toString();
	}
	
	/**
	 * init method.<br>
	 * read xml file to get the configuration information        
	 */
	private void init(){
		System.out.println(" CustConfig.init ");
		// The page label keys are sorted again from the labels read here.
		listPageLb = null;
		indextHt = CustUtility.getXMLTag("MAPINDEX","APPDef.xml", 1);
 		// Drops the "name" and "row" entries so that only data keys remain for the key
 		// enumerations and lookups above.
 		indextHt.remove("name");
		indextHt.remove("row");	
		valfHt = CustUtility.getXMLTag("MAPCUSTACCT","APPDef.xml", 1);
		valfHt.remove("name");
		valfHt.remove("row");
		lableHt = CustUtility.getXMLTag("CUSTACCT","APPDef.xml", 1);
		lableHt.remove("name");
		lableHt.remove("row");
		pageHt = CustUtility.getXMLTag("PageLabel","APPDef.xml", 1);
		pageHt.remove("name");
		pageHt.remove("row");
		showHt = CustUtility.getXMLTag("EnableBlock","APPDef.xml", 1);
		showHt.remove("name");
		showHt.remove("row");
		disHt = CustUtility.getXMLTag("DisableBlock","APPDef.xml", 1);
		disHt.remove("name");
		disHt.remove("row");
		xmktHt = CustUtility.getXMLTag("XCHGMKT","APPDef.xml", 1);
		xmktHt.remove("name");
		xmktHt.remove("row");
		validateflagtHt = CustUtility.getXMLTag("VALIDATEFLAG","APPDef.xml", 1);
		validateflagtHt.remove("name");
		validateflagtHt.remove("row");
	}
	
	public static void main(String[] arg){
		new CustConfig();
		String initCustacctXML = getCustAcctXML();
		System.out.println(initCustacctXML);		
	}

	/**
	 * read the blocks that should be disabled. <br>
	 * @return LinkedList the blocks which should be disabled
	 */
	public static LinkedList readDisPageAsList(){
		String str = "";
		if( disHt.get("tbname") != null ){
			str = (String)disHt.get("tbname");
		}
		LinkedList lst = new LinkedList();
		// An empty or absent tbname gives an empty list.
		StringTokenizer st = new StringTokenizer(str, ",");
		while( st.hasMoreTokens() ){
			String atok = st.nextToken();
			lst.add(atok);
		}
		return lst;
	}
	
	/**
	 * read the blocks that should be enabled
	 * defined with <label> <code>TAG="PageLabel" </code></label> in xml, and sorted by label  
	 * @return LinkedList the blocks which should be enabled
	 */
	public static LinkedList readPageAsList(){
		// The list is cached on first use and cleared by each construction, which reloads the
		// labels. A LinkedList never equals "", so only the null check matters.
		if( listPageLb != null && !listPageLb.equals("") ){
			return listPageLb;
		}else{
			Enumeration enuLable = pageHt.keys();
			LinkedList lst = new LinkedList();
			while (enuLable.hasMoreElements()) {
				lst.add(enuLable.nextElement());
			}
			Collections.sort(lst);
			listPageLb = lst;
			return lst;
		}
	}

}
