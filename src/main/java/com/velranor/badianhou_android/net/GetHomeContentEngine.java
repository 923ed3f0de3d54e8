/*
 * Posts a "count" value to the advertisement action to load home content and forwards the unparsed
 * reply to the subclass's onEngineComplete after a 500 ms Handler delay.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetHomeContentEngine extends BaseEngine {
	private final String ACTION = "web/operation/getAdvertisement";
	
	protected GetHomeContentEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	
	 /**
	  * count travels as a String, so callers convert a number before calling, for example 5
	  * becomes "5".
	  */
	 public void execute(String count){
	    	Map<String, String> params = new HashMap<String, String>();
	    	params.put("count",count);
	    	String url = AppConfig.SERVER_URL + ACTION;
	        doAsynPostRequest(url, params);
	    	
	     }
	   
   public abstract void onEngineComplete(String result);
}
