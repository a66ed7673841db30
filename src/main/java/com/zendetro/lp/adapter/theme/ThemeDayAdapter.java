/*
 * Builds one list row per day of a themed itinerary. Each row has a day heading, a route line, a
 * description and three nested lists: scenic spots, food and lodging. Each nested list is shown
 * only when it has items. update swaps in the day list and refreshes. getView reuses rows through
 * a ViewHolder kept in the view tag, and on every bind it creates new nested adapters and click
 * listeners. Tapping a nested item starts SubScenicDetailActivity or HotelActivity with a Bundle
 * holding a "types" flag plus an id or entity.
 */
package com.zendetro.lp.adapter.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.lp.R;
import com.zendetro.lp.activity.HotelActivity;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.bean.ScenicSpotsEntiy;
import com.zendetro.lp.bean.discover.DiscoverFood;
import com.zendetro.lp.bean.discover.DiscoverHotel;
import com.zendetro.lp.bean.theme.ThemeDayVisit;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.util.TextUtil;
import com.zendetro.lp.view.HlistView;
import com.zendetro.lp.widget.CustomHorizontalScrollView;

import java.util.List;

public class ThemeDayAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Stays null until update is first called; getCount reports 0 in that state.
	 */
	private List<ThemeDayVisit> list;

	public ThemeDayAdapter(Context context){
		this.context = context;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so changes made to it later show only
	 * after another notifyDataSetChanged.
	 */
	public void update(List<ThemeDayVisit> list){
		this.list = list;
		notifyDataSetChanged();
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
		// The id comes from the day's hashCode, not its position, so it depends on how
		// ThemeDayVisit defines hashCode.
		return list.get(position).hashCode();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Lookups run only when a row is first inflated; recycled rows get their views back from
		// the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.theme_detail_list, null);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.day_line = (TextView)convertView.findViewById(R.id.day_line);
			holder.day_line_description = (TextView)convertView.findViewById(R.id.day_line_description);
			holder.scenic_lv = (HlistView)convertView.findViewById(R.id.scenic_lv);
			holder.food_hsv = (CustomHorizontalScrollView)convertView.findViewById(R.id.food_hsv);
			holder.ll_day_line = (LinearLayout)convertView.findViewById(R.id.ll_day_line);
			holder.hotel_hsv = (CustomHorizontalScrollView)convertView.findViewById(R.id.hotel_hsv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Position is zero-based, so the heading adds one: row 0 reads as day 1.
		holder.title.setText(String.format(context.getResources().getString(R.string.theme_detail_line_day), position + 1));//第x天
		final ThemeDayVisit day = list.get(position);
		
		//每日路线
		String dayLine = day.getDayLineStr(position);
		// TextUtils.isEmpty treats null as empty, so a missing route hides both the text and its
		// container.
		if(!TextUtils.isEmpty(dayLine)){
			TextUtil.showContent(holder.day_line, dayLine);
			holder.day_line.setVisibility(View.VISIBLE);
			holder.ll_day_line.setVisibility(View.VISIBLE);
		}else{//如果路线json转换的字符串为空，不显示
			holder.day_line.setVisibility(View.GONE);
			holder.ll_day_line.setVisibility(View.GONE);
		}
		
		//说明
		TextUtil.showContent(holder.day_line_description, day.getTravelbackup());
		
		//景点
		final List<Scenic> scenicList = day.getScenicList();
		// Every branch sets visibility explicitly because a recycled row may still show the
		// previous day's state.
		if(scenicList != null && !scenicList.isEmpty()){
			// A new adapter is made on each bind, so the nested list always reflects this day's
			// scenic list.
			ThemeDayScenicAdapter scenicAdapter = new ThemeDayScenicAdapter(context, scenicList);
			holder.scenic_lv.setAdapter(scenicAdapter);
			holder.scenic_lv.setVisibility(View.VISIBLE);
			// The listener captures this bind's scenicList; rebinding the row to another day
			// replaces it.
			holder.scenic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition, long itemId) {
		        	//进入景区详情
		        	Bundle b = new Bundle();
					// Only id, address, coordinates and opening time are copied into the entity;
					// isfilm is always set to true here.
					b.putInt("types", 0);
					// 传递ScenicSpotsEntiy
					ScenicSpotsEntiy scenicEntity = new ScenicSpotsEntiy();
					scenicEntity.setId(scenicList.get(itemPosition).getId());
					scenicEntity.setAddr(scenicList.get(itemPosition).getAddr());
					scenicEntity.setLatitude(scenicList.get(itemPosition).getLatitude());
					scenicEntity.setLongitude(scenicList.get(itemPosition).getLongitude());
					scenicEntity.setOpentime(scenicList.get(itemPosition).getOpentime());
					scenicEntity.setIsfilm(true);//是否是影视景点
					b.putSerializable("key",scenicEntity);
					Intent intent = new Intent(context,SubScenicDetailActivity.class);
					intent.putExtras(b);
					context.startActivity(intent);
		        }
		    });
		}else{
			holder.scenic_lv.setVisibility(View.GONE);
		}
		
		//美食
		final List<DiscoverFood> foodList = day.getFoodList();
		if(foodList != null && !foodList.isEmpty()){
			ThemeDaySubHorizontalListViewAdapter foodAdapter = new ThemeDaySubHorizontalListViewAdapter(context, foodList, ThemeDaySubHorizontalListViewAdapter.TYPE_FOOD);
			holder.food_hsv.setAdapter(foodAdapter);
			holder.food_hsv.setVisibility(View.VISIBLE);
			// Inside the listener, position means the tapped food tile and hides the outer row
			// position.
			holder.food_hsv.setOnItemClickListener(new CustomHorizontalScrollView.OnItemClickListener() {
			    @Override
			    public void onClick(View v, int position) {
			       Bundle b = new Bundle();
					// Food opens HotelActivity with types 1, while lodging below uses types 0;
					// both pass the item id under "id".
					b.putInt("types", 1);
					b.putString("id", foodList.get(position).getId());//美食id
					Intent intent =  new Intent(context,HotelActivity.class);
			        intent.putExtras(b);
			        context.startActivity(intent);
			    }
			});
		}else{
			holder.food_hsv.setVisibility(View.GONE);
		}
		
		//住宿
		final List<DiscoverHotel> hotelList = day.getHotelList();
		if(hotelList != null && !hotelList.isEmpty()){
			ThemeDaySubHorizontalListViewAdapter hotelAdapter = new ThemeDaySubHorizontalListViewAdapter(context, hotelList, ThemeDaySubHorizontalListViewAdapter.TYPE_HOTEL);
			holder.hotel_hsv.setAdapter(hotelAdapter);
			holder.hotel_hsv.setVisibility(View.VISIBLE);
			// Like the food strip, the listener reads from this bind's hotelList, so the indexes
			// match the tiles just set.
			holder.hotel_hsv.setOnItemClickListener(new CustomHorizontalScrollView.OnItemClickListener() {
			    @Override
			    public void onClick(View v, int position) {
			    	 Bundle b = new Bundle();
			    	 b.putInt("types", 0);
			    	 b.putString("id", hotelList.get(position).getId());//住宿id
			    	 Intent intent =  new Intent(context,HotelActivity.class);
			    	 intent.putExtras(b);
			    	 context.startActivity(intent);
			    }
			});
		}else{
			holder.hotel_hsv.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds the row's subviews so that getView can rebind them without looking them up again.
	 */
	class ViewHolder{
		public TextView title;//第x天
		public TextView day_line;// 每天的行程
		public LinearLayout ll_day_line;
		public HlistView scenic_lv;
		public TextView day_line_description;// 每天的行程描述
		public CustomHorizontalScrollView food_hsv;//美食
		public CustomHorizontalScrollView hotel_hsv;//住宿
	}
}
