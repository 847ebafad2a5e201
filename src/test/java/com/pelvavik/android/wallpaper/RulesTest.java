/*
 * Checks the rules behind the wallpaper. It runs the self tests bundled with the time, script and
 * sun classes, then checks time ranges in TimeScript, the sun's day percentage and the choice
 * SunScript makes by percentage. It also checks the power-of-two sample size used when decoding,
 * and that EncodedFileStream keeps its key aligned across every way of reading.
 */
package com.pelvavik.android.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.text.format.Time;

import com.pelvavik.utils.Sun;
import com.pelvavik.windows.EncodedFileStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** A time in Minsk, the place whose sun Sun.GetDayPercent follows. */
	static Time minsk(int month, int day, int hour, int minute) {
		Time t = new Time("Europe/Minsk");
		// Time.set takes second, minute, hour, day, a zero-based month and year, hence month - 1.
		t.set(0, minute, hour, day, month - 1, 2026);
		return t;
	}

	static InputStream text(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void firstCommitSelfTestsPass() throws Exception {
		com.pelvavik.time.Utils.selfTest();
		TimeScriptItem.selfTest();
		SunScriptItem.selfTest();
		Sun.selfTest();
	}

	@Test
	public void timeScriptRangesRunAcrossMidnightWithTheEndLeftOut() throws IOException {
		TimeScript script = new TimeScript();
		script.load(text("23:50:00 00:10:00 late.png\n00:10:00 23:50:00 rest.png\n"));
		// 23:55 and 00:05 both fall in the range that wraps past midnight. At exactly 00:10 only
		// the second range matches, because a start is included and an end is not.
		assertEquals("late.png", script.getItem(minsk(6, 21, 23, 55)).get(0).fileName);
		assertEquals("late.png", script.getItem(minsk(6, 21, 0, 5)).get(0).fileName);
		List<TimeScriptItem> items = script.getItem(minsk(6, 21, 0, 10));
		assertEquals(1, items.size());
		assertEquals("rest.png", items.get(0).fileName);
	}

	@Test
	public void sunPercentIsDayFromSunriseToSunsetAndNightUntilTheNextSunrise() {
		double noon = Sun.GetDayPercent(minsk(6, 21, 12, 0));
		double lateEvening = Sun.GetDayPercent(minsk(6, 21, 23, 30));
		double beforeSunrise = Sun.GetDayPercent(minsk(6, 21, 3, 0));
		assertTrue(noon > 0 && noon < 100);
		// From sunrise to sunset the value runs from 0 to 100, and through the night from 100 to
		// 200. So 03:00, before the 21 June sunrise, lies further into its night than 23:30 does.
		assertTrue(lateEvening > 100 && lateEvening < 200);
		assertTrue(beforeSunrise > lateEvening && beforeSunrise < 200);
	}

	@Test
	public void sunScriptPicksTheNearestPercentAndNothingWhenEmpty() throws IOException {
		SunScript script = new SunScript();
		// An empty script gives null, not an empty list.
		assertNull(script.getItem(minsk(6, 21, 12, 0)));
		script.load(text("0 sunrise.png\n50 day.png\n100 sunset.png\n150 night.png\n"));
		assertEquals("day.png", script.getItem(minsk(6, 21, 12, 0)).get(0).fileName);
		assertEquals("night.png", script.getItem(minsk(6, 22, 1, 0)).get(0).fileName);
	}

	static BitmapFactory.Options height(int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outHeight = h;
		return o;
	}

	@Test
	public void sampleSizeIsThePowerOfTwoThatKeepsTheRequestedHeight() {
		// 2000 / 4 = 500 is still above 480 but 2000 / 8 = 250 is not. 962 / 2 = 481 is above 480,
		// while 961 / 2 = 480 only equals it, so 961 keeps a sample of 1.
		assertEquals(4, CameraView.calculateInSampleSize(height(2000), 480));
		assertEquals(2, CameraView.calculateInSampleSize(height(962), 480));
		assertEquals(1, CameraView.calculateInSampleSize(height(961), 480));
		assertEquals(1, CameraView.calculateInSampleSize(height(300), 480));
	}

	static final byte[] DATA = "0123456789abcdefghijklmnopqrstuvwxyz".getBytes();

	static EncodedFileStream encoded() {
		return new EncodedFileStream(new ByteArrayInputStream(DATA), "k3y");
	}

	@Test
	public void encodedStreamReadsAlikeInEveryFormAndKeepsItsKeyInStep() throws IOException {
		byte[] whole = new byte[DATA.length];
		// A single read of the whole buffer returns every byte and gives the reference decoding.
		assertEquals(DATA.length, encoded().read(whole));

		byte[] parts = new byte[DATA.length];
		EncodedFileStream in = encoded();
		in.read(parts, 0, 10);
		for (int i = 10; i < 20; i++)
			parts[i] = (byte) in.read();
		in.skip(5);
		in.read(parts, 25, DATA.length - 25);
		// Bytes 20 to 24 were skipped, so they are copied from the reference. The rest must match,
		// which shows that single-byte reads and skip advance the key exactly as block reads do.
		System.arraycopy(whole, 20, parts, 20, 5);
		assertArrayEquals(whole, parts);

		// With no mark set, reset goes back to the start, since the seven bytes read next match
		// the beginning of the reference.
		in.reset();
		byte[] again = new byte[DATA.length];
		assertEquals(7, in.read(again, 0, 7));
		in.mark(DATA.length);
		in.read(again, 7, DATA.length - 7);
		in.reset();
		assertEquals(DATA.length - 7, in.read(again, 7, DATA.length - 7));
		assertArrayEquals(whole, again);
	}
}
