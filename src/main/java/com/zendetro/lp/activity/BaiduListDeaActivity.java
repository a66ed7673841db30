/*
 * Shows a place's title, address and phone, which arrive as the intent extras "title", "addres"
 * and "phone"; no network is used. initActivity stores the extras first, and then init binds the
 * views and writes those strings into them. Tapping the phone row opens the call dialog only when
 * a number is present. The header's back area goes to finshAnim.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.CommonUtil;

public class BaiduListDeaActivity extends CI_Activity implements View.OnClickListener{

    private TextView tv_complain_addres;//地址
    private TextView tv_complain_numbers;//电话
    private TextView heaad_title;
    private  RelativeLayout head_Rela_back,complan_rela_phone;
    private String title;
    private String addres_text;
    private String phone_text;
    public CommonUtil commonUtil;
    @Override
    protected void initUI() {
        setContentView(R.layout.baidulistdeaactivity_main);

    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        //标题
        title = bundle.getString("title");
        //地址
        addres_text = bundle.getString("addres");
        //电话
        phone_text = bundle.getString("phone");

                // Must run after the three fields are read; otherwise the views receive null.
                init();


    }
    private void init() {
        commonUtil = new CommonUtil(this);
        tv_complain_addres = (TextView)findViewById(R.id.tv_complain_addres);
        tv_complain_numbers = (TextView)findViewById(R.id.tv_complain_numbers);
        heaad_title = (TextView)findViewById(R.id.heaad_title);
        head_Rela_back = (RelativeLayout)findViewById(R.id.head_Rela_back);
        complan_rela_phone = (RelativeLayout)findViewById(R.id.complan_rela_phone);
        head_Rela_back.setOnClickListener(this);
        complan_rela_phone.setOnClickListener(this);
        head_Rela_back.setVisibility(View.VISIBLE);
        // The title colour is set here from headtitlecolor rather than left to the shared header
        // layout.
        heaad_title.setTextColor(getResources().getColor(R.color.headtitlecolor));
        heaad_title.setText(title);
        tv_complain_addres.setText(addres_text);
        tv_complain_numbers.setText(phone_text);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_Rela_back:
                finshAnim(BaiduListDeaActivity.this);
                break;
            case R.id.complan_rela_phone:
                // TextUtils.isEmpty already covers both null and "", so a missing or empty "phone"
                // extra makes the tap do nothing.
                if(!("".equals(phone_text)) && !(TextUtils.isEmpty(phone_text))){
                    commonUtil.callPhoneDialog(phone_text);
                }
                break;
        }
    }
}
