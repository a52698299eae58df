/*
 * Builds SQL text fragments and converts values between strings, dates and numbers. Callers join a
 * getSelectPre, getInsertPre or getUpdatePre prefix with per-column fragments separated by SEP or
 * LINK. Each fragment kind has one overload per Java type. Many overloads switch dialect on
 * Serversettings.rdbms, either "oracle" or "sqlite"; any other value leaves the dialect parts
 * empty. For int and double, -1 means "no value": NULL on insert and update, and any non-negative
 * value on select. The string helpers turn dd.mm.yyyy text into yyyymmdd integers and back.
 */
package com.nortavik.helper;

import com.nortavik.config.Serversettings;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

public class Converter {

  private static final String tag = "Converter";	
  public static final String dbTSF = "'dd.mm.yyyy - hh24:mi'";
  public static final String dbDF = "'dd.mm.yyyy'";
  public static final String SEP = ",";
  /**
   * This has a leading space and no trailing one, which works because every getSelectString result
   * starts with a space, for example " a =1 and b =2".
   */
  public static final String LINK = " and";
  public static final String OR = " or";
  public static final DateFormat dformat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMAN);

  public static String getUpdatePre(String tablename) {
    return "update "+tablename+" set";
  }
  public static String getSelectPre(String tablename,String values) {
    // The text ends with "where ", so callers must append at least one criterion.
    return "select "+values+" from "+tablename+" where ";
  }

  public static String getInsertPre(String tablename,String values) {
    // The values list is left open, so the caller appends the closing ")" itself, as
    // SchichttagDB.insert does.
    return "insert into "+tablename+" ("+values+") values(";
  }

  //
  // SELECT String
  //
  public static String getSelectString(String a, String v) {
	// An empty string is treated like null. Null columns are mapped to '%' and compared with
	// like('%'), so the criterion matches every row, including rows with NULL.
	if (v != null && v.length() == 0) {
	  v = null;	
	}

	String f = new String();
	if (Serversettings.rdbms.equals("oracle")) {
      f = " nvl("+a+",'%') "; 		
    } 
	if (Serversettings.rdbms.equals("sqlite")) {
      f = " coalesce("+a+",'%') "; 		    
    }
	
	if (v == null) {
	  f += "like('%')";	
	} else {
	  // Hochkommas verdoppeln, damit der Wert das SQL nicht aufbricht
	  f += "like('"+v.replace("'", "''")+"')";	
	}
    return f;   
  }
  
  //
  // SELECT int
  //
  public static String getSelectString(String a, int v) {
	
	String f = new String();
	if (Serversettings.rdbms.equals("oracle")) {
      f = " nvl("+a+",0) "; 		
    }
	if (Serversettings.rdbms.equals("sqlite")) {
      f = " "+a+" "; 		
    }
	// With sqlite, v=5 gives " a =5" and v=-1 gives " a >=0". The cases -2 and -3 return without
	// the prefix, for example " a is null".
	String r = "="+v;
	if (v == -1) {
	  r = ">=0";	
	}
	if (v == -2) {
	  r = " "+a+" is null";
	  return r;
	}
	if (v == -3) {
	  r = " "+a+" is not null";
	  return r;
	}
	
	return f+r;
  }
  //
  // SELECT double
  //
  public static final DecimalFormat decf = new DecimalFormat("0.00");
  /**
   * For example, 12.5 under sqlite gives " coalesce(a,0) =12.50", and -1, -2 and -3 act as they do
   * in the int overload.
   */
  public static String getSelectString(String a, double v) {

	String s = ""+Converter.decf.format(v);											
	// decf uses the default locale, so a comma as decimal separator becomes the dot that SQL
	// needs, e.g. 12.5 gives "12,50" or "12.50" and then "12.50".
	String t = s.replace(',', '.');
	
	String f = new String();
	if (Serversettings.rdbms.equals("oracle")) {
      f = " nvl("+a+",0) "; 		
    }
	if (Serversettings.rdbms.equals("sqlite")) {
      f = " coalesce("+a+",0) "; 		
    }
	String r = "="+t;
	if (v == -1) {
	  r = ">=0";	
	}
	if (v == -2) {
	  r = " "+a+" is null";
	  return r;
	}
	if (v == -3) {
	  r = " "+a+" is not null";
	  return r;
	}	
	return f+r;
    
  }
  
  //
  // SELECT date
  //
  public static String getSelectString(String a, Date v) {
	
	String f = new String();
	String r = new String();
	if (Serversettings.rdbms.equals("oracle")) {
	  // A NULL column counts as 01.01.0001, and a null v compares >= that date, so a null argument
	  // matches every row.
	  f =" nvl(to_date("+a+",'dd.mm.yyyy'),to_date('01.01.0001','dd.mm.yyyy'))";		
	  r ="=to_date('"+strFromDate(v)+"','dd.mm.yyyy')";
	  if (v == null) {
	    r =">=to_date('01.01.0001','dd.mm.yyyy')";
	  }		  
	} 
	if (Serversettings.rdbms.equals("sqlite")) {
	  // For sqlite, NULL is replaced by 01.01.1900, and a null v compares >= that date.
	  f =" convert( char,coalesce ( "+a+", '01.01.1900' ), 104 )"; 		
	  r ="=convert(char,'"+strFromDate(v)+"',104)";
	  if (v == null) {  
	    r =">=convert(char,'01.01.1900',104)";
	  }		  
	}
	return f+r;   
  }
//
 // SELECT timestamp - verglichen wird nur das Datum
 //
 public static String getSelectString(String a, Timestamp v1) {
	
	Date v = null;
	if (v1 == null) {
      v = null;		
	} else {
	  // Only the date part is kept, because strFromDate formats dd.mm.yyyy and drops the time.
	  v = new Date(v1.getTime());
	}
		
 	String f = new String();
	String r = new String();
	if (Serversettings.rdbms.equals("oracle")) {
	  f =" nvl(to_date("+a+",'dd.mm.yyyy'),to_date('01.01.0001','dd.mm.yyyy'))";		
	  r ="=to_date('"+strFromDate(v)+"','dd.mm.yyyy')";
	  if (v == null) {
	    r =">=to_date('01.01.0001','dd.mm.yyyy')";
	  }		  
	}
	if (Serversettings.rdbms.equals("sqlite")) {
	  f =" convert( char,coalesce ( "+a+", '01.01.1900' ), 104 )"; 		
	  r ="=convert(char,'"+strFromDate(v)+"',104)";
	  if (v == null) {  
	    r =">=convert(char,'01.01.1900',104)";
	  }		  
	}
	return f+r;   
    	
 }
  
  //
  // INSERT String
  //
  public static String getInsertString(String v) {
	if (v == null) {
      // A null result is concatenated by callers as the text null, which inserts NULL.
      return null;		
	}
	// The literal "sysdate" is passed through unquoted for oracle and becomes getDate() for
	// sqlite; any other text is quoted with its apostrophes doubled.
	if (v.equals("sysdate")) {
	  if (Serversettings.rdbms.equals("sqlite")) {		  
		return     "getDate()";
	  }	
	  return v;
	}
	return "'"+v.replace("'", "''")+"'";	
  }

  //
  // INSERT TimeStamp
  //
  public static String getInsertString(Timestamp v) {
	if (v == null) {
      return null;		
	}	  
	String g = strFromTimestamp(v);
	// strFromTimestamp already returns the sqlite form yyyy-mm-dd hh:mi:00 here, so each dialect
	// wraps the text layout that matches it.
	if (Serversettings.rdbms.equals("sqlite")) {		  
	  g = "convert(datetime,'"+g+"',120)";
	}	
	if (Serversettings.rdbms.equals("oracle")) {		  
	  g ="to_date('"+g+"', 'dd.mm.yyyy - hh24:mi')";
	}
	return g;
  }
  
  //
  // INSERT date
  //
  public static String getInsertString(Date v) {
	if (v == null) {
      return null;		
	}	  
	String g = strFromDate(v);
	if (Serversettings.rdbms.equals("oracle")) {		  
	  g ="to_date('"+g+"','dd.mm.yyyy')";
	}	
	if (Serversettings.rdbms.equals("sqlite")) {		  
	  g = "convert(datetime,'"+g+"',104)";
	}
	return g;
  }

  //
  // INSERT int
  //
  public static String getInsertString(int v) {
	// Because -1 always means NULL, the number -1 itself cannot be stored through this method.
	if (v == -1) {
      return null;		
	}	  
	return ""+v;
  }
  //
  // INSERT double
  //
  public static String getInsertString(double v) {
	if (v == -1) {
      return null;		
	}
	String s = ""+Converter.decf.format(v);											
	// This needs decf to write a comma, as in a German default locale, where 12.5 gives "12,50"
	// and then "12.50".
	String g = s.substring(0, s.indexOf(",")) + "." +  s.substring(s.indexOf(",") + 1, s.length());
	return g;
  }


  //
  // UPDATE String
  //
  public static String getUpdateString(String a, String v) {
	// A null or empty string both set the column to NULL.
	if (v == null) {
      return " "+a+"=null";		
	}
	if (v.length() == 0) {
	  return " "+a+"=null";		  
	}  
	if ( (Serversettings.rdbms.equals("oracle")) && (v.equals("sysdate")) ) {
      return " "+a+"="+v;		
	}	
	if ( (Serversettings.rdbms.equals("sqlite")) && (v.equals("sysdate")) ) {
      return " "+a+"=getDate()";		
	}
	return " "+a+"='"+v.replace("'", "''")+"'";	
  }

  //
  // UPDATE date
  //
  public static String getUpdateString(String a, Date v) {
	if (v == null) {
      return " "+a+"=null";		
	}
	String g = strFromDate(v);
	if (Serversettings.rdbms.equals("oracle")) {		  
	  g =" "+a+"=to_date('"+g+"','dd.mm.yyyy')";
	}
	if (Serversettings.rdbms.equals("sqlite")) {		  
	  g = " "+a+"=convert(char,'"+g+"',104)";
	}
	return g;
  }
  
  //
  // UPDATE TimeStamp
  //
  public static String getUpdateString(String a, Timestamp v) {
	if (v == null) {
      return " "+a+"=null";		
	}
	String g = strFromTimestamp(v);
	if (Serversettings.rdbms.equals("oracle")) {		  
	  g =" "+a+"=to_date('"+g+"','dd.mm.yyyy - hh24:mi')";
	}
	if (Serversettings.rdbms.equals("sqlite")) {		  
	  g = " "+a+"=convert(char,'"+g+"',120)";
	}
	return g;
  }

  //
  // UPDATE int
  //
  public static String getUpdateString(String a, int v) {
	if (v == -1) {
      return " "+a+"=null";		
	}	  
	return " "+a+"="+v;
  }

  //
  // UPDATE double
  //
  public static String getUpdateString(String a, double v) {
	// Here -1 sets NULL; other values are rounded to two decimals, and like the insert variant
	// this expects a comma from decf.
	if (v == -1) {
      return " "+a+"=null";		
	}
	String s = ""+Converter.decf.format(v);											
	String g = s.substring(0, s.indexOf(",")) + "." +  s.substring(s.indexOf(",") + 1, s.length());
	return " "+a+"="+g;
  }
  
  //
  // String -> ...	  
  //
  public static Byte strToByte(String s) {
	// Blank input gives null. Otherwise the untrimmed text is parsed, so " 5" throws a
	// NumberFormatException, and null input throws a NullPointerException. The same holds for the
	// sibling methods.
	if (s.trim().equals("")) {
	  return null;	
	} else {
	  Byte b = Byte.valueOf(s);
	  return b;
	}  
  } 
  public static Short strToShort(String s) {
	if (s.trim().equals("")) {
	  return null;	
	} else {
	  Short b = Short.valueOf(s);
	  return b;
	}  
  } 
  public static Integer strToInteger(String s) {
	if (s.trim().equals("")) {
	  return null;	
	} else {
	  Integer b = Integer.valueOf(s);
	  return b;
	}  
  } 
  public static Long strToLong(String s) {
	if (s.trim().equals("")) {
	  return null;	
	} else {
	  Long b = Long.valueOf(s);
	  return b;
	}  
  } 
  public static Float strToFloat(String s) {
    if (s.trim().equals("")) {
	  return null;	
	} else {
      Float b = Float.valueOf(s);
	  return b;
	}  
  } 
  public static String strToString(String s) {
	if (s.trim().equals("")) {
      return null;		
	}
	return s;
  } 
  public static Date strToDate(String s) {
	 
	if (s.trim().equals("")) {
	  return null;	
	} else {
	  
	  // auch mit trennendem Punkt
	  int pt1 = s.indexOf('.');
	  // Without a dot, the day, month and year are read from fixed positions 0-2, 2-4 and 4-8, so
	  // the input needs at least eight characters.
	  if (pt1 == -1) {
	    // Vorausgesetzt wird die stringdarstellung TTMMJJJJ
		String AT = s.substring(0, 2);
		String MT = s.substring(2,4);
		String JT = s.substring(4,8);	
		Date d = Date.valueOf(JT+"-"+MT+"-"+AT);
	    return d;	    
	  }
	  // Vorausgesetzt wird die stringdarstellung TT.MM.JJJJ
	  // z.B. 08.01.2013
	  int pt2 = s.indexOf('.',pt1+1);
	  String MT = s.substring(pt1+1, pt2);
	  String AT = s.substring(0, pt1);
	  String JT = s.substring(pt2+1,pt2+5);
	  Date d = Date.valueOf(JT+"-"+MT+"-"+AT);
	  return d;
	}  	  
  }

  //
  // Google Calendar String in der Form JJJJ-MM-TT 
  //
  public static String SQLDateToGoogleCalendarString(int d) {
	 // The int must have eight digits in yyyymmdd order, so 20130108 gives "2013-01-08".
	 String s = ""+d;
	 String g = s.substring(0, 4)+"-"+s.substring(4, 6)+"-"+s.substring(6,8); 
	 return g;
  } 

  // Datum als int JJJJMMTT für Android-Sqlite 
  public static int strToSQLiteDate(String s) {
		 
	// Blank input returns -1, the same value the int helpers treat as NULL.
	if (s.trim().equals("")) {
	  return -1;	
	} else {
	  
	  // auch mit trennendem Punkt
	  int pt1 = s.indexOf('.');
	  if (pt1 == -1) {
	    // Vorausgesetzt wird die stringdarstellung TTMMJJJJ
		String AT = s.substring(0, 2);
		String MT = s.substring(2,4);
		String JT = s.substring(4,8);	
		// einstellige Werte zweistellig machen
		if (AT.length() == 1) {
          AT = "0"+AT;		  
		}
		if (MT.length() == 1) {
          MT = "0"+MT;		  
		}
		int d = Integer.valueOf(JT+MT+AT);
	    return d;	    
	  }
	  // Vorausgesetzt wird die stringdarstellung TT.MM.JJJJ
	  // z.B. 08.01.2013
	  int pt2 = s.indexOf('.',pt1+1);
	  String MT = s.substring(pt1+1, pt2);
	  String AT = s.substring(0, pt1);
	  String JT = s.substring(pt2+1,pt2+5);
	  // einstellige Werte zweistellig machen
	  if (AT.length() == 1) {
	        AT = "0"+AT;		  
	  }
	  if (MT.length() == 1) {
	        MT = "0"+MT;		  
	  }
	  // "8.1.2013" is padded to AT "08" and MT "01", which gives the int 20130108.
	  int d = Integer.valueOf(JT+MT+AT);
	  return d;
	}  	  
  }
  //
  // wieder ein String in der Form TT.MM.JJJJ
  //
  public static String getDateStringFromSQLiteDate(String s) {

	// The text is parsed through the three getters and re-padded, so "20130108" gives 8, 1 and
	// 2013, then "08.01.2013".
	String t = ""+getDayFromSQLiteDate(s);
	String m = ""+getMonthFromSQLiteDate(s);
	String j = ""+getYearFromSQLiteDate(s);
	if (t.length() == 1) {
	  t = "0"+t;	
	}
	if (m.length() == 1) {
	  m = "0"+m;	
	}
	return t+"."+m+"."+j;
  }
  
  public static int getDayFromSQLiteDate(String s) {
	if (s.trim().equals("")) {
	  return -1;	
	} else {
	  // The day sits at positions 6-8 of yyyymmdd, the month at 4-6 and the year at 0-4.
	  int t = Integer.valueOf(s.substring(6,8));
	  return t;
	}  
  } 
  public static int getMonthFromSQLiteDate(String s) {
	if (s.trim().equals("")) {
      return -1;		
	} else {
      int t = Integer.valueOf(s.substring(4,6));
      return t;
	}  
  }
  public static int getYearFromSQLiteDate(String s) {
	if (s.trim().equals("")) {
	  return -1;	
	} else {
	  int t = Integer.valueOf(s.substring(0,4));
	  return t;
	}  
  } 
  
  //
  // String <- ...	  
  //
  public static String strFromByte(Byte b) {
	if (b != null) {
	   return b+"";	
	}
	return "";
  } 
  public static String strFromShort(Short s) {
	if (s != null) {
	   return s+"";	
	}
	return "";
  } 
  public static String strFromInteger(Integer i) {
	if (i != null) {
	   return i+"";	
	}
	return "";
  } 
  public static String strFromLong(Long l) {
	if (l != null) {
	   return l+"";	
	}
	return "";
  } 
  /**
   * Unlike the other strFrom methods, null gives a formatted zero ("0,00" or "0.00", depending on
   * the default locale) rather than "".
   */
  public static String strFromDouble(Double d) {
	// Hundertstel
	DecimalFormat dec = new DecimalFormat("0.00");
	String h = null;
	if (d == null) {
	  h = dec.format(0);
	} else {  
	  h = dec.format(d);
	}
	return h; 
  } 
  public static String strFromFloat(Float f) {
	if (f != null) {
	   return f+"";	
	}
	return "";
  } 
  public static String strFromString(String s) {
	if (s == null) {
	   return "";	
	}
	return s;
  } 
  public static String strFromDate(Date d) {
	if (d != null) {
		
      // z.B. "02.01.2006"	
	  Calendar gc = Calendar.getInstance();
	  gc.setTime(d);	
	  // The fields come from Calendar in the default time zone. Calendar.MONTH counts from 0,
	  // hence the +1.
	  int AT = gc.get(Calendar.DAY_OF_MONTH);
      int MT = gc.get(Calendar.MONTH) + 1;
      int JT = gc.get(Calendar.YEAR);
      String A = ""+AT;
      if (AT < 10) {
        A = "0"+AT; 
      }
      String M = "" + MT;
      if (MT < 10) {
        M = "0"+MT; 
      }
      String J = "" + JT;
      String g = A +"."+M+"."+J;
      
      return g;
      		
	}
	return "";
  } 
  /**
   * This java.util.Date overload is picked for plain java.util.Date values, while java.sql.Date
   * arguments go to the more specific overload above.
   */
  public static String strFromDate(java.util.Date d) {
		if (d != null) {
			
	      // z.B. "02.01.2006"	
		  Calendar gc = Calendar.getInstance();
		  gc.setTime(d);	
		  int AT = gc.get(Calendar.DAY_OF_MONTH);
	      int MT = gc.get(Calendar.MONTH) + 1;
	      int JT = gc.get(Calendar.YEAR);
	      String A = ""+AT;
	      if (AT < 10) {
	        A = "0"+AT; 
	      }
	      String M = "" + MT;
	      if (MT < 10) {
	        M = "0"+MT; 
	      }
	      String J = "" + JT;
	      String g = A +"."+M+"."+J;
	      
	      return g;
	      		
		}
		return "";
	  } 
	  
  public static String strFromTimestamp(Timestamp d) {
    if (d != null) {
  	
      // z.B. "02.01.2006 - 23:34", bei sqlite "2006-01-02 23:34:00"	
      Calendar gc = Calendar.getInstance();
      gc.setTime(new Date(d.getTime()));	
      int AT = gc.get(Calendar.DAY_OF_MONTH);
      int MT = gc.get(Calendar.MONTH) + 1;
      int JT = gc.get(Calendar.YEAR);
      int HT = gc.get(Calendar.HOUR_OF_DAY);
      int NT = gc.get(Calendar.MINUTE);
      String A = ""+AT;
      if (AT < 10) {
        A = "0"+AT; 
      }
      String M = ""+MT;
      if (MT < 10) {
        M = "0"+MT; 
      }
      String J = "" + JT;
      String H = "" + HT;		
      if (HT < 10) {
        H = "0"+HT; 
      }
      String N = "" + NT;		
      if (NT < 10) {
        N = "0"+NT; 
      }
      // The seconds are never printed, and the default form matches the Oracle mask 'dd.mm.yyyy -
      // hh24:mi' used by the insert and update helpers.
      String g = A + "."+M+"."+J + " - "+H+":"+N;
      
      if (Serversettings.rdbms.equals("sqlite")) {
        g = J+"-"+M+"-"+A +" "+H+":"+N+":00";    	  
      }        
        
      return g; 		
    }
    return "";
  } 
}
