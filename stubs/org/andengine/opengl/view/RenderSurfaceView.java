/*
 * Stand-in for AndEngine's RenderSurfaceView (org.andengine), which can't be had here: a plain
 * View that draws nothing. It hands each touch to the engine in camera coordinates (view pixels
 * scaled by camera size / view size; 1:1 while the view has no size yet).
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(Engine pEngine) {
		mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		if (mEngine == null) {
			return false;
		}
		Camera camera = mEngine.getCamera();
		float sx = getWidth() > 0 ? camera.getWidth() / getWidth() : 1;
		float sy = getHeight() > 0 ? camera.getHeight() / getHeight() : 1;
		mEngine.onTouch(TouchEvent.obtain(pEvent.getX() * sx, pEvent.getY() * sy, pEvent.getActionMasked(), pEvent.getPointerId(0), pEvent));
		return true;
	}
}
