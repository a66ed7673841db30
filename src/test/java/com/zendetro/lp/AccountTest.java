/*
 * Drives the account screens end to end under Robolectric against StubServer, whose user list the
 * tests seed through account() and inspect through user(). Each test opens MainActivity on the 我的
 * tab, follows each started intent by building that activity with next(), and closes finished
 * screens with back() so the one below resumes. Asynchronous results are awaited with
 * App.waitUntil. Toasts and dialogs are read from the latest ones Robolectric recorded, and SMS
 * codes from system properties named lp.sms plus the phone. Each account gets a random phone, so
 * tests do not share state.
 */
package com.zendetro.lp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendetro.lp.activity.UploadUserMsgActivity;
import com.zendetro.lp.userInfo.ChangephoneActivity;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.MyConfigPasswordActivity;
import com.zendetro.lp.userInfo.RegisterActivity;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.PreferenceUtil;

import backend.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens of the 我的 tab: register, login, forgotten password, profile, phone and password, logout. */
@RunWith(LpTestRunner.class)
public class AccountTest {

    /**
     * Taps the register button three times. Mismatched passwords are refused on the spot with a
     * toast; a code with an extra leading 1 is refused only after a wait, with a dialog; only the
     * corrected code registers.
     */
    @Test
    public void registerSendsTheCodeCountsDownAndOpensLogin() {
        ActivityController<MainActivity> main = myTab();
        App.tap(main.get(), R.id.myinfo_registerBtn);
        // next() also asserts that the tapped button started RegisterActivity.
        RegisterActivity reg = next(RegisterActivity.class).get();
        assertEquals("注册", text(reg, R.id.title_tv));
        String phone = newPhone();
        String sms = smsCode(reg, phone);
        TextView code = reg.findViewById(R.id.tv_auth_code);
        // The code button's countdown text shows the code request went out.
        App.waitUntil(() -> code.getText().toString().endsWith("s后重新获取"));
        type(reg, R.id.et_user_pwd, "abc123");
        type(reg, R.id.et_user_affirm_pwd, "abc124");
        type(reg, R.id.et_auth_code, "1" + sms);
        App.tap(reg, R.id.btn_register);
        // Read without waiting, so the mismatch check runs before any request.
        assertEquals("两次密码不一致", toast());
        type(reg, R.id.et_user_affirm_pwd, "abc123");
        App.tap(reg, R.id.btn_register);
        App.waitUntil(() -> "手机号码和验证码不匹配".equals(dialog()));
        type(reg, R.id.et_auth_code, sms);
        App.tap(reg, R.id.btn_register);
        App.waitUntil(reg::isFinishing);
        assertEquals("注册成功!", toast());
        // Checks the password as the server stored it.
        assertEquals("abc123", user(phone, "password"));
        assertEquals("", savedPassword()); // 记住密码 was never ticked
        LoginActivity login = next(LoginActivity.class).get();
        // The login screen opens with the new phone already filled in.
        assertEquals(phone, text(login, R.id.et_user_name));
    }

    /**
     * Covers a wrong password, the logged-in tab, the remembered login, and forgetting the
     * password when the box is unticked.
     */
    @Test
    public void loginShowsNameAvatarAndRowsThenRemembersThePassword() {
        String phone = account("upload/hotel.png");
        // Clears images cached by earlier tests, so avatarShown sees only this load.
        ImageLoader.getInstance().clearMemoryCache();
        ActivityController<MainActivity> main = myTab();
        assertEquals("您还没登录呢", text(main.get(), R.id.myinfo_islogin_tv));
        App.tap(main.get(), R.id.myinfo_loginBtn);
        ActivityController<LoginActivity> c = next(LoginActivity.class);
        type(c.get(), R.id.et_user_name, phone);
        type(c.get(), R.id.et_user_loginpwd, "wrong1");
        App.tap(c.get(), R.id.login_btn_login);
        App.waitUntil(() -> "用户名或密码错误".equals(dialog()));
        type(c.get(), R.id.et_user_loginpwd, "abc123");
        ((CheckBox) c.get().findViewById(R.id.cb_save_pwd)).setChecked(true);
        App.tap(c.get(), R.id.login_btn_login);
        App.waitUntil(c.get()::isFinishing);
        // Resuming the tab after login is what shows its name, rows and avatar.
        back(c, main);
        Activity m = main.get();
        // 游客 is the nickname account() stored.
        assertEquals("游客", text(m, R.id.myinfo_islogin_tv));
        assertEquals(View.VISIBLE, m.findViewById(R.id.myinfo_msg_setting).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.myinfo_cancellation).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.myinfo_loginBtn).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.myinfo_registerBtn).getVisibility());
        avatarShown(m, "http://" + System.getProperty("lp.server") + "/lply/upload/hotel.png");
        // A new login screen shows the remembered phone and password, with the box still ticked.
        LoginActivity again = App.open(LoginActivity.class, new Intent());
        assertEquals(phone, text(again, R.id.et_user_name));
        assertEquals("abc123", text(again, R.id.et_user_loginpwd));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_save_pwd)).isChecked());
        // unticked, leaving the screen keeps the name but not the password
        ActivityController<LoginActivity> off = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        ((CheckBox) off.get().findViewById(R.id.cb_save_pwd)).setChecked(false);
        off.pause().stop().destroy();
        assertEquals("", savedPassword());
        assertEquals(phone, text(App.open(LoginActivity.class, new Intent()), R.id.et_user_name));
    }

    /**
     * Resets a password through the login screen's link, then logs in with the new one.
     */
    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        String phone = account("");
        ActivityController<MainActivity> main = myTab();
        App.tap(main.get(), R.id.myinfo_loginBtn);
        ActivityController<LoginActivity> c = next(LoginActivity.class);
        ((CheckBox) c.get().findViewById(R.id.cb_save_pwd)).setChecked(true);
        App.tap(c.get(), R.id.tv_register);
        // The login screen finishes itself when it opens the reset screen; back() asserts that.
        back(c, main);
        ActivityController<RegisterActivity> r = next(RegisterActivity.class);
        RegisterActivity reg = r.get();
        assertEquals("忘记密码", text(reg, R.id.title_tv));
        type(reg, R.id.et_user_name, newPhone());
        // An unknown number is rejected as soon as it is typed, without tapping anything.
        App.waitUntil(() -> "该用户不存在".equals(toast()));
        // smsCode types the real phone over the unknown one.
        String sms = smsCode(reg, phone);
        type(reg, R.id.et_user_pwd, "xyz789");
        type(reg, R.id.et_user_affirm_pwd, "xyz789");
        type(reg, R.id.et_auth_code, sms);
        App.tap(reg, R.id.btn_register);
        App.waitUntil(reg::isFinishing);
        assertEquals("密码重置成功!", toast());
        back(r, main);
        App.tap(main.get(), R.id.myinfo_loginBtn);
        c = next(LoginActivity.class);
        assertEquals(phone, text(c.get(), R.id.et_user_name));
        // After the reset, the login screen comes back with the phone and the new password filled
        // in, so the tap needs no typing.
        assertEquals("xyz789", text(c.get(), R.id.et_user_loginpwd));
        App.tap(c.get(), R.id.login_btn_login);
        App.waitUntil(c.get()::isFinishing);
        back(c, main);
        assertEquals("游客", text(main.get(), R.id.myinfo_islogin_tv));
    }

    /**
     * Sets the nickname and avatar, then the avatar again: once through the camera and crop, once
     * through the album and crop, checking the stored head path and the session's image URL.
     */
    @Test
    public void profileTakesNicknameAndAvatarFromCameraOrAlbum() throws Exception {
        String phone = account("");
        ActivityController<MainActivity> main = myTab();
        login(main, phone, "abc123");
        App.tap(main.get(), R.id.myinfo_msg_setting);
        ActivityController<UploadUserMsgActivity> c = next(UploadUserMsgActivity.class);
        UploadUserMsgActivity up = c.get();
        assertEquals("游客", text(up, R.id.nickname));
        // The middle four digits are masked, so 13912345678 shows as 139***5678.
        assertEquals(phone.substring(0, 3) + "***" + phone.substring(7), text(up, R.id.tv_myphone));
        type(up, R.id.nickname, "");
        App.tap(up, R.id.btn_upload);
        // An empty nickname is refused locally; the toast is read without waiting.
        assertEquals("请输入昵称!", toast());
        // the camera writes the photo where it was asked to, then the crop answers
        ShadowActivity.IntentForResult shot = pick(up, R.id.btn_photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Strips a leading /external/ from the output URI's path and places the rest under
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", ""));
        Files.write(file.toPath(), photo());
        shadowOf(up.getContentResolver()).registerInputStream(out, new FileInputStream(file)); // the provider serves the file
        // The camera answers OK with no data, since the photo went to EXTRA_OUTPUT; the app then
        // starts the crop.
        shadowOf(up).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop(up);
        // A nickname with Chinese, a space and an ampersand checks that such text survives the
        // upload intact.
        type(up, R.id.nickname, "江畔 & 客");
        App.tap(up, R.id.btn_upload);
        App.waitUntil(up::isFinishing);
        assertEquals("上传成功!", toast());
        String head = user(phone, "headImg");
        // The server names the file upload/head/ plus the phone and an underscore.
        assertTrue(head, head.startsWith("upload/head/" + phone + "_"));
        back(c, main);
        assertEquals("江畔 & 客", text(main.get(), R.id.myinfo_islogin_tv));
        avatarShown(main.get(), "http://" + System.getProperty("lp.server") + "/lply/" + head);
        // the album hands back a picture of its own
        App.tap(main.get(), R.id.myinfo_msg_setting);
        up = next(UploadUserMsgActivity.class).get();
        ShadowActivity.IntentForResult album = pick(up, R.id.btn_user_album);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(up.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(photo()));
        // The album returns the picture's content URI as the result data, which the shadow
        // resolver serves.
        shadowOf(up).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(!picture.equals(crop(up))); // the crop goes to a file of the app's, not over the album's picture
        // The nickname is left as it was; only the picture changes.
        App.tap(up, R.id.btn_upload);
        App.waitUntil(up::isFinishing);
        String head2 = user(phone, "headImg");
        assertTrue(head2, !head2.equals(head) && head2.startsWith("upload/head/"));
        // The session keeps the full URL built from the server root and the stored path.
        assertEquals("http://" + System.getProperty("lp.server") + "/lply/" + head2, session().getImage());
    }

    /**
     * Changes the phone and then the password. Each change first fails once on a local check and
     * once after a wait, and the test then logs in with both new values.
     */
    @Test
    public void changedPhoneAndPasswordAreUsedByTheSessionAndTheNextLogin() {
        String phone = account("");
        ActivityController<MainActivity> main = myTab();
        login(main, phone, "abc123");
        App.tap(main.get(), R.id.myinfo_msg_setting);
        ActivityController<UploadUserMsgActivity> u = next(UploadUserMsgActivity.class);
        App.tap(u.get(), R.id.tv_myphone);
        ActivityController<ChangephoneActivity> c = next(ChangephoneActivity.class);
        ChangephoneActivity ch = c.get();
        type(ch, R.id.et_user_name, "12345");
        type(ch, R.id.et_auth_code, "1");
        App.tap(ch, R.id.btn_register);
        // A five-digit number is refused on the spot.
        assertEquals("手机号码填写不正确", toast());
        String phone2 = newPhone();
        String sms = smsCode(ch, phone2);
        type(ch, R.id.et_auth_code, "1" + sms);
        App.tap(ch, R.id.btn_register);
        // A wrong code is refused only after a wait, so this toast is awaited.
        App.waitUntil(() -> "验证码错误".equals(toast()));
        type(ch, R.id.et_auth_code, sms);
        App.tap(ch, R.id.btn_register);
        App.waitUntil(ch::isFinishing);
        // The session holds the new phone as soon as the screen finishes.
        assertEquals(phone2, session().getPhone());
        back(c, u);
        // The resumed profile shows the new phone masked.
        assertEquals(phone2.substring(0, 3) + "***" + phone2.substring(7), text(u.get(), R.id.tv_myphone));
        App.tap(u.get(), R.id.changepass_rl);
        MyConfigPasswordActivity pw = next(MyConfigPasswordActivity.class).get();
        type(pw, R.id.et_myconfig_oldpassword, "abc123");
        type(pw, R.id.et_myconfig_newpassword, "xyz789");
        type(pw, R.id.et_myconfig_againpassword, "xyz780");
        App.tap(pw, R.id.btn_myconfig_commit);
        // Mismatched new passwords are refused before any request.
        assertEquals("两次输入新密码不相同,请重新输入", toast());
        type(pw, R.id.et_myconfig_oldpassword, "abc124");
        type(pw, R.id.et_myconfig_newpassword, "xyz789");
        type(pw, R.id.et_myconfig_againpassword, "xyz789");
        App.tap(pw, R.id.btn_myconfig_commit);
        App.waitUntil(() -> "原密码错误".equals(toast()));
        type(pw, R.id.et_myconfig_oldpassword, "abc123");
        App.tap(pw, R.id.btn_myconfig_commit);
        App.waitUntil(pw::isFinishing);
        assertEquals("xyz789", session().getPassword());
        LoginActivity login = App.open(LoginActivity.class, new Intent());
        // The login screen offers the new phone, so the change reached what login remembers.
        assertEquals(phone2, text(login, R.id.et_user_name));
        type(login, R.id.et_user_loginpwd, "xyz789");
        App.tap(login, R.id.login_btn_login);
        App.waitUntil(login::isFinishing);
        assertEquals("登录成功!", toast());
    }

    /**
     * Confirms logout in the dialog and checks the tab, the session and the server's online flag.
     */
    @Test
    public void logoutClearsTheSessionAndTheTab() {
        String phone = account("");
        ActivityController<MainActivity> main = myTab();
        login(main, phone, "abc123");
        App.tap(main.get(), R.id.myinfo_cancellation);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确认注销账号?", dialog());
        // performClick returns true only when the sure button has a click listener.
        assertTrue(ask.findViewById(R.id.dialog_sure).performClick());
        App.waitUntil(() -> "您还没登录呢".equals(text(main.get(), R.id.myinfo_islogin_tv)));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.myinfo_loginBtn).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.myinfo_cancellation).getVisibility());
        assertEquals("", session().getId());
        assertEquals("", session().getPhone());
        // The server keeps online as a string.
        assertEquals("false", user(phone, "online"));
    }

    // ---------------------------------------------------------------- the user's and the phone's part

    /** MainActivity past its privacy gate, on the 我的 tab. */
    private static ActivityController<MainActivity> myTab() {
        // Marks the privacy terms accepted, so MainActivity starts straight into its tabs.
        new PreferenceUtil(RuntimeEnvironment.getApplication()).putBoolean("隐私条款", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        App.tap(main.get(), R.id.home_my);
        // Forgets activities started during setup, so next() sees only what the test's taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    private static void login(ActivityController<MainActivity> main, String phone, String password) {
        App.tap(main.get(), R.id.myinfo_loginBtn);
        ActivityController<LoginActivity> c = next(LoginActivity.class);
        type(c.get(), R.id.et_user_name, phone);
        type(c.get(), R.id.et_user_loginpwd, password);
        App.tap(c.get(), R.id.login_btn_login);
        App.waitUntil(c.get()::isFinishing);
        back(c, main);
    }

    /** Types a phone, waits for the code button, asks for the code and reads it from the SMS. */
    private static String smsCode(Activity a, String phone) {
        TextView button = a.findViewById(R.id.tv_auth_code);
        type(a, R.id.et_user_name, phone);
        // The screen enables the code button once the typed phone is accepted.
        App.waitUntil(button::isEnabled);
        App.tap(a, R.id.tv_auth_code);
        // Waits for both the code the server recorded and the app's success toast.
        App.waitUntil(() -> System.getProperty("lp.sms." + phone) != null && "验证码发送成功".equals(toast()));
        return System.getProperty("lp.sms." + phone);
    }

    /** Taps the avatar and then a source in PicPopupWindow; returns the intent sent to the device. */
    private static ShadowActivity.IntentForResult pick(Activity a, int source) {
        App.tap(a, R.id.img);
        // The latest popup is the PicPopupWindow, whose buttons carry the ids btn_photograph and
        // btn_user_album.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(source).performClick());
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** The crop screen leaves the picture at its output (writing it where that is a plain file) and answers OK; returns the output. */
    private static Uri crop(Activity a) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra("output");
        // Other schemes, such as content:, are left to their provider.
        if ("file".equals(out.getScheme())) {
            Files.write(Paths.get(out.getPath()), photo());
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return out;
    }

    private static byte[] photo() throws Exception {
        // Resolved against the working directory of the test run.
        return Files.readAllBytes(Paths.get("stubs/server/upload/hotel.png"));
    }

    private static void avatarShown(Activity a, String url) {
        // Memory cache keys are the image URL followed by an underscore and more, so a prefix
        // match finds any size.
        App.waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_")));
        assertTrue(((ImageView) a.findViewById(R.id.myinfo_user_img)).getDrawable() != null);
    }

    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the screen with the intent that was sent.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A finished screen goes away and the one below it comes back. */
    private static void back(ActivityController<?> done, ActivityController<?> below) {
        assertTrue(done.get().isFinishing());
        done.pause().stop().destroy();
        // Pausing and then resuming the lower screen replays its return to the foreground.
        below.pause().resume();
        App.settle();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Toasts carry a custom view; the text is its R.id.content, or empty when no toast has
        // been shown.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.dialog_content);
        // Empty when there is no dialog or the dialog has no dialog_content view.
        return t == null ? "" : t.getText().toString();
    }

    /** The password the login screen fills in, as kept on the phone. */
    private static String savedPassword() {
        // Mode 0 is MODE_PRIVATE; a missing password reads as empty.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USERINFO", 0).getString("passWord", "");
    }

    private static User session() {
        return new UserSession(RuntimeEnvironment.getApplication()).getUser();
    }

    private static String newPhone() {
        // 139 plus eight zero-padded digits makes 11 digits, so nextInt giving 4521 yields
        // 13900004521.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    // ---------------------------------------------------------------- the stand-in server's store

    /** An account in the server's store (password abc123, nickname 游客); returns its phone. */
    private static String account(String headImg) {
        JsonObject u = new JsonObject();
        u.addProperty("account", newPhone());
        u.addProperty("password", "abc123");
        u.addProperty("nickname", "游客");
        u.addProperty("headImg", headImg);
        // Locks StubServer.class around the shared user list, as user() does.
        synchronized (StubServer.class) {
            StubServer.all("user").add(u);
        }
        return u.get("account").getAsString();
    }

    /** A field of the stored account. */
    private static String user(String phone, String key) {
        synchronized (StubServer.class) {
            for (JsonObject u : StubServer.all("user")) {
                if (phone.equals(u.get("account").getAsString())) {
                    // Returns null both for a missing field and for an unknown phone.
                    return u.has(key) ? u.get(key).getAsString() : null;
                }
            }
        }
        return null;
    }
}
