package com.Brirolia.DigitalSignage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The compositor's part for the start: a SurfaceView's holder draws on a bitmap of the view's
 * size once AppHost has created the surface, as Android gives each SurfaceView its own surface.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder implements SurfaceHolder {
		final Set<Callback> callbacks = new CopyOnWriteArraySet<Callback>();
		/** The surface's content; null while there is no surface. Drawn under the holder's monitor. */
		volatile Bitmap bitmap;

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public void unlockCanvasAndPost(Canvas canvas) { }
		@Override public Surface getSurface() { return null; }

		@Override
		public Canvas lockCanvas() {
			Bitmap content = bitmap;
			return content == null ? null : new Canvas(content);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public Rect getSurfaceFrame() {
			Bitmap content = bitmap;
			return content == null ? new Rect() : new Rect(0, 0, content.getWidth(), content.getHeight());
		}
	}
}
