package com.zendetro.lp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("JavascriptInterface")
public class WebActitivty extends Activity implements OnClickListener  {
	
	private WebView mWebView;
	private RelativeLayout back;
	TextView tv;
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		tv = (TextView) findViewById(R.id.heaad_title);
		// Every view except the title is set up only inside this branch, so offline the page stays
		// blank apart from what setNetwork does.
		if(NetUtil.checkNetWorkStatus(WebActitivty.this)){
			String title=getIntent().getExtras().getString("title");
			String url=getIntent().getExtras().getString("url");
			String desc=getIntent().getExtras().getString("desc");
			back=(RelativeLayout) findViewById(R.id.head_Rela_back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
			tv.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touching the title gives it focus and marquee ellipsizing; a repeat limit of
					// -1 scrolls it forever. onResume applies the same settings again.
					tv.setFocusable(true);
					tv.setFocusableInTouchMode(true);
					tv.requestFocus();
					tv.setEllipsize(TruncateAt.MARQUEE);
					tv.setMarqueeRepeatLimit(-1);
					return true;
				}
			});
			mWebView = (WebView) findViewById(R.id.wv);
			WebSettings settings = mWebView.getSettings();

			//取消记住密码
			settings.setSavePassword(false);
			//禁用保存表单数据
			settings.setSaveFormData(false);
			//WebView是否支持Javascript
			settings.setJavaScriptEnabled(true);
			//WebView是否允许访问本地文件
			settings.setAllowFileAccess(false);
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
			//WebView是否支持缩放
			settings.setSupportZoom(true);
			//是否启用WebView内置缩放工具
			settings.setBuiltInZoomControls(true);
			//隐藏WebView的缩放工具
			settings.setDisplayZoomControls(false);
			//使用地理位置
			settings.setGeolocationEnabled(true);
			//设置WebView缩放的设置值
			settings.setDefaultZoom(ZoomDensity.MEDIUM);
			
			//处理Download无法监听的问题
			mWebView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
					if (url != null && url.startsWith("http://")) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}

			});
			
			//处理SSL错误，视频链接交由外部应用打开
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// 证书无效时取消加载
	 				super.onReceivedSslError(view, handler, error);
	 			}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Matching links open in an outside app and return true so the WebView doesn't
					// load them; returning false lets the WebView load any other URL itself.
					if (url.endsWith(".mp4") || url.endsWith("some other supported type") )
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
	    				intent.setData(Uri.parse(url));
	    				startActivity(intent);
	    				return true;
	    			}
					return false;
				}
			});
			
			// Registers an object with no methods under the name "npjs", so pages can see that
			// name but call nothing through it.
			mWebView.addJavascriptInterface(new JSInterface(), "npjs");
			// A null title or one made of a single space falls back to the default heading.
			if(title != null && !" ".equals(title)){
				tv.setText(title);
			}else{
				tv.setText("详情");
			}
			if (url != null && !" ".equals(url)) {
				/********************* 采用新方法直接加载html代码 ************************/
				if (desc != null && !("null").equals(desc) && !"".equals(desc)) {
					Log.i("desc", "" + desc);
					mWebView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
				}else{
					/********************* 兼容已有的url链接加载页面 ************************/
					String pageUrl = url.trim();
					String scheme = Uri.parse(pageUrl).getScheme();
					// The trimmed URL is loaded only with an http or https scheme; any other
					// scheme leaves the WebView empty.
					if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)){
						mWebView.loadUrl(pageUrl);
					}
				}
			}
		}else{
			NetUtil.setNetwork(WebActitivty.this);
		}
	}
	@Override
	protected void onResume() {
		tv.setFocusable(true);
		tv.setFocusableInTouchMode(true);
		tv.requestFocus();
		tv.setEllipsize(TruncateAt.MARQUEE);
		tv.setMarqueeRepeatLimit(-1);
		// Reports this screen's resume to the analytics agent; onPause reports the matching pause
		// after super.onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	final class JSInterface{
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_Rela_back){
			finish();
			// Slides the next screen in from the right as this one closes.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
