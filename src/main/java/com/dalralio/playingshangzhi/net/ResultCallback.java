/*
 * Callers implement these two methods to receive a request's result; requestCode is the value
 * given to ApiClient.sendRequest, which lets one implementer handle several requests.
 */
package com.dalralio.playingshangzhi.net;

//网络访问的回调，由请求发出者实现
public interface ResultCallback
{

	/**
	 * 为方便回调结果解析而携带的参数
	 */
	public void onSuccess(String result, int requestCode);

	public void onFailure(Exception e, int requestCode);
}
