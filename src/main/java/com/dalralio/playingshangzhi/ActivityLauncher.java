/*
 * Starts each screen of the app from any Context by building an explicit Intent for the target
 * activity, adding the extras that screen reads, and calling startActivity on the given context.
 * Every method first overwrites one shared static Intent field and then starts it, so no value
 * carries over from one call to the next. Extra keys are plain strings that must match what the
 * receiving activity reads; for example, BigImgBrowse reads "currentIndex" and "imgUrlArr" exactly
 * as written here. Only the main and introduce screens set launch flags, and every other screen
 * starts with default flags.
 */
package com.dalralio.playingshangzhi;

import android.content.Context;
import android.content.Intent;

import com.dalralio.playingshangzhi.activity.AboutActivity;
import com.dalralio.playingshangzhi.activity.AboutUs;
import com.dalralio.playingshangzhi.activity.BigImgBrowse;
import com.dalralio.playingshangzhi.activity.CollectionActivity;
import com.dalralio.playingshangzhi.activity.FeedBackActivity;
import com.dalralio.playingshangzhi.activity.IntroduceActivity;
import com.dalralio.playingshangzhi.activity.LoginActivity;
import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.activity.MyParticipation;
import com.dalralio.playingshangzhi.activity.PublishActivity;
import com.dalralio.playingshangzhi.activity.PublishCommendActivity;
import com.dalralio.playingshangzhi.activity.RegisterActivity;
import com.dalralio.playingshangzhi.activity.RegisteredAccountActivity;
import com.dalralio.playingshangzhi.activity.ResetPwdActivity;
import com.dalralio.playingshangzhi.activity.SeekPasswordActivity;
import com.dalralio.playingshangzhi.activity.ShangziDetailActivity;
import com.dalralio.playingshangzhi.activity.ShopCommentActivity;
import com.dalralio.playingshangzhi.activity.ShopDetailsActivity;
import com.dalralio.playingshangzhi.activity.ShopTypeActivity;
import com.dalralio.playingshangzhi.activity.UserDealActivity;
import com.dalralio.playingshangzhi.activity.VerificationActivity;
import com.dalralio.playingshangzhi.model.ClassifyModel;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.model.Shop;

import java.util.ArrayList;

public class ActivityLauncher {

	/**
	 * Each launcher method overwrites this field before using it, so no method depends on an
	 * Intent left here by an earlier call.
	 */
	private static Intent intent = null;

	public static void startMainActivity(Context context) {
		intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除栈中底下的多余activity
		// With CLEAR_TOP set just above, an instance of MainActivity already in the task has the
		// activities above it finished and receives this Intent through onNewIntent, instead of
		// being created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * 启动大图浏览
	 * 
	 * @param context
	 * @param currentPos
	 * @param imgs
	 */
	public static void openBigImgBrowse(Context context, int currentPos,
			ArrayList imgs) {
		// The list is passed raw to putStringArrayListExtra, so its elements must be Strings,
		// because BigImgBrowse casts each one to String. currentPos is the page shown first, and
		// the receiver falls back to 0 if it is missing.
		intent = new Intent(context, BigImgBrowse.class);
		intent.putExtra("currentIndex", currentPos);
		intent.putStringArrayListExtra("imgUrlArr", imgs);
		context.startActivity(intent);
	}

	/**
	 * 打开店铺分类页面
	 * 
	 * @param context
	 * @param classifyModel
	 */
	public static void openShopType(Context context, ClassifyModel classifyModel) {
		intent = new Intent(context, ShopTypeActivity.class);
		intent.putExtra("ClassifyModel", classifyModel);
		context.startActivity(intent);
	}

	/**
	 * 进入商志详情
	 * 
	 * @param context
	 */
	public static void openShangziDetail(Context context,
			PublishInfo publishInfo, boolean isInfoCompletely) {
		intent = new Intent(context, ShangziDetailActivity.class);
		intent.putExtra("publishInfo", publishInfo);
		// The flag is passed on unchanged under the same "isInfoCompletely" key that
		// openShopDetails uses.
		intent.putExtra("isInfoCompletely", isInfoCompletely);
		context.startActivity(intent);
	}
	/**
	 * 进入商志的评论列表（publishUid 为发布者，本人查看时清除新评论标记）
	 * 
	 * @param context
	 */
	public static void openPublishCommend(Context context, String publishId, String publishUid) {
		intent = new Intent(context, PublishCommendActivity.class);
		// The two keys differ in case ("publishid" and "publishUid"), and each must match the
		// receiver's spelling exactly.
		intent.putExtra("publishid", publishId);
		intent.putExtra("publishUid", publishUid);
		context.startActivity(intent);
	}
	/**
	 * 进入店铺详情
	 * 
	 * @param context
	 */
	public static void openShopDetails(Context context,
			Shop shop,boolean isInfoCompletely) {
		intent = new Intent(context, ShopDetailsActivity.class);
		intent.putExtra("shop", shop);
		intent.putExtra("isInfoCompletely", isInfoCompletely);
		context.startActivity(intent);
	}

	/**
	 * 进入验证页面
	 * 
	 * @param context
	 */
	public static void openVerification(Context context, String phone) {
		intent = new Intent(context, VerificationActivity.class);
		// The phone number is carried under the key "phone", the same key used by
		// openResetPassword and openRegisteredAccount.
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	/**
	 * 进入介绍页面
	 * 
	 * @param context
	 */
	public static void openIntroduce(Context context) {
		intent = new Intent(context, IntroduceActivity.class);
		// Only SINGLE_TOP is set, so if IntroduceActivity is already at the top of the stack it
		// gets this Intent in place of a new instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * 进入重置密码页面
	 * 
	 * @param context
	 */
	public static void openResetPassword(Context context, String phone) {
		intent = new Intent(context, ResetPwdActivity.class);
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	/**
	 * 进入登录页面
	 * 
	 * @param context
	 */
	public static void openLogin(Context context) {
		intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入店铺评论页面
	 * 
	 * @param context
	 *            shopId
	 */
	public static void openShopComment(Context context, String shopId) {
		intent = new Intent(context, ShopCommentActivity.class);
		intent.putExtra("shopId", shopId);
		context.startActivity(intent);
	}



	/**
	 * 进入注册页面
	 * 
	 * @param context
	 * 
	 */
	public static void openRegister(Context context) {
		intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入注册账户页面
	 * 
	 * @param context
	 * @param phone
	 * 
	 */
	public static void openRegisteredAccount(Context context,String phone) {
		intent = new Intent(context, RegisteredAccountActivity.class);
		intent.putExtra("phone", phone);
		context.startActivity(intent);
	}

	/**
	 * 进入找回密码页面
	 * 
	 * @param context
	 * 
	 */
	public static void openSeekPassword(Context context) {
		intent = new Intent(context, SeekPasswordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入用户协议页面
	 * 
	 * @param context
	 * 
	 */
	public static void openUserDeal(Context context,String htmlurl) {
		intent = new Intent(context, UserDealActivity.class);
		// The URL string is passed through as given, with no checks, under the key "htmlurl".
		intent.putExtra("htmlurl",htmlurl);
		context.startActivity(intent);
	}
	/**
	 * 进入我的参与页面
	 * 
	 * @param context
	 * 
	 */
	public static void openMyParticipation(Context context) {
		intent = new Intent(context, MyParticipation.class);
		context.startActivity(intent);
	}
	/**
	 * 意见反馈
	 * @param context
	 */
	public static void  openFeedback(Context context) {
		intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 我的收藏
	 * @param context
	 */
	public static void  openCollection(Context context) {
		intent = new Intent(context, CollectionActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 我要发布
	 * @param context
	 */
	public static void openPublish(Context context) {
		intent = new Intent(context, PublishActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 联系我们
	 * @param context
	 */
	public static void openAbout(Context context) {
		// This method opens AboutUs, the contact-us screen, while openAboutUs below opens
		// AboutActivity; the method names and class names cross, so go by the target class.
		intent = new Intent(context, AboutUs.class);
		context.startActivity(intent);
	}
	/**
	 * 关于
	 * @param context
	 */
	public static void openAboutUs(Context context) {
		intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
	
}
