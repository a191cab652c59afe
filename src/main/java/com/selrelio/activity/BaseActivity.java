/*
 * Lazily opens one xUtils database per activity instance, and forwards resume and pause events to
 * every handler in a list shared by all instances.
 */
package com.selrelio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity{
	 /**
	  * Static, so each registered handler hears the resume and pause of whichever subclass
	  * instance runs; this class never adds or removes handlers itself.
	  */
	 public static ArrayList<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();
	protected DbUtils mDbUtils;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	    }
	 
	 protected DbUtils getInstnaceDb(){
		 if(mDbUtils == null){
			 mDbUtils = DbUtils.create(this);
		 }
		 
		 return mDbUtils;
	 }

		public interface BackPressHandler {
		  public void activityOnPause();
		  public void activityOnResume();
		}
		
		@Override
		protected void onResume() {
			super.onResume();

			if (mListeners.size() > 0) {
				for (BackPressHandler handler : mListeners) {
					handler.activityOnResume();
				}
			}
		}
		

		@Override
		protected void onPause() {
			super.onPause();

			if (mListeners.size() > 0) {
				for (BackPressHandler handler : mListeners) {
					handler.activityOnPause();
				}
			}
		}
}
