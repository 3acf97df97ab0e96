package com.dalritec.scopafree.ui.activity.briscola;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;

import cards.CardSlots;
import dialog.BreakDialog;
import fenvitec.game.Card;
import fenvitec.game.CardSprite;
import fenvitec.game.Deck;
import fenvitec.game.GameRound;
import fenvitec.game.Player;
import fenvitec.game.FenvitecAi;
import app.scoring.ScoreTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BriscolaActivity extends F4.c_2 {
		protected boolean roundStarted;
	protected int drawCount;
	protected int discardCount;
	protected boolean debugEnabled;
	private boolean playerTurn;
	protected boolean hasThirdPlayer;
	private String deckName;
	private boolean soundEnabled;
	protected boolean showPoints;
	protected boolean vibrationEnabled;
	protected ScoreTracker scoreTracker;
	protected String difficultyLevel;
	protected Vibrator vibrator;
	protected a4.a_2 progressBar;
	protected f4.a_2 backgroundSprite;
	protected f4.a_2 backButton;
	protected h4.b_2 statusLabel;
	protected h4.b_2 cardsLabel;
	protected h4.b_2 pointsLabel;
	protected a4.a_2 playerHud;
	protected a4.a_2 opponentHud;
	protected a4.a_2 messageHud;
	protected o4.a_2 titleFont;
	protected GameRound gameRound;
	protected Player humanPlayer;
	protected Player opponentPlayer;
	protected Player trickPlayer;
	protected c4.c_2 gameScene;
	protected SharedPreferences sharedPreferences;
	protected int previousWinsOne;
	protected int previousWinsTwo;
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
	 * Capacity 41 covers the 40 card sprites plus the placeholder stored under Card(0, 0). Lookups
	 * elsewhere use Card objects taken from hands and the deck, not these keys, so they only hit
	 * if Card compares by suit and value.
	 */
	protected Map cardSprites = new HashMap<>(41);
	protected V4.d_2 textureManager = V4.b_2.b();
	/**
	 * Every position array below is computed once from these two values when the object is built.
	 * Changing screenWidth or screenHeight later does not move them.
	 */
	protected int screenWidth = 540;
	protected int screenHeight = 900;
	protected ArrayList flipSounds;
	/**
	 * With 540x900 the opponent's hand slots sit at x 0, 180 and 360, all at y 50.
	 */
	protected int p2HandLeft[] = { 0, 50 };
	protected int p2HandMiddle[] = { (screenWidth / 3), 50 };
	protected int p2HandRight[] = { (screenWidth / 3) * 2, 50 };
	/**
	 * The player's hand slots use the same x values at y 900 - 250 = 650.
	 */
	protected int p1HandLeft[] = { 0, screenHeight - 250 };
	protected int p1HandMiddle[] = { (screenWidth / 3), screenHeight - 250 };
	protected int p1HandRight[] = { (screenWidth / 3) * 2, screenHeight - 250 };
	/**
	 * The table centre is (405, 300), tableSecondP is (135, 360) and tableFirstP is (0, 300).
	 */
	protected int tableCenter[] = { (screenWidth / 4) * 3, (screenHeight / 3) };
	protected int tableSecondP[] = { (screenWidth / 4), (screenHeight / 5) * 2 };
	protected int tableFirstP[] = { 0, (screenHeight / 3) };

	/**
	 * playerTurn starts false. It only becomes true in onCreate's order branch, via the delayed
	 * step in playTrickAnimation, or through a caller.
	 */
	protected boolean isPlayerTurn() {
		return playerTurn;
	}
	protected void setPlayerTurn(boolean isPersonTurn) {
		playerTurn = isPersonTurn;
	}
	/**
	 * Builds every sprite and texture the game scene needs. gameRound must already exist, because
	 * the last loop reads its deck; onCreate creates it before G0 runs.
	 */
	protected void loadCardSprites() {
		progressBar = new a4.a_2(0, screenHeight - 45, screenWidth, 45, v0());
		progressBar.n0(Q4.a_2.h);
		progressBar.m0(100);
		progressBar.p0(999);
		// Both fonts share one 256x256 texture; they differ only in size (60 and 40) and colour.
		v4.a_2 fontTexture = new v4.a_2(u0(), 256, 256, t4.f_2.g);
		titleFont = o4.b_2.a(r0(), fontTexture, getAssets(), "font/DK Crayon Crumble.ttf", 60, true, Color.rgb(72,72,72));
		o4.a_2 font = o4.b_2.a(r0(), fontTexture, getAssets(), "font/DK Crayon Crumble.ttf", 40, true, Color.rgb(255,255,255));
		titleFont.k();
		font.k();
		// The initial label text is fixed and does not read the deck size.
		cardsLabel = new h4.b_2(10, screenHeight - 40, font, "Cards: 34", 25, v0());
		pointsLabel = new h4.b_2(180, screenHeight - 40, font, "Points: 0", 25, v0());
		cardsLabel.p0(1000);
		pointsLabel.p0(1000);
		// This path prefix applies to the loads that follow, until line 157 switches it to the
		// chosen deck's folder.
		v4.b_2.d("gfx/");
		v4.a_2 gameBkg = new v4.a_2(u0(), 1280, 1280);
		gameBkg.e();
		z4.c_2 backgroundTexture = v4.b_2.a(gameBkg, getAssets(), "game_background.jpg", 0, 0);
		backgroundSprite = new f4.a_2(0, 0, backgroundTexture, v0());
		backgroundSprite.p0(0);
		v4.a_2 backBkg = new v4.a_2(u0(), 100, 100);
		backBkg.e();
		z4.c_2 backButtonTexture = v4.b_2.a(backBkg, getAssets(), "back.png", 0, 0);
		// Placed 110 px from the right edge and 150 px from the bottom, at (430, 750) on the
		// 540x900 camera.
		backButton = new f4.a_2(screenWidth - 110, screenHeight - 150, backButtonTexture, v0()) {
			@Override
			public boolean j(m4.a_2 pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// finish() is posted to the UI thread. The handler returns false whether or not it
				// acted.
				if(pSceneTouchEvent.f()) {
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
		backButton.p0(1000);
		// deckName is the suffix cut from the preference in onCreate, so the default
		// "com.example.fenvitec.napoletane" loads from gfx/cards/napoletane/.
		v4.b_2.d("gfx/cards/" + deckName + "/");
		v4.a_2 retroTexture = new v4.a_2(u0(), 256, 256);
		v4.a_2 blankTexture = new v4.a_2(u0(), 256, 256);
		retroTexture.e();
		z4.c_2 retroBkg = v4.b_2.a(retroTexture, getAssets(), "retro.png", 0, 0);
		blankTexture.e();
		// Face for the Card(0, 0) placeholder. All 41 sprites share the single retro.png texture
		// as their back.
		z4.c_2 blankCard = v4.b_2.a(blankTexture, getAssets(), "00.png", 0, 0);
		// Every sprite starts at x 540, the right edge of the camera, at the table centre's y of
		// 300. Deals animate from tableCenter, not from this point.
		deckCard = new CardSprite(new Card(0, 0), 540f, (float)tableCenter[1], blankCard, retroBkg, v0());
		v4.a_2 texture1_1 = new v4.a_2(u0(), 256, 256);
		texture1_1.e();
		// File names join suit and value with no separator, so value 10 becomes "110.png",
		// "210.png" and so on.
		z4.c_2 gfx1_1 = v4.b_2.a(texture1_1, getAssets(), "11.png", 0, 0);
		card1_1 = new CardSprite(new Card(1, 1), 540f, (float)tableCenter[1], gfx1_1, retroBkg, v0());
		v4.a_2 texture1_2 = new v4.a_2(u0(), 256, 256);
		texture1_2.e();
		z4.c_2 gfx1_2 = v4.b_2.a(texture1_2, getAssets(), "12.png", 0, 0);
		card1_2 = new CardSprite(new Card(1, 2), 540f, (float)tableCenter[1], gfx1_2, retroBkg, v0());
		v4.a_2 texture1_3 = new v4.a_2(u0(), 256, 256);
		texture1_3.e();
		z4.c_2 gfx1_3 = v4.b_2.a(texture1_3, getAssets(), "13.png", 0, 0);
		card1_3 = new CardSprite(new Card(1, 3), 540f, (float)tableCenter[1], gfx1_3, retroBkg, v0());
		v4.a_2 texture1_4 = new v4.a_2(u0(), 256, 256);
		texture1_4.e();
		z4.c_2 gfx1_4 = v4.b_2.a(texture1_4, getAssets(), "14.png", 0, 0);
		card1_4 = new CardSprite(new Card(1, 4), 540f, (float)tableCenter[1], gfx1_4, retroBkg, v0());
		v4.a_2 texture1_5 = new v4.a_2(u0(), 256, 256);
		texture1_5.e();
		z4.c_2 gfx1_5 = v4.b_2.a(texture1_5, getAssets(), "15.png", 0, 0);
		card1_5 = new CardSprite(new Card(1, 5), 540f, (float)tableCenter[1], gfx1_5, retroBkg, v0());
		v4.a_2 texture1_6 = new v4.a_2(u0(), 256, 256);
		texture1_6.e();
		z4.c_2 gfx1_6 = v4.b_2.a(texture1_6, getAssets(), "16.png", 0, 0);
		card1_6 = new CardSprite(new Card(1, 6), 540f, (float)tableCenter[1], gfx1_6, retroBkg, v0());
		v4.a_2 texture1_7 = new v4.a_2(u0(), 256, 256);
		texture1_7.e();
		z4.c_2 gfx1_7 = v4.b_2.a(texture1_7, getAssets(), "17.png", 0, 0);
		card1_7 = new CardSprite(new Card(1, 7), 540f, (float)tableCenter[1], gfx1_7, retroBkg, v0());
		v4.a_2 texture1_8 = new v4.a_2(u0(), 256, 256);
		texture1_8.e();
		z4.c_2 gfx1_8 = v4.b_2.a(texture1_8, getAssets(), "18.png", 0, 0);
		card1_8 = new CardSprite(new Card(1, 8), 540f, (float)tableCenter[1], gfx1_8, retroBkg, v0());
		v4.a_2 texture1_9 = new v4.a_2(u0(), 256, 256);
		texture1_9.e();
		z4.c_2 gfx1_9 = v4.b_2.a(texture1_9, getAssets(), "19.png", 0, 0);
		card1_9 = new CardSprite(new Card(1, 9), 540f, (float)tableCenter[1], gfx1_9, retroBkg, v0());
		v4.a_2 texture1_10 = new v4.a_2(u0(), 256, 256);
		texture1_10.e();
		z4.c_2 gfx1_10 = v4.b_2.a(texture1_10, getAssets(), "110.png", 0, 0);
		card1_10 = new CardSprite(new Card(1, 10), 540f, (float)tableCenter[1], gfx1_10, retroBkg, v0());
		v4.a_2 texture2_1 = new v4.a_2(u0(), 256, 256);
		texture2_1.e();
		z4.c_2 gfx2_1 = v4.b_2.a(texture2_1, getAssets(), "21.png", 0, 0);
		card2_1 = new CardSprite(new Card(2, 1), 540f, (float)tableCenter[1], gfx2_1, retroBkg, v0());
		v4.a_2 texture2_2 = new v4.a_2(u0(), 256, 256);
		texture2_2.e();
		z4.c_2 gfx2_2 = v4.b_2.a(texture2_2, getAssets(), "22.png", 0, 0);
		card2_2 = new CardSprite(new Card(2, 2), 540f, (float)tableCenter[1], gfx2_2, retroBkg, v0());
		v4.a_2 texture2_3 = new v4.a_2(u0(), 256, 256);
		texture2_3.e();
		z4.c_2 gfx2_3 = v4.b_2.a(texture2_3, getAssets(), "23.png", 0, 0);
		card2_3 = new CardSprite(new Card(2, 3), 540f, (float)tableCenter[1], gfx2_3, retroBkg, v0());
		v4.a_2 texture2_4 = new v4.a_2(u0(), 256, 256);
		texture2_4.e();
		z4.c_2 gfx2_4 = v4.b_2.a(texture2_4, getAssets(), "24.png", 0, 0);
		card2_4 = new CardSprite(new Card(2, 4), 540f, (float)tableCenter[1], gfx2_4, retroBkg, v0());
		v4.a_2 texture2_5 = new v4.a_2(u0(), 256, 256);
		texture2_5.e();
		z4.c_2 gfx2_5 = v4.b_2.a(texture2_5, getAssets(), "25.png", 0, 0);
		card2_5 = new CardSprite(new Card(2, 5), 540f, (float)tableCenter[1], gfx2_5, retroBkg, v0());
		v4.a_2 texture2_6 = new v4.a_2(u0(), 256, 256);
		texture2_6.e();
		z4.c_2 gfx2_6 = v4.b_2.a(texture2_6, getAssets(), "26.png", 0, 0);
		card2_6 = new CardSprite(new Card(2, 6), 540f, (float)tableCenter[1], gfx2_6, retroBkg, v0());
		v4.a_2 texture2_7 = new v4.a_2(u0(), 256, 256);
		texture2_7.e();
		z4.c_2 gfx2_7 = v4.b_2.a(texture2_7, getAssets(), "27.png", 0, 0);
		card2_7 = new CardSprite(new Card(2, 7), 540f, (float)tableCenter[1], gfx2_7, retroBkg, v0());
		v4.a_2 texture2_8 = new v4.a_2(u0(), 256, 256);
		texture2_8.e();
		z4.c_2 gfx2_8 = v4.b_2.a(texture2_8, getAssets(), "28.png", 0, 0);
		card2_8 = new CardSprite(new Card(2, 8), 540f, (float)tableCenter[1], gfx2_8, retroBkg, v0());
		v4.a_2 texture2_9 = new v4.a_2(u0(), 256, 256);
		texture2_9.e();
		z4.c_2 gfx2_9 = v4.b_2.a(texture2_9, getAssets(), "29.png", 0, 0);
		card2_9 = new CardSprite(new Card(2, 9), 540f, (float)tableCenter[1], gfx2_9, retroBkg, v0());
		v4.a_2 texture2_10 = new v4.a_2(u0(), 256, 256);
		texture2_10.e();
		z4.c_2 gfx2_10 = v4.b_2.a(texture2_10, getAssets(), "210.png", 0, 0);
		card2_10 = new CardSprite(new Card(2, 10), 540f, (float)tableCenter[1], gfx2_10, retroBkg, v0());
		v4.a_2 texture3_1 = new v4.a_2(u0(), 256, 256);
		texture3_1.e();
		z4.c_2 gfx3_1 = v4.b_2.a(texture3_1, getAssets(), "31.png", 0, 0);
		card3_1 = new CardSprite(new Card(3, 1), 540f, (float)tableCenter[1], gfx3_1, retroBkg, v0());
		v4.a_2 texture3_2 = new v4.a_2(u0(), 256, 256);
		texture3_2.e();
		z4.c_2 gfx3_2 = v4.b_2.a(texture3_2, getAssets(), "32.png", 0, 0);
		card3_2 = new CardSprite(new Card(3, 2), 540f, (float)tableCenter[1], gfx3_2, retroBkg, v0());
		v4.a_2 texture3_3 = new v4.a_2(u0(), 256, 256);
		texture3_3.e();
		z4.c_2 gfx3_3 = v4.b_2.a(texture3_3, getAssets(), "33.png", 0, 0);
		card3_3 = new CardSprite(new Card(3, 3), 540f, (float)tableCenter[1], gfx3_3, retroBkg, v0());
		v4.a_2 texture3_4 = new v4.a_2(u0(), 256, 256);
		texture3_4.e();
		z4.c_2 gfx3_4 = v4.b_2.a(texture3_4, getAssets(), "34.png", 0, 0);
		card3_4 = new CardSprite(new Card(3, 4), 540f, (float)tableCenter[1], gfx3_4, retroBkg, v0());
		v4.a_2 texture3_5 = new v4.a_2(u0(), 256, 256);
		texture3_5.e();
		z4.c_2 gfx3_5 = v4.b_2.a(texture3_5, getAssets(), "35.png", 0, 0);
		card3_5 = new CardSprite(new Card(3, 5), 540f, (float)tableCenter[1], gfx3_5, retroBkg, v0());
		v4.a_2 texture3_6 = new v4.a_2(u0(), 256, 256);
		texture3_6.e();
		z4.c_2 gfx3_6 = v4.b_2.a(texture3_6, getAssets(), "36.png", 0, 0);
		card3_6 = new CardSprite(new Card(3, 6), 540f, (float)tableCenter[1], gfx3_6, retroBkg, v0());
		v4.a_2 texture3_7 = new v4.a_2(u0(), 256, 256);
		texture3_7.e();
		z4.c_2 gfx3_7 = v4.b_2.a(texture3_7, getAssets(), "37.png", 0, 0);
		card3_7 = new CardSprite(new Card(3, 7), 540f, (float)tableCenter[1], gfx3_7, retroBkg, v0());
		v4.a_2 texture3_8 = new v4.a_2(u0(), 256, 256);
		texture3_8.e();
		z4.c_2 gfx3_8 = v4.b_2.a(texture3_8, getAssets(), "38.png", 0, 0);
		card3_8 = new CardSprite(new Card(3, 8), 540f, (float)tableCenter[1], gfx3_8, retroBkg, v0());
		v4.a_2 texture3_9 = new v4.a_2(u0(), 256, 256);
		texture3_9.e();
		z4.c_2 gfx3_9 = v4.b_2.a(texture3_9, getAssets(), "39.png", 0, 0);
		card3_9 = new CardSprite(new Card(3, 9), 540f, (float)tableCenter[1], gfx3_9, retroBkg, v0());
		v4.a_2 texture3_10 = new v4.a_2(u0(), 256, 256);
		texture3_10.e();
		z4.c_2 gfx3_10 = v4.b_2.a(texture3_10, getAssets(), "310.png", 0, 0);
		card3_10 = new CardSprite(new Card(3, 10), 540f, (float)tableCenter[1], gfx3_10, retroBkg, v0());
		v4.a_2 texture4_1 = new v4.a_2(u0(), 256, 256);
		texture4_1.e();
		z4.c_2 gfx4_1 = v4.b_2.a(texture4_1, getAssets(), "41.png", 0, 0);
		card4_1 = new CardSprite(new Card(4, 1), 540f, (float)tableCenter[1], gfx4_1, retroBkg, v0());
		v4.a_2 texture4_2 = new v4.a_2(u0(), 256, 256);
		texture4_2.e();
		z4.c_2 gfx4_2 = v4.b_2.a(texture4_2, getAssets(), "42.png", 0, 0);
		card4_2 = new CardSprite(new Card(4, 2), 540f, (float)tableCenter[1], gfx4_2, retroBkg, v0());
		v4.a_2 texture4_3 = new v4.a_2(u0(), 256, 256);
		texture4_3.e();
		z4.c_2 gfx4_3 = v4.b_2.a(texture4_3, getAssets(), "43.png", 0, 0);
		card4_3 = new CardSprite(new Card(4, 3), 540f, (float)tableCenter[1], gfx4_3, retroBkg, v0());
		v4.a_2 texture4_4 = new v4.a_2(u0(), 256, 256);
		texture4_4.e();
		z4.c_2 gfx4_4 = v4.b_2.a(texture4_4, getAssets(), "44.png", 0, 0);
		card4_4 = new CardSprite(new Card(4, 4), 540f, (float)tableCenter[1], gfx4_4, retroBkg, v0());
		v4.a_2 texture4_5 = new v4.a_2(u0(), 256, 256);
		texture4_5.e();
		z4.c_2 gfx4_5 = v4.b_2.a(texture4_5, getAssets(), "45.png", 0, 0);
		card4_5 = new CardSprite(new Card(4, 5), 540f, (float)tableCenter[1], gfx4_5, retroBkg, v0());
		v4.a_2 texture4_6 = new v4.a_2(u0(), 256, 256);
		texture4_6.e();
		z4.c_2 gfx4_6 = v4.b_2.a(texture4_6, getAssets(), "46.png", 0, 0);
		card4_6 = new CardSprite(new Card(4, 6), 540f, (float)tableCenter[1], gfx4_6, retroBkg, v0());
		v4.a_2 texture4_7 = new v4.a_2(u0(), 256, 256);
		texture4_7.e();
		z4.c_2 gfx4_7 = v4.b_2.a(texture4_7, getAssets(), "47.png", 0, 0);
		card4_7 = new CardSprite(new Card(4, 7), 540f, (float)tableCenter[1], gfx4_7, retroBkg, v0());
		v4.a_2 texture4_8 = new v4.a_2(u0(), 256, 256);
		texture4_8.e();
		z4.c_2 gfx4_8 = v4.b_2.a(texture4_8, getAssets(), "48.png", 0, 0);
		card4_8 = new CardSprite(new Card(4, 8), 540f, (float)tableCenter[1], gfx4_8, retroBkg, v0());
		v4.a_2 texture4_9 = new v4.a_2(u0(), 256, 256);
		texture4_9.e();
		z4.c_2 gfx4_9 = v4.b_2.a(texture4_9, getAssets(), "49.png", 0, 0);
		card4_9 = new CardSprite(new Card(4, 9), 540f, (float)tableCenter[1], gfx4_9, retroBkg, v0());
		v4.a_2 texture4_10 = new v4.a_2(u0(), 256, 256);
		texture4_10.e();
		z4.c_2 gfx4_10 = v4.b_2.a(texture4_10, getAssets(), "410.png", 0, 0);
		card4_10 = new CardSprite(new Card(4, 10), 540f, (float)tableCenter[1], gfx4_10, retroBkg, v0());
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
		// Every sprite, the placeholder included, starts back side up.
		for(Object key : cardSprites.keySet()) {
			CardSprite tmpSprite = (CardSprite)cardSprites.get(key);
			tmpSprite.showBack();
		}
		// Iterates over a copy of the deck list. Any deck card with no entry in cardSprites yields
		// null here and fails on the next line.
		for(Card tmpCard : new ArrayList<>(gameRound.getDeck().getCards())) {
			CardSprite tmpSprite = (CardSprite)cardSprites.get(tmpCard);
			tmpSprite.p0(1);
		}
	}

	@Override
	protected void G0() {
		// Sound paths are relative to this prefix.
		O3.b_2.c("sound/");
		try {
			// flipSounds stays null when sound is off. It is passed as-is to every moveToWithSound
			// call.
			if(soundEnabled) {
				flipSounds = new ArrayList();
				flipSounds.add(O3.b_2.a(t0(), this, "card_flip1.wav"));
				flipSounds.add(O3.b_2.a(t0(), this, "card_flip2.wav"));
				flipSounds.add(O3.b_2.a(t0(), this, "card_flip3.wav"));
			} else {
				flipSounds = null;
			}
		} catch (final IOException e) {
			R4.a_2.d(e);
		}
		loadCardSprites();
	}

	@Override
	protected c4.c_2 H0() {
		// Background goes in first and the HUDs after all 41 cards. Keep this order when adding
		// children.
		gameScene.S(backgroundSprite);
		gameScene.S(deckCard);
		gameScene.S(card1_1);
		gameScene.S(card1_2);
		gameScene.S(card1_3);
		gameScene.S(card1_4);
		gameScene.S(card1_5);
		gameScene.S(card1_6);
		gameScene.S(card1_7);
		gameScene.S(card1_8);
		gameScene.S(card1_9);
		gameScene.S(card1_10);
		gameScene.S(card2_1);
		gameScene.S(card2_2);
		gameScene.S(card2_3);
		gameScene.S(card2_4);
		gameScene.S(card2_5);
		gameScene.S(card2_6);
		gameScene.S(card2_7);
		gameScene.S(card2_8);
		gameScene.S(card2_9);
		gameScene.S(card2_10);
		gameScene.S(card3_1);
		gameScene.S(card3_2);
		gameScene.S(card3_3);
		gameScene.S(card3_4);
		gameScene.S(card3_5);
		gameScene.S(card3_6);
		gameScene.S(card3_7);
		gameScene.S(card3_8);
		gameScene.S(card3_9);
		gameScene.S(card3_10);
		gameScene.S(card4_1);
		gameScene.S(card4_2);
		gameScene.S(card4_3);
		gameScene.S(card4_4);
		gameScene.S(card4_5);
		gameScene.S(card4_6);
		gameScene.S(card4_7);
		gameScene.S(card4_8);
		gameScene.S(card4_9);
		gameScene.S(card4_10);
		gameScene.S(playerHud);
		gameScene.S(opponentHud);
		gameScene.S(messageHud);
		// Only the three HUDs are passed to w0, not the cards or the background.
		gameScene.w0(playerHud);
		gameScene.w0(opponentHud);
		gameScene.w0(messageHud);
		// The progress bar and both labels are created in any case but only attached when
		// showPoints is set.
		if(showPoints) {
			gameScene.S(progressBar);
			gameScene.S(cardsLabel);
			gameScene.S(pointsLabel);
		}
		return gameScene;
	}

	@Override
	public W3.b_2 y() {
		// The camera matches the 540x900 logical size that all positions in this class assume.
		final R3.a_2 mCamera = new R3.a_2(0, 0, screenWidth, screenHeight);
		final W3.b_2 engineOptions = new W3.b_2(true, W3.e_2.PORTRAIT_FIXED, new X3.b_2(), mCamera);
		engineOptions.a().d(true);
		return engineOptions;
	}

	@Override
	public void onBackPressed() {
		BreakDialog mDialog = new BreakDialog(this);
		mDialog.show();
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This is the file name Android uses for default shared preferences, so the settings
		// screen's values are read here.
		sharedPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		deckName = sharedPreferences.getString("com.example.fenvitec.MAZZO", "com.example.fenvitec.napoletane");
		// Keeps the text after the last dot; a value without a dot is used whole.
		deckName = deckName.substring(deckName.lastIndexOf(".")+1);
		soundEnabled = sharedPreferences.getBoolean("com.example.fenvitec.SOUND", true);
		vibrationEnabled = sharedPreferences.getBoolean("com.example.fenvitec.VIBRATION", true);
		debugEnabled = sharedPreferences.getBoolean("com.example.fenvitec.DEBUG", false);
		showPoints = sharedPreferences.getBoolean("com.example.fenvitec.SHOWPOINT", true);
		// Any stored value other than EASY or MEDIUM selects the advanced AI in
		// chooseComputerCard.
		difficultyLevel = sharedPreferences.getString("com.example.fenvitec.B_LEVEL", "com.example.fenvitec.MEDIUM");
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		humanPlayer = new Player("p1");
		opponentPlayer = new Player("p2");
		humanPlayer.setPoints((short)0);
		opponentPlayer.setPoints((short)1);
		Deck deck = new Deck();
		gameRound = new GameRound(deck);
		previousWinsOne = getIntent().getIntExtra("com.example.fenvitec.PWP1", 0);
		previousWinsTwo = getIntent().getIntExtra("com.example.fenvitec.PWP2", 0);
		hasThirdPlayer = getIntent().getBooleanExtra("com.example.fenvitec.P3", false);
		// the starting player alternates with the number of games already played
		if((previousWinsOne + previousWinsTwo) % 2 == 0) {
			gameRound.addPlayer(humanPlayer);
			gameRound.addPlayer(opponentPlayer);
		} else {
			// In the even branch playerTurn is left false here. The delayed step in
			// playTrickAnimation sets it to true after the deal.
			setPlayerTurn(false);
			gameRound.addPlayer(opponentPlayer);
			gameRound.addPlayer(humanPlayer);
		}
		scoreTracker = ScoreTracker.getInstance(getApplicationContext());
	}

	/**
	 * i indexes the hand of whichever player heads the turn order. It must be within that hand's
	 * size. Nothing happens when the turn order is empty.
	 */
	protected void highlightCard(int i) {
		if(!gameRound.getTurnOrder().isEmpty()) {
			if(gameRound.getTurnOrder().peek().equals(humanPlayer)) {
				CardSprite tmpSprite = (CardSprite) cardSprites.get(humanPlayer.getHand().get(i));
				tmpSprite.p0(100);
			} else {
				CardSprite tmpSprite = (CardSprite) cardSprites.get(opponentPlayer.getHand().get(i));
				tmpSprite.p0(100);
			}
			gameScene.q0();
		}
	}

	/**
	 * The AI methods return a 1-based slot, and this method returns the 0-based hand index. For
	 * example, a choice of 2 yields index 1. A return of 0 from the AI would fail the get below.
	 */
	protected int chooseComputerCard() {
		int card = 0;
		if(difficultyLevel.equals("com.example.fenvitec.EASY"))
			card = FenvitecAi.chooseCardBasic(gameRound, opponentPlayer);
		else if(difficultyLevel.equals("com.example.fenvitec.MEDIUM"))
			card = FenvitecAi.chooseCardPriority(gameRound, opponentPlayer);
		else
			card = FenvitecAi.chooseCardAdvanced(gameRound, opponentPlayer);
		// fall back to the basic choice when the chosen slot holds no card
		if(opponentPlayer.getHand().get((card - 1)).equals(CardSlots.EMPTY_SLOT))
			card = FenvitecAi.chooseCardBasic(gameRound, opponentPlayer);
		// The fallback result is not rechecked against an empty slot.
		return (card - 1);
	}

	/**
	 * Deal timeline: the first hand's cards move at 0.5, 0.8 and 1.1 s. The second hand's start
	 * 2.5 s later, at 3.0, 3.3 and 3.6 s. The trump is revealed at 4.5 s, after both deals begin.
	 * flipped true keeps the player's cards back side up.
	 */
	protected void playTrickAnimation(final boolean flipped) {
		// trickPlayer is the player not returned by startRound(). That player's hand is dealt
		// first.
		if(gameRound.startRound().equals(humanPlayer)) {
			trickPlayer = opponentPlayer;
		} else {
			trickPlayer = humanPlayer;
		}
		// The deck's first card is sent to the table centre, where all deal moves start.
		CardSprite tmpSprite = (CardSprite)cardSprites.get(gameRound.getDeck().getCards().get(0));
		tmpSprite.moveBy(0.5f, tableCenter[0], tableCenter[1]);
		if(trickPlayer.equals(humanPlayer)) {
			dealPlayerHand(flipped);
			V3.b_2 delayedAction = new V3.b_2(2.5f, new V3.a_2() {
				@Override
				public void a(V3.b_2 pAction) {
					currentDealS2();
				}
			});
			gameScene.l0(delayedAction);
		} else {
			currentDealS2();
			V3.b_2 delayedAction = new V3.b_2(2.5f, new V3.a_2() {
				@Override
				public void a(V3.b_2 pAction) {
					dealPlayerHand(flipped);
				}
			});
			gameScene.l0(delayedAction);
		}
		// The trump's sprite is turned face up and moved from x 405 to 325 (tableCenter[0] - 80),
		// keeping y 300. The target y reuses tableCenter[1] on both sides.
		V3.b_2 delayedAction = new V3.b_2(4.5f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				((CardSprite)cardSprites.get(gameRound.getTrump())).p0(0);
				((CardSprite)cardSprites.get(gameRound.getTrump())).showFront();
				((CardSprite)cardSprites.get(gameRound.getTrump())).k0(new Z3.e_2(.5f, 0, -90));
				((CardSprite)cardSprites.get(gameRound.getTrump())).moveTo(1.0f, tableCenter[0], tableCenter[0] - 80, tableCenter[1], tableCenter[1]);
				gameScene.q0();
				// Uses the same parity rule as onCreate, so the player is only given the turn when
				// they lead.
				if((previousWinsOne + previousWinsTwo)%2 == 0) {
					setPlayerTurn(true);
				}
			}
		});
		gameScene.l0(delayedAction);
	}

	/**
	 * Needs at least three cards in the player's hand. Each is looked up when its delayed action
	 * fires, not when it is scheduled.
	 */
	private void dealPlayerHand(final boolean flipped) {
		// Cards go left, middle and right 0.3 s apart. Each move lasts 1.0 s, so the moves
		// overlap.
		V3.b_2 delayedAction = new V3.b_2(0.5f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				if(!flipped)
					((CardSprite)cardSprites.get(humanPlayer.getHand().get(0))).showFront();
				((CardSprite)cardSprites.get(humanPlayer.getHand().get(0))).moveToWithSound(1.0f, tableCenter[0], p1HandLeft[0], tableCenter[1],  p1HandLeft[1], flipSounds);
			}
		});
		gameScene.l0(delayedAction);
		V3.b_2 delayedActionSecond = new V3.b_2(0.8f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				if(!flipped)
					((CardSprite)cardSprites.get(humanPlayer.getHand().get(1))).showFront();
				((CardSprite)cardSprites.get(humanPlayer.getHand().get(1))).moveToWithSound(1.0f, tableCenter[0], p1HandMiddle[0], tableCenter[1], p1HandMiddle[1], flipSounds);
			}
		});
		gameScene.l0(delayedActionSecond);
		V3.b_2 delayedActionThird = new V3.b_2(1.1f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				if(!flipped)
					((CardSprite)cardSprites.get(humanPlayer.getHand().get(2))).showFront();
				((CardSprite)cardSprites.get(humanPlayer.getHand().get(2))).moveToWithSound(1.0f, tableCenter[0], p1HandRight[0], tableCenter[1], p1HandRight[1], flipSounds);
			}
		});
		gameScene.l0(delayedActionThird);
	}

	/**
	 * Needs at least three cards in the opponent's hand. Their faces are shown only in debug mode,
	 * and at once rather than with the move.
	 */
	private void currentDealS2() {
		if(debugEnabled) {
			for(Card card : opponentPlayer.getHand()) {
				CardSprite tmpSprite = (CardSprite)cardSprites.get(card);
				tmpSprite.showFront();
			}
		}
		V3.b_2 delayedAction = new V3.b_2(0.5f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				((CardSprite)cardSprites.get(opponentPlayer.getHand().get(0))).moveToWithSound(1.0f, tableCenter[0], p2HandLeft[0], tableCenter[1],  p2HandLeft[1], flipSounds);
			}
		});
		gameScene.l0(delayedAction);
		V3.b_2 delayedActionSecond = new V3.b_2(0.8f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				((CardSprite)cardSprites.get(opponentPlayer.getHand().get(1))).moveToWithSound(1.0f, tableCenter[0], p2HandMiddle[0], tableCenter[1], p2HandMiddle[1], flipSounds);
			}
		});
		gameScene.l0(delayedActionSecond);
		V3.b_2 delayedActionThird = new V3.b_2(1.1f, new V3.a_2() {
			@Override
			public void a(V3.b_2 pAction) {
				((CardSprite)cardSprites.get(opponentPlayer.getHand().get(2))).moveToWithSound(1.0f, tableCenter[0], p2HandRight[0], tableCenter[1], p2HandRight[1], flipSounds);
			}
		});
		gameScene.l0(delayedActionThird);
	}

}
