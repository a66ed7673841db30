/*
 * Shows a pull-to-refresh list of recommended routes. When a network is available at start, init
 * wires the list, adapter, back button and item clicks, then starts a refresh. onRefresh asks
 * HttpUtils.PostRecommended for page 1 with flag 0, and onLoadMore advances the Page and asks with
 * flag 1. Replies come back through the handler, which replaces or appends the adapter's rows and
 * stops the matching indicator. Tapping a row sends its RecommendedEntiy to RecommDeaActivity.
 */
package com.zendetro.lp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.DateUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.bean.RecommendedEntiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

public class RecommendedActivity extends CI_Activity implements
		IXListViewRefreshListener, IXListViewLoadMore, View.OnClickListener {

	private RelativeLayout back;
	private RecommendeAdapter adapter;
	private XListView recommend_listrefsh;
	private CommonUtil commonUtil;
	private Page page;
	private TextView headtitle;

	/**
	 * Last list the handler received; after a refresh the adapter holds this same list object.
	 */
	private List<RecommendedEntiy> recomm = new ArrayList<RecommendedEntiy>();

	@Override
	protected void initUI() {
		setContentView(R.layout.recommendedactivity_main);
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {

		// Without a network, init never runs, so the list, adapter and back button stay unwired
		// and only NetUtil.setNetwork is called.
		if (NetUtil.checkNetWorkStatus(this)) {
			init();
		} else {
			NetUtil.setNetwork(this);
		}

	}

	private void init() {
		recommend_listrefsh = (XListView) findViewById(R.id.recommend_listrefsh);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		// The activity registers itself for both pull gestures; onRefresh and onLoadMore below
		// make the requests.
		recommend_listrefsh.setPullLoadEnable(this);
		recommend_listrefsh.setPullRefreshEnable(this);
		adapter = new RecommendeAdapter(this);
		recommend_listrefsh.setAdapter(adapter);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		headtitle.setText("推荐路线");
		page = new Page();
		commonUtil = new CommonUtil(this);
		recommend_listrefsh.startRefresh();
		recommend_listrefsh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("RecommendedEntiy",
						adapter.getmDatas().get(position - 1));// 这里要-1,否则数组参数越界
				pageJumpResultActivity(RecommendedActivity.this,
						RecommDeaActivity.class, bundle);

			}
		});

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so getCurrentPage names the next page; flag 1
		// pairs with the handler's append case.
		page.addpage();
		HttpUtils.PostRecommended(handler, page.getCurrentPage(),
				Constants.INFORMATION_MAIN + Constants.BY00001, 1, commonUtil,
				recommend_listrefsh);
	}

	@Override
	public void onRefresh() {
		recommend_listrefsh.setRefreshTime(DateUtil.getTimeDescription());
		// Resetting to page 1 makes a later load-more continue from page 2.
		page.setPage(1);
		HttpUtils.PostRecommended(handler, page.getCurrentPage(), Constants.INFORMATION_MAIN + Constants.BY00001, 0, commonUtil,recommend_listrefsh);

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
			finshAnim(this);
			break;
		}

	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				recomm = (List<RecommendedEntiy>) msg.obj;
				
				// Current rows are cleared before the new list is installed, then the refresh
				// indicator stops with a fresh time label.
				if (adapter.getmDatas().size() != 0) {
					adapter.getmDatas().clear();
				}
				adapter.setmDatas(recomm);
				adapter.notifyDataSetChanged();
				recommend_listrefsh.stopRefresh(DateUtil.getTimeDescription());
				break;
			// Appends to the existing rows, so the adapter's list grows with each page.
			case 1:
				recomm = (List<RecommendedEntiy>) msg.obj;
				adapter.addlist(recomm);
				adapter.notifyDataSetChanged();
				recommend_listrefsh.stopLoadMore();
				break;
			// Only stops the load-more indicator; the rows are left unchanged.
			case 4:
				recommend_listrefsh.stopLoadMore();
				break;
			}
		}

	};

	/**
	 * BaseAdapter over a list that starts empty; setmDatas swaps in another list object, while
	 * addlist appends to whichever list is current.
	 */
	class RecommendeAdapter extends BaseAdapter {
		private List<RecommendedEntiy> mDatas;
		private Context context;

		public void setmDatas(List<RecommendedEntiy> mDatas) {
			this.mDatas = mDatas;
		}

		public List<RecommendedEntiy> getmDatas() {
			return mDatas;
		}

		public RecommendeAdapter(Context context) {
			this.context = context;
			mDatas = new ArrayList<>();
		}

		public void addlist(List<RecommendedEntiy> list) {
			mDatas.addAll(list);
		}

		public void clear() {
			mDatas.clear();
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the entity's hashCode, so equal entities share an id.
			return mDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// ViewHolder is kept in the view's tag for later reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.recommendedactivity_item, null);
				viewHolder.visit_iv = (ImageView) view
						.findViewById(R.id.visit_iv);
				viewHolder.visit_title = (TextView) view
						.findViewById(R.id.visit_titles);
				viewHolder.visit_recommend = (ImageView) view
						.findViewById(R.id.visit_recommend);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			RecommendedEntiy entiy = mDatas.get(position);
			viewHolder.visit_title.setText(entiy.getSubjectname());
			// The first picture is loaded only when the list has one; if loading fails, the zwtp
			// drawable is shown.
			if (entiy.getPiclist().size() != 0) {
				Picasso.with(context).load(entiy.getPiclist().get(0).getUrl()).error(R.drawable.zwtp)
						.into(viewHolder.visit_iv);
			}
			// Both branches set visibility, so a recycled row never keeps an earlier item's badge;
			// only the string "1" shows it.
			if ("1".equals(entiy.getReserveOne())) {
				viewHolder.visit_recommend.setVisibility(View.VISIBLE);
			} else {
				viewHolder.visit_recommend.setVisibility(View.GONE);
			}

			return view;
		}

		class ViewHolder {
			private ImageView visit_iv, visit_recommend;
			private TextView visit_title;
		}

	}

}
