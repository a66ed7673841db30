/*
 * Lists consultation contacts fetched from the server. initActivity attaches a ComplaintAdapter to
 * the ListView. If a network is available, it then shows a progress dialog and posts to
 * INFORMATION_MAIN plus NY03. Each element of the response's result array is mapped with Gson to a
 * ComplaintEneity, and the whole list is handed to the adapter. Each row shows a name and a mobile
 * number, and its phone button opens the call dialog for that row.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.ComplaintEneity;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询投诉
 */
public class ComplaintActivity extends CI_Activity  implements View.OnClickListener {
     private ListView listview;//list
    private ComplaintAdapter adapter;//适配器
    private TextView headtitle;
    private RelativeLayout back;
    private CommonUtil commonUtil;
    private String url;//请求地址

    @Override
    protected void initUI() {
       setContentView(R.layout.complaintactivity);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        url = Constants.INFORMATION_MAIN+Constants.NY03;
        headtitle = (TextView)findViewById(R.id.heaad_title);
        back = (RelativeLayout)findViewById(R.id.head_Rela_back);
        listview = (ListView)findViewById(R.id.com_list);
        commonUtil = new CommonUtil(this);
        // The adapter is attached while empty, so the list shows nothing until the response
        // supplies data.
        adapter = new ComplaintAdapter(this,R.layout.complaintactivityitem);
        listview.setAdapter(adapter);
        headtitle.setText("咨询投诉");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        if (NetUtil.checkNetWorkStatus(this)) {
            // The success, JSONException and failure handlers in posthttp each dismiss this
            // dialog.
            commonUtil.showProgressDialog("正在加载...");
            posthttp();
        } else {
            NetUtil.setNetwork(this);
        }

    }



    private void posthttp() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    List<ComplaintEneity> listdata = new ArrayList<ComplaintEneity>();
                    JSONObject json = new JSONObject(responseString);
                    // result is read as a string and reparsed, so it works whether the server
                    // sends an array or an array encoded as text.
                    JSONArray array = new JSONArray(json.getString("result"));
                    for (int j = 0 ; j < array.length() ; j++){
                         // Each element is taken as JSON text and mapped onto ComplaintEneity
                         // fields; for example, an array of three objects gives three rows.
                         String dataJsonStr = array.getString(j);
                        ComplaintEneity complaint = new Gson().fromJson(dataJsonStr, ComplaintEneity.class);
                        listdata.add(complaint);
                    }
                    // The list is handed over only after every element has parsed, so a
                    // JSONException midway leaves the adapter's data unchanged.
                    adapter.setmDatas(listdata);
                    adapter.notifyDataSetChanged();
                    commonUtil.dismiss();
                }catch ( JSONException e){
                    e.printStackTrace();
                    commonUtil.shortToast("暂无数据");
                    commonUtil.dismiss();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                commonUtil.shortToast("网络异常");
                commonUtil.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_Rela_back:
                finshAnim(ComplaintActivity.this);
                break;
        }
    }

    class ComplaintAdapter extends CommonAdapter<ComplaintEneity> {
        public ComplaintAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }
        @Override
        public void convert(ViewHolder holder,final ComplaintEneity complaint,int postion) {
            holder.setText(R.id.textname,complaint.getName());
            holder.setText(R.id.textphone,complaint.getMobile());
             holder.setOnClickListener(R.id.complain_phone,new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     commonUtil.callPhoneDialog(complaint.getMobile());
                 }
             });
        }
    }
}
