package com.dalritec.scopafree.ui.activity.briscola;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dalritec.scopafree.R;

import button.ButtonSprite;
import scenes.Scene;
import text.TextSprite;
import input.TouchEvent;
import timer.ActionCallback;
import timer.DelayedAction;
import effects.MoveEffect;
import effects.RotateEffect;
import effects.ScaleEffect;
import cards.CardSlots;
import fenvitec.game.Card;
import fenvitec.game.CardSprite;

import java.util.ArrayList;

/**
 * Local two-player Briscola screen: both hands sit on one device, and tilting the device picks
 * whose face-down hand is revealed.
 */
public class Game2pScreen extends BriscolaActivity implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Holds the player's getCreatedAt() value whose hand is currently revealed, or 0 when neither
     * is; it lets onSensorChanged act only on a change of side.
     */
    private long lastTiltState = 0;

    private ButtonSprite secondHandCard0, secondHandCard1, secondHandCard2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Hide point summary
        showPoints = false;

        // Setup second player hand positions
        p2HandLeft = new int[]{0, 0};
        // Player 2's hand is laid out in thirds along the top edge, e.g. with screenWidth 480 the
        // slots start at x 0, 160 and 320.
        p2HandMid  = new int[]{screenWidth / 3, 0};
        p2HandRight = new int[]{(screenWidth / 3) * 2, 0};
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering while paused stops gravity updates from reaching a scene that is not
        // shown.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume to pair with the unregister in onPause.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity components are in m/s², so values near ±9.8 on an axis mean that axis points
        // almost straight up or down.
        float pitch = event.values[0];
        float roll  = event.values[1];

        // Reveal the cards of the player the device is tilted towards
        // Negative pitch or positive roll -> player1 cards
        // Positive pitch or negative roll -> player2 cards
        long sideToHighlight = 0;
        // The bands 8..10 catch a device tilted nearly fully onto that edge; anything in between
        // leaves sideToHighlight at 0 and hides both hands.
        if (pitch > -10 && pitch < -8 || roll < 10 && roll > 8) {
            sideToHighlight = player1.getCreatedAt();
        }
        // Checked after the player 1 test, so if both tests match, player 2 wins.
        if (pitch < 10 && pitch > 8 || roll > -10 && roll < -8) {
            sideToHighlight = player2.getCreatedAt();
        }
        // Flipping sprites only on a change avoids redrawing every hand card on each sensor event.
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
     * The argument is compared with each player's getCreatedAt(); any other value, including 0,
     * turns both hands face down.
     */
    private void updateCardHighlight(long player) {
        if (player == player1.getCreatedAt()) {
            for (Card card : player1.getHand()) {
                // Empty slots have no sprite to flip, so they are skipped.
                if (!card.equals(CardSlots.EMPTY)) {
                    cardSprites.get(card).showFront();
                }
            }
        } else if (player == player2.getCreatedAt()) {
            for (Card card : player2.getHand()) {
                if (!card.equals(CardSlots.EMPTY)) {
                    cardSprites.get(card).showFront();
                }
            }
        } else {
            for (Card card : player1.getHand()) {
                if (!card.equals(CardSlots.EMPTY)) {
                    cardSprites.get(card).showBack();
                }
            }
            for (Card card : player2.getHand()) {
                if (!card.equals(CardSlots.EMPTY)) {
                    cardSprites.get(card).showBack();
                }
            }
        }
    }

    @Override
    protected void loadSounds() {
        super.loadSounds();

        // Player 1 hand buttons
        playerHud = new ButtonSprite(p1HandLeft[0], p1HandLeft[1], deckCard.getNormalRegion(), deckCard.getPressedRegion(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player1.getHand().get(0).equals(CardSlots.EMPTY) && isPlayerTurn())
                    playCardFromHand(0);

                // Returning false leaves the touch for other areas to handle as well.
                return false;
            }
        };
        opponentHud = new ButtonSprite(p1HandMid[0], p1HandMid[1], deckCard.getNormalRegion(), deckCard.getPressedRegion(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player1.getHand().get(1).equals(CardSlots.EMPTY) && isPlayerTurn())
                    playCardFromHand(1);

                return false;
            }
        };
        messageHud = new ButtonSprite(p1HandRight[0], p1HandRight[1], deckCard.getNormalRegion(), deckCard.getPressedRegion(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player1.getHand().get(2).equals(CardSlots.EMPTY) && isPlayerTurn())
                    playCardFromHand(2);

                return false;
            }
        };
        // Alpha 0 hides the buttons but keeps them touchable, so the card sprites underneath show
        // through.
        playerHud.setAlpha(0);
        opponentHud.setAlpha(0);
        messageHud.setAlpha(0);

        // Player 2 hand buttons
        secondHandCard0 = new ButtonSprite(p2HandLeft[0], p2HandLeft[1], deckCard.getNormalRegion(), deckCard.getPressedRegion(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player2.getHand().get(0).equals(CardSlots.EMPTY) && !isPlayerTurn())
                    playCardFromSecondHand(0);

                return false;
            }
        };
        secondHandCard1 = new ButtonSprite(p2HandMid[0], p2HandMid[1], deckCard.getNormalRegion(), deckCard.getPressedRegion(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player2.getHand().get(1).equals(CardSlots.EMPTY) && !isPlayerTurn())
                    playCardFromSecondHand(1);

                return false;
            }
        };
        secondHandCard2 = new ButtonSprite(p2HandRight[0], p2HandRight[1], deckCard.getNormalRegion(), deckCard.getPressedRegion(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown() && !player2.getHand().get(2).equals(CardSlots.EMPTY) && !isPlayerTurn())
                    playCardFromSecondHand(2);

                return false;
            }
        };
        secondHandCard0.setAlpha(0);
        secondHandCard1.setAlpha(0);
        secondHandCard2.setAlpha(0);
    }

    @Override
    protected Scene createScene() {
        // Player 2's buttons are attached and registered here because the parent's scene setup
        // only wires player 1's controls.
        scene = new Scene();
        scene.attachChild(secondHandCard0);
        scene.attachChild(secondHandCard1);
        scene.attachChild(secondHandCard2);

        scene.registerTouchArea(secondHandCard0);
        scene.registerTouchArea(secondHandCard1);
        scene.registerTouchArea(secondHandCard2);

        // After a 2-second delay the opening animation runs and the first turn goes to whichever
        // player currentPlayer names.
        scene.scheduleAction(new DelayedAction(2, new ActionCallback() {
            public void invoke(final DelayedAction pAction) {
                playTrickAnimation(true);

                if (currentPlayer.equals(player2))
                    setPlayerTurn(false);
                else setPlayerTurn(true);
            }
        }));

        // The parent builds on this scene, so the second-hand buttons must be in place before it
        // is called.
        return super.createScene();
    }

    /**
     * Plays player 1's card into the second table slot; the index is stored so resolveTrick can
     * refill that same slot.
     */
    private void playCardFromHand(int index) {
        player1PlayedIndex = index;
        highlightCard(index);

        if (vibrationEnabled) vibrator.vibrate(20);
        cardSprites.get(player1.getHand().get(index)).showFront();
        cardSprites.get(player1.getHand().get(index)).moveBy(0.7f, tableSlotTwo[0], tableSlotTwo[1]);

        // round.playCard returns the player to act next; a non-empty turn order afterwards is
        // taken to mean the trick is complete.
        currentPlayer = round.playCard(player1, player1.getHand().get(index));
        if (!round.getTurnOrder().isEmpty()) {
            scene.scheduleAction(new DelayedAction(2, new ActionCallback() {
                public void invoke(final DelayedAction pAction) {
                    animateRoundEnd();
                }
            }));
        } else {
            // Local 2p: switch turn only
            scene.scheduleAction(new DelayedAction(1, new ActionCallback() {
                public void invoke(final DelayedAction pAction) {
                    setPlayerTurn(false);
                }
            }));
        }
    }

    /**
     * Mirror of playCardFromHand for player 2, using the first table slot.
     */
    private void playCardFromSecondHand(int index) {
        player2PlayedIndex = index;
        highlightCard(index);

        if (vibrationEnabled) vibrator.vibrate(20);
        cardSprites.get(player2.getHand().get(index)).showFront();
        cardSprites.get(player2.getHand().get(index)).moveBy(0.7f, tableSlotOne[0], tableSlotOne[1]);

        currentPlayer = round.playCard(player2, player2.getHand().get(index));
        if (!round.getTurnOrder().isEmpty()) {
            scene.scheduleAction(new DelayedAction(2, new ActionCallback() {
                public void invoke(final DelayedAction pAction) {
                    animateRoundEnd();
                }
            }));
        } else {
            // Local 2p: switch turn only
            scene.scheduleAction(new DelayedAction(1, new ActionCallback() {
                public void invoke(final DelayedAction pAction) {
                    setPlayerTurn(true);
                }
            }));
        }
    }

    /**
     * Sends both table cards to the trick winner's side: below the screen (y 900) for player 1,
     * above it (y -250) for player 2.
     */
    private void animateRoundEnd() {
        // Reads the table before resolveTrick refills the hands.
        CardSprite winnerCard0 = cardSprites.get(round.getTable().get(0));
        CardSprite winnerCard1 = cardSprites.get(round.getTable().get(1));

        if (currentPlayer.equals(player1)) {
            winnerCard0.moveBy(1.0f, winnerCard0.getX(), 900);
            winnerCard1.moveBy(1.0f, winnerCard1.getX(), 900);
        } else {
            winnerCard0.moveBy(1.0f, winnerCard0.getX(), -250);
            winnerCard1.moveBy(1.0f, winnerCard1.getX(), -250);
        }

        pointsLabel.setText("Points: " + round.countPoints(player1));
        if (round.isRoundOver()) {
            // At round end the table slides off and each taken pile is laid out in two rows of up
            // to 15 cards.
            tableLayer.applyEffect(new MoveEffect(1.0f, 0, -600, 0, 0, textureManager));

            final ArrayList<Card> pile1 = player1.getTaken();
            for (int i = 0; i < pile1.size(); i++) {
                final Card card = pile1.get(i);
                final int position = i;

                // Cards are staggered 0.2 s apart after a 1-second lead-in; e.g. the 10th card (i
                // 9) starts at 2.8 s.
                scene.scheduleAction(new DelayedAction(1.0f + (i * 0.2f), new ActionCallback() {
                    public void invoke(final DelayedAction pAction) {
                        cardSprites.get(card).applyEffect(new ScaleEffect(0.2f, 1, 0.7f));
                        // The x step is integer maths: position 14 gives 14*380/14-20 = 360, and
                        // position 15 wraps to a second row at x -20.
                        if (position < 15)
                            cardSprites.get(card).moveBy(0.3f, position * 380 / 14 - 20, -30);
                        else
                            cardSprites.get(card).moveBy(0.3f, (position - 15) * 380 / 14 - 20, 30);
                    }
                }));
                // The z-index is set right away, not in the callback, so later cards stack above
                // earlier ones; player 2's base of 80 puts that pile above player 1's.
                cardSprites.get(card).setZIndex((position + 40));
            }

            final ArrayList<Card> pile2 = player2.getTaken();
            for (int i = 0; i < pile2.size(); i++) {
                final Card card = pile2.get(i);
                final int position = i;

                scene.scheduleAction(new DelayedAction(1.0f + (i * 0.2f), new ActionCallback() {
                    public void invoke(final DelayedAction pAction) {
                        cardSprites.get(card).applyEffect(new ScaleEffect(0.2f, 1, 0.7f));
                        if (position < 15)
                            cardSprites.get(card).moveBy(0.3f, position * 380 / 14 - 20, 210);
                        else
                            cardSprites.get(card).moveBy(0.3f, (position - 15) * 380 / 14 - 20, 270);
                    }
                }));
                cardSprites.get(card).setZIndex((position + 80));
            }

            // Input is turned back on so the back button works.
            scene.setInputEnabled(true);
            if (showPoints) {
                scene.addHudElement(progressBar);
                scene.addHudElement(pointsLabel);
            }

            // The final score reads player 1's points, then player 2's.
            statusLabel = new TextSprite(380, 670, titleFont,
                    round.countPoints(player1) + "  " + round.countPoints(player2), this.getVertexBufferObjectManager());

            // Waits 4.5 s, which is after the pile animations end for piles of up to 16 cards.
            scene.scheduleAction(new DelayedAction(4.5f, new ActionCallback() {
                public void invoke(final DelayedAction pAction) {
                    scene.attachChild(statusLabel);
                    scene.attachChild(backButton);
                    scene.registerTouchArea(backButton);
                }
            }));
        } else {
            resolveTrick();
        }
    }

    /**
     * Refills the slots just played from the table center and hands control to the next player
     * after 1 second.
     */
    private void resolveTrick() {
        // One card left in the deck means the trump draw comes next, so the player is warned.
        if (round.getDeck().getCards().size() == 1) {
            // Toasts must be shown on the UI thread, not on the engine's update thread that runs
            // this code.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.briscola_last_card), Toast.LENGTH_SHORT).show();
                }
            });
        }

        scene.scheduleAction(new DelayedAction(1.0f, new ActionCallback() {
            public void invoke(final DelayedAction pAction) {
                // Once the deck is used up, no cards are dealt and the turn simply passes.
                if (!deckEmpty) {
                    if (secondCardHidden)
                        cardSprites.get(player2.getHand().get(player2PlayedIndex)).showFront();
                    if (player1PlayedIndex == 0)
                        cardSprites.get(player1.getHand().get(player1PlayedIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p1HandLeft[0],
                                tableCenter[1], p1HandLeft[1], flipSounds);
                    if (player1PlayedIndex == 1)
                        cardSprites.get(player1.getHand().get(player1PlayedIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p1HandMid[0],
                                tableCenter[1], p1HandMid[1], flipSounds);
                    if (player1PlayedIndex == 2)
                        cardSprites.get(player1.getHand().get(player1PlayedIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p1HandRight[0],
                                tableCenter[1], p1HandRight[1], flipSounds);
                    if (player2PlayedIndex == 0)
                        cardSprites.get(player2.getHand().get(player2PlayedIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p2HandLeft[0],
                                tableCenter[1], p2HandLeft[1], flipSounds);
                    if (player2PlayedIndex == 1)
                        cardSprites.get(player2.getHand().get(player2PlayedIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p2HandMid[0],
                                tableCenter[1], p2HandMid[1], flipSounds);
                    if (player2PlayedIndex == 2)
                        cardSprites.get(player2.getHand().get(player2PlayedIndex)).moveToWithSound(0.5f,
                                tableCenter[0], p2HandRight[0],
                                tableCenter[1], p2HandRight[1], flipSounds);
                    // If either refilled card is the face-up trump, it was the last card drawn, so
                    // its table sprite is rotated back and turned face down.
                    if (player1.getHand().get(player1PlayedIndex).equals(round.getTrump())
                            || player2.getHand().get(player2PlayedIndex).equals(round.getTrump())) {
                        cardSprites.get(round.getTrump()).applyEffect(new RotateEffect(0.5f, -90, 0));
                        cardSprites.get(round.getTrump()).showBack();
                    }
                    if (round.getDeck().getCards().isEmpty())
                        deckEmpty = true;
                }

                // Every path ends by giving the turn to the trick winner named by currentPlayer.
                if (currentPlayer.equals(player2))
                    setPlayerTurn(false);
                else setPlayerTurn(true);
            }
        }));
    }
}
