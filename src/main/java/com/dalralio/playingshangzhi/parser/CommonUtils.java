/*
 * Static helpers shared by the screens, independent except for two pairs: createPointImages makes
 * the indicator dots that setPointSelected recolours, and onPopupShow dims the activity window
 * until onPopupDismiss restores it. encode and decode are inverses.
 */
package com.dalralio.playingshangzhi.parser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * 常用工具：提示、日志、版本、尺寸、拨号、键盘、登录信息的编码、指示圆点、文字
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/**
	 * 短时间的提示
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试日志
	 */
	public static void logDebug(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * dp转px
	 */
	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 6 dp at density 2.75 is 16.5,
		// plus 0.5 gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 当前版本名，如 1.0
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * 当前版本号(versionCode)，与服务器的版本比较
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Looks up this app's own package; a NameNotFoundException becomes null, which both version
	 * getters check.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 保存登录信息前编码(Base64)
	 */
	public static String encode(String text) {
		// UTF-8 bytes, NO_WRAP so the result has no line breaks; null text throws.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * 还原encode编码的登录信息，""得到""
	 */
	public static String decode(String text) {
		// Same flags as encode; text that is not valid Base64 makes decode throw.
		return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/**
	 * 最后一条消息晚于最后一次查看时为有新消息
	 */
	public static boolean hasNewMessage(Date lastVisit, Date lastMessage) {
		// No message date means nothing new; a message with no recorded visit counts as new;
		// otherwise it must be strictly later, so equal times are not new.
		return lastMessage != null && (lastVisit == null || lastMessage.after(lastVisit));
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_DIAL fills in the number in the dialer but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * 文字为空时显示默认文字
	 */
	public static void setTextOrDefault(TextView view, String text, String defaultText) {
		view.setText(StringUtils.isEmpty(text) ? defaultText : text);
	}

	/**
	 * 文字与默认文字都为空时隐藏
	 */
	public static void setTextOrHide(TextView view, String text, String defaultText) {
		// Hides only when defaultText is empty too; showing sets VISIBLE again, so a view hidden
		// earlier comes back.
		String value = StringUtils.isEmpty(text) ? defaultText : text;
		if (StringUtils.isEmpty(value)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(value);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在layout中生成count个指示圆点，params为null时用默认大小
	 */
	public static ImageView[] createPointImages(LinearLayout layout, int count, Context context,
			LinearLayout.LayoutParams params) {
		// Cleared first, so a second call replaces the old dots instead of adding more.
		layout.removeAllViews();
		// Dots are 6 dp: at density 2 that is 12 px with 6 px left and right margins by default. A
		// given params keeps its own size and margins, while the drawable stays 6 dp.
		int size = dipToPx(context, 6);
		if (params == null) {
			params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
		}
		ImageView[] points = new ImageView[count];
		for (int i = 0; i < count; i++) {
			GradientDrawable point = new GradientDrawable();
			point.setShape(GradientDrawable.OVAL);
			point.setSize(size, size);
			point.setColor(Color.GRAY);
			points[i] = new ImageView(context);
			points[i].setImageDrawable(point);
			layout.addView(points[i], params);
		}
		return points;
	}

	/**
	 * 选中第index个圆点
	 */
	public static void setPointSelected(int index, ImageView[] points) {
		if (points == null)
			return;
		// The dot at index turns white and the rest grey; an index out of range leaves all grey.
		// Each drawable must be the GradientDrawable that createPointImages set.
		for (int i = 0; i < points.length; i++) {
			((GradientDrawable) points[i].getDrawable()).setColor(i == index ? Color.WHITE : Color.GRAY);
		}
	}

	/**
	 * 弹出窗口显示时使界面变暗
	 */
	public static void onPopupShow(Context context) {
		setWindowAlpha(context, 0.5f);
	}

	/**
	 * 弹出窗口关闭时恢复
	 */
	public static void onPopupDismiss(Context context) {
		setWindowAlpha(context, 1f);
	}

	private static void setWindowAlpha(Context context, float alpha) {
		// A non-Activity context has no window to dim, so nothing happens.
		if (!(context instanceof Activity))
			return;
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}
}
