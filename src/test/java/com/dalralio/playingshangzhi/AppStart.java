/*
 * Runs the app the way its launcher does, through Host.start, and follows it until it rests. It
 * prints the class and the visible texts of the resulting screen, then draws its decor view into a
 * bitmap and saves it as a PNG.
 */
package com.dalralio.playingshangzhi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host starts the app from its launcher with the replacement server running, follows it
 * to rest, prints the texts of the screen it shows and saves a PNG of it. Not one of the tests; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The screen the app rests on after start-up, whether that is the introduction or the main
		// screen.
		Activity screen = Host.start();
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(root);
		// The bitmap takes the decor view's laid-out size; an unlaid view with zero size would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// folder does not exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so a hidden subtree is skipped as a whole.
		if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their texts are printed; empty texts are
		// not.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
