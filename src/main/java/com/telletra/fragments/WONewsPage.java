/*
 * Shows one news item as a page: title, author, date and HTML content, with embedded videos added
 * to the container below. newInstance stores the item directly on the fragment, so an instance
 * made any other way shows blank fields. onCreateView renders the content twice. A background
 * thread renders it with ImageHandler, which downloads each image and sizes it against the screen
 * size kept in width and height. The UI thread renders it with CustomTagHandler, which hands the
 * parse to an EmbedTagHandler that reports videos. The item is marked as read whenever the page
 * becomes visible.
 */
package com.telletra.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.telletra.R;
import com.telletra.WrestlingOnline;
import com.telletra.data.VideoPlayData;
import com.telletra.models.NewsLoader;
import com.telletra.objects.WONewsItem;
import com.telletra.objects.WOReadStatus;
import com.telletra.utils.EmbedTagHandler;
import com.telletra.utils.NetworkEventListener;
import com.telletra.utils.Utils;
import com.telletra.utils.VideoPlayView;

import org.xml.sax.XMLReader;

public class WONewsPage extends FragmentBase{
	public static final String TAG 				= "WONewsPage";
	public static final String KEY_INDEX 		= "index";
	public static final String KEY_POSITION = "position";

	private AdView mAd;
	private WONewsItem item;
	private int width = 0;
	private int height = 0;
	private LinearLayout container;
	
	public static WONewsPage newInstance(WONewsItem xitem){
		WONewsPage frag = new WONewsPage();
		frag.item = xitem;
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		mAd.stopLoading();
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		
		// Runs each time the page becomes visible: an existing status row for the hash is updated
		// to 1, otherwise a new row is inserted.
		if ((isVisibleToUser) && (item != null)){
			String hash = item.getHash();
			WOReadStatus rstatus = new WOReadStatus();
			if (rstatus.get(hash)){
				rstatus.type = item.type;
				rstatus.status = 1;
				rstatus.update();
			}else{
				rstatus.type = item.type;
				rstatus.hash = hash;
				rstatus.status = 1;
				rstatus.insert();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance){
		View rootView = inflater.inflate(R.layout.infopager_page, container, false);
		
		// Both values are stored before the image thread starts, because downloadImage reads them
		// on that thread.
		width = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(); 
		height = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

		Log.i(TAG,"width: "+width+" height: "+height);
		
		this.container = (LinearLayout)rootView.findViewById(R.id.container);

		TextView ftitle 			= (TextView)rootView.findViewById(R.id.title);
		TextView fauthor 			= (TextView)rootView.findViewById(R.id.author);
		TextView fdate 				= (TextView)rootView.findViewById(R.id.date);
		TextView fcontent 		= (TextView)rootView.findViewById(R.id.content);
		
		ftitle.setTypeface(WrestlingOnline.fontTitilium,Typeface.BOLD);
		fauthor.setTypeface(WrestlingOnline.fontOpensans);
		fdate.setTypeface(WrestlingOnline.fontOpensans);
		fcontent.setTypeface(WrestlingOnline.fontOpensans);
		
		fcontent.setMovementMethod(LinkMovementMethod.getInstance());
		
		if (item == null){
			ftitle.setText("");
			fauthor.setText("");
			fdate.setText("");
			fcontent.setText("");
		}else{
			ftitle.setText(item.title);
			fauthor.setText(item.author);
			fdate.setText(item.date);
			
			// HTML treats plain newlines as spaces, so they are turned into line breaks first.
			String html = item.content.replace("\n","<br/>");
			// ImageHandler fetches each img source while this call runs, so it runs off the UI
			// thread and the text is set once it returns.
			new Thread(new Runnable(){
				public void run(){
					final Spanned rhtml = Html.fromHtml(html,new ImageHandler(),null);
					fcontent.post(new Runnable(){
						public void run(){
							fcontent.setText(rhtml);
						}
					});
				}
			}).start();
			
			// Runs only for CustomTagHandler's side effects; the returned text is discarded and no
			// image getter is given.
			Html.fromHtml(html,null,new CustomTagHandler());

			reads();
		}
		
		mAd = (AdView)rootView.findViewById(R.id.admob);
		mAd.loadAd(new AdRequest());
		
		return rootView;
	}
	
	private void reads(){
		NewsLoader.calculateReads(item.type);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Html calls handleTag for tags it does not handle itself. Each call replaces the XMLReader's
	 * content handler with a new EmbedTagHandler, so the rest of that parse's SAX events go to it.
	 */
	class CustomTagHandler implements Html.TagHandler{
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader){
			EmbedTagHandler embedTag = new EmbedTagHandler(new NetworkEventListener(){
				public void dataHandled(Object object, int status){
					// a video object was parsed
					if (status == NetworkEventListener.status_completed){
						// The completed object is a VideoPlayData, and each reported video gets
						// its own view appended to the container in the order reported.
						final VideoPlayView pview = new VideoPlayView(getActivity(), (VideoPlayData)object);
						container.addView(pview);
						pview.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								try{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									String url = pview.getVideoURL();
									if (url == null) throw new Exception(); // Just an exception to use the catch phase!
									
									Uri data = Uri.parse(url);
									// Opens the URL in whichever app handles the video/3gpp type;
									// a null URL goes straight to the catch block.
									intent.setDataAndType(data, "video/3gpp");
									startActivity(intent);
								}catch (Exception e){
									String message = e.getMessage();
									// The failure goes back to this listener as status_error, which
									// it ignores.
									dataHandled(message,NetworkEventListener.status_error);
								}
							}
						});
					}
				}
			});
			xmlReader.setContentHandler(embedTag);
		}
	}

	public class ImageHandler implements Html.ImageGetter{
		@Override
		public Drawable getDrawable(String source){
			return downloadImage(source);
    }

		/**
		 * Downloads, decodes and sets the bounds of one image; the result is null when the
		 * download or decoding gives nothing, or when any step throws.
		 */
		public Drawable downloadImage(String url){
			Drawable rval = null;
			
			try{
				byte[] data = Utils.getUrl(url);
				if (data == null) return null; // Can't download image!
				
				Bitmap bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bmap == null) return null; // Can't create bitmap!
				
				int left = 0;
				// Sizes against the shorter screen side, e.g. 720 on a 720 by 1280 screen.
				int xsize = Math.min(width, height);
				if (bmap.getWidth() > xsize){
					float percent = 0.75f;
					// Images wider than that are resized to 75% of it in both directions, so a
					// 1000 by 600 bitmap on that screen is requested at 540 by 540.
					int xwidth = (int)(xsize * percent);
					int xheight = (int)(xsize * percent);
					bmap = Utils.getResizedBitmap(bmap, xwidth, xheight);
				}else{
					// Narrower images are shifted right by the spare width, so a 400-wide bitmap
					// gets left 320.
					left = (xsize - bmap.getWidth());
				}
				
				BitmapDrawable dbmap = new BitmapDrawable(bmap);
				// The drawn width is capped at the screen width by taking the smaller of width and
				// the intrinsic width.
				dbmap.setBounds(left, 0, left + Math.min(width, dbmap.getIntrinsicWidth()), dbmap.getIntrinsicHeight());
				
				dbmap.setGravity(Gravity.CENTER);
				
				rval = dbmap;
			}catch (Exception e){
			}
			
			return rval;
		}
	}
}
