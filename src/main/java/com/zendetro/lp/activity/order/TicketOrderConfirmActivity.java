/*
 * Shows a static order confirmation screen that has a header title and a back button. The header's
 * back arrow finishes the activity with the slide-right animation. The system back key instead
 * goes through finshAnim.
 */
package com.zendetro.lp.activity.order;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.lp.R;

public class TicketOrderConfirmActivity extends CI_Activity implements
        OnClickListener {

    private RelativeLayout back;
    private TextView headtitle;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_zsdingdan_confirmation);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {

        // The header's back control is hidden by default in the shared layout, so it is made
        // visible here before the listener is attached.
        back = (RelativeLayout) findViewById(R.id.head_Rela_back);
        back.setVisibility(View.VISIBLE);
        headtitle = (TextView) findViewById(R.id.heaad_title);
        headtitle.setText("订单确认");
        back.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(this);
    }

    /**
     * Only the header back view is handled. Any other clicked view does nothing.
     */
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

}
