/*
 * Provides static helpers for string padding and replacement, date formatting, parsing and expiry
 * arithmetic, and decimal rounding, plus lookups in XML files read from a configurable directory.
 * DOMReader parses each XML file or string into a Vector of Hashtables. In each Hashtable the
 * "name" entry identifies a row, and the other entries, apart from "row", hold comma-separated
 * value sets. The getTagByValue family finds a row with getElementByRow and searches those sets.
 * Shared static state is the directory and default file name, the last formatDecimal result, and a
 * cache of parsed files. isXMLEqual compares two XML strings as sorted lists of row values.
 */
package com.fs.customer.util;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dom.DOMReader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for strings, dates, decimals and XML lookups. All state is static and shared by
 * every caller; the parsed-file cache of getElementByRow is filled under the class lock.
 */
public class CustUtility {

	/**
	 * Built once when the class loads, from the global PATH variable with "xml" and a separator on
	 * each side, for example "/app/xml/" on Unix. Every file lookup appends a bare file name to
	 * it, so a value given to setXMLPath must end with a separator.
	 */
	private static String xml_path 		= GlobalVariable.getVariable("PATH") 
											+ System.getProperty("file.separator")
											+ "xml" + System.getProperty("file.separator");
	/**
	 * Default file for the overloads that take no file name; setXMLFilename changes it for every
	 * caller.
	 */
	private static String xmlfile 					= "errorcode.xml";
	public static final int STRING 			= 0;
	private static int atype 				= STRING;
	/**
	 * Holds the text of the last formatDecimal call from any thread; getFormat returns "" until
	 * the first call.
	 */
	private static StringBuffer Format1 		= new StringBuffer();
	/**
	 * Cache for getElementByRow, keyed by file name joined with depth (for example
	 * "errorcode.xml1"), holding the parsed Vector of row Hashtables.
	 */
	private static HashMap hmap			= new HashMap();

	/**
	 * Replaces only the first occurrence, so replaceStr("a","b","aXa") gives "bXa". Any null
	 * argument gives "". An empty oldStr is found at index 0, so newStr is prepended.
	 */
	public static String replaceStr( String oldStr, String newStr, String inString){
		if(oldStr == null || newStr == null || inString == null){
			return "";
		}
		int start = inString.indexOf(oldStr);
		if (start == -1){
			return inString;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(inString.substring(0, start));
		sb.append(newStr);
		sb.append(inString.substring(start+oldStr.length()));
		return sb.toString();
	}
	
	/**
	 * Positions are 1-based and inclusive. The string is first padded with spaces, or cut, to
	 * length last, so the end never falls past the text: subStr("abc",2,5) pads to "abc  " and
	 * returns "bc  ". A null str yields spaces. first must lie between 1 and last+1.
	 */
	public static String subStr(String str, int first, int last){
	  	String result = CustUtility.fillStr(str,' ',1,last);
	  	return result.substring(first-1,last);
	}
	
	/**
	 * Parses an XML string with DOMReader down to the given depth. It gives null for null input.
	 * If parsing throws, the trace is printed and the fresh empty Vector is returned.
	 */
	public static Vector getXMLStreamVector(String strXML , int depth){
		if(strXML==null || strXML=="") return null;

		Vector xml_Vector = new Vector();		
		try{
			
		 	DOMReader xml_Reader = new DOMReader();
		 	xml_Reader.setDepth(depth);
			xml_Vector = xml_Reader.loadXML(strXML);
			
		}catch(Exception e){e.printStackTrace();}
		return xml_Vector;
	}
	
 	/**
 	 * Returns the first parsed element whose "name" equals att_Name, ignoring case. An empty
 	 * Hashtable means no match or a failed parse.
 	 */
 	public static Hashtable getXMLStream(String att_Name ,String strXML,int depth){
		Vector xml_Vector = getXMLStreamVector(strXML,depth);
		String xml_attName ="";
		Hashtable att_Hash = new Hashtable();
		if(xml_Vector != null){
			if(xml_Vector.size() > 0){
				for(int i=0;i < xml_Vector.size();i++){
					if(((Hashtable)xml_Vector.elementAt(i)).get("name")!=null){
						xml_attName = ((Hashtable)xml_Vector.elementAt(i)).get("name").toString();
						if(xml_attName.equalsIgnoreCase(att_Name)){
							att_Hash = (Hashtable)xml_Vector.elementAt(i);
							break;
						}
					}
				}
			}
		}
		return att_Hash;
	}	
	
	// Rewrites ="" comparisons after a WHERE clause into "is null".
	public String convertQuoteToNull(String sqlStmt){
		int a=0;
		String str2 = "";
		
		// Collapses all whitespace to single spaces and lowercases the keywords "select" and
		// "where", so the lastIndexOf calls below can find them.
		StringTokenizer st = new StringTokenizer(sqlStmt);
		while(st.hasMoreTokens()){
			String splited = st.nextToken();
			if(splited.equalsIgnoreCase("select") || splited.equalsIgnoreCase("where"))
				str2 = str2.trim().concat(" ").concat(splited.toLowerCase());
			else
				 str2 = str2.trim().concat(" ").concat(splited);
			
		}
		sqlStmt ="";
		// Each '' pair is cut out and the text before it appended. If that text ends in "=" and
		// the last "where" comes after the last "select", the "=" becomes "is". "null" is appended
		// either way. Example: "SELECT a FROM t WHERE b = ''" becomes "select a FROM t where b is
		// null" with one trailing space.
		while((a=str2.indexOf("''"))>0){
			sqlStmt = sqlStmt.trim().concat(" ").concat(str2.substring(0,a));
			sqlStmt = sqlStmt.trim();
			if(sqlStmt.charAt(sqlStmt.length()-1) == '='){
				int wherePos = sqlStmt.lastIndexOf("where"); int selectPos = sqlStmt.lastIndexOf("select");
				if(wherePos > selectPos){
					sqlStmt = sqlStmt.substring(0,sqlStmt.length()-1);
					sqlStmt = sqlStmt.trim().concat(" is");
				}
			}
			str2 = str2.substring(a+2).trim();
			sqlStmt = sqlStmt.trim().concat(" null");
		}
		sqlStmt = sqlStmt.trim().concat(" ").concat(str2);
		return sqlStmt;
	}

	/**
	 * Both overloads return "" for a null date and use a new formatter on each call, so no
	 * formatter is shared between threads.
	 */
	public static String dateToStr(Date param, String pic) {
		return formatDateTime(param, pic);
	}

	public static String dateToStr(java.util.Date param, String pic) {
		return formatDateTime(param, pic);
	}

	/**
	 * flag 1 pads on the right and any other value pads on the left. Text longer than len keeps
	 * its first len characters. null counts as "". Examples: fillStr("7",'0',0,3) gives "007", and
	 * fillStr("abcd",' ',1,2) gives "ab".
	 */
	public static String fillStr(String str, char ch, int flag, int len) {
		String result =""; 
		if(str == null) 
		  result = "";
		else
		  result = str;
		if (result.length() >= len) {
			return result.substring(0, len);
		}
		while (result.length() < len) {
				if (flag == 1) {
				  result = result + ch;
				} else {
				  result = ch + result;
				}
			}
		return (result);
	}

	// Returns the first Thai consonant in the string, or "" if there is none.
	public static String FindFirstChar (String Str)
	{
		if (Str.equals(""))
			return ("");

		int index;
		int len = Str.length();

		for (index=0; index<len; index++)
		{
			Trace.debug("ch[" + index + "] : " + (int)Str.charAt(index));
			if (Str.charAt(index)>= '\u0e01' && Str.charAt(index)<= '\u0e2e')
				return (Str.charAt(index) + "");
		}
		return ("");
	}

	/**
	 * java.sql Date, Time and Timestamp all extend java.util.Date, so the first instanceof test
	 * covers each listed type. Any other non-null object gives "".
	 */
	private static String formatDateTime(Object pdate, String pic) {
		if (pdate != null) {
			if ((pdate instanceof java.util.Date)
				|| (pdate instanceof Date)
				|| (pdate instanceof Time)
				|| (pdate instanceof Timestamp)) {
				SimpleDateFormat dformat = new SimpleDateFormat(pic);
				Calendar calendar = Calendar.getInstance();
				dformat.setTimeZone(calendar.getTimeZone());
				return dformat.format(pdate);
			}
		}
		return "";
	}

	/**
	 * A null picture returns "" and leaves Format1 untouched. The scale counts the characters
	 * after the first ".", so "#,##0.00" gives 2.
	 */
	public static String formatDecimal(double value, String picture) {
		if (picture == null)
			return "";
		int index = picture.indexOf(".");
		int scale = 0;
		if (index >= 0) {
			scale = ((picture.substring(index + 1)).length());
		}
		// Taken from the value's decimal text, so 1.005 is not first read as 1.00499...
		BigDecimal a = BigDecimal.valueOf(value);
		// Dividing by one fixes the scale to the number of digits after the "." in the picture,
		// rounded half up. For example, 2.345 with picture "0.00" gets scale 2 and becomes 2.35.
		// With no "." the scale is 0, so 2.5 with picture "0" becomes 3.
		BigDecimal b = a.divide(BigDecimal.ONE, scale, BigDecimal.ROUND_HALF_UP);
		DecimalFormat form = new DecimalFormat(picture);
		// The result is also left in the shared Format1 buffer for getFormat, but is returned from
		// this call's own copy.
		String result = form.format(b.doubleValue());
		CustUtility.setFormat(result);
		return result;
	}

	/**
	 * The value is turned into a double before rounding, so digits beyond double precision are
	 * dropped. A null value throws.
	 */
	public static String formatDecimal(BigDecimal value, String picture) {
		return formatDecimal(value.doubleValue(), picture);
	}
	
	/**
	 * Removes every ' ' character anywhere in the text, but not tabs or other whitespace: "a b  c"
	 * becomes "abc".
	 */
	public static String getAllTrim(String Str){
		StringBuffer rs = new StringBuffer("");
		int index;
		int len = Str.length();
		for( index=0; index<len; index++ ){
		  if (Str.charAt(index) != ' '){
			rs.append(Str.charAt(index));
		  }
		}
		return rs.toString();
	}

	public static java.util.Date getCurrentDate() {
		java.util.Date result = new java.util.Date();
		return result;
	}

	public static String getFormat() {
		return Format1.toString();
	}


	/**
	 * Parses strXML at depth 1 and finds the element named att_Name. It returns the entry key,
	 * other than "row" and "name", whose value list holds value exactly. The loop does not stop,
	 * so with several matches the last key enumerated wins. No match gives "".
	 */
	public static String getXMLGroup(String value,String att_Name ,String strXML){

		Hashtable hash = getXMLStream(att_Name,strXML,1);
		String group = "";
			
			// The two Enumerations are advanced together, pairing each key with the value in the
			// same position.
			Enumeration ekey = hash.keys(); 
			Enumeration evalue = hash.elements();
			

			while ( ekey.hasMoreElements() )
			{
				String ind = (String)ekey.nextElement();
				String val = (String)evalue.nextElement();
				if ( !ind.equals("row") && !ind.equals("name") )
				{
					StringTokenizer st = new StringTokenizer(val);
					while ( st.hasMoreTokens() )
					{
						// nextToken(",") switches the delimiter to a comma, so spaces stay inside
						// tokens: in "A, B" the second token is " B", which does not equal "B".
						if ( value.equals(st.nextToken(",")) ) 
							group = ind;
					}
				}
			}
			return group;
	}
	
	public static Hashtable getXMLTag(String att_Name)
	{
		return getXMLTag(att_Name,xmlfile,1);
	}
	
	
	public static Hashtable getXMLTag(String att_Name,String filename)
	{
		return getXMLTag(att_Name,filename,1);
	}
	
	
	/**
	 * Reads and parses the file through getXMLVector on every call, with no cache. The result is
	 * the first element whose "name" matches ignoring case, or an empty Hashtable.
	 */
	public static Hashtable getXMLTag(String att_Name,String filename,int depth){
		Vector xml_Vector = getXMLVector(filename,depth);
		String xml_attName ="";
		Hashtable att_Hash = new Hashtable();
		if(xml_Vector != null){
			if(xml_Vector.size() > 0){
				for(int i=0;i < xml_Vector.size();i++){
					if(((Hashtable)xml_Vector.elementAt(i)).get("name")!=null){
						xml_attName = ((Hashtable)xml_Vector.elementAt(i)).get("name").toString();
						if(xml_attName.equalsIgnoreCase(att_Name)){
							att_Hash = (Hashtable)xml_Vector.elementAt(i);
							break;
						}
					}
				}
			}
		}
		return att_Hash;
	}	
	
	public static String getXMLValue(String name,String att_Name)
	{
		return getXMLValue(name,att_Name,xmlfile);
	}
	
	
	/**
	 * After loading, the reader is searched for elements tagged with the upper-cased att_Name. The
	 * first one whose "name" matches, ignoring case, supplies its "value" entry, which is null if
	 * the element has none. Any exception, such as a missing file, gives "".
	 */
	public static String getXMLValue(String name,String att_Name,String filename)
	{
		try{
			
			
			FileInputStream file = new FileInputStream(xml_path + filename);
			DOMReader dom = new DOMReader(1);
			Vector vec = dom.loadXML(file);
			file.close();
			vec = dom.getElementsByTagName(att_Name.toUpperCase(),1);
			int cnt = vec.size();
			for ( int i =0 ; i < cnt ; i++ )
			{
				Hashtable ht = (Hashtable)vec.elementAt(i);
				String str = (String)ht.get("name");
				if (  str != null )
					if ( str.toUpperCase().equals(name.toUpperCase()) ) 
					{
						String val = (String)ht.get("value");
						return val;
					}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();

		}
		return "";
	}
	

	public static Vector getXMLVector()
	{
		return getXMLVector(xmlfile,1);
	}


	/**
	 * Returns null for a null file name, and an empty Vector if reading or parsing fails. The
	 * reader writes any output through a UTF-8 PrintWriter on System.out that flushes
	 * automatically.
	 */
	public static Vector getXMLVector(String filename,int depth){
		if(filename==null || filename=="") return null;
		Vector xml_Vector = new Vector();		
		try{
			
			OutputStreamWriter outWriter =  new OutputStreamWriter(System.out,"UTF-8");
		 	PrintWriter xPrint = new PrintWriter(outWriter, true); 
		 	DOMReader xml_Reader = new DOMReader(xPrint);
			
			// The stream is closed once read; the writer wraps System.out and stays open.
			FileInputStream fin = new FileInputStream(xml_path + filename);
			DataInputStream din = new DataInputStream(new BufferedInputStream(fin));
			
			
			xml_Reader.setDepth(depth);
			xml_Vector = xml_Reader.loadXML(din);
			din.close();
			
		}catch(Exception e){e.printStackTrace();}
		return xml_Vector;
	}
	
	/**
	 * Subtracts days times 86,400,000 ms. The 24L forces long arithmetic, so large day counts do
	 * not overflow int. Negative days move forward. null gives null.
	 */
	public static Date minus(Date param, int days){
		Date resultDate = null;
		if( param != null){
			resultDate = new Date(param.getTime() - days * 24L * 3600 * 1000);
		}
		return resultDate;
	}
	
	/**
	 * Rebuilds the date as dd/MM with the year plus one, parses it, then steps back one day. Day
	 * 15, month 06 gives day 14, month 06 of the next year. A 29 February input becomes 1 March
	 * under lenient parsing, then 28 February. A null date formats to "" and the substring throws.
	 */
	public static Date prepareDateForExpire(java.util.Date date){
		String applyDate = CustUtility.dateToStr(date,"yyyy-MM-dd");
		String yearOfApply = applyDate.substring(0,4);
		String dayMoApp = applyDate.substring(8,10)+"/"+applyDate.substring(5,7)+"/";
		int year = Integer.parseInt(yearOfApply)+1;
		String expireDate = dayMoApp + String.valueOf(year);
		Date eDate = CustUtility.strToDate(expireDate,"dd/MM/yyyy");
		eDate = CustUtility.minus(eDate,1);
		return eDate;
	}
	
	/**
	 * Same steps with a chosen year offset: yearAdd 1 matches the one-argument version, and 0
	 * gives the day before the input date.
	 */
	public static Date prepareDateForExpire(java.util.Date date,int yearAdd){
		String applyDate = CustUtility.dateToStr(date,"yyyy-MM-dd");
		String yearOfApply = applyDate.substring(0,4);
		String dayMoApp = applyDate.substring(8,10)+"/"+applyDate.substring(5,7)+"/";
		int year = Integer.parseInt(yearOfApply)+yearAdd;
		String expireDate = dayMoApp + String.valueOf(year);
		Date eDate = CustUtility.strToDate(expireDate,"dd/MM/yyyy");
		eDate = CustUtility.minus(eDate,1);
		return eDate;
	}
	
	/**
	 * Stores a new buffer instead of editing the old one, stores null as "", and resets atype to
	 * STRING.
	 */
	public static void setFormat(String Format) {
		setType(CustUtility.STRING);
		if(Format == null) Format = "";
		Format1 = new StringBuffer(Format);
	}

	public static void setType(int type) {
		atype = type;
	}


	

	/**
	 * null or "" gives null. Parsing starts at position 0 and does not need the whole text to
	 * match, so characters after the pattern are ignored. Only NumberFormatException is caught.
	 */
	public static Date strToDate(String strDate, String strFormat) {
		if (strDate == null ||( strDate!=null && strDate.equals(""))) 
			return null;
		Date result = null;
		try	{
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dformat = new SimpleDateFormat(strFormat);
			dformat.setTimeZone(calendar.getTimeZone());
			// A parse failure returns null rather than throwing, and the result stays null.
			java.util.Date pdate = dformat.parse(strDate, new ParsePosition(0));
			if (pdate != null)
				result = new Date(pdate.getTime());
		}	catch (NumberFormatException e) {}
		return result;
	}
	
	/**
	 * Reads <site>_URL and takes the text after its first "=" as the server. A non-empty
	 * <site>_CROSSDB replaces that server. The database name is the text after the last "/" before
	 * the URL's last ":". For example, "a:b//h/sales:9=srv1" gives "sales@srv1:". The _URL
	 * variable must be set.
	 */
	public static String getDomainDB( String strSite ){
		if (strSite==null || (strSite!=null && strSite.equals("")) ) return "";
		
		String url = (String)GlobalVariable.getVariable(strSite+"_URL");
		String online = url.substring(url.indexOf("=")+1);

		String cross = (String)GlobalVariable.getVariable(strSite+"_CROSSDB");
		if( (cross!=null && !cross.equals("")) )
			online = cross;
		String temp = url.substring(url.indexOf("/"),url.lastIndexOf(":"));
		String dbname = temp.substring(temp.lastIndexOf("/")+1);
			
		String strConn =  dbname + "@" + online + ":" ;
		
		return strConn;		
	}

	
	public static synchronized Hashtable getElementByRow(String filename,String rowname,int depth) {

		Hashtable hash = new Hashtable();
		Vector vect = new Vector();

		// parsed files are cached per file name and depth; a file that gave no rows is read again
		if ( hmap != null && hmap.containsKey(filename+depth) ) 
			vect = (Vector)hmap.get(filename+depth);
		else
		{
			// The cached Hashtables themselves are returned to callers without copying, so changes
			// to a returned row are seen by later lookups of that file.
			vect = openFile(filename,depth);
			if (vect.size() > 0)
				hmap.put(filename+depth,vect);
		}

		String attname = "";
		if (vect != null)
		{ 
			if ( vect.size() > 0 )
			{
				for ( int i = 0 ; i < vect.size() ; i++)
				{
					if ( ((Hashtable)vect.elementAt(i)).get("name") != null )
					{
						attname = ((Hashtable)vect.elementAt(i)).get("name").toString();
						if ( rowname.equalsIgnoreCase(attname) )
						{
							hash = (Hashtable)vect.elementAt(i);
							break;
						}
					}
				}
			}
		}
		return hash;
	}


	/**
	 * Uses the default file at depth 1, sharing the cache with the other overloads.
	 */
	public static Hashtable getElementByRow(String rowname) {
		return getElementByRow(getXMLFilename(),rowname,1);
	}


	public static Hashtable getElementByRow(String filename,String rowname) {
		return getElementByRow(filename,rowname,1);
	}


	public static String getXMLFilename() {
		return xmlfile;
	}

	public static String getXMLPath() {
		return xml_path;
	}
	
	/**
	 * Returns true when value appears in any value set of the row in the default file. "row" and
	 * "name" are skipped.
	 */
	public static boolean getTagByValue2(String rowname,String value) {
		Hashtable row = getElementByRow(getXMLFilename(),rowname);

		Trace.debug("row "  + row);
		
			Enumeration ekey = row.keys(); 
			Enumeration evalue = row.elements();
			
			while ( ekey.hasMoreElements() )
			{
				String ind = (String)ekey.nextElement();
				String dataset = (String)evalue.nextElement();
				if ( !ind.equals("row") && !ind.equals("name") )
				{
					if ( inset(value,dataset)) 
						return true;
				}
			}
			return false;
		
	}
	/**
	 * Returns true when val equals one of the comma-separated items of str exactly, with case
	 * kept. No trimming is done here. A null for either argument gives false.
	 */
	public static boolean inset(String val,String str)
	{
		if ( val == null ) 
			return false;

		if ( str == null )
			return false;

		String[] set = BeanUtility.split(str,",");
		for ( int i = 0; i < set.length; i++ )
		{
			if ( set[i].equals(val) ) 
				return true;
		}
		return false;
	}

	/**
	 * Prints the trace on any failure and returns an empty Vector, which getElementByRow does not
	 * cache. It logs how many milliseconds the read took.
	 */
	public static Vector openFile(String filename,int depth) {

		Vector vect 	= new Vector();
		long t1 = System.currentTimeMillis();

		try
		{
			
			
			OutputStreamWriter outWriter =  new OutputStreamWriter(System.out,"UTF-8");

		 	PrintWriter xPrint = new PrintWriter(outWriter, true); 
		 	DOMReader xml_Reader = new DOMReader(xPrint);
			
			Trace.debug("  xml_path="+xml_path);
			Trace.debug("  filename="+filename);
			FileInputStream fin = new FileInputStream(xml_path + filename);
			DataInputStream din = new DataInputStream(new BufferedInputStream(fin));
			
			
			xml_Reader.setDepth(depth);
			vect = xml_Reader.loadXML(din);
			din.close();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		long t2 = System.currentTimeMillis();
		Trace.debug(" *OpenFile : "+filename+" "+(t2-t1)+" ms.");
		
		return vect;
	}

	public static void setXMLFilename(String newXmlfilename) {
		xmlfile = newXmlfilename;
	}

	/**
	 * hmap keys hold no directory, so files cached before a path change keep their earlier
	 * contents.
	 */
	public static void setXMLPath(String newXmlPath) {
		xml_path = newXmlPath;
	}

	/**
	 * Returns the first key, in Hashtable enumeration order, whose value set holds value, or "" if
	 * none does.
	 */
	public static String getTagByValue(String filename,String rowname,String value) {
		Hashtable row = getElementByRow(filename,rowname);

		Trace.debug("row "  + row);
		
			Enumeration ekey = row.keys(); 
			Enumeration evalue = row.elements();
			
			while ( ekey.hasMoreElements() )
			{
				String ind = (String)ekey.nextElement();
				String dataset = (String)evalue.nextElement();
				if ( !ind.equals("row") && !ind.equals("name") )
				{
					if ( inset(value,dataset)) 
						return ind;
				}
			}
			return "";
		
	}
	/**
	 * Same search as the three-argument version, against the default file.
	 */
	public static String getTagByValue(String rowname,String value) {
		Hashtable row = getElementByRow(getXMLFilename(),rowname);

		Trace.debug("row "  + row);
		
			Enumeration ekey = row.keys(); 
			Enumeration evalue = row.elements();
			
			while ( ekey.hasMoreElements() )
			{
				String ind = (String)ekey.nextElement();
				String dataset = (String)evalue.nextElement();
				if ( !ind.equals("row") && !ind.equals("name") )
				{
					if ( inset(value,dataset)) 
						return ind;
				}
			}
			return "";
		
	}
	
	/**
	 * Collects every matching key, each mapped to itself, and gives an empty Hashtable when none
	 * match.
	 */
	public static Hashtable getTagByValue1(String rowname,String value) {
		Hashtable row = getElementByRow(getXMLFilename(),rowname);
		
		Trace.debug("row "  + row);
		Hashtable hash = new Hashtable();
		Enumeration ekey = row.keys(); 
		Enumeration evalue = row.elements();
			
		while ( ekey.hasMoreElements() )
		{
			String ind = (String)ekey.nextElement();
			String dataset = (String)evalue.nextElement();
			if ( !ind.equals("row") && !ind.equals("name") )
			{
				if ( inset(value,dataset)) 
						hash.put(ind,ind);
			}
		}
		return hash;
		
	}
	
	/**
	 * Trims first, then lowercases only ASCII A–Z (codes 65–90), so " AbÇ " becomes "abÇ"; Thai
	 * and accented letters stay unchanged.
	 */
	public static String Lower(String _value)
	{
		String tresult = "";
		_value = _value.trim();
		char[] dchar = _value.toCharArray();
		for ( int i = 0 ; i < dchar.length  ; i++)
		{
			int ascii_data = dchar[i];
			if ( ascii_data >=  65 && ascii_data <= 90 ) 
				dchar[i] = Character.toLowerCase(dchar[i]);
		tresult += dchar[i];
		}
		return tresult;
			
	}
	
	/**
	 * Trims first, then uppercases only ASCII a–z (codes 97–122), leaving all other characters as
	 * they are.
	 */
	public static String Upper(String _value)
	{
		String tresult = "";
		_value = _value.trim();
		char[] dchar = _value.toCharArray();
		for ( int i = 0 ; i < dchar.length  ; i++)
		{
			int ascii_data = dchar[i];
			if ( ascii_data >=  97 && ascii_data <= 122 ) 
				dchar[i] = Character.toUpperCase(dchar[i]);
		tresult += dchar[i];
		}
		return tresult;
			
	}

	/**
	 * Compares every key of the first parsed element.
	 */
	public static boolean isXMLEqual(String xml1,String xml2) {
		return isXMLEqual(xml1,xml2,null);
		
	}

	
	// sKey: comma separated keys to compare; a leading "!" lists keys to ignore instead; null or empty compares all keys.
	public static boolean isXMLEqual(String xml1,String xml2,String sKey) {
		Trace.debug("CustUtility.isXMLEqual=");
		Trace.debug("sKey="+sKey);
	
		boolean isEqual = true;
		
		// Only the exact declaration text <?xml version="1.0"?> is rewritten to declare
		// windows-874. Other declarations are kept as given. Input without a declaration is
		// wrapped in <root> with that declaration added.
		if(xml1.indexOf("?xml version")>-1)
			xml1 = replaceStr("<?xml version=\"1.0\"?>","<?xml version=\"1.0\" encoding=\"windows-874\" ?>",xml1);
		else			
			xml1 = "<?xml version=\"1.0\" encoding=\"windows-874\" ?>"+"<root>"+xml1+"</root>";
		
		if(xml2.indexOf("?xml version")>-1)
			xml2 = replaceStr("<?xml version=\"1.0\"?>","<?xml version=\"1.0\" encoding=\"windows-874\" ?>",xml2);
		else
			xml2 = "<?xml version=\"1.0\" encoding=\"windows-874\" ?>"+"<root>"+xml2+"</root>";

		Trace.debug("xml1="+xml1);
		Trace.debug("xml2="+xml2);
		Vector newvalue1 = new Vector();
		Vector newvalue2 = new Vector();
		
		Vector vect1 = getXMLStreamVector(xml1 , 1);
		Vector vect2 = getXMLStreamVector(xml2 , 1);
		
		// The key list comes from the first element of xml1, or of xml2 when xml1 has none. If
		// both are empty, the documents count as equal.
		Hashtable hashAllKey = null;
		if (vect1 !=null && vect1.size() > 0)
		{
			hashAllKey = (Hashtable) vect1.elementAt(0);
		}	
        else if (vect2 != null && vect2.size() > 0)
        {
			hashAllKey = (Hashtable) vect2.elementAt(0);
        }
		else			
            return true;

		Trace.debug("hashAllKey="+hashAllKey);
		String[] keylist = null;

		
        if (sKey == null || sKey.length() == 0)
        {
			Trace.debug("Case undefine key");
            Set allKey = hashAllKey.keySet();
            Trace.debug("allKey="+allKey);
            // Set.toString gives "[a, b]"; dropping the brackets leaves "a, b", and the keys are
            // trimmed later when read.
            sKey = allKey.toString();
			sKey = sKey.substring( 1 ,sKey.length()-1) ;
			
		}
        else if ( sKey.substring(0,1).equals("!") )
        {
			Trace.debug("Case define ignore-key");     
            String rKey = sKey.substring( 1 ) ;
            String[] rkeylist = BeanUtility.split(rKey,",");
            
            // keySet is a live view, so each remove also deletes that entry from the first parsed
            // element.
            Set allKey = hashAllKey.keySet();
            Trace.debug("allKey="+allKey);

            for ( int r=0; r<rkeylist.length; r++ )
            {
	            if ( allKey.contains(rkeylist[r]) )
                {
                    allKey.remove(rkeylist[r]);
                }    
            }

            Trace.debug("remain Key="+allKey);
            sKey = allKey.toString();
			sKey = sKey.substring( 1 ,sKey.length()-1) ;
		}
        else
        {
			Trace.debug("Case define key");     
        }

        keylist = BeanUtility.split(sKey,",");

        Trace.debug("sKey="+sKey);
		
		for (int p=0; p<keylist.length; p++)
		{
			Trace.debug("keylist="+keylist[p]);		
		}

		// Each element becomes the values of the listed keys joined with no separator. A missing
		// key adds "null".
		for (int i=0;i<vect1.size();i++)
		{
			Hashtable hash = (Hashtable)vect1.elementAt(i);			
			StringBuffer value = new StringBuffer();		
			for (int y=0;y<keylist.length;y++)
			{		
				String aKey = keylist[y].trim();				
				value.append((String)hash.get(aKey));		
			}

			newvalue1.add(value.toString());
		}
				
		for (int i=0;i<vect2.size();i++)
		{
			Hashtable hash = (Hashtable)vect2.elementAt(i);			
			StringBuffer value = new StringBuffer();		
			for (int y=0;y<keylist.length;y++)
			{		
				String aKey = keylist[y].trim();				
				value.append((String)hash.get(aKey));		
			}

			newvalue2.add(value.toString());
		}
																
		// Sorting makes row order irrelevant, so equal rows in a different order still compare
		// equal.
		Collections.sort(newvalue1);
		Collections.sort(newvalue2);
		Object obj1,obj2;
		
		Trace.debug("newvalue1="+newvalue1);
		Trace.debug("newvalue2="+newvalue2);
		
		// Lists of different length are unequal. Otherwise every sorted string must match.
		if ( newvalue1.size() == newvalue2.size() )
		{
			for ( int k=0; k<newvalue1.size(); k++ )
			{
				obj1 = newvalue1.get(k);
				obj2 = newvalue2.get(k);
				
				if ( !obj1.equals(obj2) )
				{
					isEqual = false;
					break;
				}
			}
		}
		else
		{
			isEqual = false;
		}
		
		
		return isEqual;
	}

	
	/**
	 * Splits on commas, drops blank items, trims and single-quotes the rest, and removes
	 * duplicates through the HashSet. The output follows HashSet order, not input order:
	 * ",0036,1555" gives "'0036', '1555'" in some order.
	 */
	public static String getStringQuote( String source )
	{
		if( source==null || source.trim().length()==0 )
			return "";
		String sData;
		
		HashSet hSet = new HashSet();
		StringTokenizer token = new StringTokenizer(source,",");
		while(token.hasMoreTokens()) {
			String item = token.nextToken();

			if( item.trim().length()>0 )
			{
				hSet.add( "'"+ item.trim()+"'");
			}
		}
		sData = removeBracket(hSet);
				
		return sData;
	}
	/**
	 * Strips the square brackets that toString puts around the items, leaving them joined by ", ".
	 * null gives "".
	 */
	public static String removeBracket( Collection hSet )
	{
		if( hSet==null  )
			return "";
		String sData = hSet.toString();
		sData = BeanUtility.replaceAll(sData,"\\[","");
		sData = BeanUtility.replaceAll(sData,"]","");
		
		return sData;
	}
	public static String removeBracket( String sData )
	{
		if( sData==null  )
			return "";
		
		sData = BeanUtility.replaceAll(sData,"\\[","");
		sData = BeanUtility.replaceAll(sData,"]","");
		
		return sData;
	}
	
	public static void main( String [] arg )
	{
		String xml 	 	= "<?xml version=\"1.0\" encoding=\"windows-874\" ?>";
		String xmlfile1 = xml+"<root><row id=\"1\"><userid>usr01</userid><userename>USERONE</userename><divcode>MKT</divcode></row><row id=\"2\"><userid>usr02</userid><userename>USERTWO</userename><divcode>MKT</divcode></row></root>";
		String xmlfile2 = xml+"<root><row id=\"1\"><userid>usr02</userid><userename>USERTWO</userename><divcode>MKT</divcode></row><row id=\"2\"><userid>usr01</userid><userename>USERONE</userename><divcode>MKT</divcode></row></root>";		
		
	
		String source = ",0036,1555,1571,1863";
		String output = CustUtility.getStringQuote( source );
		System.out.println(" "+output);
		
		
		
		// The two sample documents differ only in row order.
		boolean ok = isXMLEqual(xmlfile1,xmlfile2,null);
		
		Trace.debug("*********************************************ok="+ok);
		
	}
	/**
	 * Delegates to BeanUtility for the current timestamp.
	 */
	public static Timestamp now()
	{
		return BeanUtility.getCurrentTimestamp();	
	}
}
