/*
 * Shows the details of one place in one of two modes, chosen by the intent extra "type". With type
 * 0, a serialized PoiInfos is passed in and its name, address and phone appear at once. With type
 * 1 or 2, only an id is passed. A POST to one of two endpoints then fills baiduSurrounding with
 * intro, address, phone, name and images, which update the header, the texts and the banner.
 * initUI stores the extras before initActivity binds the views, and a later phone tap reads
 * whichever source filled the screen.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.BaiduSurrounding;
import com.zendetro.lp.bean.PoiInfos;
import com.zendetro.lp.json.GsonUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.bannerAd.BandEnetiy;
import com.zendetro.lp.view.bannerAd.BannerAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduDeaActivity extends CI_Activity implements View.OnClickListener {
    private RelativeLayout rela_back;
    private LinearLayout baidudeaLphone;
    private CommonUtil commonUtil;
    /**
     * A non-null value here is what selects the local mode in initActivity and onClick.
     */
    private PoiInfos infos;  //场所
    /**
     * Only a successful response in Posthttp fills this; in remote mode a phone tap reads its tel,
     * even before that response arrives.
     */
    BaiduSurrounding baiduSurrounding = new BaiduSurrounding();
    private LinearLayout baidudeajianjie;//详细界面
    private TextView headtitle;
    /**
     * 0 means a PoiInfos was passed in; 1 and 2 choose the endpoint for a lookup by id.
     */
    private int type;//区分谁的列表
    private String url;
    private TextView baidudeaddres,baidudeajianjiebruk;//简介、地址
    private BannerAdView bander_ac;
    private TextView baidudeaphone;
    private String id = "";
    private LinearLayout baidu_deaLiner;
    private List<BandEnetiy> adlist = new ArrayList<BandEnetiy>();
    @Override
    protected void initUI() {
        setContentView(R.layout.baidudeac_main);
        Bundle extra = getIntent().getExtras();
         // getInt returns 0 when "type" is absent, so a missing key selects the PoiInfos branch.
         type = extra.getInt("type");
            if(type == 0){
                infos = (PoiInfos) extra.getSerializable("info");
            }
           // Types 1 and 2 differ only in the constant appended to INFORMATION_MAIN; both take the
           // "id" extra.
           if(type == 1){
               id = extra.getString("id");
               url = Constants.INFORMATION_MAIN+Constants.NY00002;
           }
           if(type == 2){
               id = extra.getString("id");
               url = Constants.INFORMATION_MAIN+Constants.MY02;
           }

    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        headtitle = (TextView)findViewById(R.id.heaad_title);
        rela_back = (RelativeLayout)findViewById(R.id.head_Rela_back);
        baidudeaphone = (TextView)findViewById(R.id.baidudeaphone);
        baidudeaddres  = (TextView)findViewById(R.id.baidudeaddres);
        baidudeaLphone = (LinearLayout) findViewById(R.id.baidudeaLphone);
        baidu_deaLiner = (LinearLayout)findViewById(R.id.baidu_deaLiner);
        commonUtil = new CommonUtil(BaiduDeaActivity.this);
        rela_back.setVisibility(View.VISIBLE);

          if(infos!= null){
              baidu_deaLiner.setVisibility(View.VISIBLE);
              headtitle.setText(infos.getName());
              baidudeaddres.setText(infos.getAddres());
              // An empty number hides the whole phone row, but the number is still written into
              // the TextView.
              if(infos.getPhoneNum().equals("")){
                  baidudeaLphone.setVisibility(View.GONE);
              }
              baidudeaphone.setText(infos.getPhoneNum());
              baidudeaphone.setOnClickListener(BaiduDeaActivity.this);
          }else {
              bander_ac = (BannerAdView)findViewById(R.id.bander_ac);
              baidudeajianjiebruk = (TextView)findViewById(R.id.baidudeajianjiebruk);
              baidu_deaLiner = (LinearLayout)findViewById(R.id.baidu_deaLiner);
              baidudeajianjie =(LinearLayout) findViewById(R.id.baidudeajianjie);
              baidu_deaLiner.setVisibility(View.VISIBLE);
              baidudeajianjie.setVisibility(View.VISIBLE);
              bander_ac.setVisibility(View.VISIBLE);
              baidudeaphone.setOnClickListener(BaiduDeaActivity.this);
              // With no network, the request is skipped and NetUtil.setNetwork is called, so the
              // texts stay unfilled.
              if (NetUtil.checkNetWorkStatus(this)) {
                  Posthttp(url,id);
              } else {
                  NetUtil.setNetwork(this);
              }

          }
        rela_back.setOnClickListener(this);
    }

    /**
     * Posts the id as form field "id". The "result" field may be a nested object or an encoded
     * string, since getString followed by new JSONObject accepts both.
     */
    private void Posthttp(String url,String id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A missing key, for example "tel", throws before any setText call. The fields
                    // parsed before it stay set on baiduSurrounding, but no view is updated.
                    JSONObject js = new JSONObject(new JSONObject(responseString).getString("result"));
                    baiduSurrounding.setTable("简介");
                    baiduSurrounding.setBackup(js.getString("backup"));
                    baiduSurrounding.setTable("地址");
                    baiduSurrounding.setAddress(js.getString("addr"));
                    baiduSurrounding.setTable("电话");
                    baiduSurrounding.setTel(js.getString("tel"));
                    // Image entries are parsed from the result's imgList and read back below as Pic.
                    baiduSurrounding.setImglist(GsonUtils.imglist(js.getString("imgList")));
                    baiduSurrounding.setName(js.getString("name"));

                    headtitle.setText(baiduSurrounding.getName());
                    baidudeajianjiebruk.setText(baiduSurrounding.getBackup());
                    baidudeaddres.setText(baiduSurrounding.getAddress());
                    baidudeaphone.setText(baiduSurrounding.getTel());
                    // Each image URL becomes one BandEnetiy appended to adlist; for example, three
                    // images add three banner entries, and an empty list leaves the banner
                    // untouched.
                    if(baiduSurrounding.getImglist().size() != 0){
                        for (int  j = 0 ; j < baiduSurrounding.getImglist().size(); j++){
                            BandEnetiy ban = new BandEnetiy();
                            ban.setUrl(baiduSurrounding.getImglist().get(j).getUrl());
                            adlist.add(ban);
                        }
                        bander_ac.setAdList(adlist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    commonUtil.shortToast("请求失败");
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
        switch (v.getId()) {
            case R.id.head_Rela_back:
                finshAnim(BaiduDeaActivity.this);
                break;
            case R.id.baidudeaphone:
                if(infos != null){
                    commonUtil.callPhoneDialog(infos.getPhoneNum());
                }else {
                    commonUtil.callPhoneDialog(baiduSurrounding.getTel());
                }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(BaiduDeaActivity.this);
    }

    /**
     * Binds a BaiduSurrounding's table label and backup text into the baidudeatable and
     * baidudeaddres views of an item layout.
     */
    class BaiduAdapter extends CommonAdapter<BaiduSurrounding> {

        public BaiduAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, BaiduSurrounding surrounding, int postion) {
            holder.setText(R.id.baidudeatable, surrounding.getTable());
            holder.setText(R.id.baidudeaddres, surrounding.getBackup());
        }
    }
}
