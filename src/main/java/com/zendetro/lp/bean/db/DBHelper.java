/*
 * Opens or creates the SQLite file qxl.db and, when the file is first created, builds four tables.
 * The two guide tables share one column layout built from GuideInfo constants. The two point
 * tables share another layout written with literal names. DB_VERSION stays 1 and onUpgrade has no
 * body, so the schema is set only when the file does not yet exist.
 */
package com.zendetro.lp.bean.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	
	 private static final String DB_NAME = "qxl.db";    //保存的数据库文件名  
	    private static final int DB_VERSION = 1;        //数据库版本  
	    /**
	     * _id is an autoincrement key. The id column is TEXT, so guide ids compare as strings,
	     * while guideType is INTEGER.
	     */
	    private String cerateTable_GuideInfo = "CREATE TABLE "+GuideInfo.TABLE_NAME+" ("
                +GuideInfo._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +GuideInfo.ID+" TEXT,"
                +GuideInfo.GUIDETYPE+" INTEGER,"
                +GuideInfo.HEIGHT+" INTEGER,"
                +GuideInfo.WIDTH+" INTEGER,"
                +GuideInfo.VERSION+" TEXT,"
                +GuideInfo.TOPLEFTLNG+" TEXT,"
                +GuideInfo.TOPLEFTLAT+" TEXT,"
                +GuideInfo.BOTTOMRIGHTLNG+" TEXT,"
                +GuideInfo.BOTTOMRIGHTLAT+" TEXT"
	          		 + ")";
	    /**
	     * Point rows link to a guide through parentId and guideType, the pair that GuideInfoSql
	     * deletes and queries by. The lng and lat columns are TEXT, while x and y are INTEGER.
	     */
	    private String cerateTable_ViewPoint = "CREATE TABLE view_point ("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"pointId TEXT,"
                +"pointName TEXT,"
                +"guideType INTEGER,"
                +"parentId TEXT,"
                +"distance TEXT,"
                +"url TEXT,"
                +"lng TEXT,"
                +"lat TEXT,"
                +"x INTEGER,"
                +"y INTEGER"
	          		 + ")";
	    private String cerateTable_GuideInfoscenic = "CREATE TABLE "+GuideInfo.TABLE_NAME_SECENIC+" ("
                +GuideInfo._ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +GuideInfo.ID+" TEXT,"
                +GuideInfo.GUIDETYPE+" INTEGER,"
                +GuideInfo.HEIGHT+" INTEGER,"
                +GuideInfo.WIDTH+" INTEGER,"
                +GuideInfo.VERSION+" TEXT,"
                +GuideInfo.TOPLEFTLNG+" TEXT,"
                +GuideInfo.TOPLEFTLAT+" TEXT,"
                +GuideInfo.BOTTOMRIGHTLNG+" TEXT,"
                +GuideInfo.BOTTOMRIGHTLAT+" TEXT"
	          		 + ")";
	    private String cerateTable_ViewPointscenic = "CREATE TABLE view_point_secenic ("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"pointId TEXT,"
                +"pointName TEXT,"
                +"guideType INTEGER,"
                +"parentId TEXT,"
                +"distance TEXT,"
                +"url TEXT,"
                +"lng TEXT,"
                +"lat TEXT,"
                +"x INTEGER,"
                +"y INTEGER"
	          		 + ")";

public DBHelper(Context context) {
	        super(context, DB_NAME, null, DB_VERSION);  //()上下文， 数据库名字，用来创建数据库游标类， 数据库版本号
	    }

/**
 * SQLiteOpenHelper calls this once, when the database file is first created, so edits to the
 * strings above reach only new databases.
 */
@Override
public void onCreate(SQLiteDatabase db) {
        db.execSQL(cerateTable_GuideInfo);
        db.execSQL(cerateTable_ViewPoint);
        db.execSQL(cerateTable_GuideInfoscenic);
        db.execSQL(cerateTable_ViewPointscenic);
    }

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
