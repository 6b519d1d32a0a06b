/*
 * Shows a planet's market as a HUD overlay with Buy and Sell tabs, a quantity mode bar (+1, +10,
 * Max), and cargo and money readouts. The constructor lays widgets out from top to bottom by
 * advancing the inherited Y cursor. Every rebuildable row goes into the page child, which
 * buildBuyPage and buildSellPage empty and refill. Button presses arrive in manageDifferedEvent,
 * which maps the event id to a row and calls buyGood or sellGood. Both change the ship's cargo,
 * the planet's stock and the player's money, then refresh the readouts and rebuild their page.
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
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Ship;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.XPHelper;
import com.bravanor.spaceunltd.game.world.ref.EconomyRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;

public class MarketPlanetEntity extends HudOverlayEntity {
	
	/**
	 * Six rows per buy page and three pages, so only stock indices 0 to 17 can ever be listed.
	 */
	static int NUM_PER_PAGE = 6;
	static int NUM_PAGES = 3;
	int pageNum = 0; 
	/**
	 * Units per buy or sell press: 1, 10, or 9999 for Max. buyGood and sellGood clamp it down to
	 * what is possible.
	 */
	int mode = 1; 

	World world;
	PlanetRef planet;
	
	/**
	 * Holds only the rows that the page builders clear. Tabs, mode bar and readouts are attached
	 * to this entity directly, so they survive each rebuild.
	 */
	Entity page;
	
	Text cargoText;
	Text moneyText;
	
	//Events
	static final int EVT_SELLTAB = 100, EVT_BUYTAB = 101, EVT_MODE1BUT = 102, EVT_MODE10BUT = 103, EVT_MODEMAXBUT = 104,
	 EVT_NEXTBUT = 105, EVT_PREVBUT = 106, EVT_BUYBASE = 200, EVT_SELLBASE = 300;

	Button buyTabButton, sellTabButton, mode1Button, mode10Button, modeMaxButton, nextButton, prevButton;
	
	/**
	 * buyButtons is indexed by the row slot on the current page (event id EVT_BUYBASE + slot).
	 * sellButtons is indexed by the position in the ship's cargo list (EVT_SELLBASE + position).
	 */
	Button[] buyButtons, sellButtons;

	public MarketPlanetEntity(GameScene gameScene, PlanetRef planet, World world) {
		super(gameScene);
		this.world = world;
		this.planet = planet;

		setTitle(R.string.game_hud_market);
		addBackButton();		
		
		attachChild(page = new Entity());
		
		EntityHelper.LayoutHelper l2 = EntityHelper.getLayoutHelper();
		
		buyTabButton = new Button(EVT_BUYTAB, gameScene, 
				l2.X2_1, Y, l2.S2, 
                AssetManager.getInst().getFont("gui_std"),
                "Buy");
		buyTabButton.setSelectable(true);
		this.attachChild(buyTabButton);
		
		sellTabButton = new Button(EVT_SELLTAB, gameScene, 
				l2.X2_2, Y, l2.S2, 
                AssetManager.getInst().getFont("gui_std"),
                "Sell");
		sellTabButton.setSelectable(true);
		this.attachChild(sellTabButton);

		buyTabButton.setSelected(true);
		sellTabButton.setSelected(false);
		
		// Moves the layout cursor below the tabs; the mode bar, readouts and page rows are all
		// placed from Y.
		Y += buyTabButton.getHeight() + LAF.PAD_Y;

		buildModeBar(Y);
		Y += LAF.BUTTON_HEIGHT + LAF.PAD_Y; 

		// Each Text reserves room for 24 characters, which is the most a later setText can show.
		moneyText = new Text(0, Y, AssetManager.getInst().getFont("gui_std"), 
				"", 24,
				this.getVBOMan());
		moneyText.setColor(LAF.TEXT_REL_COLOR[0], LAF.TEXT_REL_COLOR[1], LAF.TEXT_REL_COLOR[2]);
		this.attachChild(moneyText);

		cargoText = new Text(LAF.PAD_X, Y, AssetManager.getInst().getFont("gui_std"), 
				"", 24,
				this.getVBOMan());
		cargoText.setColor(LAF.TEXT_REL_COLOR[0], LAF.TEXT_REL_COLOR[1], LAF.TEXT_REL_COLOR[2]);
		this.attachChild(cargoText);

		//Updates itself
		updateCargoAndMoneyText();		
		
		Y += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 1.5f;	

		buildBuyPage();
	}

	@Override
	public void onDetached() {
		EntityHelper.detatchChildButtons(page);
		super.onDetached();
	}

	private void updateCargoAndMoneyText() {
		cargoText.setText("Cargo: " 
				+ world.getPlayer().getShip().getCargoTotalSize()
				+ "/" + world.getPlayer().getShip().getCargoMax());
		moneyText.setText("Money: " + MoneyUtil.format(world.getPlayer().getMoney()));
		// The money readout is right-aligned again after every update, because its width changes
		// with the amount.
		GameManager.getInst().rightAlignShapeInScene(moneyText, LAF.PAD_X);
	}
	
	void buildBuyPage() {
		// Row texts are made fresh on each rebuild, while the buttons below are reused and only
		// repositioned.
		page.detachChildren();
		
		float XGOOD = LAF.PAD_X;
		float XQTY = LAF.mFloat(175);
		float XBUY = LAF.mFloat(250);
		float XBUT = LAF.mFloat(360);
		float WBUT = LAF.mFloat(112);
		float HOFFSETBUT = LAF.mFloat(-8);
		
		float y = Y + LAF.PAD_Y;
		
		//Goods if availabel
		if (buyButtons == null) {
			buyButtons = new Button[NUM_PER_PAGE];
		}
		List<Good> stocks = world.getCurrentPlanetStocks();			
		for (int i = 0; i < NUM_PER_PAGE; i++) {			
			// Slot i on page p shows stock index i + p*6; for example, page 1 slot 2 shows index
			// 8.
			int ix = i + pageNum * NUM_PER_PAGE;
			boolean ok = false;
			if (ix < stocks.size()) {
				Good g = stocks.get(ix); 
				// Restricted goods are hidden unless the government is Anarchy or Feudal. A hidden
				// row does not advance y, so later rows move up, but they keep their slot-based
				// button id, so a press still maps back to the right stock index.
				if (g.getGoodRef().isRestricted() && planet.getEconomyRef().getGovn() 
								!= EconomyRef.Government.Anarchy
						&& planet.getEconomyRef().getGovn() 
								!= EconomyRef.Government.Feudal) {
					//Treated with as not printed
				}
				else {
					ok = true;
					int qty = g.getQuantity();
					int buy = g.getBuyPrice();					

					Text tGood = EntityHelper.newText(XGOOD, y, 
							"gui_std",								
							LAF.TEXT_HI_COLOR, 
							g.getGoodRef().getName());
					page.attachChild(tGood);

					Text tQty = EntityHelper.newText(XQTY, y, 
							"gui_std",								
							LAF.TEXT_COLOR, 
							qty + "T");
					page.attachChild(tQty);

					Text tBuy = EntityHelper.newText(XBUY, y, 
							"gui_std",								
							LAF.TEXT_COLOR, 
							MoneyUtil.format(buy));
					page.attachChild(tBuy);
					
					if (buyButtons[i] == null) {
						buyButtons[i] = new Button(EVT_BUYBASE + i, gameScene, 
								XBUT, y + HOFFSETBUT, WBUT, 
								AssetManager.getInst().getFont("gui_std"), "Buy");					
					}
					// Repositioned on every rebuild because hidden rows and page changes shift y.
					buyButtons[i].setPosition(XBUT, y + HOFFSETBUT);
					page.attachChild(buyButtons[i]);
				}
			}
			if (ok) {
				y += LAF.BUTTON_HEIGHT + LAF.PAD_Y * 2;	
			}
		}
		//Paging buttons
		EntityHelper.LayoutHelper l2 = EntityHelper.getLayoutHelper();
		if (prevButton == null) {
			prevButton = new Button(EVT_PREVBUT, gameScene, 
							l2.X2_1, y, l2.S2, 
		                    AssetManager.getInst().getFont("gui_std"),
		                    "Prev");
		}
		prevButton.setPosition(l2.X2_1, y);
		page.attachChild(prevButton);
		if (nextButton == null) {
			nextButton = new Button(EVT_NEXTBUT, gameScene, 
					l2.X2_2, y, l2.S2, 
                    AssetManager.getInst().getFont("gui_std"),
                    "Next");
		}
		nextButton.setPosition(l2.X2_2, y);
		page.attachChild(nextButton);
	}
	
	void buildSellPage() {
		page.detachChildren();

		float XGOOD = LAF.PAD_X;
		float XQTY = LAF.mFloat(175);
		float XBUY = LAF.mFloat(250);
		float XBUT = LAF.mFloat(360);
		float WBUT = LAF.mFloat(112);
		float HOFFSETBUT = LAF.mFloat(-8);
		
		float y = Y + LAF.PAD_Y;

		Ship ship = world.getPlayer().getShip();

		//////
		// Show expected buy price as sell price on this planet 
		//////
		
		Text tG, tQ, tP;
		
		// The array is reallocated whenever the cargo count changes, so after an entry is removed
		// the buttons are recreated with ids that match the new cargo positions.
		if (sellButtons == null || sellButtons.length != ship.getCargo().size()) {
			sellButtons = new Button[ship.getCargo().size()];			
		}
		
		if (ship.getCargo().size() > 0) {			
			int i = 0;
			for (Good g : ship.getCargo()) {
				Good pg = world.getCurrentPlanetStock(g.getGoodRef().getId());
				// The price shown is the planet's buy price for the same good id, which is what
				// sellGood pays.
				int buy = pg.getBuyPrice();
	
				tG = EntityHelper.newText(XGOOD, y, 
						"gui_std",								
						LAF.TEXT_HI_COLOR, 
						g.getGoodRef().getName());
				page.attachChild(tG);
	
				tQ = EntityHelper.newText(XQTY, y, 
						"gui_std",								
						LAF.TEXT_COLOR, 
						g.getQuantity() + "T");
				page.attachChild(tQ);
	
				tP = EntityHelper.newText(XBUY, y, 
						"gui_std",								
						LAF.TEXT_COLOR, 
						MoneyUtil.format(buy));
				page.attachChild(tP);
	
				
				if (sellButtons[i] == null) {
					sellButtons[i] = new Button(EVT_SELLBASE + i, gameScene, 
							XBUT, y + HOFFSETBUT, WBUT, 
							AssetManager.getInst().getFont("gui_std"), "Sell");					
				}
				page.attachChild(sellButtons[i]);
	
				y += LAF.BUTTON_HEIGHT + LAF.PAD_Y * 2;				
				i++;
			}
		}
		else {
			// An empty hold lists nothing and shows a single message instead.
			y += LAF.mFloat(10);
			tG = EntityHelper.newText(LAF.PAD_X, y, 
					"gui_std",								
					LAF.TEXT_COLOR, 
					"Cargo hold is empty");
			page.attachChild(tG);
		}
	}
	
	void buildModeBar(float y) {
		EntityHelper.LayoutHelper l3 = EntityHelper.getLayoutHelper();
		if (mode1Button == null) {
			mode1Button = new Button(EVT_MODE1BUT, gameScene, 
					l3.X3_1, y, l3.S3, 
	                AssetManager.getInst().getFont("gui_std"),
					"+1");
			mode1Button.setSelectable(true);
		}
		if (mode10Button == null) {
			mode10Button = new Button(EVT_MODE10BUT, gameScene, 
					l3.X3_2, y, l3.S3, 
					AssetManager.getInst().getFont("gui_std"),
					"+10");
			mode10Button.setSelectable(true);
		}
		if (modeMaxButton == null) {
			modeMaxButton = new Button(EVT_MODEMAXBUT, gameScene,
					l3.X3_3, y, l3.S3, 
	                AssetManager.getInst().getFont("gui_std"),
					"Max");
			modeMaxButton.setSelectable(true);
		}
		// Selection mirrors the current mode. 9999 marks Max.
		mode1Button.setSelected(mode == 1);				
		mode10Button.setSelected(mode == 10);
		modeMaxButton.setSelected(mode == 9999);
		attachChild(mode1Button);
		attachChild(mode10Button);
		attachChild(modeMaxButton);
	}
	
	void buyGood(int ix) {
		//Does what press on a buy button should do
		
		Ship ship = world.getPlayer().getShip();
		
		//Actual good in stock, market dynamics alter this
		Good stock = world.getCurrentPlanetStocks().get(ix);

		//Figure out quantity they want to buy up to
		int qBuy = mode; //Before mod based on availabiltiy, charge them, and hold space
		
		////////// We modify below		
		////
		//If they want more than available
		if (qBuy > stock.getQuantity()) {
			// Example: in Max mode with 40 units in stock, qBuy drops from 9999 to 40.
			qBuy = stock.getQuantity();
		}
		////
		//If they want more than they have holding space
		if (ship.getCargoTotalSpace() < qBuy) {
			// With only 25 units of hold space left, the 40 drops to 25.
			qBuy = ship.getCargoTotalSpace();
		}
		////
		if (qBuy == 0) {
			// Stops when the stock is empty or the hold is full.
			return;
		}
		
		//Figure out buy cost
		int buyCost = qBuy * stock.getBuyPrice();
		
		//Cannot afford that amount?
		if (world.getPlayer().getMoney() < buyCost) {
			//Max out what they can buy to what they can afford
			//Recalc qBuy
			qBuy = calcMaxQuantityForMoney(stock, world.getPlayer().getMoney(), qBuy);
			// Continuing the example at price 30 with 500 money: 25 units would cost 750, so the
			// quantity becomes 16 and the cost 480.
			buyCost = qBuy * stock.getBuyPrice();
		}
		
		///////// Post checks
		if (qBuy == 0) {
			return;
		}
		
		/////////// Ready to purchase		
		Good sold = new Good(); //A new transaction item which tracks per good purchase prices
		sold.setGoodRef(stock.getGoodRef());
		sold.setQuantity(qBuy);
		// The price paid is stored per purchase; sellGood later compares it with the sale price to
		// find profit.
		sold.setBuyPrice(stock.getBuyPrice()); //Stock, note the buy refers to what the market buys, we're buying in this case
		//statistics
		Stats.getInst().incLongStat("GOB", qBuy);
		Stats.getInst().save();
		
		
		//Update cargo
		ship.addCargo(sold);
		//Update market stock
		stock.setQuantity(stock.getQuantity() - qBuy);
		//Update money		
		world.getPlayer().incMoney(-buyCost);
		
		updateCargoAndMoneyText();
		//Refresh UI to reflect that this is updated
		buildBuyPage(); 
		
	}
	
	/**
	 * Largest quantity, up to qty, that the funds can pay for; 0 means they cannot afford even one
	 */
	int calcMaxQuantityForMoney(Good stock, long funds, int qty) {
		// Counts up until the next unit is unaffordable or exceeds qty. At price 30 with funds
		// 100: 30, 60 and 90 pass, 120 fails at q 4, so the result is 3. When all qty units fit, q
		// stops at qty + 1 and the result is qty. Funds below one unit give 0.
		int q = 0;
		do {
			q++;
		} while (stock.getBuyPrice() * q <= funds && q <= qty);
		// The loop always leaves q one past the last quantity that passed.
		q--; 
		return q;
	}
	
	boolean sellGood(int ix) {
		Ship ship = world.getPlayer().getShip();
		Good sold = ship.getCargo().get(ix);

		// Looks up the planet's entry for this good id to get the price paid and to receive the
		// sold units.
		Good stock = world.getCurrentPlanetStock(sold.getGoodRef().getId()); 
		
		//Figure out quantity they want to sell up to
		int qSell = mode;

		//Stock planets quantity is irrelvant to this sale		
		
		////////// We modify below		
		////
		//If they want more than goods they hold
		if (qSell > sold.getQuantity()) {
			// The planet's stock does not limit a sale; only the units held do.
			qSell = sold.getQuantity();
		}
		
		// When this check is true, nothing is changed and false is returned; manageDifferedEvent
		// then calls doNotifyCaughtSellRestricted on the GameScene.
		if (LogicHelper.policeInterestSellRestricted(world.getPlayer(), planet, stock, qSell)) {
			return false;
		}
		
		////////////// Make actual modifications to purchase quantities
		sold.setQuantity(sold.getQuantity() - qSell);
		stock.setQuantity(stock.getQuantity() + qSell);
		
		//statistics for achivements
		Stats.getInst().incLongStat("GOS", qSell);
		Stats.getInst().save();
		

		//////////////////
		////// Update all relevavant data
		//Increase players money
		world.getPlayer().incMoney(stock.getBuyPrice() * qSell);
		
		//XP and achievement progress for a profitable sale
		if (sold.getBuyPrice() != 0 && stock.getBuyPrice() > sold.getBuyPrice()) {
			world.getPlayer().incXp(XPHelper.xpSellProfit(world.getPlayer(), (stock.getBuyPrice() - sold.getBuyPrice()) * qSell));
			int bonus =  (stock.getBuyPrice() - sold.getBuyPrice()) * qSell / 100;
			if (bonus == 0) {
				bonus = 1;//always at least one
			}
			//Achievements, one step per 100 of profit
			GameManager.getInst().achievementIncrement(R.string.achievement_wheeler_dealer, bonus);
		}
		
		
		//Clear zero quantities
		if (sold.getQuantity() <= 0) {
			// Removing the emptied entry shrinks the cargo list, which makes buildSellPage
			// reallocate the sell buttons.
			ship.getCargo().remove(sold); 
		}
		 
		updateCargoAndMoneyText();
		//Refresh UI to reflect that this is updated
		buildSellPage();
				
		return true;
	}
	
	@Override
	public boolean manageDifferedEvent(DifferedEvent de) {

		//BUY PAGE VERSION
		if (de.getId() >= EVT_BUYBASE && de.getId() < EVT_SELLBASE) {
			// ix is the row slot; the current page turns it into a stock index, which is the same
			// mapping buildBuyPage used.
			int ix = de.getId() - EVT_BUYBASE;
			buyButtons[ix].setSelected(true);			
			buyGood(pageNum * NUM_PER_PAGE + ix);				
			return true;
		}
		
		//SELL PAGE VERSION
		else if (de.getId() >= EVT_SELLBASE) {
			int ix = de.getId() - EVT_SELLBASE;
			// The bounds check guards ids whose cargo position no longer exists.
			if (sellButtons != null && ix < sellButtons.length) {				
				if (sellButtons[ix] != null) {
					sellButtons[ix].setSelected(true);
					if (!sellGood(ix)) {
						gameScene.doNotifyCaughtSellRestricted();
					}
				}
			}
			return true;			
		}
		
		else {			
			switch (de.getId()) {
			// Switching tabs rebuilds the page from scratch. pageNum is kept, so returning to Buy
			// shows the same page.
			case EVT_SELLTAB:
				sellTabButton.setSelected(true);
				buyTabButton.setSelected(false);
				buildSellPage();				
				return true;
			case EVT_BUYTAB:
				buyTabButton.setSelected(true);
				sellTabButton.setSelected(false);
				buildBuyPage();				
				return true;
			case EVT_MODE1BUT:
				mode = 1;
				mode1Button.setSelected(true);
				mode10Button.setSelected(mode == 10);	
				modeMaxButton.setSelected(mode == 9999);
				return true;
			case EVT_MODE10BUT:
				mode = 10;
				mode1Button.setSelected(false);
				mode10Button.setSelected(mode == 10);
				modeMaxButton.setSelected(mode == 9999);
				return true;
			case EVT_MODEMAXBUT:
				// 9999 stands for Max; buyGood and sellGood cut it down to the stock, hold space,
				// money or units held.
				mode = 9999;
				mode1Button.setSelected(false);
				mode10Button.setSelected(mode == 10);
				modeMaxButton.setSelected(mode == 9999);
				return true;
			case EVT_NEXTBUT:
				pageNum++;
				// pageNum is clamped to 0 to 2, so pressing Next on the last page just rebuilds
				// that same page.
				if (pageNum >= NUM_PAGES) {
					pageNum = NUM_PAGES - 1;
				}
				nextButton.setSelected(true);
				buildBuyPage();
				return true;
			case EVT_PREVBUT:
				pageNum--;
				if (pageNum < 0) {
					pageNum = 0;
				}
				prevButton.setSelected(true);
				buildBuyPage();
				return true;
			}
		}
		// Any id not handled here is passed to the superclass.
		return super.manageDifferedEvent(de);
	}

}
