/*
 * Stand-in for AndEngine's Line (org.andengine), which can't be had here: its position is the
 * first end point; the second end point and the width are not kept, as it draws nothing.
 */
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Entity {
	public Line(float pX1, float pY1, float pX2, float pY2, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
	}

	public void setPosition(float pX1, float pY1, float pX2, float pY2) {
		super.setPosition(pX1, pY1);
	}

	public void setLineWidth(float pLineWidth) {
	}
}
