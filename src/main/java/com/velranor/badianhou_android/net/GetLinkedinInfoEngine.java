/*
 * Requests profile data from an external OAuth2 endpoint rather than SERVER_URL, sending the
 * access token in the query string and an empty body map, and relays the reply to onEngineComplete
 * after 500 ms.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetLinkedinInfoEngine extends BaseEngine {
	private final String URL = "https://api.linkedin.com/v1/people/~?oauth2_access_token=";
	
	protected GetLinkedinInfoEngine(Context context) {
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

	
	 public void execute(String accessToken){
	    	Map<String, String> params = new HashMap<String, String>();
	    	
	    	// The token is concatenated onto the URL as it is, with no encoding applied in this
	    	// class.
	    	String url = URL +accessToken;
	        doAsynPostRequest(url, params);
	    	
	     }
	   
   public abstract void onEngineComplete(String result);
}
