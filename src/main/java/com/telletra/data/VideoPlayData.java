/*
 * Holds one embedded video's thumbnail source, video source and size, all as strings.
 */
package com.telletra.data;

public class VideoPlayData {
	public String video_img_src;
	public String video_src;
	public String video_width;
	public String video_height;
}
