package com.Brirolia.DigitalSignage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The compositor's part for the start: a SurfaceView's holder that draws on a bitmap of the view's
 * size, as Android gives each SurfaceView its own surface. AppHost puts it in place of
 * Robolectric's holder, which has no surface, and creates and destroys the surface.
 */
public class HostSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
	/** The surface's content; null while there is no surface. Drawn under the holder's monitor. */
	volatile Bitmap bitmap;

	/** Puts a host holder in the view's place, with the callbacks the view registered so far. */
	static HostSurfaceHolder install(SurfaceView view) {
		ShadowSurfaceView shadow = Shadow.extract(view);
		HostSurfaceHolder holder = new HostSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) holder.addCallback(callback);
		try {
			java.lang.reflect.Field field = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
			field.setAccessible(true);
			field.set(shadow, holder);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return holder;
	}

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
