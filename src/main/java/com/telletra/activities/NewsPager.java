/*
 * Shows one WONewsPage per item of the tab whose index comes in the intent, opening at the
 * intent's position. Both extras default to 0. The adapter builds pages on demand from that tab's
 * item list in WrestlingOnline.mTabs.
 */
package com.telletra.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.telletra.R;
import com.telletra.WrestlingOnline;
import com.telletra.fragments.WONewsPage;
import com.telletra.objects.WONewsItem;

import java.util.List;

/**
 * Pages through the items of one tab, opening at the given position.
 */
public class NewsPager extends FragmentActivity {
	private List<WONewsItem> items;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newspager);
		
		// The list reference is captured once. If the tab later gets a new list object, this pager
		// keeps paging the old one.
		items = WrestlingOnline.mTabs.get(getIntent().getIntExtra(WONewsPage.KEY_INDEX, 0)).items;
		
		ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()){
			@Override
			public Fragment getItem(int pos){
				return WONewsPage.newInstance(items.get(pos));
			}
			
			@Override
			public int getCount(){
				return items.size();
			}
		});
		// A position beyond the list is clamped by ViewPager, not rejected.
		pager.setCurrentItem(getIntent().getIntExtra(WONewsPage.KEY_POSITION, 0));
	}
}
