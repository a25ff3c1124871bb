package jp.galsarel.android.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUnitTest
{
    @Table(name = "PERSON")
    public static class Person
    {
        @Id @Column public int Id;
        @Column(nullable = false) public String Name;
        @Column public boolean Active;
        @Column public Date Born;
        @Column public byte[] Data;
        @Column(name = "POINT") public double Score;
    }

    public static class Item
    {
        private long Code;
        private boolean Flag;
        private String Label;
        @Id @Column public void setCode(long code) { Code = code; }
        public long getCode() { return Code; }
        @Column public void setFlag(boolean flag) { Flag = flag; }
        public boolean isFlag() { return Flag; }
        @Column(nullable = false) public void setLabel(String label) { Label = label; }
        public String getLabel() { return Label; }
    }

    public static class Memo
    {
        @Column public String Text;
    }

    public static class NoGetter
    {
        @Column public void setValue(int value) { }
    }

    public static class Unsupported
    {
        @Column public Object Value;
    }

    static class PeopleDB extends DBUnit
    {
        // Static, since the path constructor upgrades before the subclass's fields are set.
        static final List<String> Upgrades = new ArrayList<String>();

        PeopleDB()
        {
            super((SQLiteDatabase.CursorFactory)null);
        }

        PeopleDB(String path, int version)
        {
            super(path, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.OPEN_READWRITE, version);
        }

        PeopleDB(Context context)
        {
            super(context, "people.db", 1);
        }

        @Override
        protected Class<?>[] getManagedClasses()
        {
            return new Class<?>[]{ Person.class, Item.class };
        }

        @Override
        protected void onUpgrade(int oldVersion, int newVersion)
        {
            Upgrades.add(oldVersion + "->" + newVersion);
            executeSQL("ALTER TABLE PERSON ADD COLUMN NOTE TEXT");
        }
    }

    private static Person person(int id, String name, boolean active)
    {
        Person p = new Person();
        p.Id = id;
        p.Name = name;
        p.Active = active;
        p.Born = new Date(86400000L);
        p.Data = new byte[]{ 1, 2, 3 };
        p.Score = 2.5;
        return p;
    }

    @Test
    public void entitiesAreStoredFoundUpdatedCountedAndDeleted()
    {
        PeopleDB db = new PeopleDB();
        db.insert(person(1, "Taro", true));
        db.insert(person(2, "Hanako", false));

        Person key = new Person();
        key.Id = 2;
        Person found = db.find(key);
        assertEquals("Hanako", found.Name);
        assertFalse(found.Active);
        assertEquals(new Date(86400000L), found.Born);
        assertArrayEquals(new byte[]{ 1, 2, 3 }, found.Data);
        assertEquals(2.5, found.Score, 0);

        found.Name = "Hanako2";
        found.Active = true;
        db.update(found);
        assertEquals("Hanako2", db.find(key).Name);
        assertEquals(2, db.count("FROM PERSON WHERE ACTIVE = ?", new String[]{ "1" }));
        assertEquals("Taro", db.findFirst(Person.class, "FROM PERSON WHERE NAME = ?", new String[]{ "Taro" }).Name);
        assertEquals(1, db.findAsList(Person.class, "FROM PERSON WHERE ID > ?", new String[]{ "1" }).size());
        ArrayList<Person> all = db.findAll(Person.class, "ID DESC");
        assertEquals(2, all.get(0).Id);
        assertEquals(1, all.get(1).Id);

        db.delete(key);
        assertNull(db.find(key));
        db.delete(Person.class, "ID = ?", new String[]{ "1" });
        assertEquals(0, db.count("FROM PERSON", null));

        db.drop(Person.class);
        try
        {
            db.count("FROM PERSON", null);
            fail();
        }
        catch (RuntimeException expected)
        {
        }
        db.close();
    }

    @Test
    public void setterColumnsUseTheGettersAndAnIdSetterKeysTheRow()
    {
        PeopleDB db = new PeopleDB();
        Item item = new Item();
        item.setCode(9000000000L);
        item.setFlag(true);
        item.setLabel("a");
        db.insert(item);
        item.setCode(1);
        item.setFlag(false);
        item.setLabel("b");
        db.insert(item);

        Item key = new Item();
        key.setCode(9000000000L);
        assertTrue(db.find(key).isFlag());
        assertEquals("a", db.find(key).getLabel());
        key.setCode(1);
        assertEquals("b", db.find(key).getLabel());

        item.setLabel("c");
        db.update(item);
        assertEquals(1, db.count("FROM ITEM WHERE LABEL = ?", new String[]{ "c" }));
        assertEquals("a", db.findFirst(Item.class, "FROM ITEM WHERE CODE = ?", new String[]{ "9000000000" }).getLabel());
        db.delete(item);
        assertEquals(1, db.count("FROM ITEM", null));
        assertEquals(9000000000L, db.findFirst(Item.class, "FROM ITEM", null).getCode());
        db.close();
    }

    @Test
    public void createSQLMarksOnlyNotNullableColumns()
    {
        assertEquals("CREATE TABLE PERSON (ID INTEGER, ACTIVE INTEGER, BORN TEXT, DATA BLOB, NAME TEXT NOT NULL,"
                + " POINT REAL,  PRIMARY KEY (ID));", DBUnitHelper.generteCreateSQL(Person.class));
        assertEquals("CREATE TABLE ITEM (CODE INTEGER, ISFLAG INTEGER, LABEL TEXT NOT NULL,  PRIMARY KEY (CODE));",
                DBUnitHelper.generteCreateSQL(Item.class));
        assertEquals("CREATE TABLE MEMO (TEXT TEXT);", DBUnitHelper.generteCreateSQL(Memo.class));
        assertArrayEquals(new String[]{ "ID", "ACTIVE", "BORN", "DATA", "NAME", "POINT" },
                DBUnitHelper.getAllColumnNames(Person.class));
    }

    @Test
    public void helperMapsEntitiesOnAnyDatabase()
    {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DBUnitHelper.generteCreateSQL(Person.class));
        DBUnitHelper.insert(person(1, "Taro", true), db);
        DBUnitHelper.insert(person(2, "Jiro", false), db);

        assertEquals("SELECT ID, ACTIVE, BORN, DATA, NAME, POINT FROM PERSON",
                DBUnitHelper.buildQuery(Person.class, "FROM PERSON"));
        assertEquals(1, DBUnitHelper.getCount(db, "FROM PERSON WHERE ACTIVE = ?", new String[]{ "0" }));
        assertEquals("Jiro", DBUnitHelper.getList(Person.class, db, "FROM PERSON WHERE ID = ?", new String[]{ "2" }).get(0).Name);
        assertEquals(2, DBUnitHelper.getAllList(Person.class, db, null).size());
        assertNull(DBUnitHelper.getEntity(Person.class, db, "FROM PERSON WHERE ID = ?", new String[]{ "3" }));
        db.close();
    }

    @Test
    public void badEntitiesAndValuesAreRefused()
    {
        try
        {
            DBUnitHelper.generteCreateSQL(NoGetter.class);
            fail();
        }
        catch (IllegalStateException expected)
        {
        }
        try
        {
            DBUnitHelper.generteCreateSQL(Unsupported.class);
            fail();
        }
        catch (EntityHelper.EntityReflectionException expected)
        {
        }
        try
        {
            SQLite3Helper.convertToJava("true");
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
        assertNull(SQLite3Helper.convertToJava(null));
        assertNull(SQLite3Helper.convertToSQLite3String(null));
    }

    @Test
    public void aFileIsCreatedOnceAndUpgradedFromItsStoredVersion()
    {
        Context context = RuntimeEnvironment.getApplication();
        String path = new File(context.getFilesDir(), "versions.db").getPath();
        PeopleDB.Upgrades.clear();
        PeopleDB first = new PeopleDB(path, 1);
        first.insert(person(1, "Taro", true));
        assertTrue(PeopleDB.Upgrades.isEmpty());
        first.close();

        PeopleDB second = new PeopleDB(path, 3);
        assertEquals("[1->3]", PeopleDB.Upgrades.toString());
        assertEquals(1, second.count("FROM PERSON WHERE NOTE IS NULL", null));
        second.close();
    }

    @Test
    public void theContextConstructorOpensLazilyAndKeepsTransactions()
    {
        PeopleDB db = new PeopleDB(RuntimeEnvironment.getApplication());
        db.open(true);
        db.beginTransaction();
        db.insert(person(1, "Taro", true));
        db.endTransaction();
        assertEquals(0, db.count("FROM PERSON", null));

        db.beginTransaction();
        db.insert(person(1, "Taro", true));
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        assertEquals(1, db.count("FROM PERSON", null));
        db.close();
    }
}
