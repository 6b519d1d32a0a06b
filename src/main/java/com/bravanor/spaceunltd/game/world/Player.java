/*
 * Holds the player's character: four combat attributes, xp and level, unspent points, money,
 * bounty, loans, active and completed missions, discovered planets and insurance. State is saved
 * by writeXML and restored by the Node constructor. The ten numeric attributes are protected by a
 * summed checksum written as hex in "ck", and loading throws GameStateCheckException when the
 * values read do not reproduce it. Combat helpers turn attributes and ship stats into randomised
 * attack, defence, damage and mitigation values. Mission bookkeeping (isOnMission, hasCompleted,
 * completeMission) is what MissionHelper relies on to filter offers.
 */
package com.bravanor.spaceunltd.game.world;

import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.util.GameStateCheckException;
import com.bravanor.andengine.util.MathUtil;
import com.bravanor.andengine.util.XMLUtil;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.ShipRef;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.andengine.util.math.MathUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Player {

    public static final String NODE_NAME = "Plyr";

    protected Ship ship;
    /**
     * Attack, defence, flying and the fourth stat each start at 10. They are raised one point per
     * spendOn call and scaled down by decAttributes.
     */
    protected int att, def, fly, com;

    private long xp = 0;
    protected int level = 1, pSpend = 5;
    //+ 5 p spend per level

    private long nextLevelAt = 100;

    /**
     * A new player owning the "spaceunltd_pro" product starts with START_MONEY_PRO instead.
     */
    private long money = World.START_MONEY;
    private long bounty = 0;

    protected ArrayList<Loan> loans = new ArrayList<Loan>();
    protected ArrayList<Mission> missions = new ArrayList<Mission>();
    protected ArrayList<Integer> completeMissions = new ArrayList<Integer>();
    protected ArrayList<Integer> discoveredPlanets = new ArrayList<Integer>();
    protected Insurance insurance;

    public Player(ShipRef ref) {
        ship = new Ship(ref);
        att = 10;
        def = 10;
        fly = 10;
        com = 10;
        if (GameManager.getInst().ownProduct("spaceunltd_pro")) {
            money = World.START_MONEY_PRO;
        } //if
    }

    /**
     * Restores a saved player. The numeric attributes are read first and checked before anything
     * else is parsed, so a tampered value aborts the load. Child elements then rebuild the ship,
     * loans, missions and insurance.
     */
    public Player(Node playerNode) {
        xp = XMLUtil.getAttrAsLong(playerNode, "xp");
        level = XMLUtil.getAttrAsInt(playerNode, "level");
        pSpend = XMLUtil.getAttrAsInt(playerNode, "pSpend");
        nextLevelAt = XMLUtil.getAttrAsLong(playerNode, "nextLevelAt");
        money = XMLUtil.getAttrAsLong(playerNode, "money");
        bounty = XMLUtil.getAttrAsLong(playerNode, "bounty");
        att = XMLUtil.getAttrAsInt(playerNode, "att");
        def = XMLUtil.getAttrAsInt(playerNode, "def");
        fly = XMLUtil.getAttrAsInt(playerNode, "fly");
        com = XMLUtil.getAttrAsInt(playerNode, "com");

        String checkSum = XMLUtil.getAttr(playerNode, "ck");
        // The sum must use the same names and values as writeXMLAttrs. Adding, renaming or
        // reordering a numeric attribute in one place without the other makes every saved game
        // fail this check.
        if (!checkSum.equals(Long.toHexString(MathUtil.genLineChk("xp", xp) + 0 + MathUtil.genLineChk("level", level) + MathUtil.genLineChk("pSpend", pSpend) + MathUtil.genLineChk("nextLevelAt", nextLevelAt) + MathUtil.genLineChk("money", money) + MathUtil.genLineChk("bounty", bounty) + MathUtil.genLineChk("att", att) + MathUtil.genLineChk("def", def) + MathUtil.genLineChk("fly", fly) + MathUtil.genLineChk("com", com)))) {
            throw new GameStateCheckException();
        } //if

        // A comma-separated id list. A malformed token is dropped while the others are still
        // loaded, and an absent attribute leaves the list empty.
        String completeMissionsStr = XMLUtil.getAttr(playerNode, "completeMissions");
        if (completeMissionsStr != null) {
            StringTokenizer st = new StringTokenizer(completeMissionsStr, ",");
            while (st.hasMoreTokens()) {
                String missionIdStr = st.nextToken();
                try {
                    Integer missionId = new Integer(missionIdStr);
                    completeMissions.add(missionId);
                }//try
                catch (Exception e) {
                    //skip malformed ids
                }//catch
            } //while
        } //if

        // The whole block is wrapped so that any failure reading this attribute leaves the list
        // empty instead of failing the load.
        try {
            String discoveredPlanetsStr = XMLUtil.getAttr(playerNode, "discoveredPlanets");
            if (discoveredPlanetsStr != null) {
                StringTokenizer st = new StringTokenizer(discoveredPlanetsStr, ",");
                while (st.hasMoreTokens()) {
                    String planetIdStr = st.nextToken();
                    try {
                        Integer planetId = new Integer(planetIdStr);
                        discoveredPlanets.add(planetId);
                    }//try
                    catch (Exception e) {
                        //skip malformed ids
                    }//catch
                } //while
            } //if
        }//try
        catch (Exception e) {
            //discovered planets are optional
        }//catch


        NodeList children = playerNode.getChildNodes();
        if (children != null) {
            for (int j = 0; j < children.getLength(); ++j) {
                Node child = children.item(j);
                // Children are matched by element name, and unknown names are ignored. A second
                // "Shp" or "Is" element replaces the first.
                if (child.getNodeName().equals("Shp")) {
                    ship = new Ship(child);
                } else if (child.getNodeName().equals("Ln")) {
                    Loan l = new Loan(child);
                    loans.add(l);
                } else if (child.getNodeName().equals("Msn")) {
                    Mission m = new Mission(child);
                    missions.add(m);
                } else if (child.getNodeName().equals("Is")) {
                    insurance = new Insurance(child);
                }
            }
        }

    }

    /**
     * Writes attributes, then ship, loans, missions and insurance, matching the element names the
     * Node constructor reads.
     */
    public void writeXML(StringBuffer b) {

        b.append("<").append(NODE_NAME);
        writeXMLAttrs(b);
        b.append(">");

        ship.writeXML(b);

        for (Loan l : loans) {
            // Fully paid loans are not written, so they drop out of the loan list on the next
            // load.
            if (l.getPayLeft() <= 0) {
                continue;
            } //if
            l.writeXML(b);
        }//for

        for (Mission m : missions) {
            m.writeXML(b);
        }//for

        if (insurance != null) {
            insurance.writeXML(b);
        }//if

        b.append("</").append(NODE_NAME).append(">");
    }

    /**
     * Only the ten numeric values feed the checksum. The mission and planet lists are written
     * outside it.
     */
    protected void writeXMLAttrs(StringBuffer b) {

        long checkSum;
        checkSum = 0 + XMLUtil.writeXMLAttrChk(b, "xp", xp);
        checkSum += XMLUtil.writeXMLAttrChk(b, "level", level);
        checkSum += XMLUtil.writeXMLAttrChk(b, "pSpend", pSpend);
        checkSum += XMLUtil.writeXMLAttrChk(b, "nextLevelAt", nextLevelAt);
        checkSum += XMLUtil.writeXMLAttrChk(b, "money", money);
        checkSum += XMLUtil.writeXMLAttrChk(b, "bounty", bounty);
        checkSum += XMLUtil.writeXMLAttrChk(b, "att", att);
        checkSum += XMLUtil.writeXMLAttrChk(b, "def", def);
        checkSum += XMLUtil.writeXMLAttrChk(b, "fly", fly);
        checkSum += XMLUtil.writeXMLAttrChk(b, "com", com);

        XMLUtil.writeXMLAttr(b, "completeMissions", completeMissions.toArray());
        XMLUtil.writeXMLAttr(b, "discoveredPlanets", discoveredPlanets.toArray());
        XMLUtil.writeXMLAttr(b, "ck", Long.toHexString(checkSum));
    }


    public void setNewShip(ShipRef shipRef) {
        this.ship = new Ship(shipRef);
    }

    public int getAtt() {
        return att;
    }

    public int getDef() {
        return def;
    }

    public int getFly() {
        return fly;
    }

    public int getCom() {
        return com;
    }

    public Ship getShip() {
        return ship;
    }

    public long getMoney() {
        return money;
    }

    public void incMoney(final long m) {
        money += m;
    }

    public long getBounty() {
        return bounty;
    }

    public void incBounty(final long b) {
        bounty += b;
        // Every call that leaves bounty above 10000 requests the achievement unlock again.
        if (bounty > 10000) {
            GameManager.getInst().achievementUnlock(R.string.achievement_most_wanted);
        } //if
    }

    public void clearBounty() {
        bounty = 0;
    }

    //return bool true if player has levelled up
    public boolean incXp(final int x) {
        xp += x;
        // The comparison is strict and only one level is gained per call. With nextLevelAt 100, xp
        // 90 plus 20 reaches 110 and gives level 2. xp that passes several thresholds at once
        // still gains one level.
        if (xp > nextLevelAt) {

            ++level;
            pSpend += 5;
            // Level 2 sets the next threshold to getXpForLevel(3), which is 250.
            nextLevelAt = getXpForLevel(level + 1);

            // The unlocks are requested on every level-up at or above these levels, not only the
            // first time.
            if (level >= 20) {
                GameManager.getInst().achievementUnlock(R.string.achievement_experienced);
                if (level >= 50) {
                    GameManager.getInst().achievementUnlock(R.string.achievement_experience_more);
                } //if
            } //if

            return true;
        }//if
        return false;
    }

    public long getXp() {
        return xp;
    }

    public int getLevel() {
        return level;
    }

    public int getPointsToSpend() {
        return pSpend;
    }

    /**
     * Each spend turns one unspent point into one attribute point. The other three spendOn methods
     * work the same way on their own attribute and achievement.
     */
    public void spendOnAtt() {
        ++att;
        --pSpend;

        if (att >= 100) {
            GameManager.getInst().achievementUnlock(R.string.achievement_offensive_minded);
        } //if

    }

    public void spendOnDef() {
        ++def;
        --pSpend;

        if (def >= 100) {
            GameManager.getInst().achievementUnlock(R.string.achievement_defensive_minded);
        } //if

    }

    public void spendOnFly() {
        ++fly;
        --pSpend;

        if (fly >= 100) {
            GameManager.getInst().achievementUnlock(R.string.achievement_dogfighter);
        } //if

    }

    public void spendOnCom() {
        ++com;
        --pSpend;

        if (com >= 100) {
            GameManager.getInst().achievementUnlock(R.string.achievement_gift_of_the_gab);
        } //if

    }

    /**
     * Compound assignment truncates after scaling. For example, att 15 with factor 0.9 becomes 13.
     */
    public void decAttributes(float factor) {

        att *= factor;
        def *= factor;
        fly *= factor;
        com *= factor;
    }

    public int getAttackScore() {
        // Half the ship agility is truncated to a whole number first. With att 10, fly 10 and
        // agility 20 the score is 10 + [5,6.6) + [5,11) + [5,11), so roughly 25 to 38 after
        // truncation. getDefenceScore uses the same recipe with def.
        float sAgi = (int) ((float) getShip().getAgility() * 0.5f);
        float att = this.att + MathUtils.random(fly * 0.5f, fly * 0.66f) + MathUtils.random(sAgi * 0.5f, sAgi * 1.1f) + MathUtils.random(this.att * 0.5f, this.att * 1.1f);
        return (int) att;
    }

    public int getDefenceScore() {
        float sAgi = (int) ((float) getShip().getAgility() * 0.5f);
        float def = this.def + MathUtils.random(fly * 0.5f, fly * 0.66f) + MathUtils.random(sAgi * 0.5f, sAgi * 1.1f) + MathUtils.random(this.def * 0.5f, this.def * 1.1f);
        return (int) def;
    }

    /**
     * With ship power 50 the damage is a whole number from 40 to 60, both ends included.
     */
    public int getDamage() {
        float sX = (float) ship.getPower();
        //force damage to be within 80 to 120% of ship power
        return MathUtils.random((int) (0.8f * sX), (int) (sX * 1.2f));
    }

    public float getDamageMitigation() {
        float sAgi = (float) ship.getAgility();
        // With agility 20, agilityRoll is 18..22, so the returned factor is 0.82..0.78.
        int agilityRoll = MathUtils.random((int) (0.9f * sAgi), (int) (sAgi * 1.1f));
        return ((float) (100 - agilityRoll)) / 100f;
    }

    /**
     * The loan value is credited at once, and the repayments are tracked by the Loan itself.
     */
    public void addLoan(Loan l) {
        incMoney(l.getValue());
        loans.add(l);
    }

    public ArrayList<Loan> getLoans() {
        return loans;
    }

    /**
     * Sums getTotalPayable over every loan in the list, including any already paid off but not yet
     * dropped by a save and reload.
     */
    public long getDebt() {
        long sVal = 0;
        for (Loan l : getLoans()) {
            sVal += l.getTotalPayable();
        }//for
        return sVal;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(final Insurance i) {
        this.insurance = i;
    }

    /**
     * Matches on the MissionRef id. isOnMission, getMissionById and cancelMission act on the first
     * match only.
     */
    public boolean isOnMission(int missionId) {
        for (Mission m : missions) {
            if (m.getMissionRef().getId() == missionId) {
                return true;
            }//if
        }//for
        return false;
    }

    public Mission getMissionById(int missionId) {
        for (Mission m : missions) {
            if (m.getMissionRef().getId() == missionId) {
                return m;
            }//if
        }//for
        return null;
    }


    public ArrayList<Mission> getMissions() {
        return missions;
    }

    public void addMission(Mission m) {
        missions.add(m);
    }

    /**
     * An unknown id does nothing. A cancelled mission is not recorded as completed, so it can be
     * offered again.
     */
    public void cancelMission(int missionId) {
        Mission deleteMe = null;
        for (Mission m : missions) {
            if (m.getMissionRef().getId() == missionId) {
                deleteMe = m;
                break;
            }//if
        }//for
        if (deleteMe != null) {
            missions.remove(deleteMe);
        } //if
    }

    /**
     * The id is stored once even for repeatable missions, so numCompleteMissions counts distinct
     * missions. Both achievement counters still rise on every completion.
     */
    public void completeMission(Mission m) {
        if (!completeMissions.contains(m.getMissionRef().getId())) {
            completeMissions.add(m.getMissionRef().getId());
        }//if
        missions.remove(m);
        GameManager.getInst().achievementIncrement(R.string.achievement_helpful, 1);
        GameManager.getInst().achievementIncrement(R.string.achievement_very_helpful, 1);
    }

    public boolean hasCompleted(int missionId) {
        return completeMissions.contains(missionId);
    }

    public int numCompleteMissions() {
        return completeMissions.size();
    }


    public boolean isDiscovered(PlanetRef p) {
        return discoveredPlanets.contains(p.getId());
    }

    /**
     * Duplicate discoveries are ignored, so numDiscovered counts distinct planets.
     */
    public void discover(PlanetRef p) {
        if (!discoveredPlanets.contains(p.getId())) {
            discoveredPlanets.add(p.getId());
        }//if
    }

    public int numDiscovered() {
        return discoveredPlanets.size();
    }

    /**
     * The same fixed value is returned whatever the ship or attributes.
     */
    public int getMissileDamage() {
        return 48;
    }


    /**
     * Total xp needed to reach a level. Levels 1–6 come from the table.
     */
    public long getXpForLevel(int level) {

        switch (level) {
            case 1:
                return 0;
            case 2:
                return 100;
            case 3:
                return 250;
            case 4:
                return 450;
            case 5:
                return 700;
            case 6:
                return 1000;
        } //switch

        // Level 7 needs 3*500=1500, level 8 needs 4*525=2100, and level 10 needs 6*575=3450.
        return (level - 4) * ((level - 7) * 25 + 500);
    }
}
