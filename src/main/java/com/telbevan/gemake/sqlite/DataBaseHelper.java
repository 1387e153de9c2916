/*
 * Opens the "telbevan" SQLite database at version 1 and creates the device table, keyed by uid with
 * name and key text columns; one shared helper is handed out by getInstance.
 */
package com.telbevan.gemake.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "telbevan";

	private static final String CREATE_DEVICE_TABLE = "CREATE TABLE if not exists device("
			+ "uid text, " + "name text, " + "key text, " + "primary key(uid))";

	private static final String DELETE_DEVICE_TABLE = "drop table if exists socket";


	static DataBaseHelper mInstance = null;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	/**
	 * Runs only when the database file does not exist yet; "if not exists" also keeps a repeated
	 * run harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_DEVICE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DELETE_DEVICE_TABLE);
	}

	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}
	/**
	 * Double-checked creation builds the helper once from the first Context given; later Context
	 * arguments are ignored.
	 */
	public static DataBaseHelper getInstance(Context context){
		if(mInstance == null){
			synchronized(DataBaseHelper.class){
				if(mInstance == null){
					mInstance = new DataBaseHelper(context);
	    		}
	    	}
	    }
		return mInstance;
	}
}
