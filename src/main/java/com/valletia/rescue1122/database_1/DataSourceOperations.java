/*
 * Wraps one SQLite database, opened through DBHelper, which copies the bundled database file on
 * first use, and offers row-level reads, writes and deletes over its tables. open() must run
 * first, because every method goes through the connection it stores; close() releases it through
 * the helper. Outgoing data waits in two queue tables, Lat_Lng_Rec and Unsent_Rec, and both are
 * read back as UnSentRecordObject lists whose ids go to the matching delete methods. New ids for
 * the queues and the performance book come from counters kept by Utils, which each save reads and
 * then advances under Globals.lock.
 */
package com.valletia.rescue1122.database_1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valletia.rescue1122.constants.Globals;
import com.valletia.rescue1122.model_entities.AmbulanceObject;
import com.valletia.rescue1122.model_entities.PerformanceBookObject;
import com.valletia.rescue1122.model_entities.UnSentRecordObject;
import com.valletia.rescue1122.model_entities.UserObject;
import com.valletia.rescue1122.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;

public class DataSourceOperations {

	/**
	 * Set only by open(); until then it is null and any query method throws NullPointerException.
	 */
	private SQLiteDatabase sqLiteDataBase;
	private DBHelper dbHelper;

	public DataSourceOperations(Context context) {
		// Building the helper already copies the bundled database file when it is missing, but
		// opens no connection for this object.
		dbHelper = new DBHelper(context);
	}

	/**
	 * Held under Globals.lock so that opening does not interleave with reads and saves that take
	 * the same lock.
	 */
	public void open() throws SQLException {
		synchronized (Globals.lock) {
			sqLiteDataBase = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Closing the helper closes the connection stored by open(); a later call needs open() again.
	 */
	public void close() {
		synchronized (Globals.lock) {
			dbHelper.close();
		}
	}
	
	
	public boolean deleteUnSentLatLongRec(String Id) {
		int status = 0;
		// The id is joined into the WHERE clause as text, so it must be a plain number string
		// matching the id column of Lat_Lng_Rec, as returned by getLatLongData.
		if (sqLiteDataBase.delete("Lat_Lng_Rec", "id=" + Id, null) >= 0) {
			status = 1;

		}
		return status >= 0;
	}
	
	

	public boolean deletePendingLogData(String Id) {
		int status = 0;
		// Deletes by the id column of PerformanceBookTable.
		if (sqLiteDataBase.delete("PerformanceBookTable", "id=" + Id,
				null) >= 0) {
			status = 1;

		}
		return status >= 0;
	}
	

	public boolean deleteUnSentRec(String Id) {
		int status = 0;
		// Unsent_Rec is keyed by c_id, the value that getUnSentData puts into each object's id.
		if (sqLiteDataBase.delete("Unsent_Rec", "c_id=" + Id,
				null) >= 0) {
			status = 1;

		}
		return status >= 0;
	}

	public boolean deleteCashedRec(String Id) {
		int status = 0;
		// Works on the same table and column as deleteUnSentLatLongRec.
		if (sqLiteDataBase.delete("Lat_Lng_Rec", "id=" + Id, null) >= 0) {
			status = 1;

		}

		return status >= 0;
	}
	
	

	public boolean deleteAllFromCasheData() {
		int status = 0;
		// A null WHERE clause removes every row of cashe_data.
		if (sqLiteDataBase.delete("cashe_data", null, null) >= 0) {
			status = 1;

		}
		return status >= 0;
	}



	
	/**
	 * The count comes from fetching every row and reading the cursor size; it stays 0 when the
	 * cursor is null or already closed.
	 */
	public int getCountOfUnsent() {
		int total = 0;
		synchronized (Globals.lock) {
			String query = "SELECT * FROM Unsent_Rec";
			Cursor cursor = sqLiteDataBase.rawQuery(query, null);
			if (cursor != null && !cursor.isClosed()) {
				total = cursor.getCount();
				cursor.close();
			}
		}
		return total;
	}

	/**
	 * Same counting approach as getCountOfUnsent, applied to cashe_data.
	 */
	public int getCountOfCasheData() {
		int total = 0;
		synchronized (Globals.lock) {
			String query = "SELECT * FROM cashe_data";
			Cursor cursor = sqLiteDataBase.rawQuery(query, null);
			if (cursor != null && !cursor.isClosed()) {
				total = cursor.getCount();
				cursor.close();
			}
		}
		return total;
	}

	
	

	public boolean isRecordAvailableInBispData(String cnic) {
		// LIKE with a bound argument; a value without % or _ matches only that exact text,
		// ignoring ASCII case.
		String query = "SELECT * FROM bisp_data WHERE col_3 LIKE ?";
		Cursor cursor = sqLiteDataBase.rawQuery(query,
				new String[] { String.valueOf(cnic) });

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public boolean isRecordAvailableInRegMotherTable(String cnic) {
		// Same lookup as isRecordAvailableInBispData, but in the cnic column of mother_reg_table.
		String query = "SELECT * FROM mother_reg_table WHERE cnic LIKE ?";
		Cursor cursor = sqLiteDataBase.rawQuery(query,
				new String[] { String.valueOf(cnic) });

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	
	public boolean isRecordAvailableInVisitInfoTable(String cnic) {
		// Same lookup in visit_info_table.
		String query = "SELECT * FROM visit_info_table WHERE cnic LIKE ?";
		Cursor cursor = sqLiteDataBase.rawQuery(query,
				new String[] { String.valueOf(cnic) });

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	
	/**
	 * Returns 0 when a row with this employee_id already exists, else the new row id, or -1 if
	 * SQLite rejects the insert.
	 */
	public long insertUserData(UserObject object) {
		long insertCode = 0;
		boolean isRecAvailable = checkUserData(object);
		if (!isRecAvailable) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("employee_id", object.getEmployee_id());
			initialValues.put("emp_number",object.getEmp_number());
			initialValues.put("emp_lastname",object.getEmp_lastname());
			initialValues.put("emp_firstname",object.getEmp_firstname());
			initialValues.put("emp_middle_name",object.getEmp_middle_name());
			initialValues.put("emp_gender",object.getEmp_gender());
			initialValues.put("emp_marital_status",object.getEmp_marital_status());
			initialValues.put("work_station",object.getWork_station());
			initialValues.put("emp_street1",object.getEmp_street1());
			initialValues.put("city_code",object.getCity_code());
			initialValues.put("provin_code",object.getProvin_code());
			initialValues.put("emp_mobile",object.getEmp_mobile());
			initialValues.put("emp_work_telephone",object.getEmp_work_telephone());
			
			insertCode = sqLiteDataBase.insert("user", null,
					initialValues);
			
		}
		Log.d("UC record", insertCode + " : added successfully");

		return insertCode;
	}
	
	/**
	 * Same pattern as insertUserData, keyed by the ambulance id: 0 when present, else the insert
	 * result.
	 */
	public long insertAmbulanceData(AmbulanceObject object) {
		long insertCode = 0;
		boolean isRecAvailable = checkAmbulanceData(object);
		if (!isRecAvailable) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("id", object.getId());
			initialValues.put("vehicle_no",object.getVehicle_no());
			initialValues.put("station",object.getStation());
			initialValues.put("type",object.getType());
			initialValues.put("vehicle_type",object.getVehicle_type());
			initialValues.put("imei",object.getImei());
			initialValues.put("contact",object.getContact());
			initialValues.put("status",object.getStatus());
			
			
			insertCode = sqLiteDataBase.insert("tbl_ambulance", null,
					initialValues);
		}
		Log.d("AUC record", insertCode + " : added successfully");

		return insertCode;
	}
	
	
	/**
	 * Each row overwrites the same object, so the result holds the last row read; with an empty
	 * table it is a fresh AmbulanceObject with default values.
	 */
	public AmbulanceObject getAmbulanceObject() {
		AmbulanceObject object=new AmbulanceObject();
		synchronized (Globals.lock) {

			String query = "SELECT DISTINCT * FROM tbl_ambulance";
			Cursor cursor = sqLiteDataBase
					.rawQuery(query, null);
			while (cursor.moveToNext()) {

			
				object.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				object.setVehicle_no(cursor.getString(cursor
						.getColumnIndex("vehicle_no")));
				object.setStation(cursor.getInt(cursor
						.getColumnIndex("station")));
				object.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				object.setVehicle_type(cursor.getInt(cursor
						.getColumnIndex("vehicle_type")));
				object.setImei(cursor.getString(cursor
						.getColumnIndex("imei")));
				object.setContact(cursor.getString(cursor
						.getColumnIndex("contact")));
				object.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				

			}
			cursor.close();

		}

		return object;
	}
	
	/**
	 * Like getAmbulanceObject: the last row of user wins, and an empty table gives a default
	 * UserObject.
	 */
	public UserObject getUserObject() {
		UserObject object=new UserObject();
		synchronized (Globals.lock) {

			String query = "SELECT DISTINCT * FROM user";
			Cursor cursor = sqLiteDataBase
					.rawQuery(query, null);
			while (cursor.moveToNext()) {

			
				object.setEmp_number(cursor.getInt(cursor
						.getColumnIndex("emp_number")));
				object.setEmployee_id(cursor.getInt(cursor
						.getColumnIndex("employee_id")));
				object.setEmp_lastname(cursor.getString(cursor
						.getColumnIndex("emp_lastname")));
				object.setEmp_firstname(cursor.getString(cursor
						.getColumnIndex("emp_firstname")));
				object.setEmp_middle_name(cursor.getString(cursor
						.getColumnIndex("emp_middle_name")));
				object.setEmp_gender(cursor.getInt(cursor
						.getColumnIndex("emp_gender")));
				object.setEmp_marital_status(cursor.getString(cursor
						.getColumnIndex("emp_marital_status")));
				object.setWork_station(cursor.getString(cursor
						.getColumnIndex("work_station")));
				object.setEmp_street1(cursor.getString(cursor
						.getColumnIndex("emp_street1")));
				object.setCity_code(cursor.getString(cursor
						.getColumnIndex("city_code")));
				object.setProvin_code(cursor.getString(cursor
						.getColumnIndex("provin_code")));
				object.setEmp_mobile(cursor.getString(cursor
						.getColumnIndex("emp_mobile")));
				object.setEmp_work_telephone(cursor.getString(cursor
						.getColumnIndex("emp_work_telephone")));
				

			}
			cursor.close();

		}

		return object;
	}

	
	
	/**
	 * employee_id is joined in as a number; any matching row counts as existing.
	 */
	private boolean checkUserData(UserObject object) {
		String query = "SELECT employee_id FROM user WHERE employee_id = "
				+ object.getEmployee_id();
		Cursor cursor = sqLiteDataBase.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Same existence test for tbl_ambulance by id.
	 */
	private boolean checkAmbulanceData(AmbulanceObject object) {
		String query = "SELECT id FROM tbl_ambulance WHERE id = "
				+ object.getId();
		Cursor cursor = sqLiteDataBase.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	
	

		/**
		 * The resultCode argument is ignored on input, and the return is the insert result cast to
		 * int, or -1 on failure. The id comes from the stored counter, which advances even when
		 * the insert fails. For example, with the counter at 7, row id 7 is written and the
		 * counter becomes 8.
		 */
		public int SaveLatLongData(String url,
				String data_LatLng, int resultCode, Context context)
				throws JSONException {

			synchronized (Globals.lock) {
				ContentValues initialValues = new ContentValues();
				int LatLngID = Utils.getLatLngId(context);

				initialValues.put("id", LatLngID);
				initialValues.put("lat_lng_rec", data_LatLng);
				initialValues.put("url", url);

				resultCode = (int) (sqLiteDataBase.insert(
						"Lat_Lng_Rec", null, initialValues));
				Utils.saveLatlngId(LatLngID + 1, context);
				Log.d(Globals.TAG + "Data_base", data_LatLng);
			}

			return resultCode;
		}

	
	/**
	 * The resultCode argument is overwritten and never read. c_id comes from the unsync counter,
	 * which advances even when the insert fails: with the counter at 3, c_id 3 is written, the
	 * counter becomes 4, and the return is the row id or -1.
	 */
	public int SaveUn_SentUserRecordData(UnSentRecordObject object, int resultCode,
			Context context) throws JSONException {

		synchronized (Globals.lock) {
		
			ContentValues initialValues = new ContentValues();
			int unSyncId = Utils.getUnSyncId(context);

			initialValues.put("c_id", unSyncId);
			initialValues.put("json_rec", object.getJsonObject());
			initialValues.put("url", object.getUrl());

			
			Log.d(Globals.TAG + "Data_base", object.getJsonObject());
			resultCode = (int) (sqLiteDataBase.insert(
					"Unsent_Rec", null, initialValues));
			
			Utils.saveUnSyncId(unSyncId + 1, context);
		}

		return resultCode;
	}
	


	/**
	 * Whether to insert or update is decided by the object's id, while a new row takes its
	 * ACTIVITY_ID from the pending counter. With the counter at 12 and id 5 absent, a row with
	 * ACTIVITY_ID 12 is inserted and its row id returned. With 5 present, rows with ACTIVITY_ID 5
	 * are updated and their count returned. The counter becomes 13 in both cases.
	 */
	public int savePendingData(
			PerformanceBookObject object, Context context)
			throws JSONException {

		synchronized (Globals.lock) {
			ContentValues initialValues = new ContentValues();
			int pendingInfoId = Utils.getPendingInfoId(context);
			int result;

			initialValues.put("ACTIVITY_ID", pendingInfoId);
			initialValues.put("NATURE_OF_EMERGENCY",
					object.getNatureOfEmergency());
			initialValues.put("NO_OF_VICTIM",
					object.getNoOFVictim());
			initialValues.put("PLACE_OF_EMERGENCY",
					object.getPlaceOfEmergency());
			initialValues.put("OUTCOME",
					object.getOutcome());
			initialValues.put("ECNO", object.getEcNo());
			initialValues.put("VICTIM_INFO",
					object.getVictimInfo());

			/*
			 * Checking record is already available against record id
			 */
			if (!isRecordAvailable(String.valueOf(object.getId()))) {
				result = (int) (sqLiteDataBase.insert(
						"PerformanceBookTable", null, initialValues));
			} else {
				// The row keeps its ACTIVITY_ID, so later saves for this id still find it.
				initialValues.remove("ACTIVITY_ID");
				result = sqLiteDataBase.update(
						"PerformanceBookTable", initialValues,
						"ACTIVITY_ID = ?",
						new String[] { String.valueOf(object.getId()) });
			}
			Log.d("Result", "record status:" + result);
			// Runs on both branches, so the counter also moves on after an update.
			Utils.savePendingId(pendingInfoId + 1, context);

			return result;
		}
	}

	/**
	 * The id is joined into the query as a number; true when at least one row has that
	 * ACTIVITY_ID.
	 */
	private boolean isRecordAvailable(String id) {
		String query = "SELECT ACTIVITY_ID FROM PerformanceBookTable WHERE ACTIVITY_ID = "
				+ id;
		Cursor cursor = sqLiteDataBase.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Runs the same query as isRecordAvailable.
	 */
	private boolean isIDAvailable(String id) {
		String query = "SELECT ACTIVITY_ID FROM PerformanceBookTable WHERE ACTIVITY_ID = "
				+ id;
		Cursor cursor = sqLiteDataBase.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Returns all rows of the performance book table.
	 */

	public ArrayList<PerformanceBookObject> getPerformanceInfo() {
		// Builds one PerformanceBookObject per row, in the order SQLite returns them; an empty
		// table gives an empty list.
		ArrayList<PerformanceBookObject> arrayList = new ArrayList<PerformanceBookObject>();
		synchronized (Globals.lock) {
			String selectQuery = "SELECT * FROM PerformanceBookTable";
			Cursor cursor = sqLiteDataBase.rawQuery(selectQuery, null);

			while (cursor.moveToNext()) {

				PerformanceBookObject perfObject = new PerformanceBookObject();
				perfObject.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				perfObject
						.setNatureOfEmergency(cursor.getString(cursor
								.getColumnIndex("NATURE_OF_EMERGENCY")));
				perfObject.setNoOFVictim(cursor.getString(cursor
						.getColumnIndex("NO_OF_VICTIM")));
				perfObject
						.setPlaceOfEmergency(cursor.getString(cursor
								.getColumnIndex("PLACE_OF_EMERGENCY")));
				perfObject.setOutcome(cursor.getString(cursor
						.getColumnIndex("OUTCOME")));
				perfObject.setEcNo(cursor.getString(cursor
						.getColumnIndex("ECNO")));
				perfObject.setVictimInfo(cursor.getString(cursor
						.getColumnIndex("VICTIM_INFO")));

				arrayList.add(perfObject);
			}
			cursor.close();
		}

		return arrayList;

	}
	
	
	
/**
 * Maps the location queue into the same object type as getUnSentData, with lat_lng_rec as the JSON
 * text, so both queues can be sent the same way; pass each id to deleteUnSentLatLongRec after
 * sending.
 */
public ArrayList<UnSentRecordObject> getLatLongData() {
		
		ArrayList<UnSentRecordObject> arrayList = new ArrayList<UnSentRecordObject>();
		synchronized (Globals.lock) {
			String selectQuery = "SELECT * FROM Lat_Lng_Rec";
			Cursor cursor = sqLiteDataBase.rawQuery(selectQuery, null);

			while (cursor.moveToNext()) {

				UnSentRecordObject unSentRec = new UnSentRecordObject();
				unSentRec.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				unSentRec.setJsonObject(cursor.getString(cursor
						.getColumnIndex("lat_lng_rec")));
				
				
				unSentRec.setUrl(cursor.getString(cursor.getColumnIndex("url")));

				arrayList.add(unSentRec);
			}
			cursor.close();
		}

		return arrayList;

	}
	
	

	/**
	 * Returns the records that have not yet been sent to the server.
	 */

	public ArrayList<UnSentRecordObject> getUnSentData() {
		// c_id goes into each object's id, which is the key deleteUnSentRec expects once the
		// record has been sent.
		ArrayList<UnSentRecordObject> arrayList = new ArrayList<UnSentRecordObject>();
		synchronized (Globals.lock) {
			String selectQuery = "SELECT * FROM Unsent_Rec";
			Cursor cursor = sqLiteDataBase.rawQuery(selectQuery, null);

			while (cursor.moveToNext()) {

				UnSentRecordObject unSentRec = new UnSentRecordObject();
				unSentRec.setId(cursor.getInt(cursor
						.getColumnIndex("c_id")));
				unSentRec.setJsonObject(cursor.getString(cursor
						.getColumnIndex("json_rec")));
				
				unSentRec.setUrl(cursor.getString(cursor.getColumnIndex("url")));

				arrayList.add(unSentRec);
			}
			cursor.close();
		}

		return arrayList;

	}

	

}
