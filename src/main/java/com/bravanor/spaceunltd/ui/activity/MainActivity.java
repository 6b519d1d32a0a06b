/*
 * Configures the game activity: it gives the base class its layout and view ids, its three scene
 * variants and its ad manager, and builds engine options with a frame cap. onCreateEngineOptions,
 * the first AndEngine lifecycle callback, sets up the shared LAF styling before anything else
 * reads it. onCreateResources loads only the system fonts and signals completion. assetsToLoad
 * fills the shared AssetManager under string keys, building each texture atlas before loading it,
 * and reports progress in fixed steps from 30 to 90.
 */
package com.bravanor.spaceunltd.ui.activity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.scene.BaseTitleScene;
import com.bravanor.andengine.ui.activity.BravanorGameActivity;
import com.bravanor.play.ads.AdManager;
import com.bravanor.play.analytics.AnalyticsManager;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.TitleScene;
import com.bravanor.spaceunltd.game.constants.Consts;
import com.bravanor.spaceunltd.game.entity.CasinoSprite;
import com.bravanor.spaceunltd.game.entity.ExplodeSprite;
import com.bravanor.spaceunltd.game.entity.LevelStickerEntity;
import com.bravanor.spaceunltd.game.entity.PlanetSprite;
import com.bravanor.spaceunltd.game.entity.ShipSprite;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.extension.svg.opengl.texture.atlas.bitmap.SVGBitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.ui.IGameInterface;
import org.andengine.util.progress.IProgressListener;

public class MainActivity extends BravanorGameActivity {
	/**
	 * Passed to the base constructor as the game id, next to the package name.
	 */
	private static final String GAME_ID = "and_spaceunltd";
	/**
	 * Interstitial ad unit handed to the AdManager.
	 */
	private static final String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Keyword list given to the AdManager along with the ad unit.
	 */
	private static final String[] KEYWORDS = {"space", "rpg", "strategy", "trading", "game", "free", "android"};

	/**
	 * Android creates activities through the no-argument constructor, so this one fixes googleP to
	 * true and s3 to null.
	 */
	public MainActivity() {
		this(true, null);
	}

	/**
	 * Passes both flags unchanged to the base class. Analytics can only start after super returns,
	 * because it needs this.
	 */
	public MainActivity(boolean googleP, Boolean s3) {
		super("com.bravanor.spaceunltd", GAME_ID, googleP, s3, "spaceunltd_pro");
		AnalyticsManager.init(this, "UA-00000000-0");
	}

	/**
	 * Resource ids the base class uses to inflate the layout and find the render surface and ad
	 * views.
	 */
	@Override
	protected int getLayoutID() { return R.layout.main; }

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.rendersurfaceview;
	}

	@Override
	protected int getAdViewId() { return R.id.adview; }

	/**
	 * All three scene factories return a new TitleScene that differs only in its mode, and
	 * createTitleScene ignores its argument.
	 */
	@Override
	public Scene createLoadErrorScene() {
		return new TitleScene(BaseTitleScene.TitleMode.LoadError);
	}

	@Override
	public Scene createTitleScene(Object arg) {
		return new TitleScene(BaseTitleScene.TitleMode.Menu);
	}

	@Override
	public Scene createLoadingScene() {
		return new TitleScene(BaseTitleScene.TitleMode.Loading);
	}

	/**
	 * Takes the same ad view id that getAdViewId returns, plus a second fake view id, the unit id
	 * and the keywords.
	 */
	@Override
	public AdManager createAdManager() {
		return new AdManager(this, R.id.adview, R.id.fakeadview, interstitialAdUnitId, KEYWORDS);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Runs before the camera setup so that LAF is initialised from the screen width before the
		// options or any later asset sizes depend on it.
		initMyEngineStaticResources(); // init tons of constants

		final EngineOptions engineOptions = initCameraAndEngineOptions(1.5f);
		// AndEngine creates a SoundManager only when sound is requested here, and the SoundFactory
		// call in assetsToLoad relies on it.
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public final Engine onCreateEngine(final EngineOptions engineOptions) {
		// Caps engine updates at Consts.FPS frames per second.
		return new LimitedFPSEngine(engineOptions, Consts.FPS);
	}

	@Override
	public final void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		// system fonts
		loadSystemFont("gui_std", LAF.FONT_GUI_STD_H, false);
		// Only fonts are loaded here. AndEngine does not move on to scene creation until the
		// completion callback below is called.
		loadSystemFont("gui_menu", LAF.FONT_GUI_MENU_H, true);
		loadSystemFont("gui_title", LAF.FONT_GUI_TITLE_H, true);

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	protected void assetsToLoad(IProgressListener pProgressListener) throws Exception {
		// Both factories resolve file names under "gfx/". SVG regions are rasterised at the width
		// and height passed with each call.
		SVGBitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// //////////////////////////////////////////////////
		// planets
		BuildableBitmapTextureAtlas gfx1 = new BuildableBitmapTextureAtlas(getTextureManager(), LAF.mInt(512), LAF.mInt(512), TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Six planet regions share one atlas scaled from 512. The lhs and rhs selection pieces are
		// half a planet wide and two planets tall, so a SIZE of 64 would give 32 by 128.
		AssetManager.getInst().putTextureRegion("planet", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx1, this, "planet.svg", PlanetSprite.SIZE, PlanetSprite.SIZE));
		AssetManager.getInst().putTextureRegion("rocks", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx1, this, "rocks.svg", PlanetSprite.SIZE, PlanetSprite.SIZE));
		AssetManager.getInst().putTextureRegion("deepspace", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx1, this, "deepspace.svg", PlanetSprite.SIZE, PlanetSprite.SIZE));
		AssetManager.getInst().putTextureRegion("planet_sel", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx1, this, "planet_sel.svg", PlanetSprite.SIZE, PlanetSprite.SIZE));
		AssetManager.getInst().putTextureRegion("planet_sel_lhs", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx1, this, "planet_sel_lhs.svg", PlanetSprite.SIZE / 2, PlanetSprite.SIZE * 2));
		AssetManager.getInst().putTextureRegion("planet_sel_rhs", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx1, this, "planet_sel_rhs.svg", PlanetSprite.SIZE / 2, PlanetSprite.SIZE * 2));

		// build packs the added sources and must come before loadTexture. If they do not fit, it
		// throws, and the exception propagates out of assetsToLoad. Zero spacing and padding pack
		// the regions edge to edge.
		gfx1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
		mEngine.getTextureManager().loadTexture(gfx1);

		// Progress values are fixed percentages that rise after each group, ending at 90 in this
		// method.
		pProgressListener.onProgressChanged(30);

		// //////////////////////////////////////////////////
		// ships
		BuildableBitmapTextureAtlas gfx2 = new BuildableBitmapTextureAtlas(getTextureManager(), ShipSprite.SIZE * 4 + 16, ShipSprite.SIZE * 4 + 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// The ship atlas is a 4 by 4 grid of SIZE slots plus 16 px of slack for the 1 px spacing,
		// which holds the eleven ship regions. A SIZE of 64 gives 272 px. The key substrings
		// lonetrader, fighter, freighter and alien are the ones ShipRef.getType tests.
		AssetManager.getInst().putTextureRegion("ship_lonetrader_1", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_lonetrader_1.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_lonetrader_2", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_lonetrader_2.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_lonetrader_3", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_lonetrader_3.svg", ShipSprite.SIZE, ShipSprite.SIZE));

		AssetManager.getInst().putTextureRegion("ship_fighter_1", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_fighter_1.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_fighter_2", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_fighter_2.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_fighter_3", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_fighter_3.svg", ShipSprite.SIZE, ShipSprite.SIZE));

		AssetManager.getInst().putTextureRegion("ship_freighter_1", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_freighter_1.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_freighter_2", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_freighter_2.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_freighter_3", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_freighter_3.svg", ShipSprite.SIZE, ShipSprite.SIZE));

		AssetManager.getInst().putTextureRegion("ship_alien_1", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_alien_1.svg", ShipSprite.SIZE, ShipSprite.SIZE));
		AssetManager.getInst().putTextureRegion("ship_alien_2", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx2, this, "ship_alien_2.svg", ShipSprite.SIZE, ShipSprite.SIZE));

		// One pixel of border spacing, source spacing and padding keeps bilinear filtering from
		// bleeding between ships.
		gfx2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
		mEngine.getTextureManager().loadTexture(gfx2);

		pProgressListener.onProgressChanged(40);

		// //////////////////////////////////////////////////
		// casino animations
		BuildableBitmapTextureAtlas gfx3 = new BuildableBitmapTextureAtlas(getTextureManager(), CasinoSprite.SIZE * 2 + 16, CasinoSprite.SIZE * 2 + 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Sixteen casino frames are split into four atlases of four, each sized 2 by 2 SIZE plus
		// 16 px. The loop ranges must stay contiguous so that every key from casino_1 to casino_16
		// exists.
		for (int i=1; i<=4; i++) {
			AssetManager.getInst().putTextureRegion("casino_" + i, SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx3, this, "casino_" + i + ".svg", CasinoSprite.SIZE, CasinoSprite.SIZE));
		}
		gfx3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
		mEngine.getTextureManager().loadTexture(gfx3);

		// Second casino atlas, frames 5 to 8, built the same way as the first.
		BuildableBitmapTextureAtlas gfx4 = new BuildableBitmapTextureAtlas(getTextureManager(), CasinoSprite.SIZE * 2 + 16, CasinoSprite.SIZE * 2 + 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		for (int i=5; i<=8; i++) {
			AssetManager.getInst().putTextureRegion("casino_" + i, SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx4, this, "casino_" + i + ".svg", CasinoSprite.SIZE, CasinoSprite.SIZE));
		}
		gfx4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
		mEngine.getTextureManager().loadTexture(gfx4);

		BuildableBitmapTextureAtlas gfx5 = new BuildableBitmapTextureAtlas(getTextureManager(), CasinoSprite.SIZE * 2 + 16, CasinoSprite.SIZE * 2 + 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		for (int i=9; i<=12; i++) {
			AssetManager.getInst().putTextureRegion("casino_" + i, SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx5, this, "casino_" + i + ".svg", CasinoSprite.SIZE, CasinoSprite.SIZE));
		}
		gfx5.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
		mEngine.getTextureManager().loadTexture(gfx5);

		BuildableBitmapTextureAtlas gfx6 = new BuildableBitmapTextureAtlas(getTextureManager(), CasinoSprite.SIZE * 2 + 16, CasinoSprite.SIZE * 2 + 16, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		for (int i=13; i<=16; i++) {
			AssetManager.getInst().putTextureRegion("casino_" + i, SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx6, this, "casino_" + i + ".svg", CasinoSprite.SIZE, CasinoSprite.SIZE));
		}
		gfx6.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
		mEngine.getTextureManager().loadTexture(gfx6);

		// Reported once all four casino atlases are loaded.
		pProgressListener.onProgressChanged(50);

		// //////////////////////////////////////////////////
		// explosion, other stickers
		BuildableBitmapTextureAtlas gfx7 = new BuildableBitmapTextureAtlas(getTextureManager(), LAF.mInt(512), LAF.mInt(512), TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		AssetManager.getInst().putTextureRegion("explode1", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx7, this, "explode1.svg", ExplodeSprite.SIZE, ExplodeSprite.SIZE));
		AssetManager.getInst().putTextureRegion("explode2", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx7, this, "explode2.svg", ExplodeSprite.SIZE, ExplodeSprite.SIZE));

		// The same SVG file is rasterised twice at the two sticker widths and stored under
		// separate keys.
		AssetManager.getInst().putTextureRegion("icn_circlehi_sml", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx7, this, "icn_circlehi.svg", LevelStickerEntity.W_SML, LevelStickerEntity.W_SML));
		AssetManager.getInst().putTextureRegion("icn_circlehi_big", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx7, this, "icn_circlehi.svg", LevelStickerEntity.W_BIG, LevelStickerEntity.W_BIG));

		// Only the border gets spacing here; regions inside the atlas touch each other.
		gfx7.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 0, 0));
		mEngine.getTextureManager().loadTexture(gfx7);

		pProgressListener.onProgressChanged(70);

		// //////////////////////////////////////////////////
		// background
		BitmapTextureAtlas gfx8 = new BitmapTextureAtlas(getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// A plain atlas places the JPEG at the origin at its own pixel size, so the image must fit
		// within 1024 by 1024.
		AssetManager.getInst().putTextureRegion("bg_game", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx8, this, "5436446554_0f1caa4fbf_o.jpg", 0, 0));

		// A non-buildable atlas needs no build step before loading.
		mEngine.getTextureManager().loadTexture(gfx8);

		pProgressListener.onProgressChanged(75);

		// //////////////////////////////////////////////////
		// buy pro background
		BuildableBitmapTextureAtlas gfx9 = new BuildableBitmapTextureAtlas(getTextureManager(), LAF.mInt(128), LAF.mInt(128), TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// The SVG is rasterised to exactly the atlas size, and the atlas is built with zero
		// spacing so that the region can fill it.
		AssetManager.getInst().putTextureRegion("buy_probg", SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(gfx9, this, "buy_probg.svg", LAF.mInt(128), LAF.mInt(128)));

		gfx9.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
		mEngine.getTextureManager().loadTexture(gfx9);

		pProgressListener.onProgressChanged(80);

		// //////////////////////////////////////////////////
		// sounds
		SoundFactory.setAssetBasePath("sfx/");

		// The only sound is stored under the LAF.SFX_BUTTON_SELECT key, read from under "sfx/".
		AssetManager.getInst().putSound(LAF.SFX_BUTTON_SELECT, SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "48194__rwm28__phone5.wav"));

		pProgressListener.onProgressChanged(90);
	}

	// //////////////////////////////////////////////////////////////
	//
	// UTIL
	//
	// //////////////////////////////////////////////////////////////

	private void initMyEngineStaticResources() {
		// Must come before the overrides below, since LAF.init runs first and the assignments that
		// follow replace its style values.
		LAF.init(getScreenVerticalWidth());

		// setup LAF
		LAF.TEXT_COLOR = new float[] {0.3f, 0.85f, 0.85f};
		LAF.TEXT_HI_COLOR = new float[] {0.75f, 1f, 1f};
		LAF.TEXT_REL_COLOR = new float[] {0.9f, 0.9f, 0.1f};
		LAF.MENU_COLOR = new float[] {0.9f, 1f, 1f};
		LAF.TITLE_COLOR = new float[] {1f, 1f, 1f};
		LAF.COPY_COLOR = new float[] {0.8f, 0.8f, 0.8f};

		LAF.BAND_COLOR = new float[] {0.3f, 0.95f, 0.95f};
		// Band highlight and lowlight heights of zero are set alongside a one-third band alpha.
		LAF.BAND_ALPHA = 0.33f;
		LAF.BAND_LOLIGHT_H = 0f;
		LAF.BAND_HILIGHT_H = 0f;

		LAF.BUTTON_COLOR = new float[] {0.5f, 0.85f, 0.85f};
		LAF.BUTTON_ALPHA = 0.66f;
		LAF.BUTTON_SEL_COLOR = new float[] {0.9f, 1f, 1f};
		// Buttons use the Underline style with the colour and two-thirds alpha set just above.
		LAF.BUTTON_STYLE = LAF.ButtonStyle.Underline;

		// Only screens reporting NotLong get these scaled padding, button height and text offset
		// values; other screen lengths keep whatever LAF already holds.
		if (getScreenLength() == ScreenLength.NotLong) {
			LAF.PAD_Y = LAF.mFloat(6f);
			LAF.BUTTON_HEIGHT = LAF.mFloat(44f);
			LAF.BUTTON_TEXT_OFF_Y = LAF.mFloat(10f);
		}
	}
}
