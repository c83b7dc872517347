/*
 * A small stand-in for the Google AdMob Ads SDK (com.google.ads), written for this project; it is
 * not the library's code. No ad network is reached: every request reports that no ad came.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner that stays empty (it measures 0 by 0). loadAd tells the listener, on the main thread
 * after the current message, that no ad came (ErrorCode.NO_FILL).
 */
public class AdView extends View implements Ad {

	private final AdSize adSize;
	private final String adUnitId;
	private AdListener adListener;
	private boolean destroyed = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	@Override
	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * Posted rather than called at once, so code that runs right after loadAd (such as hiding a
	 * button until the outcome is known) does not undo the callback's effect.
	 */
	@Override
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public String getAdUnitId() {
		return adUnitId;
	}
}
