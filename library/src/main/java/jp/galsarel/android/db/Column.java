/*
 * Declares a runtime-retained marker for fields and methods, carrying a column name and a
 * nullability flag that code can read by reflection.
 */
package jp.galsarel.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 対象のフィールド、またはsetterがカラムを表していることを示すアノテーションです。
 * nameを省略した場合は、フィールド名(setterの場合はプロパティ名)を大文字化したものがカラム名になります。
 * nullableにfalseを指定した場合は、NOT NULL制約が付加されます。
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD, ElementType.METHOD } )
public @interface Column {
	// The empty default stands for a name that was not given.
	String name() default "";
	boolean nullable() default true;
}
