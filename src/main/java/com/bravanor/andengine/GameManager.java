/*
 * Holds the running game's shared services behind one instance that is created on first use. The
 * activity hands itself over through setActivity, which registers an FPS counter and this object
 * as engine update handlers. Scene changes are queued in nextScene and applied, with the scene's
 * HUD, in onUpdate on the next engine tick. Save slots are files in the app's files directory,
 * written from the current BaseGameScene. Games service calls take string resource ids, billing
 * calls take SKUs, and a purchase answer is routed back on the update thread to the scene showing
 * then.
 */
package com.bravanor.andengine;

import android.content.Context;

import com.bravanor.andengine.entity.scene.BaseBuyScene;
import com.bravanor.andengine.entity.scene.BaseGameScene;
import com.bravanor.andengine.entity.scene.BaseScene;
import com.bravanor.andengine.ui.activity.BravanorGameActivity;
import com.bravanor.andengine.util.FileUtil;
import com.bravanor.andengine.util.NoEngineException;
import com.bravanor.andengine.util.SavedState;
import com.bravanor.play.billing.BillingManager;
import com.bravanor.play.games.GamesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.util.FPSCounter;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The running game's services: the activity, engine and camera, scene switches on the next tick,
 * strings, the save slots, and billing and games service calls.
 */
public class GameManager implements IUpdateHandler {
	/**
	 * Created by the first getInst call and shared after that.
	 */
	private static GameManager inst;

	/**
	 * The activity itself, set in setActivity; string lookups and slot file paths depend on it
	 * being set.
	 */
	private Context context;
	private BravanorGameActivity activity;
	private FPSCounter fpsCounter = new FPSCounter();
	/**
	 * The scene waiting to be shown, or null when no switch is pending. If setSceneNextTick is
	 * called twice before a tick, only the later scene is shown.
	 */
	private Scene nextScene;
	private final BillingManager billing = new BillingManager();
	private final GamesManager games = new GamesManager();

	public static GameManager getInst() {
		if (inst == null) {
			inst = new GameManager();
		}
		return inst;
	}

	public Context getContext() {
		return context;
	}

	/** Called by the activity once its engine exists. */
	public void setActivity(BravanorGameActivity activity) {
		this.activity = activity;
		context = activity;
		// Drops any switch queued before this activity arrived, and registers a fresh counter on
		// the new engine.
		nextScene = null;
		fpsCounter = new FPSCounter();
		activity.getEngine().registerUpdateHandler(fpsCounter);
		// Makes onUpdate run on every engine tick, which is where queued scene switches take
		// effect.
		activity.getEngine().registerUpdateHandler(this);
	}

	public BravanorGameActivity getActivity() {
		return activity;
	}

	public String getStringResource(int resId) {
		return context.getString(resId);
	}

	// //////////////////////////////////////////////////////////////
	// engine, camera, scenes
	// //////////////////////////////////////////////////////////////

	private Engine getEngine() {
		// Null before setActivity. getCamera checks for this and throws NoEngineException, while
		// the other accessors below use the engine directly.
		return activity == null ? null : activity.getEngine();
	}

	public Camera getCamera() throws NoEngineException {
		if (getEngine() == null) {
			throw new NoEngineException();
		}
		return getEngine().getCamera();
	}

	public float getCameraWidth() {
		return getEngine().getCamera().getWidth();
	}

	public float getCameraHeight() {
		return getEngine().getCamera().getHeight();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return getEngine().getVertexBufferObjectManager();
	}

	public FPSCounter getFPSCounter() {
		return fpsCounter;
	}

	public void setHUD(HUD hud) {
		getEngine().getCamera().setHUD(hud);
	}

	public void setSceneNextTick(Scene scene) {
		nextScene = scene;
	}

	/** Leaves for a new title scene; a game scene is saved first. */
	public void setTitleSceneNextTick() {
		// Runs while the engine still shows the old scene, so a game scene is saved before the
		// title scene replaces it; for any other scene the save does nothing.
		saveGameState();
		setSceneNextTick(activity.createTitleScene(null));
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (nextScene != null) {
			// Copied and cleared before switching, so each queued scene is set only once.
			Scene s = nextScene;
			nextScene = null;
			// The HUD is set before the scene. A scene that is not a BaseScene gets a null HUD,
			// which removes the previous scene's HUD.
			getEngine().getCamera().setHUD(s instanceof BaseScene ? ((BaseScene) s).getHUD() : null);
			getEngine().setScene(s);
		}
	}

	@Override
	public void reset() {
	}

	/** The back key: the scene's onBackPressed, and where that returns false, its default. */
	public void onBackPressed() {
		Scene s = getEngine().getScene();
		// onBackDefault runs only for a BaseScene whose onBackPressed returns false; other scenes
		// ignore the back key.
		if (s instanceof BaseScene && !((BaseScene) s).onBackPressed()) {
			((BaseScene) s).onBackDefault();
		}
	}

	public void centerShapeInScene(RectangularShape shape) {
		// Only x changes. With a camera 480 wide and a shape 100 wide, x becomes 190.
		shape.setX((getCameraWidth() - shape.getWidth()) / 2);
	}

	public void rightAlignShapeInScene(RectangularShape shape, float pad) {
		// With a camera 480 wide, a shape 100 wide and pad 10, x becomes 370.
		shape.setX(getCameraWidth() - shape.getWidth() - pad);
	}

	// //////////////////////////////////////////////////////////////
	// save slots: one private file each
	// //////////////////////////////////////////////////////////////

	private File slotFile(int slot) {
		// Slot 2 maps to save_2.xml in the app's files directory.
		return new File(context.getFilesDir(), "save_" + slot + ".xml");
	}

	/** The slot's saved game, or null when the slot is empty. */
	public SavedState getSavedState(int slot) throws IOException {
		File f = slotFile(slot);
		// A missing file means an empty slot and gives null; read errors still reach the caller as
		// IOException.
		if (!f.exists()) {
			return null;
		}
		return new SavedState(FileUtil.readStream(new FileInputStream(f)));
	}

	public void deleteSavedState(int slot) {
		// The result of delete is not checked, so deleting an empty slot does nothing.
		slotFile(slot).delete();
	}

	/** Writes the current game scene's state to its slot; nothing when it has none to give. */
	public void saveGameState() {
		Scene s = getEngine() == null ? null : getEngine().getScene();
		// Also covers the case of no engine or no scene.
		if (!(s instanceof BaseGameScene)) {
			return;
		}
		BaseGameScene g = (BaseGameScene) s;
		// The scene gets its play time and the play time at its last save; a null answer skips the
		// write.
		String xml = g.getSaveState(g.getGameTimeMS(), g.getLastSaveTimeMS());
		if (xml == null) {
			return;
		}
		// Replaces the whole slot file with the new state.
		try (FileOutputStream out = new FileOutputStream(slotFile(g.getSaveSlot()))) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// A failed write leaves the last save time unchanged, so the next save still sees the
			// older value.
			return;
		}
		// The last save time moves to the current play time only after a write succeeds.
		g.setLastSaveTimeMS(g.getGameTimeMS());
	}

	// //////////////////////////////////////////////////////////////
	// games service and billing (the string's value is the service's id)
	// //////////////////////////////////////////////////////////////

	public boolean isPlaySignedIn() {
		return games.isSignedIn();
	}

	public void achievementUnlock(int resId) {
		// The string resource's value is used as the achievement id.
		games.unlockAchievement(getStringResource(resId));
	}

	public void achievementIncrement(int resId, int steps) {
		games.incrementAchievement(getStringResource(resId), steps);
	}

	public void postScore(int leaderboardResId, long score) {
		games.submitScore(getStringResource(leaderboardResId), score);
	}

	public boolean isSupportBilling() {
		return billing.isSupported();
	}

	public boolean ownProduct(String sku) {
		return billing.ownProduct(sku);
	}

	/** The answer goes, on the next tick, to the buy page if it still shows. */
	public void requestPurchase(String sku) {
		billing.requestPurchase(sku, new BillingManager.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String sku, final boolean paid) {
				// The answer is posted to the engine's update thread. The scene is checked only
				// when the posted task runs, so if the player has left the buy page, the answer is
				// dropped.
				getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						if (getEngine().getScene() instanceof BaseBuyScene) {
							((BaseBuyScene) getEngine().getScene()).onPurchaseAnswer(paid);
						}
					}
				});
			}
		});
	}
}
