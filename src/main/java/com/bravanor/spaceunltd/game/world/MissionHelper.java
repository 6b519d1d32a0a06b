/*
 * Builds mission offers for a planet, generates random passenger missions, and advances kill-count
 * mission steps after combat. All methods are static and read shared state through World and
 * Player. A generated mission is never stored as a definition: newAutoGenMessionRef packs its
 * start planet, destination and text row into a 9-digit id string, and autoRefForId rebuilds the
 * full MissionRef (texts, steps and rewards) from that string alone. update only reports which
 * active missions reached their count and leaves them in the player's list.
 */
package com.bravanor.spaceunltd.game.world;

import android.util.Log;

import com.bravanor.spaceunltd.game.world.ref.MissionRef;
import com.bravanor.spaceunltd.game.world.ref.MissionStepRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;
import com.bravanor.spaceunltd.game.world.ref.RouteRef;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.TextUtils;
import org.andengine.util.math.MathUtils;

public class MissionHelper {

    /**
     * Text rows for generated missions, picked by index. Element 0 is the title and element 1 the
     * text of the step bound to the destination. A 3-element row ends with the text of the final
     * step. A 4-element row adds the return-leg text before the final text. %Pn1% stands for the
     * start planet and %Pn2% for the destination. The row index fills two digits of the generated
     * id, so indexes must stay below 100 and rows must not be reordered without breaking ids
     * already held by players.
     */
    private static final String[][] AUTOS = {
            {"Mail run to %Pn2%", "I've got information that needs to get to %Pn2% fast. Don't let me down.", "This has come just in time. Thanks.",},
            {"VIP escort to %Pn2%", "I need to be at %Pn2% ASAP. I've got some hired thugs after me, and need the back up.", "I suppose you earned this."},
            {"%Pn2% anniversary", "I'm supposed to be meeting my wife at %Pn2% for our anniversary, but my ships bust. Can you get me there?", "You saved my marriage! Thanks."},
            {"Documents needed at %Pn2%", "My boss needs these documents at %Pn2% as soon as possible. Can you help me?", "About time. Give me those."},
            {"Stranded at %Pn2%", "Its dangerous out there! My son is stranded at %Pn2%. Please bring him back to me!", "My mother thinks I'm still a kid! Thanks for the lift back to %Pn1% though.", "Mother, I'm 35!"},
            {"Twitching at %Pn2%", "I've just had word of a sighting of the Raphus Cucullatus, a bird to you, on %Pn2%. I need to get there, quick!", "No luck this time. Can you take me back to %Pn1%.", "If I find out this was a trick, I'll stuff the perpetrator!"},
            {"Surprised at %Pn2%", "My boyfriend is working away on %Pn2%. I want to surprise him, but I need a lift.", "The cheating swine! I just found him canoodling with another women. Please take me back to %Pn1%. I thought he was the one!", "If I never see another man it will be too soon. Thank you."},
            {"Surprise at %Pn2%", "My boyfriend is working away on %Pn2%. I want to surprise him, but I need a lift.", "Thank you soo much. He was thrilled to see me."},
            {"%Pn2% or bust", "I'm starting again on %Pn2%. This is all the money I have - can you give me a ride?", "The streets are paved with gold on %Pn2%... I'm going to be rich!"},
            {"Vacation on %Pn2%", "I hear %Pn2% is the in holiday destination this year. Can you fly me out there?", "The place is a dump! I can't stay here. Take me back to %Pn1%. I feel dirty.", "I'm never going to %Pn2% again. Thanks from bringing me back."},
            {"Holiday on %Pn2%", "I hear %Pn2% is the in holiday destination this year. Can you fly me out there?", "Party on! This place rocks!"},
            {"On tour to %Pn2%", "Disaster Zone are playing a gig on %Pn2%. I never miss their shows, and there aren't many planets left where they're allowed to play. Can you get me there?", "Cheers! I may have lost my hearing, but that was their best gig yet."},
            {"Next stop %Pn2%", "I'm planning on hitchhiking to every planet in the Galaxy! Next stop %Pn2%. Can you take me there?", "One more down! Thanks dude."},
            {"%Pn2% wedding", "I need to get to %Pn2% for my best friends wedding, but my ships broke down! Can you get me to the church on time?", "I always cry at weddings. Thanks for the lift."},
            {"Away match on %Pn2%", "Oggy Oggy Oggy! The Reds are playing on %Pn2%. Can you get me there? It's going to be a walk over!", "Up the Reds! The party is going on all night..."},
            {"Away match at %Pn2%", "Oggy Oggy Oggy! The Reds are playing at %Pn2%. Can you get me there? It's going to be a walk over!", "We was robbed! The ref needs glasses! Them Blues are a dirty lot! I'm not staying here. Can you get me back to %Pn1%?", "It'll be different next time! You just watch!"},
            {"Destination %Pn2%", "Get me to %Pn2%. You don't need to know why.", "You got me to %Pn2%. Thanks."}, //17
            {"Protests at %Pn2%", "We will not be moved! I need to get to %Pn2% to join a rally protesting the destruction of native wildlife habitat. Why don't you join us!", "I love native wildlife habitat!"},
            {"Job on %Pn2%", "I've got a job on %Pn2% to get to. Can you get me there before the boss realizes I'm late?", "Another day, another 100CR"},
            {"Reunion on %Pn2%", "I've been invited to a class reunion on %Pn2%. Can you get me there? Its been 20 years since I've seen any of them.", "Thanks. Wish me luck - hope they are not all too successful!"},
            {"Treasure hunt to %Pn2%", "I've come in to possession of a map, and X marks a spot on %Pn2%. Can you get me there?", "Thanks, but keep this one under your hat."},
            {"Job at %Pn2%", "I've got a job on %Pn2% to get to. Can you get me there before the boss realizes I'm late?", "Oh well, the boss was waiting for me to sack me. I don't suppose it was your fault. Can you take me back to %Pn1%?", "Thanks for the ride. Better start the job hunt right away!"}
    };

    /**
     * Scans every defined mission and keeps those that begin at planetId and that the player can
     * take now. Returns a new list, which is empty when nothing qualifies.
     */
    public static List<MissionRef> getNewMissionsStartAt(int planetId, Player p) {

        List<MissionRef> rv = new ArrayList<MissionRef>();
        for (MissionRef ref : World.getMissions()) {
            // A mission already active for this player is never offered a second time.
            if (ref.getPId() != planetId) {
                continue;
            } //if
            if (p.isOnMission(ref.getId())) {
                continue;
            } //if
            // -1 in either precondition field means no requirement. For example, a level
            // precondition of 12 hides the mission from a level 11 player.
            if (ref.getPreconditionMissionId() != -1 && !p.hasCompleted(ref.getPreconditionMissionId())) {
                continue;
            } //if
            if (ref.getPreconditionPlayerLevel() != -1 && p.getLevel() < ref.getPreconditionPlayerLevel()) {
                continue;
            } //if
            // Repeatable missions stay on offer after completion. Other missions disappear once
            // their id is in the player's completed list.
            if (!ref.isRepeatable() && p.hasCompleted(ref.getId())) {
                continue;
            } //if
            rv.add(ref);
        } //for
        return rv;
    }

    /**
     * For each active mission whose current step has a count rule, adds one to the count when the
     * won encounter fits the rule. Returns the missions whose count completed on this call.
     * Missions whose step has no count rule (countWhat is null) are skipped.
     */
    public static List<Mission> update(final World w, final Encounter e, final RouteRef ref, final Encounter.VictoryType victoryType) {
        List<Mission> complete = new ArrayList<Mission>();

        for (Mission m : w.getPlayer().getMissions()) {
            final MissionStepRef step = m.getCurrentStepRef();
            final String countWhat = step.getCountWhat();
            if (countWhat == null) {
                continue;
            } //if

            //check pirate kill count...
            if (countWhat.startsWith("PIRATE_KILL") && victoryType == Encounter.VictoryType.Kill && e.getAiPlayer().getEncounterType() == Encounter.EncounterType.Pirate && (countWhat.contains(":" + ref.getP1() + ":") || countWhat.contains(":" + ref.getP2() + ":"))) {
                // Counts only kills of the matching encounter type, and only when a route endpoint
                // id appears in the rule wrapped in colons. For example, "PIRATE_KILL:12:" counts
                // a pirate kill on a route with either end at planet 12. The colons keep id 2 from
                // matching inside 12. A true result from incCount means this kill completed the
                // count.
                if (m.incCount()) {
                    complete.add(m);
                } //if
            } //if
            else if (countWhat.startsWith("ALIEN_KILL") && victoryType == Encounter.VictoryType.Kill && e.getAiPlayer().getEncounterType() == Encounter.EncounterType.Alien && (countWhat.contains(":" + ref.getP1() + ":") || countWhat.contains(":" + ref.getP2() + ":"))) {
                if (m.incCount()) {
                    complete.add(m);
                } //if

            } //if

        } //for
        return complete;

    }

    /**
     * Picks a random destination in a level band around the player's level and a random text row,
     * and builds the mission id. Returns null, with no retry, when no planet fits, the pick is
     * undiscovered but discoverable, or the player already completed or holds that exact id.
     */
    public static MissionRef newAutoGenMessionRef(final World world) {

        final int lev = world.getPlayer().getLevel();

        // Every branch below sets both bounds, so these starting values are always replaced.
        int min = (int) ((float) lev * 0.45f);
        int max = lev + 10;

        // Bands widen as level grows. Level 5 gives 2..12, level 30 gives 13..40, level 60 gives
        // 27..75, and level 120 gives 30..140. From level 100 the lower bound drops to a quarter.
        if (lev < 10) {
            max = lev + 7;
            min = (int) ((float) lev * 0.45f);
        } //if
        else if (lev < 50) {
            max = lev + 10;
            min = (int) ((float) lev * 0.45f);
        } //if
        else if (lev < 100) {
            max = lev + 15;
            min = (int) ((float) lev * 0.45f);
        } //if
        else {
            max = lev + 20;
            min = (int) ((float) lev * 0.25f);
        } //else


        final List<PlanetRef> results = world.getPlanets(min, max, false, false);
        if (results.size() == 0) {
            Log.d("FNQ", "No planets");
            return null;
        } //if

        // MathUtils.random with ints includes both ends, so any index of the list can be chosen.
        final PlanetRef toDest = results.get(MathUtils.random(0, results.size() - 1));
        // A pick that the player has not yet discovered gives no mission this call, rather than a
        // new pick.
        if (PlanetRef.isUndiscoveredDiscoverable(toDest, world.getPlayer())) {
            return null;
        } //if


        final int fromId = world.getCurrentPlanetId();
        final int toId = toDest.getId();
        int autoType = MathUtils.random(0, AUTOS.length - 1);

        // id layout: from planet (3 digits), to planet (3), text index (2), reserved (1)
        StringBuffer s = new StringBuffer();
        // With fromId 7, toId 42 and row 5, the id is "007042050". Planet ids above 999 would
        // overflow their three-digit field.
        s.append(TextUtils.padFront("" + fromId, '0', 3));
        s.append(TextUtils.padFront("" + toId, '0', 3));
        s.append(TextUtils.padFront("" + autoType, '0', 2));
        s.append("0"); //reserved

        Log.d("FNQ", "Gen mission: " + s.toString());

        // Integer.parseInt drops the leading zeros, so "007042050" becomes 7042050. The same
        // start, destination and row cannot be offered again once completed or while active.
        if (world.getPlayer().hasCompleted(Integer.parseInt(s.toString()))) {
            return null;
        } //if
        if (world.getPlayer().isOnMission(Integer.parseInt(s.toString()))) {
            return null;
        } //if

        // The padded string is passed, not the parsed number, because autoRefForId splits by fixed
        // character positions.
        return autoRefForId(s.toString());

    }

    /**
     * Rebuilds a generated mission from its 9-digit id, for example "007042050" gives start 7,
     * destination 42 and row 5. The MissionRef id is the parsed number, and its start planet is
     * p1.
     */
    public static MissionRef autoRefForId(final String autoId) {

        int p1 = 1;
        int p2 = 1;
        int autoType = 0;

        // Any other length keeps the defaults, which are planet 1 to planet 1 with row 0.
        if (autoId.length() == 9) {
            p1 = Integer.parseInt(autoId.substring(0, 3));
            p2 = Integer.parseInt(autoId.substring(3, 6));
            autoType = Integer.parseInt(autoId.substring(6, 8));
            int reserved = Integer.parseInt(autoId.substring(8, 9));
            Log.d("FNQ", "startPl: " + p1 + ", endPl: " + p2 + ", descInd: " + autoType + ", reserved: " + reserved);
        } //if

        PlanetRef planet = World.getPlanetById(p2);
        // Rewards grow with the log of the destination level. At level 9 the modifier is
        // ln(10)*0.66≈1.52, so money is 227+75+9=311 and xp is 121+50=171. At level 0 the modifier
        // is 0, which gives 75 money and 50 xp.
        double modifier = Math.log(planet.getPLvl() + 1) * 0.66;
        int rewardMoney = (int) (150d * modifier) + 75 + planet.getPLvl();
        int rewardXp = (int) (80d * modifier) + 50;


        String steps[] = AUTOS[autoType];
        String title = null;
        String st1 = null;
        String st1a = null;
        String st2 = null;

        // four entries mean a return trip to the start planet
        if (steps.length == 3) {
            title = steps[0];
            st1 = steps[1];
            st2 = steps[2];
        } //if
        else {
            title = steps[0];
            st1 = steps[1];
            st1a = steps[2];
            st2 = steps[3];
        } //else

        // %Pn1%/%Pn2% become %P<id>% markers, such as %P42%, before
        // MissionMissionRef.processMissionText resolves them. Every text gets the same treatment.
        title = title.replace("%Pn1%", "%P" + p1 + "%");
        title = title.replace("%Pn2%", "%P" + p2 + "%");
        title = MissionRef.processMissionText(title);

        st1 = st1.replace("%Pn1%", "%P" + p1 + "%");
        st1 = st1.replace("%Pn2%", "%P" + p2 + "%");
        st1 = MissionRef.processMissionText(st1);

        if (st1a != null) {
            st1a = st1a.replace("%Pn1%", "%P" + p1 + "%");
            st1a = st1a.replace("%Pn2%", "%P" + p2 + "%");
            st1a = MissionRef.processMissionText(st1a);

        } //if

        st2 = st2.replace("%Pn1%", "%P" + p1 + "%");
        st2 = st2.replace("%Pn2%", "%P" + p2 + "%");
        st2 = MissionRef.processMissionText(st2);


        // The final step is built with -1 instead of a planet id. The return variant inserts a
        // step at the start planet between the outbound and final steps.
        ArrayList<MissionStepRef> msrefs = new ArrayList<MissionStepRef>();
        if (st1a == null) {
            msrefs.add(new MissionStepRef(p2, st1));
            msrefs.add(new MissionStepRef(-1, st2));
        } //if
        else {
            msrefs.add(new MissionStepRef(p2, st1));
            msrefs.add(new MissionStepRef(p1, st1a));
            msrefs.add(new MissionStepRef(-1, st2));
            // A return trip pays more. From 171 xp and 311 money this gives (int)(227.43)=227 xp
            // and (int)(388.75)=388 money.
            rewardXp = (int) ((float) rewardXp * 1.33f);
            rewardMoney = (int) ((float) rewardMoney * 1.25f);
        } //else

        return new MissionRef(Integer.parseInt(autoId), p1, title, rewardMoney, rewardXp, msrefs);

    }
}
