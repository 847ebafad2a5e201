/*
 * Resolves the app's entry points from its own manifest and prints what each one shows. The
 * launcher activity comes from the package manager, and its visible views are walked recursively.
 * Any activity that screen starts straight away is built and walked too. The wallpaper service is
 * found by querying the wallpaper service intent, attached through LiveWallpaperTest's helper and
 * made visible, and one frame is drawn at the real time of day.
 */
package com.pelvavik.android.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavik.AnimatedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, in Robolectric: the launcher activity, then the live wallpaper.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Incremented by show for each visible AnimatedImageView; it is static and never reset, so the
	 * printed figure counts everything walked so far.
	 */
	static int previews;

	static void show(View view) {
		if (!view.isShown())
			return;
		if (view instanceof AnimatedImageView)
			previews++;
		// Button is a TextView, so buttons come through here too and are printed in square
		// brackets.
		if (view instanceof TextView)
			System.out.println(view instanceof Button ? "  [" + ((TextView) view).getText() + "]" : "  " + ((TextView) view).getText());
		// Hidden views return early above, so the children of an invisible group are skipped as
		// well.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				show(((ViewGroup) view).getChildAt(i));
	}

	@Test
	public void start() throws Exception {
		// Moves the simulated wall clock to the real one, so the wallpaper picks the picture for
		// the actual time of day.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println(launch.getComponent().getShortClassName() + " shows:");
		show(screen.getWindow().getDecorView());
		System.out.println("  previews of other wallpapers: " + previews);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Present only when the launcher screen started another activity during its setup.
		if (next != null && next.getComponent() != null) {
			System.out.println(next.getComponent().getShortClassName() + " opens over it and shows:");
			show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get().getWindow().getDecorView());
		}

		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		// get(0) takes the first matching service and throws if the package declares none.
		String name = app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name;
		LiveWallpaper service = (LiveWallpaper) Robolectric.buildService(Class.forName(name).asSubclass(WallpaperService.class), bind).create().get();
		LiveWallpaper.TestPatternEngine engine = LiveWallpaperTest.attach(service, false);
		LiveWallpaperTest.hostSide.setVisibility(true);
		shadowOf(Looper.getMainLooper()).idle();

		Rect frame = engine.getSurfaceHolder().getSurfaceFrame();
		engine.drawPattern(new Canvas(Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888)));
		System.out.println(name + " on a " + frame.width() + "x" + frame.height() + " surface at "
				+ service.camera.CameraTime.format("%H:%M %Z") + " shows " + service.camera.currentAssetFileName);
	}
}
