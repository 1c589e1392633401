/*
 * Gives access to Stat.sqlite, a database shipped in the app's assets. createDataBase copies it
 * into the databases directory when no file is there yet. After that, getData reads every row of
 * its Stat table and insertrow appends one row. Both open their own connection on the copied file
 * rather than going through the helper, so createDataBase has to run first.
 */
package com.bravanix.testy.testy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DB_helper_stat extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    private final Context context;

    private static final String DB_NAME = "Stat.sqlite";
    private  String DB_PATH ;

    public DB_helper_stat(Context context) {
        super(context, DB_NAME, null, Dotaz_statistika.DATABASE_VERSION);
        this.context = context;
        // Every file operation appends DB_NAME to this directory, so it must be where the asset is
        // copied to.
        DB_PATH = context.getString(R.string._data_data_) + context.getPackageName() +"/databases/";
    }

    public void createDataBase() throws IOException {

       boolean dbExist = checkDataBase();

        if (!dbExist) {
            // Opening through the helper makes the framework create an empty file in the app's
            // database directory. That directory then exists before the copy overwrites the file
            // with the asset.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }



    // Metoda pro kopírování databáze do interního úložiště
    private void copyDataBase() throws IOException {
        // Otevře vstupní stream pro čtení ze souboru v assets
        InputStream inputStream = context.getAssets().open(DB_NAME);

        // Cesta k výstupní databázi v Interním úložišti
        String outputFilePath = DB_PATH + DB_NAME;

        // Otevřeme výstupní stream pro zápis do interního úložiště
        OutputStream outputStream = new FileOutputStream(outputFilePath);

        // Bufferujeme pro kopírování velkého souboru
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        // Uzavíráme streamy
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }


    public Cursor getData() {
        // The connection stays open because the returned cursor reads through it, and each call
        // replaces the reference held in db.
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return db.rawQuery("SELECT * FROM Stat", null);
    }

    public boolean insertrow(String startdate,String enddate, String pocetot, String hodboceni) {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues obsah = new ContentValues();
        obsah.put("startdate", startdate);
        obsah.put("enddate", enddate);
        obsah.put("pocetot", pocetot);
        obsah.put("hodboceni", hodboceni);
        // All four values are stored as text, and true is returned whatever insert yields.
        db.insert("Stat", null, obsah);
        db.close();
        return true;
    }

    /**
     * Both callbacks are empty because the tables come from the copied asset, not from SQL run by
     * the helper.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
