/*
 * Fills the scenic-spot list for one itinerary day; ThemeDayAdapter creates it with that day's
 * list. Each row shows the spot name and its first picture, loaded by Picasso from the server
 * prefix. It also shows a star rating parsed from the level string, and a description. Rows are
 * reused through a ViewHolder kept in the view tag.
 */
package com.zendetro.lp.adapter.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendetro.lp.R;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 *  主题详情 景点adapter
 *
 */
public class ThemeDayScenicAdapter extends BaseAdapter {

	private List<Scenic> list;
	private Context context;
	private LayoutInflater inflater;
	
	public ThemeDayScenicAdapter(Context context,List<Scenic> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference and redraws; a null list makes getCount return 0.
	 */
	public void update(List<Scenic> list){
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
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.theme_detail_scenic_item, null);
			holder.scenic_title = (TextView)convertView.findViewById(R.id.scenic_title);//景点
			holder.scenic_img = (ImageView)convertView.findViewById(R.id.scenic_img);//景点图片
			holder.scenic_star_rlyt = (RelativeLayout)convertView.findViewById(R.id.scenic_star_rlyt);//显示星级
			holder.scenic_star = (RatingBar)convertView.findViewById(R.id.scenic_star);//星级
			holder.scenic_description = (TextView)convertView.findViewById(R.id.scenic_description);//景点描述
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// This assumes a non-null list; getCount keeps position within its size.
		Scenic scenic = list.get(position);
		
		TextUtil.showContent(holder.scenic_title, scenic.getScenicareaname());
		
		//景点图片
		if(scenic.getPics() != null && !scenic.getPics().isEmpty()){
			// Only the first picture is shown, as a relative url joined to the server
			// prefix. Load errors fall back to the zwtp placeholder.
			Picasso.with(context).load("http://" + Constants.IP + "/lply/" + scenic.getPics().get(0).getUrl()).error(R.drawable.zwtp).into(holder.scenic_img);
		}else{
			// The placeholder also goes through Picasso, so a recycled ImageView does not keep an
			// image from an earlier row.
			Picasso.with(context).load(R.drawable.zwtp).into(holder.scenic_img);
		}
		
		//星级
		try {
			// A null or non-numeric level makes parseInt throw, and the catch hides the stars. For
			// "3", the bar gets three stars, all filled.
			int star = Integer.parseInt(scenic.getLevel());
			// numStars is set equal to the rating, so the bar always appears fully filled at
			// whatever size the level gives.
			holder.scenic_star.setNumStars(star);
			holder.scenic_star.setRating(star);
			holder.scenic_star_rlyt.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			// INVISIBLE rather than GONE keeps the star area's space, so rows with and without a
			// rating line up.
			holder.scenic_star_rlyt.setVisibility(View.INVISIBLE);
		}
		
		//描述信息
		TextUtil.showContent(holder.scenic_description, scenic.getBackup());
		return convertView;
	}
	
	/**
	 * Caches the five row views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		public TextView scenic_title;//景点标题
		public ImageView scenic_img;//景点图片
		public RelativeLayout scenic_star_rlyt;//显示星级
		public RatingBar scenic_star;//星级
		public TextView scenic_description;//景点描述信息
	}

}
