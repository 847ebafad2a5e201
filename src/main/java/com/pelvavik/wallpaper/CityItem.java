/*
 * A tappable list row for one city. A tap highlights it, saves its cityCode as the "city"
 * preference and closes the hosting activity with result 2, and FirstRunActivity then re-reads its
 * labels. setCityCode must run before a tap, and the context must be an Activity because the
 * listener casts it to one.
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

public class CityItem extends TextView {

	/**
	 * Null until setCityCode runs. CityListActivity sets it to the city name itself, and a tap
	 * stores that name as given.
	 */
	public String cityCode = null;
	
	public CityItem(Context context)
	{
		super(context);
		init();
	}
	
	public CityItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public CityItem(Context context, AttributeSet attrs, int defStyles)
	{
		super(context, attrs, defStyles);
		init();
	}

	/**
	 * All three constructors end here, so inflated rows and rows built in code look alike. Sizes
	 * are raw pixels: an 80 px row with 30 px text indented 60 px.
	 */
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
		        editor.putString("city", cityCode);
		        // commit writes synchronously, so the value is stored before finish returns
		        // control to FirstRunActivity.
		        editor.commit();
		        ((Activity)v.getContext()).setResult(2);
		        ((Activity)v.getContext()).finish();
			}
		});
	}

	public void setCityCode(String code){
		this.cityCode = code;
	}
}
