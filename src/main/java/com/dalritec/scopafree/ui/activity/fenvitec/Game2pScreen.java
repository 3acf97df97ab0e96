/*
 * Runs a two-player card game on one device with AndEngine. player1's hand sits at the bottom and
 * player2's hand in the top row, and the gravity sensor reveals the hand of the player the device
 * is tilted toward. Touch areas built in onCreateResources call playLocalCard or playHostCard only
 * when turnIndex matches 1 or 2. Each play asks gameState for captures and then does one of three
 * things: places the card on the table, waits with one capture for a deckArea touch that sweeps
 * the taken cards away, or opens a CaptureChoice overlay when several captures exist. Sweeping
 * hands the turn over and calls dealCards. Empty hands trigger dealHands and startNewRound, and a
 * finished game triggers endRound. Most steps run on TimerHandler delays registered on the scene,
 * and turnIndex stays 0 while animations or choices are pending.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import com.dalritec.scopafree.R;

import fenvitec.Capture;
import fenvitec.Card;
import fenvitec.CardSprite;
import fenvitec.Game;
import fenvitec.Player;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.TextureBuilder;
import org.andengine.opengl.texture.atlas.bitmap.TextureLoader;
import common.Owner;
import org.andengine.opengl.texture.region.TextureRegion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads and writes inherited state such as scene, gameState, player1, player2, cardSprites,
 * flipSounds, the position arrays and the score labels, and adds the turn logic and the gravity
 * listener on top of it.
 */
public class Game2pScreen extends BaseFenvitecActivity implements SensorEventListener {
    /**
     * Holds the played card followed by the cards it took in the latest single capture. It is null
     * until the first play, replaced by a new empty list at every play, and read by the deckArea
     * touch to know what to sweep away.
     */
    private ArrayList capturedCards;
    private FrameLayout contentFrame;
    /**
     * Invisible touch rectangle over both table rows. Touching it while turnIndex is 0 and
     * capturedCards is set sends the taken cards off the board.
     */
    private Rectangle deckArea;
    /**
     * Invisible touch rectangles over player2's three hand slots at offscreenPos1..3. Each one
     * plays its slot when turnIndex is 2.
     */
    private Rectangle hostCard0Sprite;
    private Rectangle hostCard1Sprite;
    private Rectangle hostCard2Sprite;
    private SensorManager sensorManager;
    /**
     * createdAt id of the player who made the latest play. discardCapturedCards uses it to pick
     * the edge the taken cards fly to.
     */
    private long activePlayerId = 0;
    /**
     * Player id chosen by the previous sensor reading, or 0 when neither tilt band matched. A hand
     * refresh runs only when a new reading differs from it.
     */
    private long lastTiltPlayerId = 0;
    /**
     * Set by the first endRound call, so later calls do nothing.
     */
    private boolean gameEnded = false;
    /**
     * Set once queueDealAnimation has queued the opening deal. Tilt changes before that leave the
     * hands untouched.
     */
    private boolean cardsDealt = false;
    /**
     * 0 while no hand may be played, 1 for player1 and 2 for player2. Every hand touch area checks
     * it before playing.
     */
    private int turnIndex = 0;

    // Overlay that lets the player choose one of several possible captures
    private class CaptureChoice extends Entity implements ITouchArea {
        /**
         * Black rectangle covering the whole viewport. contains() tests against it, so the overlay
         * takes touches anywhere on screen.
         */
        private Rectangle clickArea;
        /**
         * Candidate captures in the order gameState.findCaptures returned them. Row i on screen is
         * option i.
         */
        private ArrayList captureOptions;
        private CardSprite playedCard;
        private Player owner;
        /**
         * y of the first option row. Rows are 250 high, so option i spans topOffset + 250*i to
         * topOffset + 250*(i+1).
         */
        private int topOffset = 100;
        private TextureBuilder textureBuilder, textureMulti; // unloaded with the overlay

        /**
         * Lays out one 250-high row per capture, with that capture's cards 160 apart. For example,
         * the second card of the third option lands at x 160, y 100 + 2*250 = 600. Each card is
         * drawn by a new CardSprite that reuses the face texture of that card's sprite in
         * cardSprites, so the sprites on the table do not move.
         */
        public CaptureChoice(CardSprite pCard, ArrayList pCaptures, Player pPlayer) {
            this.captureOptions = pCaptures;
            this.owner = pPlayer;
            this.playedCard = pCard;
            // Asset paths for the two overlay textures below resolve relative to gfx/.
            TextureLoader.setBasePath("gfx/");
            textureBuilder = new TextureBuilder(Game2pScreen.this.getTextureManager(), 640, 250);
            textureBuilder.load();
            TextureRegion multipleTexture = TextureLoader.loadFromAssets(textureBuilder, Game2pScreen.this.getAssets(), "presamultipla.png", 0, 0);
            textureMulti = new TextureBuilder(Game2pScreen.this.getTextureManager(), 640, 100);
            textureMulti.load();
            TextureRegion multiTexture = TextureLoader.loadFromAssets(textureMulti, Game2pScreen.this.getAssets(), "presamultipla_m.png", 0, 0);
            Rectangle buttonSprite = new Rectangle(0.0f, 0.0f, Game2pScreen.this.viewportWidth, Game2pScreen.this.viewportHeight, Game2pScreen.this.getVertexBufferObjectManager());
            this.clickArea = buttonSprite;
            buttonSprite.setColor(Color.BLACK);
            this.clickArea.setAlpha(100.0f);
            // Attached first, so the header and the rows added after it draw on top of the dark
            // background.
            attachChild(this.clickArea);
            attachChild(new Sprite(0.0f, 0.0f, multiTexture, Game2pScreen.this.getVertexBufferObjectManager()));
            for (int i2 = 0; i2 < pCaptures.size(); i2++) {
                for (int i3 = 0; i3 < ((Capture) pCaptures.get(i2)).getCards().size(); i3++) {
                    attachChild(new Sprite(0.0f, (i2 * 250) + this.topOffset, multipleTexture, Game2pScreen.this.getVertexBufferObjectManager()));
                    attachChild(new CardSprite((Card) ((Capture) pCaptures.get(i2)).getCards().get(i3), i3 * 160, this.topOffset + (i2 * 250), (TextureRegion) ((CardSprite) Game2pScreen.this.cardSprites.get(((Capture) pCaptures.get(i2)).getCards().get(i3))).getTextureRegion(), (TextureRegion) BaseFenvitecActivity.hiddenCard1.getTextureRegion(), Game2pScreen.this.getVertexBufferObjectManager()));
                }
            }
        }

        @Override
        public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
            if (!pTouchEvent.isActionUp()) {
                return false;
            }
            if (pY <= this.topOffset || pY >= this.topOffset + this.captureOptions.size() * 250) {
                return false;
            }
            // Finds the 250-high band that holds pY. With pY 420 and topOffset 100, the band 350
            // to 600 matches and option 1 is chosen. A pY exactly on a boundary such as 350
            // matches no band and leaves option 0.
            int optionIndex = 0;
            for (int i2 = 0; i2 < this.captureOptions.size(); i2++) {
                if (pY > this.topOffset + (i2 * 250) && pY < this.topOffset + ((i2 + 1) * 250)) {
                    optionIndex = i2;
                }
            }
            // Fires 2.5 s later, after the sweep below. It deals new hands if both are empty and
            // the game goes on, or ends the round once the game is over.
            TimerHandler delayedAction = new TimerHandler(2.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    if (Game2pScreen.this.gameState.handsEmpty() && !Game2pScreen.this.gameState.isGameOver()) {
                        Game2pScreen.this.gameState.dealHands();
                        Game2pScreen.this.startNewRound();
                    } else if (Game2pScreen.this.gameState.isGameOver()) {
                        Game2pScreen.this.endRound();
                    }
                }
            });
            final Capture capture = (Capture) this.captureOptions.get(optionIndex);
            // The played card moves to the centre spot 240,512 whoever owns it. Each taken card
            // shifts 100 along y: by -100 for player1 and +100 for player2.
            this.playedCard.playCard(0.7f, 240.0f, 512.0f);
            for (Card cards : (ArrayList<Card>) capture.getCards()) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(cards);
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(cards);
                int liftOffset = 100;
                if (this.owner.equals(Game2pScreen.this.player1)) {
                    liftOffset = -100;
                }
                cardSprite.playCard(0.7f, ((CardSprite) Game2pScreen.this.cardSprites.get(cards)).getX(), cardSprite2.getY() + liftOffset);
            }
            // After 1 s, the taken cards and the played card fly off the owner's edge (y 1024 for
            // player1, -250 for player2), and turnIndex passes to the other player.
            TimerHandler delayedAction2 = new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    if (CaptureChoice.this.owner.equals(Game2pScreen.this.player1)) {
                        for (Card card : (ArrayList<Card>) capture.getCards()) {
                            Game2pScreen.this.setTurn(2);
                            CardSprite cardSprite3 = (CardSprite) Game2pScreen.this.cardSprites.get(card);
                            cardSprite3.playCard(0.7f, ((CardSprite) Game2pScreen.this.cardSprites.get(card)).getX(), 1024.0f);
                        }
                        CardSprite cardSprite4 = CaptureChoice.this.playedCard;
                        cardSprite4.playCardWithEffect(0.7f, CaptureChoice.this.playedCard.getX(), 1024.0f, Game2pScreen.this.flipSounds);
                    } else {
                        for (Card card2 : (ArrayList<Card>) capture.getCards()) {
                            Game2pScreen.this.setTurn(1);
                            CardSprite cardSprite5 = (CardSprite) Game2pScreen.this.cardSprites.get(card2);
                            cardSprite5.playCard(0.7f, ((CardSprite) Game2pScreen.this.cardSprites.get(card2)).getX(), -250.0f);
                        }
                        CardSprite cardSprite6 = CaptureChoice.this.playedCard;
                        cardSprite6.playCardWithEffect(0.7f, CaptureChoice.this.playedCard.getX(), -250.0f, Game2pScreen.this.flipSounds);
                    }
                }
            });
            Game2pScreen.this.scene.registerUpdateHandler(delayedAction2);
            // The chosen capture goes into gameState at once. By the time the 2.5 s timer reads
            // handsEmpty and isGameOver, the state already includes it.
            Game2pScreen.this.gameState.applyCapture(this.owner, capture);
            Game2pScreen.this.dealCards();
            Game2pScreen.this.scene.registerUpdateHandler(delayedAction);
            // The overlay stops taking touches after one choice and leaves the scene.
            Game2pScreen.this.scene.unregisterTouchArea(this);
            Game2pScreen.this.scene.detachChild(this);
            this.textureBuilder.unload();
            this.textureMulti.unload();
            return true;
        }

        @Override
        public boolean contains(float pX, float pY) {
            return pX >= this.clickArea.getX() && pX <= this.clickArea.getX() + this.clickArea.getWidth() && pY >= this.clickArea.getY() && pY <= this.clickArea.getY() + this.clickArea.getHeight();
        }
    }

    /**
     * Sends player2's three cards face down to offscreenPos1..3 at 0.5, 0.8 and 1.1 s, each with a
     * flip sound. Each timer reads the hand when it fires, so player2's hand must hold entries at
     * indices 0 to 2 at that moment.
     */
    private void moveCardsOffscreen() {
        TimerHandler delayedAction = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player2.getHand().get(0));
                cardSprite.showBack();
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player2.getHand().get(0));
                Game2pScreen game2pScreen = Game2pScreen.this;
                cardSprite2.playCardWithEffect(1.0f, game2pScreen.offscreenPos1[0], game2pScreen.offscreenPos1[1], game2pScreen.flipSounds);
            }
        });
        this.scene.registerUpdateHandler(delayedAction);
        TimerHandler delayedAction2 = new TimerHandler(0.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player2.getHand().get(1));
                cardSprite.showBack();
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player2.getHand().get(1));
                Game2pScreen game2pScreen = Game2pScreen.this;
                cardSprite2.playCardWithEffect(1.0f, game2pScreen.offscreenPos2[0], game2pScreen.offscreenPos2[1], game2pScreen.flipSounds);
            }
        });
        this.scene.registerUpdateHandler(delayedAction2);
        TimerHandler delayedAction3 = new TimerHandler(1.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player2.getHand().get(2));
                cardSprite.showBack();
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player2.getHand().get(2));
                Game2pScreen game2pScreen = Game2pScreen.this;
                cardSprite2.playCardWithEffect(1.0f, game2pScreen.offscreenPos3[0], game2pScreen.offscreenPos3[1], game2pScreen.flipSounds);
            }
        });
        this.scene.registerUpdateHandler(delayedAction3);
    }

    /**
     * Plays player1's card in slot pIndex, and the number of captures picks the path. With one
     * capture, the card goes to 240,512, the taken cards lift, and turnIndex stays 0 until a
     * deckArea touch. With several, a CaptureChoice opens. With none, the card takes the next free
     * table slot and the turn passes. gameState.playCard and the fenvitec check then run on every
     * path.
     */
    private void playLocalCard(final int pIndex) {
        Log.i("com.dalritec.fenvitecXXX", "cala - " + pIndex);
        if (this.vibrationEnabled) {
            this.vibrator.vibrate(20L);
        }
        highlightCard(pIndex);
        // Remembered so a later deckArea touch sends the taken cards to player1's edge at the
        // bottom.
        this.activePlayerId = this.player1.getCreatedAt();
        this.capturedCards = new ArrayList();
        // Registered only on the no-capture path below. On the capture paths, new hands come from
        // the immediate check or from CaptureChoice's own timer.
        TimerHandler delayedAction = new TimerHandler(2.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                if (Game2pScreen.this.gameState.handsEmpty() && !Game2pScreen.this.gameState.isGameOver()) {
                    Log.i("com.dalritec.fenvitecXXX", "fine turno");
                    Game2pScreen.this.gameState.dealHands();
                    Game2pScreen.this.startNewRound();
                } else if (Game2pScreen.this.gameState.isGameOver()) {
                    Log.i("com.dalritec.fenvitecXXX", "fine gioco");
                    Game2pScreen.this.endRound();
                }
            }
        });
        // Turned face up as soon as it is played, whatever the tilt currently shows.
        final CardSprite cardSprite = (CardSprite) this.cardSprites.get(this.player1.getHand().get(pIndex));
        cardSprite.showFront();
        // Read before gameState.playCard adds the card, so it is the index of the next free slot.
        // With 3 cards on the table, the card goes to tablePositions[3].
        int tableSize = this.gameState.getTable().countCards();
        ArrayList findCaptures = this.gameState.findCaptures(cardSprite.getCard(), this.gameState.getTable());
        if (findCaptures.size() == 1) {
            Log.i("com.dalritec.fenvitecXXX", "presa singola");
            setTurn(0);
            cardSprite.playCardWithEffect(0.7f, 240.0f, 512.0f, this.flipSounds);
            Iterator it = ((Capture) findCaptures.get(0)).getCards().iterator();
            while (it.hasNext()) {
                Card card = (Card) it.next();
                CardSprite cardSprite2 = (CardSprite) this.cardSprites.get(card);
                CardSprite cardSprite3 = (CardSprite) this.cardSprites.get(card);
                cardSprite2.playCard(0.7f, ((CardSprite) this.cardSprites.get(card)).getX(), cardSprite3.getY() - 100.0f);
            }
            // The played card comes first, then the taken cards. discardCapturedCards moves all of
            // them together.
            this.capturedCards.add(cardSprite.getCard());
            this.capturedCards.addAll(((Capture) findCaptures.get(0)).getCards());
            // On this path, the empty-hands check runs at once instead of on a timer, and before
            // gameState.playCard below.
            if (this.gameState.handsEmpty() && !this.gameState.isGameOver()) {
                Log.i("com.dalritec.fenvitecXXX", "fine turno");
                this.gameState.dealHands();
                startNewRound();
            }
        } else if (findCaptures.size() > 1) {
            Log.i("com.dalritec.fenvitecXXX", "presa multipla");
            // No hand plays while the chooser is open; its pick hands the turn on.
            setTurn(0);
            CaptureChoice captureChoice = new CaptureChoice(cardSprite, findCaptures, this.player1);
            this.scene.attachChild(captureChoice);
            this.scene.registerTouchArea(captureChoice);
        } else {
            Log.i("com.dalritec.fenvitecXXX", "nessuna presa");
            // If tablePositions has no entry for tableSize, or the move throws, the catch shows
            // minipiniSprite and registers it as a touch area instead of passing the turn.
            try {
                cardSprite.playCardWithEffect(0.7f, this.tablePositions[tableSize][0], this.tablePositions[tableSize][1], this.flipSounds);
                this.scene.registerUpdateHandler(delayedAction);
                setTurn(2);
            } catch (Exception e2) {
                BaseFenvitecActivity.minipiniSprite.setVisible(true);
                this.scene.registerTouchArea(BaseFenvitecActivity.minipiniSprite);
                Log.e("com.dalritec.fenvitec", "Error", e2);
            }
        }
        // Runs on every path, including while a CaptureChoice is still open. The chosen capture is
        // applied later through applyCapture.
        this.gameState.playCard(this.player1, cardSprite.getCard());
        // An empty table after the play is a fenvitec, except when the card is an ace and
        // assopigliattutto is on.
        if (this.gameState.getTable().countCards() == 0 && !this.gameState.isGameOver() && (cardSprite.getCard().getValue() != 1 || !this.assopigliattuttoEnabled)) {
            this.player1.getTaken().incrementScope();
            playFenvitecAnimation();
        }
    }

    /**
     * Same flow as playLocalCard for player2, except that a single-capture card moves to 240,262
     * and the taken cards shift 100 down. Unlike playLocalCard, it checks for empty hands or game
     * over right after the play, whatever path was taken.
     */
    private void playHostCard(final int pIndex) {
        Log.i("com.dalritec.fenvitecXXX", "host cala - " + pIndex);
        if (this.vibrationEnabled) {
            this.vibrator.vibrate(20L);
        }
        highlightCard(pIndex);
        // Lets a later deckArea touch send the taken cards to the top edge.
        this.activePlayerId = this.player2.getCreatedAt();
        this.capturedCards = new ArrayList();
        final CardSprite cardSprite = (CardSprite) this.cardSprites.get(this.player2.getHand().get(pIndex));
        cardSprite.showFront();
        int tableSize = this.gameState.getTable().countCards();
        ArrayList findCaptures = this.gameState.findCaptures(cardSprite.getCard(), this.gameState.getTable());
        if (findCaptures.size() == 1) {
            Log.i("com.dalritec.fenvitecXXX", "host presa singola");
            cardSprite.playCardWithEffect(0.7f, 240.0f, 262.0f, this.flipSounds);
            setTurn(0);
            Iterator it = ((Capture) findCaptures.get(0)).getCards().iterator();
            while (it.hasNext()) {
                Card card = (Card) it.next();
                CardSprite cardSprite2 = (CardSprite) this.cardSprites.get(card);
                CardSprite cardSprite3 = (CardSprite) this.cardSprites.get(card);
                cardSprite2.playCard(0.7f, ((CardSprite) this.cardSprites.get(card)).getX(), cardSprite3.getY() + 100.0f);
            }
            this.capturedCards.add(cardSprite.getCard());
            this.capturedCards.addAll(((Capture) findCaptures.get(0)).getCards());
        } else if (findCaptures.size() > 1) {
            Log.i("com.dalritec.fenvitecXXX", "host presa multipla");
            setTurn(0);
            CaptureChoice captureChoice = new CaptureChoice(cardSprite, findCaptures, this.player2);
            this.scene.attachChild(captureChoice);
            this.scene.registerTouchArea(captureChoice);
        } else {
            Log.i("com.dalritec.fenvitecXXX", "host nessuna presa");
            try {
                cardSprite.playCardWithEffect(0.7f, this.tablePositions[tableSize][0], this.tablePositions[tableSize][1], this.flipSounds);
                // No 2.5 s timer is registered here. The checks after gameState.playCard handle
                // new hands and game over.
                setTurn(1);
            } catch (Exception e2) {
                BaseFenvitecActivity.minipiniSprite.setVisible(true);
                this.scene.registerTouchArea(BaseFenvitecActivity.minipiniSprite);
                Log.e("com.dalritec.fenvitec", "Error", e2);
            }
        }
        this.gameState.playCard(this.player2, cardSprite.getCard());
        // Same scoring rule as for player1, credited to player2's taken pile.
        if (this.gameState.getTable().countCards() == 0 && !this.gameState.isGameOver() && (cardSprite.getCard().getValue() != 1 || !this.assopigliattuttoEnabled)) {
            this.player2.getTaken().incrementScope();
            playFenvitecAnimation();
        }
        if (this.gameState.handsEmpty() && !this.gameState.isGameOver()) {
            Log.i("com.dalritec.fenvitecXXX", "host fine turno");
            this.gameState.dealHands();
            startNewRound();
        } else if (this.gameState.isGameOver()) {
            endRound();
        }
    }

    /**
     * Opening sequence. Table card i flies to tablePositions[i] at 1.5 + 0.2*i s, so four cards
     * land at 1.5, 1.7, 1.9 and 2.1 s. startNewRound deals the hands at 2.5 s, and turnIndex stays
     * 0 until 6.0 s, when player1 may play.
     */
    private void queueDealAnimation() {
        setTurn(0);
        TimerHandler delayedAction = new TimerHandler(2.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                Game2pScreen.this.startNewRound();
            }
        });
        this.scene.registerUpdateHandler(delayedAction);
        // The table size is read now, but each timer looks up the card at index i3 only when it
        // fires.
        int size = this.gameState.getTable().countCards();
        for (int i2 = 0; i2 < size; i2++) {
            final int i3 = i2;
            TimerHandler delayedAction2 = new TimerHandler((i2 * 0.2f) + 1.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.gameState.getTable().getCards().get(i3));
                    Game2pScreen game2pScreen = Game2pScreen.this;
                    cardSprite.playCardWithEffect(0.7f, game2pScreen.tablePositions[i3][0], game2pScreen.tablePositions[i3][1], game2pScreen.flipSounds);
                }
            });
            this.scene.registerUpdateHandler(delayedAction2);
        }
        TimerHandler delayedAction3 = new TimerHandler(6.0f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                Game2pScreen.this.setTurn(1);
            }
        });
        this.scene.registerUpdateHandler(delayedAction3);
        // Set immediately, before any timer fires, so tilt changes can already flip hands during
        // the deal.
        this.cardsDealt = true;
    }

    /**
     * A matching player id turns that player's cards face up; any other id,
     * including 0 from a level device, turns both hands face down.
     */
    private void refreshHands(long pActivePlayerId) {
        if (pActivePlayerId == this.player1.getCreatedAt()) {
            Iterator it = this.player1.getHand().iterator();
            while (it.hasNext()) {
                Card card = (Card) it.next();
                // Cards equal to Owner.EMPTY mark empty hand slots and have no sprite to move.
                if (!card.equals(Owner.EMPTY)) {
                    ((CardSprite) this.cardSprites.get(card)).showFront();
                }
            }
            // Only the matching hand turns up. The other hand keeps whatever face it already
            // shows.
            return;
        }
        if (pActivePlayerId == this.player2.getCreatedAt()) {
            Iterator it2 = this.player2.getHand().iterator();
            while (it2.hasNext()) {
                Card card2 = (Card) it2.next();
                if (!card2.equals(Owner.EMPTY)) {
                    ((CardSprite) this.cardSprites.get(card2)).showFront();
                }
            }
            return;
        }
        Iterator it3 = this.player1.getHand().iterator();
        while (it3.hasNext()) {
            Card card3 = (Card) it3.next();
            if (!card3.equals(Owner.EMPTY)) {
                ((CardSprite) this.cardSprites.get(card3)).showBack();
            }
        }
        Iterator it4 = this.player2.getHand().iterator();
        while (it4.hasNext()) {
            Card card4 = (Card) it4.next();
            if (!card4.equals(Owner.EMPTY)) {
                ((CardSprite) this.cardSprites.get(card4)).showBack();
            }
        }
    }

    /**
     * Sends every card in capturedCards off the active player's edge: -250 for player2, 1024 for
     * player1. It passes turnIndex to the other player, then calls dealCards unless the game is
     * over. With an empty capturedCards, no card moves and turnIndex stays as it was, but
     * dealCards still runs.
     */
    private void discardCapturedCards(long pActivePlayerId) {
        Iterator it = this.capturedCards.iterator();
        while (it.hasNext()) {
            Card card = (Card) it.next();
            if (pActivePlayerId == this.player2.getCreatedAt()) {
                CardSprite cardSprite = (CardSprite) this.cardSprites.get(card);
                cardSprite.playCardWithEffect(0.7f, ((CardSprite) this.cardSprites.get(card)).getX(), -250.0f, this.flipSounds);
                setTurn(1);
            } else {
                CardSprite cardSprite2 = (CardSprite) this.cardSprites.get(card);
                cardSprite2.playCardWithEffect(0.7f, ((CardSprite) this.cardSprites.get(card)).getX(), 1024.0f, this.flipSounds);
                setTurn(2);
            }
        }
        if (!this.gameState.isGameOver()) {
            dealCards();
        }
    }

    @Override
    protected void onSetContentView() {
        Bundle bundle = new Bundle();
        bundle.putString("npa", "1");
        // Preferences come from the file named after the package with _preferences appended.
        this.prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        this.contentFrame = new FrameLayout(this);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        new FrameLayout.LayoutParams(-2, -2, 49);
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(createSurfaceViewLayoutParams());
        this.contentFrame.addView(this.mRenderSurfaceView, surfaceParams);
        setContentView(this.contentFrame, rootLp);
    }

    @Override
    protected void onCreateResources() {
        super.onCreateResources();
        SoundFactory.setAssetBasePath("sound/");
        try {
            if (this.soundEnabled) {
                // With sound off, flipSounds is null, and every playCardWithEffect call here
                // receives that null.
                this.flipSounds = new ArrayList<>();
                this.flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip1.wav"));
                this.flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip2.wav"));
                this.flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip3.wav"));
            } else {
                this.flipSounds = null;
            }
        } catch (IOException e2) {
            Debug.e(e2);
        }
        // queueDealAnimation later sets this back to 0 while the opening deal runs.
        setTurn(1);
        // player1's slot areas sit at handPos1..3 and are sized like cardSprite00. A release plays
        // the slot only when turnIndex is 1 and the slot does not hold Owner.EMPTY.
        this.zone1 = new Rectangle(this.handPos1[0], this.handPos1[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (pTouchEvent.isActionUp() && !((Card) Game2pScreen.this.player1.getHand().get(0)).equals(Owner.EMPTY) && Game2pScreen.this.getTurn() == 1) {
                    Game2pScreen.this.playLocalCard(0);
                    return false;
                }
                return false;
            }
        };
        this.zone2 = new Rectangle(this.handPos2[0], this.handPos2[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (pTouchEvent.isActionUp() && !((Card) Game2pScreen.this.player1.getHand().get(1)).equals(Owner.EMPTY) && Game2pScreen.this.getTurn() == 1) {
                    Game2pScreen.this.playLocalCard(1);
                    return false;
                }
                return false;
            }
        };
        this.zone3 = new Rectangle(this.handPos3[0], this.handPos3[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (pTouchEvent.isActionUp() && !((Card) Game2pScreen.this.player1.getHand().get(2)).equals(Owner.EMPTY) && Game2pScreen.this.getTurn() == 1) {
                    Game2pScreen.this.playLocalCard(2);
                    return false;
                }
                return false;
            }
        };
        // player2's slot areas sit at the top-row positions offscreenPos1..3 and play only when
        // turnIndex is 2.
        this.hostCard0Sprite = new Rectangle(this.offscreenPos1[0], this.offscreenPos1[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (pTouchEvent.isActionUp() && !((Card) Game2pScreen.this.player2.getHand().get(0)).equals(Owner.EMPTY) && Game2pScreen.this.getTurn() == 2) {
                    Game2pScreen.this.playHostCard(0);
                    return false;
                }
                return false;
            }
        };
        this.hostCard1Sprite = new Rectangle(this.offscreenPos2[0], this.offscreenPos2[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (pTouchEvent.isActionUp() && !((Card) Game2pScreen.this.player2.getHand().get(1)).equals(Owner.EMPTY) && Game2pScreen.this.getTurn() == 2) {
                    Game2pScreen.this.playHostCard(1);
                    return false;
                }
                return false;
            }
        };
        this.hostCard2Sprite = new Rectangle(this.offscreenPos3[0], this.offscreenPos3[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (pTouchEvent.isActionUp() && !((Card) Game2pScreen.this.player2.getHand().get(2)).equals(Owner.EMPTY) && Game2pScreen.this.getTurn() == 2) {
                    Game2pScreen.this.playHostCard(2);
                    return false;
                }
                return false;
            }
        };
        // Spans x 0 to 640 from y tablePos1[1] (250), with height tablePos4[1] + 250 (500), so it
        // covers y 250 to 750 across both table rows. It reacts to any touch action, not only a
        // release, as long as turnIndex is 0 and capturedCards is set.
        Rectangle buttonSprite = new Rectangle(0.0f, this.tablePos1[1], 640.0f, this.tablePos4[1] + 250, getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY) {
                if (Game2pScreen.this.capturedCards != null && Game2pScreen.this.getTurn() == 0) {
                    Game2pScreen game2pScreen = Game2pScreen.this;
                    game2pScreen.discardCapturedCards(game2pScreen.activePlayerId);
                }
                return false;
            }
        };
        this.deckArea = buttonSprite;
        // Alpha 0 hides these rectangles while they still receive touches.
        buttonSprite.setAlpha(0.0f);
        this.zone1.setAlpha(0.0f);
        this.zone2.setAlpha(0.0f);
        this.zone3.setAlpha(0.0f);
    }

    @Override
    protected Scene onCreateScene() {
        this.scene = new Scene();
        queueDealAnimation();
        this.scene.attachChild(this.deckArea);
        this.scene.attachChild(this.hostCard0Sprite);
        this.scene.attachChild(this.hostCard1Sprite);
        this.scene.attachChild(this.hostCard2Sprite);
        this.scene.registerTouchArea(this.deckArea);
        this.scene.registerTouchArea(this.hostCard0Sprite);
        this.scene.registerTouchArea(this.hostCard1Sprite);
        this.scene.registerTouchArea(this.hostCard2Sprite);
        return super.onCreateScene();
    }

    @Override
    protected void moveCardsToHands() {
        TimerHandler delayedAction = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player1.getHand().get(0));
                cardSprite.showBack();
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player1.getHand().get(0));
                Game2pScreen game2pScreen = Game2pScreen.this;
                cardSprite2.playCard(1.0f, game2pScreen.handPos1[0], game2pScreen.handPos1[1]);
            }
        });
        this.scene.registerUpdateHandler(delayedAction);
        TimerHandler delayedAction2 = new TimerHandler(0.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player1.getHand().get(1));
                cardSprite.showBack();
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player1.getHand().get(1));
                Game2pScreen game2pScreen = Game2pScreen.this;
                cardSprite2.playCard(1.0f, game2pScreen.handPos2[0], game2pScreen.handPos2[1]);
            }
        });
        this.scene.registerUpdateHandler(delayedAction2);
        TimerHandler delayedAction3 = new TimerHandler(1.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pAction) {
                CardSprite cardSprite = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player1.getHand().get(2));
                cardSprite.showBack();
                CardSprite cardSprite2 = (CardSprite) Game2pScreen.this.cardSprites.get(Game2pScreen.this.player1.getHand().get(2));
                Game2pScreen game2pScreen = Game2pScreen.this;
                cardSprite2.playCardWithEffect(1.0f, game2pScreen.handPos3[0], game2pScreen.handPos3[1], game2pScreen.flipSounds);
            }
        });
        this.scene.registerUpdateHandler(delayedAction3);
    }

    @Override
    protected void startNewRound() {
        Log.i("com.dalritec.fenvitecXXX", "giveCards");
        // When getDeckSize is 0, a game_deal_table_cards toast is posted through runOnUiThread,
        // because Toast needs the UI thread and this method runs from engine callbacks.
        if (this.gameState.getTable().getDeckSize() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Game2pScreen.this.getApplicationContext(), Game2pScreen.this.getString(R.string.game_deal_table_cards), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Expects three entries in each hand. Hand cards get z 100 and table cards 0, so moving
        // hand cards pass over the table.
        for (int i2 = 0; i2 < 3; i2++) {
            ((CardSprite) this.cardSprites.get(this.player1.getHand().get(i2))).setZIndex(100);
            ((CardSprite) this.cardSprites.get(this.player2.getHand().get(i2))).setZIndex(100);
        }
        for (int i3 = 0; i3 < this.gameState.getTable().countCards(); i3++) {
            ((CardSprite) this.cardSprites.get(this.gameState.getTable().getCards().get(i3))).setZIndex(0);
        }
        // The new z-indices take effect once the children are sorted.
        this.scene.sortChildren();
        // When player2 is the turn player, the top row fills at 0.5 to 1.1 s and player1's hand at
        // 1.5 to 2.1 s. Otherwise the order is reversed.
        if (this.gameState.getTurnPlayer().equals(this.player1)) {
            moveCardsToHands();
            TimerHandler delayedAction = new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    Game2pScreen.this.moveCardsOffscreen();
                }
            });
            this.scene.registerUpdateHandler(delayedAction);
        } else {
            moveCardsOffscreen();
            TimerHandler delayedAction2 = new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    Game2pScreen.this.moveCardsToHands();
                }
            });
            this.scene.registerUpdateHandler(delayedAction2);
        }
    }

    @Override
    public void endRound() {
        if (!this.gameEnded) {
            this.gameEnded = true;
            super.endRound();
            TimerHandler delayedAction = new TimerHandler(4.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    // If one attach throws, the error is logged and the attaches after it are
                    // skipped, including the back button's touch registration.
                    try {
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.totalScoreLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.cardsValueLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.denariValueLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.settebelloValueLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.primieraValueLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.fenvitecValueLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.fenvitecHeaderLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.cardsHeaderLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.denariHeaderLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.settebelloHeaderLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.primieraHeaderLabel);
                        Game2pScreen.this.scene.attachChild(Game2pScreen.this.backButton);
                        Game2pScreen.this.scene.registerTouchArea(Game2pScreen.this.backButton);
                    } catch (Exception e2) {
                        Log.e("com.dalritec.fenvitec", "Error attach child", e2);
                    }
                }
            });
            this.scene.registerUpdateHandler(delayedAction);
            TimerHandler delayedAction2 = new TimerHandler(5.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pAction) {
                    Game2pScreen.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Exactly one of the three comparisons holds, so one toast shows:
                            // game_win when score1 is higher, game_lose when lower, game_parity
                            // when equal.
                            if (Game2pScreen.this.score1 > Game2pScreen.this.score2) {
                                Toast.makeText(Game2pScreen.this.getApplicationContext(), Game2pScreen.this.getString(R.string.game_win), Toast.LENGTH_LONG).show();
                            }
                            if (Game2pScreen.this.score1 < Game2pScreen.this.score2) {
                                Toast.makeText(Game2pScreen.this.getApplicationContext(), Game2pScreen.this.getString(R.string.game_lose), Toast.LENGTH_LONG).show();
                            }
                            if (Game2pScreen.this.score1 == Game2pScreen.this.score2) {
                                Toast.makeText(Game2pScreen.this.getApplicationContext(), Game2pScreen.this.getString(R.string.game_parity), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            this.scene.registerUpdateHandler(delayedAction2);
        }
    }

    /**
     * 0 while nobody may play, 1 for player1, 2 for player2.
     */
    public int getTurn() {
        return this.turnIndex;
    }

    /**
     * No range check is made. The callers in this class pass only 0, 1 or 2.
     */
    public void setTurn(int pTurn) {
        this.turnIndex = pTurn;
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        this.firstLaunch = true;
        super.onCreate(pSavedInstanceState);
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        this.player1 = new Player("p1");
        this.player2 = new Player("p2");
        this.player1.setScore((short) 0);
        this.player2.setScore((short) 0);
        this.gameState = new Game(this.assopigliattuttoEnabled);
        this.gameState.startGame(this.player1, this.player2);
        this.tablePos1 = new int[]{0, 250};
        this.tablePos2 = new int[]{160, 250};
        this.tablePos3 = new int[]{320, 250};
        this.tablePos4 = new int[]{480, 250};
        this.tablePos5 = new int[]{0, 500};
        this.tablePos6 = new int[]{160, 500};
        this.tablePos7 = new int[]{320, 500};
        this.tablePos8 = new int[]{480, 500};
        this.handPos1 = new int[]{80, 750};
        this.handPos2 = new int[]{240, 750};
        this.handPos3 = new int[]{400, 750};
    }

    @Override
    protected void onPause() {
        this.sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // The device tilt decides which player's hand is revealed
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] and values[1] are the gravity components along the device's x and y axes in
        // m/s². One of them lies near ±9.8 when the device stands on an edge.
        float x = event.values[0];
        float y = event.values[1];
        // This local shadows the activePlayerId field, which this method never changes.
        long activePlayerId = 0;
        // A component between 8 and 10 in magnitude marks that edge as down. y near 9.8 with the
        // device held upright picks player1, and y near -9.8 with it upside down picks player2.
        // Lying flat matches neither band and leaves 0, which turns both hands face down.
        if ((x > -10.0f && x < -8.0f) || (y < 10.0f && y > 8.0f)) {
            activePlayerId = this.player1.getCreatedAt();
        }
        // Checked second, so player2 would win if both tests passed.
        if ((x < 10.0f && x > 8.0f) || (y > -10.0f && y < -8.0f)) {
            activePlayerId = this.player2.getCreatedAt();
        }
        // Refreshes only on a change of chosen player and only after the opening deal is queued,
        // so a steady tilt does not flip cards on every reading.
        if (activePlayerId != this.lastTiltPlayerId && this.cardsDealt) {
            refreshHands(activePlayerId);
        }
        this.lastTiltPlayerId = activePlayerId;
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        int[] iArr = this.offscreenPos1;
        iArr[0] = 80;
        iArr[1] = 0;
        int[] iArr2 = this.offscreenPos2;
        iArr2[0] = 240;
        iArr2[1] = 0;
        int[] iArr3 = this.offscreenPos3;
        iArr3[0] = 400;
        iArr3[1] = 0;
        int[] iArr4 = this.tablePos1;
        int[] iArr5 = this.tablePos5;
        iArr5[0] = 0;
        iArr4[0] = 0;
        int[] iArr6 = this.tablePos2;
        int[] iArr7 = this.tablePos6;
        iArr7[0] = 160;
        iArr6[0] = 160;
        int[] iArr8 = this.tablePos3;
        int[] iArr9 = this.tablePos7;
        iArr9[0] = 320;
        iArr8[0] = 320;
        int[] iArr10 = this.tablePos4;
        int[] iArr11 = this.tablePos8;
        iArr11[0] = 480;
        iArr10[0] = 480;
        iArr10[1] = 250;
        iArr8[1] = 250;
        iArr6[1] = 250;
        iArr4[1] = 250;
        iArr11[1] = 500;
        iArr9[1] = 500;
        iArr7[1] = 500;
        iArr5[1] = 500;
        return super.onCreateEngineOptions();
    }
}
