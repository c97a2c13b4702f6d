/*
 * Gives a VideoView a fixed measured size taken from its two public fields, and falls back to
 * VideoView's own measuring until both are set.
 */
package com.Brirolia.DigitalSignage.Pane.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A VideoView sized to its panel (mVideoWidth x mVideoHeight) instead of the video's own size.
 */
public class FitVideoView extends VideoView {
	public int mVideoWidth = 0;
	public int mVideoHeight = 0;
	private ReentrantLock lock = null;

	public FitVideoView(Context context) {
		super(context);
	}

	public FitVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FitVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLock(ReentrantLock lock) {
		this.lock = lock;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both values must be above zero: 1280 by 720 yields exactly 1280x720 whatever the parent
		// allows, while 1280 by 0 falls back to VideoView's measuring.
		if (mVideoWidth > 0 && mVideoHeight > 0)
			setMeasuredDimension(mVideoWidth, mVideoHeight);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
