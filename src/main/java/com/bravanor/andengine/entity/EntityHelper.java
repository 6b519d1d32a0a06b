package com.bravanor.andengine.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.ui.BaseButton;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

public class EntityHelper {

	public static Text newText(float x, float y, Font font, float[] rgb, String text) {
		Text t = new Text(x, y, font, text, GameManager.getInst().getVertexBufferObjectManager());
		t.setColor(rgb[0], rgb[1], rgb[2]);
		return t;
	}

	public static Text newText(float x, float y, String fontName, float[] rgb, String text) {
		return newText(x, y, AssetManager.getInst().getFont(fontName), rgb, text);
	}

	public static Text newText(float x, float y, String fontName, float[] rgb, int stringResId) {
		return newText(x, y, fontName, rgb, GameManager.getInst().getStringResource(stringResId));
	}

	public static Text newText(float x, float y, String fontName, float[] rgb, String text, float scaleX, float scaleY) {
		Text t = newText(x, y, fontName, rgb, text);
		t.setScaleCenter(0, 0);
		t.setScale(scaleX, scaleY);
		return t;
	}

	/**
	 * Detaches the parent's direct children that are done (an IPoolable that is recycleable, such as
	 * an expired TextExhaustible), then recycles them.
	 */
	@SuppressWarnings("rawtypes")
	public static void manageChildEntities(IEntity parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			IEntity e = parent.getChildByIndex(i);
			if (e instanceof IPoolable && ((IPoolable) e).isRecycleable()) {
				parent.detachChild(e);
				((IPoolable) e).recycle();
			}
		}
	}

	/** Takes the buttons among the direct children out of their scene's touch areas. */
	public static void detatchChildButtons(IEntity e) {
		for (int i = 0; i < e.getChildCount(); i++) {
			if (e.getChildByIndex(i) instanceof BaseButton) {
				((BaseButton) e.getChildByIndex(i)).unregisterTouchArea();
			}
		}
	}

	public static LayoutHelper getLayoutHelper() {
		return new LayoutHelper(GameManager.getInst().getCameraWidth(), LAF.PAD_X);
	}

	/** n equal columns across the camera width with PAD_X gaps: Sn is the width, Xn_i the left edge. */
	public static class LayoutHelper {
		public float S2, X2_1, X2_2;
		public float S3, X3_1, X3_2, X3_3;
		public float S4, X4_1, X4_2, X4_3, X4_4;
		public float S5, X5_1, X5_2, X5_3, X5_4, X5_5;

		LayoutHelper(float w, float p) {
			S2 = (w - p * 3) / 2;
			X2_1 = p;
			X2_2 = X2_1 + S2 + p;
			S3 = (w - p * 4) / 3;
			X3_1 = p;
			X3_2 = X3_1 + S3 + p;
			X3_3 = X3_2 + S3 + p;
			S4 = (w - p * 5) / 4;
			X4_1 = p;
			X4_2 = X4_1 + S4 + p;
			X4_3 = X4_2 + S4 + p;
			X4_4 = X4_3 + S4 + p;
			S5 = (w - p * 6) / 5;
			X5_1 = p;
			X5_2 = X5_1 + S5 + p;
			X5_3 = X5_2 + S5 + p;
			X5_4 = X5_3 + S5 + p;
			X5_5 = X5_4 + S5 + p;
		}
	}
}
