/*
 * Builds the app's start screen: setup text, a set-wallpaper button, buy and rate actions, and a
 * grid of animated previews of other wallpapers read from assets. init does all of the building.
 * onRestart runs it again, so the screen is rebuilt each time it returns, and subclasses override
 * init to adjust the result. onCreate also opens FirstRunActivity when no country has been stored
 * yet.
 */
package com.pelvavik.wallpaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvavik.AnimatedImageView;
import com.pelvavik.TextViewEx;
import com.pelvavik.android.wallpaper.LiveWallpaper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

public class StartScreenActivity extends Activity {
	/**
	 * GONE rather than invisible, so the views also give up their layout space.
	 */
	public void hideButtons(){
		// init calls this when this app is already the live wallpaper, and SettingsActivity calls
		// it after every init.
		findViewById(getResourceId("id/textView2")).setVisibility(View.GONE);
		findViewById(getResourceId("id/setWallpaper")).setVisibility(View.GONE);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWallpaperDirect(){
		Intent i = new Intent();
	    i.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
	    i.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, LiveWallpaper.class));
        startActivityForResult(i, 0);
	}
	
	public int getResourceId(String pVariableName) {
	      try {
	          return getResources().getIdentifier(pVariableName, null, getPackageName());
	      } catch (Exception e) {
	          e.printStackTrace();
	          return -1;
	      }
	}

	public void init(){
		
		// Setting the content view again replaces the views of the previous build, so listeners
		// and previews are recreated rather than doubled.
		setContentView(getResourceId("layout/activity_first_questions"));
		
		((TextViewEx)findViewById(getResourceId("id/textView1"))).setWrap(true);
		
	    ((TextViewEx)findViewById(getResourceId("id/buyTextView"))).setWrap(true);
	    
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        // Only a live wallpaper has WallpaperInfo; when it comes from this package, the prompt and
        // button are hidden.
        if(info != null && info.getPackageName().equals(getPackageName())){
        	hideButtons();
        }    
    
        TextViewEx setWallpaperTextView = (TextViewEx)findViewById(getResourceId("id/textView2"));
        // API 15 and below get the older instruction text, matching the chooser fallback in the
        // click handler.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
        	setWallpaperTextView.setText(getResourceId("string/set_wallpaper_text_old"));
        	setWallpaperTextView.setWrap(true);
        }
       
        Button setWallpaperButton = (Button) findViewById(getResourceId("id/setWallpaper")); 
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                	setWallpaperDirect();
                } else {
                    Intent i = new Intent();
                    i.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                    StartScreenActivity.this.startActivityForResult(i, 0);
                }
                // Finishes right after starting the wallpaper screen, on either branch.
                StartScreenActivity.this.finish();
            }
        });
        
        
        
        int id = getResources().getIdentifier("string/paid_package", null, getPackageName());
        // Read on every init. onBuyClick uses it as the store package ID, and an empty value turns
        // that action off.
        paidPackage = getResources().getText(id).toString();
        
        if (com.pelvavik.android.wallpaper.LiveWallpaper.isPaid(this)) {
        	findViewById(getResourceId("id/buyTextView")).setVisibility(View.GONE);
        }
        if (com.pelvavik.android.wallpaper.LiveWallpaper.isPaid(this)) {
            findViewById(getResourceId("id/buyButton")).setVisibility(View.GONE);
        }
        
        
        Stack<AnimatedImageView> previews = new Stack<AnimatedImageView>();
        
        String strPrevList[] = null;
        
        try { 
	        // If listing fails, strPrevList stays null and no previews are built.
	        strPrevList = getResources().getAssets().list("previews");
	    }
	    catch (Exception e) { 
	    }
        
        if(strPrevList != null){
        	for(String str : strPrevList){
        		try { 
        	        // Get an InputStream to reach the asset in the assets directory
        	        InputStream in = getResources().getAssets().open("previews/"+str+"/config.cfg");
        			if (in != null) {
        			    // prepare the file for reading
        			    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        			    String paid_package = reader.readLine();
        			    String free_package = reader.readLine();
        			    String line;
        			    ArrayList<String> images = new ArrayList<String>();
        			    while ((line = reader.readLine()) != null) {
        			    	if(line.length() > 0){
        					    images.add("previews/" + str + "/" + line);
        			    	}
        			    }
        			    // A folder with no image lines gets no preview, and neither does one
        			    // naming this app's own package as paid or free.
        			    if(images.size() > 0){
        			    	boolean myPackage = false; 
        			    	if(getPackageName().equals(paid_package))
        			    		myPackage = true;
        			    	if(getPackageName().equals(free_package))
        			    		myPackage = true;
        			    
        			    	if(!myPackage){
        			    		AnimatedImageView preview = new AnimatedImageView(this);
        			    		// A paid install links to the other wallpaper's paid package, a
        			    		// free install to its free one.
        			    		String purchaseURL = paid_package;
        			    		if(!LiveWallpaper.isPaid(this))
        			    			purchaseURL = free_package;
        			    		preview.setConfig(purchaseURL, images.toArray(new String[images.size()]));
        			    		previews.push(preview);
        			    	}
        			    }
        			    in.close();
        			}
        		}
        		catch (Exception e) { 
        	    }
        	}
        }
        
        // Portrait defaults: two frames of 220 px plus 10 px margins on each side take 2 × 240 =
        // 480 px, the row width.
        int portionLength = 2;
        int lineWidth = 480;
        int frameWidth = 220;
        LinearLayout otherPreviews = (LinearLayout) findViewById(getResourceId("id/otherWallpapersPortrait")); 
        // Without the portrait container, the landscape one is used: three frames of 210 + 20 =
        // 690 px fit in a 700 px row.
        if(otherPreviews == null){
        	lineWidth = 700;
        	frameWidth = 210;
        	portionLength = 3;
        	otherPreviews = (LinearLayout) findViewById(getResourceId("id/otherWallpapersLandscape")); 
        }
        
        LinearLayout row = null;
        // The stack pops in reverse push order, so previews appear in reverse of the asset
        // listing. A row is created when row is null and dropped once it holds portionLength
        // frames, so 5 previews in portrait give rows of 2, 2 and 1.
        while(previews.size() > 0){
        	if(row == null){
        		row = new LinearLayout(this);
            	LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            	rowParams.setMargins(0, 20, 0, 0);
            	row.setLayoutParams(rowParams);
        		otherPreviews.addView(row);
        	}
        	AnimatedImageView curView = previews.pop();
        	curView.setBackgroundColor(Color.parseColor("#222222"));
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(frameWidth,110);
        	lp.setMargins(10, 0, 10, 0);
        	curView.setLayoutParams(lp);
        	row.addView(curView);
        	if(row.getChildCount() >= portionLength)
        		row = null;
        }
    }
    
    /**
     * Set by init, null before it.
     */
    String paidPackage = null;
    
    public void onBuyClick(View v) {
    	// Tries the store app first; if no activity can handle that, ActivityNotFoundException
    	// falls back to the store's web page for the same ID.
    	if (paidPackage != null && paidPackage.length() != 0) {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="+paidPackage)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="+paidPackage)));
            }
        }
    }
    
    /**
     * The same two-step fallback, for this app's own package.
     */
    public void onRateClick(View v) {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
        }
    }

	@Override
	public void onRestart(){
		super.onRestart();
		// Rebuilds the whole screen, so changes made elsewhere, such as becoming the active
		// wallpaper or a purchase, show on return.
		init();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, which init calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
        init();
        
        // No stored country means none was chosen yet, so this is the first run.
        if(PreferenceManager.getDefaultSharedPreferences(this).getString("country", null) == null){
        	// Starts on top of the start screen that was just built, which stays beneath it.
        	startActivity(new Intent(this, FirstRunActivity.class));
        }
    }
}
