/*
 * Detail screen for one ad: the extras "title", "imgurl" and "summary" fill the header, an
 * ImageView and a summary TextView. The back area opens MainActivity through
 * pageJumpResultActivity and then finishes this screen, rather than just closing it.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.MainActivity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.TextUtil;
import com.squareup.picasso.Picasso;

/**
 * 广告详情页
 */
public class AdDetailActivity extends CI_Activity implements View.OnClickListener {
    private RelativeLayout headRelaBack;
    private TextView heaadTitle;

    private  TextView summaryTv;
    private ImageView iv;

    private RelativeLayout tvTscg,tvTscp;
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_ad_detail);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        init();
    }

    public void init(){
        headRelaBack = (RelativeLayout)findViewById(R.id.head_Rela_back);
        headRelaBack.setVisibility(View.VISIBLE);
        headRelaBack.setOnClickListener(this);
        heaadTitle = (TextView)findViewById(R.id.heaad_title);
        // getExtras() returns null when the launching intent carried no extras, so every caller
        // must supply these keys.
        Bundle bundle = getIntent().getExtras();
        String  title = bundle.getString("title");
        String  imgUrl = bundle.getString("imgurl");
        String  summary = bundle.getString("summary");
        summaryTv = (TextView)findViewById(R.id.ad_summary);
        iv = (ImageView)findViewById(R.id.ad_iv);
        heaadTitle.setText(title);
        // The summary is passed through the des_format string resource before
        // TextUtil.showContent, so that resource's format must take a single string argument.
        TextUtil.showContent(summaryTv, String.format(getResources().getString(R.string.des_format),summary));
        // Picasso shows loding_c while the image loads and zwtp if the load fails.
        Picasso.with(this).load(imgUrl).placeholder(R.drawable.loding_c).error(R.drawable.zwtp).into(iv);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle =new Bundle();
        switch (v.getId()){
            case R.id.head_Rela_back:
                pageJumpResultActivity(AdDetailActivity.this, MainActivity.class,null);
                AdDetailActivity.this.finish();
                break;
        }
    }
}
