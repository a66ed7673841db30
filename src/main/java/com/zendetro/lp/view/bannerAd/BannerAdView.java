/*
 * Shows a carousel of images with a row of dots over its bottom edge. setAdList copies the entries
 * and installs a fresh adapter whose pages are center-cropped ImageViews loaded by Picasso from
 * each entry's url. It also rebuilds one selector dot per entry, and a page-change listener then
 * marks only the dot at the selected index. Auto-flip is flipRunnable reposting itself on a
 * Handler. The flipping flag survives detach, which only removes the pending post, so reattaching
 * resumes with a full interval.
 */
package com.zendetro.lp.view.bannerAd;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendetro.lp.R;
import com.zendetro.lp.view.InsideViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一页一张图片，图片按url加载，底部一排点点跟随当前页，可自动轮播，点击回调页码。
 * 调用setAdList后自动开始轮播，除非之前调用了setAutoStart(false)。
 */
public class BannerAdView extends FrameLayout {
	// 自动轮播间隔
	private static final int FLIP_INTERVAL = 4000;

	private InsideViewPager viewPager;
	private LinearLayout dotLayout;
	/**
	 * Replaced on every setAdList and never mutated; the adapter and flipRunnable read it live.
	 */
	private List<BandEnetiy> adList = new ArrayList<BandEnetiy>();
	private List<ImageView> dotList = new ArrayList<ImageView>();
	private OnItemClickListener onItemClickListener;
	private boolean autoStart = true;
	/**
	 * Set by startFlipping and cleared only by stopFlipping, so onAttachedToWindow knows whether
	 * to repost.
	 */
	private boolean flipping;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, which is the UI thread
	 * for an inflated view, so flipRunnable may touch the ViewPager.
	 */
	private Handler handler = new Handler();

	/**
	 * 点击轮播图的回调，position是图片在列表中的下标
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new InsideViewPager(context);
		// Added before the dot row, so the FrameLayout draws the dots over the pictures.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// 同步指示点
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotList.size(); i++) {
					dotList.get(i).setSelected(i == position);
				}
			}
		});
	}

	/**
	 * Shows one page per entry, from the first page, and rebuilds the dots. The list is copied, so
	 * later changes to the caller's list show only after the next call.
	 */
	public void setAdList(List<BandEnetiy> list) {
		adList = new ArrayList<BandEnetiy>(list);
		viewPager.setAdapter(new BannerAdapter());
		dotList.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < adList.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(7, 7, 7, 7);
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.banner_dot_selector);
			// A new adapter starts at page 0 and the listener does not fire for that page, so the
			// first dot is selected here.
			dot.setSelected(i == 0);
			dotLayout.addView(dot);
			dotList.add(dot);
		}
		if (autoStart) {
			startFlipping();
		}
	}

	/**
	 * 设置后再调用setAdList时是否自动轮播
	 */
	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	/**
	 * 开始轮播：每隔FLIP_INTERVAL翻到下一页，最后一页之后回到第一页
	 */
	public void startFlipping() {
		flipping = true;
		// Removing first keeps repeated calls from running two chains that would flip twice per
		// interval.
		handler.removeCallbacks(flipRunnable);
		handler.postDelayed(flipRunnable, FLIP_INTERVAL);
	}

	/**
	 * 停止轮播
	 */
	public void stopFlipping() {
		flipping = false;
		handler.removeCallbacks(flipRunnable);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 页面自己监听翻页时用它自己的点点，这里的点点不再显示
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This sets the pager's single legacy listener alongside the one added in init, so the
		// hidden dots still follow the page.
		viewPager.setOnPageChangeListener(listener);
		dotLayout.setVisibility(GONE);
	}

	private Runnable flipRunnable = new Runnable() {
		@Override
		public void run() {
			int count = adList.size();
			// With zero or one entry nothing moves, but the runnable still reposts, so the chain
			// lasts until stopFlipping or detach.
			if (count > 1) {
				// With 3 entries on page 2, (2 + 1) % 3 = 0, so it smooth-scrolls back to the
				// first page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, FLIP_INTERVAL);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (flipping) {
			// Removing first avoids a second chain if a post is still pending.
			handler.removeCallbacks(flipRunnable);
			handler.postDelayed(flipRunnable, FLIP_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口时暂停，回到窗口时按原状态继续
		handler.removeCallbacks(flipRunnable);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page view is built anew and removed again in destroyItem; nothing is recycled.
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(getContext()).load(adList.get(position).getUrl())
					.placeholder(R.drawable.loding_c).error(R.drawable.zwtp).into(img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// position is fixed when the page is created, so it is the entry's index
						// in adList at that time.
						onItemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
