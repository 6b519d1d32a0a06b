package com.bravanor.andengine.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.entity.scene.BaseTitleScene;
import com.bravanor.andengine.util.Options;
import com.bravanor.play.ads.AdManager;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.progress.IProgressListener;

/**
 * The game's activity: portrait camera and fonts, the loading scene while assetsToLoad runs, then
 * the title (or the load error scene); the back key, saving on pause, and the ads.
 */
public abstract class BravanorGameActivity extends LayoutGameActivity {
	public enum ScreenLength { NotLong, Long }

	/** Option: interstitial ads rather than a banner. */
	public static final String OPTION_AD_INTERSTITIAL = "adInterstitial";

	private final String proSku;
	private AdManager adManager;

	/** Keeps the pro product's sku; the other arguments are not used. */
	public BravanorGameActivity(String appPackage, String gameId, boolean googlePlay, Boolean s3, String proSku) {
		this.proSku = proSku;
	}

	protected abstract int getAdViewId();

	public abstract Scene createLoadErrorScene();

	public abstract Scene createTitleScene(Object arg);

	public abstract Scene createLoadingScene();

	public abstract AdManager createAdManager();

	/** Loads the assets, on the update thread once the loading scene shows. */
	protected abstract void assetsToLoad(IProgressListener pProgressListener) throws Exception;

	// //////////////////////////////////////////////////////////////
	// screen
	// //////////////////////////////////////////////////////////////

	public int getScreenVerticalWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	public ScreenLength getScreenLength() {
		int l = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
		return l == Configuration.SCREENLAYOUT_LONG_YES ? ScreenLength.Long : ScreenLength.NotLong;
	}

	/** A portrait camera as wide as the screen and at least ratio times as high. */
	public EngineOptions initCameraAndEngineOptions(float ratio) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float w = getScreenVerticalWidth();
		float h = Math.max(w * ratio, Math.max(dm.widthPixels, dm.heightPixels));
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), new Camera(0, 0, w, h));
	}

	public void loadSystemFont(String name, float size, boolean bold) {
		Font font = FontFactory.create(getFontManager(), getTextureManager(), 256, 256,
				Typeface.create(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL), size, true, Color.WHITE);
		font.load();
		AssetManager.getInst().putFont(name, font);
	}

	// //////////////////////////////////////////////////////////////
	// start
	// //////////////////////////////////////////////////////////////

	@Override
	protected void onSetContentView() {
		GameManager.getInst().setActivity(this);
		super.onSetContentView();
		adManager = createAdManager();
		updateAds();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
		pOnCreateSceneCallback.onCreateSceneFinished(createLoadingScene());
	}

	@Override
	public void onPopulateScene(final Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				IProgressListener progress = new IProgressListener() {
					@Override
					public void onProgressChanged(int pProgress) {
						if (pScene instanceof BaseTitleScene) {
							((BaseTitleScene) pScene).setLoadingProgress(pProgress);
						}
					}
				};
				try {
					assetsToLoad(progress);
					progress.onProgressChanged(100);
					GameManager.getInst().setSceneNextTick(createTitleScene(null));
				} catch (Exception e) {
					GameManager.getInst().setSceneNextTick(createLoadErrorScene());
				}
			}
		});
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public void onBackPressed() {
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				GameManager.getInst().onBackPressed();
			}
		});
	}

	@Override
	protected void onPause() {
		GameManager.getInst().saveGameState();
		super.onPause();
	}

	// //////////////////////////////////////////////////////////////
	// ads: none for the owner of the pro product
	// //////////////////////////////////////////////////////////////

	public boolean isShowAds() {
		return !GameManager.getInst().ownProduct(proSku);
	}

	public boolean isAdInterstitial() {
		return Options.getInst().getOptionAsBool(OPTION_AD_INTERSTITIAL, false);
	}

	/** Shows the banner (and its view) unless ads are off or interstitial. */
	public void updateAds() {
		boolean banner = isShowAds() && !isAdInterstitial();
		adManager.setBannerShown(banner);
		findViewById(getAdViewId()).setVisibility(banner ? View.VISIBLE : View.GONE);
	}

	/** An interstitial, where ads show and their type is interstitial; flag is not used. */
	public void showInterstitialIfApplicable(boolean flag) {
		if (isShowAds() && isAdInterstitial()) {
			adManager.showInterstitial();
		}
	}
}
