/*
 * Draws one image at a time onto a transparent SurfaceView stacked above the window, taken either
 * from bitmaps handed in directly or from files named in panel entries, and can scroll it across
 * the panel. Callers pick an image with showNext or showImage, which decode and scale it into
 * resizedBM and wake the drawing thread. surfaceCreated starts that thread and surfaceDestroyed
 * stops it. Each pass of run clears the panel, draws the image at xPos/yPos, cuts out the
 * punch-hole rectangle and then moves the position by the style's step. Before each frame the
 * drawing thread spins until the shared panel lock is free.
 */
package com.Brirolia.DigitalSignage.Pane.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class ImageSfView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private static final String LOG_TAG = "ImageSfView";
	/**
	 * Shared by every instance: surfaceCreated adds one and surfaceDestroyed takes one away, and
	 * the count appears only in log lines.
	 */
	static int runningCheckCount = 0;

	private FileUtils fa = new FileUtils();
	
	private boolean mRun;
	private boolean mKeepRunning;				// drawing loop idles while it's false

	private ArrayList<Bitmap> mBitmap;
	private int bmCount = 0;					// Bitmap object Count
	/**
	 * Points into panelDataInfoList when a list is set, otherwise into mBitmap; -1 makes the first
	 * showNext start at 0.
	 */
	private int mIndex = -1;					// currently playing pic
	
	/**
	 * Owned by the caller; the drawing thread only checks whether it is held and never takes it.
	 */
	private ReentrantLock	mLock = null;
	
	private Point panelRect = null;				// width & height of panel size
	private Bitmap resizedBM = null;			// resized bitmap saved by new scaling factor

	private List<GV.PanelDataInfo> panelDataInfoList = null;
	/**
	 * Cleared to transparent after the image is drawn, so this rectangle always shows what lies
	 * beneath the surface.
	 */
	private Rect punchHole = null;
	private GV.PanelDataInfo curDataInfo = null;	// currently shown panel data
	
	private Point scaledImageRect = new Point(); // scaled Image width & height @ panel size

	private int mMoveInterval = 0;
	private int mStayTime = 0;
	/**
	 * Stays -1, or keeps its last value, when a style string matches no table entry; both switches
	 * then use their default branch.
	 */
	private int mMovingStyle = -1;				// according to the styleConvTable array
	/**
	 * Top-left corner of the image in view pixels, set by preProcessing and stepped by
	 * postProcessing.
	 */
	float yPos = 0;
	float xPos = 0;
	float mScale = 0;
	/**
	 * For Horizontal and Vertical, true moves toward negative coordinates; it flips once the image
	 * has fully left one side.
	 */
	private boolean bDirection = true;	
	
	public ImageSfView( Context context, ReentrantLock panelLock ) {
		super(context);

		mLock = panelLock;
    	    	
        initView();
	}

	private void initView() {
		// Paired with the TRANSPARENT format, pixels cleared with PorterDuff CLEAR show the views
		// underneath.
		this.setZOrderOnTop(true);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		holder.setFormat(PixelFormat.TRANSPARENT);	// transparent background

		mBitmap = new ArrayList<Bitmap>();
	}
	
	public void setScaleType( ImageView.ScaleType st ) {
		// N/A
	}

	public void setPunchHole( Rect r ) {
		punchHole = r;
	}

	private Rect getPunchHole( ) {
		return punchHole;
	}

	public void setPanelSize( Point rect) {
		panelRect = rect;
	}
		
	/**
	 * Fills scaledImageRect from the image size and mMovingStyle, so setPanelSize and
	 * setMovingStyle must come first. RightLeft and LeftRight keep the panel height and scale the
	 * width. Vertical, DownUp and UpDown keep the panel width. Every other style, Horizontal (0)
	 * included, is stretched to the panel.
	 */
	public void getScaleRatio( Point rect ) {

		if( mMovingStyle > 0 && mMovingStyle < 3) {	// fixed height, variable width
			// E.g. panel 1920x200, image 800x100, RightLeft: mScale 2.0, scaled size 1600x200.
			mScale = (float)panelRect.y / rect.y;
			scaledImageRect.y = panelRect.y;
			scaledImageRect.x = (int) (mScale * rect.x);
		}
		else if( mMovingStyle > 0 && mMovingStyle < 6) {	// fixed width, variable height
			mScale = (float)panelRect.x / rect.x;
			scaledImageRect.x = panelRect.x;
			scaledImageRect.y = (int) (mScale * rect.y);
		}
		else {
			scaledImageRect.x = panelRect.x;
			scaledImageRect.y = panelRect.y;
		}	
		// The start position depends on scaledImageRect, so it is recomputed here.
		if( curDataInfo != null && curDataInfo.style != null )
			preProcessing( false );
	}	
	
	public void setImageBitmap( Bitmap BM ) {
		mBitmap.add(BM);
	}

	/**
	 * Switches to list mode and recycles bitmaps added through setImageBitmap.
	 */
	public void setImageData( List<GV.PanelDataInfo> panelDataInfoList ) {
		this.panelDataInfoList = panelDataInfoList;
		if (mBitmap.size() > 0) {
			for (int loop = 0; loop < mBitmap.size(); loop++)
				mBitmap.get(loop).recycle();
			mBitmap = null;
		}
	}
	
	public void setImageData( GV.PanelDataInfo panelDataInfo ) {
		curDataInfo = panelDataInfo;
	}

	public void setMovingInterval( int movingInterval) {
		mMoveInterval = movingInterval;
	}
	
	public void setStayTime( int time) {
		mStayTime = time;
	}

	/**
	 * Linear, case-sensitive match; the position in the table becomes the style, e.g. "DownUp"
	 * gives 4.
	 */
	public void setMovingStyle( String movingStyle) {
		String[] styleConvTable = { "Horizontal", "RightLeft", "LeftRight", "Vertical", "DownUp", "UpDown", "Still", "Flip", "Blink", "Controllable" };

		int index = 0;
		for(String matchString : styleConvTable )
		{
			if( matchString.equals(movingStyle) )
				mMovingStyle = index;
			index++;
		}	
	}

	public void setAutoScrolling( ) {
		mKeepRunning = true;
		Log.i(LOG_TAG, "setAutoScrolling");
	}
	
	public void clearAutoScrolling( ) {
		mKeepRunning = false;		
		Log.i(LOG_TAG, "clearAutoScrolling");
	}
	
	/**
	 * Moves mIndex circularly to the next entry whose filename starts with "http" or whose file
	 * passes isFileValid. It then decodes that entry, applies its speed, stay and style, and wakes
	 * the drawing loop. Without a list it cycles mBitmap and draws the bitmap unscaled.
	 */
	public void showNext() {
			
		File mfile = null;

		if( panelDataInfoList != null ) {
			if( panelDataInfoList.size() == 0 ) return;
			// Counts down the attempts, so a list with no usable entry ends the search; a negative
			// count after the loop makes the method return.
			int index = panelDataInfoList.size();
			do {
			if( mIndex < 0 )	mIndex = 0;
			else mIndex++;
			
			if(mIndex >= panelDataInfoList.size() ) 
				mIndex = mIndex % panelDataInfoList.size();
			if(panelDataInfoList.get(mIndex).filename.startsWith("http")) {
				curDataInfo = panelDataInfoList.get(mIndex);
				break;
			}
			mfile = new File( panelDataInfoList.get(mIndex).filename );
			if( fa.isFileValid(mfile) ) {
				curDataInfo = panelDataInfoList.get(mIndex);
				break;
			}
			Log.e(LOG_TAG, panelDataInfoList.get(mIndex).filename+" doesn't exist!!");
			} while (index-- >= 0 && mIndex < panelDataInfoList.size());

			if( index < 0 ) return;
			if( fa.isFileValid(mfile) == false && !panelDataInfoList.get(mIndex).filename.startsWith("http")) return;
		} else {
			if (curDataInfo != null) {
				File file = new File(curDataInfo.filename);
				if (!fa.isFileValid(file) && !curDataInfo.filename.startsWith("http"))
					return;
			}
		}

		// Sends the drawing loop to its idle sleep while resizedBM and the positions are replaced.
		mKeepRunning = false;

		if( curDataInfo == null ) {
			if (mBitmap.size() <= 0)
				return;
	
			if (mIndex < 0)
				mIndex = 0;
			else
				mIndex++;
			
			if (mIndex >= mBitmap.size())
				mIndex = mIndex % mBitmap.size();
			
			resizedBM = null;
			
		} else {	// decode the current image and scale it for the selected moving style
			 
			BitmapFactory.Options bfo = new BitmapFactory.Options();
	     	bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
	     	// Decodes at full resolution; createScaledBitmap does the resizing below.
	     	bfo.inSampleSize = 1; 
	     	bfo.inPurgeable = true;
	     	bfo.inJustDecodeBounds = false;
	     	bfo.inDither = true;
	
	     	Bitmap image = BitmapFactory.decodeFile(curDataInfo.filename, bfo);
	         
	     	// On a failed decode the loop stays idle, because mKeepRunning is still false.
	     	if( image == null ) return;
	     	            	
	     	// setMovingStyle must run before getScaleRatio, which picks its scaling branch from
	     	// mMovingStyle.
	     	setMovingInterval(curDataInfo.speed);
	     	setStayTime(curDataInfo.stay);
	     	setMovingStyle(curDataInfo.style);
	         	
     		getScaleRatio(new Point(image.getWidth(), image.getHeight()));
     		resizedBM = Bitmap.createScaledBitmap(image, scaledImageRect.x, scaledImageRect.y, true);
		}

		if( curDataInfo != null && curDataInfo.style != null ) {
			mKeepRunning = true;	// move working thread into newly selected pic
			// Wakes a loop still waiting from an entry without style.
			synchronized (this) {
				notify();
			}
		}
		else {
			mKeepRunning = true;
			synchronized (this) {
				notify();
			}
		}
	}
 

	/**
	 * Jumps to a given position. In list mode it scans forward from index for a usable entry and
	 * gives up at the end of the list without wrapping. The image is stretched to the panel,
	 * ignoring style, and only a waiting loop is woken.
	 */
	public void showImage( int index ) {
		if (panelDataInfoList != null) {
			mIndex = index;
			do {
				// E.g. 5 entries and index 7 gives 2.
				if (mIndex >= panelDataInfoList.size())
					mIndex = mIndex % panelDataInfoList.size();

				// Only an http entry replaces curDataInfo here; for a local file curDataInfo keeps
				// its earlier entry.
				if(panelDataInfoList.get(mIndex).filename.startsWith("http")) {
					curDataInfo = panelDataInfoList.get(mIndex);
					break;
				}
				
				File mfile = new File(panelDataInfoList.get(mIndex).filename);
				if(fa.isFileValid(mfile))
					break;
				Log.e(LOG_TAG, panelDataInfoList.get(mIndex).filename+" doesn't exist!!");
			} while (++mIndex < panelDataInfoList.size());

			if (mIndex >= panelDataInfoList.size() )
				return;

			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bfo.inSampleSize = 1;
			bfo.inPurgeable = true;
			bfo.inJustDecodeBounds = false;
			bfo.inDither = true;
		
			Bitmap image = BitmapFactory.decodeFile(panelDataInfoList.get(mIndex).filename, bfo);
			if( image == null ) return;
			resizedBM = Bitmap.createScaledBitmap(image, panelRect.x, panelRect.y, true);
		} else {
			// In bitmap mode, asking for the image already shown does nothing.
			if (mBitmap.size() <= 0 || index == mIndex)
				return;

			mIndex = index;

			if (mIndex >= mBitmap.size())
				mIndex = mIndex % mBitmap.size();

			resizedBM = null;
		}
		
		synchronized (this) {
			notify();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("TEST", "surfaceChanged");
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Set before the thread starts so its loop sees true on the first check.
		mRun = true;
		Thread thread = new Thread(this);
		thread.start();
		
		runningCheckCount++;
		Log.i(LOG_TAG, "View created: " + runningCheckCount + " counted");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mRun = false;
		mKeepRunning = false;
		
		// Wakes a loop blocked in wait() so it can see mRun is false and exit; the drawing thread
		// lets go of the bitmaps as it ends.
		synchronized (this) {
			notifyAll();
		}
		
		try {
			// Gives the drawing thread a moment to leave its loop; the method doesn't wait for the
			// thread to end.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		runningCheckCount--;
		Log.i(LOG_TAG, "View destoryed");
	}

	@Override
	public void run() {
		Log.i(LOG_TAG, "run(): enter");
		boolean fKeep = true;
		Canvas canvas = null;
		
		canvas = getHolder().lockCanvas();
		if (canvas != null) {
			getHolder().unlockCanvasAndPost(canvas);
        }

		// Puts the image at its start position once before the first frame.
		if( curDataInfo != null && curDataInfo.style != null )
			preProcessing( fKeep );

		while (mRun) {
			if (mKeepRunning == true) {

				// Without a style, each pass blocks until showNext, showImage or surfaceDestroyed
				// notifies, so a still image costs one frame per notify.
				if( curDataInfo == null || curDataInfo.style == null )
				{
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		        
				// wait until the panel lock is released
				if (mLock != null) {
					while (mLock.isLocked() == true);
				}
		        	
				canvas = getHolder().lockCanvas();
				if (canvas != null) {
					synchronized (getHolder()) {
						drawImages(canvas);
					}
					getHolder().unlockCanvasAndPost(canvas);
				}
				
				// Scrolling has no timer, so mMoveInterval is pixels per frame and speed follows
				// the frame rate.
				if( curDataInfo != null && curDataInfo.style != null )
					postProcessing( 0 );
			} else {
				if (mRun) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		cleanBuffers();

		Log.i(LOG_TAG, "run(): exit");
	}

	private void cleanBuffers() {
		// The bitmaps added by setImageBitmap go with the view; while it stays in its window, a
		// surface that comes back draws them again.
		if (mBitmap != null && !isAttachedToWindow()) {
			for (int loop = 0; loop < mBitmap.size(); loop++)
				mBitmap.get(loop).recycle();
			mBitmap.clear();
		}
		
		// Recycled each time the thread ends, so a new surface shows nothing scaled until showNext
		// or showImage decodes again.
		if (resizedBM != null) {
			resizedBM.recycle();
			resizedBM = null;
		}
	}

	/**
	 * Sets the starting corner for the style. Horizontal and RightLeft start just past the right
	 * edge and LeftRight one image width left of 0. Vertical and DownUp start below the bottom and
	 * UpDown one image height above the top. Controllable keeps the current position, and the rest
	 * centre horizontally at the top.
	 */
	private boolean preProcessing( boolean fKeep ) {

		switch( mMovingStyle) {
		case 0: case 1:
			// Horizontal, RightLeft
			xPos = getMeasuredWidth();
			yPos = 0;
			break;
		case 2:
			// LeftRight
			xPos = -scaledImageRect.x;
			yPos = 0;
			break;
		case 3: case 4: case 10:
			// Vertical, DownUp
			xPos = 0;
			yPos = getMeasuredHeight();
			break;
		case 5:
			// UpDown
			xPos = 0;
			yPos = -scaledImageRect.y;
			break;
		case 9: //control
			break;
		default:
			// Integer division first, e.g. width 1920 and image 1601 gives 159.
			xPos = (getMeasuredWidth()-scaledImageRect.x)/2;
			yPos = 0;
			fKeep = true;
			break;
		}
		
		return fKeep;
	}
	
	/**
	 * Styled entries clear the whole panel first so the previous frame's position leaves no trail;
	 * unstyled ones draw over what is there. The punch hole is cleared last so it cuts through the
	 * image.
	 */
	private void drawImages( Canvas canvas ) {
	    
		if( curDataInfo != null && curDataInfo.style != null ) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	        canvas.drawRect(new Rect(0, 0, panelRect.x, panelRect.y), paint);
	    }
		
		if( resizedBM != null)
			canvas.drawBitmap(resizedBM, xPos, yPos, null);
		else canvas.drawBitmap(mBitmap.get(mIndex), xPos, yPos, null);
		
		Rect r = getPunchHole();
		if( r != null ) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawRect(r, paint);
		}
	}

	private boolean postProcessing( int param ) {

		boolean bShowing = false;
		
		switch( mMovingStyle) {
		case 0:	// Horizontal
			// Slides left until past -width, then right until past the view's right edge, and
			// repeats.
			if( bDirection == true ) {
				xPos -= mMoveInterval;
				if( xPos < -scaledImageRect.x)
					bDirection = false;
			} else {
				xPos += mMoveInterval;
				if( xPos > getMeasuredWidth() )
					bDirection = true;
			}
			break;
		case 1: // RightLeft
			xPos -= mMoveInterval;
			if( xPos < -scaledImageRect.x)
				xPos = getMeasuredWidth()-scaledImageRect.x;
			break;
		case 2:
			xPos += mMoveInterval;
			if( xPos > getMeasuredWidth() )
				xPos = -scaledImageRect.x;
			break;
		case 3:	// Vertical
			if( bDirection == true ) {
				yPos -= mMoveInterval;
				if( yPos < -scaledImageRect.y)
					bDirection = false;
			} else {
				yPos += mMoveInterval;
				if( yPos > getMeasuredHeight() )
					bDirection = true;
			}
			break;
		case 4:
			yPos -= mMoveInterval;
			if( yPos < -scaledImageRect.y)
				yPos = getMeasuredHeight();
			break;
		case 5:
			yPos += mMoveInterval;
			if( yPos > getMeasuredHeight() )
				yPos = -scaledImageRect.y;
			break;
		case 6:
			break;
		case 7: case 8: //flip blink
			try {
				// run always passes 0, giving a 200 ms pause per frame for Flip and Blink.
				if( param == 0 )
					Thread.sleep(200);
				else
					Thread.sleep(mMoveInterval*2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			bShowing = param == 0 ? true:false;
			break;
		case 9:
			break;
		default:
			break;
		}

		return bShowing;
	}
}
