/*
 * Shows a looping slideshow of bitmaps decoded from asset paths and opens a store listing for a
 * package when tapped. Each constructor calls init, which installs the click listener and posts a
 * runnable that keeps reposting itself. setConfig supplies the package name and image list that
 * both read, so until it is called the runnable only reschedules itself.
 */
package com.pelvavik;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedImageView extends ImageView{
	Context mContext = null;
	
	public String   previewPackage= null;
	String[] images = null;

	public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    mContext = context;
	    init();
	}
	
	public AnimatedImageView(Context context, AttributeSet attrs){
	    super(context,attrs);
	    mContext = context;
	    init();
	}
	
	public AnimatedImageView(Context context){
	    super(context);
	    mContext = context;
	    init();
	}
	
	public void setConfig(String previewPackage, String[] images){
		this.previewPackage = previewPackage;
		this.images = images;
	}
	
	int imageIndex = 0;
	
	// Slideshow
	public void init(){
		final AnimatedImageView view = this;
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        try {
		        	// Tries the store app's market URI first; if no activity handles it, the catch
		        	// falls back to the web listing for the same package.
		        	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + previewPackage)));
		        } catch (ActivityNotFoundException e) {
		        	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + previewPackage)));
		        }
			}
		});

		slideshowTask = new  Runnable() {
			@Override public void run () { 
				Bitmap bitmap   = null;
				InputStream myfile  = null;
				try {
					if(images != null){
						// Advances before loading, so with three images the first tick shows index
						// 1, and index 0 only comes back on the third tick.
						imageIndex++;
						imageIndex %= images.length;
						myfile = mContext.getAssets().open(images[imageIndex]);
						
            			bitmap = BitmapFactory.decodeStream(myfile);
            			myfile.close();
            			view.setImageBitmap(bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				view.invalidate();
				// Reposts itself whether or not a frame loaded, so the loop keeps running.
				view.postDelayed(slideshowTask, speed);
			}
		};
		postDelayed(slideshowTask, speed);
	}
	
	/**
	 * Delay in milliseconds between slides, read each time the task is posted.
	 */
	int speed = 400;
	Runnable slideshowTask = null;
}
