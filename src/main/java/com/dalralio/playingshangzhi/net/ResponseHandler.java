/*
 * Adapts the HTTP library's byte-array callbacks to a ResultCallback, decoding the body into a
 * String and passing along the request code stored at construction.
 */
package com.dalralio.playingshangzhi.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class ResponseHandler extends AsyncHttpResponseHandler
{

	private final ResultCallback resultCallback;
	private final int requestCode;

	/**
	 * 
	 * @param resultCallback 回调接口
	 * @param requestCode 请求码
	 */
	ResponseHandler(ResultCallback resultCallback, int requestCode)
	{
		this.resultCallback = resultCallback;
		this.requestCode = requestCode;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response)
	{
		String rawData = null;
		if (response != null)
		{
			// Decodes with the platform default charset, which is UTF-8 on Android.
			rawData = new String(response);
		}
	
		// Removes a leading byte order mark so the parsers see text that starts with the content
		// itself.
		if((rawData!=null)&&(rawData.startsWith("\uFEFF")))
		{
			rawData = rawData.substring(1);
		}
	
		if (resultCallback != null)
		{
			resultCallback.onSuccess(rawData, requestCode);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] response,
			Throwable throwable)
	{

		String responseString = "";

		if (response != null)
		{
			responseString = new String(response);
		}

		if (resultCallback != null)
		{
			// The response body becomes the exception message, or an empty string if there was no
			// body; statusCode and throwable are not passed on.
			resultCallback.onFailure(new Exception(responseString),
					requestCode);
		}
	}

}
