/*
 * Collects a room booking (a stay range, a room count and a contact phone), shows the running
 * price, and posts the order to the server. initActivity reads name, price and type from the
 * launching Intent, binds the views, seeds today and tomorrow as the stay through initdates, then
 * wires initListener. Every change to the dates or the count goes through calcuteMoney, which
 * stores the night count in day and rewrites the total. On confirm, the phone is checked first,
 * then isTimeOk copies both dates into orderStartTime and orderEndTime, isLogin loads userName,
 * and only then does PostHttp send the form.
 */
package com.zendetro.lp.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.userInfo.LoginActivity;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.Arith;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelOrderConfirmActivity extends CI_Activity implements View.OnClickListener, TextWatcher {

    private RelativeLayout back;
    private TextView tv_hotel_name;
    private TextView tv_hotel_price;
    private TextView headtitle;
    private EditText et_order_phone;
    private String url;
    private String hotelId;
    private String roomTypeId;
    private String price;
    private String userName;
    private Button addBtn;
    private Button subBtn;
    private EditText mEditText;

    /**
     * Callback for count changes; onTextChanged calls it with the edit box and the new num after
     * an accepted value of 1 to 99, and only when onNumChangeListener is non-null.
     */
    public static interface OnNumChangeListener {
        public void onNumChange(View view, int num);
    }

    private OnNumChangeListener onNumChangeListener;

    /**
     * Room count sent as roomNumber; the add, subtract and text handlers each push it back toward
     * the range 1 to 99.
     */
    private int num = 1;
    /**
     * Night count last computed by calcuteMoney from the two date views; it is multiplied by num
     * in the total.
     */
    private int day = 1;
    private TextView beginTime;
    private TextView endTime;
    private TextView totalMoneny;
    private Button btn_order_confirm;

    // 日期选择框使用的年月日
    private int mYear;
    /**
     * Holds a 1-based month after initdates or after the parse in initDatePickDialog, but the
     * picker's 0-based month once onDateSet runs; the dialog constructor and onDateSet each shift
     * it by one for their own case.
     */
    private int mMonth;
    private int mDayOfMonth;
    private CommonUtil commonUtil;
    
    private DatePickerDialog dataDialog;
    private DatePicker datePicker;
    /**
     * Taken when the activity is created, so it gives both the initial begin date and the earliest
     * date the picker allows.
     */
    private Calendar calender = Calendar.getInstance();
	/**
	 * Both order time fields are written only by isTimeOk and are what PostHttp sends, so confirm
	 * must run isTimeOk before posting.
	 */
	private String orderEndTime;
	private String orderStartTime;
	/**
	 * Only type 0 sets hotelId, roomTypeId and url; any other value leaves them null.
	 */
	private int type;

	
	
    @Override
    protected void initUI() {
        setContentView(R.layout.activity_zsdingdan_confirmation);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {

        // The extras bundle must carry name, type and price, and price must be a numeric string
        // because calcuteMoney parses it.
        Bundle bundle = getIntent().getExtras();
        String name = bundle.getString("name");
        price = bundle.getString("price");
         type = bundle.getInt("type");
        if(type==0){
        	hotelId = bundle.getString("hotelId");
        	roomTypeId = bundle.getString("roomTypeId");
        	url = "http://" + Constants.IP + "/lply//android/getDataForAndroid.action?interCode=" + Constants.EY10;
        }
        back = (RelativeLayout) findViewById(R.id.head_Rela_back);
        back.setVisibility(View.VISIBLE);
        headtitle = (TextView) findViewById(R.id.heaad_title);
        tv_hotel_name = (TextView) findViewById(R.id.tv_hotel_name);
        tv_hotel_name.setText(name);
        tv_hotel_price = (TextView) findViewById(R.id.tv_hotel_price);
        et_order_phone = (EditText) findViewById(R.id.et_order_phone);
        // 读取保存的联系方式(若用户登录过)
        UserSession uSession = new UserSession(HotelOrderConfirmActivity.this);
        // Prefills the contact box with the phone saved in the session, the same value isLogin
        // treats as the user name.
        et_order_phone.setText(uSession.getUser().getPhone());
        tv_hotel_price.setText(price + "元/间");
        addBtn = (Button) findViewById(R.id.btn_add);
        subBtn = (Button) findViewById(R.id.btn_sub);
        mEditText = (EditText) findViewById(R.id.shooping_num);
        beginTime = (TextView) findViewById(R.id.tv_data_begin);
        endTime = (TextView) findViewById(R.id.tv_data_end);
        totalMoneny = (TextView) findViewById(R.id.total_moneny);
        btn_order_confirm = (Button) findViewById(R.id.btn_order_confirm);
        // Must run after price and the date and total views are bound, since calcuteMoney reads
        // all of them.
        initdates();
        initListener();

        commonUtil = new CommonUtil(this);
        if (!NetUtil.checkNetWorkStatus(this)) {
            NetUtil.setNetwork(this);
        }

    }

    private void initdates() {

        mYear = calender.get(Calendar.YEAR);
        mMonth = calender.get(Calendar.MONTH) + 1;
        mDayOfMonth = calender.get(Calendar.DAY_OF_MONTH);
        // Month and day are written without leading zeros, in the year-month-day form that
        // initDatePickDialog later splits on '-'.
        beginTime.setText(mYear + "-" + mMonth + "-" + mDayOfMonth);
        Date date = DateUtil.getDateByOffset(calender.getTime(), Calendar.DATE, 1);
        String orderEndTime = DateUtil.getStringByFormat(date, "yyyy-MM-dd");
        // Tomorrow is passed through formatDate to drop its zero padding, so both views share the
        // unpadded form and the default stay is one night.
        endTime.setText(formatDate(orderEndTime));
        headtitle.setText("订单确认");
        calcuteMoney();
    }

    private void initListener() {
        back.setOnClickListener(this);
        beginTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        btn_order_confirm.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
    }
    
    /**
     * 弹出日期时间选择框方法
     * 
     * @param tv
     */
    private void initDatePickDialog(final TextView tv) {
    	// Reads the date currently shown in tv; the text needs three '-'-separated integer parts
    	// or the parse fails.
    	String dataBuffer = tv.getText().toString().trim();
    	String[] split = dataBuffer.split("-");
    	mYear = Integer.valueOf(split[0]);
    	mMonth = Integer.valueOf(split[1]);
    	mDayOfMonth = Integer.valueOf(split[2]);
    	
    	// A new dialog is built on each tap so it opens on the date of the tapped view; onDateSet
    	// writes back to that same view, recomputes the total, and runs isTimeOk only to warn
    	// about a bad range.
    	dataDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // 绑定监听器(How the parent is notified that the date is
                    // set.)
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {

                    	mYear = year ;
            			mMonth = monthOfYear ;
            			mDayOfMonth = dayOfMonth ;

            			// monthOfYear is 0-based, so one is added for display, keeping the
            			// unpadded form that the other methods split.
            			String date = String.valueOf(mYear) + "-" +String.valueOf(mMonth+1) + "-" +String.valueOf(mDayOfMonth);
            			tv.setText(date);
            			calcuteMoney();
            			isTimeOk();
                    }
                }, mYear, mMonth - 1, mDayOfMonth); // 设置初始日期

        // 修改标题
        dataDialog.setTitle("选择时间");

        datePicker = dataDialog.getDatePicker();
    	        // 设置最小日期
    	 datePicker.setMinDate(calender.getTimeInMillis());
         
    }

    /**
     * override Back of mobile
     * */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finshAnim(HotelOrderConfirmActivity.this);
    }

    /**
     * Parses both dates and compares their millisecond values: a start after or equal to the end
     * shows a message and returns false, and a start strictly before the end returns true. As a
     * side effect it stores the trimmed texts in orderStartTime and orderEndTime, which PostHttp
     * later sends.
     */
    private boolean isTimeOk() {

    	orderStartTime = beginTime.getText().toString().trim();
		orderEndTime = endTime.getText().toString().trim() ;
		
		Date orderStart = DateUtil.getDateByFormat(orderStartTime, "yyyy-MM-dd");
		Date orderEnd = DateUtil.getDateByFormat(orderEndTime, "yyyy-MM-dd");
		
		long count = (orderStart.getTime() - orderEnd.getTime());
		if(count> 0){
			commonUtil.showMsg("提示", "入住时间不能大于离开时间，请重新选择");
			return false ;
		}else if (count == 0) {
			commonUtil.showMsg("提示", "入住时间不能等于离开时间，请重新选择");
			return false ;
		}
    	return true ;
	}

	private void calcuteMoney(){

		String StartTime = beginTime.getText().toString().trim();
		String endTime_ = endTime.getText().toString().trim() ;
		
		Date startTime = DateUtil.getDateByFormat(StartTime, "yyyy-MM-dd");
		Date endTime = DateUtil.getDateByFormat(endTime_, "yyyy-MM-dd");
					
		 // End comes first and start second in this call; the resulting day count feeds the total
		 // below.
		 day = DateUtil.getOffectDay(endTime.getTime(), startTime.getTime());
		
    	// For example, 2 nights, 3 rooms and a price of 150 pass 6 and 150 to Arith.mul.
    	double total = Arith.mul(day*num, Double.valueOf(price));
    	// A zero or negative product, such as when the end date precedes the start, is shown as ￥0
    	// instead.
    	if(total > 0){
    		totalMoneny.setText("￥" + total);
    	}else {
    		totalMoneny.setText("￥0");
		}
    }

    /**
     * A stored phone equal to the empty string counts as logged out: it opens LoginActivity,
     * closes this screen and returns false; otherwise userName keeps the phone as the customer for
     * PostHttp.
     */
    private boolean isLogin(){

        UserSession session = new UserSession(HotelOrderConfirmActivity.this);
        userName = session.getUser().getPhone();
        if ("".equals(userName)) {
            startActivity(new Intent(HotelOrderConfirmActivity.this, LoginActivity.class));
            finish();
            return false;
        }
        return true ;
    }

    /**
     * Empty input shows its own toast and returns false; otherwise the whole string must be 11
     * digits, a 1 and then one of 3, 4, 5, 7 or 8, so 13812345678 passes and 12812345678 fails.
     */
    public boolean isMobileNO(String mobiles) {


        if (TextUtils.isEmpty(mobiles)) {
            commonUtil.shortToast("请填写联系方式");
            return false;
        }
        Pattern p = Pattern.compile("[1][34578]\\d{9}");
        Matcher m = p.matcher(mobiles);

        return m.matches();

    }

    // 格式化日期
	public String formatDate(String data) {
		// Round-trips each part through Integer to drop leading zeros, so a month part of 07
		// becomes 7; the input needs at least three '-'-separated numeric parts.
		String[] split = data.split("-");

		String year = String.valueOf(Integer.valueOf(split[0]));
		String month = String.valueOf(Integer.valueOf(split[1]));
		String day = String.valueOf(Integer.valueOf(split[2]));

		return year + "-" + month + "-" + day;
	}

    /**
     * 提交预订信息至服务器
     * */
    private void PostHttp(String url, String customer, String hotelId, String roomTypeId, int roomNumber, String price, String startTime, String endTime, String phone) {
        // Sends the order as form fields; the reply arrives later on a callback, so each outcome
        // branch below closes the progress dialog that the caller opens.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("customer", customer);
        params.put("hotelId", hotelId);
        params.put("roomTypeId", roomTypeId);
        params.put("roomNumber", roomNumber);
        params.put("price", price);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("phone", phone);

        client.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                commonUtil.shortToast("预定失败");
                commonUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseString);
                    String msg = jsonObject.getString("msg");
                    // Only a msg of S000 counts as success and closes this screen; any other msg
                    // or an unparseable body shows a failure toast and keeps the form open.
                    if ("S000".equals(msg)) {
                        commonUtil.shortToast("预定成功");
                        finish();
                        commonUtil.dismiss();
                    } else {
                    	commonUtil.shortToast("预订失败！");
                    	commonUtil.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    commonUtil.shortToast("预订失败！");
                    commonUtil.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_add :

                // Adding re-enables subtraction, which the subtract branch disables when num
                // reaches 1.
                subBtn.setEnabled(true);
                num = num + 1;
                // The count is raised first and rolled back past 99, returning before the text or
                // the total changes.
                if (num > 99)
                {
                    num = num - 1;
                    commonUtil.shortToast("最大数量不能大于99");
                    return;
                }
                // Setting the text also fires onTextChanged, which reads the same value back into
                // num and recalculates.
                mEditText.setText(String.valueOf(num));
                calcuteMoney();
                break;
            case R.id.btn_sub :
                // The subtract button is disabled when num lands on 1 here.
                num = num - 1;
                if (num == 1)
                {
                    subBtn.setEnabled(false);
                }
                mEditText.setText(String.valueOf(num));
                calcuteMoney();
                break;
            case R.id.head_Rela_back:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_data_begin:
            	// The dialog is rebuilt before each show so it targets the tapped view.
            	initDatePickDialog(beginTime);
            	dataDialog.show();
            	break;
            case R.id.tv_data_end:
            	initDatePickDialog(endTime);
            	dataDialog.show();
            	break; 
            case R.id.btn_order_confirm:
                String phone = et_order_phone.getText().toString().trim();
                // A failed phone check shows a toast and clears the box. The && order runs
                // isTimeOk before isLogin, so a bad range never redirects to login, and it fills
                // the order time fields that PostHttp reads.
                if (isMobileNO(phone)) {//判断手机号码合法性
                	if(isTimeOk() && isLogin()){
                	 PostHttp(url, userName, hotelId, roomTypeId, num, price, orderStartTime, orderEndTime, phone);
                     commonUtil.showProgressDialog("正在加载...");
                	}
                } else {
                    commonUtil.shortToast("请填写正确的手机号码！");
                    et_order_phone.setText("");
                }
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String trim = s.toString();
        if(trim == null||trim.equals("")){
            num = 1 ;
        } else {
            int number = Integer.parseInt(trim);
            if(number < 1){
            	commonUtil.shortToast("请输入大于1的数");
                num = 1 ;
            }else if(number < 100)
            {
                mEditText.setSelection(mEditText.getText().toString().length());
                num = number;
                calcuteMoney();
                if (onNumChangeListener != null)
                {
                    onNumChangeListener.onNumChange(mEditText, num);
                }

            }else
            {
            	commonUtil.shortToast("输入的数量不能大于99");
                num = 1 ;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {


    }


}
