/*
 * Stand-in for AndEngine's Text (org.andengine), which can't be had here. Its size follows the
 * current text: the widest line (FontUtils.measureText) by the number of lines ('\n' breaks a
 * line) times the font's line height. It keeps the capacity it is made with (the 5-argument form:
 * the length of its first text) and, as the engine does, throws OutOfCharactersException when a
 * text has more characters to draw than that; blanks are not drawn, so they don't count. It draws
 * nothing.
 */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final IFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pMaxCharacters, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		mCharactersMaximum = pMaxCharacters;
		update(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		update(pText);
	}

	private void update(CharSequence pText) {
		int required = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (!Character.isWhitespace(pText.charAt(i))) {
				required++;
			}
		}
		if (required > mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + required + "'.");
		}
		mText = pText;
		String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, FontUtils.measureText(mFont, line));
		}
		mWidth = width;
		mHeight = lines.length * mFont.getLineHeight();
	}
}
