/*
 * Stand-in for AndEngine's LayoutGameActivity (org.andengine), which can't be had here: the
 * content view is a layout, and the render view is found in it by id.
 */
package org.andengine.ui.activity;

import org.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends BaseGameActivity {
	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onSetContentView() {
		setContentView(getLayoutID());
		RenderSurfaceView renderSurfaceView = findViewById(getRenderSurfaceViewID());
		renderSurfaceView.setRenderer(mEngine);
	}
}
