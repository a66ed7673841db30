/*
 * Builds the picture-source sheet in code as a white vertical column of three full-width buttons.
 * The camera and album buttons carry the ids btn_photograph and btn_user_album and share the
 * caller's listener, which tells them apart by id. The cancel button has no id and only dismisses.
 * The window is screen-wide and as tall as its content, and showing it is up to the caller.
 */
package com.zendetro.lp.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zendetro.lp.R;

/**
 * 选择头像来源的底部弹窗：拍照、从相册选择、取消。拍照和相册两项交给调用者的点击监听（按id区分），取消只关闭弹窗。
 */
public class PicPopupWindow extends PopupWindow {

	public PicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LinearLayout contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(Color.WHITE);

		Button btnPhotograph = new Button(context);
		btnPhotograph.setId(R.id.btn_photograph);
		btnPhotograph.setText("拍照");
		// These buttons do not dismiss the window themselves.
		btnPhotograph.setOnClickListener(itemsOnClick);
		contentView.addView(btnPhotograph, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btnAlbum = new Button(context);
		btnAlbum.setId(R.id.btn_user_album);
		btnAlbum.setText("从相册选择");
		btnAlbum.setOnClickListener(itemsOnClick);
		contentView.addView(btnAlbum, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btnCancel = new Button(context);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消
				dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This is 8 dp in pixels: at density 2.0 the gap is 16 px.
		cancelParams.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
		contentView.addView(btnCancel, cancelParams);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 可获得焦点并设背景，点击弹窗外或按返回键时关闭
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
