/*
 * Chooses a hierarchy group for a workflow code by evaluating stored boolean expressions against
 * an application bean. getResultHierachygroup walks the groups from getTHRG in priority order,
 * takes each group's expression from getCommand, and reduces its tokens with getResultBoolean.
 * Each condition id in an expression is resolved through getCondition and getResultCondition,
 * which uses the field_hash lookup to decide whether the compared value comes from the bean
 * (getByBean) or from a table row (getByDB). The getResultExecute overloads do the comparisons.
 * Condition results are cached in condidresult_hash for the life of the instance.
 */
package com.fs.customer.util;

import com.fs.bean.ctrl.BeanDataControl;
import com.fs.bean.ctrl.BeanTable;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CustCommand {
	/**
	 * Maps condid to its Boolean result. getResultCondition fills it, and both
	 * getResultHierachygroup methods read it first, so once a condid is evaluated its result is
	 * reused for every later group and later call on this instance, whatever bean is passed.
	 */
	private Hashtable condidresult_hash = new Hashtable();
	/**
	 * Built at construction from the lookup XML. Keys are the field name with the prefix T
	 * (table), DB (domain), C (cause column), FT (field type) or CT (cause type).
	 */
	private Hashtable field_hash = getFieldLookupDesc();
	private String wfcode="";
	/**
	 * Passed to BeanUtility.split to cut a stored expression into tokens.
	 */
	private String delim = "\\^";

	/**
	 * The workflow code is the only filter getTHRG applies when choosing which groups to try.
	 */
	public CustCommand(String _wfcode) {
		this.wfcode = _wfcode;
	}

	public boolean getAndBoolean(boolean a, boolean b) {
		if ((a) && (b)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares a bean field with the condition value, and a null field read throws. string, date
	 * and datetime are compared as text, so dates order correctly only if their text sorts in date
	 * order. number parses both sides as doubles, with the value split on commas for in lists. Any
	 * other fieldtype gives false.
	 */
	public boolean getByBean(String fieldtype,String field,String oper,String value,BeanTable appData) throws Exception {
		boolean result = false;
		String fieldvalue = "";
		fieldvalue = ((BeanDataControl)appData).getString(field);
		if(fieldvalue==null){
			throw new Exception("Cannot identify fieldvalue="+fieldvalue);
		}
		
		Trace.info("field type="+fieldtype+" name="+field+" value="+fieldvalue);

		if(fieldtype.equalsIgnoreCase("string") || fieldtype.equalsIgnoreCase("date") || fieldtype.equalsIgnoreCase("datetime")) {
			result = getResultExecute(fieldvalue,oper,value);
		}else if(fieldtype.equalsIgnoreCase("number")) {
			// A non-numeric field or list item makes Double.valueOf throw NumberFormatException,
			// which propagates to the caller.
			double afvalue = Double.valueOf(fieldvalue).doubleValue();
			String[] asplit = BeanUtility.split(value,",");
			double[] avalue = new double[asplit.length];
			for(int i=0;i<asplit.length;i++) {
				avalue[i]=Double.valueOf(asplit[i]).doubleValue();
			}
			result = getResultExecute(afvalue,oper,avalue);
		}else if(fieldtype.equalsIgnoreCase("boolean")) {
			Vector vec = new Vector();
			// The field's true or false is compared with the condition's value by its operator.
			vec.add(Boolean.valueOf(getResultExecute(Boolean.valueOf(fieldvalue).toString(),oper,Boolean.valueOf(value).toString())));
			result = getResultBoolean(vec);
		}

		return result;
	}

	public boolean getByDB(Connection conn,String domain,String table,String field,String oper,String value,String fieldcause,BeanTable appData,String fieldtype,String fieldcausetype) throws Exception {
		boolean result = false;
		// Reads the field from the row whose fieldcause column equals the bean's fieldcause value,
		// then compares it as getByBean does. No row gives false.
		String causevalue = ((BeanDataControl)appData).getString(fieldcause);
		KnSQL knsql = new KnSQL();
		// Column, domain, table and cause names are concatenated into the SQL text with no
		// separator between domain and table; only the cause value is bound as a parameter.
		knsql.append("SELECT "+field+" FROM "+domain+table+" WHERE "+fieldcause+"=?fieldcause");
		// A number cause is bound as BigDecimal so the database compares it numerically; a
		// non-numeric causevalue makes the BigDecimal constructor throw.
		if(fieldcausetype.equalsIgnoreCase("number")) {
			knsql.setParameter("fieldcause",new BigDecimal(causevalue));
		} else {
			knsql.setParameter("fieldcause",causevalue);
		}
		ResultSet rs = knsql.executeQuery(conn);
		// Only the first matching row is used, and further rows are ignored.
		if(!rs.next()) {
			rs.close();
			return result;
		}
		if(fieldtype.equalsIgnoreCase("string") || fieldtype.equalsIgnoreCase("date") || fieldtype.equalsIgnoreCase("datetime")) {
			result = getResultExecute(rs.getString(field),oper,value);
		}else if(fieldtype.equalsIgnoreCase("number")) {
			String[] asplit = BeanUtility.split(value,",");
			BigDecimal[] avalue = new BigDecimal[asplit.length];
			for(int i=0;i<asplit.length;i++) {
				avalue[i]=new BigDecimal(asplit[i]);
			}
			// Row numbers compare as BigDecimal, so = and in use equals and depend on scale (1.0
			// differs from 1.00), while the ordering operators use compareTo.
			result = getResultExecute(rs.getBigDecimal(field),oper,avalue);
		}else if(fieldtype.equalsIgnoreCase("boolean")) {
			Vector vec = new Vector();
			vec.add(Boolean.valueOf(getResultExecute(Boolean.valueOf(rs.getString(field)).toString(),oper,Boolean.valueOf(value).toString())));
			result = getResultBoolean(vec);
		}
		rs.close();
		return result;
	}

	/**
	 * Loads every command expression keyed by commandcode. For a repeated code the last row read
	 * wins, and a null code or expression makes Hashtable.put throw.
	 */
	public Hashtable getCommand(Connection conn) throws Exception {
		Hashtable result = new Hashtable();
		KnSQL knsql = new KnSQL();
		knsql.append("SELECT commandcode, expressionary FROM tcommand");
		ResultSet rs = knsql.executeQuery(conn);

		while(rs.next()) {
			result.put(rs.getString("commandcode"),rs.getString("expressionary"));
		}
		rs.close();

		return result;
	}

	/**
	 * Each condid maps to a three-element Vector of field name, operator and value, the order in
	 * which getResultCondition reads them back by index.
	 */
	public Hashtable getCondition(Connection conn) throws Exception{
		Hashtable result = new Hashtable();
		Vector subresult = new Vector();

		KnSQL knsql = new KnSQL();
		knsql.append("select * from tcondition");
		ResultSet rs = knsql.executeQuery(conn);

		while(rs.next()) {
			subresult = new Vector();
			subresult.add(rs.getString("fieldvalidate"));
			subresult.add(rs.getString("operator"));
			subresult.add(rs.getString("fieldvalue"));
			result.put(rs.getString("condid"),subresult);
		}
		rs.close();
		return result;
	}

	/**
	 * Key names are gathered from the first XML node, and arrkey.get(arrkey.indexOf(name))
	 * resolves back to name itself. Each node therefore adds five prefixed entries, and two nodes
	 * for the same field overwrite each other. A missing or empty XML gives an empty table, so
	 * getResultCondition finds no table for any field and goes to getByBean.
	 */
	public final Hashtable getFieldLookupDesc() {
		Vector xml_Vector = CustUtility.getXMLVector("../lookup/fieldLookup.xml", 1);
		Hashtable field_Hash = new Hashtable();
		
		if (xml_Vector != null && xml_Vector.size() > 0) {
			Hashtable field = (Hashtable)xml_Vector.elementAt(0);
			Enumeration key = field.keys();
			
			ArrayList arrkey = new ArrayList();
			while (key.hasMoreElements()) {
				arrkey.add(key.nextElement());
			}

			Hashtable node_Hash;
			for (int i = 0; i < xml_Vector.size(); i++) {
				node_Hash = (Hashtable) xml_Vector.elementAt(i);
				field_Hash.put("T" + node_Hash.get(arrkey.get(arrkey.indexOf("field"))), node_Hash.get(arrkey.get(arrkey.indexOf("table"))));
				field_Hash.put("DB" + node_Hash.get(arrkey.get(arrkey.indexOf("field"))), node_Hash.get(arrkey.get(arrkey.indexOf("domain"))));
				field_Hash.put("C" + node_Hash.get(arrkey.get(arrkey.indexOf("field"))), node_Hash.get(arrkey.get(arrkey.indexOf("fieldcause"))));
				field_Hash.put("FT" + node_Hash.get(arrkey.get(arrkey.indexOf("field"))), node_Hash.get(arrkey.get(arrkey.indexOf("fieldtype")))) ;
				field_Hash.put("CT" + node_Hash.get(arrkey.get(arrkey.indexOf("field"))), node_Hash.get(arrkey.get(arrkey.indexOf("fieldcausetype")))) ;
			}
		}

		Trace.debug("field_Hash : " + field_Hash);
		
		return field_Hash;
	}

	public boolean getOrBoolean(boolean a, boolean b) {
		if((a==false) && (b==false)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Folds a flat list left to right with no precedence between AND and OR: even positions hold
	 * Booleans and odd positions hold operators. For example [true, OR, false, AND, false] gives
	 * true OR false = true, then true AND false = false. A two-element list starting with ! is a
	 * negation; an empty list or an unknown operator throws.
	 */
	public boolean getResultBoolean(Vector vec) throws Exception {
		Trace.info("---- vec from bean ="+vec+"  size="+vec.size());
		if(vec.size()==0){
			throw new Exception("Syntax error :Can't run Expression");
		} else if (vec.size()==2 && vec.get(0).equals("!")) {
			return !((Boolean)vec.get(1)).booleanValue();
		} else if(vec.size()==1) {
			// A single element that is not a Boolean, such as a lone operator, gives false instead
			// of an error.
			boolean bl = false;
			try {
				Boolean bval = (Boolean)vec.get(0);
				bl  = bval.booleanValue();
			}catch (Exception e) {
				bl = false;
			}
			return bl;
		} else if(vec.size()>1) {
			Object obj = vec.get(0);
			for(int k=1;k<vec.size();k++) {
				Boolean d1 = (Boolean)obj;
				// The pre-increment moves k onto the right operand with the operator at k-1, and
				// the loop's k++ then steps to the next operator, so each pass consumes one
				// operator and one operand.
				Boolean d2 = (Boolean)vec.get(++k);
				if (vec.get(k-1).toString().equalsIgnoreCase("and")) {
					obj = new Boolean(getAndBoolean(d1.booleanValue(),d2.booleanValue()));
				} else if (vec.get(k-1).toString().equalsIgnoreCase("or")){
					obj = new Boolean(getOrBoolean(d1.booleanValue(),d2.booleanValue()));
				} else {
					throw new Exception("Syntax error :Can't run Expression");
				}
			}
			return ((Boolean)obj).booleanValue();
		} else {
			throw new Exception("Syntax error :Can't run Expression");
		}
	}

	/**
	 * Picks the source from the lookup: a non-empty table means the value is read from the
	 * database, otherwise from the bean. The result replaces any cached entry for condid before it
	 * is returned. An unknown condid gives a null Vector and a NullPointerException.
	 */
	public final boolean getResultCondition(Connection conn,Hashtable cond_hash,String condid,BeanTable appData) throws Exception{
		Vector vec_condexp = (Vector)cond_hash.get(condid);
		String field="",oper="",value="";
		String domain="",table="",fieldcause="",fieldtype="",fieldcausetype="";
		field = (String)vec_condexp.get(0);
		oper = (String)vec_condexp.get(1);
		value = (String)vec_condexp.get(2);

		domain = CustUtility.getDomainDB((String)field_hash.get( "DB" + field ));
		table = (String)field_hash.get( "T" + field);
		fieldcause = (String)field_hash.get( "C" + field);
		fieldtype = (String)field_hash.get( "FT" + field);
		fieldcausetype = (String)field_hash.get( "CT" + field);

		if(table!=null && !table.equals("")){
			condidresult_hash.put(condid,new Boolean(getByDB(conn,domain,table, field, oper, value, fieldcause,appData,fieldtype,fieldcausetype)));
		} else {
			condidresult_hash.put(condid,new Boolean(getByBean(fieldtype,field,oper,value,appData)));
		}
		return ((Boolean)condidresult_hash.get(condid)).booleanValue();
	}

	/**
	 * Only in and not in look past value[0]; the other operators ignore extra list items. With an
	 * empty array, in gives false and not in gives true. Equality is exact double comparison, and
	 * an unknown operator gives false.
	 */
	public boolean getResultExecute(double field,String oper,double[] value) {
		  boolean result = false;
		  if(oper.equals("=")) {
		    if(field==value[0])result = true;
		  } else if(oper.equals("<>") || oper.equals("!=")) {
			if(field!=value[0])result = true;
		  }
		  else if(oper.equals(">")) {
			if(field>value[0])result = true;
		  }
		  else if(oper.equals("<")) {
			if(field<value[0])result = true;
		  }
		  else if(oper.equals(">=")) {
			if(field>=value[0])result = true;
		  }
		  else if(oper.equals("<=")) {
			if(field <= value[0])result = true;
		  }
		  else if(oper.equalsIgnoreCase("in")) {
			for(int i=0;i<value.length;i++) {
			  if(field == value[i]) {
				result = true;
				break;
			  } else {
				result = false;
			  }
			}
		  }
		  else if(oper.equalsIgnoreCase("not in")) {
			for(int i=0;i<value.length;i++) {
			  if(field == value[i]) {
				result = true;
			  }
			}
			result = !result;
		  }
		  return result;
	}

	/**
	 * in and not in test whether field occurs as a substring of the whole comma list, so field A
	 * against value AB,C counts as in. inset reverses the test and checks value inside field. An
	 * unknown operator gives false, and a null field throws.
	 */
	public boolean getResultExecute(String field,String oper,String value) {
		  boolean result = false;
		  if(oper.equals("=")) {
		    if(field.equals(value))result = true;
		  } else if(oper.equals("<>") || oper.equals("!=")) {
			if(!field.equals(value))result = true;
		  }
		  else if(oper.equals(">")) {
			if(field.compareTo(value) > 0)result = true;
		  }
		  else if(oper.equals("<")) {
			if(field.compareTo(value) < 0)result = true;
		  }
		  else if(oper.equals(">=")) {
			if(field.compareTo(value) >= 0)result = true;
		  }
		  else if(oper.equals("<=")) {
			if(field.compareTo(value) <= 0)result = true;
		  }
		  else if(oper.equalsIgnoreCase("in")) {
			if(value.indexOf(field)>-1)result=true;// in (a,b,c)
		  }
		  else if(oper.equalsIgnoreCase("not in")) {
			if(value.indexOf(field)==-1)result=true;// not in (a,b,c)
		  }
		  else if(oper.equalsIgnoreCase("inset")) {
			if(field.indexOf(value)>-1)result=true;
		  }
		  return result;
	}

	/**
	 * Accepts only <> for inequality, so != and other unknown operators give false. A null field,
	 * as from a NULL column, throws when it is compared.
	 */
	public boolean getResultExecute(BigDecimal field, String oper, BigDecimal[] value) {
		  boolean result = false;
		  if (oper.equals("=")) {
			  if (field.equals(value[0])) {
				  result = true;
			  }
		  } else if (oper.equals("<>")) {
			  if (!field.equals(value[0])) {
				  result = true;
			  }
		  } else if (oper.equals(">")) {
			  if (field.compareTo(value[0]) > 0) {
				  result = true;
			  }
		  } else if (oper.equals("<")) {
			  if (field.compareTo(value[0]) < 0) {
				  result = true;
			  }
		  } else if (oper.equals(">=")) {
			  if (field.compareTo(value[0]) >= 0) {
				  result = true;
			  }
		  } else if (oper.equals("<=")) {
			  if (field.compareTo(value[0]) <= 0) {
				  result = true;
			  }
		  } else if (oper.equalsIgnoreCase("in")) {
			  for(int i=0;i<value.length;i++) {
				  if(field.equals(value[i])) {
					  result = true;
					  break;
				  } else {
					  result = false;
				  }
			  }
		  } else if (oper.equalsIgnoreCase("not in")) {
			  for(int i=0;i<value.length;i++) {
				  if(field.equals(value[i])) {
					  result = true;
					  break;
				  }
			  }
			  result = !result;
		  }
		  return result;
	}

	/**
	 * Opens its own CTDB connection and releases it in finally. Groups are tried in priority
	 * order, the first whose expression is true is returned, and "" means none matched. Errors are
	 * printed and rethrown.
	 */
	public final String getResultHierachygroup(BeanTable appdata) throws Exception {
		Trace.info("******getResultHierachygroup  "+appdata);
		String result="";
		Connection conn = null;
		boolean brs;
		String cmdid="",hierarchygroup;
		String cmdexp="";
		Vector result_vec = new Vector();
		String [] arr_cmdexp ;
		Vector vec = new Vector();
		Vector vt = new Vector();
		// These tokens are pushed unchanged; ) is not among them because it triggers a reduction.
		vt.add("AND");vt.add("OR");vt.add("(");vt.add("!");
		try {
			conn = CustConnection.getConnection("CTDB", false);
			Hashtable cmd_hash = getCommand(conn);
			Hashtable cond_hash = getCondition(conn);
			ResultSet rsTHRG = getTHRG(conn);
			if(rsTHRG!=null) {
				while(rsTHRG.next()) {
					hierarchygroup = rsTHRG.getString("hierarchygroup");
					result_vec = new Vector();
					cmdid = rsTHRG.getString("commandcode");
					Trace.info("\n\n ######### hierarchygroup="+hierarchygroup+" ="+cmdid);
					// Rows with an empty command are skipped rather than evaluated.
					if(cmdid.equals("")) continue;
					cmdexp = (String)cmd_hash.get(cmdid);
					// Example: tokens C01, AND, (, C02, OR, ! C03, ) with C01 true and C02, C03
					// false build [true, AND, (, false, OR, true] once ! C03 is negated. ) then
					// reduces the bracket to true, leaving [true, AND, true], which gives true.
					arr_cmdexp = BeanUtility.split(cmdexp,delim);

					for(int i=0;i<arr_cmdexp.length;i++){

						Trace.info("exp["+i+"]="+arr_cmdexp[i]);
						// A token starting with "! " pushes a separate ! and keeps the rest, so "!
						// C03" becomes ! then C03, and "! (" becomes ! then (.
						if(arr_cmdexp[i].indexOf("! ")==0) {
							result_vec.add("!");
							arr_cmdexp[i] = arr_cmdexp[i].substring(2,arr_cmdexp[i].length());
						}

						// Evaluates everything after the last open bracket, drops it together with
						// the bracket, and pushes one Boolean in its place. Nesting works because
						// the innermost open bracket is always the last one on the stack.
						if(arr_cmdexp[i].equals(")")) {
							int idx = result_vec.lastIndexOf("(");
							vec = new Vector();
							for(int j=idx+1;j<result_vec.size();j++){
								vec.add(result_vec.get(j));
							}
							boolean brs1 = getResultBoolean(vec);
							result_vec.setSize(idx);
							result_vec.add(new Boolean(brs1));
						}else if(vt.contains(arr_cmdexp[i])) {
							result_vec.add(arr_cmdexp[i]);
						}else if(condidresult_hash.containsKey(arr_cmdexp[i])) {
							result_vec.add(condidresult_hash.get(arr_cmdexp[i]));
						}else {
							result_vec.add(new Boolean(getResultCondition(conn,cond_hash,arr_cmdexp[i],appdata)));
						}
						
						int rs_size = result_vec.size();

						// Applies a pending ! as soon as its operand is a Boolean. A ! before (
						// waits, because the check runs again after the matching ) has reduced the
						// bracket to a Boolean that now sits after the !.
						if(rs_size>1 && result_vec.get(rs_size-2).equals("!") && !result_vec.get(rs_size-1).equals("(")) {
							Trace.info(" in eval ! condition ");
							vec = new Vector();
							vec.add(result_vec.get(rs_size-2));
							vec.add(result_vec.get(rs_size-1));
							boolean brs1 = getResultBoolean(vec);
							Trace.info(" after result "+brs1);
							result_vec.setSize(rs_size-2);
							result_vec.add(new Boolean(brs1));
						}

					}
					vec = new Vector();
					for(int i =0;i<result_vec.size();i++){
						vec.add(result_vec.get(i));
					}
					brs = getResultBoolean(vec);
					Trace.info("\n### finalresult ["+hierarchygroup+"]="+brs);
					if(brs){
						// Stops at the first match, so groups with a later priority are never
						// evaluated.
						result = rsTHRG.getString("hierarchygroup");
						break;
					}
				}
				rsTHRG.close();
			}else{
				throw new Exception("Cannot found THRG.");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		}finally{
			CustConnection.release(conn);
	      }

		return result;
	}

	/**
	 * Runs the same evaluation as the overload above, but on the caller's connection, which is
	 * left open for the caller to release.
	 */
	public final String getResultHierachygroup(Connection conn, BeanTable appdata) throws Exception {
		Trace.info("******getResultHierachygroup  "+appdata);
		String result="";
		boolean brs;
		String cmdid="",hierarchygroup;
		String cmdexp="";
		Vector result_vec = new Vector();
		String [] arr_cmdexp ;
		Vector vec = new Vector();
		Vector vt = new Vector();
		vt.add("AND");vt.add("OR");vt.add("(");vt.add("!");
		try {
			Hashtable cmd_hash = getCommand(conn);
			Hashtable cond_hash = getCondition(conn);
			ResultSet rsTHRG = getTHRG(conn);
			if(rsTHRG!=null) {
				while(rsTHRG.next()) {
					hierarchygroup = rsTHRG.getString("hierarchygroup");
					result_vec = new Vector();
					cmdid = rsTHRG.getString("commandcode");
					Trace.info("\n ######### hierarchygroup="+hierarchygroup+" ="+cmdid);
					if(cmdid.equals("")) continue;
					cmdexp = (String)cmd_hash.get(cmdid);
					arr_cmdexp = BeanUtility.split(cmdexp,delim);

					for(int i=0;i<arr_cmdexp.length;i++){

						Trace.info("exp["+i+"]="+arr_cmdexp[i]);
						if(arr_cmdexp[i].indexOf("! ")==0) {
							result_vec.add("!");
							arr_cmdexp[i] = arr_cmdexp[i].substring(2,arr_cmdexp[i].length());
						}

						if(arr_cmdexp[i].equals(")")) {
							int idx = result_vec.lastIndexOf("(");
							vec = new Vector();
							for(int j=idx+1;j<result_vec.size();j++){
								vec.add(result_vec.get(j));
							}
							boolean brs1 = getResultBoolean(vec);
							result_vec.setSize(idx);
							result_vec.add(new Boolean(brs1));
						}else if(vt.contains(arr_cmdexp[i])) {
							result_vec.add(arr_cmdexp[i]);
						}else if(condidresult_hash.containsKey(arr_cmdexp[i])) {
							result_vec.add(condidresult_hash.get(arr_cmdexp[i]));
						}else {
							result_vec.add(new Boolean(getResultCondition(conn,cond_hash,arr_cmdexp[i],appdata)));
						}
						
						int rs_size = result_vec.size();

						if(rs_size>1 && result_vec.get(rs_size-2).equals("!") && !result_vec.get(rs_size-1).equals("(")) {
							Trace.info(" in eval ! condition ");
							vec = new Vector();
							vec.add(result_vec.get(rs_size-2));
							vec.add(result_vec.get(rs_size-1));
							boolean brs1 = getResultBoolean(vec);
							Trace.info(" after result "+brs1);
							result_vec.setSize(rs_size-2);
							result_vec.add(new Boolean(brs1));
						}

					}
					vec = new Vector();
					for(int i =0;i<result_vec.size();i++){
						vec.add(result_vec.get(i));
					}
					brs = getResultBoolean(vec);
					Trace.info("\n### finalresult ["+hierarchygroup+"]="+brs);
					if(brs){
						result = rsTHRG.getString("hierarchygroup");
						break;
					}
				}
				rsTHRG.close();
			}else{
				throw new Exception("Cannot found THRG.");
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return result;
	}

	/**
	 * Returns the groups linked to this.wfcode through twfg, with their command codes, in
	 * ascending priority. The ResultSet is left open, and the caller closes it.
	 */
	public ResultSet getTHRG(Connection conn) throws Exception{
		KnSQL knsql = new KnSQL();
		knsql.append(" SELECT thrg.hierarchygroup, thrg.commandcode  ");
		knsql.append(" FROM twfg,thrg");
		knsql.append(" WHERE twfg.hierarchygroup=thrg.hierarchygroup");
		knsql.append(" AND twfg.wfcode=?wfcode");
		knsql.append(" AND (thrg.commandcode is not null or thrg.commandcode!='')");
		knsql.append(" ORDER BY thrg.priority");
		knsql.setParameter("wfcode",this.wfcode);
		return knsql.executeQuery(conn);
	}


	public static void main(String[] args) throws Exception{
	}
}
