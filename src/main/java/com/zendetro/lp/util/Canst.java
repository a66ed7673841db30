/*
 * Shared constants: two mutable static flags, integer codes for result, list refresh and load
 * states and screen kinds, and string keys for Intent extras.
 */
package com.zendetro.lp.util;

/**
 * 此处定制常量
 */
public class Canst {


	/**
	 * These flags are not final, so they act as process-wide state that any class can change; both
	 * start as true in each new process.
	 */
	public static boolean IS_FIRST_DOWNLOAD = true;

	public static boolean IS_FIRST_LOAD = true;

	public final static int ERRO = 7;

	/**
	 * Codes reuse values across groups: SCCESS_Ok and REFRESH are both 0, LOAD and SCCESS_CAIPI_Ok
	 * are 1, and REFRESH_ERRO and IN_ACTIVITY are 2, so a handler must know which group a code
	 * came from.
	 */
	public final static int SCCESS_Ok = 0;
	public final static int SCCESS_CAIPI_Ok = 1;


	/** 刷新 **/
	public final static int REFRESH = 0;
	public final static int REFRESH_ERRO = 2;
	/** 加载 **/
	public final static int LOAD = 1;
	public final static int LOAD_ERRO = 3;
	public final static int LOAD_END = 4;

	public final static int IN_ACTIVITY = 2;
	public final static int IN_Overview = 3;
	public final static int IN_VIDEO = 4;

	/** 标题 **/
	public static final String EXTRA_KEY_TITLE = "title";
	/** id **/
	public static final String EXTRA_KEY_ID = "id";
	public static final String EXTRA_KEY_TYPE_ID = "typeId";
	public static final String EXTRA_KEY_LONGITUDE = "lng";
	public static final String EXTRA_KEY_LATITUDE = "lat";

	public static final String EXTRA_KEY_ADDR = "addr";

	public static final String EXTRA_KEY_PROGRESS = "progress";
	public static final String EXTRA_KEY_HOT_MSG = "hotMsg";
	public static final String EXTRA_KEY_MSG = "msg";
	public static final String EXTRA_KEY_TOTAL_SIZE = "totalSize";
	public static final String EXTRA_KEY_NAME = "name";
	public static final String EXTRA_KEY_CONTACT_INFO = "contactInfo";
	public static final String EXTRA_KEY_VERSION = "version";
	public static final String EXTRA_KEY_VIEWPORT = "viewPort";
	public static final String EXTRA_KEY_TEMPERATURE = "temperature";

	public static final String EXTRA_KEY_URL = "url";

	public static final String EXTRA_KEY_TEL = "tel";
}
