/*
 * Wraps one SQLite connection for a subclass that lists its entity classes and its upgrade steps.
 * The connection comes either directly from SQLiteDatabase (in memory or by path, with creation
 * and versioning run in the constructor) or lazily through a nested SQLiteOpenHelper that calls
 * the same create and upgrade hooks. While a hook runs, CurrentConnection points at the database
 * being set up, so subclass code can use getConnection and the util methods there. The public
 * find, insert, update, delete and drop methods open a connection first and pass it to
 * DBUnitHelper.
 */
package jp.galsarel.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;
import java.util.ArrayList;

public class DBUnit implements Closeable
{
    /**
     * Forwards the helper's create and upgrade callbacks to the enclosing instance, so both
     * connection sources share one set of hooks.
     */
    private class DelegateSQLiteOpenHelper extends SQLiteOpenHelper
    {
        public DelegateSQLiteOpenHelper(final Context context, final String DatabaseName,
                final SQLiteDatabase.CursorFactory factory, final int Version)
        {
            super(context, DatabaseName, factory, Version);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            DBUnit.this.onCreate(db);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            DBUnit.this.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Only the Context constructors set this; the others leave it null and depend on
     * CurrentConnection staying open, since open reaches Helper whenever no open connection
     * exists.
     */
    private SQLiteOpenHelper Helper;
    private SQLiteDatabase CurrentConnection;

    //Constructor

    public DBUnit(final SQLiteDatabase.CursorFactory factory)
    {
        // The database is in memory, so tables are created on every construction, and setVersion
        // is not called.
        CurrentConnection = SQLiteDatabase.create(factory);
        try
        {
            // The transaction is marked successful only after onCreate returns, so a failing
            // create statement makes endTransaction roll back every table.
            CurrentConnection.beginTransaction();
            onCreate(CurrentConnection);
            CurrentConnection.setTransactionSuccessful();
        }
        finally
        {
            CurrentConnection.endTransaction();
        }
    }

    public DBUnit(final String path, final SQLiteDatabase.CursorFactory factory, final int flags)
    {
        CurrentConnection = SQLiteDatabase.openDatabase(path, factory, flags);
        // Creation runs only when the flags allow making a new file and its stored user version is
        // 0, as a fresh file has.
        if (((flags & SQLiteDatabase.CREATE_IF_NECESSARY) == SQLiteDatabase.CREATE_IF_NECESSARY)
                && (CurrentConnection.getVersion() == 0))
        {
            try
            {
                CurrentConnection.beginTransaction();
                onCreate(CurrentConnection);
                // Setting the version inside the transaction keeps it at 0 if creation fails, so
                // the next open with the same flags tries again.
                CurrentConnection.setVersion(1);
                CurrentConnection.setTransactionSuccessful();
            }
            finally
            {
                CurrentConnection.endTransaction();
            }
        }
    }

    public DBUnit(final String path, final SQLiteDatabase.CursorFactory factory, final int flags, final int version)
    {
        boolean isCreate = false;
        CurrentConnection = SQLiteDatabase.openDatabase(path, factory, flags);
        if (((flags & SQLiteDatabase.CREATE_IF_NECESSARY) == SQLiteDatabase.CREATE_IF_NECESSARY)
                && (CurrentConnection.getVersion() == 0))
        {
            try
            {
                CurrentConnection.beginTransaction();
                onCreate(CurrentConnection);
                CurrentConnection.setVersion(version);
                CurrentConnection.setTransactionSuccessful();
            }
            finally
            {
                CurrentConnection.endTransaction();
            }
        }
        // After a fresh create the stored version already equals version, so this is skipped;
        // otherwise any difference runs onUpgrade with the stored value, e.g. stored 2 and version
        // 3 calls onUpgrade(2, 3), then stores 3.
        if (!isCreate && (CurrentConnection.getVersion() != version))
        {
            try
            {
                CurrentConnection.beginTransaction();
                onUpgrade(CurrentConnection, CurrentConnection.getVersion(), version);
                CurrentConnection.setVersion(version);
                CurrentConnection.setTransactionSuccessful();
            }
            finally
            {
                CurrentConnection.endTransaction();
            }
        }
    }

    public DBUnit(final Context context, final String DatabaseName, final int Version)
    {
        this(context, DatabaseName, null, Version);
    }

    public DBUnit(final Context context, final String DatabaseName, final SQLiteDatabase.CursorFactory factory,
            final int Version)
    {
        Helper = new DelegateSQLiteOpenHelper(context, DatabaseName, factory, Version);
    }

    //Event

    private void onCreate(final SQLiteDatabase db)
    {
        // The helper callback can arrive while another connection, or none, is held; the finally
        // restores it even if a create statement throws.
        final SQLiteDatabase cache = CurrentConnection;
        try
        {
            CurrentConnection = db;
            onCreate();
        }
        finally
        {
            CurrentConnection = cache;
        }
    }

    protected void onCreate()
    {
        for (final String createSQL : generateCreateSQLs())
        {
            CurrentConnection.execSQL(createSQL);
        }
    }

    /**
     * Produces one CREATE statement per managed class, index for index.
     */
    protected String[] generateCreateSQLs()
    {
        final Class<?>[] classes = getManagedClasses();
        final String[] SQLs = new String[classes.length];

        for (int i = 0; i < SQLs.length; ++i)
        {
            SQLs[i] = DBUnitHelper.generteCreateSQL(classes[i]);
        }

        return SQLs;
    }

    /**
     * Returns no classes here, so by default onCreate executes nothing; subclasses list their
     * entity classes.
     */
    protected Class<?>[] getManagedClasses()
    {
        return new Class<?>[0];
    }

    private void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        final SQLiteDatabase cache = CurrentConnection;
        try
        {
            CurrentConnection = db;
            onUpgrade(oldVersion, newVersion);
        }
        finally
        {
            CurrentConnection = cache;
        }
    }

    /**
     * Does nothing for any old version; subclasses switch on oldVersion to run the steps that
     * reach newVersion.
     */
    protected void onUpgrade(final int oldVersion, final int newVersion)
    {
        switch (oldVersion)
        {
            default:
                return;
        }
    }

    //Method

    /**
     * Opens a readable connection through SQLiteOpenHelper.getReadableDatabase() if none is open.
     */
    public void open()
    {
        open(false);
    }

    public void open(boolean isWritable)
    {
        // An open connection is reused as is, so open(true) after open() keeps the earlier
        // connection rather than asking Helper for a writable one.
        if ((CurrentConnection == null) || (!CurrentConnection.isOpen()))
        {
            if (isWritable)
            {
                CurrentConnection = Helper.getWritableDatabase();
            }
            else
            {
                CurrentConnection = Helper.getReadableDatabase();
            }
        }
    }

    @Override
    public void close()
    {
        // Closes only the connection; a later open then gets a new one from Helper because isOpen
        // reports false.
        if (CurrentConnection != null)
        {
            CurrentConnection.close();
        }
    }

    /**
     * The transaction methods do not call open, so a connection must already be open.
     */
    public void beginTransaction()
    {
        CurrentConnection.beginTransaction();
    }

    public void setTransactionSuccessful()
    {
        CurrentConnection.setTransactionSuccessful();
    }

    public void endTransaction()
    {
        CurrentConnection.endTransaction();
    }

    //Util

    protected SQLiteDatabase getConnection()
    {
        return CurrentConnection;
    }

    protected SQLiteStatement compile(final String sql)
    {
        return CurrentConnection.compileStatement(sql);
    }

    protected Cursor query(final String sql, final String[] selectionArgs)
    {
        return CurrentConnection.rawQuery(sql, selectionArgs);
    }

    protected void executeSQL(final String sql)
    {
        CurrentConnection.execSQL(sql);
    }

    //Wrap-DBUnitHelper

    public int count(final String SQLWithoutSELECT, final String[] selectionArgs)
    {
        // Reads request a readable connection; writes below request a writable one, though an
        // already open connection of either kind is kept.
        open();
        return DBUnitHelper.getCount(CurrentConnection, SQLWithoutSELECT, selectionArgs);
    }

    public <T> ArrayList<T> findAll(final Class<T> c, final String orderBy)
    {
        open();
        return DBUnitHelper.getAllList(c, CurrentConnection, orderBy);
    }

    public <T> ArrayList<T> findAsList(final Class<T> c, final String SQLWithoutSELECT,
            final String[] selectionArgs)
    {
        open();
        return DBUnitHelper.getList(c, CurrentConnection, SQLWithoutSELECT, selectionArgs);
    }

    public <T> T findFirst(final Class<T> c, final String SQLWithoutSELECT, final String[] selectionArgs)
    {
        open();
        return DBUnitHelper.getEntity(c, CurrentConnection, SQLWithoutSELECT, selectionArgs);
    }

    public <T> T find(final T PKObject)
    {
        open();
        return DBUnitHelper.getEntity(CurrentConnection, PKObject);
    }

    public <T> void insert(final T target)
    {
        open(true);
        DBUnitHelper.insert(target, CurrentConnection);
    }

    public <T> void update(final T target)
    {
        open(true);
        DBUnitHelper.update(target, CurrentConnection);
    }

    public <T> void delete(final T target)
    {
        open(true);
        DBUnitHelper.delete(target, CurrentConnection);
    }

    public <T> void delete(final Class<T> c, final String SQLWithoutWHERE, final String[] whereArgs)
    {
        open(true);
        DBUnitHelper.delete(c, CurrentConnection, SQLWithoutWHERE, whereArgs);
    }

    public <T> void drop(final Class<T> c)
    {
        open(true);
        DBUnitHelper.drop(c, CurrentConnection);
    }
}
