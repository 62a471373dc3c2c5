/*
 * Shows the splash layout, then opens Main after about two seconds with a fade and closes itself.
 */
package com.telletra.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telletra.R;

public class Splash extends Activity {
	private Handler handler = new Handler(){
		  @Override
		  public void handleMessage(Message msg){
			  // The delay starts when the message sent in onCreate is handled; the Handler created
			  // here runs startMain on that same main thread.
			  new Handler().postDelayed(startMain, 2000L);
		  }
	};
	
	private Runnable startMain = new Runnable(){
	     public void run(){
  	/*---intent to start a new activity with fade in and fade out animation---*/
	    	 Intent intent = new Intent (Splash.this, Main.class);
	              startActivity(intent);
	              // finish() keeps Back from returning to the splash.
	              finish();
	           overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	     }
	};		
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		setContentView(R.layout.splash);

		handler.sendEmptyMessage(0);
	}
}
