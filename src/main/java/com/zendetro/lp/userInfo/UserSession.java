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
	public void setUser(User u) {
		context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE).edit().putString("password", u.getPassword())
				.putString("id", u.getId()).putString("phone", u.getPhone()).putString("password", u.getPassword())
				.putString("name", u.getName()).putString("type", u.getType()).putString("image", u.getImage())
				.commit();
	}

	/** 保存龙家乐信息 **/
	public void setLongjiale(LongjialeEnetiy l) {
		context.getSharedPreferences(LONGJIALEINFO, Context.MODE_WORLD_READABLE).edit()
				.putString("id", l.getId()).putString("name", l.getName()).commit();
	}

	/**
	 * 获取龙家乐信息
	 * 
	 * @return 龙家乐信息
	 */
	public LongjialeEnetiy geLongjiale() {
		LongjialeEnetiy l = new LongjialeEnetiy();
		SharedPreferences sp = context.getSharedPreferences(LONGJIALEINFO, Context.MODE_WORLD_READABLE);
		l.setId(sp.getString("id", ""));
		l.setName(sp.getString("name", ""));
		
		return l;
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
