/*
 * Checks that ScalingLinearLayout fits a fixed design size into the space it is given and maps
 * touches back into design coordinates. The first test inflates the start screen, whose layout
 * carries a 480x800 design, lays it out at 1080x1920 and reads the scale and offsets the layout
 * computed. The second builds the layout in code with no design size; there it must stay unscaled,
 * still route taps to absolutely placed children and leave no redraw pending once removed.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pelvavik.android.wallpaper.paris.lite.R;
import com.pelvavik.wallpaper.StartScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScalingLinearLayoutTest {

	@Test
	public void designIsScaledToFitCentredAndTouchesAreMappedBack() {
		Activity a = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
		View scrollView = a.findViewById(R.id.scrollView);
		ScalingLinearLayout layout = (ScalingLinearLayout) scrollView.getParent();
		assertEquals(480f, layout.designWidth, 0);
		assertEquals(800f, layout.designHeight, 0);

		layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 1080, 1920);
		// The smaller of 1080/480 = 2.25 and 1920/800 = 2.4 wins, so the width fills exactly. The
		// design then spans 800 x 2.25 = 1800 px, leaving 120 px; half of that is 60 px, which is
		// 26.667 in design units.
		assertEquals(2.25f, layout.viewport_scale, 0.001);
		assertEquals(0f, layout.translateX, 0.001);
		assertEquals(26.667f, layout.translateY, 0.001);

		final float[] seen = new float[2];
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seen[0] = event.getX();
				seen[1] = event.getY();
				return true;
			}
		});
		long now = SystemClock.uptimeMillis();
		assertTrue(layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 22.5f, 82.5f, 0)));
		// (22.5 / 2.25 - 0, 82.5 / 2.25 - 26.667): the scroll view's padding, where no button is.
		assertEquals(10f, seen[0], 0.01);
		assertEquals(10f, seen[1], 0.01);
	}

	@Test
	public void layoutBuiltInCodeIsUnscaledPassesTapsToPlacedChildrenAndStopsRedrawingWhenDetached() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = a.findViewById(android.R.id.content);
		ScalingLinearLayout layout = new ScalingLinearLayout(a);
		Button button = new Button(a);
		// Width 200 and height 100 at x 50 and y 300, so the tap at (150, 350) below lands in the
		// middle of the button.
		layout.addView(button, new AbsoluteLayout.LayoutParams(200, 100, 50, 300));
		content.addView(layout);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1f, layout.viewport_scale, 0);

		final boolean[] clicked = new boolean[1];
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		long now = SystemClock.uptimeMillis();
		// A click needs the full down, move, up sequence, and Android posts the click itself, so
		// the looper is idled before the check.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 150, 350, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicked[0]);

		layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		content.removeView(layout);
		// After one draw and the removal, a second of idling leaves no task queued, which the
		// shadow reports as a zero next-task time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
