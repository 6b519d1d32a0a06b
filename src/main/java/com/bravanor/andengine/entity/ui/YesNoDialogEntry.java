/*
 * Builds a full-screen question from top to bottom: a dark shade, the title, the message wrapped
 * to the screen width, then Yes and No buttons side by side. Detaching the dialog also detaches
 * its buttons.
 */
package com.bravanor.andengine.entity.ui;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.util.FormatUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;

/** A full-screen question: Yes posts yesEventId to the listener scene, No posts noEventId. */
public class YesNoDialogEntry extends Entity {

	/** The id is the dialog's own; only the answers' ids are posted. */
	public YesNoDialogEntry(int id, Scene listener, String title, String message, String yesLabel, String noLabel,
			int yesEventId, int noEventId) {
		float w = GameManager.getInst().getCameraWidth();
		float h = GameManager.getInst().getCameraHeight();
		// 85% opaque black over the whole camera, so the scene behind shows only dimly.
		Rectangle shade = new Rectangle(0, 0, w, h, GameManager.getInst().getVertexBufferObjectManager());
		shade.setColor(0, 0, 0);
		shade.setAlpha(0.85f);
		attachChild(shade);

		// Content starts a quarter of the way down, and y grows by each row's height plus padding.
		float y = h / 4;
		attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_title", LAF.TITLE_COLOR, title));
		y += LAF.FONT_GUI_TITLE_H + LAF.PAD_Y * 2;
		// Wraps the message within both side pads, so a longer message pushes the buttons lower.
		for (String line : FormatUtil.splitAtWidth(message, AssetManager.getInst().getFont("gui_std"), (int) (w - LAF.PAD_X * 2))) {
			attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, line));
			y += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
		}
		y += LAF.PAD_Y * 3;
		EntityHelper.LayoutHelper l = EntityHelper.getLayoutHelper();
		// Both buttons share one row, in the layout helper's two half-width columns.
		attachChild(new Button(yesEventId, listener, l.X2_1, y, l.S2, AssetManager.getInst().getFont("gui_std"), yesLabel));
		attachChild(new Button(noEventId, listener, l.X2_2, y, l.S2, AssetManager.getInst().getFont("gui_std"), noLabel));
	}

	@Override
	public void onDetached() {
		EntityHelper.detatchChildButtons(this);
		super.onDetached();
	}
}
