package com.bravanor.andengine.entity.ui;

import com.bravanor.andengine.constants.LAF;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;

/** A box with a check mark shown while selected. A tap does not toggle it: its scene does. */
public class Checkbox extends BaseButton {
	private final Rectangle check;

	public Checkbox(int eventId, Scene listener, float x, float y, float w, float h) {
		super(eventId, listener, x, y, w, h);
		setColor(LAF.BUTTON_COLOR[0], LAF.BUTTON_COLOR[1], LAF.BUTTON_COLOR[2]);
		setAlpha(LAF.BUTTON_ALPHA * 0.5f);
		check = new Rectangle(w / 4, h / 4, w / 2, h / 2, getVertexBufferObjectManager());
		check.setColor(LAF.CHECK_COLOR[0], LAF.CHECK_COLOR[1], LAF.CHECK_COLOR[2]);
		attachChild(check);
		setSelectable(true);
		onStateChanged();
	}

	@Override
	protected void onStateChanged() {
		if (check != null) {
			check.setVisible(isSelected());
		}
	}
}
