/*
 * Runs the shipyard overlay, which has three tabs. Maintain refuels, repairs the hull and drill
 * and sells missiles. Upgrade raises ship stats and sells a drill plus either a smuggler hold or
 * shield regen, depending on the planet. Buy pages through the ships offered at this planet and
 * confirms a purchase in two steps. Every tab rebuilds the shared page entity from scratch, while
 * its buttons are created once and reattached on later builds. Clicks come back through
 * manageDifferedEvent, which charges the player, changes the ship, refreshes the HUD and rebuilds
 * the open tab so costs and disabled states match the new money.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.EconomyRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;

/**
 * Shares the inherited Y layout cursor with its superclass; the constructor moves Y below the tab
 * row and money line, and every page builder lays out from that point.
 */
public class ShipyardEntity extends HudOverlayEntity
{
	/* ---------------------------------------------------------------------------
	 * Events
	 * ---------------------------------------------------------------------------
	 */
	static final int EVT_REPAIRTAB     = 100;
	static final int EVT_UPGRADETAB    = 101;
	static final int EVT_BUYTAB        = 102;
	
	/**
	 * Row buttons on the Maintain and Upgrade pages; each id has a case in manageDifferedEvent
	 * that charges the player and rebuilds the page it came from.
	 */
	static final int EVT_REFUELBUTTON  = 110;
	static final int EVT_REPAIRBUTTON  = 111;
	static final int EVT_UPPOWERBUTTON = 112;
	static final int EVT_UPAGILITYBUTTON = 113;
	static final int EVT_UPSHIELDBUTTON = 114;
	static final int EVT_UPFUELBUTTON = 115;
	static final int EVT_UPCARGOBUTTON = 116;
	static final int EVT_BUYMINEDRILLBUTTON = 117;
	static final int EVT_REPAIRDRILLBUTTON = 118;
	static final int EVT_BUYSMUGGLERHOLDBUTTON = 119;
	static final int EVT_BUYMISSILEBUTTON = 120;
	static final int EVT_BUYSHEILDREGENBUTTON = 121;
	
	/**
	 * Ids for the Buy page: paging, the Buy button and the Sure?/No pair that replaces it while a
	 * purchase waits for confirmation.
	 */
	static final int EVT_NEXTBUYPAGEBUTTON = 130;
	static final int EVT_PREVBUYPAGEBUTTON = 131;
	static final int EVT_BUYSHIPBUTTON = 132;
	static final int EVT_BUYSHIPBUTTON_OK = 133;
	static final int EVT_BUYSHIPBUTTON_CANCEL = 134;
	
	/* ---------------------------------------------------------------------------
	 * Constants
	 * ---------------------------------------------------------------------------
	 */
	static final int DRILL_COST = 1250;
	/**
	 * Flat prices, unlike the other rows, whose costs come from the ship or the planet economy.
	 */
	static final int SMUGGLERHOLD_COST = 2500;
	/**
	 * Multiplied by the ship type's maximum shield, so a shield max of 25 gives a regen price of
	 * 2500.
	 */
	static final int BASE_SHEILDREGEN_COST = 100;
	
	/* ---------------------------------------------------------------------------
	 * Class Variables
	 * ---------------------------------------------------------------------------
	 */
	Button repairTabButton;
	Button upgradeTabButton;
	Button buyTabButton;
	
	/**
	 * Index into allShips of the ship shown on the Buy tab; it survives tab switches because only
	 * the page children are rebuilt.
	 */
	int buyPage = 0;
	/**
	 * Set to the size of allShips when a ship list is first built, and -1 before that. Being
	 * static, it holds the size from whichever instance built its list last.
	 */
	static int NUM_BUY_PAGES = -1;
	
	/**
	 * Holds everything specific to a tab, so a tab switch clears it with one detachChildren while
	 * the tab buttons and money text, attached to the overlay itself, stay.
	 */
	Entity page;
	
	Button refuelButton;
	Button repairButton;
	Button upPowerButton;
	Button upAgilityButton;
	Button upShieldButton;
	Button upFuelButton;
	Button upCargoButton;
	
	Button buyMissileButton;
	
	Button buyDrillButton;
	Button repairDrillButton;
	Button buySmugHoldButton;
	Button buyShieldRegenButton;
	
	Text moneyText;
	
	World world;
	PlanetRef planet;
	
	/**
	 * Set by buildBuyPage; the confirm handler buys curShip, and both are recomputed there before
	 * money changes hands.
	 */
	ShipRef curShip;
	int buyShipTotalCost;
	Button nextBuyButton;
	Button prevBuyButton;
	Button buyShipButton;
	Button buyShipOkButton;
	Button buyShipCancelButton;
	
	/**
	 * Built on the first Buy tab visit and then kept for this instance, so later availability
	 * changes at the planet are not picked up.
	 */
	List<ShipRef> allShips;
	
	/* ---------------------------------------------------------------------------
	 * Constructors
	 * ---------------------------------------------------------------------------
	 */
	public ShipyardEntity(GameScene gameScene, World world, PlanetRef planet)
	{
		super(gameScene);
		
		this.world = world;
		this.planet = planet;
		
		setTitle(R.string.game_hud_shipyard);
		addBackButton();
		
		page = new Entity();
		attachChild(page);
		
		EntityHelper.LayoutHelper r = EntityHelper.getLayoutHelper();
		Font font = AssetManager.getInst().getFont("gui_std");
		// The three tab buttons share one row in equal thirds from the layout helper, and are
		// selectable so the active tab can be shown highlighted.
		repairTabButton = new Button(EVT_REPAIRTAB, gameScene, r.X3_1, Y, r.S3, font, "Maintain");
		repairTabButton.setSelectable(true);
		attachChild(repairTabButton);
		
		upgradeTabButton = new Button(EVT_UPGRADETAB, gameScene, r.X3_2, Y, r.S3, font, "Upgrade");
		upgradeTabButton.setSelectable(true);
		attachChild(upgradeTabButton);
		
		buyTabButton = new Button(EVT_BUYTAB, gameScene, r.X3_3, Y, r.S3, font, "Buy");
		buyTabButton.setSelectable(true);
		attachChild(buyTabButton);

		// Maintain starts selected to match the buildRepairPage call that ends the constructor.
		buyTabButton.setSelected(false);
		repairTabButton.setSelected(true);
		upgradeTabButton.setSelected(false);

		// Moves Y below the tab row; the money text and all page content are placed under this.
		Y += upgradeTabButton.getHeight() + LAF.PAD_Y;
		
		font = AssetManager.getInst().getFont("gui_std");
		// The 24 here is the text's maximum character count, so "Money: " plus the formatted
		// amount has to fit within it.
		moneyText = new Text(0, Y, font, "", 24, getVBOMan());
		moneyText.setColor(LAF.TEXT_REL_COLOR[0], LAF.TEXT_REL_COLOR[1], LAF.TEXT_REL_COLOR[2]);
		attachChild(moneyText);
		// After this step Y marks the top of the page area; buildBuyPage steps back one money-text
		// height to put the ship name level with the money line.
		Y += moneyText.getHeight() + LAF.PAD_Y;
		
		buildRepairPage();
	}
	
	@Override
	public void onDetached()
	{
		// Detaches the page's buttons through EntityHelper before the overlay's own detach runs.
		EntityHelper.detatchChildButtons(page);
		super.onDetached();
	}
	
	private void updateMoneyText()
	{
		// Right alignment is redone on every update because the text width changes with the
		// amount.
		moneyText.setText("Money: "+MoneyUtil.format(world.getPlayer().getMoney()));
		
		GameManager.getInst().rightAlignShapeInScene(moneyText, LAF.PAD_X);
	}
	
	/**
	 * Lays out four rows, each with a label, current/max, a cost and a button. A cost of 0 shows
	 * "--" and disables the button. A cost above the player's money also disables it, e.g. 300
	 * against 250.
	 */
	private void buildRepairPage()
	{
		updateMoneyText();
		page.detachChildren();
		
		Ship ship = world.getPlayer().getShip();
		long money = world.getPlayer().getMoney();
		boolean disable = false;
		
		float titleX = LAF.PAD_X;
		float dataX = LAF.mFloat(120);
		float costX = LAF.mFloat(235);
		float buttX = LAF.mFloat(352);
		float buttW = LAF.mFloat(120);
		// Rows start two paddings below Y. The button is raised by buttonYOffset so its label lines up
		// with the row text.
		float yVal = Y + (LAF.PAD_Y*2);
		float buttonYOffset = LAF.mFloat(-8);
		int cost = 0;
		
		// Refuel
		cost = ship.getReFuelCost(false);
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Fuel"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+ship.getFuel()+"/"+ship.getFuelMax()));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (refuelButton == null)
			refuelButton = new Button(EVT_REFUELBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Refuel");
		// With cost 0 there is nothing to refuel; with cost 300 and money 250 the player cannot
		// pay. Either case disables the button.
		disable = (cost == 0) || (cost > money);
		refuelButton.setDisabled(disable);
		page.attachChild(refuelButton);
		
		// Repair
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2.5f); // move to next row
		cost = ship.getRepairCost(false);
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Hull"));
		// The hull maximum comes from the ship type (getShipRef), not from the ship instance as
		// the fuel maximum does.
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+ship.getHull()+"/"+ship.getShipRef().getHullMax()));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (repairButton == null)
			repairButton = new Button(EVT_REPAIRBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Repair");
		disable = (cost == 0) || (cost > money);
		repairButton.setDisabled(disable);
		page.attachChild(repairButton);
		
		// Mine Drill
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2.5f); // move to next row
		cost = ship.getRepairMineDrillCost();
		// Without a drill the data and cost columns stay empty, but the Repair button is still
		// attached, disabled, so the row keeps its button.
		boolean hasDrill = (ship.getMineDrillType() != Ship.MineDrillType.None);
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Mine Drill"));
		if (hasDrill)
		{
			page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+ship.getMineDrill()+"/"+ship.getMineDrillMax()));
			page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		}
		if (repairDrillButton == null)
			repairDrillButton = new Button(EVT_REPAIRDRILLBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Repair");
		disable = (!hasDrill) || (cost == 0) || (cost > money);
		repairDrillButton.setDisabled(disable);
		page.attachChild(repairDrillButton);
		
		// Missile
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2.5f); // move to next row
		cost = getMissileCost();
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Missile"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+ship.getMissiles()+"/"+ship.getShipRef().getMissilesMax()));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, MoneyUtil.format(cost)));
		if (buyMissileButton == null)
			buyMissileButton = new Button(EVT_BUYMISSILEBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Buy");
		// The missile price is always shown, since getMissileCost is never treated as 0. The
		// button is disabled when the player cannot pay or every missile bay is full.
		disable = (cost > money) || (ship.getMissiles() >= ship.getShipRef().getMissilesMax());
		buyMissileButton.setDisabled(disable);
		page.attachChild(buyMissileButton);
	}
	
	/**
	 * Each stat row shows "current > next" while an upgrade costs something. When the cost is 0 it
	 * shows the current value with an asterisk, the same case that shows "--" and disables the
	 * button.
	 */
	private void buildUpgradePage()
	{
		updateMoneyText();
		page.detachChildren();
		
		Ship ship = world.getPlayer().getShip();
		long money = world.getPlayer().getMoney();
		boolean disable = false;
		
		float titleX = LAF.PAD_X;
		float dataX = LAF.mFloat(120);
		float costX = LAF.mFloat(235);
		float buttX = LAF.mFloat(352);
		float buttW = LAF.mFloat(120);
		float yVal = Y + (LAF.PAD_Y*2);
		float buttonYOffset = LAF.mFloat(-8);
		int cost = 0;
		
		// Power
		cost = ship.getUpdatePowerCost();
		// Example: power 3 with a nonzero cost and next value 4 displays "3 > 4"; with cost 0 it
		// displays "3*".
		String upTxt = ""+ship.getPower()+((cost!=0)?" > "+ship.getPowerNext():"*");
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Power"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, upTxt));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (upPowerButton == null)
			upPowerButton = new Button(EVT_UPPOWERBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Upgrade");
		disable = (cost == 0) || (cost > money);
		upPowerButton.setDisabled(disable);
		page.attachChild(upPowerButton);
		
		// Agility
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2); // move to next row
		cost = ship.getUpdateAgilityCost();
		upTxt = ""+ship.getAgility()+((cost!=0)?" > "+ship.getAgilityNext():"*");
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Agility"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, upTxt));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (upAgilityButton == null)
			upAgilityButton = new Button(EVT_UPAGILITYBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Upgrade");
		disable = (cost == 0) || (cost > money);
		upAgilityButton.setDisabled(disable);
		page.attachChild(upAgilityButton);
		
		// Shields
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2); // move to next row
		cost = ship.getUpdateShieldCost();
		upTxt = ""+ship.getShieldMax()+((cost!=0)?" > "+ship.getShieldMaxNext():"*");
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Shield"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, upTxt));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (upShieldButton == null)
			upShieldButton = new Button(EVT_UPSHIELDBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Upgrade");
		disable = (cost == 0) || (cost > money);
		upShieldButton.setDisabled(disable);
		page.attachChild(upShieldButton);
		
		// Fuel
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2); // move to next row
		cost = ship.getUpdateFuelCost();
		upTxt = ""+ship.getFuelMax()+((cost!=0)?" > "+ship.getFuelMaxNext():"*");
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Fuel"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, upTxt));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (upFuelButton == null)
			upFuelButton = new Button(EVT_UPFUELBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Upgrade");
		disable = (cost == 0) || (cost > money);
		upFuelButton.setDisabled(disable);
		page.attachChild(upFuelButton);
		
		// Cargo
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2); // move to next row
		cost = ship.getUpdateCargoCost();
		upTxt = ""+ship.getCargoMax()+((cost!=0)?" > "+ship.getCargoMaxNext():"*");
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Cargo"));
		page.attachChild(EntityHelper.newText(dataX, yVal, "gui_std", LAF.TEXT_HI_COLOR, upTxt));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, (cost!=0)?MoneyUtil.format(cost):"--"));
		if (upCargoButton == null)
			upCargoButton = new Button(EVT_UPCARGOBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Upgrade");
		disable = (cost == 0) || (cost > money);
		upCargoButton.setDisabled(disable);
		page.attachChild(upCargoButton);
		
		// Drill
		yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*3); // move to next row
		// The drill row gets three paddings above it to set the purchases apart from the stat
		// upgrades.
		page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Mining Drill"));
		page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, MoneyUtil.format(DRILL_COST)));
		if (buyDrillButton == null)
			buyDrillButton = new Button(EVT_BUYMINEDRILLBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Buy");
		// Disabled only when the current drill type is Standard or the player cannot pay 1250.
		disable = (ship.getMineDrillType()==Ship.MineDrillType.Standard) || (DRILL_COST > money);
		buyDrillButton.setDisabled(disable);
		page.attachChild(buyDrillButton);
		
		// Anarchy/Feudal - Smuggler's Hold
		if ((planet.getEconomyRef().getGovn()==EconomyRef.Government.Anarchy) || (planet.getEconomyRef().getGovn()==EconomyRef.Government.Feudal))
		{
			// Reached only on Anarchy or Feudal planets, which hides shield regen there. Elsewhere
			// shield regen needs a government other than Dictatorship and a tech level above 3, so
			// tech 4 qualifies and tech 3 does not.
			yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2); // move to next row
			page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Smuggler Hold"));
			page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, MoneyUtil.format(SMUGGLERHOLD_COST)));
			if (buySmugHoldButton == null)
				buySmugHoldButton = new Button(EVT_BUYSMUGGLERHOLDBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Buy");
			disable = (ship.hasSmugglerHold()) || (SMUGGLERHOLD_COST > money);
			buySmugHoldButton.setDisabled(disable);
			page.attachChild(buySmugHoldButton);
		}
		// Not Dictatorship and high tech - Shield Regen
		else if ((planet.getEconomyRef().getGovn()!=EconomyRef.Government.Dictatorship) && (planet.getEconomyRef().getTec()>3))
		{
			// Must match the formula in the EVT_BUYSHEILDREGENBUTTON handler, or the shown price
			// and the charged price would differ.
			cost = (ship.getShipRef().getShieldMax() * BASE_SHEILDREGEN_COST);
			yVal += LAF.BUTTON_HEIGHT+(LAF.PAD_Y*2); // move to next row
			page.attachChild(EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Shield Regen"));
			page.attachChild(EntityHelper.newText(costX, yVal, "gui_std", LAF.TEXT_REL_COLOR, MoneyUtil.format(cost)));
			if (buyShieldRegenButton == null)
				buyShieldRegenButton = new Button(EVT_BUYSHEILDREGENBUTTON, gameScene, buttX, yVal+buttonYOffset, buttW, AssetManager.getInst().getFont("gui_std"), "Buy");
			disable = (ship.hasShieldRegen()) || (cost > money);
			buyShieldRegenButton.setDisabled(disable);
			page.attachChild(buyShieldRegenButton);
		}
	}
	
	/**
	 * Shows one ship per page, with its sprite, name, type, price, trade-in, final cost and stats,
	 * plus the Buy button and Prev/Next. buyPage must be a valid index into allShips when this
	 * runs.
	 */
	private void buildBuyPage()
	{
		page.detachChildren();
		
		// Keeps only ships whose isAvail accepts this planet and sorts them by ascending id, so
		// page order is stable between visits.
		if (allShips == null)
		{
			allShips = new ArrayList<ShipRef>();
			for (ShipRef s : World.getShips())
				if (s.isAvail(planet))
					allShips.add(s);
			Collections.sort(allShips, new Comparator<ShipRef>()
			{
				@Override
				public int compare(ShipRef object1, ShipRef object2)
				{
					return object1.getId()-object2.getId();
				}
			});
			NUM_BUY_PAGES = allShips.size();
		}
		
		curShip = allShips.get(buyPage);
		// Price minus the trade-in value of the current ship, e.g. 50000 - 12000 = 38000. This is
		// the amount the Buy button checks against money and the confirm handler charges.
		buyShipTotalCost = curShip.getCost() - world.getPlayer().getShip().getTradeIn(); 
		
		float titleX = LAF.PAD_X;
		// Starts one money-text height above Y, level with the right-aligned money line, so the
		// name sits opposite it.
		float yVal = Y - moneyText.getHeight(); 
		Text title;
		
		// Display image
		ShipSprite s = new ShipSprite(curShip);
		s.setScale(1.4f);
		// The sprite is placed flush with the right camera edge at 1.4x scale and half opacity.
		// Its scaled bounds set where the buy buttons go.
		float eX = GameManager.getInst().getCameraWidth() - s.getWidthScaled();
		float eY = yVal + moneyText.getHeight() + ((LAF.PAD_Y)*2);
		s.setPosition(eX, eY);
		s.setAlpha(0.5f);
		page.attachChild(s);
		
		// Display Name
		title = EntityHelper.newText(titleX, yVal, "gui_menu", LAF.TEXT_HI_COLOR, curShip.getName());
		page.attachChild(title);
		
		// Display "Buy" button
		if (buyShipButton == null)
			buyShipButton = new Button(EVT_BUYSHIPBUTTON, gameScene, eX-(LAF.PAD_X), s.getY()+s.getHeightScaled()+((LAF.PAD_Y)*2), s.getWidthScaled()-(LAF.PAD_X), AssetManager.getInst().getFont("gui_std"), "Buy");
		// Disabled when the shown ship has the same id as the player's current ship, or when the
		// net cost exceeds the player's money.
		buyShipButton.setDisabled((world.getPlayer().getShip().getShipRef().getId()==curShip.getId()) || (buyShipTotalCost > world.getPlayer().getMoney()));
		page.attachChild(buyShipButton);
		
		// Display "Are You Sure?" button
		if (buyShipOkButton == null)
			buyShipOkButton = new Button(EVT_BUYSHIPBUTTON_OK, gameScene, eX-(LAF.PAD_X), s.getY()+s.getHeightScaled()+((LAF.PAD_Y)*2), (s.getWidthScaled()/2f)-(LAF.PAD_X), AssetManager.getInst().getFont("gui_std"), "Sure?");
		// The Sure? and No buttons split the sprite width in half, in the Buy button's place. They
		// are created here, but only the EVT_BUYSHIPBUTTON handler attaches them.
		if (buyShipCancelButton == null)
			buyShipCancelButton = new Button(EVT_BUYSHIPBUTTON_CANCEL, gameScene, eX-(LAF.PAD_X)+(s.getWidthScaled()/2f), s.getY()+s.getHeightScaled()+((LAF.PAD_Y)*2), (s.getWidthScaled()/2f)-(LAF.PAD_X), AssetManager.getInst().getFont("gui_std"), "No");
		
		// Display Already Own if it's the same
		if (world.getPlayer().getShip().getShipRef().getId()==curShip.getId())
			page.attachChild(EntityHelper.newText(buyShipButton.getX(), buyShipButton.getY()+buyShipButton.getHeight()+LAF.PAD_Y, "gui_std", LAF.TEXT_COLOR, "Already own"));
		
		// Display Type
		yVal += LAF.FONT_GUI_MENU_H + LAF.PAD_Y;
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, curShip.getType().toString());
		page.attachChild(title);
		
		// Display Price
		yVal += LAF.FONT_GUI_STD_H + (LAF.PAD_Y*1.5f);
		// Value column for price, trade-in and cost; the stat rows below use a wider offset,
		// dataOffX2.
		float dataOffX = LAF.mFloat(118);
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Price:");
		page.attachChild(title);
		Text tmoney = EntityHelper.newText(dataOffX, yVal, "gui_std", LAF.TEXT_HI_COLOR, MoneyUtil.format(curShip.getCost()));
		page.attachChild(tmoney);
		
		// Show Trade in
		yVal += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Trade In:");
		page.attachChild(title);
		Ship curr = world.getPlayer().getShip();
		tmoney = EntityHelper.newText(dataOffX, yVal, "gui_std", LAF.TEXT_HI_COLOR, MoneyUtil.format(curr.getTradeIn()));
		page.attachChild(tmoney);
		
		// Final Cost
		yVal += LAF.FONT_GUI_STD_H + (LAF.PAD_Y*1.5f);
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Cost:");
		page.attachChild(title);
		tmoney = EntityHelper.newText(dataOffX, yVal, "gui_std", LAF.TEXT_REL_COLOR, MoneyUtil.format(buyShipTotalCost));
		// Scaling from the top-left corner makes the final cost grow right and down without moving
		// its start off the column.
		tmoney.setScaleCenter(0, 0);
		tmoney.setScale(1.15f);
		page.attachChild(tmoney);
		
		// Display Params 1
		yVal += LAF.FONT_GUI_STD_H + (LAF.PAD_Y*4);
		// Stat rows come in pairs with a larger gap between groups: hull/shield, power/agility,
		// then fuel/cargo, which also carry a second column.
		float dataOffX2 = LAF.mFloat(160);
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Hull Max");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getHullMax());
		page.attachChild(title);
		
		yVal += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Shield Max");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getShieldMax());
		page.attachChild(title);
		
		yVal += LAF.FONT_GUI_STD_H + (LAF.PAD_Y*2);
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Power");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getPower());
		page.attachChild(title);
		
		yVal += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Agility");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getAgility());
		page.attachChild(title);
		
		yVal += LAF.FONT_GUI_STD_H + (LAF.PAD_Y*2);
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Fuel Max");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getFuelMax());
		page.attachChild(title);
		
		// Fuel burn shares the Fuel Max row in a second column and is shown as a multiplier, e.g.
		// "x2".
		title = EntityHelper.newText(dataOffX2+(LAF.mFloat(80)), yVal, "gui_std", LAF.TEXT_COLOR, "Fuel Burn");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2+(LAF.mFloat(230)), yVal, "gui_std", LAF.TEXT_HI_COLOR, "x"+curShip.getFuelBurn());
		page.attachChild(title);
		
		yVal += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
		title = EntityHelper.newText(titleX, yVal, "gui_std", LAF.TEXT_COLOR, "Cargo Max");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2, yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getCargoMax());
		page.attachChild(title);
		
		title = EntityHelper.newText(dataOffX2+(LAF.mFloat(80)), yVal, "gui_std", LAF.TEXT_COLOR, "Missile Bays");
		page.attachChild(title);
		title = EntityHelper.newText(dataOffX2+(LAF.mFloat(230)), yVal, "gui_std", LAF.TEXT_HI_COLOR, ""+curShip.getMissilesMax());
		page.attachChild(title);
		
		yVal += LAF.FONT_GUI_STD_H + (LAF.PAD_Y*8); // add a very large padding
		
		// Display "Next" and "Prev" buttons
		EntityHelper.LayoutHelper r = EntityHelper.getLayoutHelper();
		// Prev and Next are never disabled here; their handlers clamp buyPage at the ends.
		if (prevBuyButton == null)
			prevBuyButton = new Button(EVT_PREVBUYPAGEBUTTON, gameScene, r.X2_1, yVal, r.S2, AssetManager.getInst().getFont("gui_std"), "Prev");
		page.attachChild(prevBuyButton);

		if (nextBuyButton == null)
			nextBuyButton = new Button(EVT_NEXTBUYPAGEBUTTON, gameScene, r.X2_2, yVal, r.S2, AssetManager.getInst().getFont("gui_std"), "Next");
		page.attachChild(nextBuyButton);
	}
	
	/**
	 * Each economy level maps to a factor of (6 - level)/50 + 1, so level 6 gives 1.0 and level 1
	 * gives 1.1. For min 3, man 4 and tec 5: 1000 x 1.06 x 1.04 x 1.02 = 1124.45. A CorporateState
	 * planet adds 8%, Anarchy takes off 2% and Feudal 1%. Both the Maintain row and the buy
	 * handler call this, so the shown and charged prices agree.
	 */
	int getMissileCost()
	{
		float minFactor = ( ( (6f-planet.getEconomyRef().getMin()) / 50f) + 1.0f);
		float manFactor = ( ( (6f-planet.getEconomyRef().getMan()) / 50f) + 1.0f);
		float tecFactor = ( ( (6f-planet.getEconomyRef().getTec()) / 50f) + 1.0f);
		float cost = 1000f * minFactor * manFactor * tecFactor;
		
		if (planet.getEconomyRef().getGovn()==EconomyRef.Government.CorporateState)
			cost *= 1.08f;
		else if (planet.getEconomyRef().getGovn()==EconomyRef.Government.Anarchy)
			cost *= 0.98f;
		else if ((planet.getEconomyRef().getGovn()==EconomyRef.Government.Feudal))
			cost *= 0.99f;
		
		// round down to a multiple of 10
		cost /= 10;
		// The int cast truncates, which rounds down for these positive costs: 112.44 becomes 112,
		// then 1120.
		cost = ((int)cost)*10;
		
		return (int)cost;
	}
	
	/**
	 * Checks the event id against several switches in turn: tabs, maintenance, upgrades, ship
	 * purchase and paging. Each matched case returns true, and any other id goes to the
	 * superclass.
	 */
	@Override
	public boolean manageDifferedEvent(DifferedEvent event)
	{
		switch(event.getId())
		{
		case EVT_REPAIRTAB:
			repairTabButton.setSelected(true);
			upgradeTabButton.setSelected(false);
			buyTabButton.setSelected(false);
			buildRepairPage();
			return true;
			
		case EVT_UPGRADETAB:
			repairTabButton.setSelected(false);
			upgradeTabButton.setSelected(true);
			buyTabButton.setSelected(false);
			buildUpgradePage();
			return true;
			
		case EVT_BUYTAB:
			repairTabButton.setSelected(false);
			upgradeTabButton.setSelected(false);
			buyTabButton.setSelected(true);
			buildBuyPage();
			return true;
		}
		
		// -- Maintenence
		
		// compare against the known item id's
		switch(event.getId())
		{
		case EVT_BUYMISSILEBUTTON:
			// Only the missile case re-checks a limit before charging; the other purchase cases
			// charge whatever the ship's cost method returns at click time.
			if (world.getPlayer().getShip().getMissiles() < world.getPlayer().getShip().getShipRef().getMissilesMax())
			{
				buyMissileButton.setSelected(true);
				world.getPlayer().incMoney(-getMissileCost());
				world.getPlayer().getShip().incMissiles();
				// The page is rebuilt after the HUD update so every button's disabled state
				// reflects the reduced money and the changed ship.
				gameScene.updateHud();
				buildRepairPage();
			}
			return true;
			
		case EVT_REFUELBUTTON:
			refuelButton.setSelected(true);
			// The cost is read before reFuel changes the ship, so the charge is the price the row
			// showed.
			world.getPlayer().incMoney(-world.getPlayer().getShip().getReFuelCost(false));
			world.getPlayer().getShip().reFuel();
			gameScene.updateHud();
			buildRepairPage();
			return true;
			
		case EVT_REPAIRBUTTON:
			repairButton.setSelected(true);
			world.getPlayer().incMoney(-world.getPlayer().getShip().getRepairCost(false));
			world.getPlayer().getShip().repairHull();
			gameScene.updateHud();
			buildRepairPage();
			return true;
			
		case EVT_REPAIRDRILLBUTTON:
			repairDrillButton.setSelected(true);
			world.getPlayer().incMoney(-world.getPlayer().getShip().getRepairMineDrillCost());
			world.getPlayer().getShip().repairMineDrill();
			gameScene.updateHud();
			buildRepairPage();
			return true;
		}
		
		// -- Upgrades
		
		// compare against the known item id's
		switch(event.getId())
		{
		case EVT_UPPOWERBUTTON:
			upPowerButton.setSelected(true);
			// As with maintenance, the upgrade price is taken before updatePower changes the ship.
			world.getPlayer().incMoney(-world.getPlayer().getShip().getUpdatePowerCost());
			world.getPlayer().getShip().updatePower();
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_UPAGILITYBUTTON:
			upAgilityButton.setSelected(true);
			world.getPlayer().incMoney(-world.getPlayer().getShip().getUpdateAgilityCost());
			world.getPlayer().getShip().updateAgility();
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_UPSHIELDBUTTON:
			upShieldButton.setSelected(true);
			world.getPlayer().incMoney(-world.getPlayer().getShip().getUpdateShieldCost());
			world.getPlayer().getShip().updateShield();
			// After the maximum shield is raised the shield is recharged, so the ship leaves with
			// the new maximum filled.
			world.getPlayer().getShip().rechargeShield();
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_UPFUELBUTTON:
			upFuelButton.setSelected(true);
			world.getPlayer().incMoney(-world.getPlayer().getShip().getUpdateFuelCost());
			world.getPlayer().getShip().updateFuelMax();
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_UPCARGOBUTTON:
			upCargoButton.setSelected(true);
			world.getPlayer().incMoney(-world.getPlayer().getShip().getUpdateCargoCost());
			world.getPlayer().getShip().updateCargoMax();
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_BUYMINEDRILLBUTTON:
			buyDrillButton.setSelected(true);
			world.getPlayer().incMoney(-DRILL_COST);
			// Setting the type to Standard is what later disables this row's Buy button;
			// repairMineDrill then runs on the new drill.
			world.getPlayer().getShip().setMineDrillType(Ship.MineDrillType.Standard);
			world.getPlayer().getShip().repairMineDrill();
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_BUYSMUGGLERHOLDBUTTON:
			buySmugHoldButton.setSelected(true);
			world.getPlayer().incMoney(-SMUGGLERHOLD_COST);
			world.getPlayer().getShip().setSmugglerHold(true);
			gameScene.updateHud();
			buildUpgradePage();
			return true;
			
		case EVT_BUYSHEILDREGENBUTTON:
			buyShieldRegenButton.setSelected(true);
			// Same product of the ship type's shield max and BASE_SHEILDREGEN_COST as the row in
			// buildUpgradePage.
			int cost = (world.getPlayer().getShip().getShipRef().getShieldMax() * BASE_SHEILDREGEN_COST);
			world.getPlayer().incMoney(-cost);
			world.getPlayer().getShip().setShieldRegen(true);
			gameScene.updateHud();
			buildUpgradePage();
			return true;
		}
		
		// -- Buy Ships
		
		// compare against the known item id's
		switch(event.getId())
		{
		case EVT_BUYSHIPBUTTON:
			// The first click only swaps the Buy button for the Sure?/No pair; no money moves
			// until EVT_BUYSHIPBUTTON_OK.
			page.attachChild(buyShipOkButton);
			page.attachChild(buyShipCancelButton);
			page.detachChild(buyShipButton);
			return true;
			
		case EVT_BUYSHIPBUTTON_CANCEL:
			page.detachChild(buyShipOkButton);
			page.detachChild(buyShipCancelButton);
			// Cancel restores the Buy button and leaves money and the ship untouched.
			page.attachChild(buyShipButton);
			return true;
			
		case EVT_BUYSHIPBUTTON_OK:
			page.detachChild(buyShipOkButton);
			page.detachChild(buyShipCancelButton);
			page.attachChild(buyShipButton);
			// The net cost and the same-ship and affordability checks are redone at confirm time,
			// using the ship the player owns now.
			buyShipTotalCost = curShip.getCost() - world.getPlayer().getShip().getTradeIn(); 
			if ( (world.getPlayer().getShip().getShipRef().getId()!=curShip.getId()) && (buyShipTotalCost <= world.getPlayer().getMoney()) )
			{
				world.getPlayer().incMoney(-buyShipTotalCost);
				world.getPlayer().setNewShip(curShip);
				// Increments the "SPB" stat and saves the stats.
				Stats.getInst().incIntStat("SPB");
				Stats.getInst().save();
				updateMoneyText();
				// Rebuilding shows the new ship as owned, with Already own and a disabled Buy
				// button, and a trade-in based on the new ship.
				buildBuyPage();
			}
			return true;
		}
		
		// -- Next Page
		
		// compare against the known item id's
		switch(event.getId())
		{
		case EVT_NEXTBUYPAGEBUTTON:
			buyPage++;
			// Clamped to the last index, so Next on the final page rebuilds the same ship.
			if (buyPage>=NUM_BUY_PAGES) buyPage = NUM_BUY_PAGES-1;
			nextBuyButton.setSelected(true);
			buildBuyPage();
			return true;
			
		case EVT_PREVBUYPAGEBUTTON:
			buyPage--;
			// Clamped at 0, so Prev on the first page rebuilds the same ship.
			if (buyPage<0) buyPage = 0;
			prevBuyButton.setSelected(true);
			buildBuyPage();
			return true;
		}
		
		// The superclass gets any id this overlay does not handle.
		return super.manageDifferedEvent(event);
	}
}
