/*
 * Maps annotated entity classes onto SQLite tables and runs SELECT, COUNT, INSERT, UPDATE, DELETE,
 * DROP and CREATE TABLE statements for them through an SQLiteDatabase. Each public method that
 * takes an entity or entity class first calls loadClassDef. That method scans the class once for
 * Column-annotated fields and setters and fills static caches keyed by class: table name, sorted
 * column-name arrays, column types, annotated elements, and getter and setter members. The query
 * methods select columns in the cached all-columns order, which is sorted primary keys followed by
 * the other sorted names. cursorToObject and cursorToList rely on that same order to match each
 * cursor index to its setter, while writes read values through the cached getters and hand them to
 * EntityHelper.
 */
package jp.galsarel.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Semaphore;

/**
 * エンティティクラスとその列タイプ、列名、テーブル名との対応を保持し、各種SQL文を実行するためのクラス。
 */
public class DBUnitHelper {

	/**
	 * 排他ロック用。
	 */
	private static Semaphore LoadingLock = new Semaphore(1);
	
	/**
	 * 既にロード済みであるか、を示すためのSet。
	 */
	private static HashSet<Class<?>> LoadedSet = new HashSet<Class<?>>();
	/**
	 * クラスとTable名との対応表。
	 */
	private static HashMap<Class<?>, String> TableNameMap = new HashMap<Class<?>, String>();
	/**
	 * クラス毎の全カラム名(主キー、通常カラムの順)。
	 */
	private static HashMap<Class<?>, String[]> AllColumnNameMap = new HashMap<Class<?>, String[]>();
	/**
	 * クラス毎の主キーカラム名。
	 */
	private static HashMap<Class<?>, String[]> PrimaryColumnNameMap =  new HashMap<Class<?>, String[]>();
	/**
	 * クラス毎の主キー以外のカラム名。
	 */
	private static HashMap<Class<?>, String[]> NormalColumnNameMap =  new HashMap<Class<?>, String[]>();
	/**
	 * クラス毎にカラム名をキーとする型のMap。
	 */
	private static HashMap<Class<?>, HashMap<String, Class<?>>> TypeMap = new HashMap<Class<?>, HashMap<String, Class<?>>>();
	/**
	 * クラス毎にカラム名をキーとするAnnotatedElementのMap。
	 */
	private static HashMap<Class<?>, HashMap<String, AnnotatedElement>> MemberMap = new HashMap<Class<?>, HashMap<String, AnnotatedElement>>();
	
	
	
	/**
	 * ゲッターをキャッシュしておく奴。
	 */
	private static HashMap<Class<?>, HashMap<String, Member>> GetterMap = new HashMap<Class<?>, HashMap<String, Member>>();
	
	/**
	 * セッターをキャッシュしておく奴。
	 */
	private static HashMap<Class<?>, HashMap<String, Member>> SetterMap = new HashMap<Class<?>, HashMap<String, Member>>();
	
	
	
	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * 指定のSQLに基づいて、フェッチするためのクエリを構築する。
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param SQLWithoutSELECT SELECTを除く部分のSQL文。SELECT XXX FROM AAAのうち、SELECT XXXの部分を除いたもの。
	 * @return 構築したSELECT文。
	 */
	public static <T> String buildQuery(final Class<T> EntityClass, final String SQLWithoutSELECT) {
		
		// loadClassDef must run before the map lookup below, so that AllColumnNameMap holds this
		// class; once the class is in LoadedSet, later calls return at once.
		loadClassDef(EntityClass);
		
		final StringBuilder SB_SQL = new StringBuilder();
		
		SB_SQL.append("SELECT ");
		
		// The cursor readers treat cursor column i as entry i of this same array, so the SELECT
		// order and the setter order stay in step.
		final String[] AllColumnNameArray = DBUnitHelper.AllColumnNameMap.get(EntityClass);
		
		// Example: with primary key ID, other columns AGE and NAME, and SQLWithoutSELECT "FROM
		// USER WHERE AGE > ?", the result is "SELECT ID, AGE, NAME FROM USER WHERE AGE > ?". The
		// tail is appended unchanged, so it has to begin with FROM.
		for(int i = 0; i < AllColumnNameArray.length; i ++) {
			if(i != 0) {
				SB_SQL.append(", ");
			}
			final String ColumnName = AllColumnNameArray[i];
			SB_SQL.append(ColumnName);
		}
		
		SB_SQL.append(" ").append(SQLWithoutSELECT);
		
		final String SQL = SB_SQL.toString();
		
		return SQL;
	}
	
	/**
	 * 指定された条件で、レコード数をカウントする。
	 * Where句などが必要な場合は、SQLWithoutCOUNTで指定する。ORDER BYなどは不要。(COUNTかけると意味ないし)
	 * 
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param SQLWithoutCOUNT SELECT COUNT(*)以降のSQL文。
	 * @param SelectionArgs WHERE句の変数バインド箇所が?となっている場合、その「?」に入る順序のString配列。nullの場合はバインドしない。
	 * @return カウント数。
	 */
	public static int getCount(final SQLiteDatabase Con, final String SQLWithoutCOUNT, final String[] SelectionArgs) {
		
		Cursor Curs = null;
		
		try {
			
			// Example: "FROM USER WHERE AGE > ?" with {"20"} runs "SELECT COUNT(*) FROM USER WHERE
			// AGE > ?". No entity class is involved, so no column cache is loaded.
			final String SQL = "SELECT COUNT(*) " + SQLWithoutCOUNT;
			Curs = Con.rawQuery(SQL, SelectionArgs);
			
			// COUNT(*) without GROUP BY yields a single row, so one move from before the first row
			// lands on it and column 0 holds the count.
			Curs.moveToNext();
			
			final int Size = Curs.getInt(0);
			
			return Size;
		}
		finally {
			// Curs stays null if rawQuery throws; otherwise the cursor is closed on both the
			// return path and the exception path.
			if(Curs != null) {
				Curs.close();
			}
		}
	}
	
	/**
	 * DBから検索して取得したレコードを、次々と新しくnewしたエンティティオブジェクトに詰め込んでListで返す。
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param SQLWithoutSELECT SELECTを除く部分のSQL文。SELECT XXX FROM AAAのうち、SELECT XXXの部分を除いたもの。
	 * @param SelectionArgs WHERE句の変数バインド箇所が?となっている場合、その「?」に入る順序のString配列。nullの場合はバインドしない。
	 * @return 詰め込まれたListの形で返す。
	 */
	public static <T> ArrayList<T> getList(final Class<T> EntityClass, final SQLiteDatabase Con, final String SQLWithoutSELECT, final String[] SelectionArgs) {
		
		Cursor Curs = null;
		
		try {
			
			// getCursor builds the SELECT in cached column order, and cursorToList then reads
			// every row from before the first.
			Curs = getCursor(EntityClass, Con, SQLWithoutSELECT, SelectionArgs);
			
			final ArrayList<T> Result = cursorToList(EntityClass, Curs);
			
			return Result;
		}
		finally {
			// The list is complete before this close runs, so the cursor never leaves the method.
			if(Curs != null) {
				Curs.close();
			}
		}
		
	}
	
	/**
	 * DBからのレコードを取得するカーソルを取得する。
	 * 戻り先の方でnew用のオブジェクトを渡してゴニョゴニョするところを自分でやればそれでよし。
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param SQLWithoutSELECT SELECTを除く部分のSQL文。SELECT XXX FROM AAAのうち、SELECT XXXの部分を除いたもの。
	 * @param SelectionArgs WHERE句の変数バインド箇所が?となっている場合、その「?」に入る順序のString配列。nullの場合はバインドしない。
	 * @return 取得したカーソルオブジェクト。
	 */
	public static <T> Cursor getCursor(final Class<T> EntityClass, final SQLiteDatabase Con,
			final String SQLWithoutSELECT, final String[] SelectionArgs) {
		
		// buildQuery calls loadClassDef again, and that second call returns at the LoadedSet
		// check.
		loadClassDef(EntityClass);
		
		final String SQL = buildQuery(EntityClass, SQLWithoutSELECT);
		
		// The caller receives an open cursor positioned before the first row and must close it
		// itself, unlike with getList.
		final Cursor Curs = Con.rawQuery(SQL, SelectionArgs);
		
		return Curs;
	}
	
	/**
	 * DBから全レコードを取得して返す。
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param OrderBy ORDER BYでカラム指定する場合は入れる。指定したいカラム名のString配列をカンマで連結したようなもの。
	 * @return 詰め込まれたListの形で返す。
	 */
	public static <T> ArrayList<T> getAllList(final Class<T> EntityClass, final SQLiteDatabase Con, final String OrderBy) {
		
		Cursor Curs = null;
		
		try {
			// getAllCursor reads the whole table with no WHERE; a null OrderBy leaves the row
			// order to SQLite.
			Curs = getAllCursor(EntityClass, Con, OrderBy);
			
			final ArrayList<T> Result =  cursorToList(EntityClass, Curs);
			
			
			return Result;
		}
		finally {
			if(Curs != null) {
				Curs.close();
			}
		}
	}
	
	/**
	 * DBの全レコードを取得するカーソルを取得して返す。
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param OrderBy ORDER BYでカラム指定する場合は入れる。指定したいカラム名のString配列をカンマで連結したようなもの。
	 * @return 取得したカーソル。
	 */
	public static <T> Cursor getAllCursor(final Class<T> EntityClass, final SQLiteDatabase Con, final String OrderBy) {

		loadClassDef(EntityClass);
		
		// The column array is the cached all-columns order, matching the index pairing in
		// cursorToList. Selection, groupBy and having are null, and OrderBy is passed as the ORDER
		// BY text, e.g. "AGE DESC, NAME".
		final Cursor Curs = Con.query(DBUnitHelper.TableNameMap.get(EntityClass), //
				DBUnitHelper.AllColumnNameMap.get(EntityClass), null, null, null, null, OrderBy);
		
		return Curs;
	}
	
	/**
	 * 与えられたWHERE句以降のSQL文を元に、DBから単一(先頭)レコードを取得し、それをnewした新しいエンティティクラスに詰め込んで返す。
	 * ORDER BYとかが必要な場合もあるし、先頭行ってほうがいい場合もあったりと扱いが難しいと思うけど使いようで頼んだ。
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param SQLWithoutSELECT SELECTを除く部分のSQL文。SELECT XXX FROM AAAのうち、SELECT XXXの部分を除いたもの。
	 * @param SelectionArgs WHERE句の変数バインド箇所が?となっている場合、その「?」に入る順序のString配列。nullの場合はバインドしない。
	 * @return 詰め込まれたエンティティ。該当レコードがなければnull。
	 */
	public static <T> T getEntity(final Class<T> EntityClass, final SQLiteDatabase Con,
			final String SQLWithoutSELECT, final String[] SelectionArgs) {
		
		DBUnitHelper.loadClassDef(EntityClass);
		
		Cursor Curs = null;
		
		try {
			Curs = getCursor(EntityClass, Con, SQLWithoutSELECT, SelectionArgs);
			// One move from before the first row; on an empty result the cursor ends up after the
			// last row, and null is returned. Only the first row is used, so any ORDER BY in
			// SQLWithoutSELECT decides which record comes back.
			Curs.moveToNext();
			
			if(Curs.isAfterLast()) {
				return null;
			}
			
			final T TargetEntity = cursorToObject(EntityClass, Curs);
			
			return TargetEntity;
		}
		finally {
			if(Curs != null) {
				Curs.close();
			}
			
		}

	}
	
	/**
	 * 与えられたサンプルオブジェクトの主キーを元に、DBから単一レコードを取得し、それをnewした新しいエンティティクラスに詰め込んで返す。
	 * 
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param TeamplateObject 主キーが詰め込まれたサンプルオブジェクト。
	 * @return 詰め込まれたエンティティ。該当レコードがなければnull。
	 */
	public static <T> T getEntity(final SQLiteDatabase Con,
			final T TeamplateObject) {
		
		// The runtime class is used, so a subclass instance loads only the columns declared on
		// that subclass itself.
		@SuppressWarnings("unchecked")
		final Class<T> EntityClass = (Class<T>)TeamplateObject.getClass();
		
		loadClassDef(EntityClass);
		
		//見つからなかったらロードするし、あったらそのまま。
		
		final StringBuilder CondSB = new StringBuilder();
		
		// Only primary key columns form the condition; other values set on the template are
		// ignored.
		final String[] PrimaryColumnName = DBUnitHelper.PrimaryColumnNameMap.get(EntityClass);
		
		final String[] CondArgs = new String[PrimaryColumnName.length];
		
		//主キーの指定列にだけ条件式を追加して、一度だけ発動すればいい感じ
		//成功すれば一致した一件目が返る。その後は単にnewしてゴニョゴニョ
		for(int i = 0; i < PrimaryColumnName.length; i ++) {
			// Example: primary keys ID and SUB give "ID = ? AND SUB = ?", and CondArgs receives
			// the template's two key values as strings from EntityHelper.getForCondition and the
			// cached getters. With no Id-annotated column the condition string stays empty.
			if(i != 0) {
				CondSB.append(" AND ");
			}
			final String ColumnName = PrimaryColumnName[i];
			CondSB.append(ColumnName).append(" = ?");
			CondArgs[i] = EntityHelper.getForCondition(TeamplateObject, DBUnitHelper.GetterMap.get(EntityClass).get(ColumnName));
		}
		
		Cursor Curs = null;
		
		try {
			// The column list is the same one buildQuery uses, so cursorToObject's pairing of
			// index and setter holds here as well.
			Curs = Con.query(DBUnitHelper.TableNameMap.get(EntityClass),
					DBUnitHelper.AllColumnNameMap.get(EntityClass), CondSB.toString(), CondArgs, null, null, null);
			
			Curs.moveToNext();
			
			// No matching row leaves the cursor after the last row, and null is returned.
			if(Curs.isAfterLast()) {
				return null;
			}
			
			final T TargetEntity = cursorToObject(EntityClass, Curs);
			
			return TargetEntity;
		}
		finally {
			if(Curs != null) {
				Curs.close();
			}
			
		}
		
		
	}

	
	/**
	 * カーソルから所定の型のオブジェクトを一件分だけ作成して返す。
	 * @param EntityClass 取得するためのクラス。
	 * @param Curs カーソルよ
	 * @return 取得したオブジェクト。
	 */
	private static <T> T cursorToObject(final Class<T> EntityClass, final Cursor Curs) {
		try {
			
			// Class.newInstance needs a no-argument constructor that this code can reach. A
			// missing one surfaces as InstantiationException and an inaccessible one as
			// IllegalAccessException, and each is rethrown as IllegalStateException.
			final T TargetEntity = EntityClass.newInstance();
			
			final String[] AllColumnNameArray = DBUnitHelper.AllColumnNameMap.get(EntityClass);
			
			for(int i = 0; i < AllColumnNameArray.length; i ++) {
				final String ColumnName = AllColumnNameArray[i];
				// The cached setter is either a Field or a set method, and putTo receives it
				// together with cursor index i, which is the position of ColumnName in the
				// selected column list.
				EntityHelper.putTo(TargetEntity, SetterMap.get(EntityClass).get(ColumnName), Curs, i);
			}
			
			return TargetEntity;
		}
		catch(final InstantiationException Ex) {
			throw new IllegalStateException(EntityClass.getSimpleName() + "のオブジェクトがnewできなかったよ。コンストラクタとかを確認してね。", Ex);
		}
		catch(final IllegalAccessException Ex) {
			throw new IllegalStateException(EntityClass.getSimpleName() + "のオブジェクトへのアクセスに失敗したよ。アクセス権とかを確認してね。", Ex);
		}
		
	}
	
	
	
	
	
	/**
	 * エンティティオブジェクトを元に、対応するテーブルに対してinsertを実行する。
	 * 
	 * @param Ent 対象とするエンティティオブジェクト。
	 * @param Con insert時に使用する接続オブジェクト。
	 */
	public static <T> void insert(final T Ent, final SQLiteDatabase Con) {
		
		@SuppressWarnings("unchecked")
		final Class<T> EntityClass = (Class<T>)Ent.getClass();
		
		loadClassDef(EntityClass);

		//カラム配列をループしていき、InsertさせてもらうContentValuesにつっこむ。
		final ContentValues Values = new ContentValues();
		
		final String[] AllColumnNameArray = DBUnitHelper.AllColumnNameMap.get(EntityClass);
		
		//主キー、通常カラムの順で登録する。
		for(int i = 0; i < AllColumnNameArray.length; i ++) {
			final String ColumnName = AllColumnNameArray[i];
			// Every column, primary keys included, is read from the entity through its cached
			// getter and stored in Values under its column name.
			EntityHelper.putTo(Values, ColumnName, Ent, DBUnitHelper.GetterMap.get(EntityClass).get(ColumnName));
		}
		
		// The nullColumnHack is null, so Values must contain at least one column for the insert to
		// have anything to write.
		Con.insert(DBUnitHelper.TableNameMap.get(EntityClass), null, Values);
		
	}
	
	/**
	 * エンティティオブジェクトを元に、対応するテーブルに対してupdateを実行する。
	 * 主キーカラムをwhere句とし、それ以外をsetするカラムとして構築して実行する。
	 * 指定された主キーカラムのいずれかが該当データになかった場合は、何もしない。(値だけを1行更新するようなイメージ)
	 * 
	 * @param Ent 対象とするエンティティオブジェクト。
	 * @param Con update時に使用する接続オブジェクト。
	 */
	public static <T> void update(final T Ent, final SQLiteDatabase Con) {
		
		@SuppressWarnings("unchecked")
		final Class<T> EntityClass = (Class<T>)Ent.getClass();
		
		loadClassDef(EntityClass);
		
		//update文のためのcondStringとconditionValueを構築
		//主キーカラム配列を使って回していく。
		final String[] PrimaryColumnArray = DBUnitHelper.PrimaryColumnNameMap.get(EntityClass);
		
		final StringBuilder SB_CondString = new StringBuilder();
		final ArrayList<String> ConditionValueList = new ArrayList<String>();
		
		for(int i = 0; i < PrimaryColumnArray.length; i ++) {
			final String PrimaryColumnName = PrimaryColumnArray[i];
			// Using the builder length as the separator test gives the same result as i != 0 in
			// the other methods. Example: keys ID and SUB give "ID = ? AND SUB = ?".
			if(SB_CondString.length() != 0) {
				SB_CondString.append(" AND ");
			}
			SB_CondString.append(PrimaryColumnName).append(" = ?");
			ConditionValueList.add(EntityHelper.getForCondition(Ent, DBUnitHelper.GetterMap.get(EntityClass).get(PrimaryColumnName)));
		}
		
		// The values keep the order of the placeholders, because both were appended in the same
		// loop.
		final String[] ConditionValues = new String[ConditionValueList.size()];
		ConditionValueList.toArray(ConditionValues);
		
		//主キーカラムに所属しないカラムをループさせていく。
		final String[] NomalColumnArray = DBUnitHelper.NormalColumnNameMap.get(EntityClass); 
		
		//更新する値を詰める。
		final ContentValues Values = new ContentValues();
		
		// Only non-key columns go into Values, so an update never changes key values; when no row
		// has matching keys, nothing is updated.
		for(int i = 0; i < NomalColumnArray.length; i ++) {
			final String ColumnName = NomalColumnArray[i];
			EntityHelper.putTo(Values, ColumnName, Ent, DBUnitHelper.GetterMap.get(EntityClass).get(ColumnName));
		}

		Con.update(DBUnitHelper.TableNameMap.get(EntityClass), Values, SB_CondString.toString(), ConditionValues);
		
	}
	
	/**
	 * エンティティオブジェクトを元に、対応するテーブルに対してdeleteを実行する。
	 * 
	 * @param Ent 対象とするエンティティオブジェクト。主キーの値を条件として削除する。
	 * @param Con delete時に使用する接続オブジェクト。
	 */
	
	public static <T> void delete(final T Ent, final SQLiteDatabase Con) {

		@SuppressWarnings("unchecked")
		final Class<T> EntityClass = (Class<T>)Ent.getClass();
		
		loadClassDef(EntityClass);
		
		//主キーカラムをwhere句とし、それをdeleteするdeleteを構築
		
		final String[] PrimaryColumnNameArray = DBUnitHelper.PrimaryColumnNameMap.get(EntityClass);
		
		final StringBuilder CondClauseSB = new StringBuilder();
		final ArrayList<String> ConditionValueList = new ArrayList<String>();
		
		for(int i = 0; i < PrimaryColumnNameArray.length; i ++) {
			final String ColumnName = PrimaryColumnNameArray[i];
			// The condition is built in the same way as in update. Example: key ID with entity
			// value 5 gives "ID = ?" with {"5"}, which deletes that single row.
			if(i != 0) {
				CondClauseSB.append(" AND ");
			}
			
			CondClauseSB.append(ColumnName).append(" = ?");
			ConditionValueList.add(EntityHelper.getForCondition(Ent, DBUnitHelper.GetterMap.get(EntityClass).get(ColumnName)));

		}
		
		final String[] Values = new String[ConditionValueList.size()];
		ConditionValueList.toArray(Values);
		
		Con.delete(DBUnitHelper.TableNameMap.get(EntityClass), CondClauseSB.toString(), Values);
		
	}
	
	/**
	 * SQL条件文を与えて、その条件に合致したものを全部削除。
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 * @param SQLWithoutWHERE WHERE句のうち、WHEREを除いた条件部分。
	 * @param WhereArgs WHERE句の変数バインド箇所が?となっている場合、その「?」に入る順序のString配列。nullの場合はバインドしない。
	 */
	public static <T> void delete(final Class<T> EntityClass, final SQLiteDatabase Con,
			final String SQLWithoutWHERE, final String[] WhereArgs) {
		
		loadClassDef(EntityClass);
		
		// SQLWithoutWHERE is the condition without the word WHERE, e.g. "AGE < ?" with {"20"}. For
		// SQLiteDatabase.delete, a null clause removes every row.
		Con.delete(DBUnitHelper.TableNameMap.get(EntityClass), SQLWithoutWHERE, WhereArgs);
	}
	
	/**
	 * エンティティクラスに対応するテーブルを削除する。
	 * @param EntityClass 対象とするエンティティクラス。
	 * @param Con SQLを実行するための接続オブジェクト。
	 */
	public static <T> void drop(final Class<T> EntityClass, final SQLiteDatabase Con) {
		
		loadClassDef(EntityClass);
		
		//HashMapからエンティティクラスに対応するテーブル名を引っ張り出して、DROPして終了
		final String SQL = MessageFormat.format("DROP TABLE {0};", DBUnitHelper.TableNameMap.get(EntityClass));
		
		// Example: the cached table name USER produces "DROP TABLE USER;".
		Con.execSQL(SQL);
	}
	
	
	
	
	
	
	/**
	 * 与えられたカーソルの位置を所定としつつ、全レコードを取得してエンティティオブジェクトのリストに詰め込んで返す。
	 * @param EntityClass 取得したいクラス。
	 * @param Curs 接続されているカーソル。
	 * @return 取得したオブジェクトを詰めたリスト。
	 */
	private static <T> ArrayList<T> cursorToList(final Class<T> EntityClass, final Cursor Curs) {
		
		//カーソルから一行ずつ読んで、newしたインスタンスに詰めていってリストにつっこんで返すよ。
		final ArrayList<T> Result = new ArrayList<T>();
			
			
		// Reading starts from the cursor's current position; a fresh cursor starts before the
		// first row, so every row is read, while rows the caller has already passed are skipped.
		while(Curs.moveToNext()) {
			
			T Ent;
			try {
				// Each row gets its own new instance, so the list holds distinct objects.
				Ent = EntityClass.newInstance();
			}
			catch(final InstantiationException Ex) {
				throw new IllegalStateException(EntityClass.getSimpleName() + "のオブジェクトがnewできなかったよ。コンストラクタとかを確認してね。", Ex);
			}
			catch(final IllegalAccessException Ex) {
				throw new IllegalStateException(EntityClass.getSimpleName() + "のオブジェクトへのアクセスに失敗したよ。アクセス権とかを確認してね。", Ex);
			}
			
			final String[] AllColumnNameArray = DBUnitHelper.AllColumnNameMap.get(EntityClass);
			
			for(int i = 0; i < AllColumnNameArray.length; i ++) {
				final String ColumnName = AllColumnNameArray[i];
				// Cursor column i is copied into the member cached for entry i, the same pairing
				// as in cursorToObject.
				EntityHelper.putTo(Ent, SetterMap.get(EntityClass).get(ColumnName), Curs, i);
			}
			
			Result.add(Ent);
			
		}
		
		return Result;

	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////
	

	
	/**
	 * エンティティクラスの簡易定義を行う。
	 * が、すでにロードされている場合は何もしない。
	 * @param EntityClass 対象とするエンティティクラス。
	 */
	private static void loadClassDef(final Class<?> EntityClass) {
		
		// This check runs without the lock, so classes that are already loaded never wait on the
		// semaphore.
		if(DBUnitHelper.LoadedSet.contains(EntityClass)) {
			return;
		}
		
		try {
			// With a single permit, at most one thread scans a class at any time. An interrupt
			// during the wait becomes an IllegalStateException.
			DBUnitHelper.LoadingLock.acquire();
		}
		catch(final InterruptedException Ex) {
			throw new IllegalStateException(DBUnitHelper.class.getSimpleName() + "内のロックがとれませんでした。");
		}
		
		try {
			// Checked again under the permit, because another thread may have finished loading
			// this class while this one was waiting.
			if(DBUnitHelper.LoadedSet.contains(EntityClass)) {
				return;
			}
			
			// The scan fills only these locals, and the static caches are written at the end. An
			// exception during the scan, such as a missing getter, therefore leaves the caches
			// untouched and the class unmarked, and the finally still returns the permit.
			final HashMap<String, Class<?>> ColumnMap = new HashMap<String, Class<?>>();
			final HashMap<String, AnnotatedElement> AnnotatedElementMap = new HashMap<String, AnnotatedElement>();
			
			final HashMap<String, Member> GetterCacheMap = new HashMap<String, Member>();
			final HashMap<String, Member> SetterCacheMap = new HashMap<String, Member>();

			//列名定義用
			
			
			final ArrayList<String> PrimaryColumnList = new ArrayList<String>();
			final ArrayList<String> NomalColumnList = new ArrayList<String>();
			
			//テーブル名、カラム名、カラムタイプをそれらのための変数に格納。
			//テーブル名の指定がなければ、クラス名を大文字化したものが採用される。
			final String TableName;
			final jp.galsarel.android.db.Table Tbl;
			// With no Table annotation, or one with an empty name, the upper-cased simple name is
			// used: class User becomes table USER.
			if((Tbl = EntityClass.getAnnotation(jp.galsarel.android.db.Table.class)) == null || Tbl.name().isEmpty()) {
				TableName = EntityClass.getSimpleName().toUpperCase();
			}
			else {
				TableName = Tbl.name();
			}
			
			//フィールドを走査してColumn指定されたものをMapに詰めていく。
			final Field[] FieldArray;
			// getDeclaredFields returns only the fields declared on this class, not inherited
			// ones, and in no guaranteed order, which is why the column lists are sorted later.
			FieldArray = EntityClass.getDeclaredFields();
			for(final Field TargetField: FieldArray) {

				final Column Column = TargetField.getAnnotation(jp.galsarel.android.db.Column.class);
				if(Column == null) {
					continue;
				}
				
				//静的フィールドはカラム対象としない。
				if((TargetField.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
					continue;
				}
				
				// Example: a field userName with no name on its Column becomes column USERNAME.
				final String ColumnName = Column.name().length() != 0 ? Column.name() : TargetField.getName().toUpperCase();
				
				//アクセス許可をつける
				TargetField.setAccessible(true);
				
				// For a field, the declared type is the column type, and the Field itself serves
				// as both getter and setter.
				ColumnMap.put(ColumnName, TargetField.getType());
				AnnotatedElementMap.put(ColumnName, TargetField);
				
				//フィールドの場合はゲッターもセッターもフィールドそのもの。
				GetterCacheMap.put(ColumnName, TargetField);
				SetterCacheMap.put(ColumnName, TargetField);
				
				// An Id annotation on the field makes the column a primary key; otherwise it is a
				// normal column.
				if(TargetField.isAnnotationPresent(Id.class)) {
					PrimaryColumnList.add(ColumnName);
				}
				else {
					NomalColumnList.add(ColumnName);
				}
				
			}

			//メソッドのうち、以下を満たすsetterを対象とする。
			//Columnがアノテートされていること
			//staticでないこと
			//void型であること
			//仮引数がひとつあること
			//名前がsetで始まること
			final Method[] MethodArray;
			// As with fields, only methods declared on this class itself are scanned.
			MethodArray = EntityClass.getDeclaredMethods();
			for(final Method TargetMethod: MethodArray) {

				final Column Column = TargetMethod.getAnnotation(jp.galsarel.android.db.Column.class);
				if(Column == null) {
					continue;
				}
				
				if((TargetMethod.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
					continue;
				}

				// The checks that follow pass only on non-static, Column-annotated, void methods
				// that take exactly one parameter and whose name starts with "set".
				if(!TargetMethod.getReturnType().equals(void.class)) {
					continue;
				}
				
				if(TargetMethod.getParameterTypes().length != 1) {
					continue;
				}
				

				final String MethodName = TargetMethod.getName();
				if(!MethodName.startsWith("set")) {
					continue;
				}
				
				
				//setを除いた名前部分
				final String GetMethodName_Cut = MethodName.substring(3);
				
				//setterの引数から型を取得
				
				final Class<?> ParamType = TargetMethod.getParameterTypes()[0];
				
				//boolean型である場合のgetterは名称がis始まりになってる場合もある。
				//とりあえず「パラメータタイプがboolean型」→「まずisが頭付いたgetterを探しに行って」→「なければgetが頭についたものに」
				//という構成でたどっていく。
				
				String GetterName2 = GetMethodName_Cut;
				// Only primitive boolean switches to the "is" name; a Boolean parameter goes
				// straight to "get". The default column name follows this choice:
				// setActive(boolean) gives ISACTIVE, and setName(String) gives NAME.
				if(ParamType.equals(boolean.class)) {
					GetterName2 = "is" + GetMethodName_Cut;
				}
				
				//アノテートされたcolumnNameがあればそれを使い、なければ名前を大文字化したものを使う。
				final String ColumnName = Column.name().length() != 0 ? Column.name() : GetterName2.toUpperCase();
								
				//getterはboolean以外の場合は「get+名前」。
				//boolean型の場合は「is+名前」を試し、なければ「get+名前」を試す。
				
				Method GetterMethod = null;

				if(ParamType.equals(boolean.class)) {
					try {
						// Looks for a no-argument isXxx; when it is absent, the exception is
						// swallowed so that the getXxx lookup below runs instead.
						GetterMethod = EntityClass.getDeclaredMethod(GetterName2);
					}
					catch(final NoSuchMethodException Ex) {
						//これは失敗。
					}
				}
				
				//isXXXが見つからなかった場合、またはboolean以外の場合はgetXXXを探す
				if(GetterMethod == null) {
					// Example: getActive or getName. If no such method is found, the whole load is
					// aborted with IllegalStateException.
					final String GetterName = "get" + GetMethodName_Cut;
					
					try {
						GetterMethod = EntityClass.getDeclaredMethod(GetterName); 
					}
					catch(final NoSuchMethodException Ex) {
						//getterが見つからなければエラー
						throw new IllegalStateException("setterに対応するgetterが見つかりませんでした。", Ex);
					}
				}
				
				// Making both methods accessible lets private getters and setters be called later.
				GetterMethod.setAccessible(true);
				final Method SetterMethod = TargetMethod;
				SetterMethod.setAccessible(true);
				
				
				// The setter's parameter type becomes the column type.
				ColumnMap.put(ColumnName, ParamType);
				AnnotatedElementMap.put(ColumnName, TargetMethod);
				
				GetterCacheMap.put(ColumnName, GetterMethod);
				SetterCacheMap.put(ColumnName, SetterMethod);
				
				// Whether the column is a key is decided by an Id annotation on the setter, not on
				// the getter.
				if(TargetMethod.isAnnotationPresent(Id.class)) {
					PrimaryColumnList.add(ColumnName);
				}
				else {
					NomalColumnList.add(ColumnName);
				}
				
			}
			
			
			//処理完了後、格納していく。
			DBUnitHelper.TableNameMap.put(EntityClass, TableName);
			// If a field and a setter resolve to the same column name, these maps keep the
			// setter's entries because methods are scanned after fields, while the name appears
			// twice in the lists.
			DBUnitHelper.TypeMap.put(EntityClass, ColumnMap);
			DBUnitHelper.MemberMap.put(EntityClass, AnnotatedElementMap);
			DBUnitHelper.GetterMap.put(EntityClass, GetterCacheMap);
			DBUnitHelper.SetterMap.put(EntityClass, SetterCacheMap);
			
			//リストをソートしてから詰め込んでDBUnitHelperへ移動させる。
			
			Collections.sort(PrimaryColumnList);
			Collections.sort(NomalColumnList);
			
			final String[] PrimaryColumnArray = PrimaryColumnList.toArray(new String[PrimaryColumnList.size()]);
			final String[] NomalColumnArray = NomalColumnList.toArray(new String[NomalColumnList.size()]);
			
			final String[] AllColumnArray = new String[PrimaryColumnArray.length + NomalColumnArray.length];
			
			// Keys are copied first and the other columns after them; every column-order consumer
			// in this class depends on that layout.
			System.arraycopy(PrimaryColumnArray, 0, AllColumnArray, 0, PrimaryColumnArray.length);
			System.arraycopy(NomalColumnArray, 0, AllColumnArray, PrimaryColumnArray.length, NomalColumnArray.length);
			
			// The class is added to LoadedSet only after every map has been written.
			DBUnitHelper.AllColumnNameMap.put(EntityClass, AllColumnArray);
			DBUnitHelper.PrimaryColumnNameMap.put(EntityClass, PrimaryColumnArray);
			DBUnitHelper.NormalColumnNameMap.put(EntityClass, NomalColumnArray);
			
			//チェック済みなので登録。
			DBUnitHelper.LoadedSet.add(EntityClass);
		}
		finally {
			// Released on every path, including the early return above and a thrown exception.
			DBUnitHelper.LoadingLock.release();
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static String[] getAllColumnNames(final Class<?> EntityClass) {
		
		loadClassDef(EntityClass);
		
		final String[] AllColumnNames = DBUnitHelper.AllColumnNameMap.get(EntityClass);
		
		// The returned array is the cached instance itself, so writing into it changes the column
		// order for every later query on this class.
		return AllColumnNames;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Createを動的に生成する。
	 * 
	 * 
	 * @param EntityClass 対象とするエンティティクラス。
	 * @return 生成したCREATE TABLE文。
	 */
	public static String generteCreateSQL(final Class<?> EntityClass) {
		
		loadClassDef(EntityClass);
		
		final String TableName = DBUnitHelper.TableNameMap.get(EntityClass);
		
		// column defをつくる
		// name タイプ [NOT NULL]
		final StringBuilder ColumnDefSB = new StringBuilder();
		
		final String[] AllColumnNameArray = DBUnitHelper.AllColumnNameMap.get(EntityClass);
		final HashMap<String, AnnotatedElement> AllElementMap = DBUnitHelper.MemberMap.get(EntityClass);
		final HashMap<String, Class<?>> AllTypeMap = DBUnitHelper.TypeMap.get(EntityClass);
		
		for(int i = 0; i < AllColumnNameArray.length; i ++) {
			final String ColumnName = AllColumnNameArray[i];
			
			// The SQL type text comes from EntityHelper.getSQLite3Type for the cached Java type of
			// the field or setter parameter.
			final String TypeStr = " " + EntityHelper.getSQLite3Type(AllTypeMap.get(ColumnName));
			
			// nullable() is read from the Column annotation on the field or setter stored in
			// MemberMap.
			final boolean Nullable = AllElementMap.get(ColumnName).getAnnotation(Column.class).nullable();
			final String NullStatus = Nullable ? "" :  " NOT NULL";
			
			// Every definition ends with ", ", the last one included; the branches below either
			// strip it or follow it with the key clause.
			ColumnDefSB.append(ColumnName).append(TypeStr).append(NullStatus).append(", ");
		}
		
		// primary key をつくる
		final StringBuilder PrimaryKeyDefSB = new StringBuilder();

		final String[] PrimaryColumnNameArray = DBUnitHelper.PrimaryColumnNameMap.get(EntityClass);
		
		for(int i = 0; i < PrimaryColumnNameArray.length; i++) {
			if(i != 0) {
				PrimaryKeyDefSB.append(", ");
			}
			PrimaryKeyDefSB.append(PrimaryColumnNameArray[i]);
		}
		
		final String PrimaryKeyDef = PrimaryKeyDefSB.toString();
		
		
		// テーブル定義のストリング全体をつくる
		final String SQL;
		//主キーが記されていない場合は末尾の区切りを取り除く
		if(PrimaryKeyDef.isEmpty()) {
			// With no key column, the trailing ", " (two characters) is cut off before the closing
			// parenthesis.
			String ColumnDef = ColumnDefSB.toString();
			final int RemoveLength = ", ".length();
			ColumnDef = ColumnDef.substring(0, ColumnDef.length() - RemoveLength);

			SQL = MessageFormat.format("CREATE TABLE {0} ({1});", TableName, ColumnDef); 
		}
		else {
			// Example: key ID whose Column has nullable false, plus a NAME column that is
			// nullable, gives "CREATE TABLE USER (ID <type> NOT NULL, NAME <type>, PRIMARY KEY
			// (ID));", where the trailing ", " separates the last column from the key clause.
			SQL = MessageFormat.format("CREATE TABLE {0} ({1} PRIMARY KEY ({2}));", TableName, ColumnDefSB.toString(), PrimaryKeyDef); 
		}
		
		return SQL;
		
	}
}
