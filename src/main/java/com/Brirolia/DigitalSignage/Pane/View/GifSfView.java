/*
 * Plays an animated GIF, decoded with android.graphics.Movie, on a translucent SurfaceView kept
 * above other surfaces, and can scroll it across a sub-panel. Callers pass in a list or a single
 * panel entry, the panel size and an optional punch hole. showNext then picks the next playable
 * entry, decodes it, applies that entry's speed, style and scale, and turns drawing on.
 * surfaceCreated starts a worker thread in run(). While mRun is set, that thread draws a frame and
 * then moves the image whenever mKeepRunning is set and a movie exists; otherwise it idles. The UI
 * thread and the worker thread share state through the volatile flags and the movie field.
 */
package com.Brirolia.DigitalSignage.Pane.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.FileUtils;
import com.Brirolia.DigitalSignage.util.NetUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class GifSfView extends SurfaceView
					   implements SurfaceHolder.Callback, Runnable
{
    private static final String LOG_TAG = "GifView";
	/**
	 * Counts surfaces created minus surfaces destroyed across all instances; it is only logged.
	 */
	static int runningCheckCount = 0;
    
    /**
     * Gates drawing on each pass of the worker loop, while mRun keeps the worker thread alive.
     */
    private volatile boolean		mKeepRunning = false;	// true : animation is launched.
	private volatile boolean		mRun = false;
    /**
     * Uptime in ms of the first drawn frame; it is never reset in this class, so a later movie
     * starts at an offset into its loop.
     */
    long moviestart;
    private FileUtils fileUtils = new FileUtils();
    /**
     * Lock supplied by the caller; the draw loop waits while any thread holds it but never
     * acquires it, and a null lock means no waiting.
     */
    private ReentrantLock mLock = null;
    volatile Movie movie = null;
    InputStream is = null;
    private List<GV.PanelDataInfo> panelDataInfoList = null;
	/**
	 * Rectangle cleared to transparent after each frame, in unscaled canvas coordinates.
	 */
	private Rect punchHole = null;
    private GV.PanelDataInfo curDataInfo = null;
    /**
     * -1 means no entry chosen yet, so the first showNext picks index 0.
     */
    private int mIndex = -1;
    private Point panelRect = null; //	sub-panel size
    /**
     * Image size after scaling by mScale, in panel pixels; the scroll styles use it as their
     * off-panel bound.
     */
    private Point scaledImageRect = new Point();
    private int mMoveInterval = 0;
    private int mStayTime = 0;
    /**
     * Index into the table in setMovingStyle; stays -1 until a style matches.
     */
    private int mMovingStyle = -1;
    float yPos = 0;
    float xPos = 0;
    /**
     * Stays 0 until getScaleRatio runs; drawImages scales by it and divides positions by it.
     */
    float mScale = 0.0f;
    /**
     * For the ping-pong styles 0 and 3, true means moving left or up.
     */
    private boolean bDirection = true;

    
    
    public GifSfView(Context context, ReentrantLock lock) {
    	super(context);
    	
    	mLock = lock;
       	initView();
    }
    
    private void initView() {
    	// Keep this surface above other surfaces.
    	setZOrderOnTop(true);
    	
    	SurfaceHolder holder = getHolder();
    	holder.addCallback(this);
    	// Translucent format lets pixels cleared by drawImages show the views beneath.
    	holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Closes the stream and stops drawing, but leaves mRun and movie as they are, so the worker
     * thread keeps looping.
     */
    public void Close() {
        
        if (is != null)
        {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mKeepRunning = false;
        
    }
    
    public void setImageData(List<GV.PanelDataInfo> panelDataInfoList) {
        this.panelDataInfoList = panelDataInfoList;
    }

    public void setImageData(GV.PanelDataInfo info) {
        this.curDataInfo = info;
    }
    
	public void setPunchHole(Rect r) {
		 punchHole = r;
	}
	
	private Rect getPunchHole() {
		return punchHole;
	}
	
	public void setPanelSize(Point r) {
		panelRect = r;
	}
	
	/**
	 * r is the source image size in pixels; requires setPanelSize first. Example: panel 1920x200,
	 * image 400x100, Horizontal style gives mScale 2.0 and a scaled size of 800x200. Styles 6 and
	 * up fit the panel's shorter side.
	 */
	public void getScaleRatio(Point r) {
		// Horizontal styles fit the panel height, vertical styles the panel width.
		if (mMovingStyle < 3) {
			mScale = (float)panelRect.y / r.y;
			scaledImageRect.y = panelRect.y;
			scaledImageRect.x = (int)(r.x * mScale);
		} 
		else if (mMovingStyle < 6) {
			mScale = (float)panelRect.x / r.x;
			scaledImageRect.x = panelRect.x;
			scaledImageRect.y = (int)(r.y * mScale);
		}
		else 
		{
			if (panelRect.x > panelRect.y) {
				mScale = (float)panelRect.y / r.y;
				scaledImageRect.y = panelRect.y;
				scaledImageRect.x = (int)(r.x * mScale);
			}
			else {
				mScale = (float)panelRect.x / r.x;
				scaledImageRect.x = panelRect.x;
				scaledImageRect.y = (int)(r.y * mScale);
			}
		}
	}
    
	public void setMovingInterval(int t) {
		mMoveInterval = t;
	}
	
	public void setStayTime(int t) {
		mStayTime = t;
	}
	
	/**
	 * Case-sensitive match against the table; for example, "DownUp" gives 4. A null or unknown
	 * name leaves the previous style in place.
	 */
	public void setMovingStyle(String style) {

		String[] styleConvTable = {"Horizontal", "RightLeft", "LeftRight", "Vertical", "DownUp", "UpDown", "Still",
				"Flip", "Blink", "Controllable"};
		int i = 0;
		for (String matchString:styleConvTable) {
			if (matchString.equals(style)) {
				mMovingStyle = i;
			}
			i++;
		}
		
	}
	
	// Turns the drawing loop on/off.
	public void setAutoScrolling() {
		mKeepRunning = true;
		Log.i(LOG_TAG, "setAutoScrolling");
	}
	
	public void clearAutoScrolling() {
		mKeepRunning = false;
		Log.i(LOG_TAG, "clearAutoScrolling");
	}
	
  	/**
  	 * Stops drawing, then advances mIndex circularly through the list. An http entry is taken
  	 * without a check; a local entry is taken only if its file is valid. It opens and decodes the
  	 * chosen entry and restarts drawing. Positions are not reset here.
  	 */
  	public void showNext() throws IOException 
  	{
		if (panelDataInfoList == null && curDataInfo == null)
			return;

        mKeepRunning = false;

		if (panelDataInfoList != null && panelDataInfoList.size() > 0) 
		{

            // Counter that ends the search once it drops below zero, so every entry is tried at
            // least once.
            int i = panelDataInfoList.size();
            // safe exit condition 
            while (true)
            {
                if (mIndex < 0) {
                    mIndex = 0;
                } else
                    mIndex++;

                // replay all after end
                if (mIndex >= panelDataInfoList.size()) {
                    mIndex = mIndex % panelDataInfoList.size();
                }

                if (panelDataInfoList.get(mIndex).filename.startsWith("http")) {
                    curDataInfo = panelDataInfoList.get(mIndex);
                    break;
                }
                else if (fileUtils.isFileValid(new File(panelDataInfoList.get(mIndex).filename))) {
                    curDataInfo = panelDataInfoList.get(mIndex);
                    break;
                }
                else
                    Log.e(LOG_TAG, panelDataInfoList.get(mIndex).filename + " doesn't exist!!");
                if (i < 0 || mIndex >= panelDataInfoList.size())
                    break;
                i--;                        
            }

                
	    // When no playable entry was found, the entry at mIndex is still unplayable, so this
	    // returns with drawing left off.
	    if (curDataInfo == null || !panelDataInfoList.get(mIndex).filename.startsWith("http") && !fileUtils.isFileValid(new File(curDataInfo.filename)))
		    return;
	}
        else
        {
            // Single-entry mode: an invalid local file clears the entry and leaves drawing off.
            if (curDataInfo != null && !fileUtils.isFileValid (new File (curDataInfo.filename)) && !curDataInfo.filename.startsWith("http")) {
                curDataInfo = null;
                return;
            }
        }
		
		// Closes the old stream, then pauses 10 ms before the stream is replaced.
		if ( movie != null ) 
		{
            Close();
			
            try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			};
		}

            if (!curDataInfo.filename.startsWith("http")) {
                try {
                    is = new BufferedInputStream(new FileInputStream(curDataInfo.filename), 1024 * 1024);
                    is.mark(1024 * 1024);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            else {
                is = NetUtils.getBufferedInputStream(curDataInfo.filename);
                is.mark(1024 * 1024);
            }
            
            // Movie.decodeStream returns null for undecodable data; the draw loop then skips
            // drawing.
            movie = Movie.decodeStream(is);

			
			if (curDataInfo.style != null) 
			{
				setMovingInterval(curDataInfo.speed);
				setStayTime(curDataInfo.stay);
				setMovingStyle(curDataInfo.style);
				// filesize and fontsize are passed as the source width and height.
				getScaleRatio(new Point((int)curDataInfo.filesize, curDataInfo.fontsize));
			}	
			mKeepRunning = true;
    }


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface creation starts a new worker thread.
		mRun = true;
		Thread t = new Thread(this);
		t.start();
		runningCheckCount++;
		Log.i(LOG_TAG, "View created: " + runningCheckCount + " counted");
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing both flags makes run() exit after its current pass; this method does not join
		// the thread.
		mKeepRunning = false;
		mRun = false;
		
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		};

		Close();
		
		runningCheckCount--;
		
		Log.i(LOG_TAG, "View destoryed");
	}
	
	@Override
	public void run() {
		Log.i(LOG_TAG, "run(): enter");

        boolean fKeep = true;
        
        {
        	Canvas c = getHolder().lockCanvas();
        	if (c != null) {
        		getHolder().unlockCanvasAndPost(c);
        	}
        }
        
        // Start position is set once per thread start, only if an entry with a style exists at
        // that moment.
        if (curDataInfo != null && curDataInfo.style != null) {
			preProcessing(fKeep);
        }
        
		while(mRun) 
		{
			if(mKeepRunning && movie != null) {
	        	// Spin while mLock is held.
	        	if (mLock != null) {
	        		// Busy-waits with no sleep until no thread holds the lock.
	        		while(mLock.isLocked()) {		
	        		}
	        	}
				
		        Canvas c = getHolder().lockCanvas();
		        if (c != null)
		        {
		            synchronized (getHolder()) 
		            {
		                drawImages(c);
		            }
		            
		            getHolder().unlockCanvasAndPost(c);
		        }

		        // Scroll styles have no sleep of their own, so they move mMoveInterval pixels per
		        // drawn frame.
		        if (curDataInfo != null && curDataInfo.style != null) {
		        	postProcessing(0);
		        }
				continue;
			}
			// Idle wait while drawing is off or no movie is loaded.
			if (mRun) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		Log.i(LOG_TAG, "run(): exit");
	}

	/**
	 * Sets the starting position so scrolling enters from off the panel. Example: the default
	 * case, for Still, Flip, Blink or no style, centres the image; panel width 1000 and image 600
	 * give xPos 200. Controllable keeps the current position.
	 */
	private boolean preProcessing(boolean fKeep) 
	{
		switch (mMovingStyle)
		{
		case 0:	// Horizontal
		case 1:	// RightLeft
			xPos = getMeasuredWidth();
			yPos = 0;
			break;

		case 2:	// LeftRight
			xPos = -scaledImageRect.x;
			yPos = 0;
			break;

		case 3:	// Vertical
		case 4:	// DownUp
		case 10:
			//init downup-size
			xPos = 0;
			yPos = getMeasuredHeight() * 2;
			break;

		case 5:	// UpDown
			xPos = 0;
			yPos = -scaledImageRect.y;
			break;

		case 9:	// Controllable
			break;
        
        default:
			xPos = (getMeasuredWidth() - scaledImageRect.x) / 2;
			yPos = 0;
			fKeep = true;
            break;
		}

		return fKeep;
	}

	void drawImages(Canvas canvas) {

     	// Drawing with CLEAR makes pixels fully transparent.
     	Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR) );
        // Clear the panel area.
        canvas.drawRect(new Rect(0, 0, panelRect.x, panelRect.y), paint3);
        
		long now = SystemClock.uptimeMillis();
		// moviestart is record first calling time of the display method.
		if (moviestart == 0) {
			moviestart = now;
		}

		if (movie != null) {
			int relTime = 0;
            int dur = movie.duration();
            // Single-frame GIFs report duration 0; 1000 avoids a modulo by zero.
            if (dur == 0) {
                dur = 1000;
            }
            
            // Example: a duration of 800 with 2000 ms elapsed gives frame time 400.
            relTime = (int) ((now - moviestart) % dur);
            movie.setTime(relTime);

            // xPos and yPos are screen pixels, so they are divided by the scale that draw applies
            // to them; the punch hole is cleared unscaled.
            canvas.save();
            canvas.scale(mScale, mScale); 
            movie.draw(canvas, xPos / mScale, yPos / mScale);
            canvas.restore();
		}

        Rect r = getPunchHole();
        if(r != null){
            canvas.drawRect(r, paint3);
        }
	}

	/**
	 * Moves the image one step per call. RightLeft wraps once the image is fully past the left
	 * edge. Example: width 1000 and image 800 reset xPos to 200, so the image reappears
	 * right-aligned. DownUp and UpDown wrap at twice the measured height.
	 */
	private boolean postProcessing(int bouncePixels) {
		boolean bShowing = false;
		
		switch (mMovingStyle) 
		{
		// Ping-pong: moves left until fully off the left edge, then right until past the right
		// edge.
		case 0:	// Horizontal
			if (bDirection) {
				xPos -= mMoveInterval;
				if (xPos < - scaledImageRect.x) {
					bDirection = false;
				}
			}
			else {
				xPos += mMoveInterval;
				if (xPos > getMeasuredWidth()) {
					bDirection = true;
				}
			}
			break;

		case 1:	// RightLeft
			xPos -= mMoveInterval;
			if (xPos < -scaledImageRect.x) {
				xPos = getMeasuredWidth() - scaledImageRect.x;
			}
			break;

		case 2:	// LeftRight
			xPos += mMoveInterval;
			if (xPos > getMeasuredWidth()) {
				xPos = -scaledImageRect.x;
			}
			break;

		case 3:	// Vertical
			if (bDirection) {
				yPos -= mMoveInterval;
				if (yPos < -scaledImageRect.y) {
					bDirection = false;
				}
			}
			else {
				yPos += mMoveInterval;
				if (yPos > getMeasuredHeight() * 2) {
					bDirection = true;
				}
			}
			break;

		case 4:	// DownUp
			yPos -= mMoveInterval;
			if (yPos < -scaledImageRect.y) {
				yPos = getMeasuredHeight() * 2;
			}
			break;

		case 5:	// UpDown
			yPos += mMoveInterval;
			if (yPos > getMeasuredHeight() * 2) {
				yPos = -scaledImageRect.y;
			}
			
			break;

		case 7:	// Flip
		case 8:	// Blink
		{
            try {
                // run() always passes 0, so Flip and Blink only pause 200 ms per frame. They leave
                // the position unchanged and fall into default.
                if (bouncePixels == 0)
                    Thread.sleep(200);
                else
                    Thread.sleep(mMoveInterval * 2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            bShowing = (bouncePixels == 0) ? true : false;
		}

		default:
            break;
		}

		return bShowing;
	}
}
