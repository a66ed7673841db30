package com.zendetro.lp.bean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理：每个应用一个实例，持有 DBHelper；openDB/closeDB 成对调用，最后一次 closeDB 时关闭数据库。
 */
public class DBManager {

	private static DBManager instance;
	private Context appContext;
	private DBHelper helper;
	private SQLiteDatabase db;
	private int openCount;

	private DBManager(Context context) {
		appContext = context.getApplicationContext();
		helper = new DBHelper(appContext);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDB() {
		if (openCount++ == 0) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	public synchronized void closeDB() {
		if (--openCount == 0) {
			db.close();
		}
	}
}
