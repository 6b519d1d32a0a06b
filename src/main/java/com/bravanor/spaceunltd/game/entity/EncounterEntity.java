/*
 * Runs the encounter screen between the player and an AI ship, from an opening menu through a
 * tick-driven exchange of shots to the result screens. The constructor builds a menu whose
 * greeting, demanded sum and buttons depend on the encounter type and on whether the player was
 * seen. Button presses arrive in manageDifferedEvent, which either settles the encounter through
 * gameScene or calls buildAttack. buildAttack rebuilds the shared page for combat, and
 * onManagedUpdate then counts update calls to fly the ships into place and to alternate doAttack
 * calls between the two sides. doAttack applies the chosen attack style, logs each shot and
 * switches mode when a hull reaches zero or the round limit passes; Continue then leads to
 * buildVictory or buildDefeat and finally back to gameScene, with buildAttack, buildVictory and
 * buildDefeat each clearing page before attaching their own content.
 */
package com.bravanor.spaceunltd.game.entity;

import com.bravanor.andengine.AssetManager;
import com.bravanor.andengine.GameManager;
import com.bravanor.andengine.constants.LAF;
import com.bravanor.andengine.entity.EntityHelper;
import com.bravanor.andengine.entity.ui.Button;
import com.bravanor.andengine.entity.ui.TextExhaustible;
import com.bravanor.andengine.util.DifferedEvent;
import com.bravanor.andengine.util.FormatUtil;
import com.bravanor.andengine.util.Stats;
import com.bravanor.spaceunltd.R;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.util.MoneyUtil;
import com.bravanor.spaceunltd.game.world.AIPlayer;
import com.bravanor.spaceunltd.game.world.Encounter;
import com.bravanor.spaceunltd.game.world.Good;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.XPHelper;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.util.math.MathUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Uses Y, setTitle, gameScene, getVBOMan and the differed-event dispatch from HudOverlayEntity.
 * Ship sprites and result-screen text are attached to the overlay itself, while menus, buttons and
 * combat readouts live on page so they can be swapped as a group.
 */
public class EncounterEntity extends HudOverlayEntity
{
    World world;
    Encounter encounter;
    /**
     * Container for the current screen's text and buttons; buildAttack, buildVictory and
     * buildDefeat clear it, and onDetached passes it to EntityHelper to release its buttons.
     */
    Entity page;

    /**
     * Created with room for 48 characters; doPursuade later replaces its text with the new demand,
     * which has to fit within that length.
     */
    Text greetLine;
    Button attackButton;
    /**
     * runButton and avoidButton share one position, as do payButton and bribeButton; the
     * constructor attaches only one button of each pair.
     */
    Button avoidButton;
    Button runButton;
    Button payButton;
    Button bribeButton;
    Button pursuadeButton;
    Button continueButton;

    /**
     * Attached to the overlay rather than page, so page.detachChildren in buildAttack leaves it in
     * place for the fly-in animation; buildVictory and buildDefeat detach it explicitly.
     */
    ShipSprite aiship;

    /**
     * Event ids handed to each Button and dispatched in manageDifferedEvent; ids not matched there
     * are passed on to the superclass handler.
     */
    static final int EVT_ATTACKBUTTON = 102;
    static final int EVT_AVOIDBUTTON = 103;
    static final int EVT_RUNBUTTON = 104;
    static final int EVT_PAYBUTTON = 105;
    static final int EVT_BRIBEBUTTON = 106;
    static final int EVT_PURSUADEBUTTON = 107;
    static final int EVT_CONTBUTTON = 108;
    static final int EVT_ATKSLOWBUTTON = 109;
    static final int EVT_ATKNORMALBUTTON = 110;
    static final int EVT_ATKFASTBUTTON = 111;
    static final int EVT_ATKRUNBUTTON = 112;
    static final int EVT_ATKMISSILEBUTTON = 113;

    /**
     * Ids for the five attack-style buttons, mapped one to one onto AttStyle values in
     * manageDifferedEvent.
     */
    static final int EVT_STYLEDEFBUTTON = 114;
    static final int EVT_STYLENEUBUTTON = 115;
    static final int EVT_STYLEOFFBUTTON = 116;
    static final int EVT_STYLEDEF2BUTTON = 117;
    static final int EVT_STYLEOFF2BUTTON = 118;

    /**
     * Limit on atk_round, which doAttack increments for every shot from either side, so in ATTACK
     * mode the 36 shots are shared between both ships; the 37th call ends the fight as a stalemate
     * without firing.
     */
    static final int MAX_ATK_ROUNDS = 36;

    /**
     * Speed buttons built in buildLog; they set atk_speed, which indexes ATK_TICK.
     */
    Button atkSlowButton;
    Button atkNormalButton;
    Button atkFastButton;
    Button atkRunButton;
    Button atkMissileButton;

    /**
     * Style buttons built in buildAttack; setSelectedAttStyle keeps exactly one of them selected.
     */
    Button styleDefButton;
    Button styleNeuButton;
    Button styleOffButton;
    Button styleDef2Button;
    Button styleOff2Button;
    Text styleLabel;

    //UI Elements
    ShipSprite myship;
    /**
     * Combat readouts refreshed by updateText after every hit; each is created with room for 8
     * characters.
     */
    Text myShieldText;
    Text aiShieldText;
    Text myHullText;
    Text aiHullText;

    /**
     * Five log lines, index 0 newest and at the top, index 4 oldest and faintest; addLogText
     * shifts entries towards the higher indices.
     */
    Text atk_log[] = new Text[5];

    //State
    enum Mode
    {
        /**
         * Opening menu built by the constructor; the only mode in which the attack, run, avoid,
         * pay, bribe and persuade buttons are on screen.
         */
        MENU_1,
        /**
         * Both ships sliding to their combat positions for ATK_ANIM_TICK updates.
         */
        ATTACK_ANIM,
        /**
         * Player and AI take turns shooting, one shot each time mode_tick runs out.
         */
        ATTACK,
        /**
         * Only the AI shoots; the player escapes after run_freeShots shots unless the hull gives
         * out first.
         */
        RUN,

        //END
        MENU_2,
        /**
         * MENU_2 is the in-combat result banner waiting for Continue; MENU_3 is the victory or
         * defeat screen, or the Escaped banner, after which Continue hands control back to
         * gameScene.
         */
        MENU_3
    };
    /**
     * Drives onManagedUpdate, which acts only in ATTACK_ANIM, ATTACK and RUN, and the Continue
     * handler, which treats MENU_2 differently from every other mode.
     */
    Mode mode = Mode.MENU_1;

    /**
     * Combat target positions and the per-update step that moves each ship there during
     * ATTACK_ANIM; the goto positions also tell doAttack where to draw hit and miss effects on
     * each ship.
     */
    float aiGotoX = 0, aiGotoY = 0, aiGotoStepX = 0, aiGotoStepY = 0;
    float myGotoX = 0, myGotoY = 0, myGotoStepX = 0, myGotoStepY = 0;
    /**
     * Countdown measured in update calls rather than seconds: onManagedUpdate never reads dt, so
     * the pace of the fight follows the update rate.
     */
    int mode_tick = 0;
    /**
     * Updates between shots, indexed by atk_speed: 0 (Fast) waits 8, 1 (Normal) 24 and 2 (Slow)
     * 36.
     */
    int[] ATK_TICK = {8, 24, 36};
    /**
     * Length of the fly-in in update calls.
     */
    int ATK_ANIM_TICK = 30;

    /**
     * AI shots the player must survive to escape; a nonzero value when the fly-in finishes sends
     * the fight into RUN instead of ATTACK.
     */
    int run_freeShots = 0;
    /**
     * Count of successful persuasions, fed back into LogicHelper.pursuadeAIPlayer and into the XP
     * awarded by doPay and doBribe.
     */
    int pursuade_successes = 0;
    /**
     * Set when persuasion or a bribe attempt fails; the fight that follows then opens with the AI
     * shooting first.
     */
    boolean pursuade_failed = false;
    /**
     * 0 is Fast, 1 Normal, 2 Slow; starts at Normal.
     */
    int atk_speed = 1;
    /**
     * Ordered from most defensive to most offensive. doAttack scales the player's attack score and
     * damage dealt on the player's turns, and the player's defence score and damage taken on the
     * AI's turns.
     */
    enum AttStyle { Def2, Def, Neu, Att, Att2 };
    AttStyle atk_style = AttStyle.Neu;

    /**
     * Denominator of the crit roll under Def2 and Att2: the odds start at 1 in 8, improve by one
     * step after each roll without a crit, and reset to 1 in 10 after a crit.
     */
    int critChance = 8;

    /**
     * Sum shown in the greeting: the player pays it through doPay, or, for a trader, receives it
     * through doBribe; doPursuade replaces it after each success.
     */
    int bribe = 0;
    /**
     * Whose shot comes next in doAttack; also decides who won when a hull reaches zero.
     */
    boolean playerAttacking = true;
    /**
     * Counts every doAttack call, is shown as the prefix of each log line and is checked against
     * MAX_ATK_ROUNDS.
     */
    int atk_round = 0;
    Boolean outcomeVictory = null ; // true = win, false = loss, null=stalemate
    /**
     * Set on escape so the final Continue reports VictoryType.Run rather than Kill.
     */
    boolean victoryRun = false;
    /**
     * Missile countdown: 3 when fired, decremented on each of the player's turns, and the shot
     * made when it reaches 1 is the missile; 0 means nothing is in flight and lets the button be
     * re-enabled.
     */
    int missileFire = 0;

    /**
     * Builds the MENU_1 page: a greeting and demanded sum chosen by encounter type and seen state,
     * the action buttons valid for that case, the AI ship in the centre with its level sticker,
     * and a side-by-side table of both players' stats.
     */
    public EncounterEntity(GameScene gameScene, World world, Encounter encounter)
    {
        super(gameScene);
        this.world = world;
        this.encounter = encounter;

        Encounter.EncounterType e = encounter.getAiPlayer().getEncounterType();

        setTitle(R.string.game_hud_encounter);

        page = new Entity();

        // Text rows start at the overlay's content top Y and move down by line height.
        float aiy = Y;
        Text t1 = EntityHelper.newText(LAF.PAD_X, aiy, "gui_std", LAF.TEXT_COLOR, "You've encounted a ");
        Text t2 = EntityHelper.newText(2 * LAF.PAD_X + t1.getWidth(), aiy, "gui_std", LAF.TEXT_HI_COLOR, encounter.getAiPlayer().getNameTag());
        t2.setScaleCenterX(0.0f);
        t2.setScale(1.1f);

        page.attachChild(t1);
        page.attachChild(t2);

        aiy += t1.getHeight() + LAF.PAD_Y / 2;

        // Default greeting, kept for any type that makes no demand and has not seen the player.
        String greetText = "You have not been seen";

        if(e == Encounter.EncounterType.Pirate)
        {
            if(encounter.isSeen())
            {
                // Pirates scale their demand with level, e.g. a level 3 pirate asks 3 * 250 = 750.
                bribe = encounter.getAiPlayer().getLevel() * 250;
                greetText = "They demand " + MoneyUtil.format(bribe) + " for safe passage";
            }
        }
        else if(e == Encounter.EncounterType.BountyHunter)
        {
            if(encounter.isSeen())
            {
                // Bounty hunters demand the player's current bounty, narrowed to int.
                bribe = (int) world.getPlayer().getBounty();
                greetText = "They demand " + MoneyUtil.format(bribe) + " to leave you be";
            }
        }
        else if(e == Encounter.EncounterType.Trader)
        {
            // Here the player is the one demanding: the trader's trade-in value scaled by the
            // player's Comms over 110, e.g. a trade-in of 5000 with Comms 11 gives 5000 * 0.1 =
            // 500. The demand is offered even when the trader has not seen the player.
            bribe = (int) (encounter.getAiPlayer().getShip().getTradeIn() * (world.getPlayer().getCom()/110.0f));
            greetText = "Demand " + MoneyUtil.format(bribe) + " to leave them be?";
        }
        else
        {
            // Other types make no demand; only the greeting reflects whether they saw the player.
            if(encounter.isSeen())
                greetText = "You have been seen";
        }

        // Built directly rather than through EntityHelper so the text can be replaced later and
        // its 48-character capacity is fixed here.
        greetLine = new Text(LAF.PAD_X, aiy, AssetManager.getInst().getFont("gui_std"), greetText, 48, getVBOMan());
        greetLine.setColor(LAF.TEXT_COLOR[0], LAF.TEXT_COLOR[1], LAF.TEXT_COLOR[2]);
        page.attachChild(greetLine);

        //buttons
        float midx = GameManager.getInst().getCameraWidth()/2;
        // Vertical centre of the ship area, a little above the middle of the screen.
        float midy = GameManager.getInst().getCameraHeight()/2.4f;
        float bwidth = LAF.mFloat(150);
        Font font = AssetManager.getInst().getFont("gui_std");

        // Buttons are arranged around the AI ship at (midx, midy): attack above the centre line,
        // run or avoid below it, pay or bribe to the left and persuade to the right.
        attackButton = new Button(EVT_ATTACKBUTTON, gameScene, midx - bwidth / 2, midy - ShipSprite.SIZE, bwidth, font, R.string.game_hud_encounter_attack);
        avoidButton = new Button(EVT_AVOIDBUTTON, gameScene, midx - bwidth / 2, midy + ShipSprite.SIZE*0.6f, bwidth, font, R.string.game_hud_encounter_avoid);
        runButton = new Button(EVT_RUNBUTTON, gameScene, midx - bwidth / 2, midy + ShipSprite.SIZE*0.6f, bwidth, font, R.string.game_hud_encounter_run);
        payButton = new Button(EVT_PAYBUTTON, gameScene, midx - ShipSprite.SIZE*0.6f - bwidth, midy - LAF.BUTTON_HEIGHT/2, bwidth, font, R.string.game_hud_encounter_pay);
        bribeButton = new Button(EVT_BRIBEBUTTON, gameScene, midx - ShipSprite.SIZE*0.6f - bwidth, midy - LAF.BUTTON_HEIGHT/2, bwidth, font, R.string.game_hud_encounter_bribe);
        pursuadeButton = new Button(EVT_PURSUADEBUTTON, gameScene, midx + ShipSprite.SIZE*0.6f, midy - LAF.BUTTON_HEIGHT/2, bwidth, font, R.string.game_hud_encounter_pursuade);
        // Full-width bar along the bottom; attached only once a fight has ended or a result screen
        // is built.
        continueButton = new Button(EVT_CONTBUTTON, gameScene, LAF.PAD_X, GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT - LAF.PAD_Y, GameManager.getInst().getCameraWidth() - LAF.PAD_X * 2, font, "Continue");

        // AI ship drawn centred on (midx, midy), attached to the overlay so it survives the switch
        // to the combat page.
        aiship = new ShipSprite(encounter.getAiPlayer().getShip().getShipRef());
        aiship.setPosition(midx - ShipSprite.SIZEb2, midy - ShipSprite.SIZEb2);
        aiship.setZIndex(3);
        attachChild(aiship);

        // Level sticker placed at the lower right corner of the AI ship.
        LevelStickerEntity les = new LevelStickerEntity(0.0f, 0.0f, encounter.getAiPlayer().getLevel(), false);
        les.setPosition(midx + ShipSprite.SIZEb2 - LevelStickerEntity.W_SML, midy + ShipSprite.SIZEb2 - LevelStickerEntity.W_SML);
        page.attachChild(les);

        page.attachChild(attackButton);
        // Run is offered only when a pirate, bounty hunter or alien has seen the player; otherwise
        // the player may simply avoid the encounter.
        if(encounter.isSeen() && (e == Encounter.EncounterType.Pirate || e == Encounter.EncounterType.BountyHunter || e == Encounter.EncounterType.Alien))
            page.attachChild(runButton);
        else
            page.attachChild(avoidButton);

        // Paying and persuading apply only to pirates and bounty hunters with a nonzero demand,
        // which for both requires having been seen; the pay button is shown but disabled while the
        // player cannot afford it.
        if(bribe > 0 && (e == Encounter.EncounterType.Pirate || e == Encounter.EncounterType.BountyHunter))
        {
            if(world.getPlayer().getMoney() < bribe)//cant pay
                payButton.setDisabled(true);

            page.attachChild(payButton);
            page.attachChild(pursuadeButton);
        }

        // Traders get the bribe button instead, in the slot pay would use.
        if(e == Encounter.EncounterType.Trader)
        {
        	page.attachChild(bribeButton);
        }

        attachChild(page);

        //status
        float sy = GameManager.getInst().getCameraHeight() - LAF.FONT_GUI_STD_H * 9  - LAF.PAD_Y*5.5f;
        // Stats table anchored near the bottom: sy starts nine standard lines plus padding above
        // the camera edge, and the three columns hold the label, the player's value and the AI's
        // value.
        float sx1 = LAF.PAD_X;
        float sx2 = LAF.mFloat(180);
        float sx3 = LAF.mFloat(340);

        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "You"));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, encounter.getAiPlayer().getNameTag()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Attack"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getAtt()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getAtt()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Defence"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getDef()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getDef()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Flying"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getFly()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getFly()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Comms."));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getCom()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getCom()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Power"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getShip().getPower()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getShip().getPower()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Agility"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getShip().getAgility()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getShip().getAgility()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Shield"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getShip().getShield() + "/" + world.getPlayer().getShip().getShieldMax()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getShip().getShield() + "/" + encounter.getAiPlayer().getShip().getShieldMax()));

        sy += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        page.attachChild(EntityHelper.newText(sx1, sy, "gui_std", LAF.TEXT_REL_COLOR, "Hull state"));
        page.attachChild(EntityHelper.newText(sx2, sy, "gui_std", LAF.TEXT_COLOR, "" + world.getPlayer().getShip().getHull() + "/" + world.getPlayer().getShip().getShipRef().getHullMax()));
        page.attachChild(EntityHelper.newText(sx3, sy, "gui_std", LAF.TEXT_HI_COLOR, "" + encounter.getAiPlayer().getShip().getHull() + "/" + encounter.getAiPlayer().getShip().getShipRef().getHullMax()));
    }

    /**
     * Releases the buttons held on page before the normal detach runs.
     */
    @Override
    public void onDetached()
    {
        EntityHelper.detatchChildButtons(page);
        super.onDetached();
    }

    /**
     * Replaces the menu with the combat layout and starts ATTACK_ANIM. It brings the player's ship
     * in from off screen on the left, computes steps so both ships reach their goto positions in
     * ATK_ANIM_TICK updates, and builds the style, run, missile, speed and log controls. Callers
     * set run_freeShots or pursuade_failed beforehand, because onManagedUpdate reads them when the
     * animation ends.
     */
    void buildAttack()
    {
        page.detachChildren();
        mode = Mode.ATTACK_ANIM;

        float hy = Y + 16 + LAF.PAD_Y;
        // AI ship goes to the right, the player's ship to the left; these x values double as the
        // columns for each side's shield and hull readouts.
        aiGotoX = LAF.mFloat(480) - LAF.mFloat(50) - ShipSprite.SIZE;
        myGotoX = LAF.mFloat(50);
        page.attachChild(EntityHelper.newText(myGotoX, hy - LAF.mFloat(16), "gui_std", LAF.TEXT_COLOR, "Shield"));
        myShieldText = new Text(myGotoX, hy, AssetManager.getInst().getFont("gui_title"), "", 8, getVBOMan());
        page.attachChild(myShieldText);

        page.attachChild(EntityHelper.newText(aiGotoX, hy - LAF.mFloat(16), "gui_std", LAF.TEXT_COLOR, "Shield"));
        aiShieldText = new Text(aiGotoX, hy, AssetManager.getInst().getFont("gui_title"), "", 8, getVBOMan());
        page.attachChild(aiShieldText);

        // Drops below the title-font shield values plus room for the small Hull caption.
        hy += LAF.FONT_GUI_TITLE_H + LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
        page.attachChild(EntityHelper.newText(myGotoX, hy - LAF.mFloat(16), "gui_std", LAF.TEXT_COLOR, "Hull"));
        myHullText = new Text(myGotoX, hy, AssetManager.getInst().getFont("gui_title"), "", 8, getVBOMan());
        page.attachChild(myHullText);

        page.attachChild(EntityHelper.newText(aiGotoX, hy - LAF.mFloat(16), "gui_std", LAF.TEXT_COLOR, "Hull"));
        aiHullText = new Text(aiGotoX, hy, AssetManager.getInst().getFont("gui_title"), "", 8, getVBOMan());
        page.attachChild(aiHullText);

        // Has to come after all four readouts exist, since updateText writes to each of them.
        updateText();

        // Both ships end level with each other, just below the hull readouts.
        aiGotoY = hy + LAF.FONT_GUI_TITLE_H + LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        myGotoY = aiGotoY;

        myship = new ShipSprite(world.getPlayer().getShip().getShipRef());
        // Player's ship starts one ship width off the left edge so the fly-in brings it on screen.
        myship.setPosition(-ShipSprite.SIZE, LAF.mFloat(360));
        myship.setZIndex(4);
        attachChild(myship);

        // mode_tick starts at 30 and each step is a thirtieth of the distance; onManagedUpdate
        // applies 29 steps and snaps to the goto position on the 30th update, e.g. a ship 300
        // units away moves 10 per update.
        mode_tick = ATK_ANIM_TICK;
        aiGotoStepX = (aiGotoX - aiship.getX()) / ATK_ANIM_TICK;
        aiGotoStepY = (aiGotoY - aiship.getY()) / ATK_ANIM_TICK;
        myGotoStepX = (myGotoX - myship.getX()) / ATK_ANIM_TICK;
        myGotoStepY = (myGotoY - myship.getY()) / ATK_ANIM_TICK;

        //attack stlye buttons
        EntityHelper.LayoutHelper lh = EntityHelper.getLayoutHelper();
        Font font = AssetManager.getInst().getFont("gui_std");

        // Style buttons sit just below where both ships will end up.
        float by = (float) (myGotoY + ShipSprite.SIZE + LAF.PAD_Y * 1.5);
        styleDef2Button = new Button(EVT_STYLEDEF2BUTTON, gameScene, lh.X5_1, by, lh.S5, font, "<<<", LAF.mFloat(23), LAF.BUTTON_TEXT_OFF_Y);
        styleDef2Button.setSelectable(true);
        page.attachChild(styleDef2Button);

        styleDefButton = new Button(EVT_STYLEDEFBUTTON, gameScene, lh.X5_2, by, lh.S5, font, "<<", LAF.mFloat(30), LAF.BUTTON_TEXT_OFF_Y);
        styleDefButton.setSelectable(true);
        page.attachChild(styleDefButton);

        styleNeuButton = new Button(EVT_STYLENEUBUTTON, gameScene, lh.X5_3, by, lh.S5, font, "<>", LAF.mFloat(30), LAF.BUTTON_TEXT_OFF_Y);
        styleNeuButton.setSelectable(true);
        page.attachChild(styleNeuButton);

        styleOffButton = new Button(EVT_STYLEOFFBUTTON, gameScene, lh.X5_4, by, lh.S5, font, ">>", LAF.mFloat(30), LAF.BUTTON_TEXT_OFF_Y);
        styleOffButton.setSelectable(true);
        page.attachChild(styleOffButton);

        styleOff2Button = new Button(EVT_STYLEOFF2BUTTON, gameScene, lh.X5_5, by, lh.S5, font, ">>>", LAF.mFloat(23), LAF.BUTTON_TEXT_OFF_Y);
        styleOff2Button.setSelectable(true);
        page.attachChild(styleOff2Button);

        // Highlights the current atk_style; this is the first point at which all five buttons
        // exist.
        setSelectedAttStyle();

        by += LAF.BUTTON_HEIGHT + LAF.mFloat(0.5f);
        // Centred under the style buttons as a scale from defensive on the left to offensive on
        // the right.
        styleLabel = new Text(0.0f, by, AssetManager.getInst().getFont("gui_std"), "Defend ------------- Neutral ------------- Attack", getVBOMan());
        styleLabel.setScaleX(0.94f);
        styleLabel.setScaleY(0.85f);
        styleLabel.setAlpha(0.85f);
        GameManager.getInst().centerShapeInScene(styleLabel);
        page.attachChild(styleLabel);

        by += styleLabel.getHeightScaled() + LAF.PAD_Y*1.35f;
        // Half a third-width button less a margin; shifting run right and missile left by it pulls
        // both towards the centre of the row.
        int ww = (int) (lh.S3 / 2 - LAF.mFloat(8));
        atkRunButton = new Button(EVT_ATKRUNBUTTON, gameScene, lh.X3_1 + ww, by, lh.S3, font, R.string.game_hud_encounter_run);
        // Run and missile start disabled: onManagedUpdate enables run when ATTACK begins and
        // decides missile availability on every ATTACK update.
        atkRunButton.setDisabled(true);
        atkRunButton.setButtonColor(new float[]{0.85f, 0.40f, 0.42f});
        atkRunButton.setZIndex(2);
        page.attachChild(atkRunButton);

        atkMissileButton = new Button(EVT_ATKMISSILEBUTTON, gameScene, lh.X3_3 - ww, by, lh.S3, font, "Missile");
        atkMissileButton.setDisabled(true);
        atkMissileButton.setZIndex(2);
        page.attachChild(atkMissileButton);

        // Adds the speed buttons and log lines that doAttack and addLogText write to.
        buildLog();

        // Needed for the setZIndex calls on the run and missile buttons to take effect in draw
        // order.
        page.sortChildren();
    }

    /**
     * Builds the speed buttons along the bottom edge and the five log lines stacked just above
     * them, newest at the top.
     */
    void buildLog()
    {
        EntityHelper.LayoutHelper lh = EntityHelper.getLayoutHelper();
        Font font = AssetManager.getInst().getFont("gui_std");

        float by = GameManager.getInst().getCameraHeight() - LAF.BUTTON_HEIGHT - LAF.PAD_Y;
        atkSlowButton = new Button(EVT_ATKSLOWBUTTON, gameScene, lh.X3_1, by, lh.S3, font, "Slow");
        atkSlowButton.setSelectable(true);
        atkNormalButton = new Button(EVT_ATKNORMALBUTTON, gameScene, lh.X3_2, by, lh.S3, font, "Normal");
        atkNormalButton.setSelectable(true);
        atkFastButton = new Button(EVT_ATKFASTBUTTON, gameScene, lh.X3_3, by, lh.S3, font, "Fast");
        atkFastButton.setSelectable(true);

        // Uses the same mapping as ATK_TICK: 2 is Slow, 1 Normal, 0 Fast.
        atkSlowButton.setSelected(atk_speed == 2);
        atkNormalButton.setSelected(atk_speed == 1);
        atkFastButton.setSelected(atk_speed == 0);

        page.attachChild(atkSlowButton);
        page.attachChild(atkNormalButton);
        page.attachChild(atkFastButton);

        //text
        by = by - (LAF.FONT_GUI_STD_H * 5 + LAF.PAD_Y/2 * 5);
        atk_log[0] = new Text(LAF.PAD_X, by, AssetManager.getInst().getFont("gui_std"), "", 45, getVBOMan());
        by += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        atk_log[1] = new Text(LAF.PAD_X, by, AssetManager.getInst().getFont("gui_std"), "", 45, getVBOMan());
        // Each older line gets a standard alpha blend and a lower alpha, fading from 0.9 down to
        // 0.4, while the newest line keeps the default.
        atk_log[1].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        atk_log[1].setAlpha(0.9f);
        by += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        atk_log[2] = new Text(LAF.PAD_X, by, AssetManager.getInst().getFont("gui_std"), "", 45, getVBOMan());
        atk_log[2].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        atk_log[2].setAlpha(0.8f);
        by += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        atk_log[3] = new Text(LAF.PAD_X, by, AssetManager.getInst().getFont("gui_std"), "", 45, getVBOMan());
        atk_log[3].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        atk_log[3].setAlpha(0.6f);
        by += LAF.FONT_GUI_STD_H + LAF.PAD_Y/2;
        atk_log[4] = new Text(LAF.PAD_X, by, AssetManager.getInst().getFont("gui_std"), "", 45, getVBOMan());
        atk_log[4].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        atk_log[4].setAlpha(0.4f);

        for(int i = 0; i < atk_log.length; i++)
            page.attachChild(atk_log[i]);
    }

    /**
     * Copies the current shield and hull values of both ships into the readouts; doAttack calls it
     * after each hit.
     */
    void updateText()
    {
        myShieldText.setText("" + world.getPlayer().getShip().getShield());
        aiShieldText.setText("" + encounter.getAiPlayer().getShip().getShield());

        myHullText.setText("" + world.getPlayer().getShip().getHull());
        aiHullText.setText("" + encounter.getAiPlayer().getShip().getHull());
    }

    /**
     * Copies from the bottom slot upward so no line is overwritten before it is moved, dropping
     * the oldest; the new entry is prefixed with atk_round, e.g. in round 7 a miss logs 7: You:
     * MISS (12:15).
     */
    void addLogText(String text)
    {
        for(int i = atk_log.length - 1; i > 0; i--)
        {
            atk_log[i].setText(atk_log[i-1].getText());
        }
        atk_log[0].setText("" + atk_round + ": " + text);
    }

    /**
     * Rolls a persuasion through LogicHelper, passing the earlier successes. On success the demand
     * is replaced, pay is enabled once affordable and the player may try again; on failure the
     * fight starts with the AI shooting first.
     */
    void doPursuade()
    {
        if(LogicHelper.pursuadeAIPlayer(world.getPlayer(), encounter.getAiPlayer(), pursuade_successes))
        {
            pursuade_successes++;

            bribe = LogicHelper.pursuadeAIPlayerNewBribe(bribe);
            greetLine.setText("Success! Their new demand is " + MoneyUtil.format(bribe));

            if(world.getPlayer().getMoney() >= bribe)
                payButton.setDisabled(false);

        }
        else
        {
            pursuade_failed = true;
            buildAttack();
        }
    }

    /**
     * When the AI shoots, the caller passes the human player as target, so atk_style then changes
     * the player's defence and damage taken. x and y locate the target ship for the effects.
     */
    void doAttack(Player attacker, Player target, float x, float y, boolean missile)
    {
        // Resolves one shot. The round counter rises before the limit check, so the call that
        // would make shot 37 ends the fight as a stalemate instead.
        atk_round++;
        if(atk_round > MAX_ATK_ROUNDS)
        {
            mode = Mode.MENU_2;
            Text ro = EntityHelper.newText(0.0f, y + ShipSprite.SIZE, "gui_title", LAF.TEXT_HI_COLOR, "Stalemate");
            outcomeVictory = null;
            GameManager.getInst().centerShapeInScene(ro);
            page.attachChild(ro);

            // Removes the style, speed, run and missile controls and shows Continue, which the
            // MENU_2 branch of manageDifferedEvent handles.
            page.detachChild(styleDef2Button);
            page.detachChild(styleDefButton);
            page.detachChild(styleNeuButton);
            page.detachChild(styleOffButton);
            page.detachChild(styleOff2Button);
            page.detachChild(styleLabel);
            page.detachChild(atkMissileButton);
            page.detachChild(atkRunButton);
            page.detachChild(atkSlowButton);
            page.detachChild(atkNormalButton);
            page.detachChild(atkFastButton);
            page.attachChild(continueButton);

            return;
        }

        //work out crit
        boolean crit = false;
        // The crit roll happens on both sides' turns whenever Def2 or Att2 is chosen, so AI shots
        // advance the counter too. nextInt(critChance) is 0 with odds of 1 in critChance, and at 1
        // the roll always succeeds and resets it, so critChance never reaches 0.
        if(atk_style == AttStyle.Att2 || atk_style == AttStyle.Def2)
        {
            if(MathUtils.RANDOM.nextInt(critChance) == 0)
            {
                crit = true;
                critChance = 10;
            }
            else
                critChance--;
        }

        //use attack equipment (and rating) in attacking player, def equipment in def player
        int attackScore = attacker.getAttackScore();

        // Style scales the player's attack only on the player's own turns. The compound assignment
        // truncates to int, e.g. a score of 10 becomes 6 under Def2, and under Att2 with a crit
        // becomes 12 and then 15.
        if(playerAttacking)
        {
            if(atk_style == AttStyle.Def2)
                attackScore *= 0.66f;
            if(atk_style == AttStyle.Def)
                attackScore *= 0.85f;
            if(atk_style == AttStyle.Att)
                attackScore *= 1.125f;
            if(atk_style == AttStyle.Att2)
            {
                attackScore *= 1.25f;
                if(crit)
                    attackScore *= 1.25f;
            }
        }

        // On AI turns the target is the player, so the style scales the player's defence instead;
        // Def2 with a crit multiplies by 1.25 twice, e.g. 20 becomes 25 and then 31.
        int defenceScore = target.getDefenceScore();
        if(!playerAttacking)
        {
            if(atk_style == AttStyle.Def2)
            {
                defenceScore *= 1.25f;
                if(crit)
                    defenceScore *= 1.25f;
            }
            if(atk_style == AttStyle.Def)
                defenceScore *= 1.125f;
            if(atk_style == AttStyle.Att)
                defenceScore *= 0.85f;
            if(atk_style == AttStyle.Att2)
                defenceScore *= 0.66f;
        }

        String pfx;
        // Log prefix names the shooter.
        if(playerAttacking)
            pfx = "You: ";
        else
            pfx = encounter.getAiPlayer().getNameTag() + ": ";

        // Missiles skip the score comparison; for normal shots an equal score is a miss.
        if(missile || attackScore > defenceScore) //missiles always hit
        {
            int damage = (missile ? attacker.getMissileDamage() : attacker.getDamage());
            // Mitigation multiplies base damage and the result is truncated; the log shows the
            // same factor as a percentage.
            damage *= target.getDamageMitigation();

            if(!missile)//no missiles for this pattern
            {
                // Defensive styles cut the damage the player takes and offensive ones raise the
                // damage the player deals, none of them on missiles; Def2 with a crit applies 0.88
                // and then 0.67, e.g. 100 becomes 88 and then 58.
                if(!playerAttacking && atk_style == AttStyle.Def2)
                {
                    damage *= 0.88f;
                    if(crit)
                        damage *= 0.67f;
                }

                if(!playerAttacking && atk_style == AttStyle.Def)
                    damage *= 0.90f;

                if(playerAttacking && atk_style == AttStyle.Att)
                    damage *= 1.1f;

                if(playerAttacking && atk_style == AttStyle.Att2)
                {
                    damage *= 1.12f;
                    if(crit)
                        damage *= 1.33f;
                }
            }

            // Damage goes to the target's ship, then both readouts are refreshed.
            target.getShip().hit(damage);
            updateText();

            if(missile)
            {
                addLogText(pfx + "MISSILE HIT! for " + damage + " (" + FormatUtil.asPercent(target.getDamageMitigation()) + "%)");
                // Clearing the countdown lets onManagedUpdate re-enable the missile button while
                // missiles remain.
                missileFire = 0;
            }
            else
            {
                String text = pfx + "HIT! (" + attackScore + ":" + defenceScore + ") for " + damage + " (" + FormatUtil.asPercent(target.getDamageMitigation()) + "%)";

                if(crit)
                    text += " CRIT!";

                addLogText(text);
            }

            // Explosion taken from a shared pool and centred on the target ship; it plays quickly
            // at Fast speed.
            ExplodeEntity ex = ExplodeEntity.getPool().obtainPoolItem();
            ex.reset(x + ShipSprite.SIZEb2, y + ShipSprite.SIZEb2, 1.75f);
            ex.setQuick(atk_speed == 0);
            attachChild(ex);

            // The shooter wins when the target's hull reaches zero or below, so in RUN mode, where
            // playerAttacking is always false, this branch can only be a defeat.
            if(target.getShip().getHull() <= 0)
            {
                //battle is over, who's won?
                mode = Mode.MENU_2;

                Text ro;
                if(playerAttacking)
                {
                    ro = EntityHelper.newText(0.0f, y + ShipSprite.SIZE, "gui_title", LAF.TEXT_HI_COLOR, "Victory!");
                    outcomeVictory = true;
                }
                else
                {
                    ro = EntityHelper.newText(0.0f, y + ShipSprite.SIZE, "gui_title", LAF.TEXT_HI_COLOR, "Defeat");
                    outcomeVictory = false;
                }

                GameManager.getInst().centerShapeInScene(ro);
                page.attachChild(ro);

                page.detachChild(styleDef2Button);
                page.detachChild(styleDefButton);
                page.detachChild(styleNeuButton);
                page.detachChild(styleOffButton);
                page.detachChild(styleOff2Button);
                page.detachChild(styleLabel);
                page.detachChild(atkMissileButton);
                page.detachChild(atkRunButton);
                page.detachChild(atkSlowButton);
                page.detachChild(atkNormalButton);
                page.detachChild(atkFastButton);
                page.attachChild(continueButton);
            }
        }
        else
        {
            addLogText(pfx + "MISS (" + attackScore + ":" + defenceScore + ")");

            // Miss marker beside the target, given a shorter count at Fast speed.
            TextExhaustible te = new TextExhaustible(x + 8, y + ShipSprite.SIZEb2, AssetManager.getInst().getFont("gui_title"), "Miss", atk_speed == 0 ? 6 : 22);
            attachChild(te);
        }
    }

    /**
     * Pays the demand, awards XP that depends on persuasion successes and reports a Pay result.
     * The pay button is enabled only when money covered the demand at construction or after a
     * successful persuasion.
     */
    void doPay()
    {
        world.getPlayer().incMoney(-bribe);

        int xp = XPHelper.xpEncounterPay(world.getPlayer(), encounter, pursuade_successes);
        world.getPlayer().incXp(xp);

        gameScene.onNotifyEncounterVictory(Encounter.VictoryType.Pay);
    }

    /**
     * For traders: on a successful roll the player receives the demand, gains bounty from
     * LogicHelper.bountyForBribe and XP, and the encounter ends; on failure the fight starts with
     * the trader shooting first.
     */
    void doBribe()
    {
        Player p = world.getPlayer();
        AIPlayer a = encounter.getAiPlayer();

        if(LogicHelper.bribeAIPlayer(p, a))
        {
            p.incMoney(bribe);

            p.incBounty(LogicHelper.bountyForBribe(a));

            int xp = XPHelper.xpEncounterBribe(world.getPlayer(), encounter, pursuade_successes);
            world.getPlayer().incXp(xp);

            gameScene.onNotifyEncounterVictory(Encounter.VictoryType.Bribe);
        }
        else
        {
            pursuade_failed = true;
            buildAttack();
        }
    }

    /**
     * Clears the combat page and both ships and lists the spoils, writing text onto the overlay
     * itself while Continue goes onto the now empty page. A positive bounty on the opponent is
     * paid to the player; otherwise a positive kill fine is added to the player's own bounty, and
     * never both.
     */
    void buildVictory()
    {
        page.detachChildren();
        detachChild(aiship);
        detachChild(myship);

        float vy = Y;
        Text tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_HI_COLOR, "Victory");
        this.attachChild(tr);

        vy += LAF.FONT_GUI_MENU_H + LAF.PAD_Y*1.5;
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_std", LAF.TEXT_HI_COLOR, "You have defeated your opponent.");
        this.attachChild(tr);

        vy += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
        long bounty = encounter.getAiPlayer().getBounty();
        if(bounty > 0)
        {
            world.getPlayer().incMoney((int) bounty);
            tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_COLOR, "Collect bounty:");
            this.attachChild(tr);

            tr = EntityHelper.newText(0.0f, vy + LAF.FONT_GUI_MENU_H - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_REL_COLOR, MoneyUtil.format(bounty));
            GameManager.getInst().rightAlignShapeInScene(tr, LAF.PAD_X);
            this.attachChild(tr);

            vy += LAF.FONT_GUI_MENU_H + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;
        }
        else if(encounter.getAiPlayer().getKillFine() > 0)
        {
            world.getPlayer().incBounty((int) encounter.getAiPlayer().getKillFine());
            tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_COLOR, "Increase bounty:");
            this.attachChild(tr);

            tr = EntityHelper.newText(0.0f, vy + LAF.FONT_GUI_MENU_H - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_REL_COLOR, MoneyUtil.format(encounter.getAiPlayer().getKillFine()));
            GameManager.getInst().rightAlignShapeInScene(tr, LAF.PAD_X);
            this.attachChild(tr);

            vy += LAF.FONT_GUI_MENU_H + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;
        }

        // Each cargo lot is offered to the player's hold; addCargo returns how many units fitted,
        // and any shortfall marks that line Hold Full, e.g. 10 offered and 6 added.
        if(encounter.getAiPlayer().getShip().getCargo().size() > 0)
        {
            tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_COLOR, "Cargo:");
            this.attachChild(tr);
            vy += LAF.FONT_GUI_MENU_H;

            for(Good cargo : encounter.getAiPlayer().getShip().getCargo())
            {
                int added = world.getPlayer().getShip().addCargo(cargo);

                tr = EntityHelper.newText(0.0f, vy - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_REL_COLOR, "" + cargo.getQuantity() + "x " + cargo.getGoodRef().getName());
                GameManager.getInst().rightAlignShapeInScene(tr, LAF.PAD_X);
                this.attachChild(tr);

                if(added != cargo.getQuantity())
                {
                    Text h = EntityHelper.newText(LAF.PAD_X, vy - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_HI_COLOR, "Hold Full");
                    h.setScaleCenterX(0);
                    h.setScale(0.75f, 0.85f);
                    this.attachChild(h);
                }

                vy += LAF.FONT_GUI_MENU_H + LAF.PAD_Y/2;
            }

            vy += LAF.PAD_Y;
        }

        page.attachChild(continueButton);
    }

    /**
     * Clears the combat view, lists the losses, empties the player's cargo and pays insurance up
     * to its value.
     */
    void buildDefeat()
    {
        page.detachChildren();
        detachChild(aiship);
        detachChild(myship);

        Text tr;
        float vy = Y;
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_HI_COLOR, "Defeat");
        this.attachChild(tr);

        vy += LAF.FONT_GUI_MENU_H + LAF.PAD_Y*1.5;
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_std", LAF.TEXT_HI_COLOR, "You have been defeated by your opponent.");
        this.attachChild(tr);

        vy += LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_COLOR, "Cargo:");
        this.attachChild(tr);
        vy += LAF.FONT_GUI_MENU_H;

        tr = EntityHelper.newText(0.0f, vy - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_REL_COLOR, "All Cargo Lost!");
        GameManager.getInst().rightAlignShapeInScene(tr, LAF.PAD_X);
        this.attachChild(tr);
        // Value has to be read before the hold is cleared, or the payout would be computed from an
        // empty hold.
        long value = world.getPlayer().getShip().getCargoValue();
        world.getPlayer().getShip().getCargo().clear();

        vy += LAF.FONT_GUI_MENU_H + LAF.PAD_Y*1.5;
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_menu", LAF.TEXT_COLOR, "Insurance:");
        this.attachChild(tr);
        vy += LAF.FONT_GUI_MENU_H;

        if(world.getPlayer().getInsurance() == null)
        {
            tr = EntityHelper.newText(0.0f, vy - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_REL_COLOR, "No Insurance!");
            GameManager.getInst().rightAlignShapeInScene(tr, LAF.PAD_X);
            this.attachChild(tr);
        }
        else
        {
            // Payout is the cargo value capped at the insurance value, e.g. cargo worth 5000 under
            // a 3000 policy pays 3000.
            if(value > world.getPlayer().getInsurance().getValue())
                value = world.getPlayer().getInsurance().getValue();

            world.getPlayer().incMoney(value);

            tr = EntityHelper.newText(0.0f, vy - LAF.mFloat(2.0f), "gui_menu", LAF.TEXT_REL_COLOR, "Pays out: " + MoneyUtil.format(value));
            GameManager.getInst().rightAlignShapeInScene(tr, LAF.PAD_X);
            this.attachChild(tr);
        }

        vy += LAF.FONT_GUI_MENU_H + LAF.PAD_Y*3;
        // Names the player's current planet as the place returned to.
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_std", LAF.TEXT_COLOR, "You limp back to " + world.getCurrentPlanet().getName() + ".");
        this.attachChild(tr);

        vy += LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        tr = EntityHelper.newText(LAF.PAD_X, vy, "gui_std", LAF.TEXT_HI_COLOR, "Fix your ship at the eariest opportunity!");
        this.attachChild(tr);

        page.attachChild(continueButton);
    }

    /**
     * Dispatches button events by id; each handled case returns true and any other id goes to the
     * superclass.
     */
    @Override
    public boolean manageDifferedEvent(DifferedEvent de)
    {
        switch(de.getId())
        {
            case EVT_ATTACKBUTTON:
                buildAttack();
                return true;
            // Avoid ends the encounter straight away without a fight.
            case EVT_AVOIDBUTTON:
                gameScene.onNotifyEncounterVictory(Encounter.VictoryType.Avoid);
                return true;
            case EVT_RUNBUTTON:
                // Free shots are set before buildAttack so the fly-in ends in RUN; the player
                // escapes after surviving 2 to 4 AI shots.
                run_freeShots = MathUtils.random(2, 4);
                buildAttack();

                Stats.getInst().incLongStat("FIR");
                Stats.getInst().save();

                return true;
            // Mid-fight run switches straight to RUN, keeping the countdown already running, and
            // locks both the run and missile buttons.
            case EVT_ATKRUNBUTTON:
                run_freeShots = MathUtils.random(2, 4);
                mode = Mode.RUN;
                atkRunButton.setSelected(true);
                atkRunButton.setDisabled(true);
                atkMissileButton.setDisabled(true);

                Stats.getInst().incLongStat("FIR");
                Stats.getInst().save();

                return true;
            case EVT_PAYBUTTON:
                doPay();

                return true;
            case EVT_BRIBEBUTTON:
                doBribe();

                return true;
            case EVT_PURSUADEBUTTON:
                // Marks the persuade button as used before rolling; doPursuade may rebuild the
                // page for combat.
                pursuadeButton.setSelected(true);
                doPursuade();

                return true;
            case EVT_CONTBUTTON:
                // MENU_2 means the in-combat banner is showing: a stalemate reports at once, while
                // a victory or defeat first records XP and stats, builds its result screen and
                // moves to MENU_3.
                if(mode == Mode.MENU_2)
                {
                    if(outcomeVictory == null)
                        gameScene.onNotifyEncounterVictory(Encounter.VictoryType.Stalemate);
                    else if(outcomeVictory)
                    {
                        int xp = XPHelper.xpEncounterKill(world.getPlayer(), encounter);
                        world.getPlayer().incXp(xp);

                        Stats.getInst().incLongStat("FIW");
                        Stats.getInst().save();

                        GameManager.getInst().achievementIncrement(R.string.achievement_dangerous, 1);
                        GameManager.getInst().achievementIncrement(R.string.achievement_deadly, 1);

                        buildVictory();
                    }
                    else
                    {
                        Stats.getInst().incLongStat("FIL");
                        Stats.getInst().save();

                        buildDefeat();
                    }

                    if(outcomeVictory != null)
                        mode = Mode.MENU_3;
                }
                else
                {
                    // Any later Continue, from a result screen or after escaping, hands control
                    // back: defeat reports onNotifyEncounterDefeat, otherwise Run when victoryRun
                    // is set and Kill if not.
                    if(outcomeVictory != null && !outcomeVictory)
                        gameScene.onNotifyEncounterDefeat();
                    else
                        gameScene.onNotifyEncounterVictory(victoryRun ? Encounter.VictoryType.Run : Encounter.VictoryType.Kill);
                }
                return true;
            // Speed changes take effect at the next reset of mode_tick; the countdown already
            // running keeps its length.
            case EVT_ATKFASTBUTTON:
                atk_speed = 0;
                atkSlowButton.setSelected(false);
                atkNormalButton.setSelected(atk_speed == 1);
                atkFastButton.setSelected(atk_speed == 0);
                return true;

            case EVT_ATKNORMALBUTTON:
                atk_speed = 1;
                atkSlowButton.setSelected(false);
                atkNormalButton.setSelected(atk_speed == 1);
                atkFastButton.setSelected(atk_speed == 0);
                return true;
            case EVT_ATKSLOWBUTTON:
                atk_speed = 2;
                atkSlowButton.setSelected(true);
                atkNormalButton.setSelected(atk_speed == 1);
                atkFastButton.setSelected(atk_speed == 0);
                return true;

            // Starts the countdown at 3, so the missile lands on the player's second turn after
            // this, when onManagedUpdate has brought missileFire down to 1. The missile is used up
            // now, and the button stays disabled until missileFire is back at 0.
            case EVT_ATKMISSILEBUTTON:
                missileFire = 3;
                atkMissileButton.setSelected(true);
                atkMissileButton.setDisabled(true);
                addLogText("You: MISSILE fired!");
                world.getPlayer().getShip().useMissile();

                return true;

            // Style changes apply from the next doAttack call.
            case EVT_STYLEDEFBUTTON:
                atk_style = AttStyle.Def;
                setSelectedAttStyle();
                return true;
            case EVT_STYLEDEF2BUTTON:
                atk_style = AttStyle.Def2;
                setSelectedAttStyle();
                return true;
            case EVT_STYLENEUBUTTON:
                atk_style = AttStyle.Neu;
                setSelectedAttStyle();
                return true;
            case EVT_STYLEOFFBUTTON:
                atk_style = AttStyle.Att;
                setSelectedAttStyle();
                return true;
            case EVT_STYLEOFF2BUTTON:
                atk_style = AttStyle.Att2;
                setSelectedAttStyle();
                return true;
        }
        return super.manageDifferedEvent(de);
    }

    /**
     * Selects exactly the button matching atk_style and clears the rest; the buttons must already
     * have been built by buildAttack.
     */
    void setSelectedAttStyle()
    {
        styleDef2Button.setSelected(atk_style == AttStyle.Def2);
        styleDefButton.setSelected(atk_style == AttStyle.Def);
        styleNeuButton.setSelected(atk_style == AttStyle.Neu);
        styleOffButton.setSelected(atk_style == AttStyle.Att);
        styleOff2Button.setSelected(atk_style == AttStyle.Att2);

    }
    /**
     * Runs the combat loop after the superclass update and child management; each call counts as
     * one tick whatever dt is.
     */
    @Override
    protected void onManagedUpdate(float dt)
    {
        super.onManagedUpdate(dt);

        EntityHelper.manageChildEntities(this);

        boolean attack = false;

        // During the fly-in, mode_tick counts down from ATK_ANIM_TICK and the ships move one step
        // per call.
        if(mode == Mode.ATTACK_ANIM && mode_tick > 0)
        {
            mode_tick--;
            if(mode_tick == 0)
            {
                aiship.setPosition(aiGotoX, aiGotoY);
                myship.setPosition(myGotoX, myGotoY);

                // The fight opens with the player shooting unless a failed persuasion or bribe
                // gave the AI the first shot; a pending run instead enters RUN with the AI
                // shooting.
                if(run_freeShots == 0)
                {
                    mode = Mode.ATTACK;
                    playerAttacking = !pursuade_failed;

                    atkRunButton.setDisabled(false);
                    //missile button enabled on attack update
                }
                else
                {
                    mode = Mode.RUN;
                    playerAttacking = false;
                }

                // The first shot waits one full interval at the chosen speed.
                mode_tick = ATK_TICK[atk_speed];
            }
            else
            {
                aiship.setPosition(aiship.getX() + aiGotoStepX, aiship.getY() + aiGotoStepY);
                myship.setPosition(myship.getX() + myGotoStepX, myship.getY() + myGotoStepY);
            }
        }
        else if(mode == Mode.ATTACK)
        {
            //missile button only usable while no missile is in flight
            if(missileFire == 0)
                atkMissileButton.setDisabled(world.getPlayer().getShip().getMissiles() == 0);

            // Pre-decrement means the shot fires on the update that brings mode_tick to 0.
            attack = (--mode_tick == 0);
            if(attack)
            {
                if(playerAttacking)
                {
                    // The missile countdown advances only on the player's own turns.
                    if(missileFire != 0)
                        missileFire--;

                    // Effects for the player's shot are drawn at the AI ship's position, and those
                    // for the AI's shot at the player's ship.
                    doAttack(world.getPlayer(), encounter.getAiPlayer(), aiGotoX, aiGotoY, missileFire == 1);
                }
                else
                    doAttack(encounter.getAiPlayer(), world.getPlayer(), myGotoX, myGotoY, false);

                // Turns alternate strictly; after a fight-ending shot the toggle has no further
                // effect because ATTACK updates stop once mode changes.
                playerAttacking = !playerAttacking;
                mode_tick = ATK_TICK[atk_speed];
            }
        }
        else if (mode == Mode.RUN)
        {
            attack = (--mode_tick == 0);
            if(attack)
            {
                // Only the AI shoots while running.
                playerAttacking = false;
                doAttack(encounter.getAiPlayer(), world.getPlayer(), myGotoX, myGotoY, false);

                run_freeShots--;
                // The mode check matters: if that shot destroyed the player or passed the round
                // limit, doAttack has already switched to MENU_2, and the escape must not
                // overwrite that result.
                if(mode == Mode.RUN && run_freeShots <= 0)
                {
                    // Escape goes straight to MENU_3 with outcomeVictory true and victoryRun set,
                    // so the next Continue reports a Run result without a result screen.
                    mode = Mode.MENU_3;
                    outcomeVictory = true;
                    victoryRun = true;
                    int xp = XPHelper.xpEncounterRunXP(world.getPlayer(), encounter);
                    world.getPlayer().incXp(xp);

                    Text ro;
                    // Banner placed just below the player's ship.
                    ro = EntityHelper.newText(0.0f, myship.getY() + myGotoStepY + ShipSprite.SIZE, "gui_title", LAF.TEXT_HI_COLOR, "Escaped!");
                    GameManager.getInst().centerShapeInScene(ro);
                    page.attachChild(ro);

                    page.detachChild(styleDef2Button);
                    page.detachChild(styleDefButton);
                    page.detachChild(styleNeuButton);
                    page.detachChild(styleOffButton);
                    page.detachChild(styleOff2Button);
                    page.detachChild(styleLabel);
                    page.detachChild(atkMissileButton);
                    page.detachChild(atkRunButton);
                    page.detachChild(atkSlowButton);
                    page.detachChild(atkNormalButton);
                    page.detachChild(atkFastButton);
                    page.attachChild(continueButton);
                }

                // Resets the interval even after escaping; RUN updates have stopped by then
                // because mode has changed.
                mode_tick = ATK_TICK[atk_speed];
            }
        }
    }
}
