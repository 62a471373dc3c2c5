/*
 * Creates the app database wo1.0.db, version 1, from SQL kept in an XML raw resource. When Android
 * first creates the database, onCreate parses R.raw.sql and runs the text of each statement
 * element in document order. onUpgrade runs that same script again on the existing database.
 */
package com.telletra.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telletra.R;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String TAG			= "Database";

	public static final String DATABASE_NAME    		= "wo1.0.db";
	public static final int DATABASE_VERSION   		= 1;

	protected Context context;
	
	public DatabaseHelper( Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db){
        InputStream in = null;
		try{
	        in = context.getResources().openRawResource(R.raw.sql);
	        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, null);
	        NodeList statements = doc.getElementsByTagName("statement");
	        
	        for (int i=0; i < statements.getLength(); i++ ){
	            // Uses the value of the element's first child node, so each statement's SQL must
	            // be that first child.
	            String s = statements.item(i).getChildNodes().item(0).getNodeValue();
	            Log.i(TAG,"SQL: "+s);
	            try{
	            	db.execSQL(s);
	            }catch (Exception ex){
	            	Log.i(TAG,"onCreate execSQL: "+ex.toString());
	            }
	        }
		}catch (Exception ex){
        	Log.i(TAG,"onCreate Error: "+ex.toString());
        }finally{
        	if (in != null){
        		try{
        			in.close();
        		}catch (Exception ex){
        		}
        	}
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Runs the script against the existing tables as they are; any statement that fails
		// against them is logged and skipped.
		onCreate(db);
	}
}
