/*
 * Computes where a moment lies in the solar day for one fixed location and time zone, on a scale
 * where 0 to 100 runs from sunrise to sunset and 100 to 200 from sunset to the next sunrise.
 * GetDayPercent gets that date's sunrise and sunset from the sunrise-sunset calculator library and
 * places the current time between them.
 */
package com.pelvavik.utils;

import android.text.format.Time;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;
import java.util.TimeZone;

public class Sun {
	//class SunDay
	public static class SunDay {
		public int sunriseHour;
		public int sunriseMinute;

		public int sunsetHour;
		public int sunsetMinute;	
	}

	//class SunPosition
	public static class SunPosition{
		public double altitude; //angle between sun and horizon
		public double azimuth; //sun azimuth
	}

	private static double to360range(double num){
		double result = num;

		// Folds an angle into 0 to 360: 725 becomes 5 and -30 becomes 330, while 360 stays 360 and
		// -360 becomes 360.
		if(result > 360){
			result -= 360 * Math.floor(result/360);
		}
		else{
			if(result < 0){
				result += 360 * (Math.floor(-1 * result/360) + 1);
			}    
		}

		return result;
	}

	public static void selfTest() throws Exception{
	}
	
	static int getZenithTime_year = 0;
	static int getZenithTime_month = 0;
	static int getZenithTime_day = 0;
	static SunDay getZenithTime_saved = null;
	
	public static double GetDayPercent(Time now) {
		//get now in Europe/Minsk time zone
		TimeZone tz = TimeZone.getTimeZone("Europe/Minsk");
		com.luckycatlabs.sunrisesunset.dto.Location loc = new com.luckycatlabs.sunrisesunset.dto.Location(53.9f, 27.566667f);
		// switchTimezone changes the caller's Time object in place, so the passed-in now stays in
		// this zone afterwards.
		now.switchTimezone(tz.getID());
        long curTimeMillis = now.toMillis(true);
		
		SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(loc, tz.getID());
		Calendar date = Calendar.getInstance(tz);
		date.setTimeInMillis(curTimeMillis);
		Calendar sunrise = calculator.getOfficialSunriseCalendarForDate(date);
		Calendar sunset = calculator.getOfficialSunsetCalendarForDate(date);
		double sunriseTimeMillis = sunrise.getTimeInMillis();
		double sunsetTimeMillis = sunset.getTimeInMillis();
		
		//next day sunrise wanted
		while (curTimeMillis < sunriseTimeMillis)
			curTimeMillis += 86400000L;
		
		//0..100 is day (sunrise to sunset), 100..200 is night (sunset to next sunrise)
		double perc;
		// Times before today's sunrise were moved a day forward, so they count as night. Night
		// runs from sunset to sunrise plus 24 hours: with sunrise 06:00 and sunset 18:00, 03:00
		// becomes 27:00, giving (27-18)/(30-18)*100+100 = 175.
		if (curTimeMillis >= sunsetTimeMillis){
			perc = (curTimeMillis - sunsetTimeMillis)/((sunriseTimeMillis + 24*60*60*1000) - sunsetTimeMillis)*100 + 100;
		}
		else{
			// With the same times, 12:00 gives (12-6)/(18-6)*100 = 50.
			perc = (curTimeMillis - sunriseTimeMillis)/(sunsetTimeMillis - sunriseTimeMillis)*100;
		}
		
		// Clamping keeps the result from 0 up to just under 200.
		if (perc < 0d) perc = 0d;
		if (perc >= 200d) perc = 199.99f;
		
		return perc;
	}
}
