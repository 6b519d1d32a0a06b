/*
 * Holds one game session (user id, name, day, current planet, player) on top of reference data
 * shared by every instance: planets, goods, ships, routes and missions loaded from the
 * world/world.xml asset into static maps. Both constructors call loadRef before anything reads
 * those maps. The Node constructor is the reverse of writeXML: it recomputes a checksum over the
 * same four attributes and rejects the save on mismatch. Arriving at a planet through
 * setCurrentPlanet rebuilds the per-visit stock list from the planet's economy and the current
 * day, which getCurrentPlanetStocks and getCurrentPlanetStock then serve.
 */
package com.bravanor.spaceunltd.game.world;

import android.util.Log;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.util.FileUtil;
import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.world.ref.DeepSpacePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.DescriptionGen;
import com.bravanor.spaceunltd.game.world.ref.DiscoverablePlanetRef;
import com.bravanor.spaceunltd.game.world.ref.EconomyRef;
import com.bravanor.spaceunltd.game.world.ref.GoodRef;
import com.bravanor.spaceunltd.game.world.ref.MissionRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RocksPlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.andengine.util.TextUtils;
import org.andengine.util.math.MathUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class World {

	public static final int BOUNTY_HIGH = 50000;
	public static final int BOUNTY_MED = 20000;
	public static final int BOUNTY_LOW = 5000;

	public static final long START_MONEY = 500L;
	public static final long START_MONEY_PRO = 1000L;

	public static final int START_SHIP_ID = 11;
	private static final int START_SHIP_TRADE = 6000;

	public static final String NODE_NAME = "Wrld";

	private String uuid;
	private String userName;
	private Player player;

	// offset subtracted from the user's score
	private static final long START_SCORE_OFF = 6250 / 2;

	public World(String uuid, String name) {
		this.uuid = uuid;
		this.userName = name;
		loadRef();
		player = new Player(getShipById(START_SHIP_ID));
	}

	/**
	 * Restores a session written by writeXML. The player is read only from the first child node,
	 * and only if it is named "Plyr"; otherwise the player stays null.
	 */
	public World(Node w) {
		loadRef();
		uuid = XMLUtil.getAttr(w, "uuid");
		userName = XMLUtil.getAttr(w, "userName");
		day = XMLUtil.getAttrAsLong(w, "day");
		currentPlanetId = XMLUtil.getAttrAsInt(w, "currentPlanetId");

		long ckActual = 0;
		// check the userId/name before getting a reference to the player below.
		ckActual += MathUtil.genLineChk("uuid", uuid);
		ckActual += MathUtil.genLineChk("userName", userName);
		ckActual += MathUtil.genLineChk("day", day);
		ckActual += MathUtil.genLineChk("currentPlanetId", currentPlanetId);
		// The sum must be built from the same attributes as writeXMLAttrs; adding an attribute to
		// one side without the other makes every saved game fail this check.
		if (!XMLUtil.getAttr(w, "ck").equals(Long.toHexString(ckActual))) {
			throw new GameStateCheckException();
		}

		NodeList nl = w.getChildNodes();
		if (nl != null) {
			Node playerNode = nl.item(0);
			if (playerNode.getNodeName().equals("Plyr")) {
				player = new Player(playerNode);
			}
		}
	}

	public void writeXML(StringBuffer sb) {
		sb.append('<').append(World.NODE_NAME);
		writeXMLAttrs(sb);
		sb.append('>');
		player.writeXML(sb);
		sb.append('<').append('/').append(World.NODE_NAME).append('>');
	}

	/**
	 * Each writeXMLAttrChk call both appends the attribute and returns its check value; the hex of
	 * their sum is written last as "ck" for the Node constructor to verify.
	 */
	protected void writeXMLAttrs(StringBuffer sb) {
		long ck = 0;
		ck += XMLUtil.writeXMLAttrChk(sb, "uuid", uuid);
		ck += XMLUtil.writeXMLAttrChk(sb, "userName", userName);
		ck += XMLUtil.writeXMLAttrChk(sb, "day", day);
		ck += XMLUtil.writeXMLAttrChk(sb, "currentPlanetId", currentPlanetId);
		XMLUtil.writeXMLAttr(sb, "ck", Long.toHexString(ck));
	}

	/**
	 * The maps are static, so each World construction reloads the asset into the same maps and
	 * entries with the same id are replaced. Any exception is only logged, leaving whatever was
	 * loaded before it.
	 */
	public void loadRef() {
		try {
			DescriptionGen nameGen = new DescriptionGen();
			
			Document worldDoc = XMLUtil.toDocument(FileUtil.readFileFromAssets(GameManager.getInst().getContext(), "world/world.xml"));
			Node world = worldDoc.getFirstChild();
			NodeList worldNodes = world.getChildNodes();
			for (int i=0; i < worldNodes.getLength(); i++) {
				Node currNode = worldNodes.item(i);
				
				if (currNode.getNodeName().equals(PlanetRef.NODE_NAME)) {
					PlanetRef pRef = new PlanetRef(currNode);
					if (pRef.getName() == null) {
						pRef.setName(nameGen.genNextName());
					}
					planets.put(pRef.getId(), pRef);
				} else if (currNode.getNodeName().equals(RocksPlanetRef.NODE_NAME)) {
					RocksPlanetRef rPlanetRef = new RocksPlanetRef(currNode);
					if (rPlanetRef.getName() == null) {
						// Generated name is "R" + id + level, e.g. id 12 at level 3 gives "R123".
						rPlanetRef.setName("R" + rPlanetRef.getId() + rPlanetRef.getLevel());
					}
					planets.put(rPlanetRef.getId(), rPlanetRef);
				} else if (currNode.getNodeName().equals(DeepSpacePlanetRef.NODE_NAME)) {
					DeepSpacePlanetRef dsPlanetRef = new DeepSpacePlanetRef(currNode);
					if (dsPlanetRef.getName() == null) {
						dsPlanetRef.setName("DS10" + dsPlanetRef.getLevel() + "-" + dsPlanetRef.getId());
					}
					planets.put(dsPlanetRef.getId(), dsPlanetRef);
				} else if (currNode.getNodeName().equals(DiscoverablePlanetRef.NODE_NAME)) {
					DiscoverablePlanetRef planetRef = new DiscoverablePlanetRef(currNode);
					// set ds temp range
					planetRef.setDsName("DS10" + (planetRef.getPLvl() % 5 + 1) + "-" + planetRef.getId());
					if (planetRef.getName() == null) {
						planetRef.setName(nameGen.genNextName());
					}
					planets.put(planetRef.getId(), planetRef);
				} else if (currNode.getNodeName().equals(GoodRef.NODE_NAME)) {
					GoodRef gRef = new GoodRef(currNode);
					goods.put(gRef.getId(), gRef);
				} else if (currNode.getNodeName().equals(ShipRef.NODE_NAME)) {
					ShipRef sRef = new ShipRef(currNode);
					ships.put(sRef.getId(), sRef);
				} else if (currNode.getNodeName().equals(RouteRef.NODE_NAME)) {
					RouteRef rRef = new RouteRef(currNode);
					routes.put(rRef.getId(), rRef);
					// Routes are stored in both directions. Both planets must already be in the
					// map, so route nodes have to follow their planet nodes in the file; a missing
					// planet makes this throw and the catch stops the remaining load.
					getPlanetById(rRef.getP1()).addRouteTo(getPlanetById(rRef.getP2()));
					getPlanetById(rRef.getP2()).addRouteTo(getPlanetById(rRef.getP1()));
				} else if (currNode.getNodeName().equals(MissionRef.NODE_NAME)) {
					MissionRef mRef = new MissionRef(currNode);
					missions.put(mRef.getId(), mRef);
				}
			}
		} catch (Exception e) {
			Log.e("GAME", "Error loading reference data", e);
		}
	}

	public String getUuid() {
		return uuid;
	}

	public String getUserName(){
		return userName;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	private long day = 1;

	private static HashMap<Integer, PlanetRef> planets = new HashMap<Integer, PlanetRef>();
	private static HashMap<Integer, GoodRef> goods = new HashMap<Integer, GoodRef>();
	private static HashMap<Integer, ShipRef> ships = new HashMap<Integer, ShipRef>();
	private static HashMap<Integer, RouteRef> routes = new HashMap<Integer, RouteRef>();
	private static HashMap<Integer, MissionRef> missions = new HashMap<Integer, MissionRef>();

	private List<Good> currentPlanetStock = new ArrayList<Good>();

	private MissionRef currentAutoGenMission = null;
	
	public long getDay() {
		return day;
	}

	/**
	 * Zero or negative d still changes the day but adds no achievement progress.
	 */
	public void incDay(int d) {
		day += d;
		if (d>0) {
			GameManager gameMgr = GameManager.getInst();
			gameMgr.achievementIncrement(R.string.achievement_i_travel, d);
			gameMgr.achievementIncrement(R.string.achievement_i_travel_more, d);
		}
	}

	/**
	 * Worked example: day 1 gives d = 1300101, era 1, year 300101 / 100 = 3001, day 1, before
	 * padding "E1 Y3001 D1". The day field runs 0 to 99, so day 100 gives year 3002, day 0.
	 */
	public String getDate() {
		// E<era> Y<year> D<day>
		long d = day + 1300100;
		// The local day below shadows the field from here on.
		int era = (int)(d/1000000L);
		int year = (int)((d-1000000*era)/100L);
		int day = (int)(d%100L);
		return "E" + era + " Y" + FormatUtil.padInt(year, 4) + " D" + FormatUtil.padInt(day, 2);
	}
		
	/**
	 * Each float-weighted term is truncated to long as it is added, so fractions are lost step by
	 * step.
	 */
	public long getScore() {
		long score = 0;

		//   player xp
		score += (long)(player.getXp()*1.5f);

		//   money
		score = (long)(score + player.getMoney()*0.25f);

		//   total ship cargo value
		score = (long)(score + player.getShip().getCargoValue()*0.25f);

		//   tradeIn value of the ship
		score = (long)(score + player.getShip().getTradeIn()*0.5f);

		//   complete mission count
		score += Math.min(player.numCompleteMissions(), 50) * 50;
		// The first 50 missions count 50 each and later ones 25 each, e.g. 60 missions give 2500 +
		// 250 = 2750.
		if (player.numCompleteMissions() > 50) {
			score += (player.numCompleteMissions() - 50)*25;
		}
		
		//   number of new planets found, days played, less the total debt
		score = (long)(score + player.numDiscovered() * 250 + day - player.getDebt()*0.25f);

		// remove off set
		score -= START_SCORE_OFF;

		return score;
	}
	
	private int currentPlanetId = 1;

	public int getCurrentPlanetId() {
		return currentPlanetId;
	}

	public PlanetRef getCurrentPlanet() {
		return getPlanetById(currentPlanetId);
	}

	/**
	 * A null planet sets the id to -1 and empties the stock. Planets with no economy also end with
	 * an empty stock.
	 */
	public void setCurrentPlanet(final PlanetRef currentPlanet) {
		if (currentPlanet == null) {
			currentPlanetId = -1;
			currentPlanetStock.clear();
		} else {
			this.currentPlanetId = currentPlanet.getId();
			currentPlanetStock.clear();
			if (currentPlanet.getEconomyRef() != null) {
				for (GoodRef gRef : getGoods()) {
					// Read through getCurrentPlanet, which already sees the new id set above.
					EconomyRef eRef = getCurrentPlanet().getEconomyRef();
					Good gBuy = new Good();
					gBuy.setGoodRef(gRef);
					// Quantity depends on the planet's economy and the current day, and the buy
					// price is derived from that quantity.
					gBuy.setQuantity(gRef.getAvailableStock(eRef, getDay()));
					gBuy.setBuyPrice(gRef.getPrice(gBuy.getQuantity()));
					currentPlanetStock.add(gBuy);
				}
			}
		}
	}

	public List<Good> getCurrentPlanetStocks() {
		return currentPlanetStock;
	}

	public Good getCurrentPlanetStock(int goodId) {
		for (Good g : currentPlanetStock) {
			if (g.getGoodRef().getId() == goodId) {
				return g;
			}
		}
		return null;
	}
	
	public static PlanetRef getPlanetById(int planetId) {
		return planets.get(planetId);
	}

	public static Collection<PlanetRef> getPlanets() {
		return planets.values();
	}

	/**
	 * Level bounds are inclusive. Rocks and deep-space planets are skipped unless specialPlanets
	 * is set; discoverable planets are not filtered by type.
	 */
	public List<PlanetRef> getPlanets(int minLvl, int maxLvl, boolean incCurrent, boolean specialPlanets) {
		ArrayList<PlanetRef> returnList = new ArrayList<PlanetRef>();
		for (PlanetRef pRef : planets.values()) {
			if (pRef.getPLvl() >= minLvl && pRef.getPLvl() <= maxLvl) {
				if ((!incCurrent) && pRef.getId() == currentPlanetId) {
					continue;
				}
				if (!specialPlanets && (pRef instanceof RocksPlanetRef || pRef instanceof DeepSpacePlanetRef)) {
					continue;
				}
				returnList.add(pRef);
			}
		}
		return returnList;
	}

	public static Collection<RouteRef> getRoutes() {
		return routes.values();
	}

	/**
	 * Matches either order of the two ids and returns the first hit of a linear scan over all
	 * routes.
	 */
	public static RouteRef getRoute(final int planetId1, final int planetId2) {
		for (RouteRef r : getRoutes()) {
			if ((r.getP1() == planetId1 || r.getP1() == planetId2)
				&& (r.getP2() == planetId1 || r.getP2() == planetId2)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Returns a new sorted copy on each call, ordered by GoodRef's natural ordering, so callers
	 * may change it freely.
	 */
	public static List<GoodRef> getGoods() {
		ArrayList<GoodRef> arr = new ArrayList<GoodRef>();
		arr.addAll(goods.values());
		Collections.sort(arr);
		return arr;
	}

	public static GoodRef getGoodById(int goodId) {
		return goods.get(goodId);
	}

	public static GoodRef getRandomGood() {
		List<GoodRef> goodsRef = getGoods();
		return goodsRef.get(MathUtils.random(0, goodsRef.size()-1));
	}

	public static ShipRef getShipById(int shipId) {
		return ships.get(shipId);
	}

	public static Collection<ShipRef> getShips() {
		return ships.values();
	}

	public static List<MissionRef> getMissions() {
		ArrayList<MissionRef> arr = new ArrayList<MissionRef>();
		arr.addAll(missions.values());
		return arr;
	}

	public static MissionRef getMissionById(int missionId) {
		MissionRef ref = missions.get(missionId);
		if (ref == null) {
			// auto generated mission
			ref = MissionHelper.autoRefForId(TextUtils.padFront(""+missionId, '0', 9));
		}
		return ref;
	}

	public MissionRef getCurrentAutoGenMission() {
		return currentAutoGenMission;
	}

	public void newAutoGenMission() {
		this.currentAutoGenMission = null;
		// nextInt(20) yields 0 to 19, so 14 of 20 outcomes (70%) create a mission; otherwise none
		// is offered.
		if (MathUtils.RANDOM.nextInt(20) <=13) {
			this.currentAutoGenMission = MissionHelper.newAutoGenMessionRef(this);
		}
	}
	
}
