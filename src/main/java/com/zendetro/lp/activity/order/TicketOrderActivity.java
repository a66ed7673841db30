/*
 * Shows the signed-in user's ticket orders in a pull-to-refresh, load-more list, and gives each
 * row delete, refund or view-code actions that depend on its status. onRefresh and onLoadMore pass
 * the page number, the activity's handler and a mode of 0 or 1 to HttpUtils.PostOrderListGson, and
 * the handler then replaces or appends the adapter's rows and stops the list's spinners. Status
 * changes go through PostHttp, which calls startRefresh again on a "S000" reply. The userName
 * field is set only by isLogin, which runs inside onRefresh. Load-more and the row actions reuse
 * the value from the last refresh.
 */
package com.zendetro.lp.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.AppUtil;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.TuiKanActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.TicketOrderBean;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class TicketOrderActivity extends CI_Activity implements
        IXListViewRefreshListener, IXListViewLoadMore, OnClickListener {

    public XListView mXListView;// 首先初始化获取XListView控件
    private DingdanListAdapter mDingdanListAdapter;
    private List<TicketOrderBean> OrderEnetiys;
    private RelativeLayout back;
    private TextView headtitle;
    private String url;
    private String url2;
    private String mainserver;
    private Page page;
    private String userName;
    private int types;
    private CommonUtil commonUtil;

    /**
     * Runs on the main thread and picks its work from msg.what. 0 replaces all rows with a fresh
     * first page. 1 appends a further page. 3 steps the page counter back. Codes 2 and 4 only stop
     * both spinners. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 下拉刷新
                    OrderEnetiys = (List<TicketOrderBean>) msg.obj;
                    // Old rows are dropped before the new list is set, so a refresh never shows
                    // page 1 on top of stale data.
                    if (mDingdanListAdapter.getmDatas().size() != 0) {
                        mDingdanListAdapter.clear();
                    }
                    mDingdanListAdapter.setmDatas(OrderEnetiys);
                    mDingdanListAdapter.notifyDataSetChanged();
                    mXListView.stopRefresh(DateUtil.getTimeDescription());
                    break;

                case 1:
                    // 上拉加载更多的数据
                    OrderEnetiys = (List<TicketOrderBean>) msg.obj;
                    mDingdanListAdapter.addlist(OrderEnetiys);
                    mDingdanListAdapter.notifyDataSetChanged();
                    mXListView.stopLoadMore();
                    break;
                case 2:
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    break;
                case 3:
                    // 加载更多失败，页码退回，下次仍加载这一页
                    page.setPage(Integer.parseInt(page.getCurrentPage()) - 1);
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    break;
                case 4:
                    mXListView.stopRefresh();
                    mXListView.stopLoadMore();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_order);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        //先获取传递过来的信息，
        Bundle bundle = getIntent().getExtras();
        // The type passed in by the caller is forwarded with every list request.
        types = bundle.getInt("type");
        // Every request address starts with this base, and an interface code is appended to it.
        mainserver = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=";
        url = mainserver + Constants.AY00006;
        commonUtil = new CommonUtil(this);
        // 先判断有网没有
        if (NetUtil.checkNetWorkStatus(this)) {
            init();
        } else {
            NetUtil.setNetwork(this);
        }

    }

    private void init() {
        back = (RelativeLayout) findViewById(R.id.head_Rela_back);
        back.setVisibility(View.VISIBLE);
        page = new Page();
        headtitle = (TextView) findViewById(R.id.heaad_title);
        headtitle.setText("购票订单");
        mXListView = (XListView) findViewById(R.id.lv_dingdan);
        mDingdanListAdapter = new DingdanListAdapter(this,
                R.layout.item_dingdan_ticket);
        // This activity acts as the listener for both pull-to-load and pull-to-refresh.
        mXListView.setPullLoadEnable(this);
        mXListView.setPullRefreshEnable(this);
        mXListView.setRefreshTime(DateUtil.getTimeDescription());
        mXListView.setAdapter(mDingdanListAdapter);
        back.setOnClickListener(this);
        // 自动下拉刷新
        mXListView.startRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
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
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                break;

            default:
                break;
        }

    }

    /**
     * Advances the page before sending, and passes mode 1 where onRefresh passes 0. No login check
     * is made here, so it relies on the userName left by the last refresh.
     */
    @Override
    public void onLoadMore() {
        AppUtil.closeSoftInput(this);
        page.addpage();
        HttpUtils.PostOrderListGson(handler, url, userName, page.getCurrentPage(),
                1, this, types, commonUtil, mXListView);
    }

    /**
     * Resets paging to 1 and empties the adapter before the login check. A logged-out user
     * therefore leaves an empty list while the login screen opens.
     */
    @Override
    public void onRefresh() {

        mXListView.setRefreshTime(DateUtil.getTimeDescription());
        page.setPage(1);
        if (mDingdanListAdapter.getmDatas().size() != 0) {
            mDingdanListAdapter.clear();
        }
        AppUtil.closeSoftInput(this);
        if (!isLogin())
            return;
        LogUtil.i("orderactivity", "开始刷新！");
        // The progress dialog's owner, commonUtil, goes with the request as an argument.
        commonUtil.showProgressDialog("正在刷新数据...");
        HttpUtils.PostOrderListGson(handler, url, userName, page.getCurrentPage(), 0, this, types, commonUtil, mXListView);
    }

    /**
     * An empty phone number counts as logged out. In that case the login screen is started, this
     * activity finishes and false is returned so the caller stops.
     */
    private boolean isLogin() {
        // 先判断用户权限,再获取上面的数据
        UserSession session = new UserSession(this);
        session.getUser();
        userName = session.getUser().getPhone();
        if ("".equals(userName)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return false;
        }
        return true;
    }

    // 提交订单状态变更，成功后重新刷新列表
    private void PostHttp(String HttpUrl, String id, String status,
                          String customer) {
        // Posts id, status and customer as form fields. A failure toasts and closes the progress
        // dialog.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("status", status);
        params.put("customer", customer);
        client.post(HttpUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                commonUtil.shortToast("请求失败！");
                commonUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                LogUtil.i(TicketOrderActivity.this, responseString);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseString);
                    // Only a "S000" msg triggers a reload. Any other msg leaves the list as it is
                    // without a message to the user.
                    if ("S000".equals(jsonObject.getString("msg"))) {
                        mXListView.startRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    commonUtil.shortToast("请求失败！");
                }
                // Runs after a reload was started, after a non-"S000" reply and after a JSON parse
                // error alike, so the dialog opened by the caller is always closed on success.
                commonUtil.dismiss();
            }
        });
    }


    /**
     * 取消订单弹出窗口
     */
    public void CancleOrderDialog(final String orderId) {
        // Builds a non-cancellable confirm dialog. Confirming posts status "4" for the order to
        // url2, which holds the address last assigned by a row's click handler.
        final Dialog builder = new Dialog(TicketOrderActivity.this,
                R.style.dialog);
        builder.setContentView(R.layout.my_dialog);
        final TextView title = (TextView) builder.findViewById(R.id.dialog_title);
        final TextView contentView = (TextView) builder.findViewById(R.id.dialog_content);
        title.setText("提醒");// 标题
        contentView.setText("您确定取消该订单吗？");// 内容
        final Button confirm_btn = (Button) builder.findViewById(R.id.dialog_sure);// 确定按钮
        final Button cancel_btn = (Button) builder.findViewById(R.id.dialog_cancle);// 取消按钮
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from sending the cancel request
                // twice before the dialog closes.
                confirm_btn.setEnabled(false);
                commonUtil.showProgressDialog("取消订单中");
                PostHttp(url2, orderId, "4", userName);
                builder.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // Touches outside the dialog do not close it, so only the two buttons can close it.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Binds one order per row. Rows are reused, so every status branch below sets the visibility
     * of both the cancel and the code buttons explicitly.
     */
    class DingdanListAdapter extends CommonAdapter<TicketOrderBean> {

        public DingdanListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final TicketOrderBean t,
                            int position) {

            String status = "";
            // Status must be a numeric string, or Integer.valueOf throws. Codes not listed here,
            // such as 8, leave the label empty.
            switch (Integer.valueOf(t.getStatus())) {
                case 1:
                    status = "未付款";
                    break;
                case 2:
                    status = "已付款";
                    break;
                case 3:
                    status = "已取票";
                    break;
                case 4:
                    status = "已取消";
                    break;
                case 5:
                    status = "已关闭";
                    break;
                case 6:
                    status = "待审批";
                    break;
                case 7:
                    status = "已退款";
                    break;
                case 10:
                    status = "退款中";
                    break;
            }
            holder.setText(R.id.shopping_mingcheng, t.getTicketName());
            holder.setText(R.id.shopping_zhuangtai, status);
            holder.setText(R.id.shopping_data, t.getCreateTime());
            holder.setText(R.id.shopping_number, t.getTicketNumber());
            holder.setText(R.id.shopping_totalmoney, "￥" + t.getTotalMoney());
            holder.setVisible(R.id.item_btn_juanma, true);
            int orderStatus = Integer.valueOf(t.getStatus());
            // 如果订单状态为4=已取消，或者2=支付，或者3=已取票
            if (orderStatus == 2 || orderStatus == 3 || orderStatus == 4) {
                if (orderStatus == 3) {
                    holder.setVisible(R.id.item_btn_cancle, false);
                    holder.setVisible(R.id.item_btn_juanma, true);
                    holder.setText(R.id.item_btn_juanma, "删除订单");
                    holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deleting posts status "5" with the order id and no progress dialog.
                            // On "S000" the list refreshes and the row disappears.
                            url2 = mainserver + Constants.AY08;
                            PostHttp(url2, t.getOrderId(), "5",
                                    userName);
                        }
                    });
                } else {
                    holder.setText(R.id.item_btn_juanma, "查看劵码");
                    holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle;
                            bundle = new Bundle();
                            String id = t.getId();
                            // The detail screen gets type 3 and the row's id, which is a different
                            // field from the orderId used by the status requests.
                            bundle.putInt("type", 3);
                            bundle.putString("id", id);
                            pageJumpResultActivity(TicketOrderActivity.this, HotelOrderDetail.class, bundle);
                        }
                    });
                    // A refund is offered only for paid orders whose pay type is "1" or "2". All
                    // other cases hide the cancel button.
                    if (orderStatus == 2 && ("1".equals(t.getPayType()) || "2".equals(t.getPayType()))) {
                        holder.setVisible(R.id.item_btn_cancle, true);
                        holder.setText(R.id.item_btn_cancle, "申请退款");
                        holder.setOnClickListener(R.id.item_btn_cancle, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The refund screen receives the same url, id, status and customer
                                // values that PostHttp would send, with status "6".
                                url2 = mainserver + Constants.AY08;
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 2);
                                bundle.putString("url", url2);
                                bundle.putString("id", t.getOrderId());
                                bundle.putString("status", "6");
                                bundle.putString("customer", userName);
                                pageJumpResultActivity(TicketOrderActivity.this, TuiKanActivity.class, bundle);
                            }
                        });
                    }else {
                        holder.setVisible(R.id.item_btn_cancle, false);
                    }
                }
            } else {
                holder.setVisible(R.id.item_btn_cancle, false);
                holder.setVisible(R.id.item_btn_juanma, true);
                // Refunded orders (7) can be deleted. Unpaid, closed, pending-approval and
                // refunding orders (1, 5, 6, 10) show no buttons at all.
                if (orderStatus == 7) {
                    holder.setText(R.id.item_btn_juanma, "删除订单");
                    holder.setOnClickListener(R.id.item_btn_juanma, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            url2 = mainserver + Constants.AY08;
                            PostHttp(url2, t.getOrderId(), "5",
                                    userName);
                        }
                    });
                } else {
                    holder.setVisible(R.id.item_btn_juanma, false);
                    holder.setText(R.id.item_btn_juanma, "查看劵码");
                }
            }

            // The image address is the server IP plus the path stored on the order.
            holder.setImageResource(
                    R.id.shopping_tupian,
                    "http://" + Constants.IP + "/lply/" + t.getImgPath());
        }

    }

}
