/*
 * Scans QR codes from the camera preview. The camera follows the preview surface: surfaceCreated
 * opens the first back-facing camera and starts the preview with this activity as the frame
 * callback. surfaceDestroyed or a failed open releases it through closeCamera. Each frame is
 * decoded by one shared QRCodeReader until one succeeds; the scanning flag then stops further
 * decoding for the rest of this activity's life.
 */
package com.zendetro.lp.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.WebActitivty;
import com.zendetro.lp.util.CommonUtil;

/**
 * 扫一扫：相机预览的每一帧（NV21）交给 zxing 识别二维码。识别到网址用 WebActitivty 打开，其它内容弹框显示。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends CI_Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private SurfaceView preview;
	private Camera camera;
	private CommonUtil commonUtil;
	private QRCodeReader reader = new QRCodeReader();
	/** 识别到结果后不再识别 */
	private boolean scanning = true;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		commonUtil = new CommonUtil(this);
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		preview = (SurfaceView) findViewById(R.id.capture_preview);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("扫一扫");
		back.setOnClickListener(this);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; frame bytes still arrive in sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases whatever was opened before the failure; camera is null if open itself
			// threw.
			closeCamera();
			commonUtil.shortToast("无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!scanning) {
			return;
		}
		// The whole frame, at the current preview size, is the crop rectangle.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// PlanarYUVLuminanceSource reads the first width*height bytes, which in NV21 are the
		// luminance plane; false means no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Cleared before handling, so any frame already queued returns early.
			scanning = false;
			handleResult(result.getText());
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// Runs after success and failure alike, clearing the reader's state between frames.
			reader.reset();
		}
	}

	private void handleResult(String text) {
		// The prefix check is case-sensitive; anything else goes to the message dialog.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "扫描结果");
			bundle.putString("url", text);
			bundle.putString("desc", "");
			pageJumpResultActivity(this, WebActitivty.class, bundle);
			finish();
		} else {
			commonUtil.showMsg("扫描结果", text);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Detaching the callback first keeps a frame from arriving after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		}
	}
}
