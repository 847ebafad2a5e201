/*
 * Drives the live wallpaper service through a simulated system connection and checks what its
 * engine draws. The attach helper hands the service a stub host and keeps the engine handle the
 * service reports back, so tests can change visibility and offsets. setClock and SystemClock steer
 * the camera's clock, and PanCanvas records the horizontal translation CameraView applies. The
 * tests cover the choice of picture by time of day, panning, decode size, preview speed, when the
 * demo text appears and how time broadcasts are handled.
 */
package com.pelvavik.android.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import java.time.ZonedDateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import com.pelvavik.android.wallpaper.paris.lite.R;

/**
 * At mdpi one dp is one pixel, so the screen is 480x800 px, which is why the canvases here are
 * that size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LiveWallpaperTest {

	/** The system's handle on the last engine attached. */
	static IWallpaperEngine hostSide;

	/** Binds the service and attaches an engine to it, as the wallpaper manager does. */
	static LiveWallpaper.TestPatternEngine attach(LiveWallpaper service, boolean preview) throws Exception {
		IWallpaperConnection host = new IWallpaperConnection.Stub() {
			// The only callback that keeps anything: it stores the system-side engine handle in
			// hostSide for later calls such as setVisibility.
			public void attachEngine(IWallpaperEngine engine, int displayId) { hostSide = engine; }
			public void engineShown(IWallpaperEngine engine) {}
			public ParcelFileDescriptor setWallpaper(String name) { return null; }
			public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
			public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
		};
		IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
				.attach(host, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 0, 0, new Rect(), 0, 1, null);
		// Idling runs whatever attach posted to the main looper before the engine field is read.
		shadowOf(Looper.getMainLooper()).idle();
		return service.wallpaperEngine;
	}

	static void setClock(String isoTime) {
		// The ISO string carries its own offset, so the instant does not depend on the default
		// time zone.
		SystemClock.setCurrentTimeMillis(ZonedDateTime.parse(isoTime).toInstant().toEpochMilli());
	}

	/** Records the horizontal pan that CameraView applies. */
	static class PanCanvas extends Canvas {
		float pan;
		PanCanvas(int width, int height) { super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)); }
		/**
		 * Keeps only the dx of the latest translate call, so the pan must be read right after each
		 * drawPattern.
		 */
		@Override public void translate(float dx, float dy) { pan = dx; super.translate(dx, dy); }
	}

	ServiceController<LiveWallpaper> controller = Robolectric.buildService(LiveWallpaper.class).create();
	LiveWallpaper service = controller.get();

	@After
	public void forgetPaidState() {
		// The flag is static and outlives a single test, and demoTextIsNeverShownWhenPaid sets it
		// to false, so it is set back to true here.
		LiveWallpaper._isPaid_First = true;
	}

	@Test
	public void wallpaperShowsThePictureOfTheTimeOfDay() throws Exception {
		LiveWallpaper.TestPatternEngine engine = attach(service, false);
		assertEquals(480f, service.camera.canvasWidth, 0);
		assertEquals(800f, service.camera.canvasHeight, 0);
		setClock("2026-06-21T12:00+03:00");
		engine.drawPattern(new PanCanvas(480, 800));
		// The pixel checks below tell the decoded day and night pictures apart, beyond just their
		// file names.
		assertEquals("encrypted_images/day.png", service.camera.currentAssetFileName);
		assertEquals(0xFF60A0E0, service.camera.mFloorSprite.getPixel(0, 0));
		setClock("2026-06-22T01:00+03:00");
		engine.drawPattern(new PanCanvas(480, 800));
		assertEquals("encrypted_images/night.png", service.camera.currentAssetFileName);
		assertEquals(0xFF102040, service.camera.mFloorSprite.getPixel(0, 0));
	}

	@Test
	public void portraitPansWithTheHomeScreenAndLandscapeCentres() throws Exception {
		LiveWallpaper.TestPatternEngine engine = attach(service, false);
		PanCanvas canvas = new PanCanvas(480, 800);
		// An x offset of 0.5 should pan halfway across the 440 px left over, giving -220; an
		// offset of 1 gives the full -440.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		engine.drawPattern(canvas);
		// 800x600 picture on 480x800: scale 4/3, so 360 design px show and 440 are left to pan.
		assertEquals(-220f, canvas.pan, 0.01);
		engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
		engine.drawPattern(canvas);
		assertEquals(-440f, canvas.pan, 0.01);

		// In landscape the 800x600 picture scales by 480/600 = 0.8 to 640 px wide, leaving 160 px
		// on the 800 px canvas. Half of that is 80 px, or 100 in design units, and the offset of 1
		// no longer matters.
		service.camera.setSize(800, 480);
		engine.drawPattern(canvas);
		assertEquals(100f, canvas.pan, 0.01);
	}

	@Test
	public void pictureIsDecodedSmallerForALowCanvas() {
		CameraView camera = new CameraView(service.getResources(), service.getPackageName());
		// 150 is 600 / 4: a sample of 4 keeps the decoded height above the 100 px canvas, while 8
		// would give 75.
		camera.setSize(100, 100);
		camera.SetCameraTime();
		camera.draw(new PanCanvas(100, 100));
		assertEquals(150, camera.mFloorSprite.getHeight());
	}

	@Test
	public void scriptsWithoutAPictureLeaveTheCanvasBlack() {
		CameraView camera = new CameraView(service.getResources(), service.getPackageName());
		// Empty scripts choose no file, so draw has to cope with having no sprite.
		camera.timeScript = new TimeScript();
		camera.sunScript = new SunScript();
		camera.SetCameraTime();
		camera.draw(new PanCanvas(100, 100));
		assertEquals(null, camera.mFloorSprite);
	}

	@Test
	public void previewRunsTheDayFastWithItsClock() throws Exception {
		LiveWallpaper.TestPatternEngine engine = attach(service, true);
		Canvas canvas = new PanCanvas(480, 800);
		long before = engine.previewTime.toMillis(true);
		// Each preview frame moves the preview clock on by seven minutes, so a whole day passes in
		// about 206 frames. Each frame writes the clock time first and then the fast-preview
		// label.
		engine.drawPattern(canvas);
		assertEquals(before + 7 * 60 * 1000, engine.previewTime.toMillis(true));
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(String.format("%02d:%02d", engine.previewTime.hour, engine.previewTime.minute), drawn.getDrawnTextEvent(0).text);
		assertEquals(" " + service.getString(R.string.fast_preview_text), drawn.getDrawnTextEvent(1).text);
		// The preview draws with the x offset at 0.5, the middle of the pan.
		assertEquals(0.5f, service.camera.xOffset, 0);
	}

	/** Draws a frame every two minutes for a little over two hours; returns the first frame with text, or -1. */
	int firstDemoTextFrame(long installedAgo) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		// Backdates the install time, which decides below whether the demo text may appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now - installedAgo;
		LiveWallpaper.TestPatternEngine engine = attach(service, false);
		Canvas canvas = new PanCanvas(480, 800);
		// 64 frames two minutes apart span 126 minutes of clock time. The same canvas is reused,
		// so its text history only grows, and the first nonzero count marks the first frame that
		// drew text.
		for (int frame = 0; frame < 64; frame++, now += 2 * 60 * 1000) {
			SystemClock.setCurrentTimeMillis(now);
			engine.drawPattern(canvas);
			if (shadowOf(canvas).getTextHistoryCount() > 0) {
				assertEquals(service.getString(R.string.demo_text), shadowOf(canvas).getDrawnTextEvent(0).text);
				assertTrue(engine.isTextScrolling);
				return frame;
			}
		}
		return -1;
	}

	static final long DAY = 24 * 60 * 60 * 1000;

	@Test
	public void liteBuildScrollsTheDemoTextAfterTwoHours() throws Exception {
		// Frame 60 is 120 minutes after the first frame, so with an install three days old the
		// text starts two hours in.
		assertEquals(60, firstDemoTextFrame(3 * DAY));
	}

	@Test
	public void demoTextWaitsTwoDaysAfterInstall() throws Exception {
		// One day after install the text stays off for the whole window.
		assertEquals(-1, firstDemoTextFrame(DAY));
	}

	@Test
	public void demoTextIsNeverShownWhenPaid() throws Exception {
		LiveWallpaper._isPaid = true;
		LiveWallpaper._isPaid_First = false;
		assertEquals(-1, firstDemoTextFrame(3 * DAY));
	}

	@Test
	public void timeBroadcastsMoveTheCameraClockAndRedraw() throws Exception {
		LiveWallpaper.TestPatternEngine engine = attach(service, false);
		// The engine is hidden, yet the broadcasts must still move the camera clock.
		engine.onVisibilityChanged(false);
		long time = ZonedDateTime.parse("2026-06-21T12:00Z").toInstant().toEpochMilli();
		for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED }) {
			time += 60 * 1000;
			SystemClock.setCurrentTimeMillis(time);
			service.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(time, service.camera.CameraTime.toMillis(true));
			// Each broadcast leaves the next main-looper task due ten seconds after the current
			// uptime.
			assertEquals(SystemClock.uptimeMillis() + 10 * 1000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
		}
		controller.destroy();
		// Destroying the service must unregister its time receiver.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
	}
}
