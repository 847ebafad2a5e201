/*
 * A clickable container that shows a pressed background for 200 ms on each click, then passes the
 * click to the listener given to setClickListener. setText writes into a child with id
 * "countryText", so the layout used must contain that child.
 */
package com.pelvavik.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ComboBox extends LinearLayout{
	public ComboBox(Context context) {
		super(context);
		init();
	}
	
	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Null until setClickListener runs; a click before then only flashes the background.
	 */
	View.OnClickListener listener = null;
	
	public void setClickListener(View.OnClickListener listener){
		this.listener = listener;
	}
	
	private void init(){
		ComboBox.this.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(final View v) {
				ComboBox.this.setBackgroundResource(getResourceId("drawable/btn_bkg_pressed"));
				((Activity)ComboBox.this.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
			            Handler handler = new Handler();
			            handler.postDelayed(new Runnable() {
			                @Override
			                public void run() {
			                	ComboBox.this.setBackgroundResource(getResourceId("drawable/btn_bkg"));
			                }
			            }, 200);
						if(listener != null){
							// Runs before the 200 ms reset, so an activity started by the listener
							// opens while the pressed look still shows.
							listener.onClick(v);
						}
					}
				});
			}
		});

	}
	
	public int getResourceId(String pVariableName) {
	      try {
	          return getResources().getIdentifier(pVariableName, null, this.getContext().getPackageName());
	      } catch (Exception e) {
	          e.printStackTrace();
	          return -1;
	      }
	}
	
	public void setText(String text){
		// Without that child the call does nothing.
		View v = this.findViewById(getResourceId("id/countryText"));
		if(v != null){
			((TextView)v).setText(text);
		}
	}
}
