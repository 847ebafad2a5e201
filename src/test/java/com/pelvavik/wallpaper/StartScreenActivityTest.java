/*
 * Checks the start and settings screens: which parts show in each case, the intents the buttons
 * send, and the animated previews of other wallpapers. A country is stored before each test, so
 * the start screen does not push the first-run screen. That leaves getNextStartedActivity free for
 * the intents under test.
 */
package com.pelvavik.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvavik.AnimatedImageView;
import com.pelvavik.android.wallpaper.LiveWallpaper;
import com.pelvavik.android.wallpaper.paris.lite.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartScreenActivityTest {

	/**
	 * Creates, starts and resumes the activity through Robolectric; FirstRunActivityTest uses it
	 * too.
	 */
	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** A stored country: the first run is over, so the start screen opens nothing by itself. */
	@Before
	public void countryChosen() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("country", "au").commit();
	}

	static String nextStartedUri(Activity a) {
		// Takes the next started intent off the shadow's queue, so each call sees a newer one.
		return shadowOf(a).getNextStartedActivity().getData().toString();
	}

	@Test
	public void setWallpaperButtonAsksForThisLiveWallpaperAndCloses() {
		StartScreenActivity a = start(StartScreenActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.setWallpaper).getVisibility());
		a.findViewById(R.id.setWallpaper).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The system's live wallpaper picker action, with this app's LiveWallpaper named as the
		// component to offer.
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", i.getAction());
		assertEquals(new ComponentName(a, LiveWallpaper.class), i.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void setWallpaperPartIsGoneWhenThisWallpaperIsCurrent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted so the setWallpaperComponent call below is allowed.
		shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
		// Makes LiveWallpaper the current wallpaper, so the screen has nothing left to offer.
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaper.class));
		StartScreenActivity a = start(StartScreenActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.textView2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.setWallpaper).getVisibility());
	}

	@Test
	public void settingsScreenHidesSetWallpaperPart() {
		SettingsActivity a = start(SettingsActivity.class);
		assertEquals(View.GONE, a.findViewById(R.id.textView2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.setWallpaper).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rateButton).getVisibility());
	}

	@Test
	public void liteBuildOffersTheFullVersionAndRating() {
		StartScreenActivity a = start(StartScreenActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.buyTextView).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.buyButton).getVisibility());
		a.findViewById(R.id.buyButton).performClick();
		// Each button opens a store page through a market URI: the buy button for the paid package
		// and the rate button for this one.
		assertEquals("market://details?id=" + a.getString(R.string.paid_package), nextStartedUri(a));
		a.findViewById(R.id.rateButton).performClick();
		assertEquals("market://details?id=" + a.getPackageName(), nextStartedUri(a));
	}

	static AnimatedImageView onlyPreview(Activity a, int container) {
		// Requires exactly one row holding exactly one preview, and returns that preview.
		LinearLayout rows = a.findViewById(container);
		assertEquals(1, rows.getChildCount());
		LinearLayout row = (LinearLayout) rows.getChildAt(0);
		assertEquals(1, row.getChildCount());
		return (AnimatedImageView) row.getChildAt(0);
	}

	@Test
	public void otherWallpapersArePreviewedAndLinkToTheStore() {
		StartScreenActivity a = start(StartScreenActivity.class);
		AnimatedImageView preview = onlyPreview(a, R.id.otherWallpapersPortrait);
		// Each 400 ms step moves the preview to a new frame, so the two pixel checks see different
		// frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0xFF30A030, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0xFF3050C0, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
		preview.performClick();
		assertEquals("market://details?id=com.example.othercity.lite", nextStartedUri(a));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapePreviewsGoToTheLandscapeContainer() {
		StartScreenActivity a = start(StartScreenActivity.class);
		// In landscape the portrait container is absent and the previews go to the landscape one.
		assertEquals(null, a.findViewById(R.id.otherWallpapersPortrait));
		onlyPreview(a, R.id.otherWallpapersLandscape);
	}
}
