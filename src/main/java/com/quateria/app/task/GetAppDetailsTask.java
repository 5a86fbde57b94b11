/*
 * Loads app-wide text (user tips and disclaimers) from the API in the background and stores it in
 * the DataManager singleton. It then reports "success", the server's message, or an ErrorObj to
 * the listener.
 */
package com.quateria.app.task;

import com.quateria.app.datacontrollers.DataManager;
import com.quateria.app.myapplicaton.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class GetAppDetailsTask extends BasicTask {

	public GetAppDetailsTask(CompleteListener pCompleteListener) {
		super(pCompleteListener);
	}

	@Override
	protected Object doInBackground(String... params) {
		Object response = null;
		try {
			String json =  getJson("http://api.hikingapp.example/~appuser/index.php/api/" +"/trail/get_app_detail?"+MyApplication.getAuthToken());			
			
			System.out.println("response>>>>>"+json);
			JSONObject mainObject = new JSONObject(json);
			// Success needs a status equal to "1", ignoring case, and a data object; anything else
			// falls to the message branch.
			if(mainObject.has("status") && mainObject.getString("status").equalsIgnoreCase("1") && mainObject.has("data")){
				JSONObject innerObject = mainObject.getJSONObject("data");
				// Each key is optional; a missing one leaves the previously stored DataManager
				// value in place.
				if(innerObject.has("user_tips"))
				DataManager.getInstance().setUser_tips(innerObject.getString("user_tips"));
				
				if(innerObject.has("disclaimers"))
				DataManager.getInstance().setDisclaimers(innerObject.getString("disclaimers"));
				
				response = "success";
			}

			else {
				// The server message is returned as a plain String, so it reaches
				// onRemoteCallComplete rather than the error callback; a missing message key
				// throws and becomes an ErrorObj instead.
				response = mainObject.getString("message");
			}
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
