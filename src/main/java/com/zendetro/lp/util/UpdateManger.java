package com.zendetro.lp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zendetro.base.util.FileUtil;

import org.apache.http.Header;

import java.io.File;

/**
 * 应用更新：带进度框下载新版安装包，下载完成后打开安装界面
 */
public class UpdateManger {

	private Context mContext;
	private String apkUrl;
	private ProgressDialog progressDialog;

	public UpdateManger(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 开始下载
	 */
	public void UpdateInfo() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("软件版本更新");
		progressDialog.setMessage("正在下载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();

		File apkFile = new File(FileUtil.getDownloadRootDir(mContext), "lp.apk");
		new AsyncHttpClient().get(apkUrl, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (totalSize > 0) {
					progressDialog.setProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				progressDialog.dismiss();
				installApk(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				progressDialog.dismiss();
				new CommonUtil(mContext).shortToast("下载失败");
			}
		});
	}

	/**
	 * 打开安装界面
	 */
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(mContext, "com.zendetro.lp.fileProvider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
