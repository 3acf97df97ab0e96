/*
 * Runs a two-player Briscola match on one device. A gravity-sensor listener reveals the hand of
 * whichever player the device is tilted toward, and invisible touch zones over each hand let that
 * player play a card on their turn. A played card goes to its table slot and into
 * gameRound.playCard, whose returned player becomes currentPlayer. Timers then either pass the
 * turn or, when the turn order is non-empty, run animateRoundEnd, which either lays out the final
 * piles and score or hands off to resolveTrick to animate refills and restore the turn. Each
 * animation step is chained through one-shot TimerHandlers on the scene, so their delays set the
 * order of events.
 */
package com.dalritec.scopafree.ui.activity.briscola;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dalritec.scopafree.R;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import slots.CardSlots;
import fenvitec.game.Card;
import fenvitec.game.CardSprite;

import java.util.ArrayList;

public class Game2pScreen extends BriscolaActivity implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Side last revealed, held as the createdAt value of player or opponent, or 0 when neither
     * hand is shown; onSensorChanged compares against it so hands are flipped only when the tilt
     * side changes.
     */
    private long lastTiltState = 0;

    /**
     * Invisible touch zones over the second player's three hand slots, created in
     * onCreateResources and attached in onCreateScene.
     */
    private Rectangle secondHandCard0, secondHandCard1, secondHandCard2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Hide point summary
        showPoints = false;

        // Setup second player hand positions
        p2HandLeft = new int[]{0, 0};
        // The second hand sits on the top row (y 0) in three columns computed by integer division;
        // with a 720-pixel width the x values are 0, 240 and 480.
        p2HandMid  = new int[]{screenWidth / 3, 0};
        p2HandRight = new int[]{(screenWidth / 3) * 2, 0};
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops gravity updates while paused; the matching registration is in onResume, so each
        // resume and pause adds and removes the listener once.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity readings are in m/s², so an axis lying along gravity reads about ±9.8; the 8 to
        // 10 windows below match only a strong tilt on x or y.
        float pitch = event.values[0];
        float roll  = event.values[1];

        // Reveal the cards of the player the device is tilted towards
        // Negative pitch or positive roll -> player1 cards
        // Positive pitch or negative roll -> player2 cards
        long sideToHighlight = 0;
        // The opponent test runs second and overwrites this one, so if both match (pitch -9, roll
        // -9) the opponent's hand is chosen; with no match sideToHighlight stays 0 and both hands
        // are turned face down.
        if (pitch > -10 && pitch < -8 || roll < 10 && roll > 8) {
            sideToHighlight = player.getCreatedAt();
        }
        if (pitch < 10 && pitch > 8 || roll > -10 && roll < -8) {
            sideToHighlight = opponent.getCreatedAt();
        }
        // Only a change of side calls updateCardHighlight, so holding the device still does not
        // re-flip sprites on every sensor event.
        if (sideToHighlight != lastTiltState) {
            updateCardHighlight(sideToHighlight);
        }
        lastTiltState = sideToHighlight;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }

    /**
     * Shows the fronts of the chosen side's cards, or shows the backs of both hands when side
     * matches neither player; EMPTY_CARD slots are skipped in every loop.
     */
    private void updateCardHighlight(long side) {
        if (side == player.getCreatedAt()) {
            for (Card card : player.getHand()) {
                if (!card.equals(CardSlots.EMPTY_CARD)) {
                    cardSprites.get(card).showFront();
                }
            }
        } else if (side == opponent.getCreatedAt()) {
            for (Card card : opponent.getHand()) {
                if (!card.equals(CardSlots.EMPTY_CARD)) {
                    cardSprites.get(card).showFront();
                }
            }
        } else {
            for (Card card : player.getHand()) {
                if (!card.equals(CardSlots.EMPTY_CARD)) {
                    cardSprites.get(card).showBack();
                }
            }
            for (Card card : opponent.getHand()) {
                if (!card.equals(CardSlots.EMPTY_CARD)) {
                    cardSprites.get(card).showBack();
                }
            }
        }
    }

    @Override
    protected void onCreateResources() {
        // Base resources are set up first; every zone below takes its size from deckCard and its
        // position from the hand coordinate arrays.
        super.onCreateResources();

        // Player 1 hand buttons
        leftCardZone = new Rectangle(p1HandLeft[0], p1HandLeft[1], deckCard.getWidth(), deckCard.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Plays slot 0 only on touch-down, when the slot is not EMPTY_CARD and it is the
                // first player's turn; returning false leaves the event unconsumed.
                if (pSceneTouchEvent.isActionDown() && !player.getHand().get(0).equals(CardSlots.EMPTY_CARD) && isPlayerTurn())
                    playCardFromHand(0);

                return false;
            }
        };
        midCardZone = new Rectangle(p1HandMid[0], p1HandMid[1], deckCard.getWidth(), deckCard.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player.getHand().get(1).equals(CardSlots.EMPTY_CARD) && isPlayerTurn())
                    playCardFromHand(1);

                return false;
            }
        };
        rightCardZone = new Rectangle(p1HandRight[0], p1HandRight[1], deckCard.getWidth(), deckCard.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player.getHand().get(2).equals(CardSlots.EMPTY_CARD) && isPlayerTurn())
                    playCardFromHand(2);

                return false;
            }
        };
        // Alpha 0 hides the zones while they can still receive touches once registered as touch
        // areas.
        leftCardZone.setAlpha(0);
        midCardZone.setAlpha(0);
        rightCardZone.setAlpha(0);

        // Player 2 hand buttons
        secondHandCard0 = new Rectangle(p2HandLeft[0], p2HandLeft[1], deckCard.getWidth(), deckCard.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Mirror of the first-hand zones, acting only when isPlayerTurn() is false, which
                // is how the single turn flag alternates control between the two people.
                if (pSceneTouchEvent.isActionDown() && !opponent.getHand().get(0).equals(CardSlots.EMPTY_CARD) && !isPlayerTurn())
                    playCardFromSecondHand(0);

                return false;
            }
        };
        secondHandCard1 = new Rectangle(p2HandMid[0], p2HandMid[1], deckCard.getWidth(), deckCard.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !opponent.getHand().get(1).equals(CardSlots.EMPTY_CARD) && !isPlayerTurn())
                    playCardFromSecondHand(1);

                return false;
            }
        };
        secondHandCard2 = new Rectangle(p2HandRight[0], p2HandRight[1], deckCard.getWidth(), deckCard.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !opponent.getHand().get(2).equals(CardSlots.EMPTY_CARD) && !isPlayerTurn())
                    playCardFromSecondHand(2);

                return false;
            }
        };
        secondHandCard0.setAlpha(0);
        secondHandCard1.setAlpha(0);
        secondHandCard2.setAlpha(0);
    }

    @Override
    protected Scene onCreateScene() {
        // The second-hand zones are attached and registered as touch areas here, before delegating
        // to the base scene setup.
        scene = new Scene();
        scene.attachChild(secondHandCard0);
        scene.attachChild(secondHandCard1);
        scene.attachChild(secondHandCard2);

        scene.registerTouchArea(secondHandCard0);
        scene.registerTouchArea(secondHandCard1);
        scene.registerTouchArea(secondHandCard2);

        // Fires once after 2 seconds: plays the trick animation and sets the turn flag from
        // currentPlayer, so the first move is enabled for the correct hand.
        scene.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pAction) {
                playTrickAnimation(true);

                if (currentPlayer.equals(opponent))
                    setPlayerTurn(false);
                else setPlayerTurn(true);
            }
        }));

        return super.onCreateScene();
    }

    /**
     * The played slot is stored because resolveTrick later animates the refill into that same
     * slot.
     */
    private void playCardFromHand(int index) {
        playerCardIndex = index;
        highlightCard(index);

        if (vibrationEnabled) vibrator.vibrate(20);
        cardSprites.get(player.getHand().get(index)).showFront();
        // The first player's card goes to tableSlotTwo and the second player's to tableSlotOne,
        // giving each player a fixed table position.
        cardSprites.get(player.getHand().get(index)).moveBy(0.7f, tableSlotTwo[0], tableSlotTwo[1]);

        // playCard returns the player that acts next, which the turn timers, animateRoundEnd and
        // resolveTrick all read through currentPlayer.
        currentPlayer = gameRound.playCard(player, player.getHand().get(index));
        // A non-empty turn order after the play sends control to animateRoundEnd after 2 seconds;
        // otherwise, after 1 second, the turn flag passes to the second player.
        if (!gameRound.getTurnOrder().isEmpty()) {
            scene.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pAction) {
                    animateRoundEnd();
                }
            }));
        } else {
            // Local 2p: switch turn only
            scene.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pAction) {
                    setPlayerTurn(false);
                }
            }));
        }
    }

    /**
     * Same flow as playCardFromHand for the second player, recording opponentCardIndex and handing
     * the turn back with setPlayerTurn(true).
     */
    private void playCardFromSecondHand(int index) {
        opponentCardIndex = index;
        highlightCard(index);

        if (vibrationEnabled) vibrator.vibrate(20);
        cardSprites.get(opponent.getHand().get(index)).showFront();
        cardSprites.get(opponent.getHand().get(index)).moveBy(0.7f, tableSlotOne[0], tableSlotOne[1]);

        currentPlayer = gameRound.playCard(opponent, opponent.getHand().get(index));
        if (!gameRound.getTurnOrder().isEmpty()) {
            scene.registerUpdateHandler(new TimerHandler(2, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pAction) {
                    animateRoundEnd();
                }
            }));
        } else {
            // Local 2p: switch turn only
            scene.registerUpdateHandler(new TimerHandler(1, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pAction) {
                    setPlayerTurn(true);
                }
            }));
        }
    }

    /**
     * Reads table positions 0 and 1, so the table must hold both played cards of the trick when
     * this runs.
     */
    private void animateRoundEnd() {
        CardSprite winnerCard0 = cardSprites.get(gameRound.getTable().get(0));
        CardSprite winnerCard1 = cardSprites.get(gameRound.getTable().get(1));

        // The trick's cards move to y 900 when currentPlayer is the first player and to y -250
        // otherwise, keeping their x.
        if (currentPlayer.equals(player)) {
            winnerCard0.moveBy(1.0f, winnerCard0.getX(), 900);
            winnerCard1.moveBy(1.0f, winnerCard1.getX(), 900);
        } else {
            winnerCard0.moveBy(1.0f, winnerCard0.getX(), -250);
            winnerCard1.moveBy(1.0f, winnerCard1.getX(), -250);
        }

        // pointsLabel is refreshed with the first player's running total after every trick.
        pointsLabel.setText("Points: " + gameRound.countPoints(player));
        // At round end the background slides from x 0 to -600 over 1 second, and both taken piles
        // are spread into rows.
        if (gameRound.isRoundOver()) {
            backgroundSprite.registerEntityModifier(new MoveModifier(1.0f, 0, -600, 0, 0, moveEase));

            final ArrayList<Card> pile1 = player.getTaken();
            for (int i = 0; i < pile1.size(); i++) {
                final Card card = pile1.get(i);
                final int position = i;

                // Each card starts 0.2 s after the previous one (the first at 1.0 s), shrinks to
                // 0.7 scale and moves to x = position * 380 / 14 - 20 in integer arithmetic, so
                // position 0 lands at -20, 7 at 170 and 14 at 360; position 15 starts a second row
                // at -20.
                scene.registerUpdateHandler(new TimerHandler(1.0f + (i * 0.2f), new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pAction) {
                        cardSprites.get(card).registerEntityModifier(new ScaleModifier(0.2f, 1, 0.7f));
                        if (position < 15)
                            cardSprites.get(card).moveBy(0.3f, position * 380 / 14 - 20, -30);
                        else
                            cardSprites.get(card).moveBy(0.3f, (position - 15) * 380 / 14 - 20, 30);
                    }
                }));
                // Z index grows with position so later cards draw over earlier ones; the opponent
                // pile starts at 80, above the first pile's 40 to 79 range for up to 40 cards.
                cardSprites.get(card).setZIndex((position + 40));
            }

            final ArrayList<Card> pile2 = opponent.getTaken();
            for (int i = 0; i < pile2.size(); i++) {
                final Card card = pile2.get(i);
                final int position = i;

                scene.registerUpdateHandler(new TimerHandler(1.0f + (i * 0.2f), new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pAction) {
                        cardSprites.get(card).registerEntityModifier(new ScaleModifier(0.2f, 1, 0.7f));
                        // The second pile uses the same x formula on rows at y 210 and 270.
                        if (position < 15)
                            cardSprites.get(card).moveBy(0.3f, position * 380 / 14 - 20, 210);
                        else
                            cardSprites.get(card).moveBy(0.3f, (position - 15) * 380 / 14 - 20, 270);
                    }
                }));
                cardSprites.get(card).setZIndex((position + 80));
            }

            // Touch-area binding on action down lets the back button, registered later, keep
            // receiving the rest of a press that started on it.
            scene.setTouchAreaBindingOnActionDownEnabled(true);
            // onCreate sets showPoints to false, so in this screen the detach runs only if the
            // flag is changed elsewhere.
            if (showPoints) {
                scene.detachChild(progressBar);
                scene.detachChild(pointsLabel);
            }

            // The final score reads as the first player's points, two spaces, then the opponent's;
            // this text and the back button appear 4.5 s later.
            statusLabel = new Text(380, 670, titleFont,
                    gameRound.countPoints(player) + "  " + gameRound.countPoints(opponent), this.getVertexBufferObjectManager());

            scene.registerUpdateHandler(new TimerHandler(4.5f, new ITimerCallback() {
                public void onTimePassed(final TimerHandler pAction) {
                    scene.attachChild(statusLabel);
                    scene.attachChild(backButton);
                    scene.registerTouchArea(backButton);
                }
            }));
        } else {
            // When the round is not over, the trick is settled by animating draws and passing the
            // turn.
            resolveTrick();
        }
    }

    private void resolveTrick() {
        // With exactly one card left, a toast announces the last card; it is posted through
        // runOnUiThread because this code runs from a TimerHandler callback on the engine's update
        // thread, not the UI thread.
        if (gameRound.getDeck().getCards().size() == 1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.briscola_last_card), Toast.LENGTH_SHORT).show();
                }
            });
        }

        scene.registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
            public void onTimePassed(final TimerHandler pAction) {
                // deckEmpty stops refill animations once the deck has run out; it is set at the
                // end of this block, so the draw that empties the deck is still animated.
                if (!deckEmpty) {
                    if (debugEnabled)
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).showFront();
                    // Each refilled card slides from tableCenter to the slot its player played
                    // from, chosen by the stored index, with a flip sound.
                    if (playerCardIndex == 0)
                        cardSprites.get(player.getHand().get(playerCardIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p1HandLeft[0],
                                tableCenter[1], p1HandLeft[1], flipSounds);
                    if (playerCardIndex == 1)
                        cardSprites.get(player.getHand().get(playerCardIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p1HandMid[0],
                                tableCenter[1], p1HandMid[1], flipSounds);
                    if (playerCardIndex == 2)
                        cardSprites.get(player.getHand().get(playerCardIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p1HandRight[0],
                                tableCenter[1], p1HandRight[1], flipSounds);
                    if (opponentCardIndex == 0)
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p2HandLeft[0],
                                tableCenter[1], p2HandLeft[1], flipSounds);
                    if (opponentCardIndex == 1)
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p2HandMid[0],
                                tableCenter[1], p2HandMid[1], flipSounds);
                    if (opponentCardIndex == 2)
                        cardSprites.get(opponent.getHand().get(opponentCardIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p2HandRight[0],
                                tableCenter[1], p2HandRight[1], flipSounds);
                    // If a card now in a played slot equals the trump, the trump sprite rotates
                    // from -90 to 0 degrees and is turned face down.
                    if (player.getHand().get(playerCardIndex).equals(gameRound.getTrump())
                            || opponent.getHand().get(opponentCardIndex).equals(gameRound.getTrump())) {
                        cardSprites.get(gameRound.getTrump()).registerEntityModifier(new RotationModifier(0.5f, -90, 0));
                        cardSprites.get(gameRound.getTrump()).showBack();
                    }
                    if (gameRound.getDeck().getCards().isEmpty())
                        deckEmpty = true;
                }

                // The turn flag follows currentPlayer, enabling that player's hand zones for the
                // next trick.
                if (currentPlayer.equals(opponent))
                    setPlayerTurn(false);
                else setPlayerTurn(true);
            }
        }));
    }
}
