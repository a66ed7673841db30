/*
 * Holds the app's shared constants: the server address, the request URL pieces, the interface
 * codes sent as interCode, the response status codes, the content type ids, the action strings and
 * the storage paths. Java initialises the static fields in the order they are declared. IP must be
 * read before the URLs that are built from it, and the static block must set EXTERNAL_PATH before
 * the paths below it are built. Many interface-code fields are not final, so any class can
 * reassign them at runtime.
 */
package com.zendetro.lp.util;

import java.io.File;

/**
 * 静态全局变量
 */
@SuppressWarnings("unused")
public class Constants {

    /**
     * IP is read once, when the class first loads, so lp.server must be set before anything
     * touches Constants. IP and IP1 read the same property, so setting it points both at one host;
     * only when it is unset does each keep its own default.
     */
    public final static String IP = System.getProperty("lp.server", "203.0.113.10:18080");// 服务器 (设置 lp.server 可改指)
    public final static String IP1 = System.getProperty("lp.server", "203.0.113.1:18080");// 更新服务器, 同一设置

    public final static String INTERCODE = "obj";

    /**
     * CrashHandler builds its upload URL from this key as HTTP_ALL_URL + "interCode" + "=AY00900",
     * giving ...getDataForAndroid.action?interCode=AY00900.
     */
    public static final String KEY_INTER_CODE = "interCode";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LOGNITUDE = "longitude";
    public static final String KEY_PARAM = "param";

    public static final String EXTRA_KEY_LATITUDE = "lat";
    public static final String EXTRA_KEY_LONGITUDE = "lng";
    public static final String EXTRA_KEY_MSG = "msg";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_URL = "url";

    public static final String HTTP_ALL_URL = "http://" + IP + "/lply//mas/android/getDataForAndroid.action?";
    /**
     * 上传更新数据库版本号 AY00622接口
     */
    public static final String UPDATE_DB_VERSION_METHOD = "AY00622";


    /**
     * 服务器请求 post 参数key
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_ID = "id";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_RESOURCEURL = "resourceUrl";
    public static final String RESULT_NOT_LOGIN = "E001";// 未登录
    public static final String PARAM_OBJ = "obj";
    /**
     * 1.美食 2.住宿 3.路线 4.特产 5.娱乐 6.游记 7.活动
     */
    public final static int TYPE_FOOD = 1;
    /**
     * These type ids, like every final field here that is set from a literal, are compile-time
     * constants. Their values are copied into the classes that use them, so changing one means
     * recompiling those classes too.
     */
    public final static int TYPE_ZHUSU = 2;
    public final static int TYPE_LUXIAN = 3;
    public final static int TYPE_TECHAN = 4;
    public final static int TYPE_YULE = 5;
    public final static int TYPE_SHARE = 6;
    public final static int TYPE_HUODONG = 7;
    /**
     * Because this is a final false literal, no code can switch it at runtime; turning it on needs
     * a rebuild.
     */
    public final static boolean isDownLoadOffLinePackage = false;

    public final static String USERINFO = "USERINFO";
    /**
     * The ten action strings form two parallel sets of five (start, service start, fail, progress,
     * success). One set is prefixed scenicarea_ and the other scenic_, so the two sets never share
     * a value.
     */
    public final static String ACTION_DOWNLOAD_SCENIC_AREA_DATA_START = "scenicarea_guide_data_download_start";
    public final static String ACTION_DOWNLOAD_SCENIC_AREA_SERVICE_START = "scenicarea_guide_data_download_service_start";
    public final static String ACTION_DOWNLOAD_SCENIC_AREA_SERVICE_FAIL = "scenicarea_guide_data_download_service_fail";
    public final static String ACTION_DOWNLOAD_SCENIC_AREA_SERVICE_PROGRESS = "scenicarea_guide_data_download_service_progress";
    public final static String ACTION_DOWNLOAD_SCENIC_AREA_SERVICE_SUCCESS = "scenicarea_guide_data_download_service_success";
    public final static String ACTION_DOWNLOAD_SCENIC_DATA_START = "scenic_guide_data_download_start";
    public final static String ACTION_DOWNLOAD_SCENIC_SERVICE_START = "scenic_guide_data_download_service_start";
    public final static String ACTION_DOWNLOAD_SCENIC_SERVICE_FAIL = "scenic_guide_data_download_service_fail";
    public final static String ACTION_DOWNLOAD_SCENIC_SERVICE_PROGRESS = "scenic_guide_data_download_service_progress";
    public final static String ACTION_DOWNLOAD_SCENIC_SERVICE_SUCCESS = "scenic_guide_data_download_service_success";

    /**
     * 8 and 9 fall outside the 1–7 range of the TYPE_ ids, so these two ids never equal any TYPE_
     * value.
     */
    public final static int SCENIC = 8;
    public final static int SUBSCENIC = 9;



    public final static String PORT = "/lply/";// 服务器

    public final static String PROJECT_NAME = IP + "/lply//mas/";

    public final static String IMG_URL = "http://" + IP + "/lply/";

    public final static String BASE_PATH = "/mas";

    public final static String ACTION = "android/getDataForAndroid.action?";
    public static final String DB_NAME = "lp.db";
    /**
     * An absolute path, fixed and independent of EXTERNAL_PATH.
     */
    public final static String DB_CACHE = "/data/data/com.jshx.maszhly/databases/";

    /**
     * Along with RESULT_NOT_LOGIN, these are the status codes a response is compared against. The
     * S prefix marks outcomes that are not errors and the E prefix marks errors, as the trailing
     * notes show.
     */
    public static final String RESULT_NO_DATE = "S111";// 无数据
    public static final String RESULT_SUCCEED = "S000";// 操作成功
    public static final String RESULT_SYSTEM_ERROR = "E000";// 系统异常
    public static String SERVER_URL = String.format(
            "http://%s%s/android/getDataForAndroid.action?interCode=", IP, PORT);
    // 主业务BUNDLE
    public static String EXTRA_BUNDLE = "mainbundle";

    // 公共分页时每页显示总条数
    public static int PAGE_SIZE = 10;
    // 拍照文件location
    public static String CAMERA_FILE = "";

    // 是否使用微企航
    public static boolean isENH = false;

    /**
     * From here on most interface codes are plain public static fields rather than finals.
     * Reassigning one at runtime changes every later request that reads it.
     */
    public static String LY00001 = "LY00001"; // 获取景点导览地图信息
    public static String LY2 = "LY00002"; // 上传景点导览浏览数据
    public static String LY3 = "LY00003"; // 获取单个助手指示景点信息

    // 用到的外部路径
    public static String EXTERNAL_PATH;

    static {
        // This block runs during class initialisation, after the fields above it and before
        // APP_PATH and the cache paths below, which all read EXTERNAL_PATH. If those fields were
        // moved above the block, concatenation would produce "null/lp/". With EXTERNAL_PATH
        // "/mnt/ext", APP_PATH becomes "/mnt/ext/lp/" and LOG_CACHE becomes "/mnt/ext/lp/log/".
        if (DeviceUtil.isSecondSDcardMounted()) { // 如果有外置sd，那么则放到外部sd下
            EXTERNAL_PATH = DeviceUtil.getSecondExterPath();
        } else {// 没有外置sd，那么返回第一个获取到的sd地址
            EXTERNAL_PATH = DeviceUtil.getFirstExterPath();
        }
    }

    // 应用文件夹
    public static final String APP_PATH = EXTERNAL_PATH + File.separator
            + "lp/";
    // 视频缓存地址
    public static final String VIDEO_CACHE = APP_PATH + "video/";
    // 日志文件夹
    public static final String LOG_CACHE = APP_PATH + "log/";
    // 点赞接口
    public static String EY00007 = "EY00007";
    // 修改密码
    public static String CHANGEPASSWORD = "FY000020";
    // 重置密码
    public static String RESTPASSWORD = "FY000017";
    // 点赞签到统计接口
    public static String EY00013 = "EY00013";
    // 点赞
    public static String EY00008 = "EY00008";
    // 移动端门票记录接口
    public static String BY00008 = "BY00008";
    // 微信接口 AY00519
    public static String AY00519 = "AY00519";
    // 相机保存的地址
    public static final String PHOTO_CACHE = APP_PATH + "photograph/";
    // 录音保存
    public static final String VOICE_CACHE = APP_PATH + "voice/";
    // 用手机号码注册
    public static String REGISTER_ACTION = "FY00002";// 注册action
    // <!-- 登录URL -->
    public static String LoginAction = "FY00001";// 登录action
    /**
     * This holds only an interface code string, not a complete URL.
     */
    public static String UPDATE_DETAIL_URL = "AU00010";// 检查版本更新
    // <!-- 保存用户信息 -->
    public static String SAVE_USER_MSG_ACTION = "KY00001";
    // <!-- 退出登录url-->
    public static String LoginOutAction = "FY00011";
    // 上传运行轨迹的接口
    public static String CY01 = "CY00001";
    // 提交订单接口
    public static String CY02 = "CY00002";
    // 获取通知公告详情接口
    public static String AY00614 = "AY00614";
    // 上传轨迹上传时拉取未读信息接口
    public static String CY4 = "CY00004";
    // 查询验证码接口
    public static String GY01 = "GY00001";

    // 更新订单状态接口(过期订单同步)
    public static String DY11 = "DY00011";
    // 地图相关
    // 通过编码查询点或线
    public static String PY00003 = "PY00003";
    // 返回点和line JSON串
    public static String PY00001 = "PY00001";
    // 返回point JSON串
    public static String PY00002 = "PY00002";

    /**
     * 我的行程的接口
     */
    public static String CY00005 = "CY00005";
    // 导览列表
    public static String CY05 = "CY00005";

    /**
     * 事件上报的接口
     */
    public static String EY1 = "EY00001";
    public static String EY02 = "EY00002";
    // 事件查询历史
    public static String EY10 = "EY00010";
    // 事件查询查询最新事件总个数
    public static String EY07 = "EY00007";
    /**
     * 单据支付的接口
     */
    // <!-- 获取我的单据 -->
    public static String DY1 = "DY00001";
    // <!-- 支付过后更新行程信息 -->
    public static String DY02 = "DY00002";

    // <!-- 景区地图信息 -->
    public static String EY14 = "EY00014";
    // <!-- 服务车定位 -->
    public static String TN01 = "TN00001";
    // <!-- 定位跟踪 -->
    public static String TN02 = "TN00002";
    // <!-- 退票 -->
    public static String DY00004 = "DY00004";
    // <!-- 退款 -->
    public static String DY05 = "DY00005";
    // <!-- 检查未支付的 -->
    public static String DY07 = "DY00007";
    // 文件上传接口
    public static String DY08 = "DY00008";

    /**
     * 重新支付获取oss信息
     */
    public static String DY10 = "DY00010";

    /**
     * 新创建用户获取openid
     */

    public static String EY11 = "EY00011";


    public static String DY09 = "DY00009";

    /**
     * 同步蓝牙的设备列表和版本号接口
     */
    public static String BY00001 = "BY00001";
    /**
     * 用户绑定蓝牙的接口
     */
    public static String BY00002 = "BY00002";

    /**
     * 开启绑定重载的方法
     */

    public static String EY06 = "EY00006";

    /**
     * 通讯录功能
     */
    // <!--通过部门查看通讯录-->
    public static String AY01 = "AY00001";
    // <!--查询同步数据-->
    public static String NY01 = "NY00001";
    // <!--游客提交通讯录-->
    public static String NY00002 = "NY00002";
    // <!--我的其他告警-->
    public static String MY01 = "MY00001";
    // <!--我的事件告警-->
    public static String MY02 = "MY00002";

    // <!--通过部门查看通讯录-->
    public static String AY00001 = "AY00001";
    // <!--#1.1.1 通讯录显示第一级部门-->
    public static String AY00003 = "AY00003";
    // <!--通过部门名查看通讯录-->
    public static String AY00004 = "AY00004";
    // <!--通过索引查看通讯录-->
    public static String AY00005 = "AY00005";
    // <!--通过关键字搜索通讯录-->
    public static String AY00006 = "AY00006";
    // <!--获取该用户身份职业-->
    public static String AY00007 = "AY00007";
    // <!--收藏或取消收藏-->
    public static String AY00008 = "AY00008";
    /**
     * AY07 holds the same text as AY00007, and AY08 the same as AY00008, so either name of a pair
     * puts the identical code in a request.
     */
    public static String AY07 = "AY00007";
    //收藏或取消收藏
    public static String AY08 = "AY00008";

    //<!-- 上传本地地址列表属性值 -->
    public static String AY02 = "AY00002";
    // 游客提交通讯录信息
    public static String NY03 = "NY00003";

    // 密码重置发设置新密码
    public static String FY18 = "FY000018";
    //用手机号修改用户信息。
    public static String FY19 = "FY000019";
    // 验证码短息
    public static String FY16 = "FY000016";
    // 景点信息首页
    public static final String INFORMATION_MAIN = SERVER_URL;

}
