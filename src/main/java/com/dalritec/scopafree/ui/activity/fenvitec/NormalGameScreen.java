/*
 * Runs one game of a two-player card game, a human against the computer, on an AndEngine scene,
 * with an ad banner over the game surface and an interstitial ad shown at the end. onCreate
 * chooses who starts, flipping a stored preference each time, and sets the screen slots;
 * onCreateScene then calls startTurn, which places the table cards on staggered timers and, if the
 * computer starts, schedules its first move. Taps on three hand zones call playCard, which
 * animates a capture or a drop, updates gameState and uses a timer to pass control to
 * playComputerCard. The roundStarted flag makes the turns alternate: playCard clears it, and the
 * computer's closing timer sets it again. Either side deals again when hands are empty and calls
 * endRound when gameState reports game over; endRound either restarts the activity with the scores
 * carried over or ends the match.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import fenvitec.Capture;
import fenvitec.Card;
import fenvitec.CardSprite;
import org.andengine.opengl.view.RenderSurfaceView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.TextureBuilder;
import org.andengine.opengl.texture.atlas.bitmap.TextureLoader;
import common.Owner;
import org.andengine.opengl.texture.region.TextureRegion;

import com.dalritec.scopafree.R;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class NormalGameScreen extends BaseFenvitecActivity {

    /**
     * Banner view, created in onSetContentView; onPause, onResume, onDestroy and endRound all use
     * it, so it must exist before any of them runs.
     */
    private AdView adBanner;
    private FrameLayout adContainer;
    /**
     * Stays null until the ad load callback fires, so endRound checks it before showing.
     */
    private InterstitialAd interstitialAd;
    /**
     * 11 by default, or 21 when the MODE preference is true; endRound compares both scores against
     * it to choose between continuing and ending the match.
     */
    protected int targetScore;
    /**
     * Built in loadCardImages and attached only by endRound when neither score has reached
     * targetScore.
     */
    protected Sprite tapSprite;

    /**
     * Plays the selected card while the round is running.
     * @param nCarta
     *            Selected card index
     */
    private void playCard(int nCarta) {
        if (vibrationEnabled) {
            vibrator.vibrate(20);
        }
        // Clearing the round flag makes the three hand zones ignore touches until the computer's
        // closing timer sets it again, so the player cannot play twice in a row.
        highlightCard(nCarta);
        setRoundStarted(false);

        // Continuation of the turn, run 2.5 s later so the capture or drop animations can finish.
        // Only the single-capture and drop branches register it; in the multi-capture case
        // MultiCaptureMenu builds its own copy once the player has chosen.
        TimerHandler accion = new TimerHandler(2.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pDelayedAction) {

                // When the hands are empty but the game goes on, new hands are dealt and the
                // computer plays 4 s after the new round starts. At game over the round ends.
                // Otherwise the computer answers at once.
                if (gameState.handsEmpty() && ! gameState.isGameOver()) {
                    gameState.dealHands();
                    startNewRound();
                    TimerHandler mano2 = new TimerHandler(4.0f,
                            new ITimerCallback() {

                                @Override
                                public void onTimePassed(TimerHandler pDelayedAction) {
                                    playComputerCard();
                                }
                            });
                    scene.registerUpdateHandler(mano2);
                } else if (gameState.isGameOver()){
                    endRound();
                } else {
                    // If the computer still has cards, he plays
                    playComputerCard();
                }

            }
        });

        final CardSprite cardSprite = cardSprites.get(player1.getHand().get(nCarta));

        // Read before gameState.playCard changes the table, so it is the index of the next free
        // slot in tablePositions.
        int tableSize = gameState.getTable().countCards();
        // The number of captures found picks one of three branches below: exactly one capture is
        // taken automatically, more than one opens a choice menu, and none places the card on the
        // table.
        final ArrayList<Capture> captures = gameState.findCaptures(cardSprite.getCard(), gameState.getTable());
        // 1. A single capture is possible: take it
        if (captures.size() == 1) {
            // The played card moves to the centre (240, 512); the captured cards are then raised
            // 100 px from where they lie.
            cardSprite.playCardWithEffect(0.7f, 240, 512, flipSounds);
            final Capture capture = captures.get(0);
            for (final Card dest : capture.getCards()) {
                // Lift the captured cards
                cardSprites.get(dest).playCard(0.7f, cardSprites.get(dest).getX(),
                        cardSprites.get(dest).getY() - 100);
            }

            // After 1 s the played card and the captured cards slide to y = 1024, off the player's
            // side of the screen, which clears them from the table.
            TimerHandler revelarCartas = new TimerHandler(1f,
                    new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pDelayedAction) {
                            for (final Card dest : capture.getCards()) {
                                // Move captured cards off the table
                                cardSprites.get(dest).playCard(0.7f,
                                        cardSprites.get(dest).getX(),
                                        1024);
                            }
                            cardSprite.playCardWithEffect(0.7f,
                                    cardSprite.getX(), 1024, flipSounds);
                        }
                    });
            scene.registerUpdateHandler(revelarCartas);
            dealCards();
            scene.registerUpdateHandler(accion);
        // 2. If captures > 1, it's player's choice
        } else if (captures.size() > 1) {
            // No continuation timer is registered here: the menu applies the chosen capture,
            // registers its own continuation and removes itself when the player taps a row.
            MultiCaptureMenu menu = new MultiCaptureMenu(cardSprite, captures);
            scene.attachChild(menu);
            // Present the player with a list of capture options.
            scene.registerTouchArea(menu);
        // 3. Nothing can be captured: place the card
        } else {
            try {
                // Example: with 3 cards on the table the card goes to tablePositions[3], which is
                // (480, 250). With 8 cards the index is past the last slot, so the array access
                // throws and the catch branch runs.
                int[] pos = tablePositions[tableSize];
                cardSprite.playCardWithEffect(0.7f, pos[0], pos[1], flipSounds);

            } catch (Exception ex) {
                // No free table position left
                minipiniSprite.setVisible(true);
                scene.registerTouchArea(minipiniSprite);
                Log.e("com.dalritec.fenvitec", "Error", ex);
            }

            // Registered even after a failed placement, so the game still passes the turn to the
            // computer.
            scene.registerUpdateHandler(accion);
        }

        // 4. Fenvitec Check: check if the last cards were taken
        gameState.playCard(player1, cardSprite.getCard());
        // Runs after the card is placed. An empty table marks a fenvitec, except when the round is
        // over or when a card of value 1 is played while assopigliattuttoEnabled is set.
        if (gameState.getTable().countCards() == 0) {
            // Game over gets an empty branch so that no scope is counted on the last capture of
            // the game.
            if (gameState.isGameOver()) {
            } else if ((cardSprite.getCard().getValue()!=1 || ! assopigliattuttoEnabled)) {
                // Credited to the human's taken pile; the animation only shows it.
                player1.getTaken().incrementScope();
                playFenvitecAnimation();
            }
        }
    }

    /**
     * Plays the computer's move: it picks a card and a capture, animates them from the top of the
     * screen, updates gameState, then after a closing timer hands the turn back and deals again or
     * ends the round if needed.
     */
    private void playComputerCard() {
        // Computer AI move: [capture index, card index]
        final int[] aiMove = getAiMove();
        // aiMove[1] indexes player2's hand and aiMove[0] indexes the capture list found below, so
        // both must agree with findCaptures for the same card and table.
        final int selectedCard = aiMove[1];
        highlightCard(selectedCard);
        // Read before the move changes the table, which makes it the next free slot in
        // tablePositions, just as in playCard.
        int tableSize = gameState.getTable().countCards();

        final CardSprite cardSprite = cardSprites.get(player2.getHand().get(selectedCard));
        final ArrayList<Capture> captures = gameState.findCaptures(cardSprite.getCard(), gameState.getTable());
        // Null when nothing can be captured. It is dereferenced only in the capture branch, or
        // handed to applyCapture when playCard returns false.
        final Capture capture = captures.size() > 0? captures.get(aiMove[0]) : null;

        // Move the matching face-down card off screen
        if (selectedCard == 0){ hiddenCard1.playCard(0.5f, hiddenCard1.getX(), - 400); }
        if (selectedCard == 1){ hiddenCard2.playCard(0.5f, hiddenCard2.getX(), - 400); }
        if (selectedCard == 2){ hiddenCard3.playCard(0.5f, hiddenCard3.getX(), - 400); }

        // 0.7 s gives the face-down card time to leave the screen before the face-up card is
        // animated in.
        TimerHandler accion = new TimerHandler(0.7f, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler pDelayedAction) {
                    // PC plays a card to the scene if there's a capture
                    if (captures.size() > 0) {
                        // The played card enters from its column in offscreenPositions, chosen by
                        // the hand index.
                        cardSprite.playCardWithEffects(0.7f, offscreenPositions[selectedCard][0], 240,
                                 -200, 262, flipSounds);

                            // Captured cards shift +100 on y, the opposite direction to the
                            // human's -100, then after 1 s they leave at y = -250, on the
                            // computer's side of the screen.
                            for (final Card dest : capture.getCards()) {
                        	cardSprites.get(dest).playCard(0.7f,
                                    cardSprites.get(dest).getX(),
                                    cardSprites.get(dest).getY() + 100);
                            }

                        TimerHandler revelarCartas = new TimerHandler(1f,
                                new ITimerCallback() {

                                    @Override
                                    public void onTimePassed(
                                            TimerHandler pDelayedAction) {
                                        for (final Card dest : capture.getCards()) {
                                            cardSprites.get(dest).playCard(0.7f,
                                                    cardSprites.get(dest).getX(),
                                                    -250);
                                        }
                                        cardSprite.playCardWithEffect(0.7f,
                                                cardSprite.getX(),
                                                -250, flipSounds);
                                    }
                                });
                        scene.registerUpdateHandler(revelarCartas);
                        dealCards();
                    // Else the card is dropped
                    } else {
                        // The same out-of-range slot case as in playCard: with 8 table cards,
                        // tablePositions[8] throws and the catch branch runs.
                        try {
                        	cardSprite.playCardWithEffects(0.7f, offscreenPositions[selectedCard][0],
                                    tablePositions[tableSize][0], -200,
                                    tablePositions[tableSize][1], flipSounds);
                        } catch (Exception ex) {
                            // No free table position left
                            minipiniSprite.setVisible(true);
                            scene.registerTouchArea(minipiniSprite);
                            Log.e("com.dalritec.fenvitec", "Error", ex);
                        }
                    }

                    // End of computer's action
                    TimerHandler accion = new TimerHandler(1, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pDelayedAction) {

                            // Set before any new deal so that the player can touch a hand card
                            // again once the computer's move is done.
                            setRoundStarted(true);
                            if (gameState.handsEmpty() && ! gameState.isGameOver()) {
                                gameState.dealHands();
                                startNewRound();
                            } else if (gameState.isGameOver()) {
                                endRound();
                            }

                        }
                    });

                    // The chosen capture is credited to the computer only when playCard returns
                    // false.
                    if (! gameState.playCard(player2, cardSprite.getCard())){
                        // The capture object is the one aiMove[0] selected, so the computer is
                        // credited with its own choice, not the first option.
                        gameState.applyCapture(player2, capture);
                    }

                    // The same scope check as in playCard, credited to player2's taken pile.
                    if (gameState.getTable().countCards() == 0) {

                        if (gameState.isGameOver()) {
                        } else if ((cardSprite.getCard().getValue()!=1 || ! assopigliattuttoEnabled)) {
                            player2.getTaken().incrementScope();
                            playFenvitecAnimation();
                        }
                    }

                    // The closing timer was created earlier but is registered only here, after
                    // gameState has been updated, so its handsEmpty and isGameOver checks see this
                    // move.
                    scene.registerUpdateHandler(accion);

                }
            });
        scene.registerUpdateHandler(accion);
    }

    /**
     * Schedules the opening of a game: the table cards are placed, the first round starts at 2.5
     * s, and when the computer is the turn player its first move comes at 5 s. A toast tells the
     * player who goes first.
     */
    private void startTurn() {

        // Deal the hands
        TimerHandler deal = new TimerHandler(2.5f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pDelayedAction) {
                startNewRound();
            }
        });

        this.scene.registerUpdateHandler(deal);

        int tableSize = gameState.getTable().countCards();

        // Place cards on the table.
        for (int i = 0; i < tableSize; i++ ){
            // A final copy is needed because the timer callback captures it; i keeps changing as
            // the loop runs.
            final int cardIndex = i;

            // Delays step by 0.2 s from 1.5 s. Four table cards, for example, land at 1.5, 1.7,
            // 1.9 and 2.1 s, all before startNewRound at 2.5 s.
            TimerHandler action = new TimerHandler(0.2f*i+1.5f, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler pDelayedAction) {

                    CardSprite tableCard = cardSprites.get(gameState.getTable().getCards().get(cardIndex));
                    tableCard.playCardWithEffect(0.7f, tablePositions[cardIndex][0], tablePositions[cardIndex][1], flipSounds);
                }
            });

            scene.registerUpdateHandler(action);

        }

        // 5 s puts the computer's first move after both the table placement and the 2.5 s deal.
        if (this.gameState.getTurnPlayer().equals(player2)){
        // First move belongs to computer
            TimerHandler firstAction = new TimerHandler(5.0f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler delayedAction) {
                        playComputerCard();
                    }
                });

            this.scene.registerUpdateHandler(firstAction);
        }

        // Toasts have to be shown on the Android UI thread, so the message is posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        if (gameState.getTurnPlayer().equals(player2)){
            // First move belongs to computer
                Toast.makeText(getApplicationContext(), getString(R.string.computer_first), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.player_first), Toast.LENGTH_SHORT).show();
        }}
        });
    }

    /**
     * Sets up the content view with the game surface and the banner, and
     * loads the interstitial ad.
     */
    @Override
    protected void onSetContentView() {
        // Banner ad container
        adContainer = new FrameLayout(this);
        // The FrameLayout stacks its children: the render surface is added first, and the banner
        // added after it is drawn on top, anchored bottom-centre.
        FrameLayout.LayoutParams adContainerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        adBanner = new AdView(this);
        adBanner.setAdSize(AdSize.SMART_BANNER);
        adBanner.setAdUnitId(getString(R.string.banner_test_ad_unit_id));

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        adBanner.setBackgroundColor(Color.TRANSPARENT);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adBanner.loadAd(adRequestBuilder.build());

        // This is the OpenGL container.
        mRenderSurfaceView = new RenderSurfaceView(this);
        // The surface is given the engine as its renderer before it is placed in the layout.
        mRenderSurfaceView.setRenderer(mEngine, this);

        // The application now contains both the OpenGL container and the banner.
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
        		createSurfaceViewLayoutParams());

        adContainer.addView(mRenderSurfaceView, surfaceParams);
        adContainer.addView(adBanner, adParams);
        setContentView(adContainer, adContainerLayoutParams);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load runs asynchronously. If it has not finished when endRound's timer fires, no
        // interstitial is shown.
        InterstitialAd.load(this, getString(R.string.interstital_test_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded (final InterstitialAd pInterstitialAd) {
                        super.onAdLoaded(pInterstitialAd);
                        interstitialAd = pInterstitialAd;
                    }

        });
    }

    /**
     * Sets up the touch areas over the player's hand cards.
     */
    @Override
    public void onCreateResources() {
        // super runs first because the zones below take their size from cardSprite00; the handPos
        // arrays were already set in onCreate.
        super.onCreateResources();
// Touch listeners for hand card areas
        zone1 = new Rectangle(handPos1[0], handPos1[1],
                cardSprite00.getWidth(), cardSprite00.getHeight(),
                getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, float pX, float pY) {
                // A slot holding Owner.EMPTY is skipped, and touches are ignored while
                // isRoundStarted() is false. Every path returns false.
                if (pTouchEvent.isActionDown()
                        && !player1.getHand().get(0).equals(Owner.EMPTY)
                        && isRoundStarted()) {
                    playCard(0);
					return false;

                }
				return false;
            }
        };

        zone2 = new Rectangle(handPos2[0], handPos2[1],
                cardSprite00.getWidth(), cardSprite00.getHeight(),
                getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, float pX, float pY) {
                // Same rule as zone1, applied to hand slot 1.
                if (pTouchEvent.isActionDown()
                        && !player1.getHand().get(1).equals(Owner.EMPTY)
                        && isRoundStarted()) {
                    playCard(1);
					return false;

                }
				return false;
            }
        };

        zone3 = new Rectangle(handPos3[0], handPos3[1],
                cardSprite00.getWidth(), cardSprite00.getHeight(),
                getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, float pX, float pY) {
                // Same rule as zone1, applied to hand slot 2.
                if (pTouchEvent.isActionDown() &&
                        !player1.getHand().get(2).equals(Owner.EMPTY) &&
                        isRoundStarted()) {
                    playCard(2);
					return false;
                }
				return false;
            }
        };
        // The zones are made fully transparent so that only the card sprites beneath them show,
        // and they act only as hit areas.
        zone1.setAlpha(0);
        zone2.setAlpha(0);
        zone3.setAlpha(0);

    }

    /**
     * Builds the scene and calls for game start
     */
    @Override
    public Scene onCreateScene() {

        // Create the scene, then schedule the first deal.
        this.scene = new Scene();

        // startTurn registers its timers on this.scene, so the scene must be assigned before the
        // call.
        startTurn();

        return super.onCreateScene();
    }


    @Override
    protected void endRound() {

        // The shared round-end work in super runs first; what follows only schedules the display,
        // 4.5 s later.
        super.endRound();
        // After a pause, show the interstitial, remove the banner and show the score.

    TimerHandler destroy = new TimerHandler(4.5f, new ITimerCallback(){

    @Override
    public void onTimePassed(TimerHandler pDelayedAction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because both the ad views and the layout belong to it; the
                // banner is removed from the container before it is destroyed.
                if (interstitialAd != null) {
                    interstitialAd.show(NormalGameScreen.this);
                }

                adContainer.removeView(adBanner);
                adBanner.destroy();
            }
            });
    }
    });
    this.scene.registerUpdateHandler(destroy);



    // Fires at the same 4.5 s as the ad timer and attaches the score labels; the rebello labels
    // are added only when that rule is on.
    TimerHandler taptocontinue = new TimerHandler(4.5f, new ITimerCallback(){

    @Override
    public void onTimePassed(TimerHandler pDelayedAction) {
        scene.attachChild(totalScoreLabel);
        scene.attachChild(cardsValueLabel);
        scene.attachChild(denariValueLabel);
        scene.attachChild(settebelloValueLabel);
        scene.attachChild(primieraValueLabel);
        scene.attachChild(fenvitecValueLabel);
        scene.attachChild(fenvitecHeaderLabel);
        scene.attachChild(cardsHeaderLabel);
        scene.attachChild(denariHeaderLabel);
        scene.attachChild(settebelloHeaderLabel);
        scene.attachChild(primieraHeaderLabel);
        if (rebelloEnabled) {
            scene.attachChild(rebelloValueLabel);
            scene.attachChild(rebelloHeaderLabel);
        }
        // Example with targetScore 11: scores 10 and 9 show the tap button for another deal;
        // scores 12 and 9 show the back button and, 5 s later, a toast saying the human won. A tie
        // at or above the target shows the draw toast.
        if (score1 < targetScore && score2 < targetScore) {
            // Show "Tap to continue" button
            scene.attachChild(tapSprite);
            scene.registerTouchArea(tapSprite);
        } else {
            scene.attachChild(backButton);
            scene.registerTouchArea(backButton);
            TimerHandler toastaction = new TimerHandler(5f, new ITimerCallback(){

                @Override
                public void onTimePassed(TimerHandler pDelayedAction) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    if (score1 > score2) {
                            Toast.makeText(getApplicationContext(), getString(R.string.human_wins), Toast.LENGTH_LONG).show();
                    }
                    if (score1 < score2) {
                            Toast.makeText(getApplicationContext(), getString(R.string.pc_wins), Toast.LENGTH_LONG).show();
                    }
                    if (score1 == score2) {
                            Toast.makeText(getApplicationContext(), getString(R.string.draw), Toast.LENGTH_LONG).show();
                    }
                }
            });
            }
            });

            scene.registerUpdateHandler(toastaction);
        }
    }
    });
    this.scene.registerUpdateHandler(taptocontinue);
    }


    /**
     * Also loads the button for the next deal.
     */
    @Override
    public void loadCardImages() {
        super.loadCardImages();
        // LOAD MORE GFX: main scene
        TextureLoader.setBasePath("gfx/");

        // A 100×100 texture holds next.png, the button image for the next deal.
        TextureBuilder builder = new TextureBuilder(getTextureManager(), 100, 100);
        builder.load();
        final TextureRegion mTextureTapTexture = TextureLoader.loadFromAssets(builder, getAssets(), "next.png", 0, 0);

        // Button for next deal has listener too.
        this.tapSprite = new Sprite(150, 900, mTextureTapTexture, getVertexBufferObjectManager()) {

            @Override
            public boolean onAreaTouched(final TouchEvent pTouchEvent, float pX, float pY) {

                if (pTouchEvent.isActionDown()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity finishes and a new NormalGameScreen starts with the
                            // current scores under p1pp and p2pp, so the next deal begins in a
                            // fresh instance.
                            NormalGameScreen.this.finish();

                            Intent intent = new Intent(NormalGameScreen.this, NormalGameScreen.class);
                            intent.putExtra("p1pp", score1);
                            intent.putExtra("p2pp", score2);
                            startActivity(intent);

                        }
                        });
                    return false;
                }
                return false;
            }
        };
        this.tapSprite.setZIndex(1000);

    }

    /**
     * Parameter setting
     */
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // super runs first because prefs, gameState and both players are used right after.
        super.onCreate(pSavedInstanceState);
        // Choose if player goes first or second
        final boolean turno = prefs.getBoolean("com.dalritec.fenvitec.TURNO", false);
        // Reverse order of players for next game
        SharedPreferences.Editor editor = prefs.edit();

        // The stored flag is flipped every time, so starts alternate between games. Example: a
        // stored false means the human starts now, and true is saved so the computer starts next
        // time. commit writes synchronously.
        editor.putBoolean("com.dalritec.fenvitec.TURNO", !turno);
        editor.commit();

        if (turno) {
            // Computer first! Player second.
            this.gameState.startGame(player2, player1);
        } else {
            this.gameState.startGame(player1, player2);
        }
        // Default: Score 11
        targetScore = prefs.getBoolean("com.dalritec.fenvitec.MODE", false)?21:11;

        // Layout: the eight table slots form two rows of four, with x stepping 160 from 0 to 480
        // at y = 250 and y = 500. The hand sits at y = 700 and the computer's off-screen slots at
        // y = -50.
        offscreenPos1 = new int[]{80,-50};
        offscreenPos2 = new int[]{240,-50};
        offscreenPos3 = new int[]{400,-50};
        tablePos1 = new int[]{0,250};
        tablePos2 = new int[]{160,250};
        tablePos3 = new int[]{320,250};
        tablePos4 = new int[]{480,250};
        tablePos5 = new int[]{0,500};
        tablePos6 = new int[]{160,500};
        tablePos7 = new int[]{320,500};
        tablePos8 = new int[]{480,500};
        handPos1 = new int[]{80,700};
        handPos2 = new int[]{240,700};
        handPos3 = new int[]{400,700};
        // Index order matters: playCard and playComputerCard use the table card count as the
        // index, so slots fill row by row from the top left.
        tablePositions = new int[][]{tablePos1, tablePos2, tablePos3, tablePos4, tablePos5, tablePos6, tablePos7, tablePos8};

    }

    @Override
    public void onDestroy() {
        // The banner follows the activity lifecycle here, as it does in onPause and onResume.
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.adBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume ad
        this.adBanner.resume();
    }


    @Override
    public EngineOptions onCreateEngineOptions() {
        return super.onCreateEngineOptions();
    }

    /**
     * Full-screen overlay that lists each possible capture as a 250 px row starting at offsetY. A
     * tap on a row applies that capture, then the menu unregisters, detaches itself and unloads
     * its two textures.
     */
    private class MultiCaptureMenu extends Entity implements ITouchArea {
        private Rectangle background;
        private CardSprite selectedCard;
        private ArrayList<Capture> options;
        private int offsetY= 100;
        private TextureBuilder builder, headerBuilder; // unloaded with the menu

        public MultiCaptureMenu(final CardSprite cardSprite,
                ArrayList<Capture> captures) {
            super();
            options = captures;
            this.selectedCard = cardSprite;
            TextureLoader.setBasePath("gfx/");

            // The textures are loaded again for each menu instance and unloaded when a choice is
            // made, so every menu owns its own pair.
            builder = new TextureBuilder(getTextureManager(), 640, 250);
            builder.load();
            final TextureRegion mTexture = TextureLoader.loadFromAssets(builder, getAssets(), "presamultipla.png", 0, 0);
            headerBuilder = new TextureBuilder(getTextureManager(), 640, 100);
            headerBuilder.load();
            final TextureRegion mTextureHeader = TextureLoader.loadFromAssets(headerBuilder, getAssets(), "presamultipla_m.png", 0, 0);
            // The background spans the viewport, so contains accepts every on-screen touch
            // while the menu is a target.
            background = new Rectangle(0, 0, viewportWidth, viewportHeight, getVertexBufferObjectManager());
            background.setColor(org.andengine.util.color.Color.BLACK);
            background.setAlpha(100);
            this.attachChild(background);
            this.attachChild(new Sprite(0, 0, mTextureHeader, getVertexBufferObjectManager()));

            int idx =0;
            int card = 0;
            // Example: with two options, row 1 starts at y = 250·1 + 100 = 350, and its cards sit
            // at x = 0, 160, 320 for a three-card capture. A row background sprite is attached
            // once for each card, at the row's position.
            for (idx = 0; idx < captures.size(); idx++) {
                for (card = 0; card < captures.get(idx).getCards().size(); card ++) {
                    this.attachChild(new Sprite(0, 250 * idx + offsetY, mTexture, getVertexBufferObjectManager()));
                    this.attachChild(new CardSprite(
                            captures.get(idx).getCards().get(card), card * 160, 250
                                    * idx + offsetY, (TextureRegion) cardSprites.get(captures.get(idx).getCards().get(card)).getTextureRegion(),
                            (TextureRegion) hiddenCard1.getTextureRegion(), getVertexBufferObjectManager()));
                }
            }
        }

        @Override
        public boolean contains(float pX, float pY) {
            // The edges count as inside. With the background at (0, 0), this is the whole
            // viewport.
            if (pX >= this.background.getX()
                    && pX <= this.background.getX()
                            + this.background.getWidth()
                    && pY >= this.background.getY()
                    && pY <= this.background.getY()
                            + this.background.getHeight()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onAreaTouched(final TouchEvent pTouchEvent, float pX, float pY) {

                // A touch counts only if pY lies strictly between offsetY and the bottom of the
                // last row. Example: with two options, that is 100 < pY < 600.
                if (pTouchEvent.isActionDown() && pY > offsetY && pY < offsetY + options.size() * 250) {
                    int option = 0;

                    for (int i = 0; i < options.size(); i++) {
                        // Picks the row containing pY. Example: pY = 420 lies between 350 and 600,
                        // so option 1 is chosen. A touch exactly on a row border, such as pY =
                        // 350, matches no row and leaves option at 0.
                        if (pY > i * 250 + offsetY && pY < offsetY + (i+1)*250) {
                            option = i;
                        }
                    }

                            // The same continuation as in playCard, registered only once a capture
                            // has been chosen.
                            TimerHandler accion = new TimerHandler(2.5f,
                                    new ITimerCallback() {

                                        @Override
                                        public void onTimePassed(TimerHandler pDelayedAction) {

                                            if (gameState.handsEmpty() && ! gameState.isGameOver()) {
                                                gameState.dealHands();
                                                startNewRound();
                                                TimerHandler mano2 = new TimerHandler(4.0f,
                                                        new ITimerCallback() {

                                                            @Override
                                                            public void onTimePassed(TimerHandler pDelayedAction) {
                                                                playComputerCard();
                                                            }
                                                        });
                                                scene.registerUpdateHandler(mano2);
                                            } else if (gameState.isGameOver()){
                                                endRound();
                                            } else {
                                                // If the computer still has cards, he plays
                                                playComputerCard();
                                            }
                                        }
                                    });

                            selectedCard.playCard(0.7f, 240, 512);
                            final Capture capture = options.get(option);
                            for (final Card dest : capture.getCards()) {
                                cardSprites.get(dest).playCard(0.7f,
                                        cardSprites.get(dest).getX(),
                                        cardSprites.get(dest).getY() - 100);
                            }

                            TimerHandler revelarCartas = new TimerHandler(1f,
                                    new ITimerCallback() {

                                        @Override
                                        public void onTimePassed(
                                                TimerHandler pDelayedAction) {
                                            for (final Card dest : capture
                                                    .getCards()) {
                                                cardSprites.get(dest).playCard(0.7f,
                                                        cardSprites.get(dest).getX(),
                                                        1024);
                                            }
                                            selectedCard.playCardWithEffect(0.7f,
                                                    selectedCard.getX(),
                                                    1024, flipSounds);
                                        }
                                    });
                            scene.registerUpdateHandler(revelarCartas);
                            // The human is credited with the chosen capture here.
                            // gameState.playCard already ran in playCard before the menu opened.
                            gameState.applyCapture(player1, capture);
                            dealCards();
                            scene.registerUpdateHandler(accion);
                            // The menu drops its touch area and detaches itself before its
                            // textures are unloaded, so it no longer takes touches and is no
                            // longer drawn.
                            scene.unregisterTouchArea(this);
                            scene.detachChild(this);
                            builder.unload();
                            headerBuilder.unload();
                }

            return false;
        }

    }

}
