/*
 * Marks an entity class as a database table; name optionally gives the table name, and is empty by
 * default.
 */
package jp.galsarel.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 対象のクラスがテーブルを表していることを示すアノテーションです。
 * テーブルとしてデータベースで使用する予定のクラスには、このアノテーションを付加してください。
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface Table {
	String name() default "";
}
