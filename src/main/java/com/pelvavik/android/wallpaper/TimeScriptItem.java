/*
 * Parses one fixed-width time-script line into a start time, an end time and an image file name,
 * with a self-test on a sample line.
 */
package com.pelvavik.android.wallpaper;

import com.pelvavik.utils.SelfTest;

public class TimeScriptItem {
	public int hourFrom; 
	public int minuteFrom;
	public int secondFrom;
	public int hourTo; 
	public int minuteTo;
	public int secondTo;
	public String fileName;
	
	public TimeScriptItem(String scriptLine){
		//fixed-width format: "HH:MM:SS HH:MM:SS fileName"
		hourFrom = Integer.valueOf(scriptLine.substring(0, 2));
		minuteFrom = Integer.valueOf(scriptLine.substring(3, 5));
		secondFrom = Integer.valueOf(scriptLine.substring(6, 8));
		hourTo = Integer.valueOf(scriptLine.substring(9, 11));
		minuteTo = Integer.valueOf(scriptLine.substring(12, 14));
		secondTo = Integer.valueOf(scriptLine.substring(15, 17));
		// The file name is everything from column 18 on, untrimmed, so trailing spaces stay part
		// of it.
		fileName = scriptLine.substring(18);
	}

	public static void selfTest() throws Exception{
		TimeScriptItem si;
		
		// This sample range crosses midnight; parsing accepts it because start and end order is
		// not checked here.
		si = new TimeScriptItem("12:34:56 01:23:45 2012-08-10-19-10-54-eiffeltower.jpg");
		SelfTest.assertEquals("SelfTest 1.1", si.hourFrom, 12);
		SelfTest.assertEquals("SelfTest 1.2", si.minuteFrom, 34);
		SelfTest.assertEquals("SelfTest 1.3", si.secondFrom, 56);
		SelfTest.assertEquals("SelfTest 1.4", si.hourTo, 1);
		SelfTest.assertEquals("SelfTest 1.5", si.minuteTo, 23);
		SelfTest.assertEquals("SelfTest 1.6", si.secondTo, 45);
		SelfTest.assertEquals("SelfTest 1.7", si.fileName, "2012-08-10-19-10-54-eiffeltower.jpg");
	}

}
