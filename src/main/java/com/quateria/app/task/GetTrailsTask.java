/*
 * Requests a page of trails, either a search or a plain listing. It builds the URL from paging
 * state in DataManager and the current location in Constants, parses the response with DataParser,
 * and reports to the listener.
 */
package com.quateria.app.task;

import android.content.Context;

import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.datacontrollers.DataParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class GetTrailsTask extends BasicTask {
	private Context context;
	private String subApi;
	/**
	 * Selects the URL shape and is also passed on to parseTrailList.
	 */
	boolean isSearch = false;

	public GetTrailsTask(Context context, String api, boolean isSearch,
			CompleteListener pCompleteListener) {
		super(pCompleteListener);
		subApi = api;
		this.context = context;
		this.isSearch = isSearch;

	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		try {
			String url = null;
			// Search pages by page_no and listing by limit, both with the shared offset, and the
			// values are read when the task runs, not when it is built. Parameters are joined with
			// &, so subApi must already contain the ? that starts the query; for example, offset 0
			// and limit 20 give subApi + "&offset=0&limit=20&latitude=…&longitude=…".
			if (isSearch)
				url = "http://api.hikingapp.example/~appuser/index.php/api/" + subApi + "&offset="
						+ DataManager.getInstance().getOffset() + "&page_no="
						+ DataManager.getInstance().getSearch_page()
						+ "&latitude=" + Constants.CURRENT_LATITUDE
						+ "&longitude=" + Constants.CURRENT_LONGITUDE;
			else
				url = "http://api.hikingapp.example/~appuser/index.php/api/" + subApi + "&offset="
						+ DataManager.getInstance().getOffset() + "&limit="
						+ DataManager.getInstance().getLimit() + "&latitude="
						+ Constants.CURRENT_LATITUDE + "&longitude="
						+ Constants.CURRENT_LONGITUDE;
			System.out.println("sub api>>" + url);
			DataParser dp = new DataParser(context);
			response = dp.parseTrailList(getJson(url), isSearch);

		} catch (UnsupportedEncodingException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			response = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (IOException e) {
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
