/*
 * Fetches app screen data from a fixed advertisement endpoint in the background, parses it with
 * DataParser, and delivers the parsed object or an ErrorObj to the listener.
 */
package com.quateria.app.task;

import android.content.Context;

import com.quateria.app.datacontrollers.DataParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class GetSceensTask extends BasicTask {
	private Context context;

	public GetSceensTask(Context context,CompleteListener pCompleteListener) {
		super(pCompleteListener);
		this.context=context;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		try {
			DataParser dp =new DataParser(context);
			// Takes no parameters; the params passed to execute are ignored, and the parser's
			// result is passed through as is.
			response =  dp.parseScreens(getJson("http://api.hikingapp.example/~appuser/index.php/api/" +"advertisement/app_screen"));
			
		} catch (UnsupportedEncodingException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (IOException e) {
			// Connection failures get their own message, while the narrower IOException subclasses
			// are caught above it first.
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
		// With a null listener the result is dropped silently.
		if (mCompleteListener != null) {
			if (result instanceof ErrorObj) {
				mCompleteListener.onRemoteErrorOccur(result);
			} else {
				mCompleteListener.onRemoteCallComplete(result);
			}
		}
	}

}
