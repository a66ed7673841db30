/*
 * Binds BaiduSurrounding items to rows with a cached thumbnail that has rounded corners, a name
 * and an address. The image options are built once per adapter and reused for every row.
 */
package com.zendetro.lp.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.zendetro.base.util.ViewUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.ViewHolder;
import com.zendetro.lp.bean.BaiduSurrounding;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaiduListAdapter extends com.zendetro.lp.adapter.util.CommonAdapter<BaiduSurrounding> {

	DisplayImageOptions options;
	public BaiduListAdapter(Context context, int layoutId) {
		super(context, layoutId);
		// The radius is given in dp and converted to pixels so the corners look alike across
		// screen densities. For example, at density 2.0, 5 dp becomes 10 px.
		int radius = (int) ViewUtil.dip2px(context, 5);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(radius))
		.build();
	}

	@Override
	public void convert(ViewHolder helper, BaiduSurrounding item, int pos) {
		// Only the first image is shown. Each item needs at least one entry in getImglist, or
		// get(0) throws.
		helper.setImageResource(R.id.baidulistitemimg, item.getImglist().get(0).getUrl(), options);
		helper.setText(R.id.baidulistitemtitle, item.getName());
		helper.setText(R.id.baidulistitemtext, item.getAddress());
	}

}
