/*
 * Static helpers for the app: two ways to fetch a URL into bytes (getUrl with the Apache HTTP
 * client, and getDownload with HttpURLConnection and retries), plus byte streaming, dp-to-pixel
 * conversion, bitmap scaling and SHA-1 hex hashing. The methods share no state beyond the
 * constants. Most report failures by logging and returning null rather than throwing.
 */
package com.telletra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Utils class
 *
 */
public class Utils {
	private final static String TAG = "Utils";	
	private static final boolean logOn = true;
	
	//loadData
    private static final int HTTP_TIMEOUT = 10 * 1000;     // msec
    /**
     * Total number of attempts getDownload makes, counting the first one.
     */
    private static final int LOAD_RETRIES = 3;
    
	// log
	public static void log(String tag, String msg) {		
		// Prefixing an empty string lets a null message print as null.
		Log.d(tag, "" + msg);		
	}
	
	// sleeper
	public static void sleeper(int millis) {
		try {
			// An interrupt ends the sleep early and is swallowed, so callers cannot tell that it
			// happened.
			Thread.sleep(millis);			
		}catch(InterruptedException ex) {
		}
	}
	
	// streamBytes
	public static byte[] streamBytes(InputStream is) throws Exception {
		byte[] ret = null;

		byte[] buf = null;
		ByteArrayOutputStream out = null;

		try{
			out = new ByteArrayOutputStream();
			buf = new byte[16384];
			int read = 0;
			while ((read = is.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, read);
			}	    									
			ret = out.toByteArray();		
		}catch(IOException ex) {
			Log.i(TAG, "streamBytes IOException: " + ex.toString());		
		}catch (Exception e){
			Log.i(TAG, "streamBytes Exception: " + e.toString());		    
		}finally{
			if(out != null){
				try{
					out.close();
				}catch(Exception e){				    
				}
				out = null;
			}
			buf = null;
		}

		return ret;
	}	
	
	// getUrl
	public static byte[] getUrl(String url) {
		// Returns the body bytes whatever the HTTP status, so an error page comes back as data;
		// any exception gives null.
		byte[] res = null;
		
		HttpClient httpclient = new DefaultHttpClient();
		Log.i(TAG, "getUrl: " + url);
		InputStream is = null;
		
		try {
			HttpGet httget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httget);		
			is = response.getEntity().getContent();
			
			res = streamBytes(is);			
			is.close();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		// Each call builds its own client and shuts down its connection manager here, so nothing
		// is reused between calls.
		httpclient.getConnectionManager().shutdown();
		
		return res;                        
	}
	
    // getPixels
    public static int getPixels(Context context, int dipValue) {
        Resources r = context.getResources();
        // For example, 48 dp on a screen with density 2.0 gives 96 px; the cast drops any
        // fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                dipValue, r.getDisplayMetrics());
        return px;
    }
  
    // setBitmapImage
    public static void setBitmapImage(Context context, ImageView ivImage, Bitmap bmp) {
        // A null bitmap leaves the view as it was.
        if(bmp != null){   
        	int reqWidth = getPixels(context, 48);
        	int reqHeight = getPixels(context, 48);

        	// Scales to a 48 dp square without keeping the aspect ratio.
        	Bitmap img = Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
            ivImage.setImageBitmap(img);
        }
    }
	
	// getDownload
    public static byte[] getDownload(String urlString) {
    	// Makes up to three attempts; a complete read breaks out of the loop, and each failure
    	// falls through to retries--. Both the connect and the read time out after 10 seconds on
    	// each attempt.
    	byte[] res = null;

    	int retries = LOAD_RETRIES;        
    	InputStream input = null;
    	
    	Log.i(TAG, "download: Loading from url: " + urlString);
    	
    	while((retries > 0)){       	  
    		try { 
    			URL url = new URL(urlString);           
    			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    			conn.setRequestMethod("GET");			 
    			conn.setRequestProperty("Connection", "Keep-Alive");
    			conn.setConnectTimeout(HTTP_TIMEOUT);			 
    			conn.setReadTimeout(HTTP_TIMEOUT);

    			input = conn.getInputStream();

    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			byte[] buffer = new byte[8192];
    			int len;
    			// Stops on -1 at the end of the stream, and also on a read that returns 0 bytes.
    			do{
    				len = input.read(buffer, 0, buffer.length);
    				if(len > 0){
    					baos.write(buffer, 0, len);
    				}
    			}while(len > 0);                                                      

    			res = baos.toByteArray();

    			baos.close();

    			break;
    		} catch (IOException e) {
				String msg = "Unable to load data from server";
    			Log.e(TAG, msg + " : " + e.toString());
			}catch(Exception e) {							
    			String msg = "An error occurred!";
    			Log.e(TAG, msg + " : " + e.toString());
    		}finally{
    			// Closing in finally runs on success and on failure alike, before the next
    			// attempt.
    			if(input != null){
    				try {
    					input.close();
    				} catch (IOException e) {
    				}                                                                                         
    				input = null;
    			}               
    		}
    		retries--;	                    
    	}

    	return res;
    }

    // getResizedBitmap
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
    	// Takes height before width. For a 200 by 100 bitmap with newWidth 100 and newHeight 50,
    	// both scale factors are 0.5.
    	int width = bm.getWidth();
    	int height = bm.getHeight();
    	float scaleWidth = ((float) newWidth) / width;
    	float scaleHeight = ((float) newHeight) / height;

    	// CREATE A MATRIX FOR THE MANIPULATION
    	Matrix matrix = new Matrix();
    	// RESIZE THE BIT MAP
    	matrix.postScale(scaleWidth, scaleHeight);

    	// "RECREATE" THE NEW BITMAP
    	Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
    			matrix, false);
    	return resizedBitmap;
    }	
    	
    // getSHA1
    public static String getSHA1(String convertme) {
    	try {
    		MessageDigest md = MessageDigest.getInstance("SHA1");
    		// getBytes uses the platform default charset, so for non-ASCII text the hash depends
    		// on that charset.
    		md.update(convertme.getBytes());
    		byte[] messageDigest = md.digest();
    		StringBuffer hexString = new StringBuffer();
    		for (int i = 0; i < messageDigest.length; i++) {
    			// Masking with 0xFF turns a negative byte into 0 to 255, and padding keeps two
    			// digits, so 0x0A becomes 0a and a 20-byte digest gives 40 characters.
    			String h = Integer.toHexString(0xFF & messageDigest[i]);
    			while (h.length() < 2)
    				h = "0" + h;
    			hexString.append(h);
    		}
    		return hexString.toString();                                                                    
    	} catch (NoSuchAlgorithmException nsae) {
    		nsae.printStackTrace();
    	}
    	// Reached only when SHA1 is unavailable; callers then get null.
    	return null;       

    }	    	
}
