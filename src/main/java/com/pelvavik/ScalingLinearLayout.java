/*
 * Lays out children at a fixed design size, then draws them scaled uniformly to fit the view and
 * centred, and maps touches back into design coordinates. The design width and height come from
 * styled attributes looked up by reflection on the app's generated R$styleable class. calculate
 * runs on layout and size changes to set the scale and offsets that dispatchDraw applies to the
 * canvas and onTouchEvent inverts. The first draw after attach starts a handler that invalidates
 * the view every 500 ms, and detaching stops it.
 */
package com.pelvavik;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.lang.reflect.Field;

public class ScalingLinearLayout extends AbsoluteLayout {
	float designWidth, designHeight;
	boolean isDesignLoaded = false;

	/**
	 * The type argument is null, so the name must carry its own resource type; -1 is returned only
	 * if the lookup throws.
	 */
	public int getResourceId(Context context, String ResourceStringID){
		int res = -1;
		try {
			String packageName = context.getPackageName();
			res = getResources().getIdentifier(ResourceStringID, null, packageName);
		} catch ( Exception e){
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Reads a public static field of the app's R$styleable class by name with an unchecked cast,
	 * returning null when the class or field is not found.
	 */
	public static final <T> T getFieldFromStyleable(Context context, String name) {
		Field field = null; T res = null;
		try {
			Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable");
			field = styleableClass.getField(name);
		    if (field != null)
		    	res = (T)field.get(null);
		} catch (Throwable t) {
			// Not found.
			t.printStackTrace();
		}
		return res;
	}

	public ScalingLinearLayout(Context context, AttributeSet attrs) {
	    super(context,attrs); 
	    init(attrs);
	}

	public ScalingLinearLayout(Context context) {
	    super(context);
	}

	private void init(AttributeSet attrs){
		if (isInEditMode()){
	    	return;
		}
		
	    // The styleable array and its two indexes are fetched by name, so the layout needs no
	    // compile-time reference to the app's R class.
	    int[] data = getFieldFromStyleable(getContext(), "ScalingLinearLayout");
	    int designViewport_width = getFieldFromStyleable(getContext(), "ScalingLinearLayout_designWidth");
	    int designViewport_height = getFieldFromStyleable(getContext(), "ScalingLinearLayout_designHeight");
	    final TypedArray a = getContext().obtainStyledAttributes(attrs, data);
        designWidth 	= a.getInt(designViewport_width, 0);
        designHeight 	= a.getInt(designViewport_height, 0);
        a.recycle();
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		calculate();
	}
	
	float viewport_scale = 1;
	float translateX = 1, translateY = 1;
	float touchX = 1,touchY = 1;
	
	void calculate(){
		float width = getWidth(), height = getHeight();
		// A layout built in code has no design size, so its children are drawn unscaled.
		if (designWidth == 0 || designHeight == 0) {
			viewport_scale = 1;
			translateX = translateY = 0;
			return;
		}
		// Fits the height first and shrinks to fit the width if needed: view 1080x1920 with design
		// 480x800 gives 1920/800 = 2.4, but 2.4*480 = 1152 > 1080, so the scale becomes 1080/480 =
		// 2.25.
		viewport_scale = height / designHeight;
		if ((viewport_scale * designWidth) > width) {
			viewport_scale = width / designWidth;
		}
		
		// Offsets are in design units because dispatchDraw translates after scaling; continuing
		// the example, translateX = 0 and translateY = (1920/2.25 - 800)/2 ≈ 26.67.
		translateX = (width / viewport_scale - designWidth) / 2;
		translateY = (height/ viewport_scale - designHeight) / 2;
	}

	@Override protected void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		calculate();
	}
	
	private android.os.Handler mHandler = null;
	
	private Runnable redrawTask = new Runnable() {
		public void run () { 
			invalidate(); 
			// Removing before reposting keeps at most one pending redraw queued.
			mHandler.removeCallbacks(redrawTask);
			mHandler.postDelayed (redrawTask, 500);
		}
	};
	
	/**
	 * Stops the periodic redraw; the next draw after the layout is attached again restarts it.
	 */
	@Override protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if(mHandler != null)
			mHandler.removeCallbacks(redrawTask);
		mHandler = null;
	}

	protected void dispatchDraw(Canvas canvas){
		if (isInEditMode()){
			super.dispatchDraw(canvas);
			return;
		}
		
		// The Handler is created on the first draw after each attach, which starts the periodic redraw.
		if(mHandler == null){
			mHandler = new android.os.Handler();
			mHandler.removeCallbacks(redrawTask);
			mHandler.postDelayed (redrawTask, 500);
		}

		if(canvas == null) {
			super.dispatchDraw(canvas);
			return;
		}
		
		// The background is drawn at full view size before the transform, so only the children are
		// scaled; the filter turns on anti-aliasing for the scaled output.
		Drawable background = this.getBackground();
		if(background != null)
			background.draw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG,Paint.ANTI_ALIAS_FLAG));  
		
		{
			// save and restore keep the scale and translation confined to the children's drawing.
			canvas.save();
			canvas.scale(viewport_scale, viewport_scale);
			canvas.translate(translateX, translateY);
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event)  { 
		invalidate();
		// Returning true sends every touch to this layout's onTouchEvent instead of letting
		// children receive it directly.
		return true; 
	}

	public boolean onTouchEvent(MotionEvent event) { 
		invalidate();
		
		// Inverts the draw transform: with scale 2.25 and translateY 26.67, a touch at view y 600
		// maps to 600/2.25 - 26.67 = 240 in design units.
		event.setLocation(event.getX() / viewport_scale - translateX, event.getY() / viewport_scale - translateY);
		touchX = event.getX();
		touchY = event.getY(); 

		View targetView = null;
		// The loop keeps the last shown child whose hit rect contains the point, so among
		// overlapping children the one later in child order wins.
		for(int index = 0; index < getChildCount(); index++){
			View _child = getChildAt(index);
			Rect _bounds = new Rect();
			_child.getHitRect(_bounds);
			
			if(_bounds.contains((int) event.getX(), (int) event.getY())){
				if(_child.isShown())
					targetView = _child;
			}
		}
		
		if(targetView != null){
			// The child takes the touch in its own coordinates.
			event.offsetLocation(-targetView.getLeft(), -targetView.getTop());
			targetView.dispatchTouchEvent(event);
			return true;
		} else
			return super.onTouchEvent(event);
	}
}
