/*
 * Route detail screen. It fills in the name, reference price, a badge and the first picture from
 * the RecommendedEntiy passed in the extras. When online, it shows a progress dialog and POSTs the
 * route id. A response whose msg is "S000" has its "result" array parsed into ThemeDayVisit items
 * for ThemeDayAdapter. Both callbacks dismiss the progress dialog first.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.theme.ThemeDayAdapter;
import com.zendetro.lp.bean.RecommendedEntiy;
import com.zendetro.lp.bean.theme.ThemeDayVisit;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐路线详情：显示列表传来的路线（名称、图片、价格），再按 id 向 BY00002 取每天的行程（ThemeDayAdapter）。
 */
public class RecommDeaActivity extends CI_Activity implements View.OnClickListener {

	private RelativeLayout back;
	private TextView headtitle;
	private ImageView recommImg;
	private TextView recommName;
	private TextView recommPrice;
	private TextView recommBadge;
	private ListView recommDays;
	private ThemeDayAdapter dayAdapter;
	private CommonUtil commonUtil;
	private RecommendedEntiy entiy;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_recomm_dea);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Requires extras with a Serializable RecommendedEntiy under the key "RecommendedEntiy";
		// every field below is read from it.
		entiy = (RecommendedEntiy) getIntent().getExtras().getSerializable("RecommendedEntiy");
		commonUtil = new CommonUtil(this);
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		recommImg = (ImageView) findViewById(R.id.recomm_dea_img);
		recommName = (TextView) findViewById(R.id.recomm_dea_name);
		recommPrice = (TextView) findViewById(R.id.recomm_dea_price);
		recommBadge = (TextView) findViewById(R.id.recomm_dea_recommend);
		recommDays = (ListView) findViewById(R.id.recomm_dea_days);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		headtitle.setText("路线详情");

		recommName.setText(entiy.getSubjectname());
		// When the price is null or empty, the price view keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(entiy.getPrice())) {
			recommPrice.setText("参考价格：￥" + entiy.getPrice());
		}
		// The badge is shown only when reserveOne equals "1"; any other value, including null,
		// hides it.
		recommBadge.setVisibility("1".equals(entiy.getReserveOne()) ? View.VISIBLE : View.GONE);
		if (entiy.getPiclist() != null && !entiy.getPiclist().isEmpty()) {
			// Picasso loads the first picture's url asynchronously and shows zwtp if loading
			// fails; when there are no pictures, nothing is loaded into the image view.
			Picasso.with(this).load(entiy.getPiclist().get(0).getUrl()).error(R.drawable.zwtp).into(recommImg);
		}

		dayAdapter = new ThemeDayAdapter(this);
		recommDays.setAdapter(dayAdapter);
		// The progress dialog is shown only when the request is actually sent, so each dismiss in
		// the callbacks matches a dialog that was shown.
		if (NetUtil.checkNetWorkStatus(this)) {
			commonUtil.showProgressDialog("正在加载...");
			PostHttp(entiy.getId());
		} else {
			NetUtil.setNetwork(this);
		}
	}

	/**
	 * 按路线 id 取每天的行程：result 为每天一项的数组
	 */
	private void PostHttp(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.post(Constants.INFORMATION_MAIN + Constants.BY00002, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				commonUtil.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Any other msg value leaves the day list empty and shows no message.
					if ("S000".equals(jsonObject.getString("msg"))) {
						List<ThemeDayVisit> days = new Gson().fromJson(jsonObject.getString("result"),
								new TypeToken<List<ThemeDayVisit>>() {
								}.getType());
						dayAdapter.update(days);
					}
				} catch (JSONException e) {
					// The dialog was already dismissed above, so a parse error leaves no spinner
					// on screen.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				commonUtil.dismiss();
				commonUtil.shortToast("网络异常");
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finshAnim applies the slide-out transition to this exit.
		finshAnim(this);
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
