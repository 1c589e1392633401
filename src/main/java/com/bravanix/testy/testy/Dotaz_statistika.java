/*
 * Manages Stat.sqlite, a prebuilt database shipped in the app's assets. createDatabase copies it
 * to a fixed path in the databases directory when no file is there. Apart from that copy, most
 * methods bypass the helper. Each opens its own connection on the file, stores it in myDataBase,
 * and either returns a cursor over it or writes and closes it. The tables used are Otazky, Test,
 * Stat and Promene.
 */
package com.bravanix.testy.testy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class Dotaz_statistika extends SQLiteOpenHelper {

    //The Android's default system path of your applicationdatabase.
    public static final String DATABASE_PATH = "/data/data/com.bravanix.testy.testy/databases/";
    /**
     * Raising this makes onUpgrade run on the next helper open of an older file, and onUpgrade
     * deletes that file.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Stat.sqlite";

    /**
     * Holds only the most recent connection opened by a query or write method, and each such call
     * replaces it.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public Dotaz_statistika (Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        super.setWriteAheadLoggingEnabled(enabled);
    }

    public void createDatabase() throws IOException {

        boolean dbExist = checkDataBase();

        if(dbExist){
            Log.v("DB Exists", "db exists");
        };

        if(!dbExist){
            // The helper open makes the framework create the file and its directory. close then
            // releases that connection, so nothing holds the file while the asset is copied over
            // it.
            this.getReadableDatabase();
            try {
                this.close();
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }

    }

    private boolean checkDataBase(){
        boolean exists = false;
        try {
            File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
            exists = dbFile.exists();
        } catch (SQLiteException e) {
        }
        return exists;
    }


    private void copyDataBase() throws IOException {
        OutputStream outputStream = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
        InputStream inputStream = myContext.getAssets().open(DATABASE_NAME);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the asset, which ends the loop, and each pass writes only
        // the bytes actually read.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }



    public void db_delete()
    {
        // The delete result is not checked.
        File file = new File(DATABASE_PATH + DATABASE_NAME);
        if(file.exists())
        {
            file.delete();
            System.out.println("delete database file.");
        }
    }


    public void openDatabase() throws SQLException {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        // This connection is kept in myDataBase with write-ahead logging off, for closeDataBase to
        // release.
        myDataBase.disableWriteAheadLogging();

    }

    public synchronized void closeDataBase() throws SQLException {
        if(myDataBase != null)
            myDataBase.close();

        // Also closes any connection the helper itself opened through getReadableDatabase or
        // getWritableDatabase.
        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // After the file is deleted, the next createDatabase finds no file and copies the asset
        // again.
        if(newVersion>oldVersion){
            Log.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }
    }

    public Cursor getData() {
        // The connection stays open because the returned cursor reads through it.
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return myDataBase.rawQuery("SELECT * FROM Stat", null);
    }

    public void setTestyToNull() {

        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        // A null where clause removes every row of Test, but the table itself remains.
        myDataBase.delete("Test", null, null);
        myDataBase.close();
    }

    public void setStatToNull() {

        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        myDataBase.delete("Stat", null, null);
        myDataBase.close();
    }

    public Cursor getVsechnyotazky(String obor) {
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);

        final Cursor mCur;
        // An empty obor returns all questions. Otherwise obor is bound as a parameter and only
        // rows with that Obor come back, in either case in random order.
        if (obor.equals("")) {
            mCur = myDataBase.rawQuery("SELECT * FROM Otazky  Order BY RANDOM()", null);
        } else mCur = myDataBase.rawQuery("SELECT * FROM Otazky WHERE Obor=?  Order BY RANDOM()", new String[]{obor});

        return mCur;
    }






    // obor is an SQL fragment (e.g. a WHERE clause) inserted into the query
    public Cursor getchyby(String obor) {
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);

        // With an empty obor, this reads every question in random order.
        String sql = "SELECT * FROM Otazky "+ obor+"  Order BY RANDOM()";

        return myDataBase.rawQuery(sql, null);
    }


    public Cursor getNazvyKategorii() {
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        // Grouping by Obor yields one row per distinct Obor value.
        return myDataBase.rawQuery("SELECT * FROM Otazky GROUP BY Obor", null);
    }


    public Cursor getNazevtestu() {
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return myDataBase.rawQuery("SELECT * FROM Promene",null);
    }


    public Cursor getOtazkyZtestu() {
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return myDataBase.rawQuery("SELECT * FROM Test  Order BY RANDOM()", null);
    }

    public Cursor getUdajeZeStatistiky() {
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return myDataBase.rawQuery("SELECT * FROM Stat", null);
    }


    /**
     * Copies one question into Test, with Cislo holding the number of the correct answer. The
     * insert result is not checked, so this returns true every time. It closes its own connection
     * and leaves myDataBase, the caller's query connection, to closeDataBase.
     */
    public boolean setTesty(String obor, String bzadani, String a, String b, String c, String bodpoved, Integer bcislo_spravne, Integer image) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        ContentValues obsah = new ContentValues();
        obsah.put("Obor",obor);
        obsah.put("Zadani", bzadani);
        obsah.put("a", a);
        obsah.put("b", b);
        obsah.put("c", c);
        obsah.put("Odpoved", bodpoved);
        obsah.put("Cislo", bcislo_spravne);
        obsah.put("Image", image);
        db.insert("Test", null, obsah);
        db.close();
        return true;
    }



    public boolean setStatistika(String startdate, String enddate, String pocetot, String hodboceni) {
        // All four values are stored as text, and true is returned whatever insert yields.
        // myDataBase is left pointing at this connection after it is closed.
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        ContentValues obsah = new ContentValues();
        obsah.put("startdate", startdate);
        obsah.put("enddate", enddate);
        obsah.put("pocetot", pocetot);
        obsah.put("hodboceni", hodboceni);
        myDataBase.insert("Stat", null, obsah);
        myDataBase.close();
        return true;
    }
}
