/*
 * Draws a tappable button as a label over a thin underline, both children of the button, whose own
 * fill stays transparent. The constructors all lead to the full one. Colour changes and state
 * changes go through onStateChanged, which recolours the label and the underline together.
 */
package com.bravanor.andengine.entity.ui;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

/** A labelled button in the underline style: the label over a line in the button colour. */
public class Button extends BaseButton {
	private final Text label;
	private final Rectangle underline;
	/**
	 * Set once from a negative textOffX. setText re-centres the label only when this is true.
	 */
	private final boolean centred;
	private float[] color = LAF.BUTTON_COLOR;

	public Button(int eventId, Scene listener, float x, float y, float w, Font font, String text) {
		this(eventId, listener, x, y, w, LAF.BUTTON_HEIGHT, font, text, -1, LAF.BUTTON_TEXT_OFF_Y);
	}

	public Button(int eventId, Scene listener, float x, float y, float w, Font font, int stringResId) {
		this(eventId, listener, x, y, w, font, GameManager.getInst().getStringResource(stringResId));
	}

	public Button(int eventId, Scene listener, float x, float y, float w, Font font, String text, float textOffX, float textOffY) {
		this(eventId, listener, x, y, w, LAF.BUTTON_HEIGHT, font, text, textOffX, textOffY);
	}

	/** A negative textOffX centres the label. */
	public Button(int eventId, Scene listener, float x, float y, float w, float h, Font font, String text, float textOffX, float textOffY) {
		super(eventId, listener, x, y, w, h);
		centred = textOffX < 0;
		// The text buffer reserves at least 8 characters, so "OK" gets room for 8 and a 12-letter
		// label gets room for 12.
		label = new Text(textOffX, textOffY, font, text, Math.max(8, text.length()), getVertexBufferObjectManager());
		attachChild(label);
		underline = new Rectangle(0, h - LAF.mFloat(3f), w, LAF.mFloat(3f), getVertexBufferObjectManager());
		attachChild(underline);
		// Runs after the label exists, so a centred label is placed using its real width.
		setText(text);
		onStateChanged();
	}

	public void setText(String text) {
		label.setText(text);
		if (centred) {
			// For a button 200 wide and a label 80 wide, x = (200 - 80) / 2 = 60.
			label.setX((getWidth() - label.getWidth()) / 2);
		}
	}

	public void setButtonColor(float[] rgb) {
		color = rgb;
		onStateChanged();
	}

	/** Sets the button colour, which is kept through selection and disabling. */
	@Override
	public void setColor(float r, float g, float b) {
		setButtonColor(new float[] {r, g, b});
	}

	@Override
	protected void onStateChanged() {
		// The label is null until the constructor assigns it, so an earlier call does nothing. The
		// constructor calls this again at its end.
		if (label == null) {
			return;
		}
		float[] c = isSelected() ? LAF.BUTTON_SEL_COLOR : color;
		// A disabled button dims the label to 0.3 and the underline to 0.3 of its usual alpha.
		float alpha = isDisabled() ? 0.3f : 1f;
		super.setColor(c[0], c[1], c[2]);
		// The button's own rectangle stays fully transparent, so only the underline and the label
		// show the colour.
		setAlpha(0);
		underline.setColor(c[0], c[1], c[2]);
		underline.setAlpha(LAF.BUTTON_ALPHA * alpha);
		label.setColor(c[0], c[1], c[2]);
		label.setAlpha(alpha);
	}
}
