/*
 * Shows a fixed click-to-play image and keeps the VideoPlayData it was built with, so getVideoURL
 * can hand back that data's video_src.
 */
package com.telletra.utils;

import android.content.Context;
import android.widget.ImageView;

import com.telletra.R;
import com.telletra.data.VideoPlayData;

/**
 * VideoPlayView class
 *
 */
public class VideoPlayView extends ImageView {	
	private VideoPlayData vdata;	
	
	public VideoPlayView(Context context, VideoPlayData data) {
		super(context);
		vdata = data;
		setImageResource(R.drawable.clicktoplay);
	}
	
	public String getVideoURL() {
		return vdata.video_src;
	}
}
