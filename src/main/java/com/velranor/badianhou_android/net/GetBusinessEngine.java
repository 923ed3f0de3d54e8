/*
 * Posts a "count" parameter to the server's business action through BaseEngine's asynchronous
 * POST, then hands the response string to the subclass's onEngineComplete half a second after
 * BaseEngine calls onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;

import java.util.HashMap;
import java.util.Map;

public abstract class GetBusinessEngine extends BaseEngine {
	private final String ACTION = "web/base/getBusiness";
	
	protected GetBusinessEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		// The no-argument Handler binds to the Looper of the thread calling onHandleComplete, so
		// the callback runs on that thread after 500 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	
	 public void execute(String count){
	    	Map<String, String> params = new HashMap<String, String>();
	    	params.put("count",count);
	    	String url = AppConfig.SERVER_URL + ACTION;
	        doAsynPostRequest(url, params);
	    	
	     }
	   
   public abstract void onEngineComplete(String result);
}
