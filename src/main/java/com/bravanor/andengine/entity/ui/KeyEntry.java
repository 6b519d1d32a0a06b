package com.bravanor.andengine.entity.ui;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.util.DifferedEvent;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

/**
 * An on-screen keyboard typing a line of up to maxChars characters, with space and delete. Its keys
 * post ids from KEY_BASE up, which its manageDifferedEvent handles.
 */
public class KeyEntry extends Entity {
	private static final int KEY_BASE = 10000;
	private static final char DEL = '\b';
	private static final String[] ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM", " " + DEL};

	private final int maxChars;
	private final StringBuilder text = new StringBuilder();
	private final Text line;

	/** keyGap: the space around the keys, in design units. */
	public KeyEntry(Scene listener, float y, int maxChars, float keyGap) {
		this.maxChars = maxChars;
		float gap = LAF.mFloat(keyGap);
		float keyW = (GameManager.getInst().getCameraWidth() - gap * 11) / 10;
		Font f = AssetManager.getInst().getFont("gui_std");
		line = new Text(LAF.PAD_X, y, AssetManager.getInst().getFont("gui_menu"), "_", maxChars + 1, GameManager.getInst().getVertexBufferObjectManager());
		line.setColor(LAF.TEXT_HI_COLOR[0], LAF.TEXT_HI_COLOR[1], LAF.TEXT_HI_COLOR[2]);
		attachChild(line);
		y += LAF.FONT_GUI_MENU_H + LAF.PAD_Y * 2;
		for (String row : ROWS) {
			// the last row, space and delete, has two keys of half the width each
			float w = row.length() == 2 ? (GameManager.getInst().getCameraWidth() - gap * 3) / 2 : keyW;
			float x = (GameManager.getInst().getCameraWidth() - row.length() * (w + gap) + gap) / 2;
			for (char c : row.toCharArray()) {
				attachChild(new Button(KEY_BASE + c, listener, x, y, w, f, c == DEL ? "Del" : c == ' ' ? "Space" : "" + c));
				x += w + gap;
			}
			y += LAF.BUTTON_HEIGHT + gap;
		}
	}

	public String getText() {
		return text.toString();
	}

	/** True for this keyboard's keys only. */
	public boolean manageDifferedEvent(DifferedEvent e) {
		int c = e.getId() - KEY_BASE;
		if (c < 0 || c > 'Z') {
			return false;
		}
		e.getSource().setSelected(true);
		if (c == DEL) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
		} else if (text.length() < maxChars) {
			text.append((char) c);
		}
		line.setText(text + "_");
		return true;
	}

	@Override
	public void onDetached() {
		EntityHelper.detatchChildButtons(this);
		super.onDetached();
	}
}
