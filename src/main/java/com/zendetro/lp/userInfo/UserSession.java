/*
 * Saves and restores the current user and the current Longjiale record as string fields in two
 * SharedPreferences files, USERINFO and LONGJIALEINFO. Each setter writes with a synchronous
 * commit, and each getter builds a new bean from the stored keys. A getter called before any
 * setter returns a bean filled with empty strings rather than null.
 */
package com.zendetro.lp.userInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendetro.lp.bean.LongjialeEnetiy;

public class UserSession {

	public static final String USERINFO = "USERINFO";
	public static final String LONGJIALEINFO = "LONGJIALEINFO";

	private Context context;

	public UserSession(Context context) {
		this.context = context;
	}

	/** 保存用户信息 **/
	public void setUser(User user) {
		// commit() finishes writing before it returns, so a getUser call right after sees the new
		// values; a null field removes its key, and getUser then returns an empty string for it.
		context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE).edit().putString("password", user.getPassword())
				.putString("id", user.getId()).putString("phone", user.getPhone()).putString("password", user.getPassword())
				.putString("name", user.getName()).putString("type", user.getType()).putString("image", user.getImage())
				.commit();
	}

	/** 保存龙家乐信息 **/
	public void setLongjiale(LongjialeEnetiy longjiale) {
		context.getSharedPreferences(LONGJIALEINFO, Context.MODE_WORLD_READABLE).edit()
				.putString("id", longjiale.getId()).putString("name", longjiale.getName()).commit();
	}

	/**
	 * 获取龙家乐信息
	 * 
	 * @return 龙家乐信息
	 */
	public LongjialeEnetiy geLongjiale() {
		// A new bean is built on every call, so changing the returned object does not change what
		// is stored.
		LongjialeEnetiy longjiale = new LongjialeEnetiy();
		SharedPreferences sp = context.getSharedPreferences(LONGJIALEINFO, Context.MODE_WORLD_READABLE);
		longjiale.setId(sp.getString("id", ""));
		longjiale.setName(sp.getString("name", ""));
		
		return longjiale;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 */
	public User getUser() {
		User user = new User();
		SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
		user.setId(sp.getString("id", ""));
		user.setPassword(sp.getString("password", ""));
		user.setPhone(sp.getString("phone", ""));
		user.setName(sp.getString("name", ""));
		user.setType(sp.getString("type", ""));
		user.setImage(sp.getString("image", ""));

		return user;
	}
}
