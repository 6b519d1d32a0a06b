/*
 * The game's main map scene: it builds or restores a World, lays a HUD over a scrolling map, and
 * turns button presses and planet taps into overlay screens, travel and docking. After a
 * constructor runs init and then setupScene, the player selects planets and launch stores the
 * travel state (travelTo, travelToDays, route, encounter) and sets TRAVEL mode. When the map
 * reports the scroll has ended, onNotifyMapScrollEnd calls arriveAt, which advances the day, burns
 * fuel, regenerates shields, records discoveries and then charges loans and insurance. The screens
 * share the single overlay field, and initOverlay hides the map and HUD before each new one is
 * attached. Log messages are queued and shown one at a time by manageLog on each update, while
 * saveGame caches an XML snapshot that getSaveState hands out.
 */
package com.bravanor.spaceunltd.game;

import android.util.Log;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.scene.BaseGameScene;
import com.bravanor.andengine.entity.scene.background.ScrollingBackground;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.entity.ui.TextExhaustible;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.NoEngineException;
import com.bravanor.andengine.util.SavedState;
import com.bravanor.andengine.util.Stats;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.entity.BrokerEntity;
import com.bravanor.spaceunltd.game.entity.EncounterEntity;
import com.bravanor.spaceunltd.game.entity.ExplodeEntity;
import com.bravanor.spaceunltd.game.entity.HudOverlayEntity;
import com.bravanor.spaceunltd.game.entity.InspectPlanetEntity;
import com.bravanor.spaceunltd.game.entity.MapEntity;
import com.bravanor.spaceunltd.game.entity.MarketPlanetEntity;
import com.bravanor.spaceunltd.game.entity.MineEntity;
import com.bravanor.spaceunltd.game.entity.MissionTriggerEntity;
import com.bravanor.spaceunltd.game.entity.NoticesEntity;
import com.bravanor.spaceunltd.game.entity.PlanetSelectEntity;
import com.bravanor.spaceunltd.game.entity.PlanetSprite;
import com.bravanor.spaceunltd.game.entity.PoliceEntity;
import com.bravanor.spaceunltd.game.entity.ProfileEntity;
import com.bravanor.spaceunltd.game.entity.RemoteAssistEntity;
import com.bravanor.spaceunltd.game.entity.ShipSprite;
import com.bravanor.spaceunltd.game.entity.ShipyardEntity;
import com.bravanor.spaceunltd.game.entity.XPBarEntity;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Encounter;
import com.bravanor.spaceunltd.game.world.EncounterHelper;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Mission;
import com.bravanor.spaceunltd.game.world.MissionHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.XPHelper;
import com.bravanor.spaceunltd.game.world.ref.DiscoverablePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RocksPlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

public class GameScene extends BaseGameScene  implements MenuScene.IOnMenuItemClickListener {
	
	/**
	 * RGB components in the 0..1 range, here white, used for the "[+]" level-up marker.
	 */
	public static float[] HUD_COLOR = new float[] {1,1,1};
	
	/**
	 * Event ids given to each Button and matched in manageDifferedEvent; the switch there runs
	 * before the planet-tap range check, so a button id is never read as a planet tap.
	 */
	static final int EVT_BTN_PROFILE = 1;
	static final int EVT_BTN_GOTOCUR = 2;
	static final int EVT_BTN_ZOOM   = 3;
	static final int EVT_BTN_INSPECT = 11;	
	static final int EVT_BTN_TRAVEL = 12;
	static final int EVT_BTN_SHIPYARD = 13;
	static final int EVT_BTN_MARKET = 14;
	static final int EVT_BTN_BROKER = 15;
	static final int EVT_BTN_NOTICES = 16;
	static final int EVT_BTN_DOCK = 17;
	static final int EVT_BTN_MINE = 18;
	static final int EVT_BTN_REMOTEASSIST = 19;	

	// map
	static final int MAP_SCROLL = 16;
	static final int MAP_TRAVEL = 64;		
	
	/**
	 * MAP is the only mode that accepts planet taps; launch sets TRAVEL and onNotifyMapScrollEnd
	 * sets MAP again; ERROR is set when loading fails and makes getSaveState return null.
	 */
	enum Mode {
		MAP, TRAVEL, ERROR
	}	
	
	static final int MENU_QUIT = 0;
	
	/**
	 * The zoom button shows "x2" while the map is zoomed out and "x1" while it is zoomed in (see
	 * toggleZoom).
	 */
	private static final String ZOOM_IN_STR = "x2";
	private static final String ZOOM_OUT_STR = "x1";	

	/**
	 * New log lines appear at LOG_Y, and each older line moves down by one text height plus half
	 * the vertical padding so the lines stack without overlapping.
	 */
	private static final float LOG_Y = LAF.mFloat(52f);
	private static final float LOG_DIF_Y = LAF.FONT_GUI_STD_H + LAF.PAD_Y/2f;

	/**
	 * 8*60*1000 = 480000 ms; onManagedUpdate sets showAdNext once this much time has passed since
	 * lastInterstitial, and dock() uses the flag up and counts the ad in adsSeenThisSession.
	 */
	private static long INTERSTITIAL_GAP = 8*60*1000L; // 8 mins
	private boolean showAdNext = false;
	private int adsSeenThisSession = 0;
	
	/**
	 * hud_log is created with the field because saveGame can queue log text before setupScene; the
	 * entity itself is attached to hud_text there.
	 */
	private Entity hud_text, hud_log = new Entity(), hud_buttons;	
	private Text hud_fuelText, hud_curPlanetText, hud_selPlanetText, hud_travelText;
	private Text hud_moneyText, hud_dateText, hud_notifyLvlUpText;
	private Button hud_gotoCurrentButton, hud_zoomButton, hud_profileButton;
	private Button hud_travelButton;
	private Button hud_inspectButton;
	private Button hud_noticesButton;
	private Button hud_shipyardButton;	
	private Button hud_marketButton;
	private Button hud_mineButton;
	private Button hud_brokerButton;
	private Button hud_remoteAssistButton;
	private Button hud_dockButton;

	/**
	 * A small "Advertisement" label placed under the dock button, attached only when the next dock
	 * will show an interstitial.
	 */
	private Rectangle hud_adWarnRec;
	/**
	 * Null whenever the ship is hidden; showShip and hideShip use the null check as the visibility
	 * flag.
	 */
	private ShipSprite hud_ship;
	private PlanetSelectEntity hud_select;
	
	/**
	 * Camera centre, set in init and used to place the selector, ship and planet buttons.
	 */
	float cX, cY;
	
	/**
	 * Pending log lines, plus a count of updates since the last line was shown (see manageLog).
	 */
	private ArrayList<String> log_msgs = new ArrayList<String>();
	private int log_tick = 0;	
	
	private World world;
	private HudOverlayEntity overlay;
	private ScrollingBackground background;
	private MapEntity map;
	
	/**
	 * Travel state written by launch; travelToDays is also read by arriveAt, and it is still 0 at
	 * setupScene, so the first arriveAt burns no fuel and adds no days.
	 */
	private PlanetRef travelTo;
	private int travelToDays;
	private RouteRef route;
	private Encounter encounter;
	private XPBarEntity hud_xpBar;
	
	/**
	 * Starts at scene creation, so the first ad flag cannot be set until eight minutes after the
	 * scene is built.
	 */
	private long lastInterstitial = System.currentTimeMillis();
	
	private Mode mode = Mode.MAP;
	
	/**
	 * Restores a saved game; if loading fails, setupScene is skipped, so the HUD and map fields
	 * stay null and only the ERROR mode is set.
	 */
	public GameScene(int saveSlot, SavedState savedState) {
		super(false, saveSlot);
		init();
		if (loadState(savedState)) {
			setupScene();
		} else {
			mode = Mode.ERROR;
		}	
	}
	
	/**
	 * Starts a new game with a random UUID as the world id, counts it in the "GST" stat, and saves
	 * at once so lastGameState is filled before the scene is built.
	 */
	public GameScene(int saveSlot, String userName) {
		super(false, saveSlot);
		init();
		String worldId = UUID.randomUUID().toString();
		Stats.getInst().incIntStat("GST");
		Stats.getInst().save();	
		world = new World(worldId, userName);				
		saveGame();
		setupScene();
	}	
	
	/**
	 * Runs before any world or HUD setup: resets the FPS counter, caches the camera centre and
	 * clears the explosion pool left from earlier scenes.
	 */
	protected void init() {
		GameManager.getInst().getFPSCounter().reset();
		cX = GameManager.getInst().getCameraWidth()/2f;
		cY = GameManager.getInst().getCameraHeight()/2f;
		ExplodeEntity.resetPool();
	}	
	

	/**
	 * An error flag on the state is thrown into the same catch as a parse failure, so both paths
	 * log, pass the raw XML to failedStateLoad and return false.
	 */
	protected boolean loadState(SavedState savedState) {
		try {
			if (savedState.isError()) {
				throw new RuntimeException("SaveState in error");
			}
			// The World is built from the root's first child, which matches saveGame writing the
			// world XML first inside the State element.
			world = new World(savedState.getRoot().getFirstChild());
			return true;
		} catch (Exception e) {
			Log.w("FUNQ", "Failed to load state file.", e);
			failedStateLoad(e, savedState.getXML());			
			return false;
		} 
	}

	/**
	 * The snapshot is rebuilt only while docked; during travel the last cached snapshot is
	 * returned, so progress since the last save is not in the returned state. Both time arguments
	 * are unused here.
	 */
	@Override
	public String getSaveState(long gameTimeMS, long lastSaveTimeMS) {
		if (mode == Mode.ERROR) {
			return null;
		}
		if (world.getPlayer().getShip().isDocked()) {
			saveGame();
		}
		return lastGameState;
	}
	
	/**
	 * XML cache filled by saveGame; null until the first save.
	 */
	String lastGameState = null;
	
	/**
	 * Wraps the world XML in a State element that also carries the user name, level and money as
	 * attributes, caches the result, and posts the score and level to the leaderboards on every
	 * save.
	 */
	void saveGame() {
		StringBuffer sb = new StringBuffer();
		sb.append("<State");
		XMLUtil.writeXMLAttr(sb, "userName", world.getUserName());
		XMLUtil.writeXMLAttr(sb, "level", world.getPlayer().getLevel());
		XMLUtil.writeXMLAttr(sb, "money", world.getPlayer().getMoney());
		sb.append(">");
		world.writeXML(sb);
		sb.append("</State>");
		lastGameState = sb.toString();
		Log.d("FNQ", "save game to cache");
		addLogMessage("Game saved");		
		GameManager.getInst().postScore(R.string.leaderboard_high_score, world.getScore());
		GameManager.getInst().postScore(R.string.leaderboard_high_level, world.getPlayer().getLevel());		
	} 
		
	/**
	 * Order matters: the HUD is registered before children are added, the XP bar exists before sy3
	 * is computed from its height, and the map is attached last because selectPlanet and arriveAt
	 * at the end need both the map and the HUD texts.
	 */
	void setupScene() {
		background = new ScrollingBackground(AssetManager.getInst().getTextureRegion("bg_game"), 1024, 1024);
		setBackground(background);
		setOnAreaTouchListener(this);

		hud = new HUD();
		GameManager.getInst().setHUD(hud);				
		
		hud_select = new PlanetSelectEntity(cX, cY);
		hud.attachChild(hud_select);
		
		hud_buttons = new Entity();
		hud.attachChild(hud_buttons);
		
		hud_text = new Entity();
		hud.attachChild(hud_text);		
		
		// Service buttons are laid out around the screen centre, using multiples of the planet
		// sprite size so they ring the selected planet.
		final float btnWidth = LAF.mFloat(122f);
		Font f = AssetManager.getInst().getFont("gui_std");
		
		hud_inspectButton = new Button(EVT_BTN_INSPECT, this, cX-(btnWidth/2f), cY-(PlanetSprite.SIZE*2f), 
				btnWidth, f, R.string.game_hud_inspect);
		
		hud_marketButton = new Button(EVT_BTN_MARKET, this, cX + (PlanetSprite.SIZE*1.2f), cY-(PlanetSprite.SIZE*0.66f), 
				btnWidth, f, R.string.game_hud_market);

		hud_shipyardButton = new Button(EVT_BTN_SHIPYARD, this, 
				cX - btnWidth - (PlanetSprite.SIZE*1.2f), cY-(PlanetSprite.SIZE*0.66f), 
				btnWidth, f, R.string.game_hud_shipyard);

		hud_mineButton = new Button(EVT_BTN_MINE, this, 
				cX - btnWidth - (PlanetSprite.SIZE*1.28f), cY-(PlanetSprite.SIZE*0.45f), 
				btnWidth, f, R.string.game_hud_mine);

		hud_brokerButton = new Button(EVT_BTN_BROKER, this, 
				cX + (PlanetSprite.SIZE*0.9f), cY+(PlanetSprite.SIZE*0.9f), 
				btnWidth, f, R.string.game_hud_broker);		
		
		hud_noticesButton = new Button(EVT_BTN_NOTICES, this, 
				cX - btnWidth - (PlanetSprite.SIZE*0.9f), cY+(PlanetSprite.SIZE*0.9f), 
				btnWidth, f, R.string.game_hud_notices);		

		// Dock, remote assist and travel share one position; attachPlanetButtons and
		// showHudButtons attach at most one of them for any selection.
		hud_dockButton = new Button(EVT_BTN_DOCK, this, 
				cX - (btnWidth/2f), cY+(PlanetSprite.SIZE*1.2f), 
				btnWidth, f, "Dock");	
		
		hud_remoteAssistButton = new Button(EVT_BTN_REMOTEASSIST, this, 
				cX - (btnWidth/2f), cY+(PlanetSprite.SIZE*1.2f), 
				btnWidth, f, R.string.game_hud_remoteAssist_short);		
		
		hud_travelButton = new Button(EVT_BTN_TRAVEL, this, 
				cX - (btnWidth/2f), cY+(PlanetSprite.SIZE*1.2f), 
				btnWidth, f, R.string.game_hud_travel);
		
		// The x position is 0 because showHudButtons centres the text after each setText; 24 is
		// the text's character capacity.
		hud_travelText = new Text(0, cY+(PlanetSprite.SIZE*0.76f), AssetManager.getInst().getFont("gui_std"),
				"", 24, getVBOMan());
		hud_travelText.setColor(LAF.TEXT_COLOR[0], LAF.TEXT_COLOR[1], LAF.TEXT_COLOR[2]);

		// Positioned 2 scaled units below the dock button and as wide as it, so the label reads as
		// belonging to that button.
		hud_adWarnRec = new Rectangle(hud_dockButton.getX(), 
				hud_dockButton.getY()+hud_dockButton.getHeight()+LAF.mFloat(2), 
				hud_dockButton.getWidth(), LAF.mFloat(23), getVBOMan());
		hud_adWarnRec.setAlpha(0.66f);
		hud_adWarnRec.setColor(0.6f, 0.6f, 0.9f);		
		Text hud_adWarnText = EntityHelper.newText(LAF.PAD_X*0.85f, LAF.mFloat(-2f), "gui_std", 
				new float[] {0.92f, 0.92f, 0.92f}, "Advertisement", 0.705f, 0.800f);		
		hud_adWarnRec.attachChild(hud_adWarnText);
		
		
		// Y of the bottom button row: camera height minus one button height and padding.
		final float sy = GameManager.getInst().getCameraHeight()-LAF.BUTTON_HEIGHT-LAF.PAD_Y;		
		
		hud_profileButton = new Button(EVT_BTN_PROFILE, this, 
				LAF.PAD_X, sy, LAF.mFloat(180f), 
				AssetManager.getInst().getFont("gui_std"), R.string.game_hud_profile);
		
		hud_gotoCurrentButton = new Button(EVT_BTN_GOTOCUR, this, 
				GameManager.getInst().getCameraWidth()-LAF.PAD_X-LAF.mFloat(54f), sy, 
				LAF.mFloat(54f), AssetManager.getInst().getFont("gui_std"), "o", LAF.mFloat(18f),
				LAF.BUTTON_TEXT_OFF_Y);
		
		hud_zoomButton = new Button(EVT_BTN_ZOOM, this, 
				hud_gotoCurrentButton.getX()-LAF.mFloat(62f), sy, 
				LAF.mFloat(54f), AssetManager.getInst().getFont("gui_std"), ZOOM_IN_STR, LAF.mFloat(15f),
				LAF.BUTTON_TEXT_OFF_Y);		
		
		hud_notifyLvlUpText = EntityHelper.newText(hud_profileButton.getX()+hud_profileButton.getWidth()+LAF.PAD_X, 
				sy-LAF.mFloat(1f), "gui_menu", HUD_COLOR, "[+]");		
		
		// One standard-font line above the bottom row, used for the date and the selected planet
		// name.
		final float sy2 = sy-(LAF.PAD_Y+LAF.FONT_GUI_STD_H);		
		
		hud_dateText = new Text(LAF.PAD_X, sy2, AssetManager.getInst().getFont("gui_std"),
				"", 12, getVBOMan());
		hud_text.attachChild(hud_dateText);
		
		hud_selPlanetText = new Text(0, sy2, AssetManager.getInst().getFont("gui_std"),
				"", 20, getVBOMan());
		hud_text.attachChild(hud_selPlanetText);				
		
		hud_xpBar = new XPBarEntity(world);
		hud_text.attachChild(hud_xpBar);
		
		// Just under the XP bar at the top, used for money, the current planet and fuel.
		final float sy3 = hud_xpBar.getHeight() + LAF.mFloat(1f);
		
		hud_moneyText = new Text(LAF.PAD_X, sy3, AssetManager.getInst().getFont("gui_std"),
				"", 12, getVBOMan());
		hud_text.attachChild(hud_moneyText);	
		
		hud_curPlanetText = new Text(0, sy3, AssetManager.getInst().getFont("gui_std"),
				"", 20, getVBOMan());
		hud_text.attachChild(hud_curPlanetText);
		
		hud_fuelText = new Text(0, sy3, AssetManager.getInst().getFont("gui_std"),
				"", 10, getVBOMan());
		hud_text.attachChild(hud_fuelText);		
				
		hud_text.attachChild(hud_log);
		
		map = new MapEntity(this, world, background);
		attachChild(map);
		
		// Selects the current planet with no scroll, then runs arriveAt with travelToDays at 0 so
		// discovery, the planet label and due payments are handled on load.
		selectPlanet(world.getCurrentPlanet(), 0);
		arriveAt(world.getCurrentPlanet());
		updateHud();
	}

	/**
	 * Arrival bookkeeping. For example, with travelToDays 3 and a fuel burn of 2, the day moves on
	 * by 3 and fuel drops by 6. Shields regenerate for the same days, and a DiscoverablePlanetRef
	 * not yet discovered is recorded, swapped on the map and rewarded with XP and an achievement
	 * step. Payments are handled last so they are checked against the new day.
	 */
	void arriveAt(PlanetRef planet) {
		world.incDay(travelToDays);		
		world.setCurrentPlanet(planet);
		int usedFuel = travelToDays * world.getPlayer().getShip().getShipRef().getFuelBurn();
		world.getPlayer().getShip().decFuel(usedFuel);
		
		int shieldRegen = world.getPlayer().getShip().regenShield(travelToDays);
		if (shieldRegen > 0) {
			addLogMessage("Shields regenerated: "+shieldRegen);
		}		
		
		updateHud();
		
		Stats.getInst().incLongStat("FUB", usedFuel);
		Stats.getInst().save();		
		
		if (planet instanceof DiscoverablePlanetRef 
				&& !world.getPlayer().isDiscovered(planet)) {
			addLogMessage("Discovered: "+planet.getName());
			world.getPlayer().discover(planet);
			map.swapOutDiscovered(planet, world.getPlayer());
			
			// give XP
			world.getPlayer().incXp(XPHelper.xpDiscoverPlanet(planet));
			
			
			// achieve			
			GameManager.getInst().achievementIncrement(R.string.achievement_explorer, 1);			
		}		
		hud_curPlanetText.setText(planet.getName() 
				+ " [" + planet.getX() + "," + planet.getY() + "]");
		GameManager.getInst().centerShapeInScene(hud_curPlanetText);
		manageBoughtServices();
	}

	/**
	 * Each due loan (next pay day <= today) is charged at most once per call. If money covers it,
	 * it is paid, and it is removed once no payments are left; otherwise the bounty rises by the
	 * total payable and the loan stays. Removals are collected first so the loan list is not
	 * changed while it is iterated.
	 */
	void manageBoughtServices() {
		Player player = world.getPlayer();
		List<Loan> toRemove = new ArrayList<Loan>();
		for (Loan loan : player.getLoans()) {
			// For example, with money 100 and a payment of 150, the loan defaults and is not
			// marked paid, so it is still due at the next check.
			if (loan.getNextPayDay() <= world.getDay()) {
				if (player.getMoney() >= loan.getPayAmnt()) {
					player.incMoney(-loan.getPayAmnt());
					loan.registerPaid();
					if (loan.getPayLeft() <= 0) {
						toRemove.add(loan);
					}	
					addLogMessage("Paid loan: "+MoneyUtil.format(loan.getPayAmnt()));
				} else {
					player.incBounty(loan.getTotalPayable());
					addLogMessage("DEFAULT on loan! Bounty increased: "
							+MoneyUtil.format(loan.getTotalPayable())+".");
				}
				updateHud();
				refreshMap();
			}
		}
		if (toRemove.size() > 0) {
			player.getLoans().removeAll(toRemove);
		}
		// Insurance that cannot be paid is cancelled outright rather than adding bounty.
		if (player.getInsurance() != null
				&& player.getInsurance().getNextPayDay() <= world.getDay()) {
			if (player.getMoney() >= player.getInsurance().getPayAmnt()) {
				player.incMoney(-player.getInsurance().getPayAmnt());
				player.getInsurance().registerPaid();
				addLogMessage("Paid insurance: "+
						MoneyUtil.format(player.getInsurance().getPayAmnt()));
			} else {
				player.setInsurance(null);	
				addLogMessage("DEFAULT on insurance. Cover revoked.");
			}
			updateHud();
			refreshMap();			
		}
		
	}

	/**
	 * The fuel text is right-aligned again after each change because its width depends on the
	 * number shown.
	 */
	public void updateHud() {
		hud_fuelText.setText("Fl: " + world.getPlayer().getShip().getFuelDays() + "d");	
		GameManager.getInst().rightAlignShapeInScene(hud_fuelText, LAF.PAD_X);
		
		hud_moneyText.setText(MoneyUtil.format(world.getPlayer().getMoney()));
		hud_dateText.setText(world.getDate());
		hud_xpBar.update();
	}	
	
	void selectPlanet(PlanetRef planet, int steps) {
		selectPlanet(planet, steps, false);
	}
	
	/**
	 * Always removes an open overlay first; a null planet stops there. Otherwise it hides the
	 * selector, clears the buttons and updates the label, then hands off to the map. flyTowards is
	 * used by launch when an encounter is pending. The buttons stay empty until showHudButtons
	 * rebuilds them from onNotifyMapScrollEnd.
	 */
	void selectPlanet(PlanetRef planet, int steps, boolean flyTowards) {
		if (overlay != null) {
			detachChild(overlay);
			overlay = null;
		}	
		if (planet == null) {
			return;
		}
		hud_select.setVisible(false);
		hud_text.setVisible(true);
		hud_buttons.detachChildren();
		String name = PlanetRef.getDisplayName(planet, this.world.getPlayer());
		hud_selPlanetText.setText(name 
				+ " [" + planet.getX() + "," + planet.getY() + "]");
		GameManager.getInst().rightAlignShapeInScene(hud_selPlanetText, LAF.PAD_X);		
		if (!flyTowards) {
			map.setSelectedPlanet(planet, steps);
		} else {
			map.flyTowardsPlanet(planet, steps);
		}
		showMap();
	}
	
	/**
	 * Uses the inspect button's parent as the sign that planet buttons are shown, because
	 * attachPlanetButtons always attaches it. Hiding removes only planet-related buttons and
	 * texts, leaving profile, go-to-current and zoom; otherwise the full set is rebuilt.
	 */
	void togglePlanetButtons() {
		if (hud_inspectButton.hasParent()) {
			if (hud_inspectButton.hasParent()) {
				hud_buttons.detachChild(hud_inspectButton);
			}
			if (hud_marketButton.hasParent()) {
				hud_buttons.detachChild(hud_marketButton);
			}
			if (hud_shipyardButton.hasParent()) {
				hud_buttons.detachChild(hud_shipyardButton);
			}	
			if (hud_mineButton.hasParent()) {
				hud_buttons.detachChild(hud_mineButton);
			}			
			if (hud_brokerButton.hasParent()) {
				hud_buttons.detachChild(hud_brokerButton);
			}
			if (hud_noticesButton.hasParent()) {
				hud_buttons.detachChild(hud_noticesButton);
			}	
			if (hud_dockButton.hasParent()) {
				hud_buttons.detachChild(hud_dockButton);
			}	
			if (hud_remoteAssistButton.hasParent()) {
				hud_buttons.detachChild(hud_remoteAssistButton);
			}
			if (hud_travelButton.hasParent()) {
				hud_buttons.detachChild(hud_travelButton);
			}
			if (hud_travelText.hasParent()) {
				hud_buttons.detachChild(hud_travelText);
			}
			if (hud_adWarnRec.hasParent()) {
				hud_buttons.detachChild(hud_adWarnRec);
			}			
		} else {
			showHudButtons();
		}		
	}
	
	/**
	 * Inspect is always offered. At the current planet, docked shows the services, while undocked
	 * shows Dock (plus the ad label if an ad is due and interstitials are enabled) on dockable
	 * planets, or remote assist (plus mine on rock planets) elsewhere.
	 */
	void attachPlanetButtons(PlanetRef planet, boolean current) {
		hud_buttons.attachChild(hud_inspectButton);
		if (current) {
			if (world.getPlayer().getShip().isDocked()) {
				hud_buttons.attachChild(hud_marketButton);
				hud_buttons.attachChild(hud_shipyardButton);
				hud_buttons.attachChild(hud_brokerButton);
				hud_buttons.attachChild(hud_noticesButton);
			} else {
				if (planet.isDockable()) {
					hud_buttons.attachChild(hud_dockButton);
					if (showAdNext 
							&& GameManager.getInst().getActivity().isAdInterstitial()) {
						hud_buttons.attachChild(hud_adWarnRec);
					}
				} else {	
					hud_buttons.attachChild(hud_remoteAssistButton);
					if (planet instanceof RocksPlanetRef) {
						hud_buttons.attachChild(hud_mineButton);
					}					
				}
			}
		}		
	}	
	
	/**
	 * If the selection that just finished is the travel destination, arriveAt runs and the travel
	 * state is cleared afterwards, since arriveAt reads travelToDays. The ship sprite shows only
	 * when undocked at the current planet.
	 */
	public void onNotifyMapScrollEnd() {
		mode = Mode.MAP;		
		PlanetRef selPlanet = map.getSelectedPlanet();
		if (selPlanet != null) {
			if (travelTo != null && selPlanet.equals(travelTo)) {
				arriveAt(travelTo);
				travelTo = null;
				travelToDays = 0;
			}
			if (world.getPlayer().getShip().isDocked()) {
				hideShip();
			} else if (selPlanet.equals(world.getCurrentPlanet())){	
				showShip();
			}
			showHudButtons();
		}
	}

	/**
	 * Replaces the map view with the encounter screen, using the encounter that launch rolled for
	 * this route.
	 */
	public void onNotifyEncounterStart() {
		hideShip();
		initOverlay();		
		overlay = new EncounterEntity(this, world, encounter);
		attachChild(overlay);
	}

	/**
	 * Updates missions from the encounter result and logs each one, then continues the selection
	 * toward travelTo so the trip can finish.
	 */
	public void onNotifyEncounterVictory(Encounter.VictoryType type) {
		List<Mission> updated = MissionHelper.update(world, encounter, 
				route, type);
		for (Mission mii : updated) {
			addLogMessage("Updated: "+mii.getMissionRef().getName());
		}
		updateHud();
		showShip();
		selectPlanet(travelTo, 51);				
	}

	/**
	 * After a defeat the destination becomes the departure planet, so the map travels back and
	 * arriveAt lands there at scroll end.
	 */
	public void onNotifyEncounterDefeat() {
		travelTo = world.getCurrentPlanet();
		travelToDays = getDaysTo(travelTo);
		showShip();
		selectPlanet(travelTo, MAP_TRAVEL);
	}

	/**
	 * Called by overlays to close themselves and bring back the map, HUD texts and buttons.
	 */
	public void doNotifyBackToMap() {		
		// reset overlay
		if (overlay != null) {
			detachChild(overlay);
			overlay = null;					
		}		
		
		showMap();
		hud_text.setVisible(true);
		showHudButtons();
		updateHud();
		if (!world.getPlayer().getShip().isDocked()) {
			showShip();
		}
	}

	/**
	 * Swaps the current overlay for a police screen at the current planet for selling restricted
	 * goods.
	 */
	public void doNotifyCaughtSellRestricted() {
		// reset overlay
		if (overlay != null) {
			detachChild(overlay);
			overlay = null;					
		}
		initOverlay();
		overlay = new PoliceEntity(this, world, world.getCurrentPlanet(), 
				PoliceEntity.Crime.SellRestricted);
		attachChild(overlay);
	}

	/**
	 * Travel is offered only for a non-current planet with a route from the current one, and it is
	 * disabled when fuel days are short. For example, with 5 fuel days and a 7-day trip, the
	 * button is disabled. The current planet is matched by id.
	 */
	void showHudButtons() {
		hud_select.setVisible(true);
		hud_buttons.detachChildren();
		PlanetRef selPlanet = map.getSelectedPlanet();
		if (selPlanet != null) {
			boolean isCurrent = selPlanet.getId()==world.getCurrentPlanetId();
			attachPlanetButtons(selPlanet, isCurrent);
			if (isCurrent == false
					&& world.getCurrentPlanet().isRouteTo(selPlanet)) {
					int daysTo = getDaysTo(selPlanet);
					hud_travelText.setText("Distance: "+daysTo+"d");
					GameManager.getInst().centerShapeInScene(hud_travelText);
					hud_travelButton.setDisabled(world.getPlayer().getShip().getFuelDays() >= daysTo?false:true);
					hud_buttons.attachChild(hud_travelButton);
					hud_buttons.attachChild(hud_travelText);
			}
		}
		hud_buttons.attachChild(hud_profileButton);
		hud_buttons.attachChild(hud_gotoCurrentButton);
		hud_buttons.attachChild(hud_zoomButton);	
		if (world.getPlayer().getPointsToSpend() > 0) {
			hud_buttons.attachChild(hud_notifyLvlUpText);
		}
	}
	
	/**
	 * Hides the map, HUD texts, selector, buttons and ship, and detaches any old overlay; the
	 * caller then assigns and attaches the new one.
	 */
	void initOverlay() {
		hideMap();
		hud_text.setVisible(false);
		hud_select.setVisible(false);
		hud_buttons.detachChildren();
		hideShip();
		if (overlay != null) {
			detachChild(overlay);
		}			
	}
	
	/**
	 * Each screen method below builds its overlay for the map's selected planet, or for the world,
	 * after initOverlay has cleared the view.
	 */
	void showProfile() {
		initOverlay();		
		overlay = new ProfileEntity(this, world);
		attachChild(overlay);
	}
	
	void inspectSelectedPlanet() {
		initOverlay();		
		overlay = new InspectPlanetEntity(this, map.getSelectedPlanet(), 
				world.getPlayer());
		attachChild(overlay);		
	}
	
	void marketSelectedPlanet() {
		initOverlay();		
		overlay = new MarketPlanetEntity(this, map.getSelectedPlanet(), 
				world);
		attachChild(overlay);		
	}	
	
	void shipyard() {
		initOverlay();		
		overlay = new ShipyardEntity(this, world, map.getSelectedPlanet());
		attachChild(overlay);	
	}	
	
	void broker() {
		initOverlay();		
		overlay = new BrokerEntity(this, world, map.getSelectedPlanet());
		attachChild(overlay);	
	}		
	
	void notices() {
		initOverlay();		
		overlay = new NoticesEntity(this, world, map.getSelectedPlanet());
		attachChild(overlay);	
	}
	
	/**
	 * The cast relies on the mine button being attached only when the current planet is a
	 * RocksPlanetRef.
	 */
	void mine() {
		initOverlay();		
		overlay = new MineEntity(this,(RocksPlanetRef)map.getSelectedPlanet(), world);
		attachChild(overlay);	
	}	
	
	void remoteAssist() {
		initOverlay();		
		overlay = new RemoteAssistEntity(this, world);
		attachChild(overlay);	
	}		
	
	/**
	 * Saves and zooms out, undocks, looks up the route and rolls a random encounter, which may be
	 * null. It then snaps the map to the current planet and starts the selection to the
	 * destination, flying toward it when there is an encounter. TRAVEL mode blocks planet taps
	 * until the scroll ends.
	 */
	void launch() {
		GameManager.getInst().saveGameState();		
		ensureZoomOut();
		world.getPlayer().getShip().setDocked(false);
		PlanetRef from = world.getCurrentPlanet();
		PlanetRef to = map.getSelectedPlanet();
		route = World.getRoute(from.getId(), to.getId());
		encounter = EncounterHelper.randomEncounter(world, route);
		showShip();
		travelToDays = getDaysTo(to);
		travelTo = to;
		selectPlanet(world.getCurrentPlanet(), 0);
		selectPlanet(to, MAP_TRAVEL,
				(encounter != null)?true:false);
		mode = Mode.TRAVEL;
	}	
	
	/**
	 * Integer division truncates: for example, a distance of 25 at speed 10 gives 2 days.
	 */
	int getDaysTo(PlanetRef to) {
		float pd = world.getCurrentPlanet().getDistanceTo(to);
		return (int)(pd/world.getPlayer().getShip().getShipRef().getSpeed());
	}
	
	/**
	 * Shows a pending interstitial and resets the ad timer. It then docks, refreshes the HUD via
	 * onNotifyMapScrollEnd, recharges shields, adds a generated mission and saves. A police check
	 * comes first; if it fires, the method returns, so mission triggers are not shown on that
	 * dock.
	 */
	void dock() {
		// showAd if required
		if (showAdNext) {
			lastInterstitial = System.currentTimeMillis();
			GameManager.getInst().getActivity().showInterstitialIfApplicable(
					false);
			adsSeenThisSession++;
			showAdNext = false;	
		}
		// dock
		
		world.getPlayer().getShip().setDocked(true);
		onNotifyMapScrollEnd();
		world.getPlayer().getShip().rechargeShield();
		world.newAutoGenMission();
		GameManager.getInst().saveGameState();
		
		// police
		PoliceEntity.Crime c = null; 
		if (LogicHelper.policeInterestEnterRestricted(world.getPlayer(), 
				world.getCurrentPlanet())) {
			c = PoliceEntity.Crime.EnterRestricted;
		} else if (LogicHelper.policeInterestHighBounty(world.getPlayer(), 
				world.getCurrentPlanet())) {
			c = PoliceEntity.Crime.HighBounty;
		} 
		if (c != null) {			
			initOverlay();
			overlay = new PoliceEntity(this, world, world.getCurrentPlanet(), c);
			attachChild(overlay);
			return;
		}
		
		// mission trigger
		ArrayList<Mission> triggers = new ArrayList<Mission>();
		for (Mission mii : world.getPlayer().getMissions()) {
			if (mii.nextStepTriggered(world.getCurrentPlanet()) == true) {
				triggers.add(mii);
			}
		}
		if (triggers.size() > 0) {
			// show mission trigger scene (next step)
			initOverlay();
			overlay = new MissionTriggerEntity(this, world, triggers);
			attachChild(overlay);
		}
	}
	
	
	/**
	 * Does nothing if the sprite already exists; the sprite is drawn at half scale at the screen
	 * centre.
	 */
	void showShip() {
		// ship sprite
		if (hud_ship == null) {						
			hud_ship = new ShipSprite(world.getPlayer().getShip().getShipRef());
			hud_ship.setPosition(cX-(ShipSprite.SIZE/2), cY-(ShipSprite.SIZE/2));			
			hud_ship.setScale(0.5f);
			hud.attachChild(hud_ship);
		}
	}
	
	void hideShip() {
		if (hud_ship != null) {
			hud.detachChild(hud_ship);
			hud_ship = null;
		}
	}
	
	/**
	 * Attaches the map only when it is detached; refreshMap detaches and reattaches it.
	 */
	void showMap() {		
		if (!map.hasParent()) {
			attachChild(map);
		}
	}
	
	void hideMap() {
		detachChild(map);
	}
	
	void refreshMap() {
		hideMap();
		showMap();
	}
	
	void addLogMessage(String msg) {
		log_msgs.add(msg);
	}
	
	/**
	 * Runs on each update. A queued message waits while a line is on screen and log_tick is at
	 * most 20, so after a line appears the next one shows on the 22nd update. When shown, existing
	 * lines slide down by LOG_DIF_Y over 0.5 s and the new line is placed at LOG_Y.
	 */
	void manageLog() {
		EntityHelper.manageChildEntities(hud_log);
		if (log_msgs.size() > 0) {
			if (hud_log.getChildCount()!=0
					&& log_tick <= 20) {
				log_tick++;
			} else {
				for (int i=0;i<hud_log.getChildCount();i++) {
					IEntity e = hud_log.getChildByIndex(i);
					e.registerEntityModifier(
							new MoveYModifier(0.5f, 
							e.getY(), e.getY()+LOG_DIF_Y));
				}				
				String next = log_msgs.get(0);
				log_msgs.remove(0);
				log_tick = 0;
				TextExhaustible t = new TextExhaustible(LAF.PAD_X, LOG_Y, 
						AssetManager.getInst().getFont("gui_std"), next, 60, 7);
				hud_log.attachChild(t);
			}
		}		
	}	
	
	/**
	 * The button label follows the map's zoom state after each toggle.
	 */
	void toggleZoom() {
		map.toggleZoom();
		if (map.isZoom()) {
			hud_zoomButton.setText(ZOOM_OUT_STR);
		} else {
			hud_zoomButton.setText(ZOOM_IN_STR);
		}
	}
	
	void ensureZoomOut() {
		if (map.isZoom()) {
			toggleZoom();
		}
	}
	
	/**
	 * Builds a new menu with a single Quit item on each call, and returns null when no engine is
	 * available.
	 */
	@Override
	public MenuScene getMenuScene() {
		try {
			mMenuScene = new MenuScene(GameManager.getInst().getCamera());
		} catch (NoEngineException e) {
			return null;
		}		
		TextMenuItem quit = new TextMenuItem(MENU_QUIT, AssetManager.getInst().getFont("gui_menu"), 
				GameManager.getInst().getStringResource(R.string.game_menu_quit), 
				getVBOMan());
		quit.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
		quit.setColor( LAF.MENU_COLOR[0], LAF.MENU_COLOR[1], LAF.MENU_COLOR[2]);
		mMenuScene.addMenuItem(quit);				
		mMenuScene.buildAnimations();
		mMenuScene.setBackgroundEnabled(false);
		mMenuScene.setOnMenuItemClickListener(this);
		return mMenuScene;
	}

	/**
	 * Quit switches to the title scene on the next tick; any other item is left unhandled.
	 */
	@Override	
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {			
		switch (pMenuItem.getID()) {
		case MENU_QUIT:
			GameManager.getInst().setTitleSceneNextTick();
			return true;
		}
		return false;
	}		

	/**
	 * An open overlay gets each event first, then the HUD buttons are checked. Planet taps are
	 * handled only in MAP mode, where the planet id is the event id minus the base, so base + 7
	 * selects planet 7. Tapping the planet already selected toggles its buttons, and any other
	 * planet is scrolled to.
	 */
	@Override
	protected boolean manageDifferedEvent(DifferedEvent event) {
		if (overlay != null) {
			if (overlay.manageDifferedEvent(event)) {
				return true;
			}
		}
		switch(event.getId()) {
		case EVT_BTN_PROFILE:
			showProfile();
			return true;
		case EVT_BTN_GOTOCUR:
			hud_gotoCurrentButton.setSelected(true);
			selectPlanet(world.getCurrentPlanet(), MAP_SCROLL);	
			return true;
		case EVT_BTN_ZOOM:
			hud_zoomButton.setSelected(true);
			toggleZoom();
			return true;
		case EVT_BTN_INSPECT:
			inspectSelectedPlanet();
			return true;
			// service buttons
		case EVT_BTN_TRAVEL:
			launch();
			return true;
		case EVT_BTN_SHIPYARD:
			shipyard();
			return true;
		case EVT_BTN_MARKET:
			marketSelectedPlanet();
			return true;
		case EVT_BTN_BROKER:
			broker();
			return true;			
		case EVT_BTN_NOTICES:
			notices();
			return true;		
		case EVT_BTN_DOCK:
			dock();
			return true;	
		case EVT_BTN_MINE:
			mine();
			return true;	
		case EVT_BTN_REMOTEASSIST:
			remoteAssist();
			return true;				
		}
		// ids above EVT_PLANETSEL_BASE are planet taps on the map
		if (mode == Mode.MAP 
				&& event.getId() > MapEntity.EVT_PLANETSEL_BASE) {
			hideShip();
			int planetId = event.getId()-MapEntity.EVT_PLANETSEL_BASE;
			PlanetRef ref = World.getPlanetById(planetId); 
			if (ref == null) {
				return true;
			}
			if (ref.equals(map.getSelectedPlanet())) {
				togglePlanetButtons();
				if (!world.getPlayer().getShip().isDocked() 
						&& ref.equals(world.getCurrentPlanet())) {
					showShip();
				}
			} else {			
				selectPlanet(World.getPlanetById(planetId), MAP_SCROLL);	
			}
			return true;
		} 
		return super.manageDifferedEvent(event);
	}	

	
	/**
	 * Skipped while a child scene such as the menu is open, which pauses both the ad timer check
	 * and the log queue.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.hasChildScene()) {
			if (GameManager.getInst().getActivity().isShowAds()
					&& showAdNext == false
					&& (System.currentTimeMillis()-lastInterstitial) 
					> INTERSTITIAL_GAP) {
				showAdNext = true;
			}
			EntityHelper.manageChildEntities(this);
			manageLog();
		}
	}
	
	/**
	 * An open overlay handles Back. Otherwise an interstitial is requested unless an ad was
	 * already seen this session and none is pending.
	 */
	@Override
	public boolean onBackPressed() {
		if (overlay != null) {
			return overlay.onBackPressed();
		}
		if (!showAdNext && adsSeenThisSession > 0) {
			return false;
		}
		GameManager.getInst().getActivity().showInterstitialIfApplicable(
				false);
		return false;	
	}		
}
