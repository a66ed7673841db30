/*
 * Collects UI and system helpers bound to one Context: confirmation and message dialogs, progress
 * dialogs, styled toasts, storage and network checks, date-to-weekday text, JSON field reading,
 * and starting, installing or calling other apps. The builder and progressDialog fields hold the
 * newest dialogs from doExit or dialog() and from the progress show methods, so dismiss() can
 * close them later. Dialogs made in showMsg and callPhoneDialog are local, and dismiss() cannot
 * reach them. Most dialogs share the my_dialog layout, filling its title and content views and
 * wiring its sure and cancel buttons.
 */
package com.zendetro.lp.util;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.base.util.AppManager;
import com.zendetro.lp.R;
import com.zendetro.lp.widget.MyProgressDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Used for dialogs, toasts, starting activities and package queries; checkNetWork uses its own
     * Context argument instead.
     */
    private Context context;
    /**
     * Newest dialog from doExit or dialog(); each call replaces it, so dismiss() only reaches the
     * latest one.
     */
    private Dialog builder;
    /**
     * Newest dialog from any progress show method; once it is replaced, an earlier one is closed
     * only through overProgressDialog with a reference the caller kept.
     */
    private ProgressDialog progressDialog;

    public CommonUtil(Context context) {
        this.context = context;
    }

    /**
     * 退出提示
     */
    public void doExit() {
        // Exit confirmation: confirm closes the dialog and runs doLogOut on a new thread, while
        // cancel only closes the dialog.
        builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.my_dialog);
        TextView dialog_title = (TextView) builder.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) builder.findViewById(R.id.dialog_content);
        dialog_title.setText("提醒");
        dialog_content.setText("您确认要退出吗?");
        final Button confirm_btn = (Button) builder.findViewById(R.id.dialog_sure);
        final Button cancel_btn = (Button) builder.findViewById(R.id.dialog_cancle);
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a quick second tap from starting another exit
                // thread.
                confirm_btn.setEnabled(false);
                builder.dismiss();
                new Thread(new Runnable() {
                    public void run() {
                        doLogOut();
                    }
                }).start();
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // Outside taps are ignored, so the buttons or the back key close it.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Closes whichever tracked dialogs are showing and skips null or hidden ones, so calling it
     * repeatedly, or before any dialog exists, has no effect.
     */
    public void dismiss() {
        if (builder != null) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 确认提示
     */
    public void dialog(String title, String content, OnClickListener onClickListener) {
        builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.my_dialog);
        TextView dialog_title = (TextView) builder.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) builder.findViewById(R.id.dialog_content);
        dialog_title.setText(title);
        dialog_content.setText(content);
        Button confirm_btn = (Button) builder.findViewById(R.id.dialog_sure);
        Button cancel_btn = (Button) builder.findViewById(R.id.dialog_cancle);
        // The caller's listener is attached as is, so after confirm the dialog stays open unless
        // that listener calls dismiss().
        confirm_btn.setOnClickListener(onClickListener);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * 气泡提示
     */
    public void LongToast(String MESSAGE) {
        // Both toast methods go through getMyToast and differ only in Toast.LENGTH_LONG versus
        // LENGTH_SHORT.
        getMyToast(context, R.drawable.icon_1, MESSAGE, Toast.LENGTH_LONG);
    }

    public void shortToast(String MESSAGE) {
        getMyToast(context, R.drawable.icon_1, MESSAGE, Toast.LENGTH_SHORT);
    }

    /**
     * 检测sdcard是否正常
     */
    public boolean checkSDCard() {
        String status = Environment.getExternalStorageState();
        // Only a read-write mount counts; a read-only or removed card returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测网络是否正常
     */
    public boolean checkNetWork(Context context) {
        // A null active network leaves the result false; otherwise the network must be both
        // available and connected.
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            /** 判断当前网络是否已经连接 */
            if (networkInfo.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 退出程序
     */
    private void doLogOut() {
        // Called from the thread started in doExit, not from the UI thread.
        AppManager.getAppManager().AppExit(context);
    }

    public ProgressDialog showProg(String title, String msg) {
        // The true argument already makes it indeterminate; cancelable lets the back key close it,
        // and the field keeps it for dismiss().
        progressDialog = ProgressDialog.show(context,
                title, msg, true);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    /**
     * Same as showProg but with no title.
     */
    public ProgressDialog showProgressDialogNormal(String msg) {
        progressDialog = ProgressDialog.show(context,
                null, msg, true);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public ProgressDialog showProgressDialog(String msg) {
        // MyProgressDialog shows the message; unlike the two-argument overload, this one also
        // stops an outside tap from closing it.
        progressDialog = new MyProgressDialog(context, msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Cancelability comes from the caller, and outside-tap behavior is left at the dialog's
     * default.
     */
    public ProgressDialog showProgressDialog(String msg, boolean cancelable) {
        progressDialog = new MyProgressDialog(context, msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Closes the given dialog instead of the field, so it works on a reference the caller kept;
     * null is ignored.
     */
    public void overProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    public void startMyActivity(Class cls) {
        // Starts cls with no extras or flags, using the held context.
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    public void showMsg(String title, CharSequence typeValue) {
        // This is a local dialog, not stored in builder, so dismiss() cannot close it; the cancel
        // button is hidden and an outside tap also closes it.
        Dialog builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.my_dialog);
        TextView dialog_title = (TextView) builder
                .findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) builder
                .findViewById(R.id.dialog_content);
        dialog_title.setText(title);
        dialog_content.setText(typeValue);
        Button confirm_btn = (Button) builder.findViewById(R.id.dialog_sure);
        Button cancel_btn = (Button) builder.findViewById(R.id.dialog_cancle);
        cancel_btn.setVisibility(View.GONE);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setCanceledOnTouchOutside(true);
        builder.show();
    }

    public static void getMyToast(Context context, int icon, String str,
            int toast_show_time) {
        Toast myToast = new Toast(context);

        myToast.setDuration(toast_show_time);
        // The y offset raises the toast 27 pixels above the bottom edge.
        myToast.setGravity(Gravity.BOTTOM, 0, 27);// setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        // Inflated with no parent; only its content TextView is filled, with str.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.toast_my, null);
        TextView textView = (TextView) linearLayout.findViewById(R.id.content);
        textView.setText(str);
        myToast.setView(linearLayout);
        myToast.show();
    }

    /**
     * 获取Html内容
     *
     * @param txt
     */
    public String wrapHeader(String txt) {
        // Prepends an HTML 4.01 doctype, a UTF-8 content type and a device-width viewport allowing
        // zoom from 0.5 to 2.0, then puts txt in a body element; a null txt becomes the text null
        // through string concatenation.
        return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\"/><title></title></head><body>"
                + txt + "</body>";
    }

    public String dayToWeek(String time) {
        String weekFolder = "";
        try {
            // Parsing reads from the start of the string, so text after the yyyy-MM-dd part is
            // ignored; a string that fails to parse leaves the empty result, and only
            // ParseException is caught, so a null time throws.
            Date date = new SimpleDateFormat("yyyy-MM-dd")
                    .parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday): 2 maps to 星期一 and 7 to 星期六, while
            // 1 falls to the default and gives 星期日.
            switch (weekDay) {
                case 2:
                    weekFolder = "星期一";
                    break;
                case 3:
                    weekFolder = "星期二";
                    break;
                case 4:
                    weekFolder = "星期三";
                    break;
                case 5:
                    weekFolder = "星期四";
                    break;
                case 6:
                    weekFolder = "星期五";
                    break;
                case 7:
                    weekFolder = "星期六";
                    break;
                default:
                    weekFolder = "星期日";
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekFolder;
    }

    public String jsonObjectValue(String key, JSONObject json)
            throws JSONException {
        String value = "";
        // Returns an empty string for a null key, a missing key, or a value whose text is null,
        // which covers both JSON null and the string "null"; other values come back through
        // getString, which turns numbers and booleans into text.
        if (key == null) {
            return value;
        }
        if (json.has(key)) {
            if (json.getString(key).equals("null")) {
                value = "";
            } else {
                value = json.getString(key);
            }
        } else {
            value = "";
        }

        return value;
    }

    /**
     * 判断应用是否已安装
     * @param packageName 程序的包名
     */
    public boolean isPkgInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags of 0 ask only for basic info; the lookup throws NameNotFoundException when the
            // package is absent, and that maps to false.
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 安装apk软件
     * @param fileName
     */
    public void installApp(String fileName) {
        // fileName is resolved against the external storage root, so app.apk becomes
        // <root>/app.apk; the archive MIME type routes the view intent to the package installer,
        // and NEW_TASK lets a non-Activity context start it.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开app
     * @param packageName
     */
    public void enterApp(String packageName) {
        Intent intent;
        PackageManager pm = context.getPackageManager();
        // Queries only launcher activities inside packageName; the first match is used, and when
        // there is none nothing is started.
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 0);
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageNamee = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // A fresh explicit intent targets that activity by its package and class name.
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageNamee, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * 拨打电话
     * @param phone
     */
    public void callPhoneDialog(final String phone) {
            // This is a local dialog, not tracked by builder, so dismiss() cannot close it; an
            // outside tap does close it.
            final Dialog builder = new Dialog(context, R.style.dialog);
            builder.setContentView(R.layout.my_dialog);
            TextView dialog_title = (TextView) builder.findViewById(R.id.dialog_title);
            TextView dialog_content = (TextView) builder.findViewById(R.id.dialog_content);
            dialog_title.setText("提醒");
            dialog_content.setText("您确定拨打电话?");
            final Button confirm_btn = (Button) builder.findViewById(R.id.dialog_sure);
            final Button cancel_btn = (Button) builder.findViewById(R.id.dialog_cancle);
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before dismissing so that a second tap cannot act again.
                    confirm_btn.setEnabled(false);
                    builder.dismiss();
                    // The dialer intent is sent only when checkPermission returns false, and with
                    // a true result this handler starts nothing; ACTION_DIAL fills in tel:phone in
                    // the dialer without placing the call.
                    boolean havePermission = PermissionUtils.checkPermission(context, new String[]{Manifest.permission.CALL_PHONE}, 100);
                    if (!havePermission) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
            builder.setCanceledOnTouchOutside(true);
            builder.show();
    }
}
