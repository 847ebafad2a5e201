/*
 * Parses one script line of the form "dayPercent fileName" into a day-percent value and an image
 * file name, and carries a self-test covering decimal, zero and space-padded input.
 */
package com.pelvavik.android.wallpaper;

import com.pelvavik.utils.SelfTest;

public class SunScriptItem {
	public double dayPercent; 
	public String fileName;
	
	public SunScriptItem(String scriptLine){
		// Trimming first stops a leading space from producing an empty first token; fewer than two
		// tokens throws ArrayIndexOutOfBoundsException, and extra tokens are ignored.
		String[] res = scriptLine.trim().split("\\s+");
		dayPercent = Double.parseDouble(res[0]);
		fileName = res[1];
	}
	
	public static void selfTest() throws Exception{
		SunScriptItem si;
		
		si = new SunScriptItem("52.15 2012-08-10-19-10-54-eiffeltower.jpg");
		SelfTest.assertEquals("SelfTest 1.1", si.dayPercent, 52.15f);
		SelfTest.assertEquals("SelfTest 1.2", si.fileName, "2012-08-10-19-10-54-eiffeltower.jpg");
		
		si = new SunScriptItem("0 2012-08-11-07-20-59-eiffeltower.jpg");
		SelfTest.assertEquals("SelfTest 1.3", si.dayPercent, 0d);
		SelfTest.assertEquals("SelfTest 1.4", si.fileName, "2012-08-11-07-20-59-eiffeltower.jpg");

		si = new SunScriptItem(" 5  2012-08-11-07-20-59-eiffeltower.jpg ");
		SelfTest.assertEquals("SelfTest 1.5", si.dayPercent, 5d);
		SelfTest.assertEquals("SelfTest 1.6", si.fileName, "2012-08-11-07-20-59-eiffeltower.jpg");
	}
}
