/*
 * The start screen with the set-wallpaper text and button hidden after every init.
 */
package com.pelvavik.wallpaper;

public class SettingsActivity extends StartScreenActivity{
	
	@Override
	public void init(){
			
		super.init();
		
		hideButtons();
	
	}
}
