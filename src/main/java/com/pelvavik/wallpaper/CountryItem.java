/*
 * A list row for one country, styled like CityItem. A tap saves its code as "country", clears
 * "city" and closes the activity with result 2, so FirstRunActivity refreshes. setCountryCode must
 * run before a tap, and the context must be an Activity.
 */
package com.pelvavik.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountryItem extends TextView {
	
	/**
	 * CountryListActivity sets it to the two-letter code, not the display name.
	 */
	public String countryCode = null;

	public CountryItem(Context context)
	{
		super(context);
		init();
	}
	
	public CountryItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public CountryItem(Context context, AttributeSet attrs, int defStyles)
	{
		super(context, attrs, defStyles);
		init();
	}

	private void init() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 3, 0, 0);
		this.setLayoutParams(params);
		this.setSingleLine();
		this.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		this.setPadding(60, 0, 0, 0);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
		this.setTextColor(Color.BLACK);
		this.setHeight(80);
		this.setBackgroundColor(Color.WHITE);
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				v.setBackgroundColor(Color.argb(255, 109, 194, 255));
				//Delay background change
				try {	
					Thread.sleep(200);
				} catch (InterruptedException e) {}
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(v.getContext());

		        SharedPreferences.Editor editor = sharedPref.edit();
		        editor.putString("country", countryCode);
		        // Clearing the city makes FirstRunActivity fall back to the new country's largest
		        // city, so a city from the previous country is not kept.
		        editor.putString("city", null);
		        // Both changes go in one synchronous commit.
		        editor.commit();
		        ((Activity)v.getContext()).setResult(2);
		        ((Activity)v.getContext()).finish();
			}
		});
	}

	public void setCountryCode(String code){
		this.countryCode = code;
	}
}
