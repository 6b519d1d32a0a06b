/*
 * Stand-in for AndEngine's Text (org.andengine), which can't be had here. Its size follows the
 * current text: the widest line (FontUtils.measureText) by the number of lines ('\n' breaks a
 * line) times the font's line height. maxChars is taken but not enforced. It draws nothing.
 */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final IFont mFont;
	private CharSequence mText;

	public Text(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pMaxCharacters, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		mFont = pFont;
		update(pText);
	}

	public IFont getFont() {
		return mFont;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		update(pText);
	}

	private void update(CharSequence pText) {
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
