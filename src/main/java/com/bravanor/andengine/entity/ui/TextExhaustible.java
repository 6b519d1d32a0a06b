package com.bravanor.andengine.entity.ui;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.IPoolable;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

/**
 * A text that lasts a number of update ticks, fading out over the last fadeTicks of them. Once it
 * is spent, EntityHelper.manageChildEntities detaches it.
 */
public class TextExhaustible extends Text implements IPoolable<TextExhaustible> {
	private int life;
	private final int fadeTicks;

	public TextExhaustible(float x, float y, Font font, String text, int lifeTicks) {
		this(x, y, font, text, lifeTicks, 0);
	}

	public TextExhaustible(float x, float y, Font font, String text, int lifeTicks, int fadeTicks) {
		super(x, y, font, text, GameManager.getInst().getVertexBufferObjectManager());
		setColor(LAF.TEXT_HI_COLOR[0], LAF.TEXT_HI_COLOR[1], LAF.TEXT_HI_COLOR[2]);
		life = lifeTicks;
		this.fadeTicks = fadeTicks;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (life > 0) {
			life--;
			if (life < fadeTicks) {
				setAlpha((float) life / fadeTicks);
			}
		}
	}

	@Override
	public boolean isRecycleable() {
		return life <= 0;
	}

	@Override
	public void recycle() {
	}
}
