/*
 * Draws ticker text on a transparent surface placed above the window, using a dedicated thread and
 * one of several moving styles such as horizontal scroll, vertical scroll, flip and blink. Callers
 * give it a list of entries or a single entry. showNext picks the next entry with non-empty text,
 * applies its text, size, colours, font, speed and style, and raises mNewText. Each time a surface
 * is created, a thread starts running run(). That thread calls preProcessing whenever the text or
 * the running flag changes, to set start positions and wrap rows. Then, for every frame, it calls
 * drawProcessing under the optional shared lock and postProcessing to move positions. The volatile
 * flags mRun, mKeepRunning and mNewText carry requests from callers to that thread.
 */
package com.Brirolia.DigitalSignage.Pane.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Brirolia.DigitalSignage.main.GV;
import com.Brirolia.DigitalSignage.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class TickerSfView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String LOG_TAG = "tickerView";
    /**
     * Text drawn by styles 0 to 2 and wrapped into multiLineText for the others; it must be
     * non-null, since setText and preProcessing call methods on it.
     */
    private String mText;
    private float mCurrentX;
    private Paint mTextPaint;
    /**
     * Tight bounds of mText from getTextBounds; only its left offset is used, to place the first
     * glyph exactly at the edge where horizontal scrolling starts.
     */
    private Rect mBounds;
    /**
     * Zero equals Color.TRANSPARENT, which makes drawProcessing clear the surface rather than fill
     * it.
     */
    private int mTextBackColor = 0;
    private int mTextColor; // Default text color
    private float mTextSize; // Default text size
    /**
     * Pixels moved per pass for scrolling styles; for Flip, Blink and style 10 it is multiplied by
     * 2000 to give a hold time in milliseconds.
     */
    private int mMoveInterval = 0; // movement step per frame
    private int mStayTime = 0;
    private int mMovingStyle = 0; // index into the moving style table
    /**
     * Cleared only in surfaceDestroyed; ends the drawing thread's loop.
     */
    private volatile boolean mRun;
    /**
     * Whether frames are drawn and advanced; run() treats any change of it as a cue to rerun
     * preProcessing, so pausing and resuming restarts the animation from its start positions.
     */
    private volatile boolean mKeepRunning;
    private volatile boolean mNewText;  // set by showNext, taken by the drawing thread
    private Thread mThread;             // the drawing thread of the current surface
    /**
     * Baseline y and left x of the text, in view pixels; set by preProcessing and moved by
     * postProcessing. For vertical styles yPos is the baseline of the row at lineIndex.
     */
    float yPos = 0;
    float xPos = 0;
    /**
     * Set only for styles 0 to 2, where it decides when the text has fully left the view.
     */
    float mTextLenInPixels;

    final int MAX_MULTILINE_TEXT = 10;
    final int MARGIN_BWN_LINES = 10;
    final int MARGIN_HORIZONTAL = 10;

    /**
     * Rows built by the word wrap in preProcessing, each at most the view width less 20 pixels
     * wide.
     */
    List<String> multiLineText = new ArrayList<String>();
    /**
     * Row that vertical, Flip and style 10 drawing start from; preProcessing does not reset it, so
     * drawing checks it against the row count before use.
     */
    int lineIndex = 0;
    int yInterval = 0;
    // task supports
    private AsyncTask<Void, Integer, Void> mTask;
    private static final boolean USE_ASYNCTASK = false;

    /**
     * Entries cycled by showNext; mIndex is the last one shown, -1 before the first.
     */
    private List<GV.PanelDataInfo> panelDataInfoList = null;
    private int mIndex = -1;
    /**
     * Entry being applied by showNext, taken from the list or from setTickerData(pdInfo); it is
     * cleared once applied, so a single entry given without a list is shown by one showNext call
     * only.
     */
    private GV.PanelDataInfo curDataInfo = null;
    private FileUtils fileUtils = new FileUtils();

    /**
     * When several views share this lock, only one of them draws at a time; it stays null with the
     * XML constructors, and drawing then takes no lock.
     */
    private ReentrantLock mLock = null;
    /**
     * Used by styles 0 and 3; postProcessing flips it at each end of travel, and preProcessing
     * does not reset it.
     */
    private boolean bDirection = true; /* true = up-ward, false = down-ward */

    /**
     * Layout inflation constructor; no shared drawing lock is set.
     */
    public TickerSfView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public TickerSfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    /**
     * Constructor for code use; lock is shared with other views to keep their frames from
     * overlapping in time, and may be null.
     */
    public TickerSfView(Context context, ReentrantLock lock) {
        super(context);

        mLock = lock;
        initView();
    }

    private void initView() {
        // Z-order on top plus a transparent format let the window beneath show wherever the
        // surface is cleared, which the transparent background and the punch hole rely on.
        setZOrderOnTop(true);
        SurfaceHolder sfHolder = getHolder();
        sfHolder.addCallback(this);
        sfHolder.setFormat(PixelFormat.TRANSPARENT);

        // Gives run() and the measuring calls a non-null string before showNext is first called.
        mText = "";
        mTextSize = 60.0f;
        mTextBackColor = 0; // Default text background color
        mTextColor = Color.WHITE; // Default text color

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mBounds = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mBounds);

        mCurrentX = 0;
        // Nothing is drawn until setAutoScrolling or showNext sets this.
        mKeepRunning = false;
    }

    public void setTickerData(List<GV.PanelDataInfo> pdList) {
        panelDataInfoList = pdList;
    }

    public void setTickerData(GV.PanelDataInfo pdInfo) {
        curDataInfo = pdInfo;
    }

    /**
     * newText must be non-null; its bounds are taken with the paint's current size and font.
     */
    public void setText(String newText) {
        mText = newText;
        mTextPaint.getTextBounds(mText, 0, mText.length(), mBounds);
    }

    /**
     * The given size is scaled by getScaledFontSize, so callers pass sizes meant for a 1920-pixel
     * display.
     */
    public void setTextSize(float newSize) {
        mTextSize = getScaledFontSize(newSize);
        mTextPaint.setTextSize(mTextSize);
    }

    /**
     * Scales by the longer display side over 1920, in portrait or landscape. Example: on 1280 by
     * 720 the ratio is about 0.667, so 60 becomes 40; on 3840 by 2160 sizes double.
     */
    public float getScaledFontSize(float floatSize) {
        float divRatio = 1;

        if (GV.dispDimension.y > GV.dispDimension.x)  // Y axis is bigger
            divRatio = GV.dispDimension.y / 1920.f;
        else
            divRatio = GV.dispDimension.x / 1920.f;

        return floatSize * divRatio;
    }

    public void setTextFont(Typeface newFont) {
        // Takes the bold variant of the given face, so every font is drawn bold.
        Typeface tf = Typeface.create(newFont, Typeface.BOLD);
        mTextPaint.setTypeface(tf);
    }

    /**
     * Also resets the background to transparent, so setTextBackColor must follow this call to take
     * effect, as in showNext.
     */
    public void setTextColor(int newColor) {
        mTextColor = newColor;
        mTextPaint.setColor(mTextColor);
        mTextBackColor = Color.TRANSPARENT;
    }

    public void setTextBackColor(int newColor) {
        mTextBackColor = newColor;
    }

    public void setMovingInterval(int newInterval) {
        mMoveInterval = newInterval;
    }

    public void setStayTime(int newTime) {
        mStayTime = newTime;
    }

    /**
     * The style index is the position of the matching name in this table, from 0 for Horizontal to
     * 9 for Controllable; matching is case-sensitive, and an unmatched name, null included, keeps
     * the previous style.
     */
    public void setMovingStyle(String newStyle) {
        int i = 0;
        String[] sc = {"Horizontal", "RightLeft", "LeftRight",
                "Vertical", "DownUp", "UpDown",
                "Still", "Flip", "Blink",
                "Controllable"};

        for (String str : sc) {
            if (str.equals(newStyle)) {
                mMovingStyle = i;
            }
            i++;
        }
    }

    /**
     * Static count of surfaces created minus destroyed across every instance; it is only logged.
     */
    static int runningCheckCount = 0;

    /**
     * Setting or clearing the flag also makes run() call preProcessing on its next pass, since it
     * compares the flag with the previous pass.
     */
    public void setAutoScrolling() {
        mKeepRunning = true;
        Log.i(LOG_TAG, "setAutoScrolling");
    }

    public void clearAutoScrolling() {
        mKeepRunning = false;
        Log.i(LOG_TAG, "clearAutoScrolling");
    }

    /**
     * Rectangle in view coordinates cleared to transparent after every frame; null means none.
     */
    private Rect punchHole = null;

    public void setPunchHole(Rect newRect) {
        punchHole = newRect;
    }

    private Rect getPunchHole() {
        return punchHole;
    }

    /**
     * Returns at once when there is neither a non-empty list nor a single entry.
     */
    public void showNext() {
        if ((panelDataInfoList == null || panelDataInfoList.size() == 0) && curDataInfo == null) return;

        // mKeepRunning is cleared while the new text and style are set; mNewText, set at the end,
        // makes run() call preProcessing again for them.
        mKeepRunning = false;


        // Advances mIndex cyclically until an entry with non-empty rawdata is found; the loop
        // makes at most size plus two passes, so every entry is tried. When none has text the
        // method returns with mKeepRunning still false, leaving the ticker stopped.
        if (panelDataInfoList != null && panelDataInfoList.size() > 0) {
            int checkCount = panelDataInfoList.size();
            do {
                if (mIndex < 0)
                    mIndex = 0;
                else
                    mIndex++;

                // Example with three entries and mIndex 2: the next index 3 becomes 0; this also
                // pulls back an index left past the end after a shorter list was set.
                if (mIndex >= panelDataInfoList.size())
                    mIndex %= panelDataInfoList.size();

                if (panelDataInfoList.get(mIndex).rawdata != null && panelDataInfoList.get(mIndex).rawdata.length() != 0) {
                    curDataInfo = panelDataInfoList.get(mIndex);
                    break;
                }
            } while (checkCount-- >= 0);

            if (checkCount < 0) return;   // couldn't find valid rawdata
        }

        setText(curDataInfo.rawdata);
        setTextSize(curDataInfo.fontsize);
        setTextColor(curDataInfo.fontcolor);
        setTextBackColor(curDataInfo.backcolor);

        // Fonts are looked up by name under the content root's fonts folder; when the file is
        // absent the previous typeface stays in effect.
        File fontFile = new File(GV.contents_root_path + "/fonts", curDataInfo.fontname);
        if (fileUtils.isFileExist(fontFile)) {
            Typeface newFont = Typeface.createFromFile(fontFile);
            setTextFont(newFont);
        }

        setMovingInterval(curDataInfo.speed);
        setStayTime(curDataInfo.stay);
        setMovingStyle(curDataInfo.style);

        // mNewText makes the thread rerun preProcessing for the new text and style even if
        // mKeepRunning looks unchanged between its passes.
        curDataInfo = null;
        mNewText = true;
        mKeepRunning = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Called when dimensions of surface changed!
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Called when surface created!
        mRun = true;

        // A new thread is started each time the surface is created. It runs until mRun is cleared
        // or a newer surface's thread takes over.
        Thread tickerViewThread = new Thread(this);
        // Assigned before start, so the new thread passes its loop check at once while any older
        // thread fails it on its next pass.
        mThread = tickerViewThread;
        tickerViewThread.setPriority(Thread.MAX_PRIORITY);
        tickerViewThread.start();

        runningCheckCount++;
        Log.i(LOG_TAG, "View created: " + runningCheckCount + " counted");
    }

    /**
     * Clears both flags and waits 10 ms, about one loop pass; it does not join the thread, which
     * may still be inside a frame or a hold sleep when this returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Called when surface destroyed!
        mKeepRunning = false;
        mRun = false;

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        runningCheckCount--;
        Log.i(LOG_TAG, "View destoryed: " + runningCheckCount);
    }

    @Override
    public synchronized void run() {
        boolean fKeep = true;
        boolean stopCurrent = false;

        Log.i(LOG_TAG, "run(): enter");

        while (mRun && Thread.currentThread() == mThread) {
            // preProcessing runs only when mKeepRunning has changed since the previous pass or a
            // new text was set. It resets positions and rewraps the lines; it is not run on every
            // frame.
            if (stopCurrent != mKeepRunning || mNewText) {
                // Cleared before preProcessing, so a showNext call made meanwhile raises it again
                // and is handled on a later pass.
                mNewText = false;
                fKeep = preProcessing(fKeep);
            }

            if (mKeepRunning) {
                // The lock spans lockCanvas to the post; postProcessing, which may sleep for
                // seconds, runs after release so other views are not held up.
                if (mLock != null) mLock.lock();

                Canvas canvas = getHolder().lockCanvas();
                // lockCanvas returns null when the surface is not ready; that frame is skipped,
                // but positions still advance below.
                if (canvas != null) {
                    synchronized (getHolder()) {
                        drawProcessing(canvas, fKeep);
                    }

                    getHolder().unlockCanvasAndPost(canvas);
                }

                if (mLock != null) mLock.unlock();

                fKeep = postProcessing(fKeep);
            }

            // Recorded after the pass, so a change made by a caller in between is seen on the next
            // pass.
            stopCurrent = mKeepRunning;
            try {
                // This pause sets the pace: motion is mMoveInterval pixels per pass, so speed 2
                // moves at most about 200 pixels per second.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.i(LOG_TAG, "run(): exit");
    }

    /**
     * Sets start positions for the current style and returns the fKeep value drawing starts with;
     * for wrapping styles it also rebuilds multiLineText.
     */
    private boolean preProcessing(boolean fKeep) {
        switch (mMovingStyle) {
            case 0:
            case 1:
                mTextLenInPixels = mTextPaint.measureText(mText);
                // First glyph starts at the right edge, so the text enters from the right.
                xPos = getMeasuredWidth() - mBounds.left;
                // Baseline that centres the glyph box vertically; ascent is negative, so with
                // height 100, ascent -45 and descent 12 the baseline is 50 + 16.5, truncated to
                // 66.
                yPos = (int) ((getMeasuredHeight() / 2)
                        - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
                break;
            case 2:
                mTextLenInPixels = mTextPaint.measureText(mText);
                // The whole text starts just left of the view, so it enters from the left.
                xPos = -mBounds.left - mTextLenInPixels;
                yPos = (int) ((getMeasuredHeight() / 2)
                        - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
                break;
            case 3:
            case 4:    //support multiple-line
            case 10:
                xPos = 0;
                switch (mMovingStyle) {
                    case 3:
                        // Style 3 starts one text size below the bottom edge, off screen.
                        yPos = getMeasuredHeight() + mTextSize;
                        fKeep = false;
                        break;
                    case 10:
                        yPos = (int) ((getMeasuredHeight() / 2)
                                - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
                        fKeep = true;
                        break;
                    default:
                        yPos = (int) ((getMeasuredHeight() / 2)
                                - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
                        break;
                }

                break;
            case 5:    //support multiple-line
                xPos = 0;
                // Starts one text size above the top, so rows enter from above.
                yPos = -mTextSize;
                break;
            case 7:    //support multiple-line, center
                xPos = 0;
                yPos = (int) ((getMeasuredHeight() / 2)
                        - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
                fKeep = true;
                break;
            case 8:  //support multiple-line, top begin
                xPos = 0;
                // Baseline one text size below the top, so the first row's glyphs sit inside the
                // view.
                yPos = mTextSize;
                fKeep = true;
                break;
            // Controllable: positions are left unchanged, and no wrapping is done.
            case 9:
                break;
            // Reached by style 6, Still: top-aligned rows, wrapped below and drawn as a fixed
            // block.
            default:
                xPos = 0;
                yPos = mTextSize;
                fKeep = true;   //showing
                break;
        }

        // Wrapping covers every style except 0, 1, 2 and 9.
        if ((mMovingStyle == 10) || (mMovingStyle == 3) || (mMovingStyle == 4) ||  // vertial scroll (support newline)
                (mMovingStyle == 5) || (mMovingStyle == 7) || (mMovingStyle == 8) ||
                (mMovingStyle == 6)
        ) {
            int aPos = 0;

            multiLineText.clear();
            // breakText gives how many characters from aPos fit in the width less 20 pixels.
            // Wrapping stops after the last character, or when a row took no characters; empty
            // text gives a single empty row.
            do {
                // get available character count !!! needs a margins !!! ( width less 20 pixels)
                int aCount = mTextPaint.breakText(mText.toCharArray(), aPos,
                        mText.length() - aPos,
                        getMeasuredWidth() - 20.0f, null);

                // One-pass block. When the cut falls between two non-space characters, a space is
                // searched backwards and the row ends just before it. Example: HELLO WORLD with
                // room for 8 characters gives HELLO, then WORLD. A word with no space before it in
                // the row is cut where breakText put the limit.
                do {
                    // Don't cut off a word in the middle; prefer to break at a space character.
                    if (aCount > 0 && (aPos + aCount) < mText.length() &&
                            mText.charAt(aPos + aCount - 1) != ' ' &&
                            mText.charAt(aPos + aCount) != ' ') {
                        // no space in character and trying to cut at middle of
                        int tmpCount = aCount;
                        int pos;

                        // find space character
                        for (pos = aPos + aCount; (pos >= aPos) && (mText.charAt(pos) != ' '); pos--) ;

                        if (pos >= aPos)
                            aCount = pos - aPos;    // found the space character, reduced
                        else
                            aCount = tmpCount;      // couldn't found space character, recover to original
                    }
                } while (false);

                multiLineText.add(mText.substring(aPos, aPos + aCount));
                aPos += aCount;
                // Spaces after the cut are skipped so the next row does not start with them.
                for (int pos = aPos; (pos < mText.length()) && (mText.charAt(pos) == ' '); pos++) aPos++;

                // couldn't get proper character to show
                if (aCount <= 0 || aPos >= mText.length()) break;
            } while (true);
        }

        return fKeep;
    }

    /**
     * Paints one frame, starting from a fully repainted background so nothing of the previous
     * frame remains.
     */
    private void drawProcessing(Canvas canvas, boolean fKeep) {

        if (mTextBackColor == Color.TRANSPARENT) { // TRANSPARENT color?
            // CLEAR replaces every pixel with transparent; drawing colour 0 in the default mode
            // would leave the previous frame visible.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        } else {
            canvas.drawColor(mTextBackColor);
        }

        switch (mMovingStyle) {
            case 0: // Horizontal
            case 1: // RightLeft
            case 2: // LeftRight
                if (mText != null) {
                    canvas.drawText(mText, xPos, yPos, mTextPaint);
                }
                break;
            //------------------------------------------------------------------------------
            case 3: // Vertical
                if (multiLineText.size() > lineIndex) {
                    // When at least three rows fit in the height, rows are stacked one text size
                    // apart; otherwise one row is drawn at a time.
                    if ((3 * mTextSize) <= getMeasuredHeight()) {
                        int newY = (int) yPos;
                        if (bDirection) {
                            // Rows go down from yPos; the index advances only for rows whose
                            // baseline is above the bottom edge, so rows below the view are not
                            // used up and the loop ends within one line below it.
                            for (int i = lineIndex; (i < multiLineText.size()) && (newY < (getMeasuredHeight() + mTextSize)); newY += mTextSize) {
                                canvas.drawText(multiLineText.get(i), xPos, newY, mTextPaint);

                                if (newY < getMeasuredHeight())
                                    i++;
                            }
                        } else {
                            // Moving down, the row at lineIndex sits at yPos and later rows stack
                            // above it; the index advances only while the baseline is below the
                            // top edge.
                            for (int i = lineIndex; (i < multiLineText.size()) && (newY > -mTextSize); newY -= mTextSize) {
                                canvas.drawText(multiLineText.get(i), xPos, newY, mTextPaint);

                                if (newY > 0)
                                    i++;
                            }
                        }
                    } else {
                        canvas.drawText(multiLineText.get(lineIndex), xPos, yPos, mTextPaint);
                    }
                }
                break;
            //------------------------------------------------------------------------------
            case 4: // DownUp
                if (multiLineText.size() > lineIndex) {
                    if ((3 * mTextSize) <= getMeasuredHeight()) {
                        int newY = (int) yPos;
                        // Same stacking as the upward direction of style 3.
                        for (int i = lineIndex; (i < multiLineText.size()) && (newY < (getMeasuredHeight() + mTextSize)); newY += mTextSize) {
                            canvas.drawText(multiLineText.get(i), xPos, newY, mTextPaint);

                            if (newY < getMeasuredHeight())
                                i++;
                        }
                    } else {
                        canvas.drawText(multiLineText.get(lineIndex), xPos, yPos, mTextPaint);
                    }
                }
                break;
            //------------------------------------------------------------------------------
            case 5: // UpDown
                if (multiLineText.size() > lineIndex) {
                    if ((3 * mTextSize) <= getMeasuredHeight()) {
                        int newY = (int) yPos;
                        // Same stacking as the downward direction of style 3.
                        for (int i = lineIndex; (i < multiLineText.size()) && (newY > -mTextSize); newY -= mTextSize) {
                            canvas.drawText(multiLineText.get(i), xPos, newY, mTextPaint);

                            if (newY > 0)
                                i++;
                        }
                    } else {
                        canvas.drawText(multiLineText.get(lineIndex), xPos, yPos, mTextPaint);
                    }
                }
                break;
            //------------------------------------------------------------------------------
            case 7: // Flip
                // Flip draws the current row only in the shown phase; in the hidden phase the
                // frame stays cleared.
                if (fKeep && multiLineText.size() > lineIndex) {
                    canvas.drawText(multiLineText.get(lineIndex), xPos, yPos, mTextPaint);
                }
                break;
            case 9: // Controllable
                break;
            //------------------------------------------------------------------------------
            case 8: // Blink
                if (fKeep) {
                    // Blink draws all rows from yPos down and leaves lineIndex equal to the row
                    // count; postProcessing then wraps it back to 0.
                    for (lineIndex = 0; lineIndex < multiLineText.size(); lineIndex++) {
                        canvas.drawText(multiLineText.get(lineIndex), xPos, yPos + lineIndex * mTextSize, mTextPaint);
                    }
                }
                break;
            //------------------------------------------------------------------------------
            case 10:
                if (fKeep) {
                    if (multiLineText.size() > lineIndex) {
                        canvas.drawText(multiLineText.get(lineIndex), xPos, yPos, mTextPaint);
                    }
                }
                break;
            default:
                // Style 6 draws every row the same way each frame, with no shown or hidden phase.
                for (lineIndex = 0; lineIndex < multiLineText.size(); lineIndex++) {
                    canvas.drawText(multiLineText.get(lineIndex), xPos, yPos + lineIndex * mTextSize, mTextPaint);
                }
                break;
        }

        Rect rcHole = getPunchHole();
        // Cleared after the text, so the rectangle stays transparent whatever was drawn over it.
        if (rcHole != null) { //null check since rcHole may be null
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(rcHole, rectPaint);//make a hole
        }

    }

    /**
     * Advances positions after each frame and returns fKeep for the next one; for the hold styles
     * it sleeps on the drawing thread, and flag changes are not seen meanwhile.
     */
    private boolean postProcessing(boolean fKeep) {
        switch (mMovingStyle) {
            case 0: // moves back and forth between the right and left edges
                if (bDirection) {
                    xPos -= mMoveInterval;
                    // Turns once the text's right end has passed the left edge, and turns back
                    // once its left end passes the right edge.
                    if (xPos < -mTextLenInPixels) {
                        bDirection = false;
                    }
                } else {
                    xPos += mMoveInterval;
                    if (xPos > getMeasuredWidth()) {
                        bDirection = true;
                    }
                }
                break;
            case 1: // moves from the right edge to the left edge
                xPos -= mMoveInterval;
                // Example: width 1000, text 300 pixels, speed 5: from 1000 it takes 261 passes to
                // fall below -300, then it restarts at the right edge.
                if (xPos < -mTextLenInPixels) {
                    xPos = getMeasuredWidth();
                }
                break;
            case 2: // moves from the left edge to the right edge
                xPos += mMoveInterval;
                if (xPos > getMeasuredWidth()) {
                    xPos = -mTextLenInPixels;
                }
                break;
            //------------------------------------------------------------------------------
            case 3: // moves up and down alternately
                // With room for three rows the whole block travels; it turns with the first row
                // once every row is above the top, or, moving down, once yPos is the block's
                // height below the bottom.
                if ((3 * mTextSize) <= getMeasuredHeight()) {
                    if (bDirection) {
                        yPos -= mMoveInterval;

                        if (yPos < (-mTextSize * multiLineText.size())) {
                            lineIndex = 0;
                            bDirection = false;
                        }
                    } else {
                        yPos += mMoveInterval;

                        if (yPos > (getMeasuredHeight() + mTextSize * multiLineText.size())) {
                            lineIndex = 0;
                            bDirection = true;
                        }
                    }
                } else {
                    // One line at a time: the next line comes at each turn.
                    if (bDirection) {
                        yPos -= mMoveInterval;
                        if (yPos < 0) {
                            bDirection = false;
                            if (++lineIndex >= multiLineText.size()) {
                                lineIndex = 0;
                            }
                        }
                    } else {
                        yPos += mMoveInterval;
                        if (yPos > (getMeasuredHeight() + mTextSize)) {
                            bDirection = true;
                            if (++lineIndex >= multiLineText.size()) {
                                lineIndex = 0;
                            }
                        }
                    }
                }

                break;
            //------------------------------------------------------------------------------
            case 4: // moves upward
                yPos -= mMoveInterval;
                if ((3 * mTextSize) <= getMeasuredHeight()) {
                    // Whole block has left above the top: restart with the first row's baseline
                    // one text size above the bottom, already inside the view.
                    if (yPos < (-mTextSize * multiLineText.size())) {
                        yPos = getMeasuredHeight() - mTextSize;
                        lineIndex = 0;
                    }
                } else {
                    // Single row: once its baseline passes the top, the next row starts one text
                    // size below the bottom.
                    if (yPos < 0) {
                        yPos = getMeasuredHeight() + mTextSize;
                        if (++lineIndex >= multiLineText.size()) {
                            lineIndex = 0;
                        }
                    }
                }

                break;
            //------------------------------------------------------------------------------
            case 5: // moves downward
                yPos += mMoveInterval;
                if ((3 * mTextSize) <= getMeasuredHeight()) {
                    // Whole block has passed below the bottom: restart with the first row's
                    // baseline one text size from the top.
                    if (yPos > (getMeasuredHeight() + mTextSize * multiLineText.size())) {
                        yPos = mTextSize;
                        lineIndex = 0;
                    }
                } else {
                    // Single row: once it has passed the bottom, the next row starts with its
                    // baseline on the top edge and slides in from above.
                    if (yPos > (getMeasuredHeight() + mTextSize)) {
                        yPos = 0;

                        if (++lineIndex >= multiLineText.size()) {
                            lineIndex = 0;
                        }
                    }
                }
                break;
            //------------------------------------------------------------------------------
            //showing : If time is over, go to next screen
            case 7: // Flipping
                if (fKeep) {
                    try {
                        // Holds the shown row for mMoveInterval times 2 seconds, for example 6 s
                        // at speed 3; speed must not be negative, as Thread.sleep rejects a
                        // negative time.
                        Thread.sleep(mMoveInterval * 2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Phases alternate: leaving the shown phase advances the row, and the hidden phase
                // lasts one pass of about 10 ms with no sleep.
                if (!fKeep) {//hidding
                    fKeep = true;
                } else {
                    fKeep = false;
                    if (++lineIndex >= multiLineText.size()) {
                        lineIndex = 0;
                    }
                }
                break;
            //------------------------------------------------------------------------------
            case 9: // Controllable
                break;
            //------------------------------------------------------------------------------
            case 8: // Blink
                // Same hold as Flip, but the whole block is shown for the hold time and then
                // hidden for one pass.
                if (fKeep) {
                    try {
                        Thread.sleep(mMoveInterval * 2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!fKeep) {//hidding
                    fKeep = true;
                } else {
                    fKeep = false;
                }
                // The draw loop reassigns lineIndex, so this step only brings it back within the
                // row count.
                if (++lineIndex >= multiLineText.size()) {
                    lineIndex = 0;
                }
                break;
            //------------------------------------------------------------------------------
            case 10:
                // Style 10 behaves like Flip: one row at a time, held for mMoveInterval times 2
                // seconds, with one hidden pass before the next row.
                if (fKeep) {
                    try {
                        Thread.sleep(mMoveInterval * 2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!fKeep) {//hidding
                    fKeep = true;
                } else {
                    fKeep = false;
                    if (++lineIndex >= multiLineText.size()) {
                        lineIndex = 0;
                    }
                }
                break;
            default:
                break;
        }

        return fKeep;
    }

}
