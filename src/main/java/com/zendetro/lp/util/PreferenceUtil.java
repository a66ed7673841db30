/*
 * Stores and reads int, String, boolean and float values in one private SharedPreferences file
 * named by SET_FILE. Key constants are provided for the app's settings. Each method looks the file
 * up again through the held Context. Each write uses commit, which writes to disk synchronously
 * before returning.
 */
package com.zendetro.lp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceUtil {
    /**
     * Supplies getSharedPreferences for every getter and setter, so it must be non-null before any
     * of them is called.
     */
    private Context context;
    /**
     * These strings are the literal stored keys, so changing their text makes values already saved
     * under the old text unreachable.
     */
    public static final String FIRST_ENTER = "首次进入应用";       //首次进入应用
    public static final String DB_VERSION = "数据库版本";          //数据库版本
    public static final String DATABASE_VERSION = "数据库版本号"; //数据库版本
    public static final String LOAD_CITY_DB = "加载城市数据";      //加载城市数据
    public static final String PROVICE = "隐私条款";                     //隐私条款
    public static final String MOBILE_NO = "一键呼叫保存的手机号码"; //一键呼叫保存的手机号码
    public static final String HAS_CITY_SEARCH_HISTORY = "城市搜索历史记录";  //城市搜索历史记录

    /**
     * 默认共享参数(preferences)文件
     * <p>
     */
    private static final String SET_FILE = "保存文件";

    public PreferenceUtil(Context context) {
        this.context = context;
    }

    private PreferenceUtil() {

    }

    /**
     * 获取默认共享参数根据key 获取保存的String类型的值
     *
     * @param key
     * @param defaultValue : 默认值 返回key对应的value---String类型
     */
    public String getValueByKey(String key, String defaultValue) {
        // The default is returned only when the key is absent; a key saved under another type,
        // such as through putInt, makes getString throw ClassCastException instead.
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * 获取默认共享参数根据key 获取保存的Integer类型的值
     *
     * @param key
     * @param defaultValue : 默认值 返回key对应的value---Integer类型
     */
    public int getIntByKey(String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        // As with getString, a key stored as a String or boolean throws ClassCastException here
        // rather than returning defaultValue.
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 保存Integer型数据
     *
     * @param strKey
     * @param strValue : 值
     */
    public void putInt(String strKey, int strValue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putInt(strKey, strValue);
        // commit blocks until the write is on disk and returns a success flag, which is ignored
        // here, so a failed write goes unnoticed by callers.
        edit.commit();
    }

    /**
     * 保存String型数据
     *
     * @param strKey
     * @param strValue : 值
     */
    public void putString(String strKey, String strValue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putString(strKey, strValue);
        edit.commit();
    }

    /**
     * 获取默认共享参数根据key 获取保存的Boolean类型的值
     *
     * @param key
     * @param defaultValue : 默认值 返回key对应的value---Boolean类型
     */
    public boolean getBooleanValueByKey(String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 保存boolean型数据
     *
     * @param strKey
     * @param isTrue
     */
    public void putBoolean(String strKey, boolean isTrue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putBoolean(strKey, isTrue);
        edit.commit();
    }

    /**
     * 获取默认共享参数根据key 获取保存的float类型的值
     *
     * @param key
     * @param defaultValue --默认值 返回key对应的value---float类型
     */
    public float getFloatValueByKey(String key, float defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        // A float stored through putFloat is read back exactly; an int saved under the same key
        // through putInt throws ClassCastException rather than widening.
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * 保存float型数据
     *
     * @param strKey
     * @param strValue : 值
     */
    public void putFloat(String strKey, float strValue) {
        SharedPreferences preferences = context.getSharedPreferences(SET_FILE, Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putFloat(strKey, strValue);
        edit.commit();
    }

    /**
     * True for a key saved by any of the put methods whatever its type, so a typed getter may
     * still throw on it.
     */
    public boolean contains(String strKey) {
        SharedPreferences pre = context.getSharedPreferences(SET_FILE,
                Context.MODE_PRIVATE);
        if (pre.contains(strKey)) {
            return true;
        } else
            return false;
    }

}
