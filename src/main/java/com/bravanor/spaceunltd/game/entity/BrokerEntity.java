/*
 * Builds the broker screen of the HUD overlay and runs its money services: loans, insurance,
 * police bounty clearing and a casino. The constructor lists only the services the planet's
 * economy allows, and each "View" button raises a DifferedEvent whose id manageDifferedEvent maps
 * to a page builder. Each builder clears the shared page entity and fills it again. Buy buttons
 * change the player and return to the map. The casino keeps its state in fields: choosing a colour
 * and a bet enables Place, doPlaceBet starts a spin that onManagedUpdate advances each frame, and
 * doShowCasinoOutcome pays out before "Bet again" resets everything.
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
import com.bravanor.spaceunltd.game.world.Insurance;
import com.bravanor.spaceunltd.game.world.Loan;
import com.bravanor.spaceunltd.game.world.LogicHelper;
import com.bravanor.spaceunltd.game.world.Player;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.game.world.ref.EconomyRef;
import com.bravanor.spaceunltd.game.world.ref.PlanetRef;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;

/**
 * Event ids fall into bands: services 1 to 8, shark offers from 100, bank offers from 200,
 * insurance from 300 and casino controls from 400. manageDifferedEvent tests the bands from
 * highest to lowest with >=, so each band must stay below the next base.
 */
public class BrokerEntity extends HudOverlayEntity {

    // --- Event IDs -------------
    // service
    static final int EVT_SHARKBUTTON = 1;
    static final int EVT_BANKBUTTON = 2;
    static final int EVT_INSURANCEBUTTON = 3;
    static final int EVT_POLICEBRIBEBUTTON = 4;
    static final int EVT_POLICEHACKBUTTON = 5;
    static final int EVT_POLICEDOBRIBEBUTTON = 6;
    static final int EVT_POLICEDOHACKBUTTON = 7;
    static final int EVT_CASINOBUTTON = 8;
    // shark loans
    static final int EVT_SHARK_BASE = 100;
    // bank loans
    static final int EVT_BANK_BASE = 200;
    // insurance policies
    static final int EVT_INSURE_BASE = 300;
    // casino
    static final int EVT_CASINO_BASE = 400;
    /**
     * Colour picks use base+1 to base+4, bet amounts base+11 onward and actions base+21 onward, so
     * every casino id is at or above EVT_CASINO_BASE and goes to the casino switch.
     */
    static final int EVT_CASINO_1 = EVT_CASINO_BASE + 1;
    static final int EVT_CASINO_2 = EVT_CASINO_BASE + 2;
    static final int EVT_CASINO_3 = EVT_CASINO_BASE + 3;
    static final int EVT_CASINO_4 = EVT_CASINO_BASE + 4;
    static final int EVT_CASINO_BET1 = EVT_CASINO_BASE + 11;
    static final int EVT_CASINO_BET2 = EVT_CASINO_BASE + 12;
    static final int EVT_CASINO_BET3 = EVT_CASINO_BASE + 13;
    static final int EVT_CASINO_BET4 = EVT_CASINO_BASE + 14;
    static final int EVT_CASINO_PLACE = EVT_CASINO_BASE + 21;
    static final int EVT_CASINO_AGAIN = EVT_CASINO_BASE + 22;
    // --------------------------------

    // --- Loan constants  -------------
    final Loan[] sharkLoans = new Loan[]{
            new Loan(10000, 500, 32, 20),
            new Loan(20000, 800, 40, 25),
            new Loan(50000, 1600, 48, 30),
            new Loan(100000, 2680, 56, 40)
    };
    /**
     * As with the shark and insurance arrays, an entry's index is also the offset added to its
     * event base, so reordering entries changes which offer a given button buys.
     */
    final Loan[] bankLoans = new Loan[]{
            new Loan(5000, 234, 24, 40),
            new Loan(10000, 350, 32, 40),
            new Loan(25000, 575, 48, 50),
            new Loan(50000, 980, 56, 50)
    };

    /**
     * Every policy is listed with no level gating; the index picked in manageDifferedEvent is the
     * event id minus EVT_INSURE_BASE.
     */
    final Insurance[] insurancePolicies = new Insurance[]{
            new Insurance(5000, 15, 30),
            new Insurance(10000, 35, 30),
            new Insurance(20000, 75, 30),
            new Insurance(50000, 150, 30)
    };
    // --------------------------------

    // --- Casino ----------------------
    float odds = 0f;
    /**
     * Label such as "15/2" shown in the bet summary, set together with odds and segTypePicked.
     */
    String oddsStr = null;
    /**
     * Colour the player backs; doPlaceBet compares it with the type of the landed segment to
     * decide the win.
     */
    CasinoSprite.SegType segTypePicked = null;

    /**
     * Stake in money units; it is 0 until a bet button is selected and the player can afford it.
     */
    int placed = 0;
    /**
     * Winnings on top of the stake, (int)(placed * odds), so fractions are dropped.
     */
    int posReturn = 0;
    /**
     * Segment number 1 to 16 chosen by doPlaceBet; 0 between spins.
     */
    short landedSeg = 0;

    /**
     * Decided when the bet is placed, not when the animation stops.
     */
    boolean casinoWin = false;

    // casino animation
    boolean casinoAnim = false;
    /**
     * One-based number of the segment now lit during the spin.
     */
    short casinoAnimSeg = 1;
    /**
     * Counts update calls since the spin began, so spin speed follows the frame rate rather than
     * elapsed time.
     */
    long casinoAnimTick = 0;
    /**
     * Steps taken including the starting segment; the spin ends when this equals
     * casinoAnimSegDest.
     */
    int casinoAnimSegTotal = 0;
    /**
     * Total steps for three full loops plus the landed segment (landedSeg + 48).
     */
    int casinoAnimSegDest = 0;
    /**
     * Update calls per step; it rises from 3 to 6 near the end to slow the spin.
     */
    int casinoAnimTickStep = 0;

    /**
     * Wheel segments; array index is segment number minus one.
     */
    CasinoSprite[] casinoSegs;
    Button casinoBut_1;
    Button casinoBut_2;
    Button casinoBut_3;
    Button casinoBut_4;

    // bets
    int casino_bet1 = 10;
    /**
     * Bet amounts shown on the three bet buttons; the constructor raises them under Anarchy before
     * the casino page reads them.
     */
    int casino_bet2 = 25;
    int casino_bet3 = 50;

    Button casinoBut_bet1;
    Button casinoBut_bet2;
    Button casinoBut_bet3;
    Button casinoBut_place;
    Button casinoBut_again;
    Text casinoText;
    Text casNotifyOut;
    Text moneyText;
    // --------------------------------

    World world;
    /**
     * Holds the children of whichever page is showing; each build method detaches them first so
     * pages never stack.
     */
    Entity page;

    /**
     * Lays out the service list top to bottom, moving y down one row height after each line so the
     * shown services pack together.
     */
    public BrokerEntity(GameScene gs, World world, PlanetRef pRef) {
        super(gs);

        this.world = world;

        setTitle(R.string.game_hud_broker);

        addBackButton();

        page = new Entity();
        attachChild(page);

        float y =  Y + LAF.PAD_Y;
        // One service row: a menu-font title, a standard-font subtitle and half a pad between
        // rows.
        final float H = LAF.FONT_GUI_MENU_H * 2 + (LAF.PAD_Y / 2);

        // always have loan shark
        addServiceLine(y, "Loan Shark", "Get a loan with inflated interest", EVT_SHARKBUTTON );
        y += H;

        // hack / bribe police
        if (pRef.getEconomyRef().getGovn() == EconomyRef.Government.Anarchy ||
                pRef.getEconomyRef().getGovn() == EconomyRef.Government.Feudal) {
            // Only Anarchy and Feudal worlds offer bounty clearing: a bribe at tech level 3 or
            // lower, a police hack above it.
            if (pRef.getEconomyRef().getTec() <= 3)
                addServiceLine(y, "Bribe Police", "Wipe bounty clean with a police bribe", EVT_POLICEBRIBEBUTTON);
            else
                addServiceLine(y, "Police Hack", "Wipe bounty clean by hacking the police computers", EVT_POLICEHACKBUTTON);
            y += H;
        }

        // Banks and insurance both need a service level of at least 3.
        if (pRef.getEconomyRef().getSer() >= 3) {
            // bank may lend
            addServiceLine(y, "Bank Loan", "Get a loan with resonable interest", EVT_BANKBUTTON );
            y += H;

            // insurance
            addServiceLine(y, "Insurance", "Insure cargo against loss", EVT_INSURANCEBUTTON);
            y += H;
        }

        // casino
        if (pRef.getEconomyRef().getGovn() == EconomyRef.Government.Anarchy ||
                pRef.getEconomyRef().getGovn() == EconomyRef.Government.Feudal ||
                pRef.getEconomyRef().getGovn() == EconomyRef.Government.CorporateState) {
            addServiceLine(y, "Casino", "Gamble your money in the casino", EVT_CASINOBUTTON);
            // These values must be set here, before buildCasinoPage builds the bet buttons from
            // them.
            if (pRef.getEconomyRef().getGovn() == EconomyRef.Government.Anarchy) {
                casino_bet1 = 25;
                casino_bet2 = 50;
                casino_bet3 = 100;
            }
        }
    }

    @Override
    public void onDetached() {
        // Child buttons of page are detached before the base class cleans up the overlay.
        EntityHelper.detatchChildButtons(page);
        super.onDetached();
    }

    // --- SERVICE LIST PAGE ---------
    private void addServiceLine(float y, String title, String sub, int eventId) {

        page.attachChild(EntityHelper.newText(LAF.PAD_X, y, "gui_menu", LAF.TEXT_COLOR, title));

        // Subtitle sits one menu-font height plus a pad below the title.
        page.attachChild(EntityHelper.newText(LAF.PAD_X, LAF.FONT_GUI_MENU_H + y + LAF.PAD_Y, "gui_std", LAF.TEXT_REL_COLOR, sub));

        // The button carries the service's event id; x is 0 because it is right-aligned inside the
        // scene on the next call.
        Button button = new Button(eventId, gameScene, 0, y,
                LAF.mFloat(160), AssetManager.getInst().getFont("gui_std"), "View");
        GameManager.getInst().rightAlignShapeInScene(button, LAF.PAD_X);
        page.attachChild(button);
    }

    // --- LOAN PAGE ---------
    private void buildSharkPage() {
        // Drops the service list (or any earlier page) before the offers are drawn.
        page.detachChildren();

        float y = Y;

        Text text = EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_HI_COLOR, "Loan Shark");
        attachChild(text);
        y = y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;

        // willSharkLend decides whether any offer appears; if not, two lines of explanation are
        // shown instead.
        if (LogicHelper.willSharkLend(world.getPlayer())) {
            final float Y_INC = LAF.FONT_GUI_MENU_H * 2 + (LAF.PAD_Y / 2);
            for (int i = 0; i < sharkLoans.length; i++) {
                // The first two offers are always listed; the third needs player level 5 and the
                // fourth level 12.
                if (i == 0 ||
                        i == 1 ||
                        (i == 2 && world.getPlayer().getLevel() >= 5) ||
                        (i == 3 && world.getPlayer().getLevel() >= 12)) {
                    // The array index i, not the row count, is passed, so a hidden offer never
                    // shifts the event id of later ones.
                    addLoanLine(y, sharkLoans[i], EVT_SHARK_BASE, i);
                    y += Y_INC;
                }
            }
        }
        else {
            text = EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "Even the sharks find you too high a risk.");
            page.attachChild(text);

            y = y + LAF.FONT_GUI_STD_H + LAF.PAD_Y;
            text = EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "You will have to pay off existing loans or\nfind another way to raise money.");
            page.attachChild(text);
        }
    }

    private void buildBankPage() {
        page.detachChildren();

        float y = Y;

        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_HI_COLOR, "Bank Loan"));
        y = y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;

        if (LogicHelper.willBankLend(world.getPlayer())) {
            final float Y_INC = LAF.FONT_GUI_MENU_H * 2 + (LAF.PAD_Y / 2);
            for (int i = 0; i < bankLoans.length; i++) {
                // Bank tiers open earlier than the shark's: the third offer at level 3 and the
                // fourth at level 8.
                if (i == 0 ||
                        i == 1 ||
                        (i == 2 && world.getPlayer().getLevel() >= 3) ||
                        (i == 3 && world.getPlayer().getLevel() >= 8)) {
                    addLoanLine(y, bankLoans[i], EVT_BANK_BASE, i);
                    y += Y_INC;
                }
            }
        }
        else {
            page.attachChild(EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "The bank finds you too high a risk."));
            y = y + LAF.FONT_GUI_STD_H + LAF.PAD_Y;
            page.attachChild(EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "You will have to pay off existing loans or\nfind another way to raise money."));

        }
    }

    /**
     * Draws one offer: the amount in menu font, then payment x count and period below it. For
     * example, if getPayAmnt returns 350, getPayLeft 40 and getPayFrq 32, the second line reads
     * the formatted 350 followed by " x40 every 32 days".
     */
    private void addLoanLine(float y, Loan l, int eventBase, int loanNum) {
        int value, payamnt, payleft, payfreq;
        value = l.getValue();
        payamnt = l.getPayAmnt();
        payleft = l.getPayLeft();
        payfreq = l.getPayFrq();
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_COLOR, MoneyUtil.format(value)));
        String msg = MoneyUtil.format(payamnt) + " x" + payleft + " every " + payfreq + " days";
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y, "gui_std", LAF.TEXT_REL_COLOR, msg));
        // The event id is eventBase + loanNum, so bank offer index 2 raises 202 and
        // manageDifferedEvent maps it back to bankLoans[2].
        Button button = new Button(eventBase + loanNum, gameScene, 0, y, LAF.mFloat(160),
                AssetManager.getInst().getFont("gui_std"), "Buy");
        GameManager.getInst().rightAlignShapeInScene(button, LAF.PAD_X);
        page.attachChild(button);
    }

    // --- INSURANCE PAGE ----------------------
    private void buildInsurancePage() {
        page.detachChildren();

        float y = Y;
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_HI_COLOR, "Insurance"));
        y = y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;

        final float Y_INC = LAF.FONT_GUI_MENU_H * 2 + (LAF.PAD_Y / 2);
        // Rows step by the same height as loan rows, one for each policy.
        for (int i = 0; i < insurancePolicies.length; i++) {
            addInsuranceLine(y, insurancePolicies[i], EVT_INSURE_BASE, i);
            y += Y_INC;
        }
    }

    private void addInsuranceLine(float y, Insurance policy, int eventBase, int policyNum) {
        int value, payamnt, payfreq;
        value = policy.getValue();
        payamnt = policy.getPayAmnt();
        payfreq = policy.getPayFrq();
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_COLOR, MoneyUtil.format(value)));
        // Unlike loans, a policy shows no payment count, only the premium and its period.
        String msg = MoneyUtil.format(payamnt) + " every " + payfreq + " days";
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y, "gui_std", LAF.TEXT_REL_COLOR, msg));
        Button button = new Button(eventBase + policyNum, gameScene, 0, y, LAF.mFloat(160),
                AssetManager.getInst().getFont("gui_std"), "Buy");
        GameManager.getInst().rightAlignShapeInScene(button, LAF.PAD_X);
        page.attachChild(button);
    }

    // --- POLICE BRIBE/HACK PAGE ----------------------
    private void buildPoliceBribeHackPage(boolean bribe) {
        page.detachChildren();
        Player p = world.getPlayer();
        // Cost is worked out once here for display and the Buy check; the bribe and hack handlers
        // call LogicHelper again when charging.
        long cost;
        if (bribe)
            cost = LogicHelper.costOfPoliceBribe(p);
        else
            cost = LogicHelper.costOfPoliceHack(p);

        float y = Y;
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_HI_COLOR, bribe ? "Police Bribe" : "Hack Police"));
        y = y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;
        if (bribe)
            page.attachChild(EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "Bribe a corrupt official to clear your bounty."));
        else {
            page.attachChild(EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "Pay to hack into the police computer to have"));

            // The hack description is split over two text lines, so y moves down once more than in
            // the bribe case.
            y = y + LAF.FONT_GUI_STD_H + LAF.PAD_Y / 2;
            page.attachChild(EntityHelper.newText(LAF.PAD_X,
                    y, "gui_std", LAF.TEXT_COLOR, "your bounty cleared."));
        }

        y = y + LAF.FONT_GUI_STD_H + LAF.PAD_Y * 2;
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_std", LAF.TEXT_HI_COLOR, "Current bounty:"));

        y = y + LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        // Created at x 0 and then right-aligned so the amount lines up at the right margin.
        Text text = EntityHelper.newText(0,
                y, "gui_menu", LAF.TEXT_REL_COLOR, MoneyUtil.format(world.getPlayer().getBounty()));
        GameManager.getInst().rightAlignShapeInScene(text, LAF.PAD_X);
        page.attachChild(text);

        y = y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y;
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_std", LAF.TEXT_HI_COLOR, bribe ? "Cost of bribe:" : "Cost of hack"));

        y = y + LAF.FONT_GUI_STD_H + LAF.PAD_Y;
        text = EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_REL_COLOR, MoneyUtil.format(cost));
        GameManager.getInst().rightAlignShapeInScene(text, LAF.PAD_X);
        page.attachChild(text);

        y = y + LAF.FONT_GUI_MENU_H + LAF.PAD_Y * 4;
        Button button = new Button(bribe ? EVT_POLICEDOBRIBEBUTTON : EVT_POLICEDOHACKBUTTON, gameScene, 0, y, LAF.mFloat(160),
                AssetManager.getInst().getFont("gui_std"), "Buy");
        GameManager.getInst().centerShapeInScene(button);
        page.attachChild(button);
        // Buy is disabled only when the cost is greater than the player's money; an exact match
        // can still be paid.
        if (cost > world.getPlayer().getMoney())
            button.setDisabled(true);

    }


    // --- CASINO PAGE -----------------

    private void buildCasinoPage() {
        page.detachChildren();
        float y = Y;
        page.attachChild(EntityHelper.newText(LAF.PAD_X,
                y, "gui_menu", LAF.TEXT_HI_COLOR, "Casino"));

        // Text capacity is 24 characters, enough for "Money: " plus a formatted amount; it is
        // right-aligned each time updateMoneyText runs.
        moneyText = new Text(0, Y, AssetManager.getInst().getFont("gui_std"),
                "", 24, getVBOMan());
        moneyText.setColor(LAF.TEXT_REL_COLOR[0], LAF.TEXT_REL_COLOR[1], LAF.TEXT_REL_COLOR[2]);
        attachChild(moneyText);

        updateMoneyText();

        y += LAF.FONT_GUI_MENU_H + LAF.PAD_Y * 0.75;
        casinoSegs = new CasinoSprite[16];
        // Segments are numbered 1 to 16 in the sprite, matching the range drawn for landedSeg.
        for (short i = 0; i < 16; i++) {
            casinoSegs[i] = new CasinoSprite(y, (short) (i + 1));
            page.attachChild(casinoSegs[i]);
        }
        y = y + CasinoSprite.SIZE + LAF.PAD_Y * 1.75f;

        EntityHelper.LayoutHelper lh = EntityHelper.getLayoutHelper();

        // Colour buttons are selectable so they show a held state; manageDifferedEvent clears the
        // other three to make the choice exclusive.
        casinoBut_1 = new Button(EVT_CASINO_1, gameScene, lh.X4_1, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), "Gold");
        casinoBut_1.setSelectable(true);
        casinoBut_2 = new Button(EVT_CASINO_2, gameScene, lh.X4_2, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), "Red");
        casinoBut_2.setSelectable(true);
        casinoBut_3 = new Button(EVT_CASINO_3, gameScene, lh.X4_3, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), "Green");
        casinoBut_3.setSelectable(true);
        casinoBut_4 = new Button(EVT_CASINO_4, gameScene, lh.X4_4, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), "Blue");
        casinoBut_4.setSelectable(true);
        page.attachChild(casinoBut_1);
        page.attachChild(casinoBut_2);
        page.attachChild(casinoBut_3);
        page.attachChild(casinoBut_4);

        y = y + LAF.BUTTON_HEIGHT - LAF.PAD_Y * 1.8f;
        // Each odds label is moved just past the middle of its colour button's width.
        float wOffset = lh.S4 * 0.53f;
        page.attachChild(EntityHelper.newText(lh.X4_1 + wOffset,
                y, "gui_std", LAF.COPY_COLOR, "15/1"));
        page.attachChild(EntityHelper.newText(lh.X4_2 + wOffset,
                y, "gui_std", LAF.COPY_COLOR, "15/2"));
        page.attachChild(EntityHelper.newText(lh.X4_3 + wOffset,
                y, "gui_std", LAF.COPY_COLOR, "15/4"));
        page.attachChild(EntityHelper.newText(lh.X4_4 + wOffset,
                y, "gui_std", LAF.COPY_COLOR, "15/8"));

        y = y + LAF.PAD_Y * 4;

        casinoBut_bet1 = new Button(EVT_CASINO_BET1, gameScene, lh.X4_1, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), MoneyUtil.format(casino_bet1));
        casinoBut_bet1.setSelectable(true);
        casinoBut_bet2 = new Button(EVT_CASINO_BET2, gameScene, lh.X4_2, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), MoneyUtil.format(casino_bet2));
        casinoBut_bet2.setSelectable(true);
        casinoBut_bet3 = new Button(EVT_CASINO_BET3, gameScene, lh.X4_3, y, lh.S4,
                AssetManager.getInst().getFont("gui_std"), MoneyUtil.format(casino_bet3));
        casinoBut_bet3.setSelectable(true);
        // Place spans two button heights and starts disabled until manageCasinoText finds both a
        // colour and an affordable bet.
        casinoBut_place = new Button(EVT_CASINO_PLACE, gameScene, lh.X4_4, y, lh.S4, LAF.BUTTON_HEIGHT * 2,
                AssetManager.getInst().getFont("gui_std"), "Place", LAF.PAD_X, LAF.PAD_Y);
        casinoBut_place.setDisabled(true);
        page.attachChild(casinoBut_bet1);
        page.attachChild(casinoBut_bet2);
        page.attachChild(casinoBut_bet3);
        page.attachChild(casinoBut_place);

        y = y + LAF.BUTTON_HEIGHT + LAF.PAD_Y * 1.5f;
        // Summary text holds up to 48 characters and is shrunk from its top-left corner so the
        // left and top edges stay put.
        casinoText = new Text(0, y, AssetManager.getInst().getFont("gui_std"),
                "", 48, getVBOMan());
        casinoText.setColor(LAF.TEXT_REL_COLOR[0], LAF.TEXT_REL_COLOR[1], LAF.TEXT_REL_COLOR[2]);
        casinoText.setScaleCenter(0, 0);
        casinoText.setScale(0.88f, 0.95f);
        page.attachChild(casinoText);
    }

    /**
     * Called after the page is built, after the stake is taken and after a win is paid.
     */
    private void updateMoneyText() {
        moneyText.setText("Money: " + MoneyUtil.format(world.getPlayer().getMoney()));
        GameManager.getInst().rightAlignShapeInScene(moneyText, LAF.PAD_X);
    }

    /**
     * Rebuilds the bet summary from button states: Gold pays 15x, Red 7.5x, Green 3.75x and Blue
     * 1.875x the stake as profit. The handlers keep one button of each group selected, so the
     * later ifs never override an earlier match.
     */
    private void manageCasinoText() {
        // determine odds
        if (casinoBut_1.isSelected()) {
            odds = 15.0f;
            oddsStr = "15/1";
            segTypePicked = CasinoSprite.SegType.Gold;
        }
        if (casinoBut_2.isSelected()) {
            odds = 7.5f;
            oddsStr = "15/2";
            segTypePicked = CasinoSprite.SegType.Red;
        }
        if (casinoBut_3.isSelected()) {
            odds = 3.75f;
            oddsStr = "15/4";
            segTypePicked = CasinoSprite.SegType.Green;
        }
        if (casinoBut_4.isSelected()) {
            odds = 1.875f;
            oddsStr = "15/8";
            segTypePicked = CasinoSprite.SegType.Blue;
        }
        if (casinoBut_bet1.isSelected())
            placed = casino_bet1;
        if (casinoBut_bet2.isSelected())
            placed = casino_bet2;
        if (casinoBut_bet3.isSelected())
            placed = casino_bet3;

        // A bet larger than the player's money clears the stake and all bet selections, which
        // keeps Place disabled.
        if (world.getPlayer().getMoney() < placed) {
            // too much - deselect all
            placed = 0;
            casinoBut_bet1.setSelected(false);
            casinoBut_bet2.setSelected(false);
            casinoBut_bet3.setSelected(false);
        }

        // E.g. a stake of 25 on Red gives 25 * 7.5 = 187.5, cast down to 187.
        posReturn = (int) (placed * odds);
        casinoText.setText("Place " + MoneyUtil.format(placed) + " at " + oddsStr + ", return " +
                MoneyUtil.format(posReturn));

        // Place is enabled and the summary shown only when both a colour and a stake are set.
        casinoBut_place.setDisabled(odds == 0 || placed == 0);
        casinoText.setVisible(odds != 0 && placed != 0);
    }

    /**
     * Draws the result before the spin starts; the animation only shows where it lands.
     */
    private void doPlaceBet() {
        // AndEngine's MathUtils.random(int, int) includes both ends, giving 1 to 16.
        landedSeg = (short) MathUtils.random(1, 16);

        // The stake leaves the player's money now; a win later returns it along with the winnings.
        world.getPlayer().incMoney(-placed);
        updateMoneyText();

        casinoWin = CasinoSprite.getSegType(landedSeg) == segTypePicked;

        // animation: three full loops, then stop on the landed segment
        casinoAnimTick = 0;
        casinoAnimSegTotal = 1;
        // The lit segment after t steps is ((t - 1) mod 16) + 1, so stopping at t = landedSeg + 48
        // lands on landedSeg. E.g. landedSeg 5 gives 53 steps, ending on segment 5 after three
        // loops.
        casinoAnimSegDest = landedSeg + 48;
        casinoAnimSeg = 1;
        // The spin starts by lighting segment 1, which counts as the first of the
        // casinoAnimSegTotal steps.
        casinoSegs[casinoAnimSeg - 1].setHiColour();
        casinoAnimTickStep = 3;

        casinoAnim = true;
    }

    /**
     * Runs once, when onManagedUpdate finds the spin has reached its last step.
     */
    private void doShowCasinoOutcome() {
        // turn on landed seg
        casinoSegs[landedSeg - 1].setHiColour();
        if (casinoWin) {
            casNotifyOut = EntityHelper.newText(0, LAF.mFloat(190),
                    "gui_title", LAF.TEXT_HI_COLOR,
                    "Win!");

            GameManager.getInst().centerShapeInScene(casNotifyOut);
            page.attachChild(casNotifyOut);

            // Both amounts are added because the stake was already taken; the net gain is
            // posReturn. E.g. 25 on Red: -25, then +25 and +187.
            world.getPlayer().incMoney(placed);
            world.getPlayer().incMoney(posReturn);
            updateMoneyText();
            Stats.getInst().incIntStat("CWN", posReturn);
            // The achievement needs the top bet amount together with a landing on segment 1.
            if (placed == casino_bet3 && landedSeg == 1) {
                GameManager.getInst().achievementUnlock(R.string.achievement_high_stakes);
            }
        } else {
            casNotifyOut = EntityHelper.newText(0, LAF.mFloat(190),
                    "gui_title", LAF.TEXT_HI_COLOR,
                    "Loose");
            GameManager.getInst().centerShapeInScene(casNotifyOut);
            page.attachChild(casNotifyOut);

            // On a loss only the stake is added to the stat counter; money was already taken in
            // doPlaceBet.
            Stats.getInst().incIntStat("CLS", placed);
        }
        // Stats are saved after both win and loss so the counters persist.
        Stats.getInst().save();

        // Placed at a fixed height and centred; its event triggers the reset in
        // manageDifferedEvent.
        casinoBut_again = new Button(EVT_CASINO_AGAIN, gameScene, 0, LAF.mFloat(340), LAF.mFloat(150),
                AssetManager.getInst().getFont("gui_std"), "Bet again");
        GameManager.getInst().centerShapeInScene(casinoBut_again);
        page.attachChild(casinoBut_again);
    }

    // --------------------------------

    @Override
    public boolean manageDifferedEvent(DifferedEvent evt) {
        // Bands are tested from highest to lowest, so an id such as 302 fails the casino test and
        // is caught by the insurance branch before the bank or shark tests.
        if (evt.getId() >= EVT_CASINO_BASE) {
            switch (evt.getId()) {
                case EVT_CASINO_1:
                    casinoBut_1.setSelected(true);
                    casinoBut_2.setSelected(false);
                    casinoBut_3.setSelected(false);
                    casinoBut_4.setSelected(false);
                    // manage texts
                    manageCasinoText();
                    break;
                case EVT_CASINO_2:
                    casinoBut_1.setSelected(false);
                    casinoBut_2.setSelected(true);
                    casinoBut_3.setSelected(false);
                    casinoBut_4.setSelected(false);
                    manageCasinoText();
                    break;
                case EVT_CASINO_3:
                    casinoBut_1.setSelected(false);
                    casinoBut_2.setSelected(false);
                    casinoBut_3.setSelected(true);
                    casinoBut_4.setSelected(false);
                    manageCasinoText();
                    break;
                case EVT_CASINO_4:
                    casinoBut_1.setSelected(false);
                    casinoBut_2.setSelected(false);
                    casinoBut_3.setSelected(false);
                    casinoBut_4.setSelected(true);
                    manageCasinoText();
                    break;

                case EVT_CASINO_BET1:
                    casinoBut_bet1.setSelected(true);
                    casinoBut_bet2.setSelected(false);
                    casinoBut_bet3.setSelected(false);
                    manageCasinoText();
                    break;
                case EVT_CASINO_BET2:
                    casinoBut_bet1.setSelected(false);
                    casinoBut_bet2.setSelected(true);
                    casinoBut_bet3.setSelected(false);
                    manageCasinoText();
                    break;
                case EVT_CASINO_BET3:
                    casinoBut_bet1.setSelected(false);
                    casinoBut_bet2.setSelected(false);
                    casinoBut_bet3.setSelected(true);
                    manageCasinoText();
                    break;

                case EVT_CASINO_PLACE:
                    // Every control is locked so the colour and stake read at payout cannot change
                    // while the wheel spins.
                    casinoBut_place.setSelected(true);
                    // disable all controls
                    casinoBut_1.setDisabled(true);
                    casinoBut_2.setDisabled(true);
                    casinoBut_3.setDisabled(true);
                    casinoBut_4.setDisabled(true);
                    casinoBut_bet1.setDisabled(true);
                    casinoBut_bet2.setDisabled(true);
                    casinoBut_bet3.setDisabled(true);
                    casinoBut_place.setDisabled(true);
                    doPlaceBet();
                    break;
                case EVT_CASINO_AGAIN:
                    // remove again button
                    page.detachChild(casinoBut_again);
                    casinoBut_again = null;
                    // remove notify text
                    page.detachChild(casNotifyOut);
                    casNotifyOut = null;

                    // reset control state
                    casinoBut_1.setDisabled(false);
                    casinoBut_2.setDisabled(false);
                    casinoBut_3.setDisabled(false);
                    casinoBut_4.setDisabled(false);
                    casinoBut_bet1.setDisabled(false);
                    casinoBut_bet2.setDisabled(false);
                    casinoBut_bet3.setDisabled(false);
                    casinoBut_1.setSelected(false);
                    casinoBut_2.setSelected(false);
                    casinoBut_3.setSelected(false);
                    casinoBut_4.setSelected(false);
                    casinoBut_bet1.setSelected(false);
                    casinoBut_bet2.setSelected(false);
                    casinoBut_bet3.setSelected(false);
                    // manageCasinoText below disables Place again, because odds and placed are now
                    // zero.
                    casinoBut_place.setDisabled(false);
                    for (CasinoSprite c : casinoSegs) {
                        c.setBaseColour();
                    }

                    // reset data state
                    odds = 0f;
                    oddsStr = null;
                    segTypePicked = null;
                    placed = 0;
                    posReturn = 0;
                    landedSeg = 0;

                    // update text
                    manageCasinoText();
                    break;
            }
            return true;
        } if (evt.getId() >= EVT_INSURE_BASE) {
            // The event id minus the base gives the array index, e.g. 302 selects
            // insurancePolicies[2].
            Insurance i = insurancePolicies[evt.getId() - EVT_INSURE_BASE];
            // The policy's first payment is due one payment period after the current day; the same
            // happens for both loan kinds below.
            i.takeUp(world.getDay() + i.getPayFrq());
            world.getPlayer().setInsurance(i);
            gameScene.doNotifyBackToMap();
            return true;
        } else if (evt.getId() >= EVT_BANK_BASE) {
            Loan l = bankLoans[evt.getId() - EVT_BANK_BASE];
            l.takeUp(world.getDay() + l.getPayFrq());
            world.getPlayer().addLoan(l);
            gameScene.doNotifyBackToMap();
            return true;
        } else if (evt.getId() >= EVT_SHARK_BASE) {
            Loan l = sharkLoans[evt.getId() - EVT_SHARK_BASE];
            l.takeUp(world.getDay() + l.getPayFrq());
            world.getPlayer().addLoan(l);
            gameScene.doNotifyBackToMap();
            return true;
        } else {
            // Ids below 100 are service buttons: the View buttons build pages and the two Do
            // buttons charge the player and return to the map.
            switch (evt.getId()) {
                case EVT_SHARKBUTTON:
                    buildSharkPage();
                    break;
                case EVT_BANKBUTTON:
                    buildBankPage();
                    break;
                case EVT_INSURANCEBUTTON:
                    buildInsurancePage();
                    break;
                case EVT_CASINOBUTTON:
                    buildCasinoPage();
                    break;
                case EVT_POLICEBRIBEBUTTON:
                    buildPoliceBribeHackPage(true);
                    break;
                case EVT_POLICEHACKBUTTON:
                    buildPoliceBribeHackPage(false);
                    break;
                case EVT_POLICEDOBRIBEBUTTON:
                    // do bribe and go back
                    world.getPlayer().incMoney(-LogicHelper.costOfPoliceBribe(world.getPlayer()));
                    world.getPlayer().clearBounty();
                    gameScene.doNotifyBackToMap();
                    break;
                case EVT_POLICEDOHACKBUTTON:
                    // do hack and go back
                    world.getPlayer().incMoney(-LogicHelper.costOfPoliceHack(world.getPlayer()));
                    world.getPlayer().clearBounty();
                    gameScene.doNotifyBackToMap();
                    break;
                default:
                    // Ids this class does not know, such as the back button's, go to the overlay
                    // base class.
                    return super.manageDifferedEvent(evt);
            }
            return true;
        }
    }

    @Override
    protected void onManagedUpdate(float delta) {
        super.onManagedUpdate(delta);
        // Child entities are managed every frame, before the spin logic, whether or not a spin is
        // running.
        EntityHelper.manageChildEntities(this);

        // Nothing more happens unless doPlaceBet has started a spin.
        if (!casinoAnim)
            return;

        casinoAnimTick++;
        // The spin advances one segment every casinoAnimTickStep update calls.
        if (casinoAnimTick%casinoAnimTickStep == 0) {
            // advance seg
            casinoAnimSeg++;
            casinoAnimSegTotal++;
            // After segment 16 the wheel wraps to 1, and the segment to turn off is then segment
            // 16 at index 15 rather than the one before it in the array.
            if (casinoAnimSeg > 16) {
                // complete loop
                casinoAnimSeg = 1;
            }
            // turn off last seg / turn on current seg
            if (casinoAnimSeg == 1)
                casinoSegs[15].setBaseColour();
            else
                casinoSegs[casinoAnimSeg - 2].setBaseColour();
            casinoSegs[casinoAnimSeg - 1].setHiColour();

            // slow down
            if (casinoAnimSegTotal == (casinoAnimSegDest - 8)) {
                // The step widens to 4, 5 and finally 6 update calls at 8, 4 and 1 steps before
                // the end. With a destination of 53 the changes happen at steps 45, 49 and 52.
                casinoAnimTickStep = 4;
            }
            else if (casinoAnimSegTotal == (casinoAnimSegDest - 4)) {
                casinoAnimTickStep = 5;
            }
            else if (casinoAnimSegTotal == (casinoAnimSegDest -1)) {
                casinoAnimTickStep = 6;
            }
            // are we done ?
            else if(casinoAnimSegTotal == casinoAnimSegDest) {
                // The flag is cleared before the outcome is shown so later updates no longer move
                // the wheel.
                casinoAnim = false;
                doShowCasinoOutcome();
            }
        }
    }
}
