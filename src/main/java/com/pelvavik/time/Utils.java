/*
 * Converts a clock time to a fraction of the day and tests whether a time falls in a half-open
 * range that may wrap past midnight, with self-tests for both.
 */
package com.pelvavik.time;

import com.pelvavik.utils.SelfTest;

public class Utils {
	/**
	 * The result is a fraction of a day, 12:00:00 giving 0.5; sums are kept in float, so 23:59:59
	 * gives about 0.99999, which the self-test accepts as 1.
	 */
	public static double timeToRadian(int h, int m, int s){
		float radian = (float)h/24; //hours
		radian+= (float)m/(24*60); //minutes
		radian+= (float)s/(24*60*60); //seconds
		return radian;
	}
	
	public static boolean isTimeInTimeRange(
			int curH, int curM, int curS,
			int afterH, int afterM, int afterS, 
			int beforeH, int beforeM, int beforeS){
		double after = timeToRadian(afterH, afterM, afterS);
		double before = timeToRadian(beforeH, beforeM, beforeS);
		double cur = timeToRadian(curH, curM, curS);
	
		//shifting to make transition from n0 to 0 (midnight) 
		//always bigger than beginning of this range (e.g. 23:58 to 0:05)
		if (after > before){
			// A wrapping range is shifted so after lands on 1 and wraps to 0; e.g. 23:50:59 to
			// 00:00:56 gives after about 0.9937, shift about 0.0063, before about 0.0069, and
			// 00:00:00 moves to about 0.0063, inside the range.
			double shift = 1d - after;
			after += shift;
			before += shift;
			cur += shift;
			after=after%1;
			before=before%1;
			cur=cur%1;
		}
		// Start is inclusive and end exclusive, so a time equal to before is outside; equal after
		// and before match nothing.
		return (after <= cur) && (cur < before);
	}
	
	public static void selfTest() throws Exception{
		//12:00:00 == 0.5 because half the day passed

		SelfTest.assertEquals("Test  #1", isTimeInTimeRange(11, 40, 54,   11, 40, 54,   11, 50, 54), true);
		SelfTest.assertEquals("Test  #2", isTimeInTimeRange(11, 50, 54,   11, 40, 54,   11, 50, 54), false);

		SelfTest.assertEquals("Test  #3", isTimeInTimeRange(19, 20, 52,   19, 20, 53,   19, 30, 53), false);
		
		SelfTest.assertEquals("Test  #4", isTimeInTimeRange(23, 50, 58,   23, 50, 59,    0,  0, 56), false);
		SelfTest.assertEquals("Test  #5", isTimeInTimeRange(0,   0, 56,   23, 50, 59,    0,  0, 56), false);
		SelfTest.assertEquals("Test  #6", isTimeInTimeRange(0,   0, 55,   23, 50, 59,    0,  0, 56), true);
		SelfTest.assertEquals("Test  #7", isTimeInTimeRange(23, 59, 59,   23, 50, 59,    0,  0, 56), true);
		SelfTest.assertEquals("Test  #8", isTimeInTimeRange(0,   0,  0,   23, 50, 59,    0,  0, 56), true);

		SelfTest.assertEquals("Test  #9", timeToRadian( 0,  0,  0), 0);
		SelfTest.assertEquals("Test #10", timeToRadian(11, 40, 54), 11f/24+40f/1440+54f/86400);
		SelfTest.assertEquals("Test #11", timeToRadian(23, 59, 59), 1d);
	}
}
