/*
 * Loads a time script from a stream, one TimeScriptItem per line, and returns every item whose
 * time range contains a given clock time. load appends to the shared list, so calling it twice
 * accumulates both scripts.
 */
package com.pelvavik.android.wallpaper;

import android.text.format.Time;

import com.pelvavik.time.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TimeScript {
	List<TimeScriptItem> scriptLines = new ArrayList<TimeScriptItem>();

	public void load(InputStream input) throws IOException{
		BufferedReader br = new BufferedReader(new InputStreamReader(input));
		String strLine;

		// Each line, blank ones included, goes to the fixed-width parser, which throws on a line
		// shorter than its format.
		while ((strLine = br.readLine()) != null)   {
			TimeScriptItem si = new TimeScriptItem(strLine);
			scriptLines.add(si);
		}
	}

	public List<TimeScriptItem> getItem(Time forTime){
		List<TimeScriptItem> result = new ArrayList<TimeScriptItem>();
		
		// Only the hour, minute and second of forTime are compared, so the date plays no part; an
		// empty list means no range matched.
		for(TimeScriptItem scriptItem : scriptLines){
			if (Utils.isTimeInTimeRange(
					forTime.hour, forTime.minute, forTime.second, 
					scriptItem.hourFrom, scriptItem.minuteFrom, scriptItem.secondFrom, 
					scriptItem.hourTo, scriptItem.minuteTo, scriptItem.secondTo)
				) result.add(scriptItem);
		}
		
		return result;
	}
}
