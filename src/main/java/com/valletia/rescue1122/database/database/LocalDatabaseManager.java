/*
 * Wraps one writable SQLite connection from LocalDatabaseHelper in a lazily created shared
 * instance and exposes typed helpers over it. It offers a key/value "preference" table, an
 * "Unsent_Rec" queue of URL and JSON pairs, and the pending-performance and victim tables, which
 * are linked by the record's id. Most preference and table-utility methods check that the
 * connection is open and otherwise return a default. Reads and writes of the queue and record
 * tables are serialized on Globals.lock. close shuts the connection but keeps the instance, so
 * destroy must follow if the next getInstance should reopen it.
 */
package com.valletia.rescue1122.database.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.model_entities.PendingRecord;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.model_entities.VictimInformation;

import java.util.ArrayList;

import org.json.JSONException;

public class LocalDatabaseManager
{
	private static final String TAG = "LocalDatabaseManager";
	private static final boolean DB_LOG = false;
	private LocalDatabaseHelper databaseHelper = null;
	private SQLiteDatabase database = null;
	static LocalDatabaseManager instance = null;


	/**
	 * getWritableDatabase opens or creates the file right away, which triggers the helper's
	 * onCreate, onUpgrade and onOpen as needed.
	 */
	private LocalDatabaseManager(Context context)
	{
		databaseHelper = new LocalDatabaseHelper(context);
		database = databaseHelper.getWritableDatabase();
	}

	/**
	 * Only the first call's context is used. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static LocalDatabaseManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new LocalDatabaseManager(context);
		}
		return instance;
	}

	/**
	 * After this, every isOpen-guarded method returns its default until destroy is called and
	 * getInstance builds a new instance.
	 */
	public void close()
	{
		if ((database != null) && (database.isOpen()))
		{
			database.close();
		}
	}

	public static void destroy()
	{
		instance = null;
	}

	/**
	 * Uses a bound parameter for the key and returns the "value" column of the first matching row.
	 * It returns null when there is no match or the connection is closed.
	 */
	public String fetchPreference(String key)
	{
		String value = null;
		String query = "SELECT * FROM preference WHERE key = ?;";

		if ((database != null) && (database.isOpen()))
		{
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(key) });

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				cursor.moveToFirst();
				value = cursor.getString(cursor.getColumnIndex("value"));
			}

			log(TAG, value);

			cursor.close();
		}

		return value;
	}

	public long insertPreference(String key, String value)
	{
		long id = 0;
		if ((database != null) && (database.isOpen()))
		{
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);

			id = database.insert("preference", null, values);
		}
		return id;
	}

	public boolean savePreferenceFlag(String key, boolean value)
	{
		if (value)
		{
			return savePreference(key, "1");
		}
		else
		{
			return savePreference(key, "0");
		}
	}

	/**
	 * "1" gives true; null, empty or the literal text "null" gives false, and any other integer
	 * also gives false. A non-numeric value such as "yes" makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public boolean getPreferenceFlag(String key)
	{
		String preferenceString = getPreference(key);

		log(TAG, "preferenceString:" + preferenceString);
		if ((preferenceString == null) || (preferenceString.length() == 0) || (preferenceString.equals("null")))
		{
			return false;
		}
		else if (Integer.parseInt(preferenceString) == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns -1 for an absent, empty or "null" value. A non-numeric stored value throws
	 * NumberFormatException.
	 */
	public int getPreferenceInt(String key)
	{
		String preferenceString = getPreference(key);

		int preferenceValue = -1;

		if ((preferenceString == null) || (preferenceString.equals("null")) || (preferenceString.length() == 0))
		{
			preferenceValue = -1;
		}
		else
		{
			preferenceValue = Integer.parseInt(preferenceString);
		}
		return preferenceValue;
	}

	public int getPreferenceInt(String key, int defaultValue)
	{
		String preferenceString = getPreference(key);

		int preferenceValue = -1;

		if ((preferenceString == null) || (preferenceString.equals("null")) || (preferenceString.length() == 0))
		{
			preferenceValue = defaultValue;
		}
		else
		{
			preferenceValue = Integer.parseInt(preferenceString);
		}
		return preferenceValue;
	}




	public String getPreference(String key)
	{
		return fetchPreference(key);
	}

	/**
	 * Falls back to defaultValue for null or empty values. Unlike the int and flag getters, it
	 * returns the literal text "null" unchanged.
	 */
	public String getPreference(String key, String defaultValue)
	{
		String preferenceValue = fetchPreference(key);

		if ((preferenceValue == null) || (preferenceValue.length() == 0))
		{
			preferenceValue = defaultValue;
		}
		return preferenceValue;
	}

	public boolean savePreference(String key, String value)
	{

		Log.d(TAG, "key:" + key + " val:" + value);
		// SQLiteDatabase.replace returns -1 on failure, so any other result counts as saved.
		return replacePreference(key, value) != -1L;

	}

	public int updatePreference(String key, String value)
	{
		int flg = 0;


		if ((database != null) && (database.isOpen()))
		{
			// The array order matches the placeholders: value fills SET and key fills WHERE.
			String[] params = new String[2];
			params[0] = value;
			params[1] = key;

			database.execSQL("UPDATE preference SET value=? " + "WHERE key=?;", params);

			log(TAG, "Upd-" + key + ":" + 0);
		}

		return flg;
	}

	/**
	 * Replaces an existing key or inserts a new one, and returns the row id cast to int.
	 */
	public int insertOrUpdatePreference(String key, String value)
	{
		if (isPreferenceKeyExist(key))
		{
			return (int) replacePreference(key, value);
		}
		else
		{
			return (int) insertPreference(key, value);
		}
	}

	/**
	 * Replace depends on the UNIQUE constraint on key, as in the table recreated by
	 * clearPreferences. The conflicting row is deleted and a new row inserted, so the row id
	 * changes.
	 */
	public long replacePreference(String key, String value)
	{
		long id = 0L;
		isPreferenceKeyExist(key);
		if ((this.database != null) && (this.database.isOpen())) {
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			id = this.database.replace("preference", null, values);
			log(TAG, "Upd:" + id);
		}

		return id;
	}

	/**
	 * A match is any row returned for the bound key; the cursor is closed before returning.
	 */
	private boolean isPreferenceKeyExist(String key)
	{
		boolean flg = false;
		if ((database != null) && (database.isOpen()))
		{
			String sql = "SELECT * FROM preference WHERE key= ?;";

			Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(key) });

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				flg = true;
			}
			cursor.close();
		}
		return flg;
	}

	/**
	 * && short-circuits, so victim rows are cleared only if the first delete reports true.
	 */
	public boolean deleteAllFromMasterTables()
	{
		boolean flg = true;

		flg = (flg) && (deleteAllFromPendingPerformance());
		flg = (flg) && (deleteAllFromVictimInformation());
		return flg;
	}

	/**
	 * The id is concatenated straight into the WHERE clause, so it must be a valid SQL literal,
	 * for example "12", giving c_id=12. delete returns a row count, so any completed call returns
	 * true, even when nothing matched.
	 */
	public boolean deleteUnSentRec(String id)
	{
		String c_id = "c_id" + "=" + id;
		if (database.delete("Unsent_Rec", c_id, null) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Builds one object per Unsent_Rec row from c_id, json_rec and url. It returns an empty list
	 * when the queue is empty.
	 */
	public ArrayList<UnSentRecordObject> getUnSentData()
	{
		ArrayList<UnSentRecordObject> UnSentDataObject = new ArrayList<UnSentRecordObject>();

		synchronized (Globals.lock)
		{
			Cursor cursor = database.rawQuery("SELECT * FROM " + "Unsent_Rec", null);

			int id;
			String user_json;
			String url;

			while (cursor.moveToNext())
			{
				UnSentRecordObject temp = new UnSentRecordObject();

				id = cursor.getInt(cursor.getColumnIndex("c_id"));
				user_json = cursor.getString(cursor.getColumnIndex("json_rec"));
				url = cursor.getString(cursor.getColumnIndex("url"));


				temp.setId(id);
				temp.setJsonObject(user_json);
				temp.setUrl(url);

				UnSentDataObject.add(temp);
			}

			cursor.close();

		}
		return UnSentDataObject;
	}
	/**
	 * Stores only url and json_record, and returns the new row id cast to int, or -1 if the insert
	 * fails.
	 */
	public int SaveUn_SentUserRecordData(String url, String json_record, int type, Context context) throws JSONException
	{

		synchronized (Globals.lock)
		{
			ContentValues values = new ContentValues();

			values.put("json_rec", json_record);
			values.put("url", url);
			Log.d(Globals.TAG+"Data_base",json_record);

			return (int) database.insert("Unsent_Rec", null, values);
		}
	}



	/**
	 * Dropping and recreating the table resets it to a schema with key NOT NULL UNIQUE, which
	 * replacePreference relies on.
	 */
	public void clearPreferences()
	{
		if ((database != null) && (database.isOpen()))
		{
			database.delete("preference", null, null);
			database.execSQL("DROP TABLE IF EXISTS " + "preference");
			database.execSQL("CREATE TABLE IF NOT EXISTS preference (key TEXT NOT NULL UNIQUE,  value TEXT NOT NULL );");
		}
	}

	public void clearPreferences(String key)
	{
		if ((database != null) && (database.isOpen()))
		{
			String sel = "key" + " =? ";
			String[] argu = new String[1];
			argu[0] = key;
			database.delete("preference", sel, argu);
		}
	}

	/**
	 * Each entry reads "key:value", for example "lang:en". A closed connection gives an empty
	 * list.
	 */
	public ArrayList<String> fetchAllPrefrencesList()
	{
		ArrayList<String> al = new ArrayList<String>();
		String tempKey, value;
		if ((database != null) && (database.isOpen()))
		{
			String query = "SELECT * FROM " + "preference" + " ;";
			String[] selectionArgs =
				{};

			Cursor cursor = database.rawQuery(query, selectionArgs);

			while (cursor.moveToNext())
			{
				tempKey = cursor.getString(cursor.getColumnIndex("key"));
				value = cursor.getString(cursor.getColumnIndex("value"));
				al.add(tempKey + ":" + value);
				log(TAG, tempKey + ":" + value);

			}
			cursor.close();
		}
		return al;
	}

	/**
	 * Also returns true when the connection is closed, because the flag starts true. tableName is
	 * concatenated into the SQL, so it must be a literal table name.
	 */
	boolean isEmptyTable(String tableName)
	{
		boolean flg = true;

		if ((database != null) && (database.isOpen()))
		{
			String query = "SELECT * FROM " + tableName + " ;";
			Cursor cursor = database.rawQuery(query, null);

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				flg = false;
			}
			cursor.close();
		}

		log(TAG, "isEmpty=" + tableName + ":" + flg);

		return flg;
	}

	/**
	 * -1 means the connection was closed. An open connection with an empty table gives 0.
	 */
	public int getRowCount(String tableName)
	{
		int rowCount = -1;
		if ((database != null) && (database.isOpen()))
		{
			String query = "SELECT * FROM " + tableName + " ;";
			Cursor cursor = database.rawQuery(query, null);

			rowCount = 0;

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				rowCount = cursor.getCount();
			}
			cursor.close();
		}
		return rowCount;
	}

	public void clearTables()
	{
		if ((database != null) && (database.isOpen()))
		{
			log(TAG, "Tables Cleared.");
		}
	}

	public void clearTable(String tableName)
	{
		if ((database != null) && (database.isOpen()))
		{

			database.execSQL("DELETE FROM " + tableName);
			log(TAG, "Tables Cleared.");
		}
	}

	public void DeleteUserOnLogout()
	{
		if (database != null)
		{
			database.isOpen();
		}

	}

	private void log(String tag, String msg)
	{
	}

	public boolean deleteAllFromPendingPerformance()
	{
		if (database.delete("tbl_pending_performance", null, null) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean deleteAllFromVictimInformation()
	{
		if (database.delete("tbl_victim_information", null, null) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * LIKE with no wildcards acts as an equality match that ignores ASCII case. Any % or _ inside
	 * id still act as wildcards.
	 */
	public boolean deletePendingLogData(String id)
	{

		if (database.delete("tbl_pending_performance", "id LIKE ?", new String[] { String.valueOf(id) }) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public boolean deleteVictimInformation(String pendingid)
	{

		if (database.delete("tbl_victim_information", "pending_log_id LIKE ?", new String[] { String.valueOf(pendingid) }) >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	/**
	 * column_id is INTEGER PRIMARY KEY, so SQLite assigns it. The returned value is that new row
	 * id cast to int, or -1 on failure. The record's own id goes into the separate "id" column,
	 * which victims link to.
	 */
	public int insertPendingPerformance(PendingRecord pr)
	{

		synchronized (Globals.lock)
		{
			ContentValues values = new ContentValues();

			values.put("activity_time", pr.getActivityTime());
			values.put("nature_of_emergancy", pr.getNatureOfEmergency());
			values.put("place_of_emergancy", pr.getPlaceOfEmergency());
			values.put("no_of_victim", pr.getNoOFVictim());
			values.put("outcome_action", pr.getOutcome());
			values.put("ecno", pr.getEcNo());
			values.put("id", pr.getId());
			values.put("LAT", pr.getLat());
			values.put("LNG", pr.getLng());

			return (int) database.insert("tbl_pending_performance", null, values);
		}
	}

	/**
	 * pendingId should be the pending record's "id" value, not its column_id, because
	 * GetPendingRecords looks victims up by that id.
	 */
	public int insertVictimInformation(VictimInformation VI,Long pendingId)
	{

		synchronized (Globals.lock)
		{
			ContentValues values = new ContentValues();

			values.put("victim_name", VI.getVictim_name());
			values.put("victim_contact", VI.getVictim_contact_no());
			values.put("pending_log_id", pendingId);

			return (int) database.insert("tbl_victim_information", null, values);
		}
	}


	/**
	 * The "id" text column is read with getInt. The victim lookup for each record then runs inside
	 * this synchronized block, which works because Java monitors are reentrant for the same
	 * thread.
	 */
	public ArrayList<PendingRecord> GetPendingRecords()
	{
		ArrayList<PendingRecord> PendingRecords = new ArrayList<PendingRecord>();

		synchronized (Globals.lock)
		{
			Cursor cursor = database.rawQuery("SELECT * FROM " + "tbl_pending_performance", null);

			int id;
			String activity_time ;
			String nature_of_emergancy ;
			String place_of_emergancy ;
			String no_of_victim ;
			String outcome_action ;
			String ecno ;
			String LAT;
			String LNG;

			while (cursor.moveToNext())
			{
				PendingRecord temp = new PendingRecord();

				id = cursor.getInt(cursor.getColumnIndex("id"));

				activity_time = cursor.getString(cursor.getColumnIndex("activity_time"));
				nature_of_emergancy = cursor.getString(cursor.getColumnIndex("nature_of_emergancy"));
				no_of_victim = cursor.getString(cursor.getColumnIndex("no_of_victim"));
				place_of_emergancy = cursor.getString(cursor.getColumnIndex("place_of_emergancy"));
				outcome_action = cursor.getString(cursor.getColumnIndex("outcome_action"));
				ecno = cursor.getString(cursor.getColumnIndex("ecno"));
				LAT = cursor.getString(cursor.getColumnIndex("LAT"));
				LNG = cursor.getString(cursor.getColumnIndex("LNG"));

				temp.setId(id);
				temp.setActivityTime(activity_time);
				temp.setNatureOfEmergency(nature_of_emergancy);
				temp.setNoOFVictim(no_of_victim);
				temp.setPlaceOfEmergency(place_of_emergancy);
				temp.setOutcome(outcome_action);
				temp.setEcNo(ecno);
				temp.setLat(LAT);
				temp.setLng(LNG);
				temp.setVictim_record(GetVictimRecords(temp.getId()));


				PendingRecords.add(temp);
			}

			cursor.close();

		}
		return PendingRecords;
	}

	/**
	 * Returns every victim row regardless of which pending record it belongs to, and does not keep
	 * pending_log_id.
	 */
	public  ArrayList<VictimInformation> GetVictimAllRecords(){
		ArrayList<VictimInformation> VictimRecords = new ArrayList<VictimInformation>();

		synchronized (Globals.lock)
		{
			Cursor cursor = database.rawQuery("SELECT * FROM " + "tbl_victim_information", null);

			String victim_name;
			String victim_contact_no;
			while (cursor.moveToNext())
			{
				VictimInformation temp = new VictimInformation();

				victim_name = cursor.getString(cursor.getColumnIndex("victim_name"));
				victim_contact_no = cursor.getString(cursor.getColumnIndex("victim_contact"));

				temp.setVictim_name(victim_name);
				temp.setVictim_contact_no(victim_contact_no);

				VictimRecords.add(temp);
			}

			cursor.close();

		}
		return VictimRecords;
	}

	public  ArrayList<VictimInformation> GetVictimRecords(Long pendingLogID){
		ArrayList<VictimInformation> VictimRecords = new ArrayList<VictimInformation>();

		synchronized (Globals.lock)
		{
			// pending_log_id has TEXT affinity, so SQLite compares the number 5 as text "5", which
			// matches rows stored from a Long 5. A null id becomes "= null", which matches no
			// rows.
			Cursor cursor = database.rawQuery("SELECT * FROM " + "tbl_victim_information" +" WHERE "+"pending_log_id"+" = "+pendingLogID, null);

			String victim_name;
			String victim_contact_no;
			while (cursor.moveToNext())
			{
				VictimInformation temp = new VictimInformation();

				victim_name = cursor.getString(cursor.getColumnIndex("victim_name"));
				victim_contact_no = cursor.getString(cursor.getColumnIndex("victim_contact"));

				temp.setVictim_name(victim_name);
				temp.setVictim_contact_no(victim_contact_no);

				VictimRecords.add(temp);
			}

			cursor.close();

		}
		return VictimRecords;
	}
}
