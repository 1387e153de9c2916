/*
 * Static create, read, update and delete helpers for the device table, each opening a writable
 * database from the shared helper and closing it before returning; they run one at a time, since
 * the UI and probe threads share that database object. Rows hold only uid, name and key, so other
 * device fields never persist.
 */
package com.telbevan.gemake.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理类，提供数据库操作接口
 *
 */
public class DeviceManager {
	public static synchronized void addDevice(Context context, DeviceBean bean) {
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uid", bean.getUid());
		values.put("name", bean.getName());
		values.put("key", bean.getKey());
		// Because uid is the primary key, inserting an existing uid does not add a row; insert
		// reports the conflict through its return value, which is not checked here.
		db.insert("device", null, values);
		db.close();
	}

	public static synchronized void updateDevice(Context context, DeviceBean bean) {
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", bean.getName());
		values.put("key", bean.getKey());
		// Matches by uid only; when no row has that uid nothing changes.
		db.update("device", values, " uid = ?", new String[] { bean.getUid() });
		db.close();
	}

	public static synchronized List<DeviceBean> queryDevice(Context context) {
		List<DeviceBean> deviceBeans = new ArrayList<DeviceBean>();
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.query("device", null, null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					String key = cursor.getString(cursor.getColumnIndex("key"));
					String name = cursor.getString(cursor.getColumnIndex("name"));

					DeviceBean deviceBean = new DeviceBean();
					deviceBean.setName(name);
					deviceBean.setUid(uid);
					deviceBean.setKey(key);
					// Every loaded device starts as OFFLINE since status is not stored; an empty
					// table gives an empty list, never null.
					deviceBean.setDeviceStatus(DeviceStatus.OFFLINE);
					deviceBeans.add(deviceBean);
				}
			}
			cursor.close();
		}
		db.close();
		return deviceBeans;
	}

	public static synchronized void deleteDevice(Context context, String uid) {
		SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
		db.delete("device", "uid = ?", new String[] { uid });
		db.close();
	}
}
