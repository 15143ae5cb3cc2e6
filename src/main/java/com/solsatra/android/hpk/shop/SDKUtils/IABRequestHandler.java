/*
 * Sends one HTTP request described by a Bundle on a background thread, then hands the same Bundle,
 * rewritten with the outcome, to a ResponseCallback. sendRequest stores the URL, body and header
 * JSON under a1, a2 and a7, and POST under a3. RequestTask runs performRequest, which opens the
 * connection through openConnection, writes the body and fills in a5 status, a6 code, a4 body and
 * a7 response headers. The callback runs on that worker thread.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class IABRequestHandler 
{
	private static IABRequestHandler instance = null;
	/**
	 * These codes are stored under a3; because they are constant final fields, they can serve as
	 * the case labels in openConnection.
	 */
	final int methodGet  = 0;
	final int methodPost = 1;
	final int methodPut  = 2;
	class RequestTask extends IABAsyncTask {

		ResponseCallback callback;
		
		public RequestTask(ResponseCallback _callback)
		{
			callback = _callback;
		}
		
		@Override
		protected Integer doInBackground(Bundle bundle) {
			bundle = performRequest(bundle);
			if(callback!=null)
			{
				callback.onResponse(bundle);
			}
			
			return new Integer(0);
		}
	}
	
	public IABRequestHandler() 
	{
	}
	
	private Bundle performRequest(Bundle request)
	{
		Bundle response = request;
		URL url = null;
		HttpURLConnection connection = null;
		try
		{
			String str_url  = request.getString("a1");
			String str_body = request.getString("a2");
			String str_requestHeaders = request.getString("a7");
			
			int method	    = request.getInt("a3");
			
			if(str_body == null) str_body = "";
			
			if (method == methodPost || method == methodPut || TextUtils.isEmpty(str_body)) 
			{
				url = new URL(str_url);
			}
			else 
			{
				String c = "?";
				if (str_url.contains("?"))
					c = "&";
				url = new URL(str_url + c + str_body);
			}
			
			connection = openConnection(url, method);
			
			// Each key with a non-empty value becomes a request property; malformed JSON only
			// drops the headers, and the request still goes out.
			if(!TextUtils.isEmpty(str_requestHeaders))
			{
				try 
				{
					JSONObject obj = new JSONObject(str_requestHeaders);
					@SuppressWarnings("rawtypes")
					Iterator iter = obj.keys();
					while(iter.hasNext())
					{
						String key   = iter.next().toString();
						String value = obj.getString(key);
						if(!TextUtils.isEmpty(value))
							connection.setRequestProperty(key, value);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Fixed-length streaming needs the exact byte count of the body in the default
			// charset.
			if((method == methodPost || method == methodPut) && !TextUtils.isEmpty(str_body))
			{
				byte[] bodyBytes = str_body.getBytes();
				connection.setFixedLengthStreamingMode(bodyBytes.length);
				OutputStream out = connection.getOutputStream();
				out.write(bodyBytes, 0, bodyBytes.length);
				out.flush();
				out.close();
			}
			
			int respCode = connection.getResponseCode();
			
			// response is the request Bundle itself, so this clearing removes the input keys.
			response.clear();
			//read headers
			
			JSONObject respHeaders = new JSONObject();
			Map<String, List<String>> hdrFields = connection.getHeaderFields();
			if(hdrFields != null)
			{
				for(Map.Entry<String, List<String>> field : hdrFields.entrySet() )
				{
					try
					{
						
						if(field.getKey() == null)
							continue;
						
						// The values of one header are joined by single spaces, so [a, b] becomes
						// "a b"; the status line, which has a null key, is skipped.
						Iterator<String> hdrItr = field.getValue().iterator();
						StringBuffer hdrValue = new StringBuffer();
						hdrValue.append(hdrItr.next());
						while(hdrItr.hasNext())
						{
							hdrValue.append(" ");
							hdrValue.append(hdrItr.next());
						}
						
						respHeaders.put(field.getKey().toString(), hdrValue.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			response.putInt("a6", respCode);
			// a5 stays 2 for any code other than 200 or 201; only those two codes read the body,
			// set a5 to 1 and store the response headers, with body lines joined without
			// separators.
			response.putInt("a5", 2);
			if ((respCode == HttpURLConnection.HTTP_OK) || (respCode == HttpURLConnection.HTTP_CREATED))
			{
				InputStream is = connection.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);
				String line = null;
				String res = "";
				while ((line = reader.readLine()) != null) {
					res += line;
				}
				reader.close();
				
				if (!TextUtils.isEmpty(res))
					str_body = res;
				else
					str_body = "";
				
				response.putInt("a5", 1);
				response.putString("a4", str_body);
				response.putString("a7", respHeaders.toString());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception, including use of a null connection from a failed openConnection,
			// discards partial results and leaves a5 = -1 with the message, possibly null, under
			// a4.
			response.clear();
			response.putInt("a5", -1);
			response.putString("a4", e.getMessage());
		}
		
		return response;
	}
	
	private HttpURLConnection openConnection(URL url, int httpMethod) {
		HttpURLConnection connection = null;
		try {

			if(isHttps(url.toString()))
				connection = (HttpsURLConnection) url.openConnection();
			else
				connection = (HttpURLConnection) url.openConnection();
			
			connection.setConnectTimeout(5000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// setFollowRedirects is static, so this call affects every HttpURLConnection in the
			// process.
			HttpsURLConnection.setFollowRedirects(true);
			connection.setRequestProperty("Connection", "Keep-Alive");

			switch (httpMethod) {
			case methodGet:
				connection.setRequestMethod("GET");
				break;

			case methodPost:
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				break;
				
			case methodPut:
				connection.setDoOutput(true);
				connection.setRequestMethod("PUT");
				break;	
				
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return connection;
	}
	
	private boolean isHttps(String str_url)
	{
		// True whenever "https" appears anywhere in the URL, not only as the scheme.
		int index = str_url.indexOf("https");
		return (index != -1);
	}
	
	static IABRequestHandler getInstance()
	{
		if(instance == null)
			instance = new IABRequestHandler();
		
		return instance;
	}
	
	/**
	 * Always sends a POST and returns at once; the result reaches the callback from the worker
	 * thread.
	 */
	public void sendRequest(String url, String body, String headers, ResponseCallback responseCallback)
	{
		Bundle bundle = new Bundle();
		bundle.putString("a1", url);
		bundle.putString("a2", body);
		bundle.putString("a7", headers);
		bundle.putInt("a3", methodPost);
		RequestTask task = new RequestTask(responseCallback);
		task.execute(bundle, null);
	}
}
