/*
 * Lets the signed-in user change their nickname and avatar and opens the screens for changing
 * phone and password. Tapping the avatar opens a popup that starts the camera or the gallery. Each
 * result goes to the system crop screen, and the crop result becomes a processed local file whose
 * path is kept in newImg. Saving sends the account, the nickname and the optional image bytes in
 * one HTTP POST on an AsyncTask. On a success code the session user is updated from the reply and
 * the screen closes.
 */
package com.zendetro.lp.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.FileUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.bean.common.BaseResponse;
import com.zendetro.lp.userInfo.ChangephoneActivity;
import com.zendetro.lp.userInfo.MyConfigPasswordActivity;
import com.zendetro.lp.userInfo.User;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CameraInterface;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.ImageUtil;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.view.CircleImageView;
import com.zendetro.lp.widget.PicPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadUserMsgActivity extends CI_Activity implements OnClickListener,CameraInterface{
	private DisplayImageOptions options;
	private User user;
	private TextView uploadTv;
	private CircleImageView headImgIv;
	private EditText nickNameEt;
	private CommonUtil commonUtil;
	private TextView titleTv;
	private TextView phoneTv;
	private ImageView titleLeft;
	private LinearLayout llUpload;
	/**
	 * Path of the processed cropped avatar, set only by cut(); while it is null or empty,
	 * uploadMsg sends no image and treats an unchanged nickname as nothing to save.
	 */
	private String newImg;
	private UserSession userSession;
	private RelativeLayout rlChangepass;
	
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_upload_usermsg);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		init();
	}
	
	public void init(){
		llUpload=findViewById(R.id.ll_upload);
		titleLeft=findViewById(R.id.btn_left);
		titleLeft.setOnClickListener(this);
		rlChangepass = findViewById(R.id.changepass_rl);
		rlChangepass.setOnClickListener(this);
		titleTv=findViewById(R.id.title_tv);
		uploadTv=findViewById(R.id.btn_upload);
		uploadTv.setVisibility(View.VISIBLE);
		uploadTv.setText(R.string.save);
		uploadTv.setOnClickListener(this);
		phoneTv=findViewById(R.id.tv_myphone);
		phoneTv.setOnClickListener(this);
		headImgIv=findViewById(R.id.img);
		headImgIv.setOnClickListener(this);
		nickNameEt=findViewById(R.id.nickname);
		commonUtil=new CommonUtil(this);
		userSession=new UserSession(this);
		user=new UserSession(this).getUser();
		titleTv.setText(R.string.user_msg);
		TextUtil.showContent(nickNameEt,user.getName());
		// Masks the middle of the stored phone, e.g. "13812345678" becomes "138" + "***" + "5678";
		// the phone must have at least 7 characters or substring throws.
		String topPhone=user.getPhone().substring(0, 3);
		String bottom=user.getPhone().substring(7);
		TextUtil.showContent(phoneTv,topPhone+"***"+bottom);
		
		// With no stored image URL, the bundled drawable is shown through the same loader, wrapped
		// in its drawable scheme.
		if (!TextUtils.isEmpty(user.getImage())) {
			// 显示用户头像
			BaseApplication.getInstance().getImageLoader().displayImage(
					user.getImage(), headImgIv,options);
		} else {
			// 显示默认头像
			BaseApplication.getInstance().getImageLoader().displayImage(
					ImageDownloader.Scheme.DRAWABLE
							.wrap(String.valueOf(R.drawable.user_no)),
					headImgIv,options);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			AppUtil.closeSoftInput(this);
			finish();
			break;
		case R.id.btn_upload:
			uploadMsg();
			break;
		case R.id.img:
			selectImg();
			break;
		case R.id.tv_myphone:
			pageJumpResultActivity(this, ChangephoneActivity.class, null);
			break;
		case R.id.changepass_rl:
			pageJumpResultActivity(this, MyConfigPasswordActivity.class, null);
			break;
		default:
			break;
		}
	}
	
	private PicPopupWindow picPopupWindow;
	public void selectImg(){
		AppUtil.closeSoftInput(this);
		picPopupWindow = new PicPopupWindow(this, picPopupItemsOnClick);
		// The popup is anchored to the root layout and appears at the bottom centre; its buttons
		// are handled by picPopupItemsOnClick.
		picPopupWindow.showAtLocation(llUpload, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private OnClickListener picPopupItemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before the switch, so both buttons and any other view close
			// it.
			picPopupWindow.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_photograph:
				FileUtil.getDownloadRootDir(UploadUserMsgActivity.this);
				String sDStateString = Environment.getExternalStorageDirectory().getPath();
				sDStateString += "/image/";
				// The shot is written to a file named by the current milliseconds under external
				// storage "/image/", and that path is kept in fileName.
				File path = new File(FileUtil.checkDirPath(sDStateString),
						System.currentTimeMillis() + ".jpg");
				Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				fileName = path.getPath();
				if (Build.VERSION.SDK_INT >= 24) {
					//添加这一句表示对目标应用临时授权该Uri所代表的文件
					photoIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					photoUri = FileProvider.getUriForFile(
							UploadUserMsgActivity.this, "com.zendetro.lp.fileProvider",path);
				} else {
					photoUri = Uri.fromFile(path);
				}
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// The camera writes straight to photoUri, so its result intent is not needed to
				// find the image.
				startActivityForResult(photoIntent, REQUESTCODE_TAKEPHOTO);
				break;
			// 从相册选择
			case R.id.btn_user_album:
				Intent intant = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intant, REQUESTCODE_ALBUM);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * These codes route each returned result in onActivityResult: camera 203, album 204, crop 205.
	 */
	private static final int REQUESTCODE_CUTTING = 205;// 请求码
	private static final int REQUESTCODE_TAKEPHOTO = 203;// 请求码
	private static final int REQUESTCODE_ALBUM = 204;// 请求码

	/**
	 * 拍照产生的图片
	 */
	private Uri photoUri;

	/**
	 * 拍照图片路径
	 */
	private String fileName;

	/**
	 * 截图后的 Uri
	 */
	private Uri cutUri;
	/**
	 * 裁剪图片
	 * 
	 * @param tempFileUri
	 */
	private void startPhotoZoom(Uri tempFileUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(tempFileUri, "image/*");
		intent.putExtra("crop", "true");
		if (Build.VERSION.SDK_INT >= 24){
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		DisplayMetrics dm=AppUtil.getDisplayMetrics(this);
		// Asks for a square output as wide as the screen, e.g. 1080 x 1080 on a 1080-pixel-wide
		// display, matching the 1:1 aspect above.
		intent.putExtra("outputX", dm.widthPixels);
		intent.putExtra("outputY", dm.widthPixels);
		intent.putExtra("scale", true);

		// 相册原图不作输出，裁剪结果写到自己的文件
		cutUri = tempFileUri == photoUri ? photoUri : Uri.fromFile(new File(FileUtil.checkDirPath(
				Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg"));
		intent.putExtra("output", cutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// With return-data false the cropped image is read back from cutUri in cut(), not from the
		// result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}
	public void uploadMsg(){
		String nickName=nickNameEt.getText().toString().trim();
		if(TextUtils.isEmpty(nickName)){
			commonUtil.shortToast("请输入昵称!");
			return ;
		}else{
			// A save is refused only when the nickname is unchanged and no new image was cropped;
			// a changed nickname alone is enough.
			if(nickName.equals(user.getName())&&TextUtils.isEmpty(newImg)){
				commonUtil.shortToast("信息无修改");
				return ;
			}
		}
		AppUtil.closeSoftInput(this);
		Map<String, String> params=new HashMap<String, String>();
		Random r = new Random();
		// nextInt(9000) gives 0..8999, so the suffix ranges from 997 to 9996.
		int random = r.nextInt(9000) + 997; //生产随机数，用于拼接到文件名后作为文件名
		// A user id of "0" means there is no server id yet, so the phone number is sent as the
		// account.
		String account = "0".equals(user.getId()) ? user.getPhone() : user.getId();
		params.put("account", account);
		params.put("nickName", nickName);
		if (!TextUtils.isEmpty(newImg)) {
			CharSequence sequence = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA));
			// Gives names such as "42_" + a 14-digit timestamp + "_5123.jpg"; the random suffix
			// keeps two saves in the same second apart.
			String fileName = account + "_" + sequence.toString() + "_" + String.valueOf(random) + ".jpg";
			params.put("fileName", fileName);
			params.put("filepath", newImg);
		}
		commonUtil.showProgressDialog("正在保存中...");
		// The params map is the task's single argument; the dialog shown here is dismissed only in
		// onPostExecute.
		new UploadPicTask().execute(params);
	}
	
	class UploadPicTask extends AsyncTask<Map<String, String>, Integer, String>{
		@Override
		protected String doInBackground(Map<String, String>... params) {
			String url = Constants.SERVER_URL + Constants.SAVE_USER_MSG_ACTION;
			// Runs on a background thread, so the blocking HTTP call in upLoadPic stays off the UI
			// thread.
			return upLoadPic(url, params[0]);
		}
		@SuppressWarnings("finally")
		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result, as returned on a non-200 status or an exception, makes Gson
				// return null; the call on basePojo then throws and ends in the failure toast.
				BaseResponse basePojo = new Gson().fromJson(result, BaseResponse.class); // 通过gson解析响应
				String msg = basePojo.getMsg();
				if ("S000".equals(msg)) {
					JSONObject json = new JSONObject(result);
					String nickname = json.getString("nickname");
					String headImg = json.getString("headImg");
					user.setName(nickname);
					// The reply carries only a relative image path, so the full URL is built from
					// the server host constant and the "/lply/" prefix before being stored in the
					// session.
					user.setImage("http://" + Constants.IP1 + "/lply/" + headImg);
					userSession.setUser(user);
					commonUtil.shortToast("上传成功!");
					finish();
				} else {
					commonUtil.shortToast("上传失败!");
				}
			} catch (Exception e) {
				commonUtil.shortToast("上传失败!");
			} finally {
				// Runs on success, failure and exception alike, so the progress dialog never stays
				// open.
				commonUtil.dismiss();
			}
		}
	}
	
	public String upLoadPic(String url,Map<String, String> params){
		String result ="";
		try {
			// The values are URL-encoded and added as "&"-joined query pairs after the action URL;
			// fileName is added only when an image is being sent.
			url = url + "&account=" + URLEncoder.encode(params.get("account"), "UTF-8")
					+ "&nickName=" + URLEncoder.encode(params.get("nickName"), "UTF-8");
			if (params.containsKey("fileName")) {
				url = url + "&fileName=" + URLEncoder.encode(params.get("fileName"), "UTF-8");
			}
			HttpPost request = new HttpPost(url);
			request.setHeader("Content-Type", "text/html;charset=UTF-8");
			// Only with an image does the POST carry a body, the raw file bytes; otherwise all
			// data travels in the query string.
			if (params.containsKey("filepath")) {
				File file = new File(params.get("filepath"));
				request.setEntity(new FileEntity(file, "binary/octet-stream"));
			}
			HttpResponse response = new DefaultHttpClient(new BasicHttpParams())
					.execute(request);
			// Any status other than 200 leaves result as "", which onPostExecute reports as a
			// failure.
			if(response.getStatusLine().getStatusCode()==200){
				//此处相应数据
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Every exception is only logged, so callers always get a string back, "" on failure.
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 根据URI获得图片的绝对路径
	 * 
	 * @param uri
	 * @return
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		// A URI with no scheme or a file scheme yields its path. A content URI yields the DATA
		// column of its first row, or null if there is no row or no such column. Any other scheme
		// yields null.
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	public String saveImage(Uri uri) {
		String imageName = null;
		if (uri != null) {
			Bitmap bitmap = null;
			try {
				// Decodes the whole crop result into memory; if the stream can't be opened, bitmap
				// stays null and compress below throws into the second catch.
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			CharSequence sequence = DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA));
			// The name has one-second resolution, so two saves in the same second write to the
			// same file.
			imageName = sequence.toString() + ".jpg";
			// 保存到SD卡
			File saveDir = FileUtil.getDownloadRootDir(this);
			File file = new File(saveDir, imageName);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 re-encodes the image as JPEG at the highest quality setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The path is returned whether or not writing succeeded; a null uri gives "" instead.
			return file.getPath();
		}
		return "";
	}
	@Override
	public void photo(Intent data) {
		// 调用图库成功, 就启动修改头像的程序
		Uri uri = data.getData();
		// The gallery URI goes straight to the crop screen, which writes its result to a new file
		// chosen in startPhotoZoom.
		startPhotoZoom(uri);
	}

	@Override
	public void camera(Intent data) {
		File file = new File(fileName);
		// The image is not taken from the intent; it was written to photoUri, which startPhotoZoom
		// also uses as the crop output.
		startPhotoZoom(photoUri); // 开始对图片进行裁剪处理
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_TAKEPHOTO://调用照相机返回图片文件   
			if (resultCode == RESULT_OK) {
				camera(data);
			}
			break;
		case REQUESTCODE_ALBUM://调用相册返回图片文件
			if (resultCode == RESULT_OK) {
				// The gallery result needs its intent for the picked URI, so a null intent is
				// skipped; the camera case doesn't need one.
				if (data != null) {
					photo(data);
				}
			}
			break;
		case REQUESTCODE_CUTTING://裁剪图片返回
			if (resultCode == RESULT_OK) {
				cut();
			}
			break;
		}
	}
	@Override
	public void onResume() {
		// Reloads the user from the session each time the screen returns, so the masked phone
		// matches what the session now holds.
		user=new UserSession(this).getUser();
		String topPhone=user.getPhone().substring(0, 3);
		String bottom=user.getPhone().substring(7);
		TextUtil.showContent(phoneTv,topPhone+"***"+bottom);
		super.onResume();
	}

	@Override
	public void cut() {
		if (cutUri != null) {
			String newImgPath = saveImage(cutUri);
			// The path returned by ImageUtil.changeImageMatrix becomes newImg, the file that
			// uploadMsg will send.
			newImg = ImageUtil.changeImageMatrix(newImgPath, this);
			BaseApplication.getInstance().getImageLoader().displayImage(ImageDownloader.Scheme.FILE.wrap(newImg), headImgIv,options);
		}
	}
	
}
