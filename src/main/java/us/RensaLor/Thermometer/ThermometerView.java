/*
 * Draws a thermometer whose column height follows a reading. The constructor stretches both images
 * to the display and rescales the two offset fields from artwork pixels to screen pixels. setTemp
 * stores a reading and schedules a redraw. onDraw turns that reading into a row through
 * getPixelsFromTemperature, crops the column image from that row down, and draws the crop over the
 * background. Both conversion methods read the rescaled fields, so they give screen rows only once
 * the constructor has run.
 */
package us.RensaLor.Thermometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

/**
 * Draws the thermometer background stretched to the display, then a crop of the column image
 * starting at an offset derived from actualTemp.
 */
public class ThermometerView extends View {
	
	/**
	 * Background image, already stretched to the display, drawn first in every onDraw.
	 */
	Bitmap largeIcon;
	/**
	 * Column image at full display size; it is never drawn itself, only cropped.
	 */
	Bitmap smallToCrop;
	/**
	 * Holds the crop drawn last; each onDraw recycles the previous bitmap before making the next
	 * one.
	 */
	Bitmap smallIcon;
	
	SurfaceHolder holder;
	int width;
	/**
	 * Shared by both draws in onDraw.
	 */
	Paint paint;
	
	Context context;
	
	SharedPreferences prefs;
	
	public ThermometerView(final Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		// load the bitmaps
		
		this.context=context;
		
		prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
	
		// Sizes come from the display, not from this view's layout, so both bitmaps are stretched
		// to the full screen.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ybghn);
		largeIcon = getResizedBitmap(largeIcon, width, height);
		// Rescales the offsets from the 1244-pixel artwork to the screen. The float fields keep
		// the fraction: height 1920 gives 212*1920/1244 ≈ 327.2 and 756*1920/1244 ≈ 1166.8. These
		// fields are initialised before this body runs, even though they are declared later.
		PIXELS_TO_START = PIXELS_TO_START * height / IMG_HEIGHT;
		Log.v("AAA", PIXELS_TO_START + " " + height + " " +IMG_HEIGHT);
		PIXELS_WITH_TEMP = PIXELS_WITH_TEMP * height / IMG_HEIGHT;
		Log.v("PW", PIXELS_WITH_TEMP + "");
		smallIcon = BitmapFactory.decodeResource(getResources(), R.drawable.yfseef);
		smallToCrop = getResizedBitmap(smallIcon, width, height);
		
	}
	
/**
 * Artwork height the two offset fields are measured in; the constructor divides by it.
 */
final int IMG_HEIGHT = 1244;
	int height;

/**
 * Row of the column top at MAX_TEMP; PIXELS_WITH_TEMP is the further run down to MIN_TEMP.
 */
float PIXELS_TO_START = 212;
float PIXELS_WITH_TEMP = 756;

/**
 * Pixels per degree across the 60-degree span from MIN_TEMP to MAX_TEMP. At height 1244 that is
 * 756/60 = 12.6.
 */
private float getPixelsForOneDegree(){
	float totalDegrees = MAX_TEMP - MIN_TEMP;
	Log.v("ccc", PIXELS_WITH_TEMP + " " + totalDegrees);

	return PIXELS_WITH_TEMP/totalDegrees;
}

// returns the vertical offset at which the red column starts,
// according to "actualTemp"

int actualTemp= -19;

static final float MAX_TEMP = 40;
static final float MIN_TEMP = -20;

/**
 * A warmer reading gives a smaller offset and a taller column. At height 1244, 20 degrees gives
 * 212 + 12.6*20 = 464.
 */
private int getPixelsFromTemperature() {
	
	// Readings outside MIN_TEMP..MAX_TEMP are clamped. At height 1244, 45 gives 212, and -25 gives
	// 212 + 756 = 968, the same as -20. The default -19 gives 212 + 12.6*59 ≈ 955.
	if(actualTemp >= MAX_TEMP) {
		return (int) PIXELS_TO_START;
	} else if (actualTemp <= MIN_TEMP) {
		return (int) (PIXELS_TO_START + PIXELS_WITH_TEMP);
	}
	
	// The cast truncates, which for these positive values rounds down.
	return (int) (PIXELS_TO_START + getPixelsForOneDegree() * (MAX_TEMP - actualTemp));

}

@Override
protected void onDraw(Canvas canvas) {
	
	if(canvas==null || largeIcon==null) return;
	
	int start = getPixelsFromTemperature();
	// create a smaller bitmap with the height we want
	
	if(smallIcon!=null) smallIcon.recycle();
	
	// A new crop is made on every draw. Its height (image height minus start) must be positive, so
	// start must stay below smallToCrop's height.
	smallIcon = Bitmap.createBitmap(
			smallToCrop 
			, 0
			, start
			, smallToCrop.getWidth()
			, smallToCrop.getHeight() - start
	);

	// largeIcon is as wide as the display, so this x is 0; drawing it first lets the column lie on
	// top.
	canvas.drawBitmap(largeIcon, width/2-largeIcon.getWidth()/2, 0, paint);
	
	// Drawing the crop at row start puts each kept row where it sat in the full image, so the
	// column lines up with the background.
	canvas.drawBitmap(smallIcon, width/2-smallIcon.getWidth()/2, start, paint);
}

/**
 * Any int is accepted; clamping happens only at draw time.
 */
public void setTemp(int actualTemp){
	Log.v("A", actualTemp+"");
	this.actualTemp=actualTemp;
	invalidate();
}

/**
 * Stretches to exactly newWidth x newHeight without keeping the aspect ratio. Filtering is off.
 */
public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
    // These locals shadow the view's width and height fields and hold the source size.
    int width = bm.getWidth();
    int height = bm.getHeight();
    
    
    // For example, a 1080-wide source on a 720-wide display scales by 720/1080 ≈ 0.67.
    float scaleWidth = ((float) newWidth) / width;
    float scaleHeight = ((float) newHeight) / height;
    
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);

    Bitmap resizedBitmap = Bitmap.createBitmap(
        bm, 0, 0, width, height, matrix, false);
       
    return resizedBitmap;
}

}
