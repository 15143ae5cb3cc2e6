/*
 * Runs one unit of work on a new background thread and delivers its Integer result on an
 * Activity's UI thread. execute stores the context and bundle, calls onPreExecute on the caller's
 * thread, then starts a thread that runs doInBackground and hands the result to postResult.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class IABAsyncTask 
{
	private Context  context   = null;
	Bundle bundle  	           = null;
	private boolean cancelled  = false;
	
	public IABAsyncTask()
	{
	}
	
	protected abstract Integer doInBackground(Bundle bundle);
	
	protected void onPostExecute(Integer result)
	{
		
	}
	
	protected void onCancelled()
	{
		
	}
	
	protected void onPreExecute()
	{
		
	}
	
	private void postResult(final Integer result)
	{
		// Without a context nothing is posted and no hook runs; a non-null context must be an
		// Activity because of the cast below.
		if (context == null) return;

		((Activity) context).runOnUiThread(
				new Runnable() {
				    public void run() {
				    	try
				    	{
							if(cancelled)
							{
								onCancelled();
							}
							else
							{
								onPostExecute(result);
							}
				    	}
				    	catch(Exception e)
				    	{
				    		e.printStackTrace();
				    	}
				    }
				}
			);
	}
	
	final public void execute(final Bundle bundle, Context context)
	{
		this.context  = context;
		this.bundle   = bundle;
		onPreExecute();
		
		new Thread(
			new Runnable() {
				public void run() {
					int result = doInBackground(bundle);
					postResult(result);
				}
			}
		).start();
	}
}
