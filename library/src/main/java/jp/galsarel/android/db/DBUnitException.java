/*
 * Checked exception for the database layer; its four constructors pass a message, a cause, both,
 * or neither straight to Exception.
 */
package jp.galsarel.android.db;

public class DBUnitException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DBUnitException()
    {
        super();
    }

    public DBUnitException(final String message)
    {
        super(message);
    }

    public DBUnitException(final Throwable t)
    {
        super(t);
    }

    public DBUnitException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
