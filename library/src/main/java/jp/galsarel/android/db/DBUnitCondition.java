/*
 * Pairs an SQL fragment with its selection argument strings.
 */
package jp.galsarel.android.db;

public class DBUnitCondition
{
    public String SQLWithoutSELECT;
    public String[] Parameters;
}
