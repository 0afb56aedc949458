/*
 * Holds one shared progress dialog that the static show and dismiss calls open and close, plus a
 * factory for confirm dialogs whose OK button runs a caller's listener. show always dismisses the
 * current dialog first, so at most one waiting dialog is referenced at a time.
 */
package com.dalralio.playingshangzhi.parser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 全局唯一的等待对话框，以及确认对话框
 */
public final class LoadingDialog {

	/**
	 * The only waiting dialog; it is null whenever none is shown.
	 */
	private static ProgressDialog dialog;

	private LoadingDialog() {
	}

	/**
	 * 显示不可取消的等待对话框，已有的先关闭
	 */
	public static void show(Context context, String message) {
		// Closes any earlier dialog so its reference is not lost while it is still on screen.
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// The Back key cannot close it; only dismiss does.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 关闭等待对话框，没有显示时什么也不做
	 */
	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
			// Cleared even when it was no longer showing, so a second dismiss does nothing.
			dialog = null;
		}
	}

	/**
	 * 创建(不显示)以content为内容的确认对话框，点击“确定”调用okListener；
	 * singleButton为false时另有“取消”按钮
	 */
	public static Dialog createDialog(View content, Context context, boolean cancelable, String title,
			boolean singleButton, final View.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(content)
				.setCancelable(cancelable)
				.setPositiveButton("确定", null);
		if (!singleButton)
			builder.setNegativeButton("取消", null);
		// The null listeners make both buttons close the dialog by default; the cancel button
		// keeps that behaviour.
		final AlertDialog alertDialog = builder.create();
		// 按钮自带的点击会先关闭对话框，这里换成okListener，由它决定何时关闭
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// getButton returns the button only after the dialog has been created on show,
				// which is why the listener is swapped here and not before create.
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
			}
		});
		return alertDialog;
	}
}
