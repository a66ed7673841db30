/*
 * Loads one order by id from the server and shows its name, order number and image, with the
 * layout depending on the order type passed in the Intent. initActivity picks the endpoint for the
 * type and, when the network is up, shows a progress dialog and calls init, which posts through
 * PostHttp. A reply whose msg is S000 is handed, with the type, to GsonUtils.getOrderDetail along
 * with handler, and handler fills the views from the messages it receives, using msg.what to
 * choose the bean class.
 */
package com.zendetro.lp.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.bean.OrderBean;
import com.zendetro.lp.bean.OrderShoppingBean;
import com.zendetro.lp.bean.TicketOrderBean;
import com.zendetro.lp.json.GsonUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelOrderDetail extends CI_Activity implements View.OnClickListener {

    private RelativeLayout back;
    private TextView headtitle;
    private TextView orderName;
    private TextView dingdan_style;
    private ImageView iv_erweima;
    private ImageView iv_order_tubiao;

    private TextView tv_end_date;
    private TextView tv_date;
    private TextView tv_orderno;

    private String mainserver;
    private String url;
    /**
     * A type of 1, 2 or 3 selects the endpoint, the request key, and which handler branch is
     * expected.
     */
    private int type;
    private String id;
    private CommonUtil commonUtil;

    /**
     * Created with the activity on the main thread, so handleMessage updates views there. A what
     * of 1 expects an OrderBean and shows room type and end date; 2 expects an OrderShoppingBean
     * and 3 a TicketOrderBean, both hiding the date and style rows. In every case msg.obj must
     * match that class or the cast throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    iv_order_tubiao.setBackgroundResource(R.drawable.zhusudingdan);
                    OrderBean item = (OrderBean) msg.obj;
                    orderName.setText(item.getHotelName());
                    dingdan_style.setText(item.getRoomTypeName());
                    tv_end_date.setText(item.getEndTime());
                    tv_orderno.setText(item.getOrderNo());
                    // The bean's image path is appended to the server's /lply/ root to form the
                    // full image URL.
                    BaseApplication.getInstance().getImageLoader()
                            .displayImage("http://" + Constants.IP + "/lply/" + item.getImgPath(), iv_erweima);
                    break;
                case 2:
                    iv_order_tubiao.setBackgroundResource(R.drawable.zhusudingdan);
                    tv_date.setVisibility(View.GONE);
                    dingdan_style.setVisibility(View.GONE);
                    OrderShoppingBean item2 = (OrderShoppingBean) msg.obj;
                    orderName.setText(item2.getProductName());
                    tv_orderno.setText(item2.getOrderNo());
                    BaseApplication.getInstance().getImageLoader()
                            .displayImage("http://" + Constants.IP + "/lply/" + item2.getImgPath(), iv_erweima);
                    break;
                case 3:
                    iv_order_tubiao.setBackgroundResource(R.drawable.zhusudingdan);
                    tv_date.setVisibility(View.GONE);
                    dingdan_style.setVisibility(View.GONE);
                    TicketOrderBean item3 = (TicketOrderBean) msg.obj;
                    orderName.setText(item3.getTicketName());
                    tv_orderno.setText(item3.getOrderNo());
                    BaseApplication.getInstance().getImageLoader()
                            .displayImage("http://" + Constants.IP + "/lply/" + item3.getImgPath(), iv_erweima);
                    break;
            }
        }
    };

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_dingdan_erweima);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // Every endpoint is this base followed by an interface code.
        mainserver = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=";
        // The default code stays for any type other than 2 or 3; type 1 sets the same value again
        // below.
        url = mainserver + Constants.EY00008;
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        id = bundle.getString("id");
        back = (RelativeLayout) findViewById(R.id.head_Rela_back);
        back.setVisibility(View.VISIBLE);
        iv_order_tubiao = (ImageView) findViewById(R.id.iv_order_tubiao);
        headtitle = (TextView) findViewById(R.id.heaad_title);
        orderName = (TextView) findViewById(R.id.dingdan_mingcheng);
        dingdan_style = (TextView) findViewById(R.id.dingdan_style);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
        headtitle.setText("订单详情");
        if (type == 1) {
            url = mainserver + Constants.EY00008;
        }
        if (type == 2) {
            url = mainserver + Constants.DY09;
        }
        if (type == 3) {
            url = mainserver + Constants.AY00007;
        }
        initListener();
        commonUtil = new CommonUtil(this);
        // The request is made only with a network connection; otherwise no progress dialog is
        // shown and this code loads nothing.
        if (NetUtil.checkNetWorkStatus(this)) {
            commonUtil.showProgressDialog("正在加载中....");
            init();
        } else {
            NetUtil.setNetwork(this);
        }
    }

    private void init() {
        PostHttp(url, id);

    }

    private void PostHttp(String url, String id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Type 2 identifies the order by orderNo, while types 1 and 3 use id; any other type sends
        // no parameters.
        if (type == 1) {
            params.put("id", id);
        }
        if (type == 2) {
            params.put("orderNo", id);
        }
        if (type == 3) {
            params.put("id", id);
        }

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                    Throwable error) {
                // A transport or HTTP failure shows a toast and closes the progress dialog.
                commonUtil.shortToast("请求失败！");
                commonUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.i(HotelOrderDetail.this, response);
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");
                    // Replies other than S000 are dropped without a message, which leaves the
                    // views unfilled.
                    if ("S000".equals(msg)) {
                        GsonUtils.getOrderDetail(handler, response, type);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a normal parse and a JSON error, so the dialog closes whatever
                // the body held.
                commonUtil.dismiss();
            }
        });
    }

    private void initListener() {

        back.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(HotelOrderDetail.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_Rela_back:
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;
        }
    }

}
