package com.pelvavik.wallpaper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

public class CityListActivity extends Activity{
	public class City{
		public City(String DisplayName, String TimeZoneID, float Latitude, float Longitude){
			this.DisplayName = DisplayName;
			this.TimeZoneID = TimeZoneID;
			this.Latitude = Latitude;
			this.Longitude = Longitude;
		}
		public String DisplayName;
		public String TimeZoneID;
		public double Latitude;
		public double Longitude;
	}
	
	public class Country{
		public Country(int Index, String Name){
			this.Index = Index;
			this.Name = Name;
		}
		public int Index;
		public String Name;
	}
	
	/**
	 * Looks up a resource given as "type/name" in this package. getIdentifier returns 0 when no
	 * such resource exists; -1 comes only from the catch.
	 */
	public int getResourceId(String pVariableName) {
	      try {
	          return getResources().getIdentifier(pVariableName, (String)null, getPackageName());
	      } catch (Exception e) {
	          e.printStackTrace();
	          return -1;
	      }
	}
		
	/**
	 * This always returns null, so callers must handle a null city.
	 */
	public static String getLargestCity(String countryCode)
	{
		return null;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
        // Shares the country list layout. The container is emptied before use.
        setContentView(getResourceId("layout/activity_country_list"));
	     
        LinearLayout list = (LinearLayout) findViewById(getResourceId("id/list"));
        
        list.removeAllViews();
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String currentCountryCode = sharedPref.getString("country", null);
    }
	
	/**
	 * Orders pairs by value, ignoring case. A null value throws.
	 */
	class ValueComparator implements Comparator<BasicNameValuePair> {
		@Override
		public int compare(BasicNameValuePair a, BasicNameValuePair b) {
			return a.getValue().compareToIgnoreCase(b.getValue());
	    }
	}	
}
