/*
 * Turns JSON response strings from the server into model objects: call results, user profiles, ad
 * items, categories, publish feeds, comments, shops and app info. Each static method builds its
 * own JSONObject from the string and reads fields with opt* getters, so a missing key yields an
 * empty string or 0 rather than an error. The methods share no state; the one cross-call is
 * parseFeedList passing each feed entry to parseCommentList. Failure handling differs by method:
 * most list parsers return null, parseFeeds and parseFeedsWithMessages return the entries read so
 * far, and the ApiResult parsers report failure in the result.
 */
package com.dalralio.playingshangzhi.parser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dalralio.playingshangzhi.model.AdItem;
import com.dalralio.playingshangzhi.model.ApiResult;
import com.dalralio.playingshangzhi.model.AppInfo;
import com.dalralio.playingshangzhi.model.ClassifyModel;
import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.model.Shop;
import com.dalralio.playingshangzhi.model.UserInfo;

public class ResponseParser {

	/**
	 * Accepts either a JSON body carrying a "return" field or a bare text body. If the string is
	 * not a JSON object, json stays null and the plain-text branch decides instead. The JSON check
	 * is case-sensitive, while the text check is not.
	 */
	public static ApiResult parseResult(String result){

		ApiResult apiResult = new ApiResult();
		JSONObject json = null;
		try{
			json = new JSONObject(result);
		}catch(JSONException e){
			e.printStackTrace();
		}
		if(json!=null){
			if(json.optString("return").equals("SUCCESS")){
				apiResult.setSuccess(true);
			}else{
				apiResult.setSuccess(false);
				apiResult.setMessage(json.optString("reason"));
			}
		}else{
			// Trimming plus equalsIgnoreCase means a body such as " success\n" counts as success.
			// Any other non-JSON text fails with an empty message.
			if(result.trim().equalsIgnoreCase("SUCCESS")){
				apiResult.setSuccess(true);
			}else{
				apiResult.setSuccess(false);
				apiResult.setMessage("");
			}
		}
		return apiResult;
	}
	
	/**
	 * Writes into the caller's userInfo only when "return" is SUCCESS. On a server failure or
	 * unparsable text the object is left untouched, and no message is set after a JSONException.
	 */
	public static ApiResult parseUserInfo(String result,UserInfo userInfo){
		ApiResult apiResult = new ApiResult();
		try{
			JSONObject json = new JSONObject(result);
			if(json.optString("return").equals("SUCCESS")){
				apiResult.setSuccess(true);
				userInfo.setUserId(json.optString("uid"));
				userInfo.setNickname(json.optString("nickname"));
				userInfo.setAvatar(json.optString("avatar"));
				userInfo.setSignature(json.optString("signature"));
				userInfo.setLevel(json.optString("level"));
				String mobile = json.optString("mobile");
				// The server sends the literal "none" when no phone is on record, and it is stored
				// as an empty string.
				userInfo.setPhoneNum(mobile.equals("none")?"":mobile);
				
			}else{
				apiResult.setSuccess(false);
				apiResult.setMessage(json.optString("reason"));
			}
		}catch(JSONException e){
			apiResult.setSuccess(false);
			e.printStackTrace();
		}
		return apiResult;
	}
	
	/**
	 * Requires a "publish" array: getJSONArray throws if it is missing, and the whole call then
	 * returns null. Each item gets at most one image URL.
	 */
	public static List parsePublishList(String result){
		List list = null;
		try{

			list = new ArrayList();
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("publish");
			
			for(int i=0;i<jsonArray.length();i++){
				AdItem ad = new AdItem();
				JSONObject o = jsonArray.getJSONObject(i);
				ad.setPublishId(o.optString("publishid"));
				ad.setWeblink(o.optString("weblink"));
				ad.setTitle(o.optString("title"));
				ad.setShopId(o.optString("shopid"));	
				
				
				String source = o.optString("images");
				// "images" is either a plain URL or a JSON object text holding an "uploads" array.
				// The check is a substring test, so text that contains "uploads" but is not a JSON
				// object throws, and the whole list becomes null.
				if(source.contains("uploads")){
					
					JSONObject obj = new JSONObject(o.optString("images"));
					
					JSONArray uploads = obj.optJSONArray("uploads");
					// Only the first upload is kept. An empty or missing array leaves imageUrl
					// unset on that item.
					if(uploads!=null && uploads.length()>0){
						ad.setImageUrl(uploads.getString(0));
					}
					
				}else{
					ad.setImageUrl(source);					
				}		
				list.add(ad);
			}
		}catch(JSONException e){
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Returns null when "category" is absent or empty. Catching Exception also covers a non-object
	 * entry: optJSONObject then gives null, and the NullPointerException turns the result into
	 * null too.
	 */
	public static List parseCategories(String result){
		
		List list = null;
		
		try{
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.optJSONArray("category");
			
			if(jsonArray==null || jsonArray.length()<=0){
				return null;
			}
			
			list = new ArrayList();
			
			for(int i=0;i<jsonArray.length();i++){
				JSONObject o = jsonArray.optJSONObject(i);
				ClassifyModel c = new ClassifyModel();
				c.setCategoryId(o.optString("pcategoryid"));
				c.setName(o.optString("cat_name"));
				c.setImagePath(o.optString("cat_image"));
				list.add(c);
			}
			
			int size = list.size();
			
			// pad with empty cells so the list fills complete rows of three
			int padding = (3 - size%3)%3;
			// Worked: 7 categories give (3 - 7%3)%3 = 2 nulls, for 9 cells. 6 give (3 - 0)%3 = 0,
			// so nothing is added. Callers must handle null elements at the end of the list.
			if(padding!=0){
				for(int i=0;i<padding;i++){
					list.add(null);
				}
			}
			
		}catch(Exception e){
			list = null;
		}
		
		return list;
	}
	
	/**
	 * The list is created outside the try, so the result is never null. A JSONException midway
	 * returns the feeds parsed before the bad entry.
	 */
	public static List parseFeeds(String result){
		List list = new ArrayList();
		
		try{
			
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("publish");
			
			for(int i=0;i<jsonArray.length();i++){
				PublishInfo feed = new PublishInfo();
				JSONObject o = jsonArray.getJSONObject(i);
				feed.setPublishId(o.optString("publishid"));
				feed.setCommentCount(o.optInt("num_comment"));
				feed.setCreateTime(o.optString("creat_time"));
				feed.setDescription(o.optString("description"));
				feed.setPublisherLevel(o.optString("publisher_level"));
				feed.setNickname(o.optString("nickname"));
				feed.setAvatar(o.optString("avatar"));
				feed.setUserId(o.optString("uid"));
				
				String lastMsgTime = o.optString("last_msg_time");
				// The all-zero timestamp marks "never" and is replaced by an empty string instead
				// of being handed to DateUtils.parse as a date. The value is not trimmed here, so
				// a padded sentinel is passed through unchanged.
				lastMsgTime = lastMsgTime.equals("0000-00-00 00:00:00")?"":lastMsgTime;
				
				String lastVisitTime = o.optString("last_visit_time");
				lastVisitTime = lastVisitTime.equals("0000-00-00 00:00:00")?"":lastVisitTime;
				
				feed.setLastMessageTime(DateUtils.parse(lastMsgTime, "yyyy-MM-dd HH:mm:ss"));
				feed.setLastVisitTime(DateUtils.parse(lastVisitTime, "yyyy-MM-dd HH:mm:ss"));
				
				// The visit time goes first and the message time second; parseFeedsWithMessages
				// and countNewMessages use the same order.
				if(CommonUtils.hasNewMessage(feed.getLastVisitTime(),feed.getLastMessageTime())){
					feed.setHasNewMessage(true);
				}else{
					feed.setHasNewMessage(false);
				}
				
				List images = new ArrayList();
				String source = o.optString("images");
				// An empty "images" leaves the list empty, so setImages always receives a non-null
				// list. Unlike parsePublishList, every upload URL is kept.
				if(StringUtils.isEmpty(source)){
				}else if(source.contains("uploads")){
					
					JSONObject obj = new JSONObject(o.optString("images"));
					
					JSONArray uploads = obj.optJSONArray("uploads");
					if(uploads!=null && uploads.length()>0){
						for(int j=0;j<uploads.length();j++){
							images.add(uploads.getString(j));
						}
					}
					
				}else{
					images.add(source);					
				}
				feed.setImages(images);
				
				list.add(feed);
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Same decoding as parseFeeds, but it keeps only entries whose new-message check passes. The
	 * time strings are trimmed before the sentinel comparison, so "0000-00-00 00:00:00 " also
	 * counts as never.
	 */
	public static List parseFeedsWithMessages(String result){
		List list = new ArrayList();
		
		try{
			
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("publish");
			
			for(int i=0;i<jsonArray.length();i++){
				PublishInfo feed = new PublishInfo();
				JSONObject o = jsonArray.getJSONObject(i);				
				String lastMsgTime = o.optString("last_msg_time").trim();
				lastMsgTime = lastMsgTime.equals("0000-00-00 00:00:00")?"":lastMsgTime;
				
				String lastVisitTime = o.optString("last_visit_time").trim();
				lastVisitTime = lastVisitTime.equals("0000-00-00 00:00:00")?"":lastVisitTime;
				
				feed.setLastMessageTime(DateUtils.parse(lastMsgTime, "yyyy-MM-dd HH:mm:ss"));
				feed.setLastVisitTime(DateUtils.parse(lastVisitTime, "yyyy-MM-dd HH:mm:ss"));
				
				if(CommonUtils.hasNewMessage(feed.getLastVisitTime(),feed.getLastMessageTime())){
					feed.setHasNewMessage(true);
				}else{
					feed.setHasNewMessage(false);
				}
				
				// Other fields and images are read only for kept entries, so a malformed "images"
				// on a skipped entry cannot raise a JSONException.
				if(feed.hasNewMessage()){
					feed.setPublishId(o.optString("publishid"));
					feed.setCommentCount(o.optInt("num_comment"));
					feed.setCreateTime(o.optString("creat_time"));
					feed.setDescription(o.optString("description"));
					feed.setPublisherLevel(o.optString("publisher_level"));
					feed.setNickname(o.optString("nickname"));
					feed.setAvatar(o.optString("avatar"));
					feed.setUserId(o.optString("uid"));
									
					List images = new ArrayList();
					String source = o.optString("images");
					if(StringUtils.isEmpty(source)){
					}else if(source.contains("uploads")){
						
						JSONObject obj = new JSONObject(o.optString("images"));
						
						JSONArray uploads = obj.optJSONArray("uploads");
						if(uploads!=null && uploads.length()>0){
							for(int j=0;j<uploads.length();j++){
								images.add(uploads.getString(j));
							}
						}
						
					}else{
						images.add(source);					
					}
					feed.setImages(images);
					
					list.add(feed);
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Repeats the trimming, sentinel and new-message steps of parseFeedsWithMessages without
	 * building objects. For well-formed input it counts the entries that method would return.
	 */
	public static int countNewMessages(String result){
		int total = 0;
		try{
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("publish");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject o = jsonArray.getJSONObject(i);				
				String lastMsgTime = o.optString("last_msg_time").trim();
				lastMsgTime = lastMsgTime.equals("0000-00-00 00:00:00")?"":lastMsgTime;
				
				String lastVisitTime = o.optString("last_visit_time").trim();
				lastVisitTime = lastVisitTime.equals("0000-00-00 00:00:00")?"":lastVisitTime;
				
				Date lastMsg = DateUtils.parse(lastMsgTime, "yyyy-MM-dd HH:mm:ss");
				Date lastVisit = DateUtils.parse(lastVisitTime, "yyyy-MM-dd HH:mm:ss");
				
				if(CommonUtils.hasNewMessage(lastVisit,lastMsg)){
					total++;
				}	
			}
			
			CommonUtils.logDebug("getNewMessageNum","total="+total);
		}catch(JSONException e){
			e.printStackTrace();
			// Any JSON error resets the count to 0, even when some entries had already been
			// counted.
			total = 0;
		}
		return total;
	}
	
	/**
	 * Reads a single feed from the top-level object rather than from a "publish" array. Neither
	 * the times nor the new-message flag are set here. The result is null only when the text or a
	 * present "uploads" value fails to parse.
	 */
	public static PublishInfo parseFeed(String result){
		PublishInfo feed = null;
		try{
			
			JSONObject json = new JSONObject(result);
			feed = new PublishInfo();
			feed.setPublishId(json.optString("publishid"));
			feed.setCommentCount(json.optInt("num_comment"));
			feed.setCreateTime(json.optString("creat_time"));
			feed.setDescription(json.optString("description"));
			feed.setPublisherLevel(json.optString("publisher_level"));
			feed.setNickname(json.optString("nickname"));
			feed.setAvatar(json.optString("avatar"));
			feed.setUserId(json.optString("uid"));
			
			List images = new ArrayList();
			String source = json.optString("images");
			if(StringUtils.isEmpty(source)){
			}else if(source.contains("uploads")){
				
				JSONObject obj = new JSONObject(json.optString("images"));
				
				JSONArray uploads = obj.optJSONArray("uploads");
				if(uploads!=null && uploads.length()>0){
					for(int i=0;i<uploads.length();i++){
						images.add(uploads.getString(i));
					}
				}
				
			}else{
				images.add(source);					
			}
			feed.setImages(images);
			
		}catch(JSONException e){
			e.printStackTrace();
			feed = null;
		}
		
		return feed;
	}
	
	/**
	 * Like parseFeeds, but it returns null on any JSONException and also attaches each entry's
	 * newest comments.
	 */
	public static List parseFeedList(String result){
		List list = null;
		
		try{
			list = new ArrayList();
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("publish");
			for(int i=0;i<jsonArray.length();i++){
				PublishInfo feed = new PublishInfo();
				JSONObject o = jsonArray.getJSONObject(i);
				feed.setPublishId(o.optString("publishid"));
				feed.setCommentCount(o.optInt("num_comment"));
				feed.setCreateTime(o.optString("creat_time"));
				feed.setDescription(o.optString("description"));
				feed.setPublisherLevel(o.optString("publisher_level"));
				feed.setNickname(o.optString("nickname"));
				feed.setAvatar(o.optString("avatar"));
				feed.setUserId(o.optString("uid"));
				
				List images = new ArrayList();
				String source = o.optString("images");
				if(StringUtils.isEmpty(source)){
				}else if(source.contains("uploads")){

					JSONObject obj = new JSONObject(o.optString("images"));
					
					JSONArray uploads = obj.optJSONArray("uploads");
					if(uploads!=null && uploads.length()>0){
						for(int j=0;j<uploads.length();j++){
							images.add(uploads.getString(j));
						}
					}
					
				}else{
					images.add(source);					
				}
				feed.setImages(images);
				// 最新评论：每条商志自带的 "comments" 数组，没有时为 null
				feed.setNewestComments(parseCommentList(o.toString()));
				
				list.add(feed);
			}
		}catch(JSONException e){
			e.printStackTrace();		
			list = null;
		}
		return list;
	}
	
	/**
	 * The top-level "publishid" is copied onto every comment, because the individual comment
	 * objects are not read for it.
	 */
	public static List parseComments(String result){
		List list = null;
		
		try{
			list = new ArrayList();
			JSONObject json = new JSONObject(result);
			String publishId = json.optString("publishid");
			JSONArray jsonArray = json.getJSONArray("comments");
			for(int i=0;i<jsonArray.length();i++){
				Comment comment = new Comment();
				JSONObject o = jsonArray.getJSONObject(i);
				comment.setUid(o.optString("uid"));
				comment.setCommentId(o.optString("commentid"));
				comment.setContent(o.optString("message"));
				comment.setTimestamp(o.optString("timestamp"));
				comment.setAvatar(o.optString("avatar"));
				comment.setLevel(o.optString("level"));
				comment.setNickname(o.optString("nickname"));
				comment.setPublishId(publishId);
				list.add(comment);
			}
		}catch(JSONException e){
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Each "publish" row combines a comment with its publication. The comment author comes from
	 * "comment_uid", while "avatar", "nickname" and "level" describe the publication and go to the
	 * PublishInfo. No comment id is set.
	 */
	public static List parseCommentsWithPublish(String result){
		List list = null;		
		try{
			list = new ArrayList();
			JSONObject json = new JSONObject(result);			
			JSONArray jsonArray = json.getJSONArray("publish");
			for(int i=0;i<jsonArray.length();i++){
				Comment comment = new Comment();
				JSONObject o = jsonArray.getJSONObject(i);
				comment.setUid(o.optString("comment_uid"));
				comment.setContent(o.optString("message"));
				comment.setTimestamp(o.optString("timestamp"));
				
				String publishId = o.optString("publishid");
				PublishInfo feed = new PublishInfo();
				feed.setDescription(o.optString("description"));
				feed.setAvatar(o.optString("avatar"));
				feed.setPublishId(publishId);
				feed.setPublisherLevel(o.optString("level"));
				feed.setNickname(o.optString("nickname"));
				
				comment.setPublishId(publishId);
				
				comment.setPublishInfo(feed);
				
				list.add(comment);
			}
		}catch(JSONException e){
			e.printStackTrace();
			list = null;
		}		
		return list;
	}
	
	
	/**
	 * The same field mapping as parseComments, but with no publish id. parseFeedList calls it with
	 * a single feed entry.
	 */
	public static List parseCommentList(String result){
		List list = null;
		
		try{
			list = new ArrayList();
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("comments");
			for(int i=0;i<jsonArray.length();i++){
				Comment comment = new Comment();
				JSONObject o = jsonArray.getJSONObject(i);
				comment.setUid(o.optString("uid"));
				comment.setCommentId(o.optString("commentid"));
				comment.setContent(o.optString("message"));
				comment.setTimestamp(o.optString("timestamp"));
				comment.setAvatar(o.optString("avatar"));
				comment.setLevel(o.optString("level"));
				comment.setNickname(o.optString("nickname"));
				list.add(comment);
			}
		}catch(JSONException e){
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Reads the "shop" array and returns null when it is absent or empty. Catching Exception turns
	 * a null entry or any other runtime failure into a null result.
	 */
	public static List parseShops(String result){
		List list = null;
		
		try{

			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.optJSONArray("shop");
			
			if(jsonArray==null || jsonArray.length()<=0){
				return null;
			}
			
			list = new ArrayList();
			
			for(int i=0;i<jsonArray.length();i++){
				JSONObject o = jsonArray.optJSONObject(i);
				Shop shop = new Shop();
				shop.setCategoryId(o.optString("pcategoryid"));
				shop.setAddress(o.optString("shop_address"));
				shop.setImage(o.optString("shop_image"));
				// 0l is a long literal widened to 0.0. A missing or non-numeric coordinate
				// therefore becomes 0.0 instead of NaN.
				shop.setLatitude(o.optDouble("shop_latitude", 0l));
				shop.setLongitude(o.optDouble("shop_longitude", 0l));
				shop.setName(o.optString("shop_name"));
				shop.setPhone(o.optString("shop_tel"));
				shop.setShopId(o.optString("shopid"));
				shop.setUid(o.optString("uid"));
				shop.setDescription(o.optString("description"));
				shop.setLogo(o.optString("shop_logo"));
				shop.setWeblink(o.optString("weblink"));
				shop.setLevel(o.optString("shop_level"));
				list.add(shop);
			}

			
		}catch(Exception e){
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Reads the plural "shops" key and only a summary subset of fields, including create_time,
	 * which parseShops does not read. It returns null when the array is absent or empty.
	 */
	public static List parseShopList(String result){
		List list = null;
		
		try{
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.optJSONArray("shops");
			
			if(jsonArray==null || jsonArray.length()<=0){
				return null;
			}
			
			list = new ArrayList();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject o = jsonArray.optJSONObject(i);
				Shop shop = new Shop();
				shop.setName(o.optString("shop_name"));
				shop.setShopId(o.optString("shopid"));
				shop.setUid(o.optString("uid"));
				shop.setDescription(o.optString("description"));
				shop.setLogo(o.optString("shop_logo"));
				shop.setCreateTime(o.optString("create_time"));
				shop.setWeblink(o.optString("weblink"));
				list.add(shop);
			}
			
		}catch(Exception e){
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Reads one shop from the top-level object. It adds "cat_image" but leaves out "shop_level",
	 * unlike parseShops. It returns a Shop whenever the text parses as a JSON object.
	 */
	public static Shop parseShop(String result){
		Shop shop = null;
		
		try{
			JSONObject json = new JSONObject(result);
			
			shop = new Shop();
			shop.setCategoryId(json.optString("pcategoryid"));
			shop.setAddress(json.optString("shop_address"));
			shop.setImage(json.optString("shop_image"));
			shop.setLatitude(json.optDouble("shop_latitude", 0l));
			shop.setLongitude(json.optDouble("shop_longitude", 0l));
			shop.setName(json.optString("shop_name"));
			shop.setPhone(json.optString("shop_tel"));
			shop.setShopId(json.optString("shopid"));
			shop.setUid(json.optString("uid"));
			shop.setDescription(json.optString("description"));
			shop.setLogo(json.optString("shop_logo"));
			shop.setWeblink(json.optString("weblink"));
			shop.setCategoryImage(json.optString("cat_image"));
			
		}catch(Exception e){
			shop = null;
		}
		
		return shop;
	}
	
	/**
	 * Needs a "system" object: getJSONObject throws if it is missing or not an object, and the
	 * catch then returns null.
	 */
	public static AppInfo parseAppInfo(String result){
		
		AppInfo app = null;
		
		try{
			JSONObject json = new JSONObject(result);
			JSONObject newApp = json.getJSONObject("system");
			app = new AppInfo();
			app.setAppId(newApp.optString("appid"));
			app.setDownloadUrl(newApp.optString("link"));
			app.setDescription(newApp.optString("notice"));
			app.setVersion(newApp.optString("version"));
		}catch(Exception e){
			app = null;
		}
		
		return app;
	}
	
}
