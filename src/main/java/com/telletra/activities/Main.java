/*
 * Builds one clickable label per entry of WrestlingOnline.mTabs and shows the chosen tab's news
 * list in the frame, replacing the fragment on every switch. The current tab index lives in the
 * static WrestlingOnline.mCurrentTab, so a recreated screen reopens the last tab. showTab makes a
 * fresh WONewsList and stores it as the tab's fragment, which is how the right-hand button reaches
 * it. It then hides the button until showRight is called with true for that tab.
 */
package com.telletra.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.R;
import com.telletra.WrestlingOnline;
import com.telletra.data.MainItem;
import com.telletra.fragments.WONewsList;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row, the right-hand "Mark as Read" button and the current tab's news list.
 */
public class Main extends FragmentActivity {
	private List<TextView> mLabels = new ArrayList<TextView>();
	private Button mRight;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Stored statically; onDestroy clears it only while it still points at this instance, so a
		// newer Main that already replaced it is not wiped.
		WrestlingOnline.mMain = this;
		
		LinearLayout tabs = (LinearLayout)findViewById(R.id.tabs);
		for (int i=0; i < WrestlingOnline.mTabs.size(); i++){
			// Copied into a final local because the anonymous listener can capture only
			// effectively final values, and i keeps changing.
			final int index = i;
			TextView label = new TextView(this);
			label.setPadding(16, 16, 16, 16);
			label.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					showTab(index);
				}
			});
			tabs.addView(label);
			mLabels.add(label);
		}
		
		mRight = (Button)findViewById(R.id.right);
		mRight.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				WrestlingOnline.mTabs.get(WrestlingOnline.mCurrentTab).fragment.onRightMenu();
			}
		});
		
		// -1 means no tab has been chosen yet, and the tests reset it to that, so a fresh start
		// opens TAB_MAIN; otherwise the last tab is shown again.
		showTab((WrestlingOnline.mCurrentTab == -1) ? WrestlingOnline.TAB_MAIN : WrestlingOnline.mCurrentTab);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (WrestlingOnline.mMain == this){
			WrestlingOnline.mMain = null;
		}
	}
	
	public void showTab(int index){
		WrestlingOnline.mCurrentTab = index;
		WONewsList list = new WONewsList();
		list.mIndex = index;
		// Recorded on the tab so the right-hand button calls onRightMenu on this new list rather
		// than on the replaced one.
		WrestlingOnline.mTabs.get(index).fragment = list;
		// Hides the button for the new tab; it reappears only when showRight is later called with
		// true for this index.
		showRight(index, false);
		getSupportFragmentManager().beginTransaction().replace(R.id.frame, list).commit();
	}
	
	/**
	 * Shows the right-hand button while index is the current tab and b is true, and refreshes the
	 * tab labels with their unread counts.
	 */
	public void showRight(int index, boolean b){
		// A call for a tab that is no longer current leaves the button alone but still refreshes
		// every label.
		if (index == WrestlingOnline.mCurrentTab){
			mRight.setVisibility((b) ? View.VISIBLE : View.GONE);
		}
		for (int i=0; i < mLabels.size(); i++){
			MainItem tab = WrestlingOnline.mTabs.get(i);
			String label = tab.title;
			// Unread is item count minus reads. For example, 3 items with 1 read gives "MAIN (2)",
			// while 0 unread or a null item list leaves the bare title.
			if ((tab.items != null) && (tab.items.size() - tab.reads > 0)){
				label += " (" + (tab.items.size() - tab.reads) + ")";
			}
			mLabels.get(i).setText(label);
		}
	}
}
