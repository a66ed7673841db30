/*
 * Binds Baidu map PoiInfo search results to list rows. Each row shows the point's name and
 * address, and the photo view is hidden because no image is bound.
 */
package com.zendetro.lp.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zendetro.lp.R;
import com.zendetro.lp.adapter.util.CommonAdapter;
import com.zendetro.lp.adapter.util.ViewHolder;

public class BaiDu_MaplistAdapter extends CommonAdapter<PoiInfo> {


	public BaiDu_MaplistAdapter(Context context, int layoutId) {
		super(context, layoutId);
		
	}

	@Override
	public void convert(ViewHolder helper, PoiInfo item, int position) {
		helper.setText(R.id.tv_title, item.name);
		helper.setText(R.id.tv_info, item.address);
		helper.setVisible(R.id.iv_photo, false);
	}
	
	

}
