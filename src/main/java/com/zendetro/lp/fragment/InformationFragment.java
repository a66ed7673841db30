/*
 * Shows a news screen with two headline slots, a horizontally scrolling list of items, a one-item
 * video row and a load-more list. When the network is up, initActivity binds the views, shows a
 * progress dialog and sends two POST requests through HttpUtils, each given the handler. The
 * handler's message 2 replaces the headline list and fills the slots through setview. Message 1
 * feeds the adapter, and messages 4 and 7 end loading. onLoadMore advances the page and repeats
 * the paged request. Clicks open the list screen or the detail screen, passing an item id under
 * the key "id".
 */
package com.zendetro.lp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.base.activity.BaseFragment;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.DeaActivity;
import com.zendetro.lp.activity.In_ListActivity;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.Page;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.InformationEnetiy;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.HlistView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.XListView;

/**
 * 资讯的全部内容,
 * 
 */
public class InformationFragment extends BaseFragment implements
		IXListViewLoadMore, View.OnClickListener {
	private ImageView in_frg_img_hodo1; // 最新。把关
	private ImageView in_frg_img_hodo2;
	private TextView in_frg_title_hodo1; // 最新。把关标题
	private TextView in_frg_title_hodo2;
	private TextView in_frg_text_hodo1; // 最新。把关内容
	private TextView in_frg_text_hodo2;
	private ImageView in_frg_img_more2;
	private HlistView in_frg_lists;
	private RelativeLayout in_frg_rela_more1;
	private TextView heaad_title;
	private LinearLayout in_frg_img_hd_dea1;
	private LinearLayout in_frg_img_hd_dea2;
	private HlistView in_frg_video; // 视频的
	private XListView raido_listrefsh;
	private InforAdapter adapter;
	private CommonUtil commonUtil;
	/**
	 * Headline items from message 2, read by index 0 and 1 in setview and onClick; being static,
	 * this list is shared by every instance of the fragment.
	 */
	private static List<InformationEnetiy> lists = new ArrayList<InformationEnetiy>();
	/**
	 * Also static; handler case 1 replaces this list with each page it receives.
	 */
	private static List<InformationEnetiy> listgk = new ArrayList<InformationEnetiy>(); // 滚动的数据源
	private List<InformationEnetiy> videolist = new ArrayList<InformationEnetiy>();
	/**
	 * Holds the current page as a string: init resets it, onLoadMore advances it, and handler case
	 * 1 compares it with "1".
	 */
	private Page page = new Page();

	/**
	 * Must run before any handler message is handled, since the handler uses adapter, commonUtil
	 * and raido_listrefsh; initActivity calls it only when the network is up.
	 */
	private void init() {
		in_frg_rela_more1 = (RelativeLayout) rootView
				.findViewById(R.id.in_frg_rela_more1);
		in_frg_img_more2 = (ImageView) rootView
				.findViewById(R.id.in_frg_img_more2);
		in_frg_img_hodo1 = (ImageView) rootView
				.findViewById(R.id.in_frg_img_hodo1);
		in_frg_img_hodo2 = (ImageView) rootView
				.findViewById(R.id.in_frg_img_hodo2);
		in_frg_title_hodo1 = (TextView) rootView
				.findViewById(R.id.in_frg_title_hodo1);
		in_frg_title_hodo2 = (TextView) rootView
				.findViewById(R.id.in_frg_title_hodo2);
		in_frg_text_hodo1 = (TextView) rootView
				.findViewById(R.id.in_frg_text_hodo1);
		in_frg_text_hodo2 = (TextView) rootView
				.findViewById(R.id.in_frg_text_hodo2);
		in_frg_lists = (HlistView) rootView.findViewById(R.id.in_frg_lists);
		heaad_title = (TextView) rootView.findViewById(R.id.heaad_title);
		in_frg_img_hd_dea1 = (LinearLayout) rootView
				.findViewById(R.id.in_frg_img_hd_dea1);
		in_frg_img_hd_dea2 = (LinearLayout) rootView
				.findViewById(R.id.in_frg_img_hd_dea2);
		in_frg_video = (HlistView) rootView.findViewById(R.id.in_frg_video);
		raido_listrefsh = (XListView) rootView.findViewById(R.id.raido_listrefsh);
		// Passing this sends the list's pull-up load-more event to onLoadMore.
		raido_listrefsh.setPullLoadEnable(this);
		in_frg_rela_more1.setOnClickListener(this);
		in_frg_img_more2.setOnClickListener(this);
		in_frg_img_hd_dea1.setOnClickListener(this);
		in_frg_img_hd_dea2.setOnClickListener(this);
		commonUtil = new CommonUtil(context);
		adapter = new InforAdapter(getActivity(), R.layout.img_list_item);
		in_frg_lists.setAdapter(adapter);
		// The video row holds a single local drawable item and needs no network data.
		videolist.add(new InformationEnetiy(R.drawable.video_img));
		in_frg_video.setAdapter(new InVideoAdapter(getActivity(),
				R.layout.img_list_item, videolist));
		// Resets paging so the first paged request asks for the start page.
		page.setPageStart();
	}

	/**
	 * Called from handler case 2 after lists has been replaced; with fewer than two items the
	 * slots keep their earlier content.
	 */
	private void setview() {
		heaad_title.setText("资讯");
		heaad_title.setTextColor(Color.WHITE);

		// Both headline slots need at least two items. An item with an empty image URL list shows
		// the zwtp drawable, as in the adapter below.
		if (lists.size() >= 2) {
			in_frg_title_hodo1.setText(lists.get(0).getTitle());
			in_frg_title_hodo2.setText(lists.get(1).getTitle());
			in_frg_text_hodo1.setText(lists.get(0).getContent());
			in_frg_text_hodo2.setText(lists.get(1).getContent());
			if (lists.get(0).getImgurllist().isEmpty()) {
				in_frg_img_hodo1.setImageResource(R.drawable.zwtp);
			} else {
				Picasso.with(getActivity())
						.load(lists.get(0).getImgurllist().get(0))
						.placeholder(R.drawable.loding_c).error(R.drawable.zwtp)
						.into(in_frg_img_hodo1);
			}
			if (lists.get(1).getImgurllist().isEmpty()) {
				in_frg_img_hodo2.setImageResource(R.drawable.zwtp);
			} else {
				Picasso.with(getActivity())
						.load(lists.get(1).getImgurllist().get(0))
						.placeholder(R.drawable.loding_c).error(R.drawable.zwtp)
						.into(in_frg_img_hodo2);
			}
		}

	}

	@Override
	protected void initActivity() {
		// Without network the views are not bound and no request is sent; NetUtil.setNetwork is
		// called instead.
		if (NetUtil.checkNetWorkStatus(context)) {
			init();
			commonUtil.showProgressDialog("正在加载...");
			HttpUtils.Postinformationgson(handler, Constants.INFORMATION_MAIN
					+ Constants.LY00001, "1", "2", 2, "", commonUtil,
					raido_listrefsh);
			// This is the paged request, passing page.getCurrentPage(); onLoadMore repeats the
			// same call after advancing the page.
			HttpUtils.Postinformationgson(handler, Constants.INFORMATION_MAIN
					+ Constants.LY00001, "3", "", 1, page.getCurrentPage(),
					commonUtil, raido_listrefsh);
		} else {
			NetUtil.setNetwork(context);
		}
	}

	@Override
	protected int initUI() {
		return R.layout.informationfragment_main;
	}

	@Override
	public void onClick(View v) {
		// While no headlines have arrived, every click here is ignored, including the "more"
		// buttons.
		if (lists.size() != 0) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.in_frg_rela_more1: // 更多
				pageJumpResultActivity(getActivity(), In_ListActivity.class,
						bundle);
				break;
			case R.id.in_frg_img_hd_dea1:
				// The detail screen receives the first headline's id under the key "id".
				bundle.putString("id", lists.get(0).getId());
				pageJumpResultActivity(getActivity(), DeaActivity.class, bundle);
				break;
			case R.id.in_frg_img_hd_dea2:
				// The second slot opens a detail only when there is a second headline.
				if (lists.size() > 1) {
					bundle.putString("id", lists.get(1).getId());
					pageJumpResultActivity(getActivity(), DeaActivity.class, bundle);
				}
				break;
			case R.id.in_frg_img_more2:
				pageJumpResultActivity(getActivity(), In_ListActivity.class,
						bundle);
				break;
			case R.id.in_frg_img_Gk:
				bundle.putString("id", listgk.get(0).getId());
				pageJumpResultActivity(getActivity(), DeaActivity.class, bundle);
				break;
			default:
				break;
			}
		}

	}

	/** 视频的适配器 */
	class InVideoAdapter extends CommonAdapter<InformationEnetiy> {

		public InVideoAdapter(Context context, int layoutId,
				List<InformationEnetiy> mDatas) {
			super(context, layoutId, mDatas);
		}

		@Override
		public void convert(ViewHolder helper, InformationEnetiy item, int position) {
			// Each row item supplies a drawable resource id rather than a URL.
			helper.setImageResource(R.id.in_frg_img_Gk, item.getDrawable());

		}
	}

	class InforAdapter extends CommonAdapter<InformationEnetiy> {

		public InforAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, final InformationEnetiy item,
				int position) {
			// A null and an empty URL list both show the zwtp drawable; otherwise the first URL is
			// shown.
			if (item.getImgurllist() != null) {
				if (!item.getImgurllist().isEmpty()) {
					helper.setImageResource(R.id.in_frg_img_Gk, item
							.getImgurllist().get(0));
				} else {
					helper.setImageResource(R.id.in_frg_img_Gk, R.drawable.zwtp);
				}
			} else {
				helper.setImageResource(R.id.in_frg_img_Gk, R.drawable.zwtp);
			}

			// Each bind sets a new listener on the cell that captures item, so a click opens the
			// detail of the item the cell shows at that moment.
			helper.setOnClickListener(R.id.in_frg_img_Gk,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("id", item.getId());
							pageJumpResultActivity(getActivity(),
									DeaActivity.class, bundle);
						}
					});

		}
	}

	/**
	 * Dispatches results by msg.what: 1 for the scrolling list, 2 for headlines, 4 and 7 to end
	 * loading; any other code is ignored.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The first page clears the adapter's old items and the old scroll list; a later
				// (load-more) page is appended to them. listgk is replaced by the list from msg.obj.
				if (adapter.getmDatas().size() != 0 && "1".equals(page.getCurrentPage())) {
					adapter.getmDatas().clear();
					listgk.clear();
				}
				// msg.obj is cast unchecked to a list of InformationEnetiy.
				listgk = (List<InformationEnetiy>) msg.obj;
				// An empty page adds nothing and leaves the dialog and the load-more footer as
				// they are.
				if (listgk.size() != 0) {
					adapter.addlist(listgk);
					adapter.notifyDataSetChanged();
					raido_listrefsh.stopLoadMore();
					commonUtil.dismiss();
				}
				break;
			case 2:
				if (lists.size() != 0) {
					lists.clear();
				}
				// The old list is cleared and then dropped; the new one from msg.obj becomes the
				// shared headline source.
				lists = (List<InformationEnetiy>) msg.obj;
				setview();

				break;
			case 4:
				// Message 4 only ends the load-more footer and does not close the progress dialog.
				raido_listrefsh.stopLoadMore();
				break;
			case 7:
				// Message 7 closes the progress dialog, ends load-more and shows a network-error toast.
				commonUtil.dismiss();
				raido_listrefsh.stopLoadMore();
				commonUtil.shortToast("网络异常...");
				break;
			}
		};
	};

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the current page is no longer compared equal
		// to "1" by handler case 1 and the results are appended.
		page.addpage();
		HttpUtils.Postinformationgson(handler, Constants.INFORMATION_MAIN
				+ Constants.LY00001, "3", "", 1, page.getCurrentPage(),
				commonUtil, raido_listrefsh);
	}

}
