/*
 * Shows an order confirmation screen for one item whose type, name, product id and unit price come
 * from the launching intent's extras. The user picks a quantity from 1 to 99 and the screen shows
 * the running total. The add and subtract buttons only rewrite the quantity field, and the text
 * watcher onTextChanged does the rest: it clamps the value, stores it in num, toggles the subtract
 * button and recalculates the total with calcuteMoney. Submitting validates the contact phone,
 * then isLogin checks the stored user and fills userName, then PostHttp posts the form. Type 4
 * uses the goods endpoint and opens the goods order list on success; any other type uses the
 * ticket endpoint and the ticket order list.
 */
package com.zendetro.lp.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票（type 8/9，景点详情）与商品（type 4，HotelActivity）的订单确认：选数量、算总价、填联系电话，提交后进入对应的订单列表。
 */
public class ShoppingOrderConfirmActivity extends CI_Activity implements View.OnClickListener, TextWatcher {

	private RelativeLayout back;
	private TextView headtitle;
	private TextView tvName;
	private TextView tvPrice;
	private Button addBtn;
	private Button subBtn;
	private EditText numEdit;
	private TextView totalMoneny;
	private EditText et_order_phone;
	private Button btn_order_confirm;
	private CommonUtil commonUtil;

	/**
	 * Chooses the request URL and the order list opened after success: 4 means goods, any other
	 * value means tickets.
	 */
	private int type;
	private String name;
	private String productId;
	/**
	 * Kept as the string received and parsed with BigDecimal only when the total is computed; a
	 * null or empty price disables submitting.
	 */
	private String price;
	/**
	 * Filled only by isLogin, which the submit branch runs before PostHttp, so the customer field
	 * is set when the request is built.
	 */
	private String userName;
	private String url;
	/**
	 * Starts at 1 and, once onTextChanged has run, always holds a value from 1 to 99.
	 */
	private int num = 1;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_shopping_order_confirm);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		commonUtil = new CommonUtil(this);
		// The intent must carry extras; getExtras returns null otherwise and the next line fails.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		name = bundle.getString("name");
		productId = bundle.getString("productId");
		price = bundle.getString("price");
		if (type == 4) {// 商品
			url = Constants.INFORMATION_MAIN + Constants.DY07;
		} else {// 8、9 门票
			url = Constants.INFORMATION_MAIN + Constants.AY00005;
		}

		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		tvName = (TextView) findViewById(R.id.order_confirm_name);
		tvPrice = (TextView) findViewById(R.id.order_confirm_price);
		addBtn = (Button) findViewById(R.id.btn_add);
		subBtn = (Button) findViewById(R.id.btn_sub);
		numEdit = (EditText) findViewById(R.id.shooping_num);
		totalMoneny = (TextView) findViewById(R.id.total_moneny);
		et_order_phone = (EditText) findViewById(R.id.et_order_phone);
		btn_order_confirm = (Button) findViewById(R.id.btn_order_confirm);

		back.setVisibility(View.VISIBLE);
		headtitle.setText("订单确认");
		tvName.setText(name);
		// 读取保存的联系方式(若用户登录过)
		et_order_phone.setText(new UserSession(this).getUser().getPhone());
		numEdit.setText(String.valueOf(num));
		// The quantity starts at 1, so subtract starts disabled; onTextChanged re-enables it once
		// num is above 1.
		subBtn.setEnabled(false);

		back.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		btn_order_confirm.setOnClickListener(this);
		// The watcher is attached after the field is set to "1" above, so that first setText does
		// not reach onTextChanged; calcuteMoney below computes the first total instead.
		numEdit.addTextChangedListener(this);

		// With no price the total stays blank and submit stays disabled, but the quantity buttons
		// still work because calcuteMoney returns early.
		if (TextUtils.isEmpty(price)) {
			commonUtil.shortToast("没有获取到价格");
			btn_order_confirm.setEnabled(false);
			return;
		}
		tvPrice.setText("￥" + price);
		calcuteMoney();
	}

	private void calcuteMoney() {
		if (TextUtils.isEmpty(price)) {
			return;
		}
		// Multiplies exactly in decimal, e.g. price "12.50" and num 3 give 37.50; toPlainString
		// keeps the text free of exponent notation.
		BigDecimal total = new BigDecimal(price).multiply(new BigDecimal(num));
		totalMoneny.setText("￥" + total.toPlainString());
	}

	private boolean isLogin() {
		// An empty phone on the stored user counts as logged out: the login screen opens and this
		// screen finishes, so the order is not sent.
		userName = new UserSession(this).getUser().getPhone();
		if ("".equals(userName)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return false;
		}
		return true;
	}

	/**
	 * 提交订单至服务器，成功后进入对应的订单列表
	 */
	private void PostHttp(String phone) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Every value goes as a string form field; customer is the logged-in user's phone, while
		// phone is the contact number typed on this screen.
		params.put("type", String.valueOf(type));
		params.put("name", name);
		params.put("productId", productId);
		params.put("price", price);
		params.put("num", String.valueOf(num));
		params.put("phone", phone);
		params.put("customer", userName);
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// Dismisses the progress dialog shown in onClick before the post, here and in
				// onSuccess, so the dialog never stays up after a reply.
				commonUtil.dismiss();
				commonUtil.shortToast("下单失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				commonUtil.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Only a msg of "S000" counts as success; any other msg or an unparsable body
					// shows a failure toast and keeps this screen open.
					if ("S000".equals(jsonObject.getString("msg"))) {
						commonUtil.shortToast("下单成功");
						Bundle bundle = new Bundle();
						// The order list receives type 2 for goods and type 3 for tickets.
						if (type == 4) {
							bundle.putInt("type", 2);
							pageJumpResultActivity(ShoppingOrderConfirmActivity.this, ShoppingOrderActivity.class, bundle);
						} else {
							bundle.putInt("type", 3);
							pageJumpResultActivity(ShoppingOrderConfirmActivity.this, TicketOrderActivity.class, bundle);
						}
						finish();
					} else {
						commonUtil.shortToast("下单失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					commonUtil.shortToast("下单失败！");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finshAnim(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		case R.id.btn_add:
			// At 99 the press stops with a toast; otherwise it writes num + 1 into the field and
			// onTextChanged updates num and the total.
			if (num >= 99) {
				commonUtil.shortToast("最大数量不能大于99");
				return;
			}
			numEdit.setText(String.valueOf(num + 1));
			break;
		case R.id.btn_sub:
			// A press at 1 does nothing, which matches the disabled state set in onTextChanged.
			if (num > 1) {
				numEdit.setText(String.valueOf(num - 1));
			}
			break;
		case R.id.btn_order_confirm:
			String phone = et_order_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				commonUtil.shortToast("请填写联系方式");
			} else if (!Pattern.matches("[1][34578]\\d{9}", phone)) {
				commonUtil.shortToast("请填写正确的手机号码！");
			} else if (isLogin()) {
				commonUtil.showProgressDialog("正在提交订单...");
				PostHttp(phone);
			}
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString().trim();
		// An empty field counts as 1, but the field text is not rewritten. Clamped values are only
		// stored in num: typing 150 shows a toast, sets num to 99 and totals 99 items while the
		// field still shows 150.
		int number = TextUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
		if (number < 1) {
			commonUtil.shortToast("请输入大于0的数");
			number = 1;
		} else if (number > 99) {
			commonUtil.shortToast("输入的数量不能大于99");
			number = 99;
		}
		num = number;
		subBtn.setEnabled(num > 1);
		calcuteMoney();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
