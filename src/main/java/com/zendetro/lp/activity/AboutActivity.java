/*
 * Shows a fixed about screen with a back button and a set title in its header. initUI only sets
 * the layout, and initActivity then looks up the views, so the layout must already be in place
 * when it runs. A tap on the back area goes to finshAnim. A tap on the phone text passes the text
 * it shows to CommonUtil.callPhoneDialog.
 */
package com.zendetro.lp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;
import com.zendetro.lp.util.CommonUtil;

public class AboutActivity extends CI_Activity implements View.OnClickListener{
    private TextView head_title;
    private RelativeLayout back;
    public TextView phoneTv;
    private CommonUtil commonUtil;
    @Override
    protected void initUI() {
        setContentView(R.layout.aboutactivitymain);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        phoneTv = (TextView) findViewById(R.id.lxwmTel);
        head_title = (TextView)findViewById(R.id.heaad_title);
        back = (RelativeLayout)findViewById(R.id.head_Rela_back);
        commonUtil = new CommonUtil(this);
        back.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        head_title.setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_Rela_back:
                finshAnim(AboutActivity.this);
                break;
            case R.id.lxwmTel:
                // The number is read from the displayed text, so changing the text in the layout
                // changes the number dialled without any code change.
                commonUtil.callPhoneDialog(phoneTv.getText().toString());
                break;
        }
    }
}
