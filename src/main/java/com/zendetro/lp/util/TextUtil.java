package com.zendetro.lp.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class TextUtil {

	/**
	 * 显示文字，内容为空时显示空白
	 */
	public static void showContent(TextView tv, String content) {
		tv.setText(TextUtils.isEmpty(content) ? "" : content);
	}

	/**
	 * 显示文字，内容为空时隐藏 layout
	 */
	public static void showContent(TextView tv, String content, View layout) {
		if (TextUtils.isEmpty(content)) {
			layout.setVisibility(View.GONE);
		} else {
			tv.setText(content);
			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 输入框有内容时显示清除按钮，点击清除按钮清空输入框
	 */
	public static void clear(final ImageView clearBtn, final EditText editText) {
		clearBtn.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}
}
