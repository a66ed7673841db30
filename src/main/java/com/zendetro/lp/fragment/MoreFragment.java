/*
 * A "more" account page that shows the stored user's login state and sends taps on its rows to
 * other screens. initActivity builds the avatar image options and the HTTP client, binds every
 * view, then calls updateUI, and onResume calls updateUI again so the page matches the saved
 * session after returning from another screen. Account cancellation runs in a chain: checkCancel
 * shows a confirm dialog, its confirm button calls loginOut, and a logoff_success reply sends
 * message 1 to the handler. The handler then blanks and saves the user and resets the views. The
 * scan row asks for camera permission with request code 101, and onRequestPermissionsResult starts
 * the scanner once that request is granted.
 */
package com.zendetro.lp.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.base.activity.BaseFragment;
import com.zendetro.base.util.ViewUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.AboutActivity;
import com.zendetro.lp.activity.ComplaintActivity;
import com.zendetro.lp.activity.FeedBackActivity;
import com.zendetro.lp.activity.OneKeyCallActivity;
import com.zendetro.lp.activity.PrivacyActivity;
import com.zendetro.lp.activity.ShareActivitys;
import com.zendetro.lp.activity.StartActivity;
import com.zendetro.lp.activity.UploadUserMsgActivity;
import com.zendetro.lp.activity.order.HotelOrderActivity;
import com.zendetro.lp.activity.order.PayOrderActivity;
import com.zendetro.lp.activity.order.ShoppingOrderActivity;
import com.zendetro.lp.activity.order.TicketOrderActivity;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.RegisterActivity;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.PermissionUtils;
import com.zendetro.lp.util.PreferenceUtil;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each clickable row and button bound in initActivity uses this fragment as its listener, so
 * onClick tells them apart by view id.
 */
public class MoreFragment extends BaseFragment implements OnClickListener {
    private RelativeLayout myinfo_zhusu, myinfo_fukuan;
    private RelativeLayout myinfo_shopping, myinfo_updateversion;
    private RelativeLayout myinfo_goupiao, myinfo_sweep, myinfo_share,
            myinfo_aboutDeaty, myinfo_fankui, myinfo_footprint;
    private RelativeLayout myinfo_Novice_guidance;
    private RelativeLayout rl_pro;
    private RelativeLayout myinfoOneCall;
    private TextView loginTV;// 是否登陆
    private Button myinfoRegisterBtn;// 注册
    private Button myinfoLoginBtn; // 登录
    private ImageView myinfoMsgSetting;// 资料修改
    /**
     * Snapshot reloaded from UserSession by updateUI; the cancel dialog reads its type, phone, id
     * and password, and the handler blanks it and saves it back.
     */
    private User user;
    /**
     * Copied from user each time updateUI runs.
     */
    private String openid, type, phone, password;
    private TextView cancellationLayout; // 注销账号按钮
    private ImageView userImg; // 用户头像
    PreferenceUtil util;
    private CommonUtil commonUtil;

    /**
     * Created in initActivity with a 15 second timeout and used by loginOut for the cancellation
     * request.
     */
    public FinalHttp fh;
    /**
     * Rounded, memory- and disk-cached display options; they must be built before updateUI loads
     * the avatar, which initActivity ensures by building them first.
     */
    private DisplayImageOptions options;

    @Override
    protected int initUI() {
        // Layout whose views initActivity looks up through rootView.
        return R.layout.morefragment_main;
    }

    /**
     * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that builds the fragment; loginOut's success callback posts here to reset the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, sent on logoff_success, is handled; any other what value is ignored.
            if (msg.what == 1) {
                commonUtil.shortToast("注销成功");
                // Blanking the id matters: updateUI treats any id other than "0" as logged out, so
                // later refreshes keep this state.
                user.setPhone("");
                user.setPassword("");
                user.setName("");
                user.setImage("");
                user.setId("");
                // Persisting the blanked user makes the next onResume call to updateUI read the
                // logged-out session instead of the old one.
                new UserSession(getActivity()).setUser(user);
                loginTV.setVisibility(View.VISIBLE);
                TextUtil.showContent(loginTV, "您还没登录呢");
                // Unlike updateUI's logged-out branch, this also shows the login and register
                // buttons and restores the default avatar, since updateUI hid them while logged
                // in.
                myinfoLoginBtn.setVisibility(View.VISIBLE);
                myinfoRegisterBtn.setVisibility(View.VISIBLE);
                myinfoMsgSetting.setVisibility(View.INVISIBLE);
                cancellationLayout.setVisibility(View.GONE);
                userImg.setImageResource(R.drawable.user_no);
            }
        }
    };

    @Override
    protected void initActivity() {

        // 设置头像
        int cornerRadius = (int) ViewUtil.dip2px(context, 110.0F);

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(cornerRadius)).build();

        fh = new FinalHttp();
        // 设置超时时间
        fh.configTimeout(15000);

        // Every view lookup below must finish before updateUI runs at the end, because updateUI
        // touches loginTV, both buttons, the settings icon, the cancel text and the avatar.
        myinfo_Novice_guidance = (RelativeLayout) rootView.findViewById(R.id.myinfo_Novice_guidance);
        myinfo_aboutDeaty = (RelativeLayout) rootView.findViewById(R.id.myinfo_aboutDeaty);
        myinfo_footprint = (RelativeLayout) rootView.findViewById(R.id.myinfo_footprint);
        rl_pro = (RelativeLayout) rootView.findViewById(R.id.rl_pro);
        myinfo_sweep = (RelativeLayout) rootView.findViewById(R.id.myinfo_sweep);
        myinfo_zhusu = (RelativeLayout) rootView.findViewById(R.id.myinfo_zhusu);
        myinfo_goupiao = (RelativeLayout) rootView.findViewById(R.id.myinfo_goupiao);
        myinfo_shopping = (RelativeLayout) rootView.findViewById(R.id.myinfo_shopping);
        myinfo_fukuan = (RelativeLayout) rootView.findViewById(R.id.myinfo_fukuan);
        myinfo_updateversion = (RelativeLayout) rootView.findViewById(R.id.myinfo_updateversion);
        myinfo_share = (RelativeLayout) rootView.findViewById(R.id.myinfo_share);
        myinfo_fankui = (RelativeLayout) rootView.findViewById(R.id.myinfo_fankui);
        myinfoRegisterBtn = (Button) rootView.findViewById(R.id.myinfo_registerBtn);
        myinfoLoginBtn = (Button) rootView.findViewById(R.id.myinfo_loginBtn);
        myinfoMsgSetting = (ImageView) rootView.findViewById(R.id.myinfo_msg_setting);
        myinfoMsgSetting.setOnClickListener(this);
        myinfoOneCall = (RelativeLayout) rootView.findViewById(R.id.myinfo_one_call);
        myinfoOneCall.setOnClickListener(this);
        myinfoRegisterBtn.setOnClickListener(this);
        myinfoLoginBtn.setOnClickListener(this);
        myinfo_Novice_guidance.setOnClickListener(this);
        myinfo_sweep.setOnClickListener(this);
        myinfo_zhusu.setOnClickListener(this);
        myinfo_goupiao.setOnClickListener(this);
        myinfo_shopping.setOnClickListener(this);
        myinfo_fukuan.setOnClickListener(this);
        myinfo_aboutDeaty.setOnClickListener(this);
        myinfo_footprint.setOnClickListener(this);
        myinfo_updateversion.setOnClickListener(this);
        myinfo_share.setOnClickListener(this);
        rl_pro.setOnClickListener(this);
        myinfo_fankui.setOnClickListener(this);
        // The preference and common helpers are created here, so onClick and the dialog methods
        // depend on initActivity having run first.
        util = new PreferenceUtil(getActivity());
        commonUtil = new CommonUtil(getActivity());
        loginTV = (TextView) rootView.findViewById(R.id.myinfo_islogin_tv);
        cancellationLayout = (TextView) rootView.findViewById(R.id.myinfo_cancellation);
        cancellationLayout.setOnClickListener(this);
        userImg = (ImageView) rootView.findViewById(R.id.myinfo_user_img);
        // Fills the page from the saved session once all views and options exist.
        updateUI();
    }

    @Override
    public void onResume() {
        // Refreshes login state each time the page comes back, for example after the login,
        // register or profile screens close.
        updateUI();
        super.onResume();
    }

    public void updateUI() {
        user = new UserSession(getActivity()).getUser();
        type = user.getType();
        openid = user.getId();
        phone = user.getPhone();
        password = user.getPassword();
        // An id of exactly "0" selects the logged-in layout; any other value, null included since
        // the literal is on the left, falls to the logged-out branch.
        if ("0".equals(user.getId())) {
            TextUtil.showContent(loginTV, user.getName());
            myinfoRegisterBtn.setVisibility(View.GONE);
            myinfoLoginBtn.setVisibility(View.GONE);
            myinfoMsgSetting.setVisibility(View.VISIBLE);
            cancellationLayout.setVisibility(View.VISIBLE);
            // A null or empty image URL falls back to the bundled user_no drawable, wrapped in the
            // drawable scheme so the same rounded options apply to it.
            if (!TextUtils.isEmpty(user.getImage())) {
                BaseApplication.getInstance().getImageLoader()
                        .displayImage(user.getImage(), userImg, options);
            } else {
                BaseApplication
                        .getInstance()
                        .getImageLoader()
                        .displayImage(
                                ImageDownloader.Scheme.DRAWABLE.wrap(String
                                        .valueOf(R.drawable.user_no)), userImg,
                                options);
            }
        } else {
            // Login and register buttons are left as they are here; they are only shown again by
            // the handler after a cancellation.
            loginTV.setVisibility(View.VISIBLE);
            TextUtil.showContent(loginTV, "您还没登录呢");
            cancellationLayout.setVisibility(View.GONE);
            myinfoMsgSetting.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is made per click; cases that need no extras pass null instead.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.myinfo_msg_setting:
                Intent intentMsgSetting = new Intent(getActivity(), UploadUserMsgActivity.class);
                startActivity(intentMsgSetting);
                break;
            case R.id.myinfo_one_call:
                Intent intent = new Intent(getActivity(), OneKeyCallActivity.class);
                startActivity(intent);
                break;
            case R.id.myinfo_registerBtn: // 进入注册
                // Register gets the string "0" under "type", while login gets the int 0 under
                // "types", so each target must read its own key and value type.
                bundle.putString("type", "0");
                pageJumpResultActivity(getActivity(), RegisterActivity.class, bundle);
                break;
            case R.id.myinfo_loginBtn: // 进入登录
                bundle.putInt("types", 0);
                pageJumpResultActivity(getActivity(), LoginActivity.class, bundle);
                break;
            case R.id.myinfo_sweep:
                // The scanner opens directly only when checkPermission returns false; when it
                // returns true, the scanner is opened from onRequestPermissionsResult under the
                // same request code 101.
                if (!PermissionUtils.checkPermission(context,
                        new String[]{Manifest.permission.CAMERA}, 101)) {
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                }
                break;
            case R.id.myinfo_zhusu:// 酒店订单
                // Order screens get distinct int types: hotel 1, shopping 2, ticket 3, payment 4.
                bundle.putInt("type", 1);
                pageJumpResultActivity(getActivity(), HotelOrderActivity.class, bundle);
                break;
            case R.id.myinfo_goupiao:// 门票订单
                bundle.putInt("type", 3);
                pageJumpResultActivity(getActivity(), TicketOrderActivity.class, bundle);
                break;
            case R.id.myinfo_shopping:// 商城订单
                bundle.putInt("type", 2);
                pageJumpResultActivity(getActivity(), ShoppingOrderActivity.class, bundle);
                break;
            case R.id.myinfo_fukuan:// 付款订单
                bundle.putInt("type", 4);
                pageJumpResultActivity(getActivity(), PayOrderActivity.class, bundle);
                break;
            case R.id.myinfo_aboutDeaty:
                pageJumpResultActivity(getActivity(), AboutActivity.class, null);
                break;
            case R.id.myinfo_share:
                pageJumpResultActivity(getActivity(), ShareActivitys.class, null);
                break;
            case R.id.myinfo_Novice_guidance: // 新手指引
                bundle.putInt("type", 1);
                // Clears the stored first-entry flag before replaying the start screen with type
                // 1.
                util.putBoolean("首次进入应用", false);
                pageJumpResultActivity(getActivity(), StartActivity.class, bundle);
                break;
            case R.id.rl_pro:
                Intent inte = new Intent(getActivity(), PrivacyActivity.class);
                // Unlike the other rows, this one starts the activity directly with a string
                // "watch" under "type".
                bundle.putString("type", "watch");
                inte.putExtras(bundle);
                startActivity(inte);
                break;
            case R.id.myinfo_cancellation:// 注销账号
                // Asks for confirmation before any request is sent.
                checkCancel();
                break;
            case R.id.myinfo_footprint:
                pageJumpResultActivity(getActivity(), ComplaintActivity.class, null);
                break;
            case R.id.myinfo_fankui:
                pageJumpResultActivity(getActivity(), FeedBackActivity.class, null);
                break;
            default:
                break;
        }
    }

    // 注销
    public void loginOut(String type, String phone, String openid,
                         String password) {
        // The progress dialog shown here is dismissed on every outcome: in the success callback's
        // finally block and at the start of onFailure.
        commonUtil.showProgressDialog("正在注销");
        AjaxParams params = new AjaxParams();
        // A type of "0" sends the phone number as the account; any other type sends the openid.
        // The password is sent in both cases.
        if ("0".equals(type)) {
            params.put("account", phone);
            params.put("password", password);
        } else {
            params.put("account", openid);
            params.put("password", password);
        }
        fh.post(Constants.SERVER_URL + Constants.LoginOutAction, params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jso = new JSONObject(response);
                            // Only a msg of "S000" is examined. Any other msg, or a result other
                            // than the two checked, just closes the progress dialog with no toast.
                            if ("S000".equals(jso.getString("msg"))) {
                                if (jso.getString("result").equals("logoff_success")) {
                                    commonUtil.shortToast("注销成功!");
                                    // The page reset is left to the handler, which shows its own
                                    // success toast too, so two toasts appear on success.
                                    handler.sendEmptyMessage(1);
                                } else if (jso.getString("result").equals("logoff_error")) {
                                    commonUtil.shortToast("注销失败!");
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the finally block still dismisses the
                            // progress dialog.
                            e.printStackTrace();
                        } finally {
                            commonUtil.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // Network or HTTP errors close the progress dialog and show a generic
                        // network error toast; the session stays unchanged.
                        commonUtil.dismiss();
                        commonUtil.shortToast("网络异常!");
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    // 检查注销对话框
    public void checkCancel() {

        // A new dialog is built on each tap; its buttons come from the my_dialog layout.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.my_dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) dialog
                .findViewById(R.id.dialog_content);
        TextUtil.showContent(titleView, "提醒");
        contentView.setText("您确认注销账号?");
        final Button confirm_btn = (Button) dialog
                .findViewById(R.id.dialog_sure);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancle);

        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second tap from sending a duplicate request before
                // the dismiss takes effect.
                confirm_btn.setEnabled(false);
                dialog.dismiss();

                // Maps the user type to "0" or "1"; any non-"0" type, null included, becomes "1",
                // so loginOut sends the openid as the account.
                if ("0".equals(user.getType())) {
                    loginOut("0", user.getPhone(), user.getId(),
                            user.getPassword());
                } else {
                    loginOut("1", user.getPhone(), user.getId(),
                            user.getPassword());
                }
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only touches outside the dialog are blocked from closing it; the back key can still
        // cancel it, and then nothing is sent.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 101 matches the code used by the scan row, so results of other permission requests are
        // ignored here.
        if (requestCode == 101) {
            // When backPermission accepts the results, the scanner opens; otherwise a long toast
            // explains that the feature needs the permission.
            if (PermissionUtils.backPermission(grantResults)) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            } else {
                Toast.makeText(getActivity(), "未取得该权限，无法使用该功能", Toast.LENGTH_LONG).show();
            }
        }
    }
}
