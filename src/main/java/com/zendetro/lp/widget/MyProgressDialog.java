/*
 * A ProgressDialog in the traditional theme that uses a custom layout and shows the given message
 * in its title TextView.
 */
package com.zendetro.lp.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zendetro.lp.R;

public class MyProgressDialog extends ProgressDialog {
	private Context context;
	private CharSequence msg;
	private TextView title;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	public MyProgressDialog(Context context, CharSequence msg) {
		super(context, ProgressDialog.THEME_TRADITIONAL);
		this.context = context;
		this.msg = msg;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprogressdialog);
		title = (TextView) findViewById(R.id.title);
		// With the theme-only constructor msg stays null, so the title shows empty text.
		title.setText(msg);
	}
}
