/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it writes a log file under
 * LOG_CACHE, containing device fields and the exception's stack traces, then starts a background
 * upload of that file. After a five-second pause it ends the process. init must run once with a
 * Context before any crash, so that mContext and the previous handler are available. The static
 * logFile and the fileName field pass the newest log from createLogFileAndWriteLog to PageTask,
 * which reads it, Base64-encodes it and posts it under interface code AY00900.
 */
package com.zendetro.lp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 *
 */
@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Because this is fixed at true, handleException returns true for every non-null throwable.
     */
    private static final boolean isUploadError = true;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // CrashHandler实例
    private static CrashHandler INSTANCE;
    // 程序的Context对象
    private Context mContext;
    // 用来存储设备信息和异常信息
    private final Map<String, String> infos = new HashMap<String, String>();

    /**
     * Set on each crash and read by PageTask as the picid parameter.
     */
    private String fileName;//log日志名

    /**
     * Static and public, so it keeps pointing at the latest log file; it stays null until the
     * first log is created.
     */
    public static File logFile;//log日志文件

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized CrashHandler getInstance() {
        // Lazily creates the single instance; synchronized prevents two threads from each building
        // one.
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        // The current default must be captured before this instance replaces it. In the reverse
        // order, mDefaultHandler would hold this handler itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // For a non-null exception this branch is always taken, because handleException returns
        // true. The previous handler is reached only when ex is null and a previous handler was
        // saved.
        if (handleException(ex) || mDefaultHandler == null) {
            // Sleep一会后结束程序
            try {
                // The pause is the only window in which the upload task started by handleException
                // can run before the process is killed. An interrupt just shortens the wait.
                Thread.sleep(5000);
            } catch (InterruptedException e) {

            }
            android.os.Process.killProcess(android.os.Process.myPid());
            // Runs only if killProcess has not already ended the process.
            System.exit(0);
        } else {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理信息,收集错误信息,发送错误报告等操作均在此完成.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable gives nothing to log or upload, so the caller decides what happens
        // next.
        if (ex == null) {
            return false;
        }
        // The log must exist before upload starts, because PageTask reads logFile.
        createLogFileAndWriteLog(ex);
        Log.e("dmzlog", "上传");
        if (isUploadError) {
            upload();
            return true;
        }
        return false;
    }

    /**
     * 创建log日志文件并写入日志
     *
     * @param ex
     */
    private void createLogFileAndWriteLog(Throwable ex) {
        /*
         * 在app存放目录创建log文件夹，用来保存程序出错日志
         */
        if (TextUtils.isEmpty(Constants.EXTERNAL_PATH)) {
            // With no external storage path, no file is written and logFile keeps its earlier
            // value, which is null on a first crash, so PageTask uploads nothing.
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String dateString = simpleDateFormat.format(new Date());
        // Math.random() * 900 lies in [0, 900), and the cast plus 100 gives 100 to 999; for
        // example 0.5 gives 450 + 100 = 550.
        int random = (int) (Math.random() * 900.0D) + 100;
        String imei = DeviceUtil.getImsi(mContext);
        String id = imei + "_" + random;
        // The name follows the pattern yyyyMMddHHmmss_<value from getImsi>_<random>.log, so two
        // crashes in the same second differ only when their random parts differ.
        fileName = dateString + "_" + id + ".log";

        File dir = new File(Constants.LOG_CACHE);
        if (!dir.exists()) {
            // The result of mkdirs is ignored. If the directory still does not exist,
            // createNewFile throws an IOException, which is caught below, and nothing is written.
            dir.mkdirs();
        }

        logFile = new File(dir, fileName);

        //创建文件
        if (!logFile.exists()) {// 不存在就创建
            // Device info is written before the stack traces, so they come first in the file. An
            // IOException skips both writes, but logFile still names the path, and PageTask's
            // exists() check then stops the upload.
            try {
                logFile.createNewFile();
                saveDeviceInfo(logFile);
                saveCrashInfo(ex, logFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 收集设备参数信息
     *
     * @param file
     */
    private void saveDeviceInfo(File file) {
        // infos is an instance map, so entries from an earlier crash persist and keys with the
        // same name are overwritten.
        infos.put("versionName", VersionUtil.getVerName(mContext));
        infos.put("versionCode", String.valueOf(VersionUtil.getVerCode(mContext)));
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Build's fields are static, so get(null) reads them. Any field that throws, such
                // as one with a null value on toString, is skipped without logging.
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {

            }
        }

        // HashMap iteration order is unspecified, so the lines appear in no fixed order. Each is
        // written as key=value followed by \r\n.
        StringBuffer sb = new StringBuffer();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Build.TIME holds epoch milliseconds, so it is parsed back to a long and written as
            // yyyyMMddHHmmss rather than as a raw number.
            if (key.equals("TIME")) {
                sb.append(key + "=" + sdf.format(new Date(Long.valueOf(value + ""))) + "\r\n");
            } else {
                sb.append(key + "=" + value + "\r\n");
            }
        }

        writeToLogFile(sb.toString(), file);
    }

    /**
     * 保存错误信息
     *
     * @param ex
     * @param file
     */
    private void saveCrashInfo(Throwable ex, File file) {
        StringBuffer sb = new StringBuffer();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing the PrintWriter flushes it, so sw.toString() then holds all the printed traces.
        pw.close();// 记得关闭
        String result = sw.toString();

        sb.append(result);

        writeToLogFile(sb.toString(), file);
    }

    /**
     * 向log文件中写入日志
     *
     * @param msg log信息
     * @param file log文件
     */
    private void writeToLogFile(String msg, File file) {
        try {
            // Append mode lets the crash info follow the device info that was written earlier to
            // the same file.
            FileOutputStream fos = new FileOutputStream(file, true);
            // getBytes uses the platform default charset, which is UTF-8 on Android. Any failure,
            // including the open, is swallowed, and the log is simply left short.
            fos.write(msg.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }


    /**
     * 异步任务-上传文件
     */
    public class PageTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        // 上传日志文件
        @Override
        protected String doInBackground(String... params) {
            // Does nothing when there is no network or no log file.
            if (!NetHelper.checkNetWorkStatus(mContext)) {
                return null;
            }
            if (logFile == null || !logFile.exists()) {
                return null;
            }
            byte[] picBytes = FileUtil.getBytes(logFile);
            String content = "";
            if (picBytes != null && picBytes.length > 0) {
                // Base64.DEFAULT inserts line breaks into the output. A file that is empty or
                // unreadable is sent with empty content.
                content = new String(Base64.encode(picBytes, Base64.DEFAULT));
            }

            HashMap<String, Object> reqParams = new HashMap<>();
            reqParams.put("picid", fileName);//文件名
            reqParams.put("pic", content);//文件内容
            // The URL becomes HTTP_ALL_URL followed by interCode=AY00900, and the file name and
            // encoded content are posted as picid and pic.
            NetUtil.httpPost(Constants.HTTP_ALL_URL + Constants.KEY_INTER_CODE + "=AY00900", reqParams, "tag");

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * 上传文件
     */
    private void upload() {
        // Creates a new task each time, because an AsyncTask instance can execute only once.
        new PageTask().execute();
    }

}
