/*
 * Background service that takes download requests as local broadcasts and fetches a zipped guide
 * package for either a scenic area or a scenic spot. The package is saved under a kind-specific
 * subfolder of the download root and unpacked into a folder named by the id. Its guide.cfg is then
 * stored through GuideInfoSql with type 1 (area) or 2 (spot). Start, progress, success and failure
 * are reported through Context.sendBroadcast with an "id" extra, not through the local manager
 * that carries the requests. downloadFolder is set in onCreate, so the download methods rely on
 * onCreate having run.
 */
package com.zendetro.lp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zendetro.base.util.FileUtil;
import com.zendetro.base.util.LogUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.bean.db.GuideInfoSql;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 文件下载服务
 *
 */
public class DataDownloadService extends Service {
    private Context context;

    private static final String TAG = "DataDownloadService";
    /**
     * These subfolder names are appended to the download root path, giving one tree for scenic
     * areas and another for scenic spots.
     */
    public static final String scenicareaFolder = File.separator + "scenicarea";
    public static final String scenicFolder = File.separator + "scenic";
    private File downloadFolder;
    /**
     * Both request actions carry the same extras: "key" holds the package URL and is passed as the
     * url argument, and "version" is passed along as well.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {//用户监听通知
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("scenicarea_guide_data_download_start".equals(action)) {
                String id = intent.getStringExtra("id");
                String key = intent.getStringExtra("key");
                String version = intent.getStringExtra("version");
                LogUtil.e(TAG, "==收到下载景区导览数据的广播：" + "\nid=" + id + "\nkey=" + key + "\nversion=" + version);
                downScenicAreaGuideData(id, key, version);
            }else if("scenic_guide_data_download_start".equals(action)){
                String id = intent.getStringExtra("id");
                String key = intent.getStringExtra("key");
                String version = intent.getStringExtra("version");
                LogUtil.e(TAG, "==收到下载景点导览数据的广播：" + "\nid=" + id + "\nkey=" + key + "\nversion=" + version);
                downScenicGuideData(id,key,version);
            }
        }
    };

    public DataDownloadService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        //指定文件下载根目录
        this.downloadFolder = FileUtil.getDownloadRootDir(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scenicarea_guide_data_download_start");
        intentFilter.addAction("scenic_guide_data_download_start");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);//只收本应用发出的下载广播
    }

    /**
     * Rejects an unsafe id, clears old files, then downloads asynchronously and does the saving
     * and unpacking in the success callback.
     */
    public void downScenicAreaGuideData(final String id, final String url, final String version) {
        AsyncHttpClient ah = BaseApplication.getInstance().getAH();

        final File folder = new File(this.downloadFolder.getAbsolutePath() + scenicareaFolder);

        if (!folder.exists()) {
            folder.mkdirs();
        }
        // This takes the URL's last path segment, so a URL ending in "/pack.zip" yields folder +
        // "/pack.zip". If the URL has no separator, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String key = folder.getAbsolutePath() + url.substring(url.lastIndexOf(File.separator));

        final String idPath = folder.getAbsolutePath() + File.separator + id;
        // An id such as "../x" resolves outside the folder, so a fail broadcast is sent and no
        // download starts. The unpack target and the zip path are both checked.
        if (!isInFolder(folder, idPath) || !isInFolder(folder, idPath + ".zip")) {
            Intent intent = new Intent("scenicarea_guide_data_download_service_fail");
            intent.putExtra("id", id);
            sendBroadcast(intent);
            return;
        }

        File keyZip = new File(key);
        // Removes a file left over from an earlier download of the same URL, but only when it
        // resolves inside the folder.
        if (keyZip.exists() && isInFolder(folder, key)) {
            keyZip.delete();
        }

        File idZip = new File(idPath);
        // Removes any existing entry at the unpack target before the new package is fetched.
        if (idZip.exists()) {
            idZip.delete();
        }

        ah.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                //发出开始下载的广播
                Intent intent = new Intent("scenicarea_guide_data_download_service_start");
                intent.putExtra("id", id);
                sendBroadcast(intent);
                super.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Converts the byte counts to a percentage: 512 of 2048 bytes gives 25. A
                // totalSize of 0 makes this long division throw ArithmeticException. The value is
                // sent under the extra name "key".
                int progress = (int) (bytesWritten * 100 / totalSize);

                //将进度值通过广播发出去
                Intent intent = new Intent("scenicarea_guide_data_download_service_progress");
                intent.putExtra("id", id);
                intent.putExtra("key", progress);
                sendBroadcast(intent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    //将下载的文件进行解压，读取.cfg文件
                    File zipFile = getFileInfo(id + ".zip", folder.getPath());
                    // Writes the response bytes to id.zip. The stream is closed in finally, even
                    // if the write fails.
                    FileOutputStream outputStream = new FileOutputStream(zipFile);
                    try {
                        outputStream.write(bytes);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                    // Unpacks into folder/id and then deletes the zip, leaving only the unpacked
                    // files.
                    FileUtil.unzip(zipFile, folder.getPath() + File.separator + id);
                    zipFile.delete();

                    //最后插入数据库
                    String content = FileUtil.readContentFromFile(folder.getPath() + File.separator + id + File.separator + "guide.cfg");
                    GuideInfoSql guideInfoSql = new GuideInfoSql(context);
                    // Type 1 marks scenic-area data; the scenic-spot path passes 2.
                    guideInfoSql.insertGuideDataFromDownload(id, content, 1);

                } catch (Exception e) {
                    Intent intent = new Intent("scenicarea_guide_data_download_service_fail");
                    intent.putExtra("id", id);
                    sendBroadcast(intent);
                    e.printStackTrace();
                    return;
                }
                Intent intent = new Intent("scenicarea_guide_data_download_service_success");
                intent.putExtra("id", id);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Intent intent = new Intent("scenicarea_guide_data_download_service_fail");
                intent.putExtra("id", id);
                sendBroadcast(intent);
            }
        });
    }

    /**
     * 从指定路径中创建一个文件对象
     */
    private File getFileInfo(String name, String path) {
        return new File(path, name);
    }

    /**
     * 判断路径是否位于指定目录之内
     */
    private boolean isInFolder(File folder, String path) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载景点导览数据，解压后插入数据库
     *
     * @param id 景点id
     * @param url 数据包下载地址
     * @param version 数据版本
     */
    public void downScenicGuideData(final String id, final String url, final String version){
        // Follows the same steps as downScenicAreaGuideData, but uses the scenic folder, the
        // scenic_ action names and database type 2, and prints no stack trace on failure.
        AsyncHttpClient ah = BaseApplication.getInstance().getAH();

        final File folder = new File(this.downloadFolder.getAbsolutePath() + scenicFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String key = folder.getAbsolutePath() + url.substring(url.lastIndexOf(File.separator));
        final String idPath = folder.getAbsolutePath() + File.separator + id;
        if (!isInFolder(folder, idPath) || !isInFolder(folder, idPath + ".zip")) {
            Intent intent = new Intent("scenic_guide_data_download_service_fail");
            intent.putExtra("id", id);
            sendBroadcast(intent);
            return;
        }
        File keyZip = new File(key);
        if (keyZip.exists() && isInFolder(folder, key)) {
            keyZip.delete();
        }
        File idZip = new File(idPath);
        if (idZip.exists()) {
            idZip.delete();
        }
        ah.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                //发出开始下载的广播
                Intent intent = new Intent("scenic_guide_data_download_service_start");
                intent.putExtra("id", id);
                sendBroadcast(intent);
                super.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                int progress = (int) (bytesWritten * 100 / totalSize);

                //将进度值通过广播发出去
                Intent intent = new Intent("scenic_guide_data_download_service_progress");
                intent.putExtra("id", id);
                intent.putExtra("key", progress);
                sendBroadcast(intent);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    //将下载的文件进行解压，读取.cfg文件
                    File zipFile = getFileInfo(id + ".zip", folder.getPath());
                    FileOutputStream outputStream = new FileOutputStream(zipFile);
                    try {
                        outputStream.write(bytes);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                    FileUtil.unzip(zipFile, folder.getPath() + File.separator + id);
                    zipFile.delete();

                    //最后插入数据库
                    String content = FileUtil.readContentFromFile(folder.getPath() + File.separator + id + File.separator + "guide.cfg");
                    GuideInfoSql guideInfoSql = new GuideInfoSql(context);
                    guideInfoSql.insertGuideDataFromDownload(id, content, 2);

                } catch (Exception e) {
                    Intent intent = new Intent("scenic_guide_data_download_service_fail");
                    intent.putExtra("id", id);
                    sendBroadcast(intent);
                    return;
                }
                Intent intent = new Intent("scenic_guide_data_download_service_success");
                intent.putExtra("id", id);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Intent intent = new Intent("scenic_guide_data_download_service_fail");
                intent.putExtra("id", id);
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same local manager used in onCreate, so no further requests reach a
        // destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
