/*
 * Calls a fixed API base URL with the constructor's params string appended, then reports the
 * outcome to the inherited listener. doInBackground ignores its own varargs and the response body:
 * a fetch that does not throw yields the string "success", and any exception yields an ErrorObj.
 * onPostExecute sends ErrorObj results to onRemoteErrorOccur and all other results to
 * onRemoteCallComplete.
 */
package com.quateria.app.task;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class SendDeviceIdTask extends BasicTask {
 
	
	private String params;
	
	public SendDeviceIdTask(String params,CompleteListener pCompleteListener){
		super(pCompleteListener);
		this.params = params ;
		
	}
	
	@Override
	protected Object doInBackground(String... params) {
		
		
		Object results = null;
		
		
		String response = null;
		
		try {
			System.out.println("api>>>"+"http://server.example/index.php/api/" + this.params);
			response = getJson("http://server.example/index.php/api/" + this.params);
			System.out.println("response>>"+response);

			results = "success";

		}  catch (UnsupportedEncodingException e) {
			results = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			results = new ErrorObj("Your request failed");
			e.printStackTrace();
		} catch (IOException e) {
			// Catches only IOExceptions other than the two subclasses above, which must come first
			// for the code to compile.
			results = new ErrorObj("Could not connect to internet");
			e.printStackTrace();
		} catch (Exception e) {
			results = new ErrorObj("Your request failed");
			e.printStackTrace();
		}
		
		return results;
		
		
		
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// With no listener the result is dropped.
		if (mCompleteListener != null){
			if (result instanceof ErrorObj){
				
				mCompleteListener.onRemoteErrorOccur(result);
				
			}else
				mCompleteListener.onRemoteCallComplete(result);

		} 

		
		
	}

}
