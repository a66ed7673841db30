package com.zendetro.lp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zendetro.lp.bean.common.Pic;
import com.zendetro.lp.view.bannerAd.BandEnetiy;
import com.zendetro.lp.view.bannerAd.BannerAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略图片轮播，与BannerAdView相同，只是图片来自Pic列表。
 */
public class BannerCpView extends BannerAdView {

	public BannerCpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One page per Pic, loaded from its url as given.
	 */
	public void setCpList(List<Pic> list) {
		List<BandEnetiy> adList = new ArrayList<BandEnetiy>();
		for (Pic pic : list) {
			BandEnetiy bandEnetiy = new BandEnetiy();
			bandEnetiy.setUrl(pic.getUrl());
			adList.add(bandEnetiy);
		}
		setAdList(adList);
	}
}
