package com.valletia.rescue1122.database.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "LocalDatabaseHelper";
    /**
     * Runs in onOpen each time a writable connection is opened.
     */
    private static final String ENCODING_SETTING = "PRAGMA encoding ='windows-1256'";
    private Context context;
    /**
     * A folder on external storage, separate from the default location SQLiteOpenHelper uses for
     * "rescue.db". Only checkDataBase and copyDataBase read this path.
     */
    String databasePath = Environment.getExternalStorageDirectory()+"/com.PITB.rescue/databases/";

    public LocalDatabaseHelper(Context context) {
        // Raising this version number is what makes the framework call onUpgrade on existing
        // installs.
        super(context, "rescue.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(TAG, "onCreate()");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tbl_pending_performance (column_id INTEGER PRIMARY KEY,  activity_time TEXT ,  nature_of_emergancy TEXT ,  place_of_emergancy TEXT ,  no_of_victim TEXT ,  outcome_action TEXT ,  ecno TEXT ,  LAT TEXT ,  LNG TEXT ,  id TEXT   );");
        // Victim rows point to a pending record through pending_log_id, which is stored as text.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tbl_victim_information (column_id INTEGER PRIMARY KEY,  victim_name TEXT ,  victim_contact TEXT ,  pending_log_id TEXT    );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade()");
        // Both statements use IF NOT EXISTS, so an upgrade adds any missing table and leaves
        // existing tables, their columns and their rows unchanged.
        if (newVersion > oldVersion) {

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tbl_pending_performance (column_id INTEGER PRIMARY KEY,  activity_time TEXT ,  nature_of_emergancy TEXT ,  place_of_emergancy TEXT ,  no_of_victim TEXT ,  outcome_action TEXT ,  ecno TEXT ,  LAT TEXT ,  LNG TEXT ,  id TEXT   );");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tbl_victim_information (column_id INTEGER PRIMARY KEY,  victim_name TEXT ,  victim_contact TEXT ,  pending_log_id TEXT    );");
        }

    }


    private boolean checkDataBase() {
        File databaseFile = new File(databasePath + "rescue.db");

        return databaseFile.exists();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            db.execSQL(ENCODING_SETTING);
        }
    }

    /**
     * Creates the target folder and file if they are absent, then copies the asset over them.
     * FileOutputStream truncates the file first, so any existing copy is overwritten.
     */
    private void copyDataBase(Context context) throws IOException {
        /*check if directory is exist or not if not then create new directory*/
        InputStream myInput = context.getAssets().open("rescue.db");
        String outFileName = databasePath + "rescue.db";
        File f = new File(databasePath);
        if (!f.exists()) {
            boolean flag = f.mkdirs();
            Log.v("", "Directory Created =" + flag);
        }
        File fi = new File(outFileName);
        if (!fi.exists()) {
            boolean flg = fi.createNewFile();
            Log.v("", "File created =" + flg);
        }



        OutputStream myOutput = new FileOutputStream(fi);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
}
