/*
 * Drives the main screen: a bottom RadioGroup with four tabs, each of which puts its fragment into
 * one shared container. If the stored privacy flag is not set, initUI opens PrivacyActivity and
 * finishes, and initActivity returns early while the activity is finishing. Otherwise the activity
 * checks permissions. Once they are in place, either at once or later through
 * onRequestPermissionsResult with code 100, it posts the installed version name to the update
 * endpoint. If the server both flags an update and reports a numerically higher version, a dialog
 * offers to hand the APK address to UpdateManger. A push id that arrives in the launch bundle
 * opens DeaActivity on top of this screen.
 */
package com.zendetro.lp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.LogUtil;
import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.activity.PrivacyActivity;
import com.zendetro.lp.bean.UpdateBeen;
import com.zendetro.lp.fragment.GuideFragment;
import com.zendetro.lp.fragment.HomeFragment;
import com.zendetro.lp.fragment.MoreFragment;
import com.zendetro.lp.fragment.PicFragment;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PermissionUtils;
import com.zendetro.lp.util.PreferenceUtil;
import com.zendetro.lp.util.UpdateManger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序入口
 */

@SuppressLint("CommitTransaction")
public class MainActivity extends CI_Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup bottomTab;

    private RadioButton home_page;

    /**
     * Tab fragments are created on their first selection and then kept for show/hide, except
     * aroundFragment, which is rebuilt on every selection.
     */
    private Fragment homePageFragment;

    private Fragment aroundFragment;

    private Fragment picFragment;

    private Fragment myFragment;

    /**
     * The fragment currently on screen; each tab change hides it first, inside the same
     * transaction.
     */
    private Fragment showFragment;

    private FragmentManager fragmentManager = null;

    FragmentTransaction transaction = null;

    private CommonUtil commonUtil;

    private String updateUrl;

    /**
     * 当前应用版本名
     */
    private String apkversionName;

    private String apkUrl;

    public static final int SCANNIN_GREQUEST_CODE = 1;


    @Override
    protected void initUI() {
        PreferenceUtil preferenceUtil = new PreferenceUtil(this);
        // A missing key reads as false, so a first launch always goes to the privacy screen.
        if (!preferenceUtil.getBooleanValueByKey("隐私条款", false)) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "operation");
            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Returning here skips setContentView and initBaseView, so the tabs are never built on
            // this path.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        initBaseView();
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        if (isFinishing()) {
            return;
        }
        commonUtil =  new CommonUtil(this);
        // The query holds the interface code, and PostUpdateResult sends the version in the POST
        // body.
        updateUrl = "http://" + Constants.IP1 + "/lply//android/getDataForAndroid.action?interCode=" + Constants.UPDATE_DETAIL_URL;
        String[] perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"
                , "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_SMS"
                , "android.permission.READ_PHONE_NUMBERS", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"
                , "android.permission.WRITE_EXTERNAL_STORAGE"};
        int resultPermission = 100;
        // When checkPermission returns false the update check runs now; otherwise it waits for
        // onRequestPermissionsResult to report request code 100 as granted.
        if (!PermissionUtils.checkPermission(this, perms, resultPermission)) {//权限检查
            checkUpdate();
        }

        Bundle mBundle = getIntent().getBundleExtra(Constants.EXTRA_BUNDLE);
        // Only a launch that carries the push bundle opens the detail screen, and it passes the id
        // through even when that id is null.
        if (mBundle != null) {
            /**
             * id:推送的id
             */
            String id = mBundle.getString("id");
            Intent intent = new Intent(MainActivity.this, DeaActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            Log.d("lp", "id" + id);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void checkUpdate() {
        PackageManager packageManager = getPackageManager();
        // If the lookup throws, the name keeps its earlier value, which is null on a first call,
        // and the toast branch below runs instead of a request.
        try {
            apkversionName = (packageManager.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(apkversionName)) {
            LogUtil.d("ddd", apkversionName);
            //进行相关的网络请求，
            PostUpdateResult(updateUrl, apkversionName);
        } else {
            Toast.makeText(this, "获取当前版本信息失败", Toast.LENGTH_LONG).show();
        }
    }

    private void PostUpdateResult(String url, final String apkversionCode) {
        // A fresh client is made for each call instead of BaseApplication.getAH, so the 15 second
        // timeout set there does not apply to this request.
        AsyncHttpClient ah = new AsyncHttpClient();
        RequestParams p = new RequestParams();
        p.put("apkversionCode", apkversionCode);
        ah.post(url, p, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                commonUtil.shortToast("网络异常");
                commonUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result) {
                try {
                    // The response text is parsed again at each step; a missing key throws
                    // JSONException, which the catch below absorbs.
                    if ("1".equals(new JSONObject(result).getString("updateFlag"))) {//updateFlag(是否更新的标识):1.需要;0:不需要

                        String maxVersionCode = new JSONObject(result).getJSONObject("result").getString("versionInfo");//最大版本号
                        // Example: installed "1.9" and server "1.10" give a negative result, so
                        // the update path runs; an equal or higher installed version returns
                        // quietly.
                        if (compareVersion(apkversionCode, maxVersionCode) < 0) {

                            JSONObject json = new JSONObject(result);
                            Gson gson = new Gson();
                            UpdateBeen beans = gson.fromJson(json.getString("result"), UpdateBeen.class);
                            apkUrl = "http://" + Constants.IP1 + "/lply/" + beans.getUpdatePath();
                            LogUtil.d("ddd", "开始安装url" + apkUrl);
                            if (!TextUtils.isEmpty(apkUrl)) {

                                updateAPK();
                            } else {
                                commonUtil.shortToast("安装包地址为空！");
                            }

                        } else {
                            // These returns still run the finally block, so dismiss happens, but
                            // the closing log call is skipped.
                            return;
                        }
                    } else {
                        return;
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                } finally {
                    commonUtil.dismiss();
                }
                LogUtil.d("ccc", "更新版本信息" + result);
            }
        });

    }

    /**
     * 按数字逐段比较版本号（1.9 < 1.10），返回负数、0 或正数
     */
    private static int compareVersion(String a, String b) {
        // Splits on literal dots and treats missing segments as 0, so "1.2" equals "1.2.0". For
        // "1.2" against "1.10", the second segment gives 2 - 10 = -8. The result is that raw
        // difference, not just -1, 0 or 1.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * 下载最新版本
     */
    protected void updateAPK() {
        // The confirm button passes apkUrl to UpdateManger.UpdateInfo and closes the dialog, while
        // cancel only closes it. Turning off outside-touch cancel means only these two buttons
        // dismiss it.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.dialog);
        dialog.setContentView(R.layout.my_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        title.setText("软件版本更新");
        content.setText("确认下载最新版本？");
        Button sure = (Button) dialog.findViewById(R.id.dialog_sure);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancle);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateManger(MainActivity.this, apkUrl).UpdateInfo();// 提示更新应用
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initBaseView() {
        bottomTab = (RadioGroup) findViewById(R.id.bottom_tab);
        home_page = (RadioButton) findViewById(R.id.home_page);
        bottomTab.setOnCheckedChangeListener(this);
        // The listener must already be set, because clicking the home button checks it and fires
        // onCheckedChanged, which loads HomeFragment as the first screen.
        home_page.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the key means the default back handling never runs, and doExit decides
            // what happens instead.
            commonUtil.doExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 添加友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session, which the matching call in onPause ends.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public synchronized void onCheckedChanged(RadioGroup radioGroup, int keyId) {

        // One transaction per tab change: it hides the previous fragment, then adds or shows the
        // chosen one and commits once at the end.
        fragmentManager = this.getSupportFragmentManager();

        transaction = fragmentManager.beginTransaction();

        if (showFragment != null) {

            transaction.hide(showFragment);

        }
        switch (keyId) {
            case R.id.home_page:
                if (homePageFragment == null) {
                    homePageFragment = new HomeFragment();
                    transaction.add(R.id.base_tab_childview, homePageFragment);
                } else
                    transaction.show(homePageFragment);
                showFragment = homePageFragment;
                break;
            case R.id.home_around:
                // 周边页每次切换都重新创建
                if (aroundFragment == null) {
                    aroundFragment = new GuideFragment();
                    transaction.add(R.id.base_tab_childview, aroundFragment);
                } else {
                    // Removing and re-adding in the same transaction drops the old instance, so
                    // this tab loses its state on every visit.
                    transaction.remove(aroundFragment);
                    aroundFragment = new GuideFragment();
                    transaction.add(R.id.base_tab_childview, aroundFragment);
                }
                showFragment = aroundFragment;
                break;
            case R.id.home_pic:
                if (picFragment == null) {
                    picFragment = new PicFragment();

                    transaction.add(R.id.base_tab_childview, picFragment);
                } else
                    transaction.show(picFragment);
                showFragment = picFragment;
                break;
            case R.id.home_my:
                if (myFragment == null) {
                    myFragment = new MoreFragment();

                    transaction.add(R.id.base_tab_childview, myFragment);
                } else
                    transaction.show(myFragment);
                showFragment = myFragment;
                break;

            // An unknown id leaves the previous fragment hidden with nothing shown, while
            // showFragment still points at it.
            default:
                break;
        }
        transaction.commit();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 100 matches the request code passed to checkPermission. Other codes go to myFragment
        // only once the last tab has been created, and are dropped otherwise.
        if (requestCode == 100) {
            if (PermissionUtils.backPermission(grantResults)) {
                checkUpdate();
            }
        } else if (myFragment != null) {
            myFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
