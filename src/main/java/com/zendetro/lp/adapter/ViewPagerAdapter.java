package com.zendetro.lp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendetro.lp.R;
import com.zendetro.lp.activity.WebActitivty;
import com.zendetro.lp.bean.visit.BannerItem;
import com.zendetro.lp.util.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * PagerAdapter for a banner carousel. instantiateItem inflates one page per banner, loads its
 * image from the server and adds the view to the container. The view is returned as the page key,
 * which isViewFromObject matches by identity and destroyItem removes. Tapping a banner opens
 * WebActitivty with its link, if it has one.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<BannerItem> bannerList;

	public ViewPagerAdapter(Context mContext, List<BannerItem> bannerList) {
		this.mContext = mContext;
		this.bannerList = bannerList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		// A null banner list counts as zero pages.
		return bannerList == null?0:bannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The holder is only local and is never stored as a tag on the view.
		ViewPagerHolder mHolder = new ViewPagerHolder();
		View view = LayoutInflater.from(mContext).inflate(R.layout.ad_viewpager_item, null);
		mHolder.img = (ImageView) view.findViewById(R.id.ad_viewpager_item_img);
		final BannerItem item = bannerList.get(position);
		String url = item.getImg();

		// Banner image paths are relative to the server base. Failed loads show zwtp.
		Picasso.with(mContext).load("http://" + Constants.IP + "/lply/" + url).error(R.drawable.zwtp).into(mHolder.img);
		
		mHolder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Banners with an empty or null link ignore taps.
				if(!TextUtils.isEmpty(item.getLink())){
					Intent intent = new Intent(mContext,WebActitivty.class);
					intent.putExtra("url", item.getLink());
					mContext.startActivity(intent);
				}
			}
		});
		

		// ViewPager lays pages out by the position tied to each key, so inserting at index 0 does
		// not set the visible order.
		container.addView(view, 0);
		// The returned view is the key object later handed to isViewFromObject and destroyItem.
		return view;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as unchanged means notifyDataSetChanged does not rebuild pages that
		// already exist. They keep their old image and link until destroyed and instantiated
		// again.
		return PagerAdapter.POSITION_UNCHANGED;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	class ViewPagerHolder {
		private ImageView img;
	}

}
