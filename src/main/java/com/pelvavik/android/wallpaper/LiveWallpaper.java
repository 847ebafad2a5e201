/*
 * A live wallpaper service whose engine paints CameraView frames. The service owns a single
 * CameraView and a receiver for time broadcasts; it registers the receiver on create, unregisters
 * it on destroy, and the receiver refreshes the camera time and redraws the most recent engine.
 * The engine redraws on visibility, size and offset changes. drawFrame reschedules itself every 50
 * ms in preview or while demo text scrolls, and every 10 s otherwise. Preview mode runs a fake
 * clock forward 7 minutes per frame. Normal mode uses real time and, for unpaid builds two days
 * after install, may scroll a demo text.
 */
package com.pelvavik.android.wallpaper;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import com.pelvavik.android.utils.Debug;

import java.io.File;

public class LiveWallpaper extends WallpaperService {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static long getAppFirstInstallTime(Context ctx) {
		long firstInstallTime = 0;
		{
			try {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					PackageInfo pi = ctx.getPackageManager().getPackageInfo(
							ctx.getPackageName(), 0);
					firstInstallTime = pi.firstInstallTime;
				} else {
					ApplicationInfo ai = ctx
							.getPackageManager()
							.getApplicationInfo(ctx.getPackageName(), 0);
					String sAppFile = ai.sourceDir;
					File f = new File(sAppFile);
					firstInstallTime = f.lastModified();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// worst case fall back to install time unknown
			}
		}
		return firstInstallTime;
	};

	public static final String SHARED_PREFS_COUNTER = "counter";

	CameraView camera = null;
	TestPatternEngine wallpaperEngine = null;

	/**
	 * Static cache: the paid check runs once per process, and _isPaid_First marks whether it has
	 * run.
	 */
	public static boolean _isPaid = false;
	public static boolean _isPaid_First = true;

	public static boolean isPaid(Context ctx) {

		if (_isPaid_First) {
			int idPaid = ctx.getResources().getIdentifier(
					"string/paid_package", null, ctx.getPackageName());
			String paidPackage = ctx.getResources().getText(idPaid).toString();

			// Paid means the running package name equals the string/paid_package resource.
			_isPaid = ctx.getPackageName().equals(paidPackage);

			_isPaid_First = false;
		}
		return _isPaid;
	}

	public static boolean isDemo(Context ctx) {
		return !isPaid(ctx);
	}

	static IntentFilter s_intentFilter = new IntentFilter();
	static {
		// TIME_TICK arrives once a minute; the other two report clock or time zone changes.
		s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Registered for the whole service lifetime; onDestroy must unregister this same receiver.
		registerReceiver(this.m_timeChangedReceiver, s_intentFilter);

		camera = new CameraView(getResources(), getPackageName());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		Log.d("SERVICE", "Destroyed");

		unregisterReceiver(this.m_timeChangedReceiver);

		// The receiver is unregistered first, and its null checks cover any window without a
		// camera.
		camera = null;
	}

	@Override
	public Engine onCreateEngine() {

		// Each new engine replaces the field, so only the latest engine is redrawn by the time
		// receiver; all engines share the one camera.
		wallpaperEngine = new TestPatternEngine();

		return wallpaperEngine;
	}

	class TestPatternEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Handler() binds to the looper of the thread that builds the engine, so scheduled frames
		 * run there.
		 */
		private final Handler mHandler = new Handler();
		private final Runnable mDrawPattern = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private boolean mVisible;

		/**
		 * Preview starts at 04:00 today and moves forward from there.
		 */
		Time previewTime = new Time();
		boolean isTextScrolling;

		TestPatternEngine() {
			super();
			previewTime.setToNow();
			previewTime.hour = 4;
			previewTime.minute = 0;
			previewTime.second = 0;
			isTextScrolling = false;
			demoText = null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.service.wallpaper.WallpaperService.Engine#onCreate(android
		 * .view.SurfaceHolder)
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pending frames are removed so none run after the engine is destroyed.
			mHandler.removeCallbacks(mDrawPattern);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;

			if (visible) {
				// The time is refreshed before drawing so a newly shown wallpaper is current;
				// hiding cancels the pending frame.
				camera.SetCameraTime();
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawPattern);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Size is set before drawing, because draw uses it for the scale.
			camera.setSize(width, height);
			camera.SetCameraTime();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			camera.SetCameraTime();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawPattern);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			camera.setOffet(xOffset);

			// Draw new offset
			drawFrame();
		}

		public void drawFrame() {
			// Scheduling below runs even when nothing was drawn, so any call to drawFrame restarts
			// the timer.
			if (mVisible) {
				final SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas();
					if (canvas != null) {
						drawPattern(canvas);
					}
				} catch (Exception e) {
					Log.d("DRAW_FRAME", "Unable to lock canvas.");
				} finally {
					// Posting happens in finally, so a locked canvas is always released, even if
					// drawPattern throws.
					if (canvas != null) {

						try {
							holder.unlockCanvasAndPost(canvas);
						} catch (Exception e) {
							// Canvas is not locked. Do nothing.
						}
					}
				}

			}

			//
			// Schedule next render
			//
			if (isTextScrolling || isPreview()) {
				// Removing before posting keeps at most one pending frame.
				mHandler.removeCallbacks(mDrawPattern);
				mHandler.postDelayed(mDrawPattern, 50);
			} else {
				mHandler.removeCallbacks(mDrawPattern);
				mHandler.postDelayed(mDrawPattern, 10 * 1000);
			}
		}

		String getTextResource(String name) {
			// The resource is looked up by name at runtime; if it is missing, the ID is 0 and
			// getText throws.
			int idText = getResources().getIdentifier(name, null,
					getPackageName());
			return getResources().getText(idText).toString();
		}

		float getFloatResource(String name) {
			int idText = getResources().getIdentifier(name, null,
					getPackageName());
			// The string resource must parse as a float, or Float.valueOf throws
			// NumberFormatException.
			return Float.valueOf(getResources().getText(idText).toString());
		}

		void drawPattern(Canvas ctx) {
			// draw something
			if (ctx != null) {
				if (isPreview()) {

					// Set custom offset from resources
					camera.setOffet(getFloatResource("string/preview_offset"));

					// Adding 7 minutes per frame at 50 ms per frame runs a full day in about 206
					// frames, roughly 10 seconds plus drawing time. set(m) rolls past midnight
					// into the next day.
					long m = previewTime.toMillis(true) + 1000 * 60 * 7; // 7
																			// minutes
																			// step
					previewTime.set(m);

					// previewTime is passed by reference and mutated again on each frame.
					camera.SetCameraTime(previewTime);
					camera.draw(ctx);

					// Set text
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);

					float fontSize = 80;
					// 80 sp is converted to pixels for this screen's density.
					int textSize = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_SP, fontSize,
							getResources().getDisplayMetrics());
					paint.setTextSize(textSize);

					String timeText = String.format("%02d:%02d",
							previewTime.hour, previewTime.minute);
					// The clock text sits at 4% of the width, with its baseline one text height
					// below 5% of the height.
					ctx.drawText(timeText, ctx.getWidth() * 0.04f, ctx.getHeight() * .05f + textSize, paint);

					// Get text from resources
					String string = getTextResource("string/fast_preview_text");

					paint.setTextSize(textSize / 3f);

					// The caption is one third the size, placed half a clock-text height lower.
					ctx.drawText(" " + string, ctx.getWidth() * 0.04f, ctx.getHeight() * .05f +textSize * 1.5f,
							paint);

				} else {
					camera.SetCameraTime();
					camera.draw(ctx);
					drawDemoText(ctx);
				}
			}
		}

		String demoText = null;
		Time lastIncrementDate = new Time();
		int increment = 0;
		boolean isFirstRun = true;
		float textOffsetX = 0;
		
		public void drawDemoText(final Canvas ctx) {
			if (ctx != null) {

				// Holds 172,800 seconds, which is two days.
				long oneDaySec = 24 * 60 * 60 * 2; // two days

				long first_install_time = getAppFirstInstallTime(LiveWallpaper.this) / 1000;

				long current_time = System.currentTimeMillis() / 1000;

				// Within two days of install, nothing is drawn and isTextScrolling is left as it
				// was.
				if (current_time - first_install_time < oneDaySec) {
					return;
				}

				if (demoText == null)
					demoText = getTextResource("string/demo_text");

				if (demoText == null || demoText.length() == 0)
					return;

				if (isPaid(LiveWallpaper.this))
					return;

				Paint paint = new Paint();

				paint.setColor(Color.WHITE);
				float fontSize = 30;
				int textSize = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, fontSize, getResources()
								.getDisplayMetrics());
				paint.setTextSize(textSize);

				Rect bounds = new Rect();
				paint.getTextBounds(demoText, 0, demoText.length(), bounds);

				// Cleared on each call and set again only when text is drawn, so drawFrame
				// switches between the 50 ms and 10 s schedules.
				isTextScrolling = false;

				// if is the end of text
				if (textOffsetX > bounds.width() || isFirstRun) {

					increment = 0;
					textOffsetX = -bounds.width();

					isFirstRun = false;

					return;
				}

				Time now = new Time();
				now.setToNow();

				long iNow = now.toMillis(true) / 1000;
				long iLast = lastIncrementDate.toMillis(true) / 1000;

				// The counter rises at most once per call and once per 2 minutes. More than 60
				// steps means at least about 122 minutes pass before scrolling starts again.
				if (iNow - iLast >= 2 * 60) {
					increment++;
					lastIncrementDate.setToNow();
				}

				// Increment text scrolling counter each 2 minutes and
				// draw only when it is more than 60
				if (increment > 60) {
					isTextScrolling = true;

					float xChar = paint.measureText("x");
					// Each frame moves the text left by 0.4 of the width of "x"; it is drawn at
					// -textOffsetX and vertically centred.
					textOffsetX += xChar * .4f;

					// Draw text
					ctx.drawText(demoText, -textOffsetX, ctx.getHeight() / 2
							+ bounds.height() / 2, paint);
				}

			}
		}

	}

	/**
	 * Listen any time change
	 */
	private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					// A clock or time zone change and the minute tick are handled alike; only the
					// log tag differs.
					if (action.equals(Intent.ACTION_TIME_CHANGED)
							|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
						Debug.log("TIMER", "ACTION_TIME_CHANGED");
						if (camera != null)
							camera.SetCameraTime();
						if (wallpaperEngine != null)
							wallpaperEngine.drawFrame();
					} else if (action.equals(Intent.ACTION_TIME_TICK)) {
						Debug.log("TIMER", "ACTION_TIME_TICK");
						if (camera != null)
							camera.SetCameraTime();
						if (wallpaperEngine != null)
							wallpaperEngine.drawFrame();
					}
				}
			}

		}
	};

}
