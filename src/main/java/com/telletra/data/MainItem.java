/*
 * Holds one news tab: its id, title and feed URL, plus runtime state (fragment, loaded items,
 * loading flag, loader, read count) that the constructor starts as null, false or zero.
 */
package com.telletra.data;

import com.telletra.fragments.WONewsList;
import com.telletra.models.NewsLoader;
import com.telletra.objects.WONewsItem;

import java.util.List;

public class MainItem {
	public int id;
	public String title;
	public String url;
	public WONewsList fragment;
	public List<WONewsItem> items;
	public boolean loading;
	public NewsLoader loader;
	public int reads;
	
	public MainItem(int xid, String xtitle, String xurl){
		id = xid;
		title = xtitle;
		url = xurl;
		fragment = null;
		items = null;
		loading = false;
		loader = null;
		reads = 0;
	}
}
