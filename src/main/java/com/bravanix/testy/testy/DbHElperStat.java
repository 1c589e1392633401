/*
 * Gives read access to Stat.sqlite. createDataBase copies the database from the app's assets into
 * the databases directory when no file exists there. getData then returns every row of its Stat
 * table through a connection opened directly on that copied file.
 */
package com.bravanix.testy.testy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHElperStat extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    private final Context context;

    private static final String DB_NAME = "Stat.sqlite";
    private  String DB_PATH ;

    public DbHElperStat(Context context) {
        super(context, DB_NAME, null, Dotaz_statistika.DATABASE_VERSION);
        this.context = context;
        // Every path here is DB_PATH plus DB_NAME, so this directory must be where the asset
        // lands.
        DB_PATH = context.getString(R.string._data_data_) + context.getPackageName() +"/databases/";
    }

    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (!dbExist) {
            // The helper open creates an empty file in the app's database directory, so the
            // directory exists before copyDataBase overwrites that file.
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

    private void copyDataBase() throws IOException {
        InputStream inputStream = context.getAssets().open(DB_NAME);

        String outputFilePath = DB_PATH + DB_NAME;

        OutputStream outputStream = new FileOutputStream(outputFilePath);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }



    public Cursor getData() {
        // The connection is left open because the returned cursor reads through it, and each call
        // replaces the reference in db.
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return db.rawQuery("SELECT * FROM Stat", null);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
