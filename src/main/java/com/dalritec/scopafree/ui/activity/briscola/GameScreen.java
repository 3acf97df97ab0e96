/*
 * Runs the briscola game screen on an AndEngine render surface with a banner ad laid over it, and
 * drives each trick with one-shot TimerHandlers registered on the shared scene. A touch on one of
 * three invisible hand zones calls playPlayerCard. After either side plays, the turn order
 * reported by gameRound decides what runs next: when it is not empty, finishRound runs; when it is
 * empty, the other side plays. finishRound either calls resolveMove, which deals the drawn cards
 * and hands the lead to currentPlayer, or ends the round with a score layout or, in series mode, a
 * result dialog. The methods share currentPlayer, playerCardIndex, opponentCardIndex, deckEmpty
 * and scene.
 */
package com.dalritec.scopafree.ui.activity.briscola;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalritec.scopafree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import fenvitec.game.Card;
import fenvitec.game.CardSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.entity.scene.Scene;
import slots.CardSlots;
import org.andengine.entity.text.Text;
import org.andengine.entity.primitive.Rectangle;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Timer callbacks run on the engine's update thread, so every step that touches Android views
 * (toasts, ads, dialogs) is posted with runOnUiThread.
 */
public class GameScreen extends BriscolaActivity {

    /**
     * Holds the render surface and the banner together so the banner can later be removed from it
     * when a round ends.
     */
    private FrameLayout rootLayout;
    private AdView adView;
    /**
     * Stays null until the load callback stores a loaded ad, so every show call checks for null
     * first.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onSetContentView() {
        // Both children fill a FrameLayout, and the banner is added after the surface so it is
        // drawn on top of the game.
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adView = new AdView(this);
        AdSize adSize = AdSize.SMART_BANNER;
        adView.setAdSize(adSize);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_shows));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // A transparent background lets the game show through any part of the banner area the ad
        // does not fill.
        adView.setBackgroundColor(Color.TRANSPARENT);

        AdRequest adRequest = new AdRequest
                .Builder().build();
        adView.loadAd(adRequest);

        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        FrameLayout.LayoutParams gameViewParams = new FrameLayout.LayoutParams(createSurfaceViewLayoutParams());

        rootLayout.addView(mRenderSurfaceView, gameViewParams);
        rootLayout.addView(adView, adParams);

        setContentView(rootLayout, rootParams);

        AdRequest adRequestFs = new AdRequest
                .Builder().build();
        // The load runs asynchronously; a round that ends before it completes shows no
        // interstitial.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id_shows), adRequestFs, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                GameScreen.this.interstitialAd = interstitialAd;
            }
        });
    }

    @Override
    protected Scene onCreateScene() {
        // The scene field is set before any handler is registered, because every later timer and
        // touch area is attached to this same object.
        scene = new Scene();

        // Fires once, two seconds after the scene is built, so the opening animation runs before
        // the first card is played.
        TimerHandler firstAction = new TimerHandler(2.0f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pAction) {
                playTrickAnimation(false);
                // If the opponent leads, it waits a further eight seconds before playing;
                // otherwise nothing is scheduled here and the player's turn is left to the rest of
                // the game's setup.
                if(currentPlayer.equals(opponent)){
                    TimerHandler a = new TimerHandler(8.0f, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pAction) {
                            playOpponentCard(chooseComputerCard());
                        }
                    });
                    scene.registerUpdateHandler(a);
                }
            }
        });

        scene.registerUpdateHandler(firstAction);

        // The timer is registered on the field before super.onCreateScene() is called, and that
        // call's result is what the engine receives.
        return super.onCreateScene();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hand positions are computed after super.onCreate and are used by onCreateResources
        // for the touch zones, so they must exist before resources are created.
        super.onCreate(savedInstanceState);

        // Initialize player card positions

        p1HandLeft = new int[] {
                0, (int) (screenHeight - 300)
        };

        // Each hand slot is 300 pixels above the bottom edge, at 0, one third and two thirds of
        // the width; with a width of 720 the x values are 0, 240 and 480.
        p1HandMid = new int[] {
                screenWidth / 3, (int) (screenHeight - 300)
        };
        p1HandRight = new int[] {
                (screenWidth / 3) * 2, (int) (screenHeight - 300)
        };
    }

    /**
     * Ends a trick once both cards are on the table, then either continues the deal or closes the
     * round.
     */
    private void finishRound(){
        // Table index 0 is taken as the player's card and index 1 as the opponent's, and both
        // sprites are looked up before the table can change.
        CardSprite playerCard = cardSprites.get(gameRound.getTable().get(0));
        CardSprite opponentCard = cardSprites.get(gameRound.getTable().get(1));

        // Both trick cards go to y 900 when currentPlayer is the player, and to y -250 (-200-50)
        // otherwise, so the stack's side shows which side currentPlayer is.
        if (currentPlayer.equals(player)) {
            playerCard.moveBy(1.0f,playerCard.getX(), 900.0f);
            opponentCard.moveBy(1.0f,opponentCard.getX(), 900.0f);
        }
        else {
            playerCard.moveBy(1.0f,playerCard.getX(), -200-50.0f);
            opponentCard.moveBy(1.0f,opponentCard.getX(), -200-50.0f);
        }
        // The points label is refreshed after every trick, including the last one, before the
        // round-over check.
        pointsLabel.setText("Points: " + gameRound.countPoints(player));
        // If the round is not over, control passes to resolveMove, which schedules the deal and
        // the next lead.
        if (gameRound.isRoundOver()) {
            final int playerPoints = gameRound.countPoints(player);
            final int opponentPoints = gameRound.countPoints(opponent);

            // The single-round win achievement is skipped when seriesMode is set. A draw unlocks
            // its achievement in either case.
            if (playerPoints > opponentPoints && !seriesMode) {
                // The counter key is passed unchanged to scoreTracker; whether an achievement
                // unlocks is decided later by checkAchievements.
                scoreTracker.incrementCounter(sharedPreferences, "com.dalritec.fenvitec.B_WIN");
            } else if (playerPoints == opponentPoints) {
                Log.i("achieve", "com.dalritec.fenvitec.B_DRAW");
                scoreTracker.incrementCounter(sharedPreferences, "com.dalritec.fenvitec.B_DRAW");
            }
            // Series mode skips the score layout and goes straight to the result dialog on the UI
            // thread.
            if (seriesMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null) {
                            interstitialAd.show(GameScreen.this);
                        }
                        // The banner is taken off the layout and destroyed so it does not stay
                        // over the end-of-round screen.
                        rootLayout.removeView(adView);
                        adView.destroy();
                        showMatchResult(playerPoints, opponentPoints);
                    }
                });
            } else {
                // Show the interstitial and drop the banner once the end animation has run
                TimerHandler showInterstitialAction = new TimerHandler(4.5f, new ITimerCallback() {
                    // Fires 4.5 seconds after the round ends, the same delay as the score text, so
                    // the interstitial appears once the taken cards have been laid out.
                    @Override
                    public void onTimePassed(TimerHandler pAction) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAd != null) {
                                    interstitialAd.show(GameScreen.this);
                                }
                                rootLayout.removeView(adView);
                                adView.destroy();
                            }
                        });
                    }
                });

                // Registered on the scene so the engine's update loop counts down the delay.
                scene.registerUpdateHandler(showInterstitialAction);

                // Slides the background 600 pixels left over one second, with the shared moveEase
                // easing.
                backgroundSprite.registerEntityModifier(new MoveModifier(1.0f, 0, -600, 0, 0, moveEase));

                // Lay out the player's won cards
                ArrayList<Card> playerCards = player.getTaken();

                // Each taken card gets its own timer at 1.0 + 0.2*i seconds, so the cards move one
                // after another; the 40th card starts at 8.8 seconds.
                for (int i = 0; i < playerCards.size(); i++) {
                    final int slot = i;
                    final Card card = playerCards.get(i);
                    // slot and card are copied into final locals so each callback moves its own
                    // card rather than the last one in the loop.
                    TimerHandler a = new TimerHandler(1.0f + (i * 0.2f), new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pAction) {
                            cardSprites.get(card).registerEntityModifier(new ScaleModifier(0.2f, 1f, 0.7f));
                            // The first 15 cards form one row and the rest a second row. x is
                            // (slot*380)/14 - 20 in integer arithmetic, so slot 7 gives 2660/14 -
                            // 20 = 170, and slot 15 starts the second row again at -20.
                            if (slot < 15) {
                                cardSprites.get(card).moveBy(0.3f,(slot * 380) / 14 - 20 , -30);
                            }
                            else {
                                cardSprites.get(card).moveBy(0.3f,((slot - 15) * 380) / 14 - 20 , 30);
                            }
                        }
                    });
                    scene.registerUpdateHandler(a);
                    // Z-indexes are set immediately, before the timers fire; player cards use 40 +
                    // i.
                    cardSprites.get(card).setZIndex(40 + i);
                }

                // Lay out the opponent's won cards
                ArrayList<Card> opponentCards = opponent.getTaken();
                // The opponent's taken cards use the same timing and x spacing as the player's,
                // but lower rows.
                for (int i = 0; i < opponentCards.size(); i++) {
                    final int slot = i;
                    final Card card = opponentCards.get(i);
                    TimerHandler a = new TimerHandler(1.0f + (i * 0.2f), new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pAction) {
                            cardSprites.get(card).registerEntityModifier(new ScaleModifier(0.2f, 1f, 0.7f));
                            if (slot < 15) {
                                // The opponent's rows sit at y 210 and 270, below the player's
                                // rows at -30 and 30.
                                cardSprites.get(card).moveBy(0.3f, (slot * 380) / 14 - 20 , 180 + 30);
                            }
                            else {
                                cardSprites.get(card).moveBy(0.3f,((slot - 15) * 380) / 14 - 20 , 270);
                            }
                        }
                    });

                    scene.registerUpdateHandler(a);
                    // Opponent indexes start at 80, so they stay above the player's range of 40 +
                    // i for up to 40 player cards.
                    cardSprites.get(card).setZIndex(80 + i);
                }

                // With this flag set, a touch area gets its later events from the moment the
                // finger goes down on it, which the back button shown below relies on.
                scene.setTouchAreaBindingOnActionDownEnabled(true);

                // Remove the score labels
                if (showPoints) {
                    // These labels exist only when showPoints is set, so they are detached only in
                    // that case.
                    scene.detachChild(progressBar);
                    scene.detachChild(pointsLabel);
                }

                // Show match result text
                statusLabel = new Text(380.0f, 470 + 200.0f, titleFont, gameRound.countPoints(player) + "  " + gameRound.countPoints(opponent), getVertexBufferObjectManager());
                // The score text is built now but attached only when the timer fires, together
                // with the back button and its touch area.
                TimerHandler showScoreAction = new TimerHandler(4.5f, new ITimerCallback() {

                    @Override
                    public void onTimePassed(TimerHandler pAction) {
                        scene.attachChild(statusLabel);
                        scene.attachChild(backButton);
                        scene.registerTouchArea(backButton);
                    }
                });

                scene.registerUpdateHandler(showScoreAction);
            }
            // Achievements are checked and the score is submitted in both modes, after the
            // counters above have been updated.
            scoreTracker.checkAchievements(sharedPreferences);
            scoreTracker.submitBriscolaScore(sharedPreferences, playerPoints);
        } else {
            resolveMove();
        }
    }

    /**
     * Adds one win to the side with more points; a draw changes neither count. It then shows a
     * dialog that cannot be cancelled.
     */
    private void showMatchResult(int playerPoints, int opponentPoints){
        if (playerPoints > opponentPoints) {
            playerWins += 1;
        } else if (playerPoints < opponentPoints) {
            opponentWins += 1;
        }

        // The updated win counts are written back into this activity's own intent.
        getIntent().putExtra("com.dalritec.fenvitec.PWP1",playerWins);
        getIntent().putExtra("com.dalritec.fenvitec.PWP2",opponentWins);
        String pattern = getString(R.string.match_result);
        // The series summary is formatted first and then passed as argument {2} of the
        // round_result pattern. For example, with wins 2 and 1 the pattern gets {0}=2 and {1}=1.
        String message = new MessageFormat(pattern).format(new Object[]{playerWins, opponentWins});

        AlertDialog alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.RoundResultTheme))
                .create();
        // Not cancellable, so the only way out is one of the buttons, each of which finishes this
        // screen.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.final_result));

        String messageText = new MessageFormat(getString(R.string.round_result)).format(new Object[]{playerPoints, opponentPoints, message});
        alertDialog.setMessage(messageText);

        // The three-win counter is incremented each time this method runs while playerWins equals
        // 3.
        if(playerWins == 3){
            scoreTracker.incrementCounter(sharedPreferences, "com.dalritec.fenvitec.B_WIN3");
            scoreTracker.checkAchievements(sharedPreferences);
        }

        // Go again is offered only while neither side has three wins, so a decided series offers
        // only the main menu button.
        if (playerWins != 3 && opponentWins != 3) {
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.go_again), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The current screen is finished and a fresh GameScreen is started with series
                    // flag P3 set, carrying the win counts as extras.
                    finish();
                    Intent intent = new Intent(GameScreen.this, GameScreen.class);
                    intent.putExtra("com.example.fenvitec.P3", true);
                    intent.putExtra("com.example.fenvitec.PWP1",playerWins);
                    intent.putExtra("com.example.fenvitec.PWP2",opponentWins);

                    startActivity(intent);
                }
            });
        }

        // The negative button is added in every case and just finishes the activity.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.mainmenu), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Records the slot so resolveMove can deal the new card into it later, and blocks further
     * touches by clearing the player's turn.
     */
    private void playPlayerCard(final int cardIndex){
        playerCardIndex = cardIndex;
        highlightCard(cardIndex);
        setPlayerTurn(false);

        if (vibrationEnabled) {
            vibrator.vibrate(20);
        }

        // The sprite is fetched and moved before playCard is called, so the lookup uses the hand
        // as it was before the play.
        cardSprites.get(player.getHand().get(cardIndex)).moveBy(0.7f, tableSlotTwo[0], tableSlotTwo[1]);
        // playCard returns the side that currentPlayer becomes, and resolveMove later uses that
        // value to choose who leads.
        currentPlayer = gameRound.playCard(player, player.getHand().get(cardIndex));

        // A non-empty turn order sends control to finishRound after two seconds; an empty one has
        // the opponent answer after 1.5 seconds.
        if (!gameRound.getTurnOrder().isEmpty()) {
            TimerHandler a = new TimerHandler(2.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler aAction) {
                    finishRound();
                }
            });
            scene.registerUpdateHandler(a);
        } else {
            TimerHandler a = new TimerHandler(1.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler aAction) {
                    playOpponentCard(chooseComputerCard());
                }
            });
            scene.registerUpdateHandler(a);
        }

    }

    /**
     * The opponent's counterpart of playPlayerCard. Its slot index is kept for resolveMove, and
     * the card is turned face up before it moves.
     */
    private void playOpponentCard(final int cardIndex){
        opponentCardIndex = cardIndex;
        highlightCard(cardIndex);

        // Reveal the opponent's card.
        if (!debugEnabled) {
            // In debug mode the card is not flipped here; instead resolveMove toggles the face of
            // whatever card then sits in that slot.
            cardSprites.get(opponent.getHand().get(cardIndex)).showFront();
        }

        // Moves to tableSlotOne, while the player's card uses tableSlotTwo.
        cardSprites.get(opponent.getHand().get(cardIndex)).moveBy(0.7f, tableSlotOne[0], tableSlotOne[1]);
        currentPlayer = gameRound.playCard(opponent, opponent.getHand().get(cardIndex));

        // If the turn order is still empty after the opponent plays, the player gets the turn back
        // after one second instead of a trick being closed.
        if (!gameRound.getTurnOrder().isEmpty()) {
            TimerHandler a = new TimerHandler(2.0f, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler aAction) {
                    finishRound();
                }
            });
            scene.registerUpdateHandler(a);
        } else {
            TimerHandler turnAction = new TimerHandler(1.0f, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler pAction) {
                    setPlayerTurn(true);
                }
            });
            scene.registerUpdateHandler(turnAction);
        }
    }

    /**
     * Deals after a trick and hands the lead to currentPlayer. All of the work except the toast
     * waits one second.
     */
    private void resolveMove(){
        // A deck list of exactly one card triggers the no_cards_on_deck toast; it is posted to the
        // UI thread because this runs from a timer callback.
        if (gameRound.getDeck().getCards().size() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_cards_on_deck), Toast.LENGTH_SHORT).show();
                }
            });

        }
        // Deal the drawn cards into the slots that were just played

        TimerHandler a = new TimerHandler(1.0f, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler aAction) {
                // Once deckEmpty is set, no card is dealt, and only the lead is passed on.
                if (!deckEmpty) {
                    if (debugEnabled) {
                        // Toggles the face of the card now in the opponent's played slot.
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).toggleFace();
                    }
                    // Move the drawn cards from the deck to the emptied hand slots
                    if (playerCardIndex == 0) {
                        // Each new card slides from tableCenter to the hand slot whose index was
                        // just played, with a flip sound. Only indexes 0 to 2 have a target, and
                        // at most one player move and one opponent move run.
                        cardSprites.get(player.getHand().get(playerCardIndex)).moveToWithSound(0.5f, tableCenter[0], p1HandLeft[0], tableCenter[1], p1HandLeft[1] , flipSounds);
                    }

                    if (playerCardIndex == 1) {
                        cardSprites.get(player.getHand().get(playerCardIndex)).moveToWithSound(0.5f, tableCenter[0], p1HandMid[0], tableCenter[1], p1HandMid[1], flipSounds);
                    }

                    if (playerCardIndex == 2) {
                        cardSprites.get(player.getHand().get(playerCardIndex)).moveToWithSound(0.5f, tableCenter[0], p1HandRight[0], tableCenter[1], p1HandRight[1], flipSounds);
                    }

                    if (opponentCardIndex == 0) {
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).moveToWithSound(0.5f, tableCenter[0], p2HandLeft[0], tableCenter[1], p2HandLeft[1], flipSounds);
                    }

                    if (opponentCardIndex == 1) {
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).moveToWithSound(0.5f, tableCenter[0], p2HandMid[0], tableCenter[1], p2HandMid[1] , flipSounds);
                    }

                    if (opponentCardIndex == 2) {
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).moveToWithSound(0.5f, tableCenter[0], p2HandRight[0], tableCenter[1], p2HandRight[1] , flipSounds);
                    }

                    // Flip the player's new card, or rotate the briscola upright if the player drew it
                    if (!player.getHand().get(playerCardIndex).equals(gameRound.getTrump())) {
                        // The player's new card is turned face up unless it is the trump. In that
                        // case the trump sprite is rotated from -90 to 0 degrees instead, with no
                        // flip.
                        cardSprites.get(player.getHand().get(playerCardIndex)).toggleFace();
                    }
                    else {
                        cardSprites.get(gameRound.getTrump()).registerEntityModifier(new RotationModifier(0.5f, -90, 0 ));
                    }

                    // The opponent drew the briscola: rotate it upright and flip it.
                    if(opponent.getHand().get(opponentCardIndex).equals(gameRound.getTrump())) {
                        // Here the trump card both rotates upright and has its face toggled.
                        cardSprites.get(gameRound.getTrump()).registerEntityModifier(new RotationModifier(0.5f, -90, 0 ));
                        cardSprites.get(gameRound.getTrump()).toggleFace();
                    }

                    // The count shown is one more than the deck list size, so a list of 5 cards
                    // displays "Cards: 6".
                    int cardsLeft = gameRound.getDeck().getCards().size() + 1;
                    cardsLabel.setText("Cards: " + cardsLeft);

                    // After the draw that empties the list, the label is removed and deckEmpty is
                    // set, so later tricks skip this whole block.
                    if (gameRound.getDeck().getCards().isEmpty()) {
                        scene.detachChild(cardsLabel);
                        deckEmpty = true;
                    }
                }

                // The trick winner leads next
                if(currentPlayer.equals(opponent)){
                    // The opponent leads after another second when currentPlayer is the opponent;
                    // otherwise the player's turn is enabled at once.
                    TimerHandler turnAction = new TimerHandler(1.0f, new ITimerCallback() {

                        @Override
                        public void onTimePassed(TimerHandler pAction) {
                            playOpponentCard(chooseComputerCard());
                        }
                    });
                    scene.registerUpdateHandler(turnAction);
                }
                else {
                    setPlayerTurn(true);
                }
            }
        });

        scene.registerUpdateHandler(a);
    }

    @Override
    protected void onCreateResources() {
        // The touch zones use deckCard's size, so super.onCreateResources must run first, and they
        // are placed at the p1Hand positions set in onCreate.
        super.onCreateResources();
        // Touch areas over the player's three hand slots
        leftCardZone = new Rectangle(p1HandLeft[0], p1HandLeft[1], deckCard.getWidth(), deckCard.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent e, float x, float y) {
                // React on button press, now. Don't wait until the finger is lifted from the screen again!
                if (e.isActionDown()) {
                    // A slot holding CardSlots.EMPTY_CARD ignores touches, as do touches outside
                    // the player's turn.
                    if (!player.getHand().get(0).equals(CardSlots.EMPTY_CARD)) {
                        if (isPlayerTurn()) {
                            playPlayerCard(0);
                        }
                    }
                }
                // Returns false, so the touch is not reported as consumed.
                return false;
            }
        };

        midCardZone = new Rectangle(p1HandMid[0], p1HandMid[1], deckCard.getWidth(), deckCard.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent e, float x, float y) {
                // React on button press, now. Don't wait until the finger is lifted from the screen again!
                if (player.getHand().size() > 1) {
                    // This zone responds only while the hand has more than one entry, so get(1) is
                    // never called on a shorter list.
                    if (e.isActionDown()) {
                        if (!player.getHand().get(1).equals(CardSlots.EMPTY_CARD)) {
                            if (isPlayerTurn()) {
                                playPlayerCard(1);
                            }
                        }
                    }
                }
                return false;
            }
        };

        rightCardZone = new Rectangle(p1HandRight[0], p1HandRight[1], deckCard.getWidth(), deckCard.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent e, float x, float y) {
                // React on button press, now. Don't wait until the finger is lifted from the screen again!
                if (player.getHand().size() == 3) {
                    // This zone responds only with a full hand of three, which guards get(2).
                    if (e.isActionDown()) {
                        if (!player.getHand().get(2).equals(CardSlots.EMPTY_CARD)) {
                            if (isPlayerTurn()) {
                                playPlayerCard(2);
                            }
                        }
                    }
                }
                return false;
            }
        };
        // Alpha 0 keeps the zones invisible, so only the card sprites beneath them are seen while
        // the rectangles still receive touches.
        leftCardZone.setAlpha(0.0f);
        midCardZone.setAlpha(0.0f);
        rightCardZone.setAlpha(0.0f);
    }

    @Override
    public void onDestroy() {
        // The banner follows the activity's lifecycle: it is destroyed here before the engine
        // shuts down, and it is paused and resumed alongside the activity.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
}
