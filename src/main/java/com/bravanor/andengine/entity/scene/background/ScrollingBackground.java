package com.bravanor.andengine.entity.scene.background;

import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A texture tiled over the screen in tiles of width x height, offset by a scroll that wraps at
 * the tile size. The 5-argument form also drifts by (vx, vy) on every update tick.
 */
public class ScrollingBackground extends Background {
	private final ITextureRegion region;
	private final float width, height, vx, vy;
	private float offX, offY;

	public ScrollingBackground(ITextureRegion region, float width, float height) {
		this(region, width, height, 0, 0);
	}

	public ScrollingBackground(ITextureRegion region, float width, float height, float vx, float vy) {
		super(0, 0, 0);
		this.region = region;
		this.width = width;
		this.height = height;
		this.vx = vx;
		this.vy = vy;
	}

	public void scroll(float dx, float dy) {
		offX = wrap(offX + dx, width);
		offY = wrap(offY + dy, height);
	}

	private static float wrap(float v, float size) {
		return ((v % size) + size) % size;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		scroll(vx, vy);
	}
}
