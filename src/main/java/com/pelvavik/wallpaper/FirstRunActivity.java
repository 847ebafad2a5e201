/*
 * Shows the current country and city on two ComboBox buttons and opens CountryListActivity or
 * CityListActivity from either. Both labels refresh whenever a list returns. The "country" and
 * "city" preferences are the only shared state: the list rows write them and updateCombos reads
 * them.
 */
package com.pelvavik.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.pelvavik.ButtonEx;

public class FirstRunActivity extends Activity {
	
	/**
	 * Returns 0 for a missing resource and -1 after a printed exception.
	 */
	public int getResourceId(String pVariableName) {
		  try {
			  return getResources().getIdentifier(pVariableName, null, getPackageName());
		  } catch (Exception e) {
			  e.printStackTrace();
			  return -1;
		  }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        updateCombos();
	}
	
	/**
	 * With nothing stored, the code becomes "au", its label comes from "string/country_au" if that
	 * exists, and the city is Sydney from getLargestCity.
	 */
	private void updateCombos(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        
        String currentCountryCode = sharedPref.getString("country", null);
        
        if(currentCountryCode == null){
        	currentCountryCode = "au";
        }
        
        // The label falls back to the raw code when no string resource exists.
        String currentCountry = currentCountryCode;
        int id = getResourceId("string/country_"+currentCountryCode);
        if(id != 0){
        	currentCountry = getResources().getString(id);
        }
        
        String currentCity = sharedPref.getString("city", null);
        Log.d("STR1", currentCity == null ? "null" : currentCity);
        // The city is null if it was never chosen or if CountryItem cleared it. getLargestCity
        // returns null for a code with no cities, and the label then reads "City: null".
        if(currentCity == null){
        	currentCity = CityListActivity.getLargestCity(currentCountryCode);
        }
        Log.d("STR2", currentCity == null ? "null" : currentCity);
        ComboBox countryButton = (ComboBox)findViewById(getResourceId("id/selectCountryButton"));
        countryButton.setText("Country: " + currentCountry);
        
        ComboBox cityButton = (ComboBox)findViewById(getResourceId("id/selectCityButton"));
        cityButton.setText("City: " + currentCity);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		super.onCreate(savedInstanceState);
        setContentView(getResourceId("layout/activity_first_run_settings"));
        
        // Has to run after setContentView, because it looks up both buttons in this layout.
        updateCombos();
        
        ComboBox countryButton = (ComboBox)findViewById(getResourceId("id/selectCountryButton"));
        countryButton.setClickListener(new android.view.View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), CountryListActivity.class);
				// Request code 1 is never checked; onActivityResult refreshes for any code.
				startActivityForResult(intent, 1);
			}
		});
        
        ComboBox cityButton = (ComboBox)findViewById(getResourceId("id/selectCityButton"));
        cityButton.setClickListener(new android.view.View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), CityListActivity.class);
				startActivityForResult(intent, 1);
			}
		});
        
        ButtonEx closeButton = (ButtonEx)findViewById(getResourceId("id/closeButton")); 
        closeButton.setOnClickListener(new android.view.View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Nothing is written here, so an unpicked country stays unset and
				// StartScreenActivity opens this screen again on its next create.
				finish();
			}
		});
    }
}
