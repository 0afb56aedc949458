/*
 * Marks a request that ApiClient skipped because no network was available, so a callback can tell
 * it apart from other failures.
 */
package com.dalralio.playingshangzhi.net;

//网络异常
public class NoNetworkException extends Exception
{

	public NoNetworkException(String message)
	{
		super(message);
	}
}
