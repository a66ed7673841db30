/*
 * List adapter for filter menu entries. Each row draws its title, icon and underline as marked or
 * unmarked from the item's own picked flag. Tapping a row stores the item's type and a full URL,
 * built from Constants.INFORMATION_MAIN plus the item's URL. It then clears every other picked
 * flag, marks the tapped item and redraws. Callers read getUrl, getType and getPicked afterwards
 * to learn the current choice.
 */
package com.zendetro.lp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendetro.lp.R;
import com.zendetro.lp.bean.DiscoverFilterMenu;
import com.zendetro.lp.util.Constants;

import java.util.List;

public class DiscoverFilterAdapter extends BaseAdapter {
    /**
     * Lets the anonymous click listener reach the adapter to call notifyDataSetChanged.
     */
    private DiscoverFilterAdapter self;
    private Activity mContext;
    private List<DiscoverFilterMenu> mList;
    /**
     * Stays null until a row is first tapped, and the same holds for type.
     */
    private String url;
	private String type;

    public DiscoverFilterAdapter(Activity context, List<? extends DiscoverFilterMenu> list) {
        mContext = context;
        // The caller's list is held directly, and its items' picked flags are the shared selection
        // state.
        mList = (List<DiscoverFilterMenu>) list;
        self = this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DiscoverFilterMenu getItem(int i) {
        // A null list yields null, but an index outside the list still throws.
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * -1 means no pick has been seen yet. The value is updated both when a picked row is drawn and
     * when a row is tapped.
     */
    private int mPosition = -1;

    public void setPicked(int pos) {
        mPosition = pos;
    }

    public int getPicked() {
        return mPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup paren) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from XML are dropped;
            // SuppressLint silences the warning about this.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.discover_filter_item, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.discover_filter_title);
            holder.line = convertView
                    .findViewById(R.id.discover_filter_line);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.discover_filter_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DiscoverFilterMenu item = mList.get(position);

        holder.title.setText(item.getTitle());

        // Drawing a picked row also records its position. Before any tap, getPicked therefore only
        // reflects rows that have already been drawn.
        if (item.getPicked()) {
            setPicked(position);
            holder.icon.setBackgroundResource(R.drawable.item_marked);
            holder.title.setTextColor(mContext.getResources().getColor(
                    R.color.discover_tab_title_selected));
            holder.line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.discover_tab_title_selected));
        } else {
            holder.icon.setBackgroundResource(R.drawable.item_unmarked);
            // The unpicked title uses a color state list so it can change with view state, while
            // the picked title uses a fixed color.
            holder.title.setTextColor(mContext.getResources().getColorStateList(
                    R.color.discover_tab_title_defalut));
            holder.line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.discover_splite_line));
        }

        // The listener is replaced on every bind so a recycled view acts on its current item and
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	setType(item.getType());
            	
            	String url = Constants.INFORMATION_MAIN + item.getUrl();
                setUrl(url);

                // Clears all flags so exactly one item is picked after a tap. For example, with
                // item 1 picked, tapping row 3 clears 1, sets 3 and makes mPosition 3.
                for (int loop = 0; loop < mList.size(); loop++) {
                    final DiscoverFilterMenu menu = mList.get(loop);
                    if (menu.getPicked()) {
                        menu.setPicked(false);
                    }
                }

                item.setPicked(true);
                setPicked(position);
                
                // Redraws every visible row so the styling follows the new flags.
                self.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        public View line;
        public ImageView icon;
        public TextView title;
    }
}
