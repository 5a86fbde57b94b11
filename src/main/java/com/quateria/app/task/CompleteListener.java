/*
 * Callback through which background tasks return a result or an error object.
 */
package com.quateria.app.task;

public interface CompleteListener
{
	public void onRemoteCallComplete(Object response);
	public void onRemoteErrorOccur(Object error);
}
