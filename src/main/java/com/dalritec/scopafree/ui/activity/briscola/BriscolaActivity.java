/*
 * Drives the on-screen side of a two-player card game against a computer opponent on an AndEngine
 * scene. onCreate reads preferences and intent extras and builds the two Player objects and the
 * GameRound. onCreateResources then loads the flip sounds and one CardSprite per card, and
 * onCreateScene attaches them in drawing order. The cardSprites map links game-model Card values
 * to their sprites, and every animation looks up the sprite for whatever card the round holds at
 * that moment. playTrickAnimation runs the opening deal as a chain of TimerHandlers, then reveals
 * the trump and gives the turn to the human when they start. highlightCard and chooseComputerCard
 * are protected helpers over the same state, and both index a three-slot hand.
 */
package com.dalritec.scopafree.ui.activity.briscola;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;

import slots.CardSlots;
import com.dalritec.scopacore.ui.QuitDialog;
import fenvitec.game.Card;
import fenvitec.game.CardSprite;
import fenvitec.game.Deck;
import fenvitec.game.GameRound;
import fenvitec.game.Player;
import fenvitec.game.FenvitecAi;
import app.scoring.ScoreTracker;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base: this class never assigns scene, leftCardZone, midCardZone, rightCardZone or
 * statusLabel, so a subclass must set at least scene and the three zones before onCreateScene
 * runs, or attaching them fails.
 */
public abstract class BriscolaActivity extends SimpleBaseGameActivity {
		protected boolean roundStarted;
	protected int drawCount;
	protected int discardCount;
	protected int playerCardIndex;
	protected int opponentCardIndex;
	protected boolean deckEmpty;
	protected boolean debugEnabled;
	/**
	 * Whether the human may act now; it starts false and only playTrickAnimation's 4.5 s timer
	 * sets it true, and only in a game where the combined win count is even.
	 */
	private boolean playerTurn;
	protected boolean seriesMode;
	/**
	 * Folder name under gfx/cards/, set in onCreate; loadCardSprites builds its second asset base
	 * path from it, so it must be set before resources load.
	 */
	private String deckName;
	/**
	 * Read once in onCreate and checked once in onCreateResources, so changing it later neither
	 * loads nor drops sounds.
	 */
	private boolean soundEnabled;
	protected boolean showPoints;
	protected boolean vibrationEnabled;
	protected ScoreTracker scoreTracker;
	/**
	 * Holds a full preference value that chooseComputerCard compares whole; any value other than
	 * the EASY or MEDIUM strings selects the advanced choice.
	 */
	protected String difficultyLevel;
	protected Vibrator vibrator;
	protected Rectangle progressBar;
	protected Sprite backgroundSprite;
	protected Sprite backButton;
	protected Text statusLabel;
	protected Text cardsLabel;
	protected Text pointsLabel;
	protected Rectangle leftCardZone;
	protected Rectangle midCardZone;
	protected Rectangle rightCardZone;
	protected Font titleFont;
	protected GameRound gameRound;
	protected Player player;
	protected Player opponent;
	protected Player currentPlayer;
	protected Scene scene;
	protected SharedPreferences sharedPreferences;
	/**
	 * Games already won by each side, taken from the intent; the parity of their sum decides who
	 * starts and who is added to the round first.
	 */
	protected int playerWins;
	protected int opponentWins;
	/**
	 * These 41 sprite fields are static, so every instance of this class and its subclasses shares
	 * them, and each loadCardSprites call overwrites what an earlier instance stored.
	 */
	protected static CardSprite deckCard;
	protected static CardSprite card1_1;
	protected static CardSprite card1_2;
	protected static CardSprite card1_3;
	protected static CardSprite card1_4;
	protected static CardSprite card1_5;
	protected static CardSprite card1_6;
	protected static CardSprite card1_7;
	protected static CardSprite card1_8;
	protected static CardSprite card1_9;
	protected static CardSprite card1_10;
	protected static CardSprite card2_1;
	protected static CardSprite card2_2;
	protected static CardSprite card2_3;
	protected static CardSprite card2_4;
	protected static CardSprite card2_5;
	protected static CardSprite card2_6;
	protected static CardSprite card2_7;
	protected static CardSprite card2_8;
	protected static CardSprite card2_9;
	protected static CardSprite card2_10;
	protected static CardSprite card3_1;
	protected static CardSprite card3_2;
	protected static CardSprite card3_3;
	protected static CardSprite card3_4;
	protected static CardSprite card3_5;
	protected static CardSprite card3_6;
	protected static CardSprite card3_7;
	protected static CardSprite card3_8;
	protected static CardSprite card3_9;
	protected static CardSprite card3_10;
	protected static CardSprite card4_1;
	protected static CardSprite card4_2;
	protected static CardSprite card4_3;
	protected static CardSprite card4_4;
	protected static CardSprite card4_5;
	protected static CardSprite card4_6;
	protected static CardSprite card4_7;
	protected static CardSprite card4_8;
	protected static CardSprite card4_9;
	protected static CardSprite card4_10;
	/**
	 * Keyed by Card and holding 41 entries: the blank Card(0,0) sprite plus 4 suits times 10
	 * values. With HashMap's default load factor of 0.75, 41 rounds up to a table of 64 with a
	 * threshold of 48, so filling it never resizes.
	 */
	protected Map<Card, CardSprite> cardSprites = new HashMap<>(41);
	protected IEaseFunction moveEase = EaseLinear.getInstance();
	/**
	 * Camera size in onCreateEngineOptions; every position below is in this 540x900 coordinate
	 * space, not device pixels.
	 */
	protected int screenWidth = 540;
	protected int screenHeight = 900;
	/**
	 * Raw list of up to three Sound objects, or null when sound is off; the deal timers pass it as
	 * is to moveToWithSound.
	 */
	protected ArrayList flipSounds;
	/**
	 * Field initializers run in declaration order, so these use 540 and 900: the opponent's row is
	 * at y 50 with x 0, 180 and 360 (540 / 3 = 180). Changing screenWidth later does not move
	 * them.
	 */
	protected int p2HandLeft[] = { 0, 50 };
	protected int p2HandMid[] = { (screenWidth / 3), 50 };
	protected int p2HandRight[] = { (screenWidth / 3) * 2, 50 };
	/**
	 * The player's row is at y 900 - 250 = 650, with the same x values 0, 180 and 360 as the
	 * opponent's row.
	 */
	protected int p1HandLeft[] = { 0, screenHeight - 250 };
	protected int p1HandMid[] = { (screenWidth / 3), screenHeight - 250 };
	protected int p1HandRight[] = { (screenWidth / 3) * 2, screenHeight - 250 };
	/**
	 * The table centre is (405, 300), tableSlotTwo is (135, 360) and tableSlotOne is (0, 300).
	 */
	protected int tableCenter[] = { (screenWidth / 4) * 3, (screenHeight / 3) };
	protected int tableSlotTwo[] = { (screenWidth / 4), (screenHeight / 5) * 2 };
	protected int tableSlotOne[] = { 0, (screenHeight / 3) };

	protected boolean isPlayerTurn() {
		return playerTurn;
	}
	protected void setPlayerTurn(boolean isPersonTurn) {
		playerTurn = isPersonTurn;
	}
	/**
	 * Builds every sprite and texture the game scene needs. gameRound must already exist, because
	 * the last loop reads its deck; onCreate creates it before onCreateResources runs.
	 */
	protected void loadCardSprites() {
		// A full-width strip 45 units high along the bottom, at y 900 - 45 = 855; z 999 keeps it
		// under the labels at z 1000 once the scene sorts.
		progressBar = new Rectangle(0, screenHeight - 45, screenWidth, 45, getVertexBufferObjectManager());
		progressBar.setColor(org.andengine.util.color.Color.BLACK);
		progressBar.setAlpha(100);
		progressBar.setZIndex(999);
		// Both fonts are created on this one 256x256 atlas: titleFont is size 60 in dark grey and
		// the label font is size 40 in white.
		BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		titleFont = FontFactory.createFromAsset(getFontManager(), fontTexture, getAssets(), "font/DK Crayon Crumble.ttf", 60, true, Color.rgb(72,72,72));
		Font font = FontFactory.createFromAsset(getFontManager(), fontTexture, getAssets(), "font/DK Crayon Crumble.ttf", 40, true, Color.rgb(255,255,255));
		titleFont.load();
		font.load();
		// The 25 passed here is the character capacity of each label; both labels sit 40 units
		// above the bottom edge, at x 10 and x 180.
		cardsLabel = new Text(10, screenHeight - 40, font, "Cards: 34", 25, getVertexBufferObjectManager());
		pointsLabel = new Text(180, screenHeight - 40, font, "Points: 0", 25, getVertexBufferObjectManager());
		cardsLabel.setZIndex(1000);
		pointsLabel.setZIndex(1000);
		// This path prefix applies to the loads that follow, until it is switched below to the
		// chosen deck's folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The background gets its own 1280x1280 atlas and is drawn from the origin; z 0 puts it
		// under the deck cards, which are raised to z 1 at the end of this method.
		BitmapTextureAtlas gameBkg = new BitmapTextureAtlas(getTextureManager(), 1280, 1280);
		gameBkg.load();
		TextureRegion backgroundTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameBkg, getAssets(), "game_background.jpg", 0, 0);
		backgroundSprite = new Sprite(0, 0, backgroundTexture, getVertexBufferObjectManager());
		backgroundSprite.setZIndex(0);
		BitmapTextureAtlas backBkg = new BitmapTextureAtlas(getTextureManager(), 100, 100);
		backBkg.load();
		TextureRegion backButtonTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backBkg, getAssets(), "back.png", 0, 0);
		// Placed at (430, 750), 110 units from the right edge and 150 from the bottom. AndEngine
		// delivers scene touches on its update thread, so finish is posted with runOnUiThread
		// instead of being called here.
		backButton = new Sprite(screenWidth - 110, screenHeight - 150, backButtonTexture, getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
				// Returning false leaves the touch unconsumed even after a press has queued
				// finish.
				return false;
			}
		};
		backButton.setZIndex(1000);
		// deckName is the suffix cut from the preference in onCreate, so the default
		// "com.example.fenvitec.napoletane" loads from gfx/cards/napoletane/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/cards/" + deckName + "/");
		// retro.png is the single back texture passed to every CardSprite below, and 00.png is the
		// face of the Card(0,0) sprite.
		BitmapTextureAtlas retroTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		BitmapTextureAtlas blankTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		retroTexture.load();
		TextureRegion retroBkg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(retroTexture, getAssets(), "retro.png", 0, 0);
		blankTexture.load();
		TextureRegion blankCard = BitmapTextureAtlasTextureRegionFactory.createFromAsset(blankTexture, getAssets(), "00.png", 0, 0);
		// Every sprite starts at x 540, the camera's right edge, and y tableCenter[1] = 300, so
		// the deal animations move cards in from there.
		deckCard = new CardSprite(new Card(0, 0), 540f, (float)tableCenter[1], blankCard, retroBkg, getVertexBufferObjectManager());
		// Each of the 40 suit/value pairs gets its own 256x256 atlas and a file named by suit then
		// value; for example Card(1,10) reads 110.png and Card(4,3) reads 43.png.
		BitmapTextureAtlas texture1_1 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_1.load();
		TextureRegion gfx1_1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_1, getAssets(), "11.png", 0, 0);
		card1_1 = new CardSprite(new Card(1, 1), 540f, (float)tableCenter[1], gfx1_1, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_2 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_2.load();
		TextureRegion gfx1_2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_2, getAssets(), "12.png", 0, 0);
		card1_2 = new CardSprite(new Card(1, 2), 540f, (float)tableCenter[1], gfx1_2, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_3 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_3.load();
		TextureRegion gfx1_3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_3, getAssets(), "13.png", 0, 0);
		card1_3 = new CardSprite(new Card(1, 3), 540f, (float)tableCenter[1], gfx1_3, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_4 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_4.load();
		TextureRegion gfx1_4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_4, getAssets(), "14.png", 0, 0);
		card1_4 = new CardSprite(new Card(1, 4), 540f, (float)tableCenter[1], gfx1_4, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_5 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_5.load();
		TextureRegion gfx1_5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_5, getAssets(), "15.png", 0, 0);
		card1_5 = new CardSprite(new Card(1, 5), 540f, (float)tableCenter[1], gfx1_5, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_6 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_6.load();
		TextureRegion gfx1_6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_6, getAssets(), "16.png", 0, 0);
		card1_6 = new CardSprite(new Card(1, 6), 540f, (float)tableCenter[1], gfx1_6, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_7 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_7.load();
		TextureRegion gfx1_7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_7, getAssets(), "17.png", 0, 0);
		card1_7 = new CardSprite(new Card(1, 7), 540f, (float)tableCenter[1], gfx1_7, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_8 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_8.load();
		TextureRegion gfx1_8 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_8, getAssets(), "18.png", 0, 0);
		card1_8 = new CardSprite(new Card(1, 8), 540f, (float)tableCenter[1], gfx1_8, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_9 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_9.load();
		TextureRegion gfx1_9 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_9, getAssets(), "19.png", 0, 0);
		card1_9 = new CardSprite(new Card(1, 9), 540f, (float)tableCenter[1], gfx1_9, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture1_10 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture1_10.load();
		TextureRegion gfx1_10 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture1_10, getAssets(), "110.png", 0, 0);
		card1_10 = new CardSprite(new Card(1, 10), 540f, (float)tableCenter[1], gfx1_10, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_1 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_1.load();
		TextureRegion gfx2_1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_1, getAssets(), "21.png", 0, 0);
		card2_1 = new CardSprite(new Card(2, 1), 540f, (float)tableCenter[1], gfx2_1, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_2 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_2.load();
		TextureRegion gfx2_2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_2, getAssets(), "22.png", 0, 0);
		card2_2 = new CardSprite(new Card(2, 2), 540f, (float)tableCenter[1], gfx2_2, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_3 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_3.load();
		TextureRegion gfx2_3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_3, getAssets(), "23.png", 0, 0);
		card2_3 = new CardSprite(new Card(2, 3), 540f, (float)tableCenter[1], gfx2_3, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_4 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_4.load();
		TextureRegion gfx2_4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_4, getAssets(), "24.png", 0, 0);
		card2_4 = new CardSprite(new Card(2, 4), 540f, (float)tableCenter[1], gfx2_4, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_5 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_5.load();
		TextureRegion gfx2_5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_5, getAssets(), "25.png", 0, 0);
		card2_5 = new CardSprite(new Card(2, 5), 540f, (float)tableCenter[1], gfx2_5, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_6 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_6.load();
		TextureRegion gfx2_6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_6, getAssets(), "26.png", 0, 0);
		card2_6 = new CardSprite(new Card(2, 6), 540f, (float)tableCenter[1], gfx2_6, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_7 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_7.load();
		TextureRegion gfx2_7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_7, getAssets(), "27.png", 0, 0);
		card2_7 = new CardSprite(new Card(2, 7), 540f, (float)tableCenter[1], gfx2_7, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_8 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_8.load();
		TextureRegion gfx2_8 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_8, getAssets(), "28.png", 0, 0);
		card2_8 = new CardSprite(new Card(2, 8), 540f, (float)tableCenter[1], gfx2_8, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_9 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_9.load();
		TextureRegion gfx2_9 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_9, getAssets(), "29.png", 0, 0);
		card2_9 = new CardSprite(new Card(2, 9), 540f, (float)tableCenter[1], gfx2_9, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture2_10 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture2_10.load();
		TextureRegion gfx2_10 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture2_10, getAssets(), "210.png", 0, 0);
		card2_10 = new CardSprite(new Card(2, 10), 540f, (float)tableCenter[1], gfx2_10, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_1 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_1.load();
		TextureRegion gfx3_1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_1, getAssets(), "31.png", 0, 0);
		card3_1 = new CardSprite(new Card(3, 1), 540f, (float)tableCenter[1], gfx3_1, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_2 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_2.load();
		TextureRegion gfx3_2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_2, getAssets(), "32.png", 0, 0);
		card3_2 = new CardSprite(new Card(3, 2), 540f, (float)tableCenter[1], gfx3_2, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_3 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_3.load();
		TextureRegion gfx3_3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_3, getAssets(), "33.png", 0, 0);
		card3_3 = new CardSprite(new Card(3, 3), 540f, (float)tableCenter[1], gfx3_3, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_4 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_4.load();
		TextureRegion gfx3_4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_4, getAssets(), "34.png", 0, 0);
		card3_4 = new CardSprite(new Card(3, 4), 540f, (float)tableCenter[1], gfx3_4, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_5 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_5.load();
		TextureRegion gfx3_5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_5, getAssets(), "35.png", 0, 0);
		card3_5 = new CardSprite(new Card(3, 5), 540f, (float)tableCenter[1], gfx3_5, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_6 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_6.load();
		TextureRegion gfx3_6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_6, getAssets(), "36.png", 0, 0);
		card3_6 = new CardSprite(new Card(3, 6), 540f, (float)tableCenter[1], gfx3_6, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_7 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_7.load();
		TextureRegion gfx3_7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_7, getAssets(), "37.png", 0, 0);
		card3_7 = new CardSprite(new Card(3, 7), 540f, (float)tableCenter[1], gfx3_7, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_8 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_8.load();
		TextureRegion gfx3_8 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_8, getAssets(), "38.png", 0, 0);
		card3_8 = new CardSprite(new Card(3, 8), 540f, (float)tableCenter[1], gfx3_8, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_9 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_9.load();
		TextureRegion gfx3_9 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_9, getAssets(), "39.png", 0, 0);
		card3_9 = new CardSprite(new Card(3, 9), 540f, (float)tableCenter[1], gfx3_9, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture3_10 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture3_10.load();
		TextureRegion gfx3_10 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture3_10, getAssets(), "310.png", 0, 0);
		card3_10 = new CardSprite(new Card(3, 10), 540f, (float)tableCenter[1], gfx3_10, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_1 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_1.load();
		TextureRegion gfx4_1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_1, getAssets(), "41.png", 0, 0);
		card4_1 = new CardSprite(new Card(4, 1), 540f, (float)tableCenter[1], gfx4_1, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_2 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_2.load();
		TextureRegion gfx4_2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_2, getAssets(), "42.png", 0, 0);
		card4_2 = new CardSprite(new Card(4, 2), 540f, (float)tableCenter[1], gfx4_2, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_3 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_3.load();
		TextureRegion gfx4_3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_3, getAssets(), "43.png", 0, 0);
		card4_3 = new CardSprite(new Card(4, 3), 540f, (float)tableCenter[1], gfx4_3, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_4 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_4.load();
		TextureRegion gfx4_4 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_4, getAssets(), "44.png", 0, 0);
		card4_4 = new CardSprite(new Card(4, 4), 540f, (float)tableCenter[1], gfx4_4, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_5 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_5.load();
		TextureRegion gfx4_5 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_5, getAssets(), "45.png", 0, 0);
		card4_5 = new CardSprite(new Card(4, 5), 540f, (float)tableCenter[1], gfx4_5, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_6 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_6.load();
		TextureRegion gfx4_6 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_6, getAssets(), "46.png", 0, 0);
		card4_6 = new CardSprite(new Card(4, 6), 540f, (float)tableCenter[1], gfx4_6, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_7 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_7.load();
		TextureRegion gfx4_7 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_7, getAssets(), "47.png", 0, 0);
		card4_7 = new CardSprite(new Card(4, 7), 540f, (float)tableCenter[1], gfx4_7, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_8 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_8.load();
		TextureRegion gfx4_8 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_8, getAssets(), "48.png", 0, 0);
		card4_8 = new CardSprite(new Card(4, 8), 540f, (float)tableCenter[1], gfx4_8, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_9 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_9.load();
		TextureRegion gfx4_9 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_9, getAssets(), "49.png", 0, 0);
		card4_9 = new CardSprite(new Card(4, 9), 540f, (float)tableCenter[1], gfx4_9, retroBkg, getVertexBufferObjectManager());
		BitmapTextureAtlas texture4_10 = new BitmapTextureAtlas(getTextureManager(), 256, 256);
		texture4_10.load();
		TextureRegion gfx4_10 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(texture4_10, getAssets(), "410.png", 0, 0);
		card4_10 = new CardSprite(new Card(4, 10), 540f, (float)tableCenter[1], gfx4_10, retroBkg, getVertexBufferObjectManager());
		// The keys are fresh Card objects, so later lookups with cards taken from the game model
		// only find these entries through Card's equals and hashCode.
		cardSprites.put(new Card(0, 0), deckCard);
		cardSprites.put(new Card(1, 1), card1_1);
		cardSprites.put(new Card(1, 2), card1_2);
		cardSprites.put(new Card(1, 3), card1_3);
		cardSprites.put(new Card(1, 4), card1_4);
		cardSprites.put(new Card(1, 5), card1_5);
		cardSprites.put(new Card(1, 6), card1_6);
		cardSprites.put(new Card(1, 7), card1_7);
		cardSprites.put(new Card(1, 8), card1_8);
		cardSprites.put(new Card(1, 9), card1_9);
		cardSprites.put(new Card(1, 10), card1_10);
		cardSprites.put(new Card(2, 1), card2_1);
		cardSprites.put(new Card(2, 2), card2_2);
		cardSprites.put(new Card(2, 3), card2_3);
		cardSprites.put(new Card(2, 4), card2_4);
		cardSprites.put(new Card(2, 5), card2_5);
		cardSprites.put(new Card(2, 6), card2_6);
		cardSprites.put(new Card(2, 7), card2_7);
		cardSprites.put(new Card(2, 8), card2_8);
		cardSprites.put(new Card(2, 9), card2_9);
		cardSprites.put(new Card(2, 10), card2_10);
		cardSprites.put(new Card(3, 1), card3_1);
		cardSprites.put(new Card(3, 2), card3_2);
		cardSprites.put(new Card(3, 3), card3_3);
		cardSprites.put(new Card(3, 4), card3_4);
		cardSprites.put(new Card(3, 5), card3_5);
		cardSprites.put(new Card(3, 6), card3_6);
		cardSprites.put(new Card(3, 7), card3_7);
		cardSprites.put(new Card(3, 8), card3_8);
		cardSprites.put(new Card(3, 9), card3_9);
		cardSprites.put(new Card(3, 10), card3_10);
		cardSprites.put(new Card(4, 1), card4_1);
		cardSprites.put(new Card(4, 2), card4_2);
		cardSprites.put(new Card(4, 3), card4_3);
		cardSprites.put(new Card(4, 4), card4_4);
		cardSprites.put(new Card(4, 5), card4_5);
		cardSprites.put(new Card(4, 6), card4_6);
		cardSprites.put(new Card(4, 7), card4_7);
		cardSprites.put(new Card(4, 8), card4_8);
		cardSprites.put(new Card(4, 9), card4_9);
		cardSprites.put(new Card(4, 10), card4_10);
		// All 41 sprites, including the Card(0,0) one, start face down; only deal code, the trump
		// reveal or debug mode turn fronts up.
		for(Object key : cardSprites.keySet()) {
			CardSprite tmpSprite = (CardSprite)cardSprites.get(key);
			tmpSprite.showBack();
		}
		// Every card in the round's deck needs an entry in the map, or get returns null and
		// setZIndex throws. Raising them to z 1 puts them above the background and the trump,
		// which both have z 0.
		for(Card tmpCard : new ArrayList<>(gameRound.getDeck().getCards())) {
			CardSprite tmpSprite = (CardSprite)cardSprites.get(tmpCard);
			tmpSprite.setZIndex(1);
		}
	}

	@Override
	protected void onCreateResources() {
		// Sounds load only when the preference allows; otherwise flipSounds is set to null, and
		// that null is what the deal animations pass along.
		SoundFactory.setAssetBasePath("sound/");
		try {
			if(soundEnabled) {
				flipSounds = new ArrayList();
				flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip1.wav"));
				flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip2.wav"));
				flipSounds.add(SoundFactory.createSoundFromAsset(getSoundManager(), this, "card_flip3.wav"));
			} else {
				flipSounds = null;
			}
		} catch (final IOException e) {
			Debug.e(e);
		}
		// AndEngine calls onCreateScene after onCreateResources, so every sprite attached there
		// already exists at this point.
		loadCardSprites();
	}

	@Override
	protected Scene onCreateScene() {
		// Background goes in first and the hand zones after all 41 cards. Keep this order when adding
		// children.
		scene.attachChild(backgroundSprite);
		// Children draw in attach order until sortChildren is called, so the z indices set in
		// loadCardSprites only take effect at a later sort, such as the ones in highlightCard and
		// the trump timer.
		scene.attachChild(deckCard);
		scene.attachChild(card1_1);
		scene.attachChild(card1_2);
		scene.attachChild(card1_3);
		scene.attachChild(card1_4);
		scene.attachChild(card1_5);
		scene.attachChild(card1_6);
		scene.attachChild(card1_7);
		scene.attachChild(card1_8);
		scene.attachChild(card1_9);
		scene.attachChild(card1_10);
		scene.attachChild(card2_1);
		scene.attachChild(card2_2);
		scene.attachChild(card2_3);
		scene.attachChild(card2_4);
		scene.attachChild(card2_5);
		scene.attachChild(card2_6);
		scene.attachChild(card2_7);
		scene.attachChild(card2_8);
		scene.attachChild(card2_9);
		scene.attachChild(card2_10);
		scene.attachChild(card3_1);
		scene.attachChild(card3_2);
		scene.attachChild(card3_3);
		scene.attachChild(card3_4);
		scene.attachChild(card3_5);
		scene.attachChild(card3_6);
		scene.attachChild(card3_7);
		scene.attachChild(card3_8);
		scene.attachChild(card3_9);
		scene.attachChild(card3_10);
		scene.attachChild(card4_1);
		scene.attachChild(card4_2);
		scene.attachChild(card4_3);
		scene.attachChild(card4_4);
		scene.attachChild(card4_5);
		scene.attachChild(card4_6);
		scene.attachChild(card4_7);
		scene.attachChild(card4_8);
		scene.attachChild(card4_9);
		scene.attachChild(card4_10);
		scene.attachChild(leftCardZone);
		scene.attachChild(midCardZone);
		scene.attachChild(rightCardZone);
		// Only the three hand zones are passed to registerTouchArea, not the cards or the background.
		scene.registerTouchArea(leftCardZone);
		scene.registerTouchArea(midCardZone);
		scene.registerTouchArea(rightCardZone);
		// The strip and the two labels are always built in loadCardSprites, but they are attached
		// only when showPoints is on.
		if(showPoints) {
			scene.attachChild(progressBar);
			scene.attachChild(cardsLabel);
			scene.attachChild(pointsLabel);
		}
		return scene;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// FillResolutionPolicy stretches the 540x900 camera over the whole screen without keeping
		// its aspect ratio, so the layout constants never need to change per device.
		final Camera mCamera = new Camera(0, 0, screenWidth, screenHeight);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		// BaseGameActivity.onCreate calls this method inside super.onCreate, before the sound
		// preference is read, so sound support is requested regardless of soundEnabled.
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public void onBackPressed() {
		// Back shows a QuitDialog instead of closing the activity straight away; the on-screen
		// back sprite calls finish directly.
		QuitDialog mDialog = new QuitDialog(this);
		mDialog.show();
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		// super.onCreate builds the engine through onCreateEngineOptions, which reads screenWidth
		// and screenHeight; those already hold 540 and 900 because field initializers run before
		// onCreate.
		super.onCreate(pSavedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This is the same file name PreferenceManager uses for an app's default shared
		// preferences, so values saved by a settings screen are read here.
		sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		deckName = sharedPreferences.getString("com.dalritec.fenvitec.MAZZO", "com.example.fenvitec.napoletane");
		// Keeps only the text after the last dot; a value with no dot gives lastIndexOf -1, and
		// substring(0) then keeps the whole string.
		deckName = deckName.substring(deckName.lastIndexOf(".")+1);
		soundEnabled = sharedPreferences.getBoolean("com.dalritec.fenvitec.SOUND", true);
		vibrationEnabled = sharedPreferences.getBoolean("com.dalritec.fenvitec.VIBRATION", true);
		debugEnabled = sharedPreferences.getBoolean("com.dalritec.fenvitec.DEBUG", false);
		showPoints = sharedPreferences.getBoolean("com.dalritec.fenvitec.SHOWPOINT", true);
		difficultyLevel = sharedPreferences.getString("com.dalritec.fenvitec.B_LEVEL", "com.dalritec.fenvitec.MEDIUM");
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		player = new Player("p1");
		opponent = new Player("p2");
		// Points for a new game start at zero for both sides; they are stored as short.
		player.setPoints((short)0);
		opponent.setPoints((short)0);
		Deck deck = new Deck();
		gameRound = new GameRound(deck);
		// A first game has no extras, so the win counts default to 0 and series mode to false.
		playerWins = getIntent().getIntExtra("com.example.fenvitec.PWP1", 0);
		opponentWins = getIntent().getIntExtra("com.example.fenvitec.PWP2", 0);
		seriesMode = getIntent().getBooleanExtra("com.example.fenvitec.P3", false);
		// the starting player alternates with the number of games already played
		if((playerWins + opponentWins) % 2 == 0) {
			gameRound.addPlayer(player);
			gameRound.addPlayer(opponent);
		} else {
			setPlayerTurn(false);
			gameRound.addPlayer(opponent);
			gameRound.addPlayer(player);
		}
		// Uses the application context so the tracker does not hold on to this activity.
		scoreTracker = ScoreTracker.getInstance(getApplicationContext());
	}

	/**
	 * Raises hand slot i (0 to 2) of whoever heads the round's turn order to z 100, then re-sorts
	 * so that card draws above the others. An empty turn order changes nothing, and this method
	 * never lowers the z index again.
	 */
	protected void highlightCard(int i) {
		if(!gameRound.getTurnOrder().isEmpty()) {
			if(gameRound.getTurnOrder().peek().equals(player)) {
				CardSprite tmpSprite = (CardSprite) cardSprites.get(player.getHand().get(i));
				tmpSprite.setZIndex(100);
			} else {
				CardSprite tmpSprite = (CardSprite) cardSprites.get(opponent.getHand().get(i));
				tmpSprite.setZIndex(100);
			}
			scene.sortChildren();
		}
	}

	/**
	 * Asks FenvitecAi for a 1-based slot, using the strategy picked by difficultyLevel, and
	 * returns it 0-based; for example an AI result of 3 becomes index 2 in the opponent's hand.
	 */
	protected int chooseComputerCard() {
		int card = 0;
		if(difficultyLevel.equals("com.dalritec.fenvitec.EASY"))
			card = FenvitecAi.chooseCardBasic(gameRound, opponent);
		else if(difficultyLevel.equals("com.dalritec.fenvitec.MEDIUM"))
			card = FenvitecAi.chooseCardPriority(gameRound, opponent);
		else
			card = FenvitecAi.chooseCardAdvanced(gameRound, opponent);
		// fall back to the basic choice when the chosen slot holds no card
		if(opponent.getHand().get((card - 1)).equals(CardSlots.EMPTY_CARD))
			card = FenvitecAi.chooseCardBasic(gameRound, opponent);
		return (card - 1);
	}

	/**
	 * Runs the opening deal. It starts the round, moves the first deck card to the table centre,
	 * deals the two hands 2.5 s apart and reveals the trump at 4.5 s. When flipped is true, the
	 * player's own cards stay face down.
	 */
	protected void playTrickAnimation(final boolean flipped) {
		// currentPlayer is the player not returned by startRound(). That player's hand is dealt
		// first.
		if(gameRound.startRound().equals(player)) {
			currentPlayer = opponent;
		} else {
			currentPlayer = player;
		}
		// startRound has already run in the condition above, so the deck is read after the round
		// has started, and it must still hold at least one card.
		CardSprite tmpSprite = (CardSprite)cardSprites.get(gameRound.getDeck().getCards().get(0));
		tmpSprite.moveBy(0.5f, tableCenter[0], tableCenter[1]);
		if(currentPlayer.equals(player)) {
			dealPlayerHand(flipped);
			// The second hand's timers only start counting when this one fires, so its cards start
			// moving at 2.5 + 0.5, 0.8 and 1.1 = 3.0, 3.3 and 3.6 s after the call.
			TimerHandler delayedAction = new TimerHandler(2.5f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pAction) {
					dealOpponentHand();
				}
			});
			scene.registerUpdateHandler(delayedAction);
		} else {
			dealOpponentHand();
			TimerHandler delayedAction = new TimerHandler(2.5f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pAction) {
					dealPlayerHand(flipped);
				}
			});
			scene.registerUpdateHandler(delayedAction);
		}
		// Fires 4.5 s after the call, after the second hand's last card has started moving at 3.6
		// s; the trump is looked up only then, when the callback runs.
		TimerHandler delayedAction = new TimerHandler(4.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				((CardSprite)cardSprites.get(gameRound.getTrump())).setZIndex(0);
				((CardSprite)cardSprites.get(gameRound.getTrump())).showFront();
				((CardSprite)cardSprites.get(gameRound.getTrump())).registerEntityModifier(new RotationModifier(.5f, 0, -90));
				((CardSprite)cardSprites.get(gameRound.getTrump())).moveTo(1.0f, tableCenter[0], tableCenter[0] - 80, tableCenter[1], tableCenter[1]);
				// The trump is turned face up, rotated to -90 degrees and slid from x 405 to 325
				// at y 300. Sorting then applies its z 0, so it sits beneath the deck cards, which
				// have z 1.
				scene.sortChildren();
				// The turn is handed to the human here only in a player-first game, where the win
				// total is even; otherwise playerTurn stays false.
				if((playerWins + opponentWins)%2 == 0) {
					setPlayerTurn(true);
				}
			}
		});
		scene.registerUpdateHandler(delayedAction);
	}

	/**
	 * Moves the player's three cards from the table centre (405, 300) to (0, 650), (180, 650) and
	 * (360, 650), starting 0.5, 0.8 and 1.1 s after the call. Each callback reads the hand when it
	 * fires, so the hand must hold three cards by then. When flipped is false, each card is turned
	 * face up just before it moves.
	 */
	private void dealPlayerHand(final boolean flipped) {
		TimerHandler delayedAction = new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				if(!flipped)
					((CardSprite)cardSprites.get(player.getHand().get(0))).showFront();
				((CardSprite)cardSprites.get(player.getHand().get(0))).moveToWithSound(1.0f, tableCenter[0], p1HandLeft[0], tableCenter[1],  p1HandLeft[1], flipSounds);
			}
		});
		scene.registerUpdateHandler(delayedAction);
		TimerHandler delayedActionSecond = new TimerHandler(0.8f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				if(!flipped)
					((CardSprite)cardSprites.get(player.getHand().get(1))).showFront();
				((CardSprite)cardSprites.get(player.getHand().get(1))).moveToWithSound(1.0f, tableCenter[0], p1HandMid[0], tableCenter[1], p1HandMid[1], flipSounds);
			}
		});
		scene.registerUpdateHandler(delayedActionSecond);
		TimerHandler delayedActionThird = new TimerHandler(1.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				if(!flipped)
					((CardSprite)cardSprites.get(player.getHand().get(2))).showFront();
				((CardSprite)cardSprites.get(player.getHand().get(2))).moveToWithSound(1.0f, tableCenter[0], p1HandRight[0], tableCenter[1], p1HandRight[1], flipSounds);
			}
		});
		scene.registerUpdateHandler(delayedActionThird);
	}

	/**
	 * Uses the same 0.5, 0.8 and 1.1 s schedule as dealPlayerHand, but sends the cards to the top
	 * row at (0, 50), (180, 50) and (360, 50). The opponent's cards stay face down unless
	 * debugEnabled is set, and then the whole hand is turned face up at call time rather than card
	 * by card.
	 */
	private void dealOpponentHand() {
		if(debugEnabled) {
			for(Card card : opponent.getHand()) {
				CardSprite tmpSprite = (CardSprite)cardSprites.get(card);
				tmpSprite.showFront();
			}
		}
		TimerHandler delayedAction = new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				((CardSprite)cardSprites.get(opponent.getHand().get(0))).moveToWithSound(1.0f, tableCenter[0], p2HandLeft[0], tableCenter[1],  p2HandLeft[1], flipSounds);
			}
		});
		scene.registerUpdateHandler(delayedAction);
		TimerHandler delayedActionSecond = new TimerHandler(0.8f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				((CardSprite)cardSprites.get(opponent.getHand().get(1))).moveToWithSound(1.0f, tableCenter[0], p2HandMid[0], tableCenter[1], p2HandMid[1], flipSounds);
			}
		});
		scene.registerUpdateHandler(delayedActionSecond);
		TimerHandler delayedActionThird = new TimerHandler(1.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pAction) {
				((CardSprite)cardSprites.get(opponent.getHand().get(2))).moveToWithSound(1.0f, tableCenter[0], p2HandRight[0], tableCenter[1], p2HandRight[1], flipSounds);
			}
		});
		scene.registerUpdateHandler(delayedActionThird);
	}

}
