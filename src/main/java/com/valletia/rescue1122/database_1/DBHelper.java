package com.valletia.rescue1122.database_1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valletia.rescue1122.constants.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Schema and data come only from the asset file, because onCreate adds nothing, so the copy has to
 * happen before the first open.
 */
public class DBHelper extends SQLiteOpenHelper {
	private Context context;
	private final static int DATABASE_VERSION = 1;
	private final static String ASSETSDATABASENAME = "rescue.db";
	private final static String DATABASENAME = "DataBase1.db";
	private static String DB_PATH;

	public DBHelper(Context context) {
		super(context, DATABASENAME, null, DATABASE_VERSION);
		this.context = context;
		// DB_PATH is static, so every new instance rewrites it for all users of the class.
		DB_PATH = context.getDatabasePath(DATABASENAME).getParent() + "/";
		
		boolean dbexist = checkDataBase(DB_PATH, DATABASENAME);
		// An existing file is opened once and closed, and the asset is not copied over it again.
		if (dbexist) {
			this.getReadableDatabase().close();
		} else {
			try {
				copyDataBase(context);
			} catch (IOException e) {
				// A part-copied file would be taken for the database on every later start, so it
				// goes, and this start stops here; the next one copies the asset again.
				new File(DB_PATH + DATABASENAME).delete();
				throw new RuntimeException(e);
			}
		}
	}

	public static boolean checkDataBase(String path, String name) {
		File file = new File(path + name);

		return file.exists();

	}

	/**
	 * Copies the bundled database from the assets folder to DB_PATH,
	 * creating the directory and the file when they are missing.
	 * */
	private void copyDataBase(Context context) throws IOException {

		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(ASSETSDATABASENAME);
		try {

			// Path to the target db file
			String outFileName = DB_PATH + DATABASENAME;

			// Directory does not exist, create it.
			File dir = new File(DB_PATH);
			// The databases directory may not exist yet on a fresh install, before anything has been
			// opened.
			if (!dir.exists()) {
				boolean result = dir.mkdirs();
				Log.v(Globals.TAG,"Directory Created =" +result);
			}

			// Check if db exist before creating again
			File dbfile = new File(outFileName);
			// The FileOutputStream below truncates the file, so any existing bytes are replaced by the
			// asset.
			if (!dbfile.exists()) {
				boolean result=dbfile.createNewFile();
				Log.v(Globals.TAG,"File created =" +result);
			}

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(dbfile);
			try {

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} finally {
				// Close the streams, also when the copy fails
				myOutput.close();
			}
		} finally {
			myInput.close();
		}

	}

	/**
	 * onCreate is empty, so raising DATABASE_VERSION leaves the schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

}
