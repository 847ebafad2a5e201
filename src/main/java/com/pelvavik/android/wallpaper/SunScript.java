/*
 * Loads one SunScriptItem per text line, then for a given time picks the single item whose
 * dayPercent lies closest to Sun.GetDayPercent of that time.
 */
package com.pelvavik.android.wallpaper;

import android.text.format.Time;

import com.pelvavik.utils.Sun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SunScript {

	/**
	 * Each load call appends lines, so loading twice keeps both sets.
	 */
	List<SunScriptItem> scriptLines = new ArrayList<SunScriptItem>();

	public void load(InputStream input) throws IOException {

		// The platform default charset is used; the reader is not closed here, so the caller
		// closes the stream.
		BufferedReader br = new BufferedReader(new InputStreamReader(input));

		String strLine;

		// Read line by line
		while ((strLine = br.readLine()) != null) {

			SunScriptItem si = new SunScriptItem(strLine);
			scriptLines.add(si);
		}
	}

	/**
	 * Get item by specified time
	 * 
	 * @param forTime
	 *            specified time
	 * @return item of sun script
	 */
	public List<SunScriptItem> getItem(Time forTime) {
		// No lines gives null, which callers treat as no image.
		if (scriptLines.size() == 0)
			return null;

		// find item with more nearest time percent
		double curPercent = Sun.GetDayPercent(forTime);

		SunScriptItem nearestItem = scriptLines.get(0);
		double minDistance = Math.abs(curPercent - nearestItem.dayPercent);

		for (SunScriptItem item : scriptLines) {

			double distance = Math.abs(curPercent - item.dayPercent);
			// Strict less-than keeps the earlier item on ties. Example: at 0.5 with items at 0.25
			// and 0.75, both are 0.25 away and the 0.25 item is returned.
			if (distance < minDistance) {
				minDistance = distance;
				nearestItem = item;
			}
		}

		// The result always holds exactly one item when lines exist.
		List<SunScriptItem> results = new ArrayList<SunScriptItem>();
		results.add(nearestItem);

		return results;
	}
}
