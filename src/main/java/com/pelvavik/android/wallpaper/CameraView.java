/*
 * Picks the wallpaper picture for the stored camera time and paints it scaled onto a canvas.
 * getCurrentImage asks a sun script and a time script, each read once from assets, for an asset
 * name; the sun script's answer wins when it has one. requestBitmap decodes that asset only when
 * the name changes. It reads through EncodedFileStream when the string/key resource is non-empty,
 * and downsamples to the canvas height. draw fits the picture to the canvas size, shifts it by the
 * scroll offset and, if mask.png exists, cuts it with that mask over a stretched sky bitmap. Size,
 * time and offset persist between calls, so draw always uses the values last set.
 */
package com.pelvavik.android.wallpaper;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.format.Time;

import com.pelvavik.android.utils.Debug;
import com.pelvavik.windows.EncodedFileStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CameraView {

	/**
	 * Both start at 1 so the scale divisions in draw have non-zero values before setSize is
	 * called.
	 */
	float canvasWidth = 1f, canvasHeight = 1f;
	String packageName = null;
	Resources resources = null;

	/**
	 * Alpha-mask 
	 */
	protected Bitmap _MaskBitmap = null;

	/**
	 * Mask must be exist
	 */
	protected boolean isMaskExist = true;
	
	/**
	 * Created once and reused by every drawSky call.
	 */
	Bitmap sky = null;

	/**
	 * The last decoded picture. requestBitmap returns it while the script keeps naming the same
	 * asset, and recycles it before decoding a replacement.
	 */
	protected Bitmap mFloorSprite = null;

	/**
	 * Name of asset file
	 */
	String currentAssetFileName = null;

	/**
	 * Time of camera located at dummy
	 */
	Time CameraTime = null;

	/**
	 * Daily time script
	 */
	TimeScript timeScript = null;

	/**
	 * Yearly sun script
	 */
	SunScript sunScript = null;

	/**
	 * Only the portrait branch of draw uses this to pan across a picture wider than the screen: 0
	 * shows the left edge and 1 the right edge.
	 */
	float xOffset = 0;

	public CameraView(Resources resources, String packageName) {
		super();
		this.packageName = packageName;
		this.resources = resources;
	}

	public void setSize(float width, float height) {
		canvasWidth = width;
		canvasHeight = height;
	}

	/**
	 * Load mask
	 * 
	 * @return mask of transparency
	 */
	public Bitmap getMaskBitmap() {
		// Once opening fails, the flag stays false and later calls return null without touching
		// assets again.
		if (!isMaskExist)
			return null;

		if (_MaskBitmap != null)
			return _MaskBitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		InputStream is = null;
		try {
			is = resources.getAssets().open("mask.png");
		} catch (Exception e) {
			Debug.log("ERROR", e.getMessage());
			isMaskExist = false;
		}

		// If decoding returns null, the flag stays true and _MaskBitmap stays null, so the next
		// call tries again.
		if (is == null)
			isMaskExist = false;
		else {
			_MaskBitmap = BitmapFactory.decodeStream(is, null, options);
			try {
				is.close();
			} catch (IOException e) {
				Debug.log("ERROR", e.getMessage());
			}
		}

		return _MaskBitmap;
	}

	/**
	 * Draw sky gradient
	 * 
	 * @param ctx
	 * @param width
	 * @param height
	 */
	public void drawSky(Canvas ctx, int width, int height) {

		Paint skyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		skyPaint.setFilterBitmap(true);

		// The pixels are rewritten on every call, even when the bitmap is reused.
		if (sky == null)
			sky = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		sky.setPixel(0, 0, 0xFF271917);
		sky.setPixel(1, 0, 0xFF2C1A17);
		sky.setPixel(2, 0, 0xFF291B19);
		sky.setPixel(3, 0, 0xFF251917);

		sky.setPixel(0, 1, 0xFF2C1A16);
		sky.setPixel(1, 1, 0xFF311E1A);
		sky.setPixel(2, 1, 0xFF301D19);
		sky.setPixel(3, 1, 0xFF2D1B17);

		sky.setPixel(0, 2, 0xFF3A2117);
		sky.setPixel(1, 2, 0xFF3B2017);
		sky.setPixel(2, 2, 0xFF3B2017);
		sky.setPixel(3, 2, 0xFF36211A);

		sky.setPixel(0, 3, 0xFF3A2117);
		sky.setPixel(1, 3, 0xFF3B2017);
		sky.setPixel(2, 3, 0xFF3B2017);
		sky.setPixel(3, 3, 0xFF36211A);

		// The 4x4 source is stretched over the whole target area, and the bitmap filtering set
		// above blends neighbouring pixels into a smooth fill.
		ctx.drawBitmap(sky, new Rect(0, 0, 4, 4), new Rect(0, 0, width, height),
				skyPaint);
	}

	/**
	 * Draw camera view
	 * 
	 * @param ctx
	 */
	public void draw(Canvas ctx) {

		// Fill whole canvas by black
		ctx.drawColor(Color.BLACK);

		// Defaults of 1 keep the scale maths defined when no bitmap is available; nothing is drawn
		// in that case.
		float pictureWidth = 1f, pictureHeight = 1f;
		// Canvas height is the decode limit, so requestBitmap can downsample large assets.
		Bitmap currentBitmap = requestBitmap((int) canvasHeight);
		if (currentBitmap != null) {
			pictureWidth = currentBitmap.getWidth();
			pictureHeight = currentBitmap.getHeight();
		}

		float scale = 1f, horDelta = 0f;

		// landscape
		if (canvasWidth > canvasHeight) {
			// Landscape first fits the height, then shrinks to fit the width if needed; horDelta
			// centres the picture in unscaled units. Example: canvas 1920x1080 and picture 800x600
			// give scale 1.8 (800*1.8=1440 fits), and horDelta = 1920/1.8/2 - 400 ≈ 133.
			scale = canvasHeight / pictureHeight;
			if (canvasWidth < pictureWidth * scale)
				scale = (canvasWidth / pictureWidth);

			horDelta = ((canvasWidth / scale) / 2 - (pictureWidth / 2));
		}
		// portrait
		else {
			// Portrait fills the canvas, scaling to width if fitting the height leaves side bars.
			// Example: canvas 1080x1920 and picture 1600x1200 give scale 1.6 and horDelta =
			// (675-1600)*xOffset, so xOffset 0.5 shifts left by 462.5.
			scale = canvasHeight / pictureHeight;
			if (pictureWidth * scale < canvasWidth) {
				scale = canvasWidth / pictureWidth;
			}
			horDelta = (canvasWidth / scale - pictureWidth) * xOffset;
		}

		float StretchXCoof = 1f;
		float StretchYCoof = 1f;

		Bitmap dest = null;

		if (currentBitmap != null) {

			float bitmapWidth = currentBitmap.getWidth();
			float bitmapHeight = currentBitmap.getHeight();
			ctx.save();
			{
				// dummy size scaling
				ctx.scale(scale, scale);

				// dummy horizontal offset
				ctx.translate(horDelta, 1);

				// pictureWidth and pictureHeight come from this same bitmap, so with both stretch
				// factors at 1 these ratios are 1.
				float scaleX = pictureWidth / bitmapWidth / StretchXCoof;
				float scaleY = pictureHeight / bitmapHeight / StretchYCoof;

				// canvas size scaling
				ctx.scale(scaleX, scaleY);

				// The picture is copied into its own bitmap so the DST_IN mask cuts only the
				// picture's alpha and not what is already on the screen canvas.
				dest = Bitmap.createBitmap((int) bitmapWidth,
						(int) bitmapHeight, Bitmap.Config.ARGB_8888);
				Canvas destCanvas = new Canvas(dest);

				Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

				destCanvas.drawBitmap(currentBitmap, 0, 0, null);

				Bitmap mask = getMaskBitmap();
				if (mask != null) {
					maskPaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.DST_IN));
					// The sky must be drawn on ctx before dest, so it shows through wherever the
					// mask made the picture transparent.
					destCanvas.drawBitmap(mask, 0, 0, maskPaint);

					// draw background
					drawSky(ctx, (int) bitmapWidth, (int) bitmapHeight);

				}

				ctx.drawBitmap(dest, 0, 0, null);

				// A new dest bitmap is allocated and released on every frame.
				dest.recycle();

			}
			ctx.restore();
		}
	}

	public Bitmap requestBitmap(int maxHeight) {
		Bitmap result = null;

		try {
			String assetFileName = getCurrentImage();

			// An unchanged asset name returns the cached sprite, so decoding happens only when the
			// script picks a new image. When neither script yields one, the cached sprite stays too.
			if (assetFileName == null || assetFileName.equals(currentAssetFileName)) {
				return mFloorSprite;
			}

			// The name is stored before decoding, so after an IOException the same name is not
			// retried; later calls return whatever mFloorSprite holds.
			currentAssetFileName = assetFileName;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			/**
			 * Open asset image for read stream
			 */
			InputStream is = resources.getAssets().open(currentAssetFileName);

			// Content password
			int idString = resources.getIdentifier("string/key", null,
					packageName);
			// An empty key means the asset is read as-is, without the decoding wrapper.
			String key = resources.getText(idString).toString();

			// Create decoded stream
			if (key != null && key.length() != 0) {
				is = new EncodedFileStream(is, key);
			}

			// The first pass only fills options.outWidth and outHeight, which
			// calculateInSampleSize needs.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, options);

			// The stream must support reset, because the second decode reads it again from the
			// start.
			is.reset();

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options2.inSampleSize = calculateInSampleSize(options, maxHeight);

			Debug.log("INSAMPLE", maxHeight + " > " + options2.inSampleSize);

			// The old sprite is recycled before the new one is decoded, so no caller may keep
			// using a bitmap returned earlier.
			if (mFloorSprite != null)
				mFloorSprite.recycle();
			mFloorSprite = null;
			mFloorSprite = BitmapFactory.decodeStream(is, null, options2);

			is.close();

			result = mFloorSprite;

		} catch (IOException e) {
			Debug.log("ERROR", e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Computes sample size (scale) for scaling of image.<br/>
	 * 
	 * @param options
	 * @param reqHeight
	 * @return Sample size for BitmapFactory
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight) {
		// Returns the smallest power of two at which half the source height, divided by it, is no
		// more than reqHeight. Example: outHeight 4000 and reqHeight 1080 give half 2000; 2000/1 >
		// 1080, then 2000/2 = 1000 stops at 2. Heights at or below reqHeight give 1.
		int scale = 1;
		if (options.outHeight > reqHeight) {
			int halfHeight = options.outHeight / 2;

			while ((halfHeight / scale) > reqHeight) {
				scale *= 2;
			}
		}

		return scale;
	}

	/**
	 * Get current time
	 */
	public void SetCameraTime() {

		Time time = new Time();
		time.setToNow();

		SetCameraTime(time);

	}

	public void SetCameraTime(Time time) {
		// The reference is stored, not copied, so later changes the caller makes to this Time
		// object are seen by the next draw.
		CameraTime = time;
	}

	/**
	 * Get time script image
	 * 
	 * @return time script image name
	 */
	public String getTimeImage() {

		String file = null;

		AssetManager assetManager = resources.getAssets();

		// The script is loaded only once. If reading throws, whatever was loaded so far is kept
		// and never reloaded.
		if (timeScript == null) {
			timeScript = new TimeScript();

			// Load time script
			try {
				InputStream input = assetManager.open("script.time");
				timeScript.load(input);
				input.close();
			} catch (IOException e) {
				Debug.log("SCRIPT", "Unable to load time script.");
				e.printStackTrace();
			}
		}

		// Get latest image from time script
		List<TimeScriptItem> items = timeScript.getItem(CameraTime);

		// Only the first returned item is used; its file name is resolved under encrypted_images/.
		if (items != null && items.size() != 0) {
			Debug.log("TIME SCRIPT", items.get(0).fileName);
			file = "encrypted_images/" + items.get(0).fileName;
		}

		return file;
	}

	public String getSunImage() {

		String file = null;

		AssetManager assetManager = resources.getAssets();

		// If loading fails, this call returns null, but sunScript is already set, so later calls
		// skip loading and query whatever lines were read.
		if (sunScript == null) {
			sunScript = new SunScript();

			// Load sun script
			try {
				InputStream input = assetManager.open("script.sun");
				sunScript.load(input);
				input.close();
			} catch (Exception e) {
				Debug.log("SCRIPT", "Unable to load sun script.");
				e.printStackTrace();
				return file;
			}
		}

		// Get latest image from sun script
		List<SunScriptItem> items = sunScript.getItem(CameraTime);

		if (items != null && items.size() != 0) {
			Debug.log("SCRIPT", items.get(0).fileName);
			file = "encrypted_images/" + items.get(0).fileName;
		}

		return file;
	}

	/**
	 * Get current image from script file
	 * 
	 * @return file name of current image
	 */
	public String getCurrentImage() {

		// Both scripts are queried on every call. SunScript returns an item whenever it holds any
		// line, so the time image is used only when the sun script is empty or failed to load.
		String timeImage = getTimeImage();
		String sunImage = getSunImage();

		return sunImage != null ? sunImage : timeImage;
	}

	public void setOffet(float xOffset) {
		this.xOffset = xOffset;
	}
}
