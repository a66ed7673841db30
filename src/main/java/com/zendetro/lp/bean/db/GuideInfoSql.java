/*
 * Stores downloaded guide JSON in the local database and reads guides and their versions back.
 * Every method opens the database through the shared DBManager and calls closeDB in finally.
 * Constants.isENH picks which table pair is used: guide_info with view_point, or the secenic pair.
 * Every method checks it the same way, so reads see only what writes made under the same setting.
 */
package com.zendetro.lp.bean.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zendetro.base.util.LogUtil;
import com.zendetro.lp.bean.common.Voice;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuideInfoSql {
	
	private DBManager manager;

	/**
	 * Kept private so that no instance exists without a manager.
	 */
	private GuideInfoSql() {
	}
	
	public GuideInfoSql(Context mContext) {
		this.manager = DBManager.getInstance(mContext);

	}
	
	
	/**
	 * Parses str twice. Gson fills the flat fields and the point list, and org.json reads the
	 * nested rect block, whose topleft and rightbottom lat/lng pairs go into four flat fields. A
	 * missing rect or corner throws a JSONException before the database is opened. Any earlier
	 * guide with the same id and guideType is replaced, along with its points.
	 */
	public void insertGuideDataFromDownload(String id, String str, int guideType) throws Exception{


		LogUtil.e("str",str);
		Gson gson = new Gson();
		GuideInfo guideInfo = gson.fromJson(str, GuideInfo.class);
		SQLiteDatabase db = null;
		JSONObject root = new JSONObject(str);
		root = root.getJSONObject("rect");
		// The id and guideType arguments override whatever the JSON carried, so the row is keyed
		// by the caller's values.
		guideInfo.setGuideType(guideType);
		guideInfo.setId(id);
		guideInfo.setTopLeftLat(root.getJSONObject("topleft").getString("lat"));
		guideInfo.setTopLeftLng(root.getJSONObject("topleft").getString("lng"));
		guideInfo.setBottomRightLat(root.getJSONObject("rightbottom").getString("lat"));
		guideInfo.setBottomRightLng(root.getJSONObject("rightbottom").getString("lng"));
		
		try{
			db = manager.openDB();
			// The deletes and the inserts below commit or roll back together.
			db.beginTransaction();
			if(!Constants.isENH){
			// guideType is bound as text, but SQLite applies numeric affinity when comparing it
			// with the INTEGER column, so "2" matches a stored 2.
			db.delete(GuideInfo.TABLE_NAME, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?" , new String[]{id,String.valueOf(guideType)});

			db.delete("view_point", "parentId = ? and guideType = ?", new String[]{id,(String.valueOf(guideType))});
			
			db.insert(GuideInfo.TABLE_NAME, null, GuideInfo.convertToCV(guideInfo));
			}else{
				db.delete(GuideInfo.TABLE_NAME_SECENIC, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?" , new String[]{id,String.valueOf(guideType)});

				db.delete("view_point_secenic", "parentId = ? and guideType = ?", new String[]{id,(String.valueOf(guideType))});
				
				db.insert(GuideInfo.TABLE_NAME_SECENIC, null, GuideInfo.convertToCV(guideInfo));
			}
			// If the JSON has no points, getPoints() is null and this throws. The catch then skips
			// setTransactionSuccessful, so the stored guide stays, and passes the error to the caller.
			for(ViewPoint point : guideInfo.getPoints()){
				// Each point gets the guide's id and type so that getGuideInfo can find it. If
				// there are no voices, the url stays as parsed.
				point.setParentId(id);
				point.setGuideType(guideType);
				List<Voice> voices = point.getScenicSubVoices();
				if(voices != null && !voices.isEmpty()){
					point.setUrl(voices.get(0).getUrl());
				}
				if(!Constants.isENH){
				db.insert("view_point", null, ViewPoint.convertToCV(point));
				}else{
					db.insert("view_point_secenic", null, ViewPoint.convertToCV(point));
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception e) {
			throw e;
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran. Otherwise the deletes
			// and inserts are rolled back.
			if(db!=null && db.isOpen()){
				db.endTransaction();
			}
			manager.closeDB();
		}

	}
	

	/**
	 * Returns null when no guide row matches or any error occurs. If several rows match, the first
	 * is used. points stays null when the guide has no point rows.
	 */
	public GuideInfo getGuideInfo(String id, int guideType){
		GuideInfo info = null;
		try{
			SQLiteDatabase db = manager.openDB();

			Cursor cursor = null;
			if(!Constants.isENH){
			cursor =  db.query(GuideInfo.TABLE_NAME, null, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?", new String[]{id,String.valueOf(guideType)}, null, null, null);
			}else{
			cursor =  db.query(GuideInfo.TABLE_NAME_SECENIC, null, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?", new String[]{id,String.valueOf(guideType)}, null, null, null);	
			}
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				info = GuideInfo.convertToObj(cursor);
				if(!Constants.isENH){
				cursor = db.query("view_point", null, "parentId = ? and guideType = ?", new String[]{id,String.valueOf(guideType)}, null, null, null);
				}else{
			    cursor = db.query("view_point_secenic", null, "parentId = ? and guideType = ?", new String[]{id,String.valueOf(guideType)}, null, null, null);	
				}
				if(cursor!=null && cursor.getCount()>0){
					List<ViewPoint> list = new ArrayList<ViewPoint>();
					// A new cursor starts before the first row, so moveToNext visits every row,
					// including the first.
					while(cursor.moveToNext()){
						list.add(ViewPoint.convertToObj(cursor));
					}
					info.setPoints(list);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			manager.closeDB();
		}
		return info;
	}
	
	/**
	 * Reads the version of the guide with this id and guideType 1. Returns null if no row exists
	 * or the read fails.
	 */
	public String getScenicAreaGuideVersion(String id){
		String version = null;

		try{
			SQLiteDatabase db = manager.openDB();
			
			Cursor cursor = null;
			if(!Constants.isENH){
			cursor =  db.query(GuideInfo.TABLE_NAME, null, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?", new String[]{id,String.valueOf(1)}, null, null, null);
			}else{
			cursor =  db.query(GuideInfo.TABLE_NAME_SECENIC, null, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?", new String[]{id,String.valueOf(1)}, null, null, null);	
			}
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				GuideInfo info = GuideInfo.convertToObj(cursor);
				version = info.getVersion();
			}
		}catch(Exception e){
			LogUtil.e("damage",String.valueOf(e.getCause()));
		}finally{
			manager.closeDB();
		}
		return version;
	}
	
	/**
	 * Works like getScenicAreaGuideVersion but for guideType 2. Errors are swallowed and also give
	 * null.
	 */
	public String getScenicGuideVersion(String id){
		String version = null;
		try{
			SQLiteDatabase db = manager.openDB();
			Cursor cursor = null;
			if(!Constants.isENH){
			cursor =  db.query(GuideInfo.TABLE_NAME, null, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?", new String[]{id,String.valueOf(2)}, null, null, null);
			}else{
			cursor =  db.query(GuideInfo.TABLE_NAME_SECENIC, null, GuideInfo.ID+" = ? and "+GuideInfo.GUIDETYPE + " = ?", new String[]{id,String.valueOf(2)}, null, null, null);	
			}
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				GuideInfo info = GuideInfo.convertToObj(cursor);
				version = info.getVersion();
			}
		}catch(Exception e){
			
		}finally{
			manager.closeDB();
		}
		
		return version;
		
	}


}
