/*
 * Supplies one full-size ImageView per banner entry to a ViewPager. Each image loads with Picasso
 * from an address built from Constants.IP, a fixed path segment and the entry's relative path, and
 * a fallback drawable shows on error. Pages are added in instantiateItem and removed in
 * destroyItem, and isViewFromObject can compare by identity because the page key is the view
 * itself.
 */
package com.zendetro.lp.adapter.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zendetro.lp.R;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.view.bannerAd.BandEnetiy;

import java.util.List;

/**
 * 详情页顶部图片轮播：每页一张图，图片地址为服务器相对路径。
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<BandEnetiy> list;

	public MyViewPagerAdapter(Context context, List<BandEnetiy> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(mContext).load("http://" + Constants.IP + "/lply/" + list.get(position).getUrl())
				.error(R.drawable.zwtp).into(img);
		container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
