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

/**
 * Stat.sqlite helper whose insert goes through the helper's own writable connection.
 */
public class Dotaz_statistika_zaloha extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private long newrow =0;
    private final Context context;
    private static final String DB_NAME = "Stat.sqlite";
    private  String DB_PATH ;


    public Dotaz_statistika_zaloha(Context context) {
        super(context, DB_NAME, null, Dotaz_statistika.DATABASE_VERSION);
        this.context = context;
        DB_PATH = context.getString(R.string._data_data_) + context.getPackageName() +"/databases/";
    }

    public void createDataBase() throws IOException {

        // The check comes before this open and close, which leave an empty file in place.
        boolean dbExist = checkDataBase();

        this.getReadableDatabase();
        this.close();

        if(!dbExist) {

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
        byte[] buffer = new byte[2024];
        int length;
        // 2024 bytes per read. A 5000-byte asset is written as 2024 + 2024 + 952.
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        // Uzavíráme streamy
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }


    public Cursor getData() {
        db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
        return db.rawQuery("SELECT * FROM Stat", null);
    }

    public boolean insertrowstat(String startdate,String enddate, String pocetot, String hodboceni) {

        String filePath = DB_PATH + DB_NAME;

        // This connection is closed with the helper's one below. The row itself goes through
        // getWritableDatabase, which uses the same file.
        db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.NO_LOCALIZED_COLLATORS) ;
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        ContentValues obsah = new ContentValues();
        obsah.put("startdate", startdate);
        obsah.put("enddate", enddate);
        obsah.put("pocetot", pocetot);
        obsah.put("hodboceni", hodboceni);
        // newrow holds the new row id, or -1 if the insert failed. The method returns true either
        // way.
        newrow = writableDatabase.insert("Stat", null, obsah);
        // Closed here, so each call opens the helper connection again.
        writableDatabase.close();
        db.close();
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
