/*
 * Callback that receives an HTTP reply string, or notice that the request was cancelled.
 */
package com.ixvatra.xypay;

public interface SdkHttpListener {
	public void onResponse(String response);

	public void onCancelled();
}
