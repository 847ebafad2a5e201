/*
 * Exercises the first-run flow: the country and city combos, the country and city lists, and the
 * start screen opening the flow only once. Choices are kept in the default shared preferences
 * under country and city. The combos open the list activities for a result and reread the stored
 * values when a result arrives, so tests write the preferences themselves and deliver a result
 * with receiveResult.
 */
package com.pelvavik.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunActivityTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Resolves a name such as id/countryText within the app package; with a null type, the name
	 * carries its own type prefix.
	 */
	static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, null, a.getPackageName());
	}

	static String label(Activity a, String combo) {
		return ((TextView) a.findViewById(id(a, combo)).findViewById(id(a, "id/countryText"))).getText().toString();
	}

	static int background(Activity a, String combo) {
		// The shadow reports which drawable resource the background was loaded from.
		return shadowOf(a.findViewById(id(a, combo)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void combosShowTheStoredChoiceOrAustralia() {
		FirstRunActivity a = StartScreenActivityTest.start(FirstRunActivity.class);
		// Nothing is stored yet, so both combos fall back to Australia and Sydney.
		assertEquals("Country: Australia", label(a, "id/selectCountryButton"));
		assertEquals("City: Sydney", label(a, "id/selectCityButton"));

		a.findViewById(id(a, "id/selectCountryButton")).performClick();
		prefs.edit().putString("country", "fr").putString("city", "Lyon").commit();
		// Delivering a result for the started list makes the combos reread the freshly written
		// preferences.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, null);
		assertEquals("Country: France", label(a, "id/selectCountryButton"));
		assertEquals("City: Lyon", label(a, "id/selectCityButton"));
	}

	@Test
	public void combosFlashAndOpenTheirListsAndCloseFinishes() {
		FirstRunActivity a = StartScreenActivityTest.start(FirstRunActivity.class);
		a.findViewById(id(a, "id/selectCountryButton")).performClick();
		assertEquals(id(a, "drawable/btn_bkg_pressed"), background(a, "id/selectCountryButton"));
		assertEquals(CountryListActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The pressed background is only a flash: 200 ms later the normal one is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(id(a, "drawable/btn_bkg"), background(a, "id/selectCountryButton"));

		a.findViewById(id(a, "id/selectCityButton")).performClick();
		assertEquals(CityListActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		assertFalse(a.isFinishing());
		a.findViewById(id(a, "id/closeButton")).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void countryListShowsEveryCountrySortedAndStoresTheTappedOne() {
		prefs.edit().putString("city", "Lyon").commit();
		CountryListActivity a = StartScreenActivityTest.start(CountryListActivity.class);
		LinearLayout list = a.findViewById(id(a, "id/list"));
		assertEquals(a.countryCodes.size(), list.getChildCount());
		String previous = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			CountryItem item = (CountryItem) list.getChildAt(i);
			assertEquals(a.getString(id(a, "string/country_" + item.countryCode)), item.getText().toString());
			// Sorted alphabetically by the shown name, ignoring case.
			assertTrue(previous.compareToIgnoreCase(item.getText().toString()) <= 0);
			previous = item.getText().toString();
		}
		CountryItem germany = (CountryItem) list.getChildAt(list.getChildCount() - 1);
		// The search starts from the last child, so it stops at once if Germany sorts last and
		// otherwise scans from the front.
		for (int i = 0; !germany.countryCode.equals("de"); i++)
			germany = (CountryItem) list.getChildAt(i);
		germany.performClick();
		assertEquals("de", prefs.getString("country", null));
		// Choosing a country drops the stored city, since that city need not belong to the new
		// country.
		assertFalse(prefs.contains("city"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void launcherOpensFirstRunOnceAndCityListListsTheStoredCountrysCities() {
		// No country is stored, so the launcher sends the user to the first-run screen.
		Intent first = shadowOf(StartScreenActivityTest.start(StartScreenActivity.class)).getNextStartedActivity();
		assertEquals(FirstRunActivity.class.getName(), first.getComponent().getClassName());
		FirstRunActivity a = Robolectric.buildActivity(FirstRunActivity.class, first).setup().get();

		a.findViewById(id(a, "id/selectCountryButton")).performClick();
		prefs.edit().putString("country", "fr").commit();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, null);
		// With France stored and no city, the city combo defaults to Paris.
		assertEquals("City: Paris", label(a, "id/selectCityButton"));

		a.findViewById(id(a, "id/selectCityButton")).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		LinearLayout list = cities.findViewById(id(cities, "id/list"));
		// Only the three French cities, in alphabetical order.
		assertEquals(3, list.getChildCount());
		assertEquals("Lyon", ((CityItem) list.getChildAt(0)).getText().toString());
		assertEquals("Marseille", ((CityItem) list.getChildAt(1)).getText().toString());
		assertEquals("Paris", ((CityItem) list.getChildAt(2)).getText().toString());
		list.getChildAt(1).performClick();
		assertEquals("Marseille", prefs.getString("city", null));
		assertTrue(cities.isFinishing());
		shadowOf(a).receiveResult(pick, 2, null);
		assertEquals("City: Marseille", label(a, "id/selectCityButton"));

		// A country is now stored, so a second launch opens nothing.
		assertNull(shadowOf(StartScreenActivityTest.start(StartScreenActivity.class)).getNextStartedActivity());

		prefs.edit().putString("country", "xx").commit();
		// An unknown country code yields an empty city list.
		assertEquals(0, ((LinearLayout) StartScreenActivityTest.start(CityListActivity.class).findViewById(id(a, "id/list"))).getChildCount());
	}
}
