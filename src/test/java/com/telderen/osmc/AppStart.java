/*
 * Starts LoginActivity against a FacadeServer started with port argument 0, runs the main looper's
 * pending tasks, and picks the latest dialog if it is showing, else the activity window. That
 * view's nonempty texts are printed depth-first, and the view is measured, laid out and drawn into
 * a PNG; the server is stopped in finally even when a step throws.
 */
package com.telderen.osmc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telderen.osmc.Activities.LoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.FacadeServer;

/**
 * Starts the app: the launcher activity under Robolectric, pointed at the stand-in server. Prints the texts the screen
 * shows and writes a picture of it to target/screen.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		FacadeServer server = FacadeServer.start(0);
		try
		{
			TestApp.pointAtServer(server, false);
			Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Runs the tasks queued on the main looper, so a dialog shown during startup exists
			// before the screen is chosen.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
			System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
			printTexts(screen);
			savePng(screen, "target/screen.png");
			System.out.println("Picture: target/screen.png");
		}
		finally
		{
			server.stop();
		}
	}

	private static void printTexts(View view)
	{
		// A view that is not visible is skipped together with all its children; empty texts are
		// not printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	private static void savePng(View view, String file) throws Exception
	{
		// The width is fixed at 480 px and the height is measured up to at most 800 px, so a
		// taller screen is cut to 800.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bitmap starts transparent, so it is filled white before the view draws on it.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless; the quality value 100 is not used for it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
