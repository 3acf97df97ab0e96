/*
 * Android game screen for a two-player card game, built on AndEngine. It loads one sprite per card
 * plus card backs, a logo and a font, and animates dealing, hands, captures and an end-of-round
 * score summary. onCreate reads the settings and builds the two players, the Game and the stats
 * tracker; onCreateEngineOptions fixes a 640x1024 portrait camera; onCreateResources loads flip
 * sounds and then calls loadCardImages, which fills the static sprite fields and the cardSprites
 * map; onCreateScene attaches those sprites to scene. The protected methods for dealing, turns and
 * round end look up each game Card's sprite in cardSprites and schedule moves with one-shot
 * TimerHandlers on the scene.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.util.modifier.IModifier;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.engine.camera.Camera;
import com.dalritec.scopacore.ui.QuitDialog;
import org.andengine.util.modifier.ease.IEaseFunction;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.debug.Debug;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import fenvitec.Card;
import fenvitec.CardSprite;
import fenvitec.CpuStrategy;
import fenvitec.Game;
import fenvitec.Player;
import fenvitec.Scoring;
import app.scoring.ScoreTracker;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.atlas.bitmap.TextureBuilder;
import org.andengine.opengl.texture.atlas.bitmap.TextureLoader;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

/**
 * Holds the shared state for all table animations; no abstract method is declared here, so a
 * subclass inherits every lifecycle callback below as written.
 */
public abstract class BaseFenvitecActivity extends SimpleBaseGameActivity {

    protected Sprite backgroundSprite;

    /**
     * Static, so one logo sprite is shared by every instance of this activity and replaced each
     * time loadCardImages runs; playFenvitecAnimation shows and then hides it.
     */
    private static Sprite logoSprite;
    protected static Sprite minipiniSprite;


    /* the front sprites of the cards */
    protected static CardSprite cardSprite00;
    /**
     * Each card sprite is named by the two numbers of its Card, with 00 as a single extra card;
     * loadCardImages creates all of them at (640, -200) and registers each in cardSprites under a
     * Card built from the same two numbers.
     */
    protected static CardSprite cardSprite11;
    protected static CardSprite cardSprite12;
    protected static CardSprite cardSprite13;
    protected static CardSprite cardSprite14;

    protected static CardSprite cardSprite15;
    protected static CardSprite cardSprite16;
    protected static CardSprite cardSprite17;
    protected static CardSprite cardSprite18;
    protected static CardSprite cardSprite19;

    protected static CardSprite cardSprite110;
    protected static CardSprite cardSprite21;
    protected static CardSprite cardSprite22;
    protected static CardSprite cardSprite23;
    protected static CardSprite cardSprite24;

    protected static CardSprite cardSprite25;
    protected static CardSprite cardSprite26;
    protected static CardSprite cardSprite27;
    protected static CardSprite cardSprite28;
    protected static CardSprite cardSprite29;

    protected static CardSprite cardSprite210;
    protected static CardSprite cardSprite31;
    protected static CardSprite cardSprite32;
    protected static CardSprite cardSprite33;
    protected static CardSprite cardSprite34;

    protected static CardSprite cardSprite35;
    protected static CardSprite cardSprite36;
    protected static CardSprite cardSprite37;
    protected static CardSprite cardSprite38;
    protected static CardSprite cardSprite39;

    protected static CardSprite cardSprite310;
    protected static CardSprite cardSprite41;
    protected static CardSprite cardSprite42;
    protected static CardSprite cardSprite43;
    protected static CardSprite cardSprite44;

    protected static CardSprite cardSprite45;
    protected static CardSprite cardSprite46;
    protected static CardSprite cardSprite47;
    protected static CardSprite cardSprite48;
    protected static CardSprite cardSprite49;

    protected static CardSprite cardSprite410;

    /* the images of the back of the cards */
    protected static CardSprite hiddenCard1;
    /**
     * The three back-of-card sprites share one texture and start at (840, 312), right of the
     * 640-wide view; moveCardsOffscreen animates them for the opponent's hand unless debugMode is
     * set.
     */
    protected static CardSprite hiddenCard2;
    protected static CardSprite hiddenCard3;

    protected Sprite backButton;

    protected Sprite overlaySprite;


    /* the font used to draw text strings */
    protected Font font;


    /* instances of the different players and their score */
    protected Player player1;
    protected Player player2;
    protected int score1;
    protected int score2;

    /* scene related entities */
    protected Scene scene;
    /**
     * Linear ease used only by endRound to slide the background away; changing it affects that
     * move alone.
     */
    protected IEaseFunction moveEase = EaseLinear.getInstance();
    protected Rectangle zone1;
    protected Rectangle zone2;
    protected Rectangle zone3;

    /* instance of the game */
    protected Game gameState;


    /* a map of the sprites associated to the cards */
    protected Map<Card, CardSprite> cardSprites = new HashMap(41);

    /* settings-related variables */
    protected Vibrator vibrator;
    /**
     * Opened in onCreate from the file named after the package plus "_preferences"; every settings
     * read and every statsStore counter call goes through it.
     */
    protected SharedPreferences prefs;
    /**
     * firstLaunch is read in onCreate: while it is false, each creation of the activity counts one
     * played game.
     */
    protected boolean firstLaunch;
    protected boolean soundEnabled;
    protected boolean vibrationEnabled;
    protected boolean debugMode;
    /**
     * rebelloEnabled goes to Scoring.computeScore and also picks which summary layout endRound
     * builds; assopigliattuttoEnabled is passed to the Game constructor.
     */
    protected boolean rebelloEnabled;
    protected boolean assopigliattuttoEnabled;
    /**
     * difficulty keeps the whole stored preference string and is compared verbatim in getAiMove;
     * deckStyle is cut to the text after its last dot and names the card image folder.
     */
    protected String difficulty;
    private String deckStyle;

    /**
     * Raw list of the three flip sounds handed to every card move; it stays null when sound is
     * off, as onCreateResources explains.
     */
    protected ArrayList flipSounds;

    /**
     * Set true by startNewRound only in the branch where player1 takes the turn, once the
     * opponent's cards start leaving; other code reads it through isRoundStarted.
     */
    private boolean roundStarted;

    /**
     * Obtained from ScoreTracker.getInstance; every statistics call here passes prefs together
     * with the counter key.
     */
    protected ScoreTracker statsStore;

    /**
     * Set in onCreateEngineOptions to 640 and 1024, the camera size that all the hard-coded
     * coordinates in this class assume.
     */
    protected int viewportWidth;
    protected int viewportHeight;

    /* scoring summary of the round */
    protected Text fenvitecHeaderLabel;
    /**
     * endRound recreates all these Text objects each round from the two Scoring maps; headers sit
     * at x 180, and each paired value sits at x 400 with player1's figure first.
     */
    protected Text cardsHeaderLabel;
    protected Text denariHeaderLabel;
    protected Text settebelloHeaderLabel;
    protected Text primieraHeaderLabel;
    protected Text rebelloHeaderLabel;

    protected Text fenvitecValueLabel;
    protected Text cardsValueLabel;
    protected Text denariValueLabel;
    protected Text settebelloValueLabel;
    protected Text primieraValueLabel;
    protected Text rebelloValueLabel;

    protected Text totalScoreLabel;

    /* table positions - top 4, bottom 4 */
    protected int[] tablePos1 = {0, 200}, tablePos2 = {160, 200}, tablePos3 = {320, 200}, tablePos4 = {480, 200};
    /**
     * Table slots step x through 0, 160, 320 and 480 across the 640-wide view, with the top row at
     * y 200 and the bottom row at y 450; tablePositions lists the top row first, so table card i
     * goes to slot i.
     */
    protected int[] tablePos5 = {0, 450}, tablePos6 = {160, 450}, tablePos7 = {320, 450}, tablePos8 = {480, 450};

    /* offscreen positions of opponent's hand */
    protected int[] offscreenPos1 = {80, -120}, offscreenPos2 = {240, -120}, offscreenPos3 = {400, -120};

    /* array of arrays of card positions */
    protected int[][] tablePositions = {tablePos1, tablePos2, tablePos3, tablePos4, tablePos5, tablePos6, tablePos7, tablePos8};
    /**
     * offscreenPositions and the hand positions below share the x values 80, 240 and 400. The
     * opponent's three cards go to y -120, above the view, and player1's go to y 750.
     */
    protected int[][] offscreenPositions = {offscreenPos1, offscreenPos2, offscreenPos3};

    /* player's hand positions */
    protected int[] handPos1 = {80, 750}, handPos2 = {240, 750}, handPos3 = {400, 750};


    /**
     * Sends the opponent's three cards out of view at 0.5 s, 0.8 s and 1.1 s after the call, each
     * timer firing once. In debugMode the hand must hold at least three cards when the timers
     * fire, since indexes 0 to 2 are looked up then.
     */
    private void moveCardsOffscreen() {
        /* AI card 1 move */
        TimerHandler a = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler a) {
                // In debugMode the real sprite of the opponent's card moves; otherwise the
                // matching shared back sprite moves in its place. The 640 and -200 arguments equal
                // the position every card sprite is created at in loadCardImages.
                if (debugMode)
                    ((CardSprite) cardSprites.get(player2.getHand().get(0))).playCardWithEffects(1.0f, 640, offscreenPos1[0], -200, offscreenPos1[1], flipSounds);
                else
                    hiddenCard1.playCardWithEffects(1.0f, 640, offscreenPos1[0], -200, offscreenPos1[1], flipSounds);
            }
        });
        // Registering the handler on the scene is what starts its countdown; the callback then
        // runs on the engine's update pass.
        scene.registerUpdateHandler(a);

        /* AI card 2 move */
        TimerHandler b = new TimerHandler(0.8f, new ITimerCallback() {
            public void onTimePassed(TimerHandler a) {
                if (debugMode)
                    ((CardSprite) cardSprites.get(player2.getHand().get(1))).playCardWithEffects(1.0f, 640, offscreenPos2[0], -200, offscreenPos2[1], flipSounds);
                else
                    hiddenCard2.playCardWithEffects(1.0f, 640, offscreenPos2[0], -200, offscreenPos2[1], flipSounds);
            }
        });
        scene.registerUpdateHandler(b);

        /* AI card 3 move */
        TimerHandler c = new TimerHandler(1.1f, new ITimerCallback() {
            public void onTimePassed(TimerHandler a) {
                if (debugMode)
                    ((CardSprite) cardSprites.get(player2.getHand().get(2))).playCardWithEffects(1.0f, 640, offscreenPos3[0], -200, offscreenPos3[1], flipSounds);
                else
                    hiddenCard3.playCardWithEffects(1.0f, 640, offscreenPos3[0], -200, offscreenPos3[1], flipSounds);
            }
        });
        scene.registerUpdateHandler(c);
    }


    /* update the number of total Scope in the saved preferences */
    private void saveFenvitecCount() {
        // Adds one to the NUM_SCOPE counter, then has statsStore run its achievement check after
        // the increment.
        statsStore.incrementCounter(prefs, "com.dalritec.fenvitec.NUM_SCOPE");
        statsStore.checkAchievements(prefs);
    }


    @Override
    protected void onCreateResources() {
        // Sound file names below are resolved relative to the "sound/" asset folder set here.
        SoundFactory.setAssetBasePath("sound/");
        try {

            // flipSounds is left null when sound is off. Every playCard call gets this list, so a
            // null list has to mean silence for them.
            if (soundEnabled) {
                // The list is created before the first load, so if a later load throws, the list
                // keeps the sounds that loaded before it.
                flipSounds = new ArrayList();
                flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip1.wav"));
                flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip2.wav"));
                flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip3.wav"));
            }
            else {
                flipSounds = null;
            }

        } catch (IOException e) {
            // A failed load is only logged; execution continues to loadCardImages, so the game
            // still starts, possibly with fewer sounds.
            Debug.e(e);
        }

        // loadCardImages must finish before onCreateScene, which attaches the sprites it creates
        // and would otherwise attach nulls.
        loadCardImages();
    }


    @Override
    protected Scene onCreateScene() {

        // The background goes in first and has z-index 0, so it draws beneath the cards.
        scene.attachChild(backgroundSprite);

        // All 41 card sprites are attached up front, parked at (640, -200); the game moves them in
        // and out rather than attaching and detaching them.
        scene.attachChild(cardSprite00);
        scene.attachChild(cardSprite11);
        scene.attachChild(cardSprite12);
        scene.attachChild(cardSprite13);
        scene.attachChild(cardSprite14);
        scene.attachChild(cardSprite15);
        scene.attachChild(cardSprite16);
        scene.attachChild(cardSprite17);
        scene.attachChild(cardSprite18);
        scene.attachChild(cardSprite19);
        scene.attachChild(cardSprite110);
        scene.attachChild(cardSprite21);
        scene.attachChild(cardSprite22);
        scene.attachChild(cardSprite23);
        scene.attachChild(cardSprite24);
        scene.attachChild(cardSprite25);
        scene.attachChild(cardSprite26);
        scene.attachChild(cardSprite27);
        scene.attachChild(cardSprite28);
        scene.attachChild(cardSprite29);
        scene.attachChild(cardSprite210);
        scene.attachChild(cardSprite31);
        scene.attachChild(cardSprite32);
        scene.attachChild(cardSprite33);
        scene.attachChild(cardSprite34);
        scene.attachChild(cardSprite35);
        scene.attachChild(cardSprite36);
        scene.attachChild(cardSprite37);
        scene.attachChild(cardSprite38);
        scene.attachChild(cardSprite39);
        scene.attachChild(cardSprite310);
        scene.attachChild(cardSprite41);
        scene.attachChild(cardSprite42);
        scene.attachChild(cardSprite43);
        scene.attachChild(cardSprite44);
        scene.attachChild(cardSprite45);
        scene.attachChild(cardSprite46);
        scene.attachChild(cardSprite47);
        scene.attachChild(cardSprite48);
        scene.attachChild(cardSprite49);
        scene.attachChild(cardSprite410);
        // The logo and the minipini sprite carry z-index 1000 and start hidden, so once shown and
        // sorted they draw over every card.
        scene.attachChild(logoSprite);

        scene.attachChild(minipiniSprite);
        // The hidden cards start at (840, 312), to the right of the 640-wide view.
        scene.attachChild(hiddenCard1);
        scene.attachChild(hiddenCard2);
        scene.attachChild(hiddenCard3);

        // Each zone is both a drawn child and a touch area; registering it is what lets touch
        // events reach it.
        scene.attachChild(zone1);
        scene.attachChild(zone2);
        scene.attachChild(zone3);
        scene.registerTouchArea(zone1);
        scene.registerTouchArea(zone2);
        scene.registerTouchArea(zone3);

        return scene;
    }



    /* move the player's hand cards onscreen */
    protected void moveCardsToHands() {
        // Moves player1's three hand cards to handPos1, handPos2 and handPos3 at 0.5 s, 0.8 s and
        // 1.1 s. Each lookup is made when its timer fires, so the hand must hold at least three
        // cards by then. The int casts change nothing on these int arrays.
        TimerHandler a = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler a) {
                ((CardSprite) cardSprites.get(player1.getHand().get(0))).playCardWithEffect(1.0f, (int) handPos1[0], (int) handPos1[1], flipSounds);
            }
        });
        scene.registerUpdateHandler(a);

        TimerHandler b = new TimerHandler(0.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler b) {
                ((CardSprite) cardSprites.get(player1.getHand().get(1))).playCardWithEffect(1.0f, (int) handPos2[0], (int) handPos2[1], flipSounds);
            }
        });
        scene.registerUpdateHandler(b);

        TimerHandler c = new TimerHandler(1.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler c) {
                ((CardSprite) cardSprites.get(player1.getHand().get(2))).playCardWithEffect(1.0f, (int) handPos3[0], (int) handPos3[1], flipSounds);
            }
        });
        scene.registerUpdateHandler(c);
    }


    /*
     * start a new round in the game
     */
    protected void startNewRound() {

        // An empty deck only shows a short toast, and the round still proceeds with the cards
        // already in hand. The toast is posted through runOnUiThread so that the Android UI call
        // happens on the UI thread.
        if (gameState.getTable().getDeckSize() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(2131755360), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Both hands are raised to z-index 100 and table cards dropped to 0, so after sortChildren
        // the moving hand cards pass over the table. Each hand must hold three cards, or get(i)
        // throws.
        for (int i = 0; i < 3; i++) {

            ((CardSprite) cardSprites.get((Card) player1.getHand().get(i))).setZIndex(100);
            ((CardSprite) cardSprites.get((Card) player2.getHand().get(i))).setZIndex(100);
        }

        for (int i = 0; i < gameState.getTable().countCards(); i++) {

            ((CardSprite) cardSprites.get((Card) gameState.getTable().getCards().get(i))).setZIndex(0);
        }

        scene.sortChildren();

        // The order depends on whose turn it is. If player1 starts, its hand arrives at 0.5 to 1.1
        // s; at 1.0 s the opponent's cards begin leaving at 1.5, 1.8 and 2.1 s overall, and
        // roundStarted becomes true. Otherwise the opponent's cards leave first, player1's hand
        // arrives at the same 1.5 to 2.1 s, and roundStarted is left as it was.
        if (gameState.getTurnPlayer().equals(player1)) {
            moveCardsToHands();
            TimerHandler a = new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler t) {
                    moveCardsOffscreen();
                    setRoundStarted(true);
                }
            });
            scene.registerUpdateHandler(a);
        }
        else {
            moveCardsOffscreen();
            TimerHandler a = new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler t) {
                    moveCardsToHands();
                }
            });
            scene.registerUpdateHandler(a);
        }
    }


    /* change the height of one card in the hand */
    protected void highlightCard(int index) {

        // Clears every table and hand card to z-index 0, then lifts the card at index in the turn
        // player's hand to 100. For example, highlightCard(2) with player2 to play lifts player2's
        // third card. index must lie inside that hand.
        for (Card card : (ArrayList<Card>) gameState.getTable().getCards()) {

            ((CardSprite) cardSprites.get(card)).setZIndex(0);
        }

        for (Card card : (ArrayList<Card>) player1.getHand()) {

            ((CardSprite) cardSprites.get(card)).setZIndex(0);
        }

        for (Card card : (ArrayList<Card>) player2.getHand()) {

            ((CardSprite) cardSprites.get(card)).setZIndex(0);
        }

        if (gameState.getTurnPlayer().equals(player1)) {
            ((CardSprite) cardSprites.get((Card) player1.getHand().get(index))).setZIndex(100);
        }
        else {
            ((CardSprite) cardSprites.get((Card) player2.getHand().get(index))).setZIndex(100);
        }

        // setZIndex alone does not reorder drawing; this sort applies the new order.
        scene.sortChildren();
    }


    /* move some cards after the player has completed his turn */
    protected void endRound() {

        // Runs the end-of-round sequence: leftover table cards go to the current player, both
        // captured piles fan out on screen, then scores are computed and the summary labels and
        // statistics are updated.
        final ArrayList tablecards = gameState.getTable().getCards();

        /* 1. remove the remaining table cards, in case of capture */
        if (gameState.getCurrentPlayer().equals(player1)) {

            // Leftover table cards are credited with addTaken and slide off at their current x.
            // For player1 they go to y 1024, the bottom edge; for player2 they go to y -250, above
            // the top. A current player that is neither leaves the table cards where they are.
            for (Card c : (ArrayList<Card>) tablecards) {

                player1.addTaken(c);
                ((CardSprite) cardSprites.get(c)).playCard(0.7f, ((CardSprite) cardSprites.get(c)).getX(), 1024);
            }
        }
        else if (gameState.getCurrentPlayer().equals(player2)) {

            for (Card c : (ArrayList<Card>) tablecards) {

                player2.addTaken(c);
                ((CardSprite) cardSprites.get(c)).playCard(0.7f, ((CardSprite) cardSprites.get(c)).getX(), -250);
            }
        }

        /* 2. move the background offscreen */
        backgroundSprite.registerEntityModifier(new MoveModifier(1.0f, 0, -600, 0, 0, moveEase));


        /* 3. move the cards off the appropriate stack */
        final ArrayList cards = new ArrayList();
        // Copies player1's taken cards into a local list; each timer below captures its own final
        // card and position.
        cards.addAll(player1.getTaken().getCards());

        // Card i scales to 0.7 and moves at 1.0 + 0.2·i s, so in a 20-card pile the last card
        // starts at 4.8 s. Positions 0 to 14 share the row at y -30 and later ones use the row at
        // y 30, with x = 480·position/14 − 20 in integer math: position 7 gives 3360/14 − 20 =
        // 220, position 14 gives 460, and position 15 starts again at −20.
        for (int i = 0; i < cards.size(); ++i) {

            final Card card = (Card) cards.get(i);
            final int position = i;

            /* show the captured card */
            TimerHandler a = new TimerHandler(i * 0.2f + 1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler action) {

                    ((CardSprite) cardSprites.get(card)).registerEntityModifier(new ScaleModifier(0.2f, 1.0f, 0.7f));
                    if (position < 15)
                        ((CardSprite) cardSprites.get(card)).playCard(0.3f, (480 * position / 14) - 20, -30);
                    else
                        ((CardSprite) cardSprites.get(card)).playCard(0.3f, (480 * (position - 15) / 14) - 20, 30);
                }
            });
            // The z-index of 40 + i is set at once, not when the timer fires, so later cards stack
            // over earlier ones after the next sort.
            scene.registerUpdateHandler(a);
            ((CardSprite) cardSprites.get(card)).setZIndex(40 + i);
        }


        // The same list is reused for player2; the timers already hold their own card and
        // position, so clearing it does not change them.
        cards.clear();
        cards.addAll(player2.getTaken().getCards());

        for (int i = 0; i < cards.size(); ++i) {

            final Card card = (Card) cards.get(i);
            final int position = i;

            /* show the captured card */
            TimerHandler a = new TimerHandler(i * 0.2f + 1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler action) {

                    ((CardSprite) cardSprites.get(card)).registerEntityModifier(new ScaleModifier(0.2f, 1.0f, 0.7f));
                    // Player2's pile uses the same timing and x formula but rows at y 210 and 270,
                    // with z-index from 80 upward, above player1's range starting at 40 while that
                    // pile has fewer than 40 cards.
                    if (position < 15)
                        ((CardSprite) cardSprites.get(card)).playCard(0.3f, (480 * position / 14) - 20, 210);
                    else
                        ((CardSprite) cardSprites.get(card)).playCard(0.3f, (480 * (position - 15) / 14) - 20, 270);
                }
            });
            scene.registerUpdateHandler(a);
            ((CardSprite) cardSprites.get(card)).setZIndex(80 + i);
        }

        /* calculate the score for this round */
        scene.setTouchAreaBindingOnActionDownEnabled(true);
        // Both players are scored with the same rebello flag. Each map is read by key below, so an
        // Integer must be present under "punti", or the unboxing in the next lines fails.
        Map mm1 = Scoring.computeScore(player1, rebelloEnabled);
        Map mm2 = Scoring.computeScore(player2, rebelloEnabled);

        // Round points plus any points carried in the launching Intent as "p1pp" or "p2pp", which
        // default to 0; for example, 5 round points with p1pp of 6 give score1 of 11.
        score1 = (Integer) mm1.get("punti") + getIntent().getIntExtra("p1pp", 0);
        score2 = (Integer) mm2.get("punti") + getIntent().getIntExtra("p2pp", 0);

        // With rebello, six rows sit 40 px apart from y 640 to 840; without it, five rows sit 50
        // px apart over the same span. The total sits at y 900 in both layouts, and each value
        // label shows player1's figure, three spaces, then player2's.
        if (rebelloEnabled) {

            fenvitecHeaderLabel = new Text(180, 640, font, "N°Scope", getVertexBufferObjectManager());
            cardsHeaderLabel = new Text(180, 680, font, "Carte", getVertexBufferObjectManager());
            denariHeaderLabel =  new Text(180, 720, font, "Denara", getVertexBufferObjectManager());
            settebelloHeaderLabel = new Text(180, 760, font, "Settebello", getVertexBufferObjectManager());
            primieraHeaderLabel = new Text(180, 800, font, "Primiera", getVertexBufferObjectManager());
            rebelloHeaderLabel = new Text(180, 840, font, "Rebello", getVertexBufferObjectManager());

            fenvitecValueLabel = new Text(400, 640, font, mm1.get("fenvitec") + "   " + mm2.get("fenvitec"), getVertexBufferObjectManager());
            cardsValueLabel = new Text(400, 680, font, mm1.get("carte") + "   " + mm2.get("carte"), getVertexBufferObjectManager());
            denariValueLabel = new Text(400, 720, font, mm1.get("denara") + "   " + mm2.get("denara"), getVertexBufferObjectManager());
            settebelloValueLabel = new Text(400, 760, font, mm1.get("settebello") + "   " + mm2.get("settebello"), getVertexBufferObjectManager());
            primieraValueLabel = new Text(400, 800, font, mm1.get("primiera") + "   " + mm2.get("primiera"), getVertexBufferObjectManager());
            rebelloValueLabel = new Text(400, 840, font, mm1.get("rebello") + "   " + mm2.get("rebello"), getVertexBufferObjectManager());

            totalScoreLabel = new Text(400, 900, font, score1 + "   " + score2, getVertexBufferObjectManager());
        } else {

            fenvitecHeaderLabel = new Text(180, 640, font, "N°Scope", getVertexBufferObjectManager());
            cardsHeaderLabel = new Text(180, 690, font, "Carte", getVertexBufferObjectManager());
            denariHeaderLabel =  new Text(180, 740, font, "Denara", getVertexBufferObjectManager());
            settebelloHeaderLabel = new Text(180, 790, font, "Settebello", getVertexBufferObjectManager());
            primieraHeaderLabel = new Text(180, 840, font, "Primiera", getVertexBufferObjectManager());

            fenvitecValueLabel = new Text(400, 640, font, mm1.get("fenvitec") + "   " + mm2.get("fenvitec"), getVertexBufferObjectManager());
            cardsValueLabel = new Text(400, 690, font, mm1.get("carte") + "   " + mm2.get("carte"), getVertexBufferObjectManager());
            denariValueLabel = new Text(400, 740, font, mm1.get("denara") + "   " + mm2.get("denara"), getVertexBufferObjectManager());
            settebelloValueLabel = new Text(400, 790, font, mm1.get("settebello") + "   " + mm2.get("settebello"), getVertexBufferObjectManager());
            primieraValueLabel = new Text(400, 840, font, mm1.get("primiera") + "   " + mm2.get("primiera"), getVertexBufferObjectManager());

            totalScoreLabel = new Text(400, 900, font, score1 + "   " + score2, getVertexBufferObjectManager());
        }

        // Only a player1 win or a draw is counted; a loss adds no counter. Achievements are
        // checked after the result counter is updated, and then player1's taken pile is submitted.
        if (score1 > score2)
            statsStore.incrementCounter(prefs, "com.dalritec.fenvitec.WIN");
        else if (score1 == score2)
            statsStore.incrementCounter(prefs, "com.dalritec.fenvitec.DRAW");

        statsStore.checkAchievements(prefs);
        statsStore.submitFenvitecScore(prefs, player1.getTaken());
    }


    /* return the best move the AI can make */
    protected int[] getAiMove() {

        // difficulty is compared with equals, so the stored string must match a level key exactly;
        // any other value makes this return {0, 0}.
        if (difficulty.equals("com.dalritec.fenvitec.EASY")) {
            return CpuStrategy.chooseRandomCard(player2);
        }
        else if (difficulty.equals("com.dalritec.fenvitec.MEDIUM")) {
            return CpuStrategy.chooseCaptureWithoutScope(player2, gameState);
        }
        else if (difficulty.equals("com.dalritec.fenvitec.HARD")) {
            return CpuStrategy.chooseBestCapture(player2, gameState);
        }
        else {
            return new int[]{0, 0};
        }
    }

    protected boolean isRoundStarted() {
        return roundStarted;
    }

    /* load the font and all the images of the game */
    protected void loadCardImages() {

        // The font is baked into a 256x256 bilinear texture at size 60 in dark grey; load() must
        // run before any Text uses it.
        TextureBuilder txbFont = new TextureBuilder(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        font = FontFactory.createFromAsset(getFontManager(), txbFont, this.getAssets(), "font/DK Crayon Crumble.ttf", 60f, true, Color.rgb(72, 72, 72));
        font.load();

        // From here, image names are relative to "gfx/" until the base path is switched to the
        // deck folder further down.
        TextureLoader.setBasePath("gfx/");
        // Each builder is loaded before an image region is taken from it; the background gets its
        // own 1280x1280 texture.
        TextureBuilder txb00 = new TextureBuilder(getTextureManager(), 1280, 1280);
        txb00.load();
        TextureRegion tex = TextureLoader.loadFromAssets(txb00, getAssets(), "game_background.jpg", 0, 0);
        backgroundSprite = new Sprite(0, 0, tex, getVertexBufferObjectManager());
        backgroundSprite.setZIndex(0);

        TextureBuilder txbLogo = new TextureBuilder(getTextureManager(), 600, 200);
        txbLogo.load();
        TextureRegion texLogo = TextureLoader.loadFromAssets(txbLogo, getAssets(), "fenvitec.png", 0, 0);
        // The logo is centered on (320, 512), the middle of the 640x1024 view. It stays hidden
        // until a Fenvitec shows it.
        logoSprite = new Sprite(320 - texLogo.getWidth() / 2.0f, 512 - texLogo.getHeight() / 2.0f, texLogo, getVertexBufferObjectManager());
        // A z-index of 1000 keeps the logo above cards at 0 or 100 and above piles numbered from
        // 40 or 80, once children are sorted.
        logoSprite.setZIndex(1000);
        logoSprite.setVisible(false);

        TextureBuilder txbPini = new TextureBuilder(getTextureManager(), 256, 214);
        txbPini.load();
        TextureRegion texPini = TextureLoader.loadFromAssets(txbPini, getAssets(), "minipini.png", 0, 0);
        // minipiniSprite is centered on (320, 512) the same way as the logo and also starts
        // hidden; a touch-down on it closes the activity.
        minipiniSprite = new Sprite(320 - texPini.getWidth() / 2.0f, 512 - texPini.getHeight() / 2.0f, texPini, getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent t, float x, float y) {
                // finish() is posted with runOnUiThread, so the activity is closed from the
                // Android UI thread rather than from the thread delivering the touch.
                if (t.isActionDown()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                // Returning false leaves the touch unconsumed, so other touch areas under the
                // sprite still receive it.
                return false;
            }
        };
        minipiniSprite.setZIndex(1000);
        minipiniSprite.setVisible(false);

        TextureBuilder txbBack = new TextureBuilder(getTextureManager(), 100, 100);
        txbBack.load();
        TextureRegion texBack = TextureLoader.loadFromAssets(txbBack, getAssets(), "back.png", 0, 0);
        // The back button sits at (510, 860), toward the lower right, and closes the activity on
        // touch-down the same way minipiniSprite does.
        backButton = new Sprite(510, 860, texBack, getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent t, float x, float y) {
                if (t.isActionDown()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                return false;
            }
        };
        backButton.setZIndex(1000);

        // Card images come from a folder named by deckStyle; for example, deckStyle "napoletane"
        // reads from "gfx/cards/napoletane/".
        TextureLoader.setBasePath("gfx/cards/" + deckStyle + "/");

        /* a sprite depicting the back of a card */
        TextureBuilder txbFA = new TextureBuilder(getTextureManager(), 256, 256);
        txbFA.load();
        // This one back texture is shared by the three hidden cards and passed as the back of
        // every face card sprite.
        TextureRegion backSprite = TextureLoader.loadFromAssets(txbFA, getAssets(), "retro.png", 0, 0);

        hiddenCard1 = new CardSprite(840, 312, backSprite, backSprite, getVertexBufferObjectManager());
        hiddenCard2 = new CardSprite(840, 312, backSprite, backSprite, getVertexBufferObjectManager());
        hiddenCard3 = new CardSprite(840, 312, backSprite, backSprite, getVertexBufferObjectManager());


        /* suit zero sprites, 1 and only card */
        TextureBuilder txb0 = new TextureBuilder(getTextureManager(), 256, 256);
        txb0.load();
        TextureRegion tex0 = TextureLoader.loadFromAssets(txb0, getAssets(), "00.png", 0, 0);
        // Each card gets its own 256x256 texture and a CardSprite bound to a new Card whose two
        // numbers match the file name: "37.png" gives Card(3, 7), and "110.png" gives Card(1, 10).
        // All of them start at (640, -200).
        cardSprite00 = new CardSprite(new Card(0, 0), 640, -200, tex0, backSprite, getVertexBufferObjectManager());

        /* suit one sprites, 10 cards */
        TextureBuilder txb1a = new TextureBuilder(getTextureManager(), 256, 256);
        txb1a.load();
        TextureRegion tex1a = TextureLoader.loadFromAssets(txb1a, getAssets(), "11.png", 0, 0);
        cardSprite11 = new CardSprite(new Card(1, 1), 640, -200, tex1a, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1b = new TextureBuilder(getTextureManager(), 256, 256);
        txb1b.load();
        TextureRegion tex1b = TextureLoader.loadFromAssets(txb1b, getAssets(), "12.png", 0, 0);
        cardSprite12 = new CardSprite(new Card(1, 2), 640, -200, tex1b, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1c = new TextureBuilder(getTextureManager(), 256, 256);
        txb1c.load();
        TextureRegion tex1c = TextureLoader.loadFromAssets(txb1c, getAssets(), "13.png", 0, 0);
        cardSprite13 = new CardSprite(new Card(1, 3), 640, -200, tex1c, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1d = new TextureBuilder(getTextureManager(), 256, 256);
        txb1d.load();
        TextureRegion tex1d = TextureLoader.loadFromAssets(txb1d, getAssets(), "14.png", 0, 0);
        cardSprite14 = new CardSprite(new Card(1, 4), 640, -200, tex1d, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1e = new TextureBuilder(getTextureManager(), 256, 256);
        txb1e.load();
        TextureRegion tex1e = TextureLoader.loadFromAssets(txb1e, getAssets(), "15.png", 0, 0);
        cardSprite15 = new CardSprite(new Card(1, 5), 640, -200, tex1e, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1f = new TextureBuilder(getTextureManager(), 256, 256);
        txb1f.load();
        TextureRegion tex1f = TextureLoader.loadFromAssets(txb1f, getAssets(), "16.png", 0, 0);
        cardSprite16 = new CardSprite(new Card(1, 6), 640, -200, tex1f, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1g = new TextureBuilder(getTextureManager(), 256, 256);
        txb1g.load();
        TextureRegion tex1g = TextureLoader.loadFromAssets(txb1g, getAssets(), "17.png", 0, 0);
        cardSprite17 = new CardSprite(new Card(1, 7), 640, -200, tex1g, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1h = new TextureBuilder(getTextureManager(), 256, 256);
        txb1h.load();
        TextureRegion tex1h = TextureLoader.loadFromAssets(txb1h, getAssets(), "18.png", 0, 0);
        cardSprite18 = new CardSprite(new Card(1, 8), 640, -200, tex1h, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1i = new TextureBuilder(getTextureManager(), 256, 256);
        txb1i.load();
        TextureRegion tex1i = TextureLoader.loadFromAssets(txb1i, getAssets(), "19.png", 0, 0);
        cardSprite19 = new CardSprite(new Card(1, 9), 640, -200, tex1i, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb1j = new TextureBuilder(getTextureManager(), 256, 256);
        txb1j.load();
        TextureRegion tex1j = TextureLoader.loadFromAssets(txb1j, getAssets(), "110.png", 0, 0);
        cardSprite110 = new CardSprite(new Card(1, 10), 640, -200, tex1j, backSprite, getVertexBufferObjectManager());

        /* suit two sprites, 10 cards */
        TextureBuilder txb2a = new TextureBuilder(getTextureManager(), 256, 256);
        txb2a.load();
        TextureRegion tex2a = TextureLoader.loadFromAssets(txb2a, getAssets(), "21.png", 0, 0);
        cardSprite21 = new CardSprite(new Card(2, 1), 640, -200, tex2a, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2b = new TextureBuilder(getTextureManager(), 256, 256);
        txb2b.load();
        TextureRegion tex2b = TextureLoader.loadFromAssets(txb2b, getAssets(), "22.png", 0, 0);
        cardSprite22 = new CardSprite(new Card(2, 2), 640, -200, tex2b, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2c = new TextureBuilder(getTextureManager(), 256, 256);
        txb2c.load();
        TextureRegion tex2c = TextureLoader.loadFromAssets(txb2c, getAssets(), "23.png", 0, 0);
        cardSprite23 = new CardSprite(new Card(2, 3), 640, -200, tex2c, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2d = new TextureBuilder(getTextureManager(), 256, 256);
        txb2d.load();
        TextureRegion tex2d = TextureLoader.loadFromAssets(txb2d, getAssets(), "24.png", 0, 0);
        cardSprite24 = new CardSprite(new Card(2, 4), 640, -200, tex2d, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2e = new TextureBuilder(getTextureManager(), 256, 256);
        txb2e.load();
        TextureRegion tex2e = TextureLoader.loadFromAssets(txb2e, getAssets(), "25.png", 0, 0);
        cardSprite25 = new CardSprite(new Card(2, 5), 640, -200, tex2e, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2f = new TextureBuilder(getTextureManager(), 256, 256);
        txb2f.load();
        TextureRegion tex2f = TextureLoader.loadFromAssets(txb2f, getAssets(), "26.png", 0, 0);
        cardSprite26 = new CardSprite(new Card(2, 6), 640, -200, tex2f, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2g = new TextureBuilder(getTextureManager(), 256, 256);
        txb2g.load();
        TextureRegion tex2g = TextureLoader.loadFromAssets(txb2g, getAssets(), "27.png", 0, 0);
        cardSprite27 = new CardSprite(new Card(2, 7), 640, -200, tex2g, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2h = new TextureBuilder(getTextureManager(), 256, 256);
        txb2h.load();
        TextureRegion tex2h = TextureLoader.loadFromAssets(txb2h, getAssets(), "28.png", 0, 0);
        cardSprite28 = new CardSprite(new Card(2, 8), 640, -200, tex2h, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2i = new TextureBuilder(getTextureManager(), 256, 256);
        txb2i.load();
        TextureRegion tex2i = TextureLoader.loadFromAssets(txb2i, getAssets(), "29.png", 0, 0);
        cardSprite29 = new CardSprite(new Card(2, 9), 640, -200, tex2i, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb2j = new TextureBuilder(getTextureManager(), 256, 256);
        txb2j.load();
        TextureRegion tex2j = TextureLoader.loadFromAssets(txb2j, getAssets(), "210.png", 0, 0);
        cardSprite210 = new CardSprite(new Card(2, 10), 640, -200, tex2j, backSprite, getVertexBufferObjectManager());

        /* suit three sprites, 10 cards */
        TextureBuilder txb3a = new TextureBuilder(getTextureManager(), 256, 256);
        txb3a.load();
        TextureRegion tex3a = TextureLoader.loadFromAssets(txb3a, this.getAssets(), "31.png", 0, 0);
        cardSprite31 = new CardSprite(new Card(3, 1), 640, -200, tex3a, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3b = new TextureBuilder(getTextureManager(), 256, 256);
        txb3b.load();
        TextureRegion tex3b = TextureLoader.loadFromAssets(txb3b, getAssets(), "32.png", 0, 0);
        cardSprite32 = new CardSprite(new Card(3, 2), 640, -200, tex3b, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3c = new TextureBuilder(getTextureManager(), 256, 256);
        txb3c.load();
        TextureRegion tex3c = TextureLoader.loadFromAssets(txb3c, getAssets(), "33.png", 0, 0);
        cardSprite33 = new CardSprite(new Card(3, 3), 640, -200, tex3c, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3d = new TextureBuilder(getTextureManager(), 256, 256);
        txb3d.load();
        TextureRegion tex3d = TextureLoader.loadFromAssets(txb3d, getAssets(), "34.png", 0, 0);
        cardSprite34 = new CardSprite(new Card(3, 4), 640, -200, tex3d, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3e = new TextureBuilder(getTextureManager(), 256, 256);
        txb3e.load();
        TextureRegion tex3e = TextureLoader.loadFromAssets(txb3e, getAssets(), "35.png", 0, 0);
        cardSprite35 = new CardSprite(new Card(3, 5), 640, -200, tex3e, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3f = new TextureBuilder(getTextureManager(), 256, 256);
        txb3f.load();
        TextureRegion tex3f = TextureLoader.loadFromAssets(txb3f, getAssets(), "36.png", 0, 0);
        cardSprite36 = new CardSprite(new Card(3, 6), 640, -200, tex3f, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3g = new TextureBuilder(getTextureManager(), 256, 256);
        txb3g.load();
        TextureRegion tex3g = TextureLoader.loadFromAssets(txb3g, getAssets(), "37.png", 0, 0);
        cardSprite37 = new CardSprite(new Card(3, 7), 640, -200, tex3g, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3h = new TextureBuilder(getTextureManager(), 256, 256);
        txb3h.load();
        TextureRegion tex3h = TextureLoader.loadFromAssets(txb3h, getAssets(), "38.png", 0, 0);
        cardSprite38 = new CardSprite(new Card(3, 8), 640, -200, tex3h, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3i = new TextureBuilder(getTextureManager(), 256, 256);
        txb3i.load();
        TextureRegion tex3i = TextureLoader.loadFromAssets(txb3i, getAssets(), "39.png", 0, 0);
        cardSprite39 = new CardSprite(new Card(3, 9), 640, -200, tex3i, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb3j = new TextureBuilder(getTextureManager(), 256, 256);
        txb3j.load();
        TextureRegion tex3j = TextureLoader.loadFromAssets(txb3j, getAssets(), "310.png", 0, 0);
        cardSprite310 = new CardSprite(new Card(3, 10), 640, -200, tex3j, backSprite, getVertexBufferObjectManager());

        /* suit four sprites, 10 cards */
        TextureBuilder txb4a = new TextureBuilder(getTextureManager(), 256, 256);
        txb4a.load();
        TextureRegion tex4a = TextureLoader.loadFromAssets(txb4a, getAssets(), "41.png", 0, 0);
        cardSprite41 = new CardSprite(new Card(4, 1), 640, -200, tex4a, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4b = new TextureBuilder(getTextureManager(), 256, 256);
        txb4b.load();
        TextureRegion tex4b = TextureLoader.loadFromAssets(txb4b, getAssets(), "42.png", 0, 0);
        cardSprite42 = new CardSprite(new Card(4, 2), 640, -200, tex4b, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4c = new TextureBuilder(getTextureManager(), 256, 256);
        txb4c.load();
        TextureRegion tex4c = TextureLoader.loadFromAssets(txb4c, getAssets(), "43.png", 0, 0);
        cardSprite43 = new CardSprite(new Card(4, 3), 640, -200, tex4c, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4d = new TextureBuilder(getTextureManager(), 256, 256);
        txb4d.load();
        TextureRegion tex4d = TextureLoader.loadFromAssets(txb4d, getAssets(), "44.png", 0, 0);
        cardSprite44 = new CardSprite(new Card(4, 4), 640, -200, tex4d, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4e = new TextureBuilder(getTextureManager(), 256, 256);
        txb4e.load();
        TextureRegion tex4e = TextureLoader.loadFromAssets(txb4e, getAssets(), "45.png", 0, 0);
        cardSprite45 = new CardSprite(new Card(4, 5), 640, -200, tex4e, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4f = new TextureBuilder(getTextureManager(), 256, 256);
        txb4f.load();
        TextureRegion tex4f = TextureLoader.loadFromAssets(txb4f, getAssets(), "46.png", 0, 0);
        cardSprite46 = new CardSprite(new Card(4, 6), 640, -200, tex4f, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4g = new TextureBuilder(getTextureManager(), 256, 256);
        txb4g.load();
        TextureRegion tex4g = TextureLoader.loadFromAssets(txb4g, getAssets(), "47.png", 0, 0);
        cardSprite47 = new CardSprite(new Card(4, 7), 640, -200, tex4g, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4h = new TextureBuilder(getTextureManager(), 256, 256);
        txb4h.load();
        TextureRegion tex4h = TextureLoader.loadFromAssets(txb4h, getAssets(), "48.png", 0, 0);
        cardSprite48 = new CardSprite(new Card(4, 8), 640, -200, tex4h, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4i = new TextureBuilder(getTextureManager(), 256, 256);
        txb4i.load();
        TextureRegion tex4i = TextureLoader.loadFromAssets(txb4i, getAssets(), "49.png", 0, 0);
        cardSprite49 = new CardSprite(new Card(4, 9), 640, -200, tex4i, backSprite, getVertexBufferObjectManager());

        TextureBuilder txb4j = new TextureBuilder(getTextureManager(), 256, 256);
        txb4j.load();
        TextureRegion tex4j = TextureLoader.loadFromAssets(txb4j, getAssets(), "410.png", 0, 0);
        cardSprite410 = new CardSprite(new Card(4, 10), 640, -200, tex4j, backSprite, getVertexBufferObjectManager());


        /* Card mapping to the right set of CardSprite */
        cardSprites.put(new Card(0, 0), cardSprite00);
        // The keys are fresh Card objects, separate from those held by the sprites and the game,
        // so lookups elsewhere depend on Card's equals and hashCode matching cards built from the
        // same two numbers. The map ends with 41 entries.
        cardSprites.put(new Card(1, 1), cardSprite11);
        cardSprites.put(new Card(1, 2), cardSprite12);
        cardSprites.put(new Card(1, 3), cardSprite13);
        cardSprites.put(new Card(1, 4), cardSprite14);
        cardSprites.put(new Card(1, 5), cardSprite15);
        cardSprites.put(new Card(1, 6), cardSprite16);
        cardSprites.put(new Card(1, 7), cardSprite17);
        cardSprites.put(new Card(1, 8), cardSprite18);
        cardSprites.put(new Card(1, 9), cardSprite19);
        cardSprites.put(new Card(1, 10), cardSprite110);
        cardSprites.put(new Card(2, 1), cardSprite21);
        cardSprites.put(new Card(2, 2), cardSprite22);
        cardSprites.put(new Card(2, 3), cardSprite23);
        cardSprites.put(new Card(2, 4), cardSprite24);
        cardSprites.put(new Card(2, 5), cardSprite25);
        cardSprites.put(new Card(2, 6), cardSprite26);
        cardSprites.put(new Card(2, 7), cardSprite27);
        cardSprites.put(new Card(2, 8), cardSprite28);
        cardSprites.put(new Card(2, 9), cardSprite29);
        cardSprites.put(new Card(2, 10), cardSprite210);
        cardSprites.put(new Card(3, 1), cardSprite31);
        cardSprites.put(new Card(3, 2), cardSprite32);
        cardSprites.put(new Card(3, 3), cardSprite33);
        cardSprites.put(new Card(3, 4), cardSprite34);
        cardSprites.put(new Card(3, 5), cardSprite35);
        cardSprites.put(new Card(3, 6), cardSprite36);
        cardSprites.put(new Card(3, 7), cardSprite37);
        cardSprites.put(new Card(3, 8), cardSprite38);
        cardSprites.put(new Card(3, 9), cardSprite39);
        cardSprites.put(new Card(3, 10), cardSprite310);
        cardSprites.put(new Card(4, 1), cardSprite41);
        cardSprites.put(new Card(4, 2), cardSprite42);
        cardSprites.put(new Card(4, 3), cardSprite43);
        cardSprites.put(new Card(4, 4), cardSprite44);
        cardSprites.put(new Card(4, 5), cardSprite45);
        cardSprites.put(new Card(4, 6), cardSprite46);
        cardSprites.put(new Card(4, 7), cardSprite47);
        cardSprites.put(new Card(4, 8), cardSprite48);
        cardSprites.put(new Card(4, 9), cardSprite49);
        cardSprites.put(new Card(4, 10), cardSprite410);
    }


    /* deals the cards on the table */
    protected void dealCards() {

        // The count is taken once at call time, but each card is looked up only when its timer
        // fires. All timers wait 1.5 s, so the cards move together. Card i goes to
        // tablePositions[i], which allows at most eight table cards.
        final int cardsOnTable = gameState.getTable().countCards();

        for (int i = 0; i < cardsOnTable; i++) {

            final int index = i;
            TimerHandler a = new TimerHandler(1.5f, new ITimerCallback() {
                public void onTimePassed(TimerHandler a) {
                    ((CardSprite) cardSprites.get(gameState.getTable().getCards().get(index))).playCard(0.7f, tablePositions[index][0], tablePositions[index][1]);
                }
            });
            scene.registerUpdateHandler(a);
        }
    }


    /* show a FENVITEC message when a Fenvitec is made */
    protected void playFenvitecAnimation() {

        // Shows the logo, counts the event, vibrates for 200 ms if allowed, then scales the logo
        // from 5x down to normal size over 1.5 s with an elastic ease and hides it when the scale
        // ends.
        logoSprite.setVisible(true);

        // Counted only when the turn player's name is "p2", the name given to player2 in onCreate;
        // saveFenvitecCount is posted to the UI thread.
        if (gameState.getTurnPlayer().getName().equals("p2"))
            runOnUiThread(() -> saveFenvitecCount());

        if (vibrationEnabled)
            vibrator.vibrate(200);

        /* animate the Scope logo */
        logoSprite.registerEntityModifier(new ScaleModifier(1.5f, 5.0f, 1.0f, new IEntityModifier.IEntityModifierListener() {
            // The listener callbacks forward to the two helper methods below; only the finish
            // helper has an effect, hiding the logo again.
            @Override
            public void onModifierStarted(IModifier<IEntity> e, IEntity o) {
                onScaleStarted(e, (Entity) o);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> e, IEntity o) {
                onScaleFinished(e, (Entity) o);
            }

            public void onScaleFinished(IModifier<IEntity> pEntityModifier, Entity pEntity) {
                logoSprite.setVisible(false);
            }

            public void onScaleStarted(IModifier<IEntity> pEntityModifier, Entity pEntity) { }
        }, EaseElasticOut.getInstance()));
    }


    protected void setRoundStarted(boolean roundStarted) {
        this.roundStarted = roundStarted;
    }



    @Override
    public void onBackPressed() {
        // The back key opens a QuitDialog instead of finishing directly, so leaving the game goes
        // through that dialog.
        QuitDialog alert = new QuitDialog(BaseFenvitecActivity.this);
        alert.show();
    }


    @Override
    protected void onCreate(Bundle state) {

        // super.onCreate runs first, as Android requires for an onCreate override.
        super.onCreate(state);

        // While this activity is in front, the volume keys control STREAM_MUSIC.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        /* get the SharedPreferences object */
        prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);

        /* read the game settings */
        soundEnabled = prefs.getBoolean("com.dalritec.fenvitec.SOUND", true);
        // Defaults apply when a key is missing: sound and vibration on; debug, rebello and
        // assopigliattutto off; difficulty MEDIUM; deck style napoletane.
        vibrationEnabled = prefs.getBoolean("com.dalritec.fenvitec.VIBRATION", true);
        debugMode = prefs.getBoolean("com.dalritec.fenvitec.DEBUG", false);
        difficulty = prefs.getString("com.dalritec.fenvitec.S_LEVEL", "com.dalritec.fenvitec.MEDIUM");
        deckStyle = prefs.getString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
        rebelloEnabled = prefs.getBoolean("com.dalritec.fenvitec.REBELLO", false);
        assopigliattuttoEnabled = prefs.getBoolean("com.dalritec.fenvitec.ASSOPIGLIATUTTO", false);

        /* handle the string style name properly */
        int index = deckStyle.lastIndexOf(".");
        // Keeps only the text after the last dot, so a stored value ending in ".napoletane"
        // becomes "napoletane". A value with no dot gives lastIndexOf −1, and substring(0) keeps
        // the whole string.
        deckStyle = deckStyle.substring(index + 1);

        // The Vibrator is fetched even when vibration is off; playFenvitecAnimation checks
        // vibrationEnabled before using it.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        // The player names matter: playFenvitecAnimation compares getName() with "p2".
        player1 = new Player("p1");
        player2 = new Player("p2");

        player1.setScore((short) 0);
        player2.setScore((short) 1);

        // The Game receives the assopigliattutto flag only here, so a change to that setting takes
        // effect the next time the activity is created.
        gameState = new Game(assopigliattuttoEnabled);

        /* count the played games */
        statsStore = ScoreTracker.getInstance(getApplicationContext());

        // Each counted game is followed by an achievement check on the updated counters.
        if (!firstLaunch) {

            /* update the statistics */
            statsStore.incrementCounter(prefs, "com.dalritec.fenvitec.NUM_PARTITE");
            statsStore.checkAchievements(prefs);
        }
    }


    @Override
    public EngineOptions onCreateEngineOptions() {

        // These two fields are the only source of the view size, and every coordinate in this
        // class assumes 640x1024.
        viewportWidth = 640;
        viewportHeight = 1024;


        viewport = new Camera(0, 0, viewportWidth, viewportHeight);

        // Fullscreen with a fixed portrait orientation; FillResolutionPolicy stretches the
        // 640x1024 camera to fill the screen, so the image can be distorted on other aspect
        // ratios.
        EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), viewport);
        // Sound support is requested from the engine even when sound is off in settings; silence
        // then comes from flipSounds being null.
        engineOptions.getAudioOptions().setNeedsSound(true);

        return engineOptions;
    }


    /**
     * Assigned in onCreateEngineOptions; Java allows an instance field to be declared after the
     * methods that use it.
     */
    private Camera viewport;



}
