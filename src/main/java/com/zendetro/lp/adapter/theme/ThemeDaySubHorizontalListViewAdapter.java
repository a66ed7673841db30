/*
 * Shared adapter for the horizontal strips of food, lodging or shop items in an itinerary day. The
 * type given to the constructor decides which bean class each element of the untyped list is cast
 * to. Each tile shows the item's first image, or the zwtp placeholder, and its name. The list
 * elements must match the type, or the cast in getView throws ClassCastException.
 */
package com.zendetro.lp.adapter.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.lp.R;
import com.zendetro.lp.bean.discover.DiscoverFood;
import com.zendetro.lp.bean.discover.DiscoverHotel;
import com.zendetro.lp.bean.discover.DiscoverShop;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *  主题详情 横向列表adapter
 *
 */
public class ThemeDaySubHorizontalListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Wildcard-typed so one adapter can serve several bean classes; getView casts each element
	 * according to type.
	 */
	private List<?> list;
	private Context context;
	/**
	 * Fixed at construction; it selects the branch in getView for every tile.
	 */
	private int type;

	/**
	 * ThemeDayAdapter passes these two values; getView also handles the value 3, which has no
	 * named constant here.
	 */
	public static final int TYPE_FOOD = 1;//美食
	public static final int TYPE_HOTEL = 2;//住宿
	
	public ThemeDaySubHorizontalListViewAdapter(Context context, List<?> list, int type) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Tiles are inflated without a parent; the holder is stored in the tag so recycled
			// tiles skip the lookups.
			convertView = mInflater.inflate(
					R.layout.list_theme_hs_item, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.tv = (TextView) convertView
					.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each case builds the url from the server prefix plus the first image's relative
		// url. Only the first image is used.
		String imageUrl = "";
		// The element is fetched once and then cast in whichever case matches type.
		Object obj = list.get(position);
		switch (type) {
		case TYPE_FOOD:
			DiscoverFood food = (DiscoverFood)obj;
			//美食图片
			if(food.getImgList() != null && !food.getImgList().isEmpty()){
				imageUrl = "http://" + Constants.IP + "/lply/" + food.getImgList().get(0).getUrl();
				Picasso.with(context).load(imageUrl).error(R.drawable.zwtp).into(holder.iv);
			}else{
				// Loading the placeholder through Picasso also replaces any pending image request
				// left on a recycled tile.
				Picasso.with(context).load(R.drawable.zwtp).into(holder.iv);
			}
			//美食标题
			TextUtil.showContent(holder.tv, food.getName());
			break;
		case TYPE_HOTEL:
			DiscoverHotel hotel = (DiscoverHotel)obj;
			
			//住宿图片
			if(hotel.getImgList() != null && !hotel.getImgList().isEmpty()){
				imageUrl = "http://" + Constants.IP + "/lply/" + hotel.getImgList().get(0).getUrl();
				Picasso.with(context).load(imageUrl).error(R.drawable.zwtp).into(holder.iv);
			}else{
				Picasso.with(context).load(R.drawable.zwtp).into(holder.iv);
			}
			//住宿标题
			TextUtil.showContent(holder.tv, hotel.getName());
			break;
		// A type of 3 treats elements as DiscoverShop and renders them the same way as food and
		// lodging.
		case 3:
			DiscoverShop shop = (DiscoverShop)obj;
			
			//商品图片
			if(shop.getImgList() != null && !shop.getImgList().isEmpty()){
				imageUrl = "http://" + Constants.IP + "/lply/" + shop.getImgList().get(0).getUrl();
				Picasso.with(context).load(imageUrl).error(R.drawable.zwtp).into(holder.iv);
			}else{
				Picasso.with(context).load(R.drawable.zwtp).into(holder.iv);
			}
			//商品标题
			TextUtil.showContent(holder.tv, shop.getName());
			break;
		// Any other type binds nothing, so a recycled tile keeps its previous image and text.
		default:
			break;
		}
		return convertView;
	}
	/**
	 * Holds the tile's image and title views.
	 */
	class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}
	
}
