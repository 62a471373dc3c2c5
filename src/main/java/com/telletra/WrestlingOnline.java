/*
 * Sets up state shared by the whole app when the process starts: two asset fonts, a writable
 * database opened through DatabaseHelper, one LazyLoader and the six-entry tab list. All of it
 * lives in public static fields, so fragments and activities read the fonts, database, image
 * loader and per-tab MainItem entries directly from here. They index mTabs with the TAB_
 * constants. showRight forwards to the Main activity held in mMain and does nothing while none is
 * set.
 */
package com.telletra;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;

import com.telletra.activities.Main;
import com.telletra.data.MainItem;
import com.telletra.database.DatabaseHelper;
import com.telletra.utils.LazyLoader;

import java.util.ArrayList;
import java.util.List;

public class WrestlingOnline extends Application {
	private final static String TAG 				= "WrestlingOnline";

	public static Typeface fontTitilium;
	public static Typeface fontOpensans;
	
	public static SQLiteDatabase db;
	public static LazyLoader lazy;
	
	public static List<MainItem> mTabs;
	/**
	 * Starts at -1, outside the tab ids 0 to 5.
	 */
	public static int mCurrentTab = -1;
	
	/**
	 * Each TAB_ value equals the position loadTabs gives its entry, so mTabs.get(TAB_TNA) is the
	 * TNA tab.
	 */
	public static final int TAB_MAIN = 0;
	public static final int TAB_WWE = 1;
	public static final int TAB_TNA = 2;
	public static final int TAB_GENERAL = 3;
	public static final int TAB_ARTICLES = 4;
	public static final int TAB_REPORTS = 5;
	
	public static Main mMain = null;
	
	@Override
	public void onCreate(){
		super.onCreate();
		
		Log.d(TAG,"Starting...");
		
		fontTitilium	= Typeface.createFromAsset(getAssets(), "fonts/titillium.ttf");
		fontOpensans	= Typeface.createFromAsset(getAssets(), "fonts/opensans.ttf");
		
		DatabaseHelper dbh = new DatabaseHelper(this);
		db = dbh.getWritableDatabase();
		
		lazy = new LazyLoader();
		
		loadTabs();
	}
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		
		Log.d(TAG,"Terminating...");

		lazy.stop();
		lazy.reset();
	}

	/**
	 * Builds a new list, so any items, loaders or fragments held by earlier entries are dropped.
	 */
	public static void loadTabs(){
		mTabs = new ArrayList<MainItem>();
		mTabs.add(new MainItem(TAB_MAIN,"MAIN","http://news.example/News/androidmain.xml"));
		mTabs.add(new MainItem(TAB_WWE,"WWE","http://news.example/News/androidwwe.xml"));
		mTabs.add(new MainItem(TAB_TNA,"TNA","http://news.example/News/androidtna.xml"));
		mTabs.add(new MainItem(TAB_GENERAL,"GENERAL","http://news.example/News/androidgeneral.xml"));
		mTabs.add(new MainItem(TAB_ARTICLES,"ARTICLES","http://news.example/News/androidarticles.xml"));
		mTabs.add(new MainItem(TAB_REPORTS,"TV REPORTS","http://news.example/News/androidtvreports.xml"));
	}
	
	public static void showRight(int index, boolean b){
		if (mMain != null){
			mMain.showRight(index, b);
		}
	}
}
