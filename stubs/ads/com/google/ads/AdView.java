/*
 * loadAd ignores its request and shows nothing in this stub, whereas the real banner view requests
 * and displays an ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner view, which can't be had here. It is inflated from the
 * layouts and shows no ad.
 */
public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public void loadAd(AdRequest request){
	}
	
	public void stopLoading(){
	}
}
