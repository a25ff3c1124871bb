/*
 * Moves entity member values between Java objects and SQLite storage by reflection, where each
 * member is a Field or a Method used as a getter or setter. Only String, int, long, boolean,
 * float, double, Date and byte[] are handled, and any other type ends in an exception. putTo with
 * ContentValues writes a value, putTo with a Cursor reads one back, getForCondition renders one as
 * condition text and getSQLite3Type picks the column type. Booleans are encoded as "1"/"0" through
 * SQLite3Helper, and dates as text through one shared formatter.
 */
package jp.galsarel.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EntityHelper {

	/**
	 * One formatter is used for every Date write, condition and read, so stored text always parses
	 * back with the same pattern. Fields run from year down to milliseconds and are zero-padded,
	 * so a Date survives the round trip to the millisecond.
	 */
	private static SimpleDateFormat DateFormatter = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss.SSS" );
	
	/**
	 * Returns the member's current value as text for a query condition, with the same encodings as
	 * putTo so it matches what was stored. The declared type, either the field type or the
	 * getter's return type, picks the branch, and a null value gives null.
	 */
	public static String getForCondition( Object target, Member getter ) {
		Object value = get( target, getter );
		Class<?> valueClass;
		if ( getter instanceof Field ) {
			Field field = (Field) getter;
			valueClass = field.getType();
		}
		else if ( getter instanceof Method ) {
			Method method = (Method) getter;
			valueClass = method.getReturnType();
		}
		else {
			throw new EntityReflectionException( "引数のメンバーがFieldでもMethodでもありません。" );
		}
		
		String result;
		if ( valueClass.equals( String.class ) ) {
			result = (String) value;
		}
		else if ( valueClass.isPrimitive() ) {
			if ( valueClass.equals( int.class ) ) {
				Integer i = (Integer) value;
				result = ( i != null ) ? i.toString() : null;
			}
			else if ( valueClass.equals( long.class ) ) {
				Long l = (Long) value;
				result = ( l != null ) ? l.toString() : null;
			}
			else if ( valueClass.equals( boolean.class ) ) {
				Boolean b = (Boolean) value;
				result = SQLite3Helper.convertToSQLite3String( b );
			}
			else if ( valueClass.equals( float.class ) ) {
				Float f = (Float) value;
				result = ( f != null ) ? f.toString() : null;
			}
			else if ( valueClass.equals( double.class ) ) {
				Double d = (Double) value;
				result = ( d != null ) ? d.toString() : null;
			}
			else {
				throw new EntityReflectionException( "想定外のフィールドがあります。" );
			}
		}
		else if ( valueClass.equals( Date.class ) ) {
			result = ( value != null ) ? DateFormatter.format( value ) : null;
		}
		else if ( valueClass.isArray() && valueClass.getComponentType().equals( byte.class ) ){
			throw new EntityReflectionException( "想定外のフィールドがあります。" );
		}
		else {
			throw new EntityReflectionException( "想定外のフィールドがあります。" );
		}
		
		return result;
	}
	
	/**
	 * Reads a Field directly, or invokes a Method with no arguments. Each of the three reflection
	 * failures is rethrown as EntityReflectionException with the cause kept.
	 */
	private static Object get( Object target, Member getter ) {
		try {
			Object value;
			if ( getter instanceof Field ) {
				Field field = (Field) getter;
				value = field.get( target );
			}
			else if ( getter instanceof Method ) {
				Method method = (Method) getter;
				value = method.invoke( target );
			}
			else {
				throw new EntityReflectionException( "引数のメンバーがFieldでもMethodでもありません。" );
			}
			return value;
		}
		catch (IllegalAccessException ex ) {
			throw new EntityReflectionException( "引数のメンバーにアクセスができませんでした。", ex );
		}
		catch (IllegalArgumentException ex ) {
			throw new EntityReflectionException( "引数のメソッドが引数を要求しているようです。getterである必要があります。", ex );
		}
		catch (InvocationTargetException ex ) {
			throw new EntityReflectionException( "引数のメソッド実行に失敗しました。", ex );
		}
	}
	
	/**
	 * Stores the member's value under columnName according to its declared type. Strings and
	 * numbers go in unchanged, a boolean becomes "1"/"0" text, a Date becomes formatted text and a
	 * byte[] becomes a blob.
	 */
	public static void putTo( ContentValues container, String columnName, Object target, Member getter ) {
		Object value = get( target, getter );
		
		Class<?> valueClass;
		if ( getter instanceof Field ) {
			Field field = (Field) getter;
			valueClass = field.getType();
		}
		else if ( getter instanceof Method ) {
			Method method = (Method) getter;
			valueClass = method.getReturnType();
		}
		else {
			throw new EntityReflectionException( "引数のメンバーがFieldでもMethodでもありません。" );
		}
		
		if ( valueClass.equals( String.class ) ) {
			container.put( columnName, (String)value );
		}
		else if ( valueClass.isPrimitive() ) {
			if ( valueClass.equals( int.class ) ) {
				container.put( columnName, (Integer) value );
			}
			else if ( valueClass.equals( long.class ) ) {
				container.put( columnName, (Long)value );
			}
			else if ( valueClass.equals( boolean.class ) ) {
				Boolean b = (Boolean) value;
				container.put( columnName, SQLite3Helper.convertToSQLite3String( b ) );
			}
			else if ( valueClass.equals( float.class ) ) {
				container.put( columnName, (Float)value );
			}
			else if ( valueClass.equals( double.class ) ) {
				container.put( columnName, (Double)value );
			}
			else {
				throw new EntityReflectionException( "想定外のフィールドがあります。" );
			}
		}
		else if ( valueClass.equals( Date.class ) ) {
			String convertedAsString = ( value != null ) ? DateFormatter.format( value ) : null;
			container.put( columnName, convertedAsString );
		}
		else if ( valueClass.isArray() && valueClass.getComponentType().equals( byte.class ) ){
			container.put( columnName, (byte[])value );
		}
		else {
			throw new EntityReflectionException( "想定外のフィールドがあります。" );
		}
	}
	
	/**
	 * Reads the given column of the cursor's current row, converts it by the member's type and
	 * assigns it through a Field or a setter Method. Unsupported types raise IllegalStateException
	 * here rather than EntityReflectionException.
	 */
	public static void putTo( Object target, Member setter, Cursor cursor, int index ) {
		// 型を取得
		Class<?> valueClass;
		if ( setter instanceof Field ) {
			Field field = (Field) setter;
			valueClass = field.getType();
		}
		else if ( setter instanceof Method ) {
			// The setter's first parameter type decides the conversion, so the Method must declare
			// at least one parameter.
			Method method = (Method) setter;
			Class<?>[] parameterTypes = method.getParameterTypes();
			valueClass = parameterTypes[0];
		}
		else {
			throw new EntityReflectionException( "引数のメンバーがFieldでもMethodでもありません。" );
		}
		
		// 型に応じて値を取得
		Object value;
		if ( valueClass.equals( String.class ) ) {
			value = cursor.getString( index );
		}
		else if ( valueClass.isPrimitive() ) {
			if ( valueClass.equals( int.class ) ) {
				value = cursor.getInt( index );
			}
			else if ( valueClass.equals( long.class ) ) {
				value = cursor.getLong( index );
			}
			else if ( valueClass.equals( boolean.class ) ) {
				String b = cursor.getString( index );
				value = SQLite3Helper.convertToJava( b );
			}
			else if ( valueClass.equals( float.class ) ) {
				value = cursor.getFloat( index );
			}
			else if ( valueClass.equals( double.class ) ) {
				value = cursor.getDouble( index );
			}
			else {
				throw new IllegalStateException( "想定外のフィールドがあります。" );
			}
		}
		else if ( valueClass.equals( Date.class ) ) {
			String dateString = cursor.getString( index );
			try {
				value = ( dateString != null ) ? DateFormatter.parse( dateString ) : null;
			}
			catch (ParseException ex) {
				String message = MessageFormat.format( "日付型のデータ[{0}]が不正です。", dateString );
				throw new IllegalStateException( message );
			}
		}
		else if ( valueClass.isArray() && valueClass.getComponentType().equals( byte.class ) ){
			value = cursor.getBlob( index );
		}
		else {
			throw new IllegalStateException( "想定外のフィールドがあります。" );
		}
		
		// Assignment happens only after conversion succeeds, so an unsupported type or a bad date
		// leaves target unchanged.
		try {
			if ( setter instanceof Field ) {
				Field field = (Field) setter;
				field.set( target, value );
			}
			else if ( setter instanceof Method ) {
				Method method = (Method) setter;
				method.invoke( target, value );
			}
			else {
				throw new EntityReflectionException( "引数のメンバーがFieldでもMethodでもありません。" );
			}
		} catch ( IllegalAccessException ex ) {
			throw new EntityReflectionException( "引数のメンバーにアクセスができませんでした。", ex );
		} catch ( IllegalArgumentException ex ) {
			throw new EntityReflectionException( "引数のメソッドの引数が正しくないようです。setterである必要があります。", ex );
		} catch ( InvocationTargetException ex ) {
			throw new EntityReflectionException( "引数のメソッド実行に失敗しました。", ex );
		}
	}
	
	/**
	 * Maps a member type to its column type: int, long and boolean to INTEGER, float and double to
	 * REAL, String and Date to TEXT, and byte[] to BLOB.
	 */
	public static String getSQLite3Type( Class<?> c ) {
		String result;
		if ( c.equals( String.class ) ) {
			result = "TEXT";
		}
		else if ( c.isPrimitive() ) {
			if ( c.equals( int.class ) ) {
				result = "INTEGER";
			}
			else if ( c.equals( long.class ) ) {
				result = "INTEGER";
			}
			else if ( c.equals( boolean.class ) ) {
				result = "INTEGER";
			}
			else if ( c.equals( float.class ) ) {
				result = "REAL";
			}
			else if ( c.equals( double.class ) ) {
				result = "REAL";
			}
			else {
				throw new EntityReflectionException( "想定外のフィールドがあります。" );
			}
		}
		else if ( c.equals( Date.class ) ) {
			result = "TEXT";
		}
		else if ( c.isArray() && c.getComponentType().equals( byte.class ) ){
			result = "BLOB";
		}
		else {
			throw new EntityReflectionException( "想定外のフィールドがあります。" );
		}
		return result;
	}
	
	
	/**
	 * Unchecked wrapper for reflection failures and unsupported member types.
	 */
	public static class EntityReflectionException extends RuntimeException {
		public EntityReflectionException( String detailMessage ) {
			super( detailMessage );
		}
		public EntityReflectionException( String detailMessage, Throwable throwable ) {
			super( detailMessage, throwable );
		}
	}
}
