/*
 * Stand-in for AndEngine's Line (org.andengine), which can't be had here: its position is the
 * first end point; setPosition(x, y) moves both ends, setPosition(x1, y1, x2, y2) sets them.
 * It draws nothing.
 */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
	private float mX2, mY2;
	private float mLineWidth = 1;

	public Line(float pX1, float pY1, float pX2, float pY2, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
	}

	@Override
	public void setPosition(float pX, float pY) {
		mX2 += pX - mX;
		mY2 += pY - mY;
		super.setPosition(pX, pY);
	}

	public void setPosition(float pX1, float pY1, float pX2, float pY2) {
		super.setPosition(pX1, pY1);
		mX2 = pX2;
		mY2 = pY2;
	}

	public void setLineWidth(float pLineWidth) {
		mLineWidth = pLineWidth;
	}
}
