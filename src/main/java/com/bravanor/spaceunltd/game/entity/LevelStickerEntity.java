/*
 * Badge showing a number over a tinted circle in a big or small size; the flag picks the circle
 * texture, the font and the width used to centre the text.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

public class LevelStickerEntity extends Entity {
	
	public static final int W_BIG = LAF.mInt(64);
	public static final int W_SML = LAF.mInt(34);
	
	public LevelStickerEntity(float x, float y, int number, boolean big) {
		super(x, y);
		
		Sprite baseCircle = new Sprite(0, 0, AssetManager.getInst().getTextureRegion(big ? "icn_circlehi_big" : "icn_circlehi_sml"), GameManager.getInst().getVertexBufferObjectManager());
		baseCircle.setColor(LAF.TEXT_REL_COLOR[0], LAF.TEXT_REL_COLOR[1], LAF.TEXT_REL_COLOR[2]);
		baseCircle.setAlpha(0.75f);
		attachChild(baseCircle);
		
		// The text sits a twelfth of the badge width from the top, for example about 5.3 for a
		// width of 64.
		final float textY = (big ? W_BIG : W_SML)/12f;
		
		Font font = AssetManager.getInst().getFont(big ? "gui_title" : "gui_std");
		Text text = new Text(0, 0, font, ""+number, GameManager.getInst().getVertexBufferObjectManager());
		
		// Centres the text horizontally; the badge width halves by integer division, so a width of
		// 34 gives a centre of 17.
		text.setPosition((big ? W_BIG : W_SML) / 2 - text.getWidth() / 2f, textY);
		text.setColor(0.99f, 0.99f, 0.6f);
		text.setScale(0.915f);
		
		// Numbers of 100 or more are squeezed more horizontally than vertically, replacing the
		// uniform 0.915 scale.
		if( number >= 100 ) {
			text.setScale(0.66f, 0.86f);
			
		}
		
		attachChild(text);
	}
}
