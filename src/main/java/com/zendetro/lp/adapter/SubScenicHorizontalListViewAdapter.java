/*
 * ArrayAdapter for a horizontal list of Scenic entries. Each row loads the entry's first picture
 * from the server with Picasso, falling back to zwtp, and shows its name through
 * TextUtil.showContent. The field list is the same object passed to super, so getView reads the
 * items that ArrayAdapter counts.
 */
package com.zendetro.lp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.lp.R;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubScenicHorizontalListViewAdapter extends ArrayAdapter<Scenic> {

	private LayoutInflater mInflater;
	private List<Scenic> list;
	private Context context;

	public SubScenicHorizontalListViewAdapter(Context context, List<Scenic> list) {
		super(context, R.layout.list_subscenic_item, list);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false keeps the row's layout params from XML,
			// while the list itself adds the row.
			convertView = mInflater.inflate(R.layout.list_subscenic_item,
					parent, false);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Scenic item = list.get(position);
		// Picture paths are relative and joined to the server base. Each item needs at least
		// one picture.
		String url = "http://" + Constants.IP + "/lply/"
				+ item.getPics().get(0).getUrl();
		// Picasso cancels any earlier request aimed at a recycled ImageView, so a late load cannot
		// land in the wrong row.
		Picasso.with(context).load(url).error(R.drawable.zwtp).into(holder.iv);
		TextUtil.showContent(holder.tv, item.getScenicname());
		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}
}
