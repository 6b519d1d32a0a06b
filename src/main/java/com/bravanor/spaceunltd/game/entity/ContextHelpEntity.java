/*
 * Builds a translucent help panel from three white rectangles and a "Tutorial" header text. The
 * outer rectangle starts at (10,10) with size W-10 by H-10 at alpha 0.2. The inner one starts at
 * (20,20) at alpha 0.5, and a header band 40 high shares its top-left corner.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;

public class ContextHelpEntity extends Entity {
	
	public ContextHelpEntity() {
		super();
		
		final float W = GameManager.getInst().getCameraWidth();
		final float H = GameManager.getInst().getCameraHeight();
		
		// background fade
		Rectangle bgRect = new Rectangle(10, 10, W-10, H-10, GameManager.getInst().getVertexBufferObjectManager());
		bgRect.setColor(1, 1, 1);
		bgRect.setAlpha(0.2f);
		
		// inner
		Rectangle innerRect = new Rectangle(20, 20, W-20, H-20, GameManager.getInst().getVertexBufferObjectManager());
		innerRect.setColor(1, 1, 1);
		innerRect.setAlpha(0.5f);
		
		// header band
		Rectangle innerHeadRect = new Rectangle(20, 20, W-20, 40, GameManager.getInst().getVertexBufferObjectManager());
		innerHeadRect.setColor(1, 1, 1);
		innerHeadRect.setAlpha(0.5f);
		
		// Attach order sets draw order: the background goes first, then the inner panel and the
		// header band, and the title text is attached last so it draws on top.
		attachChild(bgRect);
		attachChild(innerRect);
		attachChild(innerHeadRect);
		
		attachChild(EntityHelper.newText(20, 20, "gui_menu", LAF.TEXT_HI_COLOR, "Tutorial"));
	}
}
