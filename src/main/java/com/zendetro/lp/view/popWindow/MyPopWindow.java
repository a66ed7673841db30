/*
 * Shows a focusable, wrap-content popup listing LongjialeEnetiy rows that are requested from the
 * server as soon as the window is constructed. The constructor inflates the layout, attaches
 * PopupWindowAdapter to the ListView and only then posts the request with the handler. The
 * handler's case 0 swaps the list in msg.obj into the adapter and refreshes the rows. Tapping a
 * row passes its name to the owning FaithActivity, calls its hide and stores the item in
 * UserSession; dismissing the window also calls hide.
 */
package com.zendetro.lp.view.popWindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendetro.lp.R;
import com.zendetro.lp.activity.FaithActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.LongjialeEnetiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.userInfo.UserSession;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyPopWindow extends PopupWindow {
    private View contentView;
    private LayoutInflater mLayoutInflater;
    private FaithActivity context;
    private CommonUtil commonUtil;
    private PopupWindowAdapter adapter;
    //接口地址
    private String url = "";
    //获取请求列表型集
    private List<LongjialeEnetiy> Enetiys = new ArrayList<LongjialeEnetiy>();
    //将获取的值赋值给适配器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Because of erasure, only the List type of msg.obj is checked here; the
                    // element types are not.
                    Enetiys = (List<LongjialeEnetiy>) msg.obj;
                    // Existing rows are cleared only when the adapter already holds data, and then
                    // the new list is set and redrawn.
                    if (adapter.getmDatas().size()!=0) {
                        adapter.clear();
                    }
                  adapter.setmDatas(Enetiys);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };
    private UserSession LongjialeSession;

    public MyPopWindow(final FaithActivity context) {
        super(context);
        this.context = context;
        commonUtil = new CommonUtil(context);
        LongjialeSession = new UserSession(context);
        // The endpoint is the server base URL joined with the EY00013 path constant.
        url=Constants.SERVER_URL + Constants.EY00013;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater
                .inflate(R.layout.popupwindow_layout, null);
        setContentView(contentView);

        // A focusable popup takes key events such as back while it is shown.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView lv = (ListView) contentView.findViewById(R.id.pop_lv);
        adapter = new PopupWindowAdapter(context, R.layout.popupwindow_item_layout);
        lv.setAdapter(adapter);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                context.hide();
            }
        });
        // The request is sent only after the adapter is created, because handleMessage
        // dereferences adapter when message 0 arrives.
        HttpUtils.PostLongjialeListGson(handler,url, commonUtil);

    }

    /**
     * Inner, non-static class, so convert can reach the outer FaithActivity and LongjialeSession.
     */
    class PopupWindowAdapter extends CommonAdapter<LongjialeEnetiy> {

        public PopupWindowAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final LongjialeEnetiy item, int position) {
            String name = item.getName();
            String id=item.getId();
            if (name != null) {
                holder.setText(R.id.tv_popup_dj, name);
                item.setName(name);
            }
            if (id != null) {
                item.setId(id);
            }
            // Each row gets its own listener that captures that row's item, so a tap acts on the
            // tapped entry.
            holder.setOnClickListener(R.id.ll_popup_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.showEdittextText(item.getName());
                    context.hide();
                    LongjialeSession.setLongjiale(item);
                    Log.d("ddd", item.toString());
                }
            });

        }
    }

}
