/*
 * Gives the app's AsyncTasks a shared listener field and a blocking HTTP GET helper. Because
 * getJson blocks, it belongs in the background work and not on the UI thread.
 */
package com.quateria.app.task;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Base of the app's server calls: holds the listener and fetches a URL's body.
 */
public abstract class BasicTask extends AsyncTask<String, Void, Object> {

	protected CompleteListener mCompleteListener;

	public BasicTask(CompleteListener pCompleteListener) {
		mCompleteListener = pCompleteListener;
	}

	/**
	 * GETs the url (honouring the JVM's proxy settings) and returns the body as UTF-8 text.
	 */
	protected String getJson(String url) throws IOException {
		// try-with-resources closes the response and then the client, even when reading the body
		// throws.
		try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties().build();
				CloseableHttpResponse response = client.execute(new HttpGet(url))) {
			// The body is returned as text whatever the status code; "UTF-8" is used only when the
			// reply names no charset.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
	}
}
