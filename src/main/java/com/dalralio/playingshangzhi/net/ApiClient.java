/*
 * Sends every server call as an HTTP POST through one asynchronous client created on first use,
 * and hands the outcome to a ResultCallback tagged with the caller's request code. getApiUrl turns
 * a short key into a script path under the server base and fills the key table on first use.
 * sendRequest checks connectivity first and reports NoNetworkException without making any network
 * call. Otherwise a ResponseHandler turns the client's reply into onSuccess or onFailure on the
 * callback.
 */
package com.dalralio.playingshangzhi.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.dalralio.playingshangzhi.MyApplication;
import com.dalralio.playingshangzhi.parser.NetworkUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.security.KeyStore;
import java.util.HashMap;

//网络请求工具类
public class ApiClient
{

	private static com.loopj.android.http.AsyncHttpClient  httpClient = null;
	/**
	 * Created on the first getApiUrl call; calling initApiPaths replaces the whole table.
	 */
	public static HashMap apiPaths = null;

	public static String getApiUrl(String path)
	{
		if (apiPaths == null)
		{
			initApiPaths();
		}
		// An unknown key gets null from the map, and string concatenation turns that into the text
		// "null" at the end of the URL.
		return "https://app-server.example/api" + apiPaths.get(path);
	}

	public static void initApiPaths()
	{
		apiPaths = new HashMap();
		apiPaths.put("getnews", "/publish_getlist.php");
		apiPaths.put("liftHomeClassifys","/store_category_getlist.php");
		apiPaths.put("publishData","/publish_sociallist_getlist.php");
		// Maps to the same script as "getnews"; the two keys differ only in the caller's name for
		// the request.
		apiPaths.put("myPublishData","/publish_getlist.php");
		apiPaths.put("myCommendData","/publish_comment_userthreads.php");
		apiPaths.put("commendData","/publish_comment_getlist.php");
		apiPaths.put("sendPublishCommend","/publish_comment_post.php");
		apiPaths.put("feedback","/user_feedback.php");
		apiPaths.put("userLogin","/user_login.php");
		apiPaths.put("resetPaw","/user_reset_pwd.php");
		apiPaths.put("updateinfo","/user_updateinfo.php");
		apiPaths.put("userimageadd","/user_image_add.php");
		apiPaths.put("sendcode","/code_send.php");
		apiPaths.put("codeverify","/code_verify.php");
		apiPaths.put("userregister","/user_register.php");
		apiPaths.put("shopCommendList","/store_comment_getlist.php");
		apiPaths.put("sendShopCommend","/store_comment_post.php");
		apiPaths.put("searchshop","/store_search_shop.php");
		apiPaths.put("addPublish","/publish_addnew.php");
		apiPaths.put("update","/system_getversion.php");
		apiPaths.put("favourite_shop","/user_favourite_shop_add.php");
		apiPaths.put("myfavourite_shop","/user_favourite_shop_list.php");
		apiPaths.put("shopDetail", "/store_shop_getinfo.php");
		apiPaths.put("deleteCollectionShop", "/user_favourite_shop_update.php");
		apiPaths.put("publishDetail","/publish_getinfo.php");
	}
	
	/**
	 * 
	 * @param urlPath			请求的路径
	 * @param requestCode		每次请求都有一个唯一标识符，用于请求回调时区分具体属于哪次请求
	 * @param params			请求携带的参数
	 * @param resultCallback	请求回调对象，在里面编写请求结果处理的逻辑
	 */
	public static void sendRequest(String urlPath,final int requestCode, RequestParams params,
			ResultCallback resultCallback)
	{
		// With no network, onFailure runs at once on the caller's thread, before sendRequest
		// returns; if the callback is null, nothing happens.
		if(!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getApplicationContext()))
		{
			//检查当前网络
			if (resultCallback != null)
			{
				resultCallback.onFailure(new NoNetworkException(""), requestCode);
			}
		}
		else
		{
			try
			{
				// The client is built once and reused by every later request; 20000 is the timeout
				// in milliseconds.
				if (httpClient == null)
				{
					httpClient = new com.loopj.android.http.AsyncHttpClient()
					{
						// The client hands every request its one shared context, where each request
						// puts its own connection and route; requests running together would read
						// another's, perhaps already released. Each gets a context of its own over it.
						@Override
						protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
								HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
								Context context)
						{
							return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
									contentType, responseHandler, context);
						}
					};
					httpClient.setTimeout(20000);
					//针对postRequest,进行https认证
					KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
					trustStore.load(null, null); 
					httpClient.setSSLSocketFactory(new MySSLSocketFactory(trustStore));
				}
				
				// A new handler per request carries that request's code back to the callback.
				httpClient.post(urlPath, params, new ResponseHandler(resultCallback, requestCode));
			}
			catch (Exception e)
			{
				// 请求发送异常时不回调
			}
		}
		
	}
}
