/*
 * Fetches ads from the API endpoint given at construction and parses them off the main thread with
 * DataParser. When the task finishes, it hands the parsed object or an ErrorObj to the listener.
 */
package com.quateria.app.task;

import android.content.Context;
import android.util.Log;

import com.quateria.app.datacontrollers.DataParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class GetAdsTask extends BasicTask {
	/**
	 * Path appended to the fixed API base to form the request URL.
	 */
	private String subApi;
	private Context context;

	public GetAdsTask(Context context, String api,
			CompleteListener pCompleteListener) {
		super(pCompleteListener);
		subApi = api;
		this.context = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		try {
			System.out.println("sub api>>" + subApi);
			Log.d("API", "http://api.hikingapp.example/~appuser/index.php/api/" + subApi);
			DataParser dp = new DataParser(context);
			// The parser's return value, whatever its type, becomes the task result unchanged.
			response = dp.parseAdJson(getJson("http://api.hikingapp.example/~appuser/index.php/api/" + subApi));
		} catch (UnsupportedEncodingException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (IOException e) {
			// The two narrower IOException subclasses are caught first, so only other I/O failures
			// get the connection message.
			response = new ErrorObj("Could not connect to internet");
			e.printStackTrace();
		} catch (Exception e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (mCompleteListener != null) {
			if (result instanceof ErrorObj) {
				mCompleteListener.onRemoteErrorOccur(result);
			} else {
				mCompleteListener.onRemoteCallComplete(result);
			}
		}
	}

}
