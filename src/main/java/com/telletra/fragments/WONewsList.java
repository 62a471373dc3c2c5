/*
 * Shows one tab's news list and drives its loading. The list holds no data of its own: the adapter
 * reads the items of WrestlingOnline.mTabs at mIndex. The NewsLoader that fills a tab is stored on
 * that same shared entry, so a loader started by one fragment instance can be adopted by another
 * in onResume. A load starts from onResume, pull-to-refresh or the Reload menu item. The
 * NewsLoaderCallback methods then update progress, redraw the list and clear the stored loader.
 * mIndex must be set before the view resumes.
 */
package com.telletra.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telletra.R;
import com.telletra.WrestlingOnline;
import com.telletra.activities.NewsPager;
import com.telletra.models.NewsLoader;
import com.telletra.models.NewsLoaderCallback;
import com.telletra.objects.WONewsItem;
import com.telletra.objects.WOReadStatus;
import com.telletra.utils.LazyLoader;

import java.util.List;

public class WONewsList extends FragmentBase implements AdapterView.OnItemClickListener, LazyLoader.LazyListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, NewsLoaderCallback{
	public static final String TAG = "MainList";

	private AdView mAd;
	private ListView mListItems;
	private ProgressBar mProgressBar;
	private SwipeRefreshLayout mLayoutSwipe;
	private MainListAdapter mAdapter;
	
	private final static int MENU_ITEM_RELOAD 	= 1110;
	private static final int RESULT_NEWSLIST 		= 0x235;
	
	/**
	 * True from newsStarted until a finishing callback; while true, load does nothing and
	 * pull-to-refresh stays off.
	 */
	private boolean mLoading = false;
	
	/**
	 * Position of this list's tab in WrestlingOnline.mTabs.
	 */
	public int mIndex;
	
	/**
	 * Bound to the looper of the thread that creates the fragment; lazyLoaded and onRefresh post
	 * their work through it.
	 */
	private Handler mHandler = new Handler();			
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
		View rootView = inflater.inflate(R.layout.listpage, container, false);

		mLayoutSwipe = (SwipeRefreshLayout)rootView.findViewById(R.id.listLayout);
		mLayoutSwipe.setColorScheme(R.color.color_line1,R.color.color_line2,R.color.color_line3,R.color.color_line4);
		mLayoutSwipe.setEnabled(false);
		mLayoutSwipe.setOnRefreshListener(this);
		
		mProgressBar = (ProgressBar)rootView.findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.GONE);
		
		mListItems = (ListView)rootView.findViewById(R.id.list);
		mListItems.setCacheColorHint(0);
		mListItems.setSelector(R.drawable.blank);
		mListItems.setDividerHeight(0);
		mListItems.setOnItemClickListener(this);
		mListItems.setOnScrollListener(this);
		
		mAdapter = new MainListAdapter(getActivity());
		mListItems.setAdapter(mAdapter);
		
		mAd = (AdView)rootView.findViewById(R.id.admob);
		mAd.loadAd(new AdRequest());
		
		return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		WrestlingOnline.mMain.showRight(mIndex, (mAdapter.getCount() > 0));
		
		if (mAdapter.getCount() == 0){
			// A loader still running for this tab is adopted instead of starting a second fetch:
			// its callback is pointed at this fragment and the loading state is shown.
			if ((WrestlingOnline.mTabs.get(mIndex).loading) &&
					(WrestlingOnline.mTabs.get(mIndex).loader != null)){
				WrestlingOnline.mTabs.get(mIndex).loader.mCallback = this;
				newsStarted();
			}else{
				load();
			}
		}else{
			// Items already exist, so the list is only redrawn, which makes getView read each
			// item's stored read status again.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy(){
		unload();
		super.onDestroy();
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInfl){
		menu.clear();
		menu.add(0, MENU_ITEM_RELOAD, 0, "Reload");
		super.onCreateOptionsMenu(menu,menuInfl);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		case MENU_ITEM_RELOAD:
			load();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onItemClick(AdapterView<?> parentView, View view, int pos, long id){
			// The row is checked for an item, but the pager receives only the tab index and list
			// position, under the same key strings as WONewsPage.KEY_INDEX and KEY_POSITION.
			WONewsItem row = (WONewsItem)parentView.getItemAtPosition(pos);
			if (row != null){
	        	Intent i = new Intent(getActivity(), NewsPager.class);
	        	i.putExtra("index", mIndex);
	        	i.putExtra("position", pos);
	        	startActivity(i);
	        	getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	        	
			}
	}
	
	public void unload(){
		// Cancels with true, then clears the shared field so later calls see no loader.
		if (WrestlingOnline.mTabs.get(mIndex).loader != null){
			WrestlingOnline.mTabs.get(mIndex).loader.cancel(true);
			WrestlingOnline.mTabs.get(mIndex).loader = null;
		}
	}
	
	public void load(){
		// While a load runs this is ignored; otherwise any previous loader is cancelled before the
		// new one is stored on the tab and executed.
		if (!mLoading){
			unload();
			
			WrestlingOnline.mTabs.get(mIndex).loader = new NewsLoader(getActivity(), this, mIndex);
			WrestlingOnline.mTabs.get(mIndex).loader.execute();
		}
	}
			
	public void updateList(){
		mAdapter.notifyDataSetChanged();				
	}
	
	/**
	 * Adapter over the shared tab's item list; it keeps no copy, so each call sees whatever list
	 * the tab entry holds at that moment.
	 */
	public class MainListAdapter extends BaseAdapter{
		Context mContext;
		
		public MainListAdapter(Context c){
			mContext 				= c;
		}
		
		public int getCount(){
			int retval = 0;
			List<WONewsItem> items = WrestlingOnline.mTabs.get(mIndex).items;
			if (items != null) retval = items.size();
			return retval;
		}

		public Object getItem(int pos){
			// Empty and out-of-range positions give null, e.g. with 5 items pos 5 gives null; the
			// list is checked again because it is reread from the shared entry.
			if (getCount() == 0) return null;
			if ((pos < 0) || (pos >= getCount())) return null;
			
			List<WONewsItem> items = WrestlingOnline.mTabs.get(mIndex).items;
			if ((items == null) || (pos >= items.size())) return null;
			return items.get(pos);
		}

		public long getItemId(int pos){
			Object row = getItem(pos);
			// The id is the position itself, or -1 when there is no item there.
			if (row == null) return -1;
			return pos;
		}
	
		public View getView(int pos, View convertView, ViewGroup parent){
			View row = convertView;
			
			if (row == null){
				row = getActivity().getLayoutInflater().inflate(R.layout.listpage_row, null);
			}
			
			TextView ftitle = (TextView)row.findViewById(R.id.title);
			TextView fdesc = (TextView)row.findViewById(R.id.desc);
			ImageView fimage = (ImageView)row.findViewById(R.id.image);
			
			ftitle.setTypeface(WrestlingOnline.fontTitilium, Typeface.BOLD);
			fdesc.setTypeface(WrestlingOnline.fontOpensans);
			
			WONewsItem news = (WONewsItem)getItem(pos);
			if (news != null){
				WOReadStatus rstatus = new WOReadStatus();
				// Looks up the item's stored read status by hash; status 1 makes the title gray,
				// any other value leaves it black.
				rstatus.get(news.getHash());
				
				ftitle.setText(news.title);
				ftitle.setTextColor((rstatus.status == 1) ? Color.GRAY : Color.BLACK);
				
				fdesc.setText( Html.fromHtml(news.content).toString().trim());
				
				Bitmap bmp = WrestlingOnline.lazy.getItem(news.thumb);
				if (bmp != null){
					fimage.setImageBitmap(bmp);
					fimage.setVisibility(View.VISIBLE);
				}else{
					fimage.setImageResource(R.drawable.blank);
					WrestlingOnline.lazy.enqueue(WONewsList.this, news.thumb);
					fimage.setVisibility(View.GONE);
				}
			}

			return row;
		}
	}

	public void onRightMenu(){
		super.onRightMenu();
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Mark as Read");
		dialog.setMessage("Mark all news as read?");
		dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int id){
			dialog.cancel();
			markReads();
		}});
		dialog.setNegativeButton("No", new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int id){
			dialog.cancel();
		}});
		dialog.show();
	}
	
	/**
	 * Marks every item of the tab as read: it updates an existing status row or inserts one keyed
	 * by the item's hash. It then stores the count, passes true to Main and redraws. With 12
	 * items, reads becomes 12 even if some were already read.
	 */
	public void markReads(){
		List<WONewsItem> items = WrestlingOnline.mTabs.get(mIndex).items;
		if (items != null){
			int reads = 0;
			for(int ii=0; ii < items.size(); ii++){
				WONewsItem news = items.get(ii);
				String hash = news.getHash();
				WOReadStatus rstatus = new WOReadStatus();
				if (rstatus.get(hash)){
					rstatus.type = news.type;
					rstatus.status = 1;
					rstatus.update();
				}else{
					rstatus.type = news.type;
					rstatus.hash = hash;
					rstatus.status = 1;
					rstatus.insert();
				}
				reads++;
			}
			WrestlingOnline.mTabs.get(mIndex).reads = reads;
			WrestlingOnline.showRight(mIndex, true);
			
			mAdapter.notifyDataSetChanged();
		}
	}
	
	// ********************************************************************
	// LazyListener
	public void lazyLoaded(String path, Bitmap bmp){
		// Posting through mHandler runs updateList on the handler's thread, whatever thread
		// LazyLoader calls from.
		mHandler.post(new Runnable(){
			public void run(){
				updateList();
			}
		});
	}

	@Override
	public void onRefresh(){
		mHandler.post(new Runnable(){
			public void run(){
				load();
			}
		});
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
		// Pull-to-refresh is allowed only while row 0 is the first visible row and no load runs;
		// for example, firstVisibleItem 3 turns it off.
		mLayoutSwipe.setEnabled((firstVisibleItem == 0) && (!mLoading));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		
	}
	
	// ********************************************************************
  // NewsLoaderCallback
	@Override
	public void newsStarted(){
		mLoading = true;
		// When a swipe started the load, its own spinner is already showing, so the separate
		// progress bar stays hidden.
		mProgressBar.setVisibility((mLayoutSwipe.isRefreshing()) ? View.GONE : View.VISIBLE);
		WrestlingOnline.showRight(mIndex, false);
	}

	@Override
	public void newsLoaded(){
		mLoading = false;
		mProgressBar.setVisibility(View.INVISIBLE);
		mLayoutSwipe.setRefreshing(false);
		updateList();
		// Clearing the shared field means a later unload will not cancel a finished loader and
		// onResume will not adopt it.
		WrestlingOnline.mTabs.get(mIndex).loader = null;
		WrestlingOnline.showRight(mIndex, true);
	}

	@Override
	public void newsErrored(String message){
		mLoading = false;
		mProgressBar.setVisibility(View.INVISIBLE);
		mLayoutSwipe.setRefreshing(false);
		// The tab keeps whatever items it held before; only the toast reports the failure.
		WrestlingOnline.mTabs.get(mIndex).loader = null;
		Toast.makeText(getActivity(), "Unable to load data from server!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void newsCancelled(){
		mLoading = false;
		mProgressBar.setVisibility(View.INVISIBLE);
		mLayoutSwipe.setRefreshing(false);
		WrestlingOnline.mTabs.get(mIndex).loader = null;		
	}
}
