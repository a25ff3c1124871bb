/*
 * Converts between Java Boolean and the SQLite text "1"/"0", keeping null as null in both
 * directions.
 */
package jp.galsarel.android.db;

import java.text.MessageFormat;

public class SQLite3Helper {

	private static final String SQLite3_String_TRUE = "1";
	private static final String SQLite3_String_FALSE = "0";
	
	/**
	 * Decoding is strict: any text other than null, "1" or "0", for example "true", raises
	 * IllegalArgumentException.
	 */
	public static Boolean convertToJava( String value ) {
		Boolean result;
		if ( value == null ) {
			result = null;
		}
		else if ( value.equals( SQLite3_String_TRUE ) ) {
			result = Boolean.TRUE;
		}
		else if ( value.equals( SQLite3_String_FALSE ) ) {
			result = Boolean.FALSE;
		}
		else {
			String message = MessageFormat.format( "SQLite3の真偽値はnull、0、1のいずれかである必要があります[{0}]。", value );
			throw new IllegalArgumentException( message );
		}
		return result;
	}
	
	public static String convertToSQLite3String( Boolean value ) {
		String result;
		if ( value == null ) {
			result = null;
		}
		else if ( value.booleanValue() ) {
			result = SQLite3_String_TRUE;
		}
		else {
			result = SQLite3_String_FALSE;
		}
		return result;
	}
	
}
