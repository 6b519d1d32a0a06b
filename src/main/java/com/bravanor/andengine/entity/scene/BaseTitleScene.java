package com.bravanor.andengine.entity.scene;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.R;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.util.FormatUtil;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;

/**
 * The title screen in one of three modes: loading (with progress), the load error, or the menu (a
 * child scene the game attaches). Back from here ends the app.
 */
public abstract class BaseTitleScene extends BaseScene {
	public enum TitleMode { LoadError, Loading, Menu }

	private Text progressText;

	/** Needs no textures: the loading mode shows before they load. */
	public BaseTitleScene(float[] bgColor) {
		setBackground(new Background(bgColor[0], bgColor[1], bgColor[2]));
	}

	protected void attachLoadingMessage() {
		float y = GameManager.getInst().getCameraHeight() / 2;
		Text t = EntityHelper.newText(0, y, "gui_menu", LAF.TITLE_COLOR, R.string.title_loading);
		GameManager.getInst().centerShapeInScene(t);
		attachChild(t);
		progressText = EntityHelper.newText(0, y + t.getHeight() + LAF.PAD_Y, "gui_std", LAF.TEXT_COLOR, "100%"); // made with room for 100%
		setLoadingProgress(0);
		attachChild(progressText);
	}

	/** Shows the loading progress, 0 to 100. */
	public void setLoadingProgress(int progress) {
		if (progressText != null) {
			progressText.setText(progress + "%");
			GameManager.getInst().centerShapeInScene(progressText);
		}
	}

	protected void attachLoadError() {
		float y = GameManager.getInst().getCameraHeight() / 3;
		Text t = EntityHelper.newText(LAF.PAD_X, y, "gui_menu", LAF.TITLE_COLOR, R.string.loadError_title);
		attachChild(t);
		y += t.getHeight() + LAF.PAD_Y * 2;
		for (String line : FormatUtil.splitAtWidth(GameManager.getInst().getStringResource(R.string.loadError_desc),
				AssetManager.getInst().getFont("gui_std"), (int) (GameManager.getInst().getCameraWidth() - LAF.PAD_X * 2))) {
			attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_std", LAF.TEXT_COLOR, line));
			y += LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
		}
	}

	/** Called on the update thread once the games service has signed in. */
	protected abstract void onPlaySignin();

	/** Checks the games service once: when it is signed in, calls onPlaySignin. */
	public class WaitForPlayConection implements Runnable {
		@Override
		public void run() {
			if (GameManager.getInst().isPlaySignedIn()) {
				GameManager.getInst().getActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						onPlaySignin();
					}
				});
			}
		}
	}

	@Override
	public void onBackDefault() {
		GameManager.getInst().getActivity().finish();
	}
}
