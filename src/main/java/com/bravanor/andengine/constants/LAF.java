package com.bravanor.andengine.constants;

/**
 * Look and feel: sizes in screen pixels, scaled from a 480 unit wide design by init, and the
 * colours the game assigns.
 */
public class LAF {
	public enum ButtonStyle { Underline }

	public static final String SFX_BUTTON_SELECT = "sfx_button_select";

	private static float scale = 1f;

	public static float PAD_X, PAD_Y, BUTTON_HEIGHT, BUTTON_TEXT_OFF_Y;
	public static float FONT_GUI_STD_H, FONT_GUI_MENU_H, FONT_GUI_TITLE_H;

	public static float[] TEXT_COLOR, TEXT_HI_COLOR, TEXT_REL_COLOR, MENU_COLOR, TITLE_COLOR, COPY_COLOR;
	public static float[] BAND_COLOR, BUTTON_COLOR, BUTTON_SEL_COLOR;
	public static float[] CHECK_COLOR = {0.3f, 0.9f, 0.3f};
	public static float BAND_ALPHA, BAND_LOLIGHT_H, BAND_HILIGHT_H, BUTTON_ALPHA = 1f;
	public static ButtonStyle BUTTON_STYLE = ButtonStyle.Underline;

	/** Sets the scale from the screen's portrait width and resets the sizes to their defaults. */
	public static void init(float screenVerticalWidth) {
		scale = screenVerticalWidth / 480f;
		PAD_X = mFloat(10f);
		PAD_Y = mFloat(8f);
		BUTTON_HEIGHT = mFloat(50f);
		BUTTON_TEXT_OFF_Y = mFloat(13f);
		FONT_GUI_STD_H = mFloat(20f);
		FONT_GUI_MENU_H = mFloat(28f);
		FONT_GUI_TITLE_H = mFloat(36f);
	}

	public static float mFloat(float v) {
		return v * scale;
	}

	public static int mInt(int v) {
		return Math.round(v * scale);
	}
}
