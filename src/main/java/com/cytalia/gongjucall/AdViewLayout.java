package com.cytalia.gongjucall;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The banner each screen adds to its adView. It holds the ads library's banner view and hands the
 * screen's pause, resume and destroy on to it.
 */
public class AdViewLayout extends LinearLayout {
	private final AdView adView;

	public AdViewLayout(Context context) {
		super(context);
		adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
		addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void mPause() {
		adView.pause();
	}

	public void mResume() {
		adView.resume();
	}

	public void mDestroy() {
		adView.destroy();
	}
}
