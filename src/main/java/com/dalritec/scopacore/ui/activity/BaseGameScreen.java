/*
 * Runs one hand of the card game on an AndEngine scene: it reads the player's settings, builds the
 * two players and the Game, loads one sprite per card, and animates dealing, table layout and the
 * end-of-hand tally. onCreate fills the preference fields that onCreateResources and loadResources
 * read later; loadResources builds every CardSprite and files it in cardResolver, and
 * onCreateScene attaches them to a scene that a subclass must assign first. Every animation method
 * looks up a Card from a hand or the table through cardResolver and schedules moves with one-shot
 * TimerHandlers registered on that scene. endAnimation gives the remaining table cards to the last
 * taker, lays out both capture piles and builds the score Text objects from GameUtils.getPunti
 * plus the totals carried in the launching Intent.
 */
package com.dalritec.scopacore.ui.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Game;
import com.dalritec.scopacore.model.Player;
import com.dalritec.scopacore.model.util.CPUai;
import com.dalritec.scopacore.model.util.GameUtils;
import com.dalritec.scopacore.ui.CardSprite;
import com.dalritec.scopacore.ui.QuitDialog;
import com.dalritec.scopacore.util.AchieveUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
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
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class BaseGameScreen extends SimpleBaseGameActivity {
	// ===========================================================
	// Constrution fields
	// ===========================================================
	protected boolean is2P;

	/**
	 * Easing used by the background slide in endAnimation.
	 */
	protected IEaseFunction easeFunction = EaseCubicOut.getInstance();

	/**
	 * Copied from GameProps in onCreateEngineOptions; zero until that call.
	 */
	protected int CAMERA_WIDTH;
	protected int CAMERA_HEIGHT;
	
	// ===========================================================
	// Shared instance fields
	// ===========================================================
	protected Game game;

	/**
	 * Set up in onCreate as the human side; endAnimation sends cards it collects toward y 1024.
	 */
	protected Player player1;
	/**
	 * The CPU side; getSceltaCPU picks its moves, and its cards are drawn face down unless debug
	 * is on.
	 */
	protected Player player2;

	/**
	 * Running totals computed in endAnimation: this hand's "punti" plus the p1pp or p2pp Intent
	 * extra.
	 */
	protected int puntiP1, puntiP2;

	/**
	 * Used by every method that attaches, sorts or schedules, but never created in this class, so
	 * it must be non-null before onCreateScene or any animation runs.
	 */
	protected Scene scene;

	/**
	 * Static, so one sprite is shared by every instance of this activity; each loadResources call
	 * replaces it.
	 */
	private static Sprite fenvitec;
	/**
	 * Full-table image at 0, 0; endAnimation slides it 600 px to the left.
	 */
	protected Sprite background;
	/**
	 * Return button built in loadResources; touching it finishes the activity.
	 */
	protected Sprite back;
	protected Sprite next;

	/**
	 * Sound preference; when false, slide is left null.
	 */
	protected boolean sound;

	/**
	 * Passed to every CardSprite.move call in this class; null when sound is off.
	 */
	protected Sound slide;

	/**
	 * Starts false; animateCardPx sets it true once the second hand has started dealing when
	 * player 1 moves first.
	 */
	private boolean touchEnabled;
	
	/**
	 * Touch rectangles attached last and registered as touch areas in onCreateScene; they are not
	 * created in this class, so they must be set first.
	 */
	protected Rectangle c1;
	protected Rectangle c2;
	protected Rectangle c3;

	/**
	 * Fetched in onCreate and used by fenvitec() for a 200 ms pulse when vibration is on.
	 */
	private Vibrator vibrator;

	protected boolean vibration;
	
	/*
	 * Achievements and leaderboards
	 */
	protected boolean mSignedIn;
	/**
	 * Obtained with the application context in onCreate, which keeps the Activity itself out of
	 * what AchieveUtil.getInstance receives.
	 */
	protected AchieveUtil achieveUtil;
	
	/*
	 * Preferenze di gioco
	 */
	protected SharedPreferences preferences;

	/**
	 * Passed to the Game constructor in onCreate; Game decides what the rule changes.
	 */
	protected boolean assopigliatuttoEnabled;
	/**
	 * Switches endAnimation to the six-row score layout and is passed to GameUtils.getPunti.
	 */
	protected boolean rebelloEnabled;
	/**
	 * When true, animateCardP2 deals player 2's real card faces instead of the three back sprites.
	 */
	protected boolean debug;
	/**
	 * Holds the full preference value until onCreate trims it to the folder name used by
	 * loadResources.
	 */
	private String cardTheme;
	/**
	 * Compared against three fixed values in getSceltaCPU; defaults to the MEDIUM value.
	 */
	protected String level;
	
	/**
	 * Replaces the default back action, which would close the activity at once, with the quit
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		new QuitDialog(this).show();
	}

	/**
	 * Reads the settings, builds the players and the Game, and counts the game, in that order;
	 * sound and cardTheme must be set here because onCreateResources and loadResources read them
	 * later.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		// Makes the hardware volume keys change the media stream, which the game sounds play on,
		// while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		/*
		 * Caricare le preferenze di gioco
		 */
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Each setting falls back to its default when unset: sound and vibration on, debug,
		// rebello and assopigliatutto off, MEDIUM level and the napoletane deck.
		sound = preferences.getBoolean("com.dalritec.fenvitec.SOUND", true);
		vibration = preferences.getBoolean("com.dalritec.fenvitec.VIBRATION", true);
		debug = preferences.getBoolean("com.dalritec.fenvitec.DEBUG", false);
		level = preferences.getString("com.dalritec.fenvitec.LEVEL", "com.dalritec.fenvitec.MEDIUM");
		cardTheme = preferences.getString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
		rebelloEnabled = preferences.getBoolean("com.dalritec.fenvitec.REBELLO", false);
		assopigliatuttoEnabled = preferences.getBoolean("com.dalritec.fenvitec.ASSOPIGLIATUTTO",
				false);
		// Keeps only the part after the last dot, so "com.dalritec.fenvitec.napoletane" becomes
		// "napoletane", which is the folder name used under gfx/cards/.
		cardTheme = cardTheme.substring(cardTheme.lastIndexOf(".") + 1);

		// Kept in a field because fenvitec() needs it at play time.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		/*
		 * Impostare i giocatori
		 */
		player1 = new Player("p1");
		player2 = new Player("p2");
		// Player 1 is the human and player 2 the CPU; getSceltaCPU drives player 2.
		player1.setType(GameProps.TYPE_HUMAN);
		player2.setType(GameProps.TYPE_CPU);

		// The Game is created after the players but does not receive them here, so any link
		// between them is made elsewhere.
		game = new Game(assopigliatuttoEnabled);
		
		achieveUtil = AchieveUtil.getInstance(getApplicationContext());
		
		// Counts single-player games; when is2P is true the counter is left unchanged.
		if (!is2P) {
			/*
			 * Aggiorna il numero di partite
			 */
			achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.NUM_PARTITE");
		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// All layout coordinates in this class assume a 640 x 1024 portrait camera; the centre
		// 320, 512 used for the fenvitec sprite is half of this size.
		CAMERA_WIDTH = GameProps.CAMERA_WIDTH;
		CAMERA_HEIGHT = GameProps.CAMERA_HEIGHT;
		
		// The camera spans 0, 0 to CAMERA_WIDTH, CAMERA_HEIGHT, so sprite positions below are in
		// these camera units.
		camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The true argument asks for full screen, and FillResolutionPolicy stretches the camera to
		// the whole surface without keeping its aspect ratio.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), camera);

		// Needed so the engine creates a sound manager; SoundFactory.createSoundFromAsset depends
		// on it.
		engineOptions.getAudioOptions().setNeedsSound(true);

		return engineOptions;
	}

	/**
	 * Loads the slide sound, then delegates to loadResources for fonts and textures.
	 */
	@Override
	protected void onCreateResources() {
		// Inizializzazione delle componenti audio
		SoundFactory.setAssetBasePath("sound/");

		// On an IOException the error is logged and slide keeps its earlier value, null on a fresh
		// activity, so play goes on without the sound.
		try {
			if (sound) {
				slide = SoundFactory.createSoundFromAsset(
						this.getSoundManager(), this, "slide.wav");
			} else {
				slide = null;
			}
		} catch (final IOException e) {
			Debug.e(e);
		}

		// Called after the sound so the asset base paths it sets do not affect the sound path.
		loadResources();
	}

	@Override
	protected Scene onCreateScene() {
		// Attach order fixes the initial draw order: background first, then the cards, the fenvitec
		// word, the card backs, and the touch rectangles on top. scene is never created in this
		// class and must be assigned before this runs.
		scene.attachChild(background);

		// The debug card is attached too, so every card in cardResolver has a scene parent.
		scene.attachChild(c00);

		scene.attachChild(c11);
		scene.attachChild(c12);
		scene.attachChild(c13);
		scene.attachChild(c14);
		scene.attachChild(c15);
		scene.attachChild(c16);
		scene.attachChild(c17);
		scene.attachChild(c18);
		scene.attachChild(c19);
		scene.attachChild(c110);

		scene.attachChild(c21);
		scene.attachChild(c22);
		scene.attachChild(c23);
		scene.attachChild(c24);
		scene.attachChild(c25);
		scene.attachChild(c26);
		scene.attachChild(c27);
		scene.attachChild(c28);
		scene.attachChild(c29);
		scene.attachChild(c210);

		scene.attachChild(c31);
		scene.attachChild(c32);
		scene.attachChild(c33);
		scene.attachChild(c34);
		scene.attachChild(c35);
		scene.attachChild(c36);
		scene.attachChild(c37);
		scene.attachChild(c38);
		scene.attachChild(c39);
		scene.attachChild(c310);

		scene.attachChild(c41);
		scene.attachChild(c42);
		scene.attachChild(c43);
		scene.attachChild(c44);
		scene.attachChild(c45);
		scene.attachChild(c46);
		scene.attachChild(c47);
		scene.attachChild(c48);
		scene.attachChild(c49);
		scene.attachChild(c410);
		
		// Attached after the cards, but its z-index of 1000 is what keeps it on top once the scene
		// is sorted.
		scene.attachChild(fenvitec);
		scene.attachChild(retro1);
		scene.attachChild(retro2);
		scene.attachChild(retro3);

		scene.attachChild(c1);
		scene.attachChild(c2);
		scene.attachChild(c3);

		// Without these registrations the scene never forwards touches to the three rectangles.
		scene.registerTouchArea(c1);
		scene.registerTouchArea(c2);
		scene.registerTouchArea(c3);

		return scene;
	}

	/**
	 * Builds the font, table, fenvitec word, return button, card backs and every card face, each
	 * in its own loaded texture atlas, and fills cardResolver with the 41 card sprites.
	 */
	protected void loadResources() {
		/*
		 * Font
		 */
		BitmapTextureAtlas fontTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		font = FontFactory.createFromAsset(this.getFontManager(),
				fontTextureAtlas, this.getAssets(),
				"font/DK Crayon Crumble.ttf", 60, true, Color.rgb(72, 72, 72));
		font.load();

		// Relative paths from here on resolve under gfx/ until the base path switches to the card
		// theme folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		/*
		 * Tavolo da gioco
		 */
		BitmapTextureAtlas backTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 1280, 1280);
		backTextureAtlas.load();
		TextureRegion backTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backTextureAtlas, this.getAssets(),
						"game_background.jpg", 0, 0);
		background = new Sprite(0, 0, backTextureRegion,
				this.getVertexBufferObjectManager());
		// Lowest z-index, so after a sort it stays under all cards.
		background.setZIndex(0);

		/*
		 * La parola fenvitec!
		 */
		BitmapTextureAtlas fenvitecTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 600, 200);
		fenvitecTextureAtlas.load();
		TextureRegion fenvitecTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(fenvitecTextureAtlas, this.getAssets(),
						"fenvitec.png", 0, 0);
		// Centres the fenvitec image on the 640 x 1024 camera by subtracting half its size from the
		// midpoint 320, 512.
		fenvitec = new Sprite(320 - fenvitecTextureRegion.getWidth() / 2,
				512 - fenvitecTextureRegion.getHeight() / 2, fenvitecTextureRegion,
				this.getVertexBufferObjectManager());
		// Above the hand cards at 100 and the result cards that endAnimation sets from 40 upward,
		// so it shows over them; hidden until fenvitec() runs.
		fenvitec.setZIndex(1000);
		fenvitec.setVisible(false);

		/*
		 * Return button
		 */
		BitmapTextureAtlas backButtonTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 100, 100);
		backButtonTextureAtlas.load();
		TextureRegion backButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backButtonTextureAtlas, this.getAssets(),
						"back.png", 0, 0);
		
		// Placed at 510, 860, near the lower right of the table.
		back = new Sprite(510, 860, backButtonTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Touch events arrive on the engine's update thread, so finish() is posted to the
				// UI thread; returning false leaves the event unconsumed.
				if (pSceneTouchEvent.isActionDown()) {
					BaseGameScreen.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BaseGameScreen.this.finish();
						}
					});
				}
				return false;
			}
		};
		back.setZIndex(1000);
		
		/*
		 * Immagini delle carte
		 */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/cards/"
				+ cardTheme + "/");

		BitmapTextureAtlas retroTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		retroTextureAtlas.load();
		// One back region is shared by every card sprite as its covered face.
		final TextureRegion retroTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(retroTextureAtlas, this.getAssets(),
						"retro.png", 0, 0);

		// Three back sprites for player 2's hidden hand, built with the back region for both faces
		// and placed at 840, 312 until animateCardP2 moves them.
		retro1 = new CardSprite(840, 312, retroTextureRegion,
				retroTextureRegion, this.getVertexBufferObjectManager());
		retro2 = new CardSprite(840, 312, retroTextureRegion,
				retroTextureRegion, this.getVertexBufferObjectManager());
		retro3 = new CardSprite(840, 312, retroTextureRegion,
				retroTextureRegion, this.getVertexBufferObjectManager());

		/*
		 * Immagine di debug
		 */
		BitmapTextureAtlas c00TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c00TextureAtlas.load();
		TextureRegion c00TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c00TextureAtlas, this.getAssets(), "00.png", 0,
						0);
		// Debug card made with Card(0, 0) from 00.png; like every face below, it starts at 640,
		// -200, off the camera's top edge.
		c00 = new CardSprite(new Card(0, 0), 640, -200, c00TextureRegion,
				retroTextureRegion, this.getVertexBufferObjectManager());

		/*
		 * Denari
		 */
		BitmapTextureAtlas c11TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c11TextureAtlas.load();
		TextureRegion c11TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c11TextureAtlas, this.getAssets(), "11.png", 0,
						0);
		c11 = new CardSprite(new Card(1, 1), 640, -200,
				c11TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c12TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c12TextureAtlas.load();
		TextureRegion c12TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c12TextureAtlas, this.getAssets(), "12.png", 0,
						0);
		c12 = new CardSprite(new Card(1, 2), 640, -200,
				c12TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c13TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c13TextureAtlas.load();
		TextureRegion c13TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c13TextureAtlas, this.getAssets(), "13.png", 0,
						0);
		c13 = new CardSprite(new Card(1, 3), 640, -200,
				c13TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c14TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c14TextureAtlas.load();
		TextureRegion c14TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c14TextureAtlas, this.getAssets(), "14.png", 0,
						0);
		c14 = new CardSprite(new Card(1, 4), 640, -200,
				c14TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c15TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c15TextureAtlas.load();
		TextureRegion c15TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c15TextureAtlas, this.getAssets(), "15.png", 0,
						0);
		c15 = new CardSprite(new Card(1, 5), 640, -200,
				c15TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c16TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c16TextureAtlas.load();
		TextureRegion c16TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c16TextureAtlas, this.getAssets(), "16.png", 0,
						0);
		c16 = new CardSprite(new Card(1, 6), 640, -200,
				c16TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c17TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c17TextureAtlas.load();
		TextureRegion c17TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c17TextureAtlas, this.getAssets(), "17.png", 0,
						0);
		c17 = new CardSprite(new Card(1, 7), 640, -200,
				c17TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c18TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c18TextureAtlas.load();
		TextureRegion c18TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c18TextureAtlas, this.getAssets(), "18.png", 0,
						0);
		c18 = new CardSprite(new Card(1, 8), 640, -200,
				c18TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c19TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c19TextureAtlas.load();
		TextureRegion c19TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c19TextureAtlas, this.getAssets(), "19.png", 0,
						0);
		c19 = new CardSprite(new Card(1, 9), 640, -200,
				c19TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c110TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c110TextureAtlas.load();
		TextureRegion c110TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c110TextureAtlas, this.getAssets(), "110.png",
						0, 0);
		c110 = new CardSprite(new Card(1, 10), 640, -200,
				c110TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		/*
		 * Coppe
		 */
		BitmapTextureAtlas c21TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c21TextureAtlas.load();
		TextureRegion c21TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c21TextureAtlas, this.getAssets(), "21.png", 0,
						0);
		c21 = new CardSprite(new Card(2, 1), 640, -200,
				c21TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c22TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c22TextureAtlas.load();
		TextureRegion c22TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c22TextureAtlas, this.getAssets(), "22.png", 0,
						0);
		c22 = new CardSprite(new Card(2, 2), 640, -200,
				c22TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c23TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c23TextureAtlas.load();
		TextureRegion c23TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c23TextureAtlas, this.getAssets(), "23.png", 0,
						0);
		c23 = new CardSprite(new Card(2, 3), 640, -200,
				c23TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c24TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c24TextureAtlas.load();
		TextureRegion c24TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c24TextureAtlas, this.getAssets(), "24.png", 0,
						0);
		c24 = new CardSprite(new Card(2, 4), 640, -200,
				c24TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c25TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c25TextureAtlas.load();
		TextureRegion c25TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c25TextureAtlas, this.getAssets(), "25.png", 0,
						0);
		c25 = new CardSprite(new Card(2, 5), 640, -200,
				c25TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c26TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c26TextureAtlas.load();
		TextureRegion c26TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c26TextureAtlas, this.getAssets(), "26.png", 0,
						0);
		c26 = new CardSprite(new Card(2, 6), 640, -200,
				c26TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c27TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c27TextureAtlas.load();
		TextureRegion c27TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c27TextureAtlas, this.getAssets(), "27.png", 0,
						0);
		c27 = new CardSprite(new Card(2, 7), 640, -200,
				c27TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c28TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c28TextureAtlas.load();
		TextureRegion c28TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c28TextureAtlas, this.getAssets(), "28.png", 0,
						0);
		c28 = new CardSprite(new Card(2, 8), 640, -200,
				c28TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c29TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c29TextureAtlas.load();
		TextureRegion c29TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c29TextureAtlas, this.getAssets(), "29.png", 0,
						0);
		c29 = new CardSprite(new Card(2, 9), 640, -200,
				c29TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c210TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c210TextureAtlas.load();
		TextureRegion c210TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c210TextureAtlas, this.getAssets(), "210.png",
						0, 0);
		c210 = new CardSprite(new Card(2, 10), 640, -200,
				c210TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		/*
		 * Spade
		 */
		BitmapTextureAtlas c31TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c31TextureAtlas.load();
		TextureRegion c31TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c31TextureAtlas, this.getAssets(), "31.png", 0,
						0);
		c31 = new CardSprite(new Card(3, 1), 640, -200,
				c31TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c32TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c32TextureAtlas.load();
		TextureRegion c32TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c32TextureAtlas, this.getAssets(), "32.png", 0,
						0);
		c32 = new CardSprite(new Card(3, 2), 640, -200,
				c32TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c33TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c33TextureAtlas.load();
		TextureRegion c33TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c33TextureAtlas, this.getAssets(), "33.png", 0,
						0);
		c33 = new CardSprite(new Card(3, 3), 640, -200,
				c33TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c34TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c34TextureAtlas.load();
		TextureRegion c34TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c34TextureAtlas, this.getAssets(), "34.png", 0,
						0);
		c34 = new CardSprite(new Card(3, 4), 640, -200,
				c34TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c35TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c35TextureAtlas.load();
		TextureRegion c35TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c35TextureAtlas, this.getAssets(), "35.png", 0,
						0);
		c35 = new CardSprite(new Card(3, 5), 640, -200,
				c35TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c36TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c36TextureAtlas.load();
		TextureRegion c36TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c36TextureAtlas, this.getAssets(), "36.png", 0,
						0);
		c36 = new CardSprite(new Card(3, 6), 640, -200,
				c36TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c37TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c37TextureAtlas.load();
		TextureRegion c37TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c37TextureAtlas, this.getAssets(), "37.png", 0,
						0);
		c37 = new CardSprite(new Card(3, 7), 640, -200,
				c37TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c38TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c38TextureAtlas.load();
		TextureRegion c38TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c38TextureAtlas, this.getAssets(), "38.png", 0,
						0);
		c38 = new CardSprite(new Card(3, 8), 640, -200,
				c38TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c39TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c39TextureAtlas.load();
		TextureRegion c39TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c39TextureAtlas, this.getAssets(), "39.png", 0,
						0);
		c39 = new CardSprite(new Card(3, 9), 640, -200,
				c39TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c310TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c310TextureAtlas.load();
		TextureRegion c310TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c310TextureAtlas, this.getAssets(), "310.png",
						0, 0);
		c310 = new CardSprite(new Card(3, 10), 640, -200,
				c310TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		/*
		 * Bastoni
		 */
		BitmapTextureAtlas c41TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c41TextureAtlas.load();
		TextureRegion c41TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c41TextureAtlas, this.getAssets(), "41.png", 0,
						0);
		c41 = new CardSprite(new Card(4, 1), 640, -200,
				c41TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c42TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c42TextureAtlas.load();
		TextureRegion c42TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c42TextureAtlas, this.getAssets(), "42.png", 0,
						0);
		c42 = new CardSprite(new Card(4, 2), 640, -200,
				c42TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c43TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c43TextureAtlas.load();
		TextureRegion c43TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c43TextureAtlas, this.getAssets(), "43.png", 0,
						0);
		c43 = new CardSprite(new Card(4, 3), 640, -200,
				c43TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c44TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c44TextureAtlas.load();
		TextureRegion c44TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c44TextureAtlas, this.getAssets(), "44.png", 0,
						0);
		c44 = new CardSprite(new Card(4, 4), 640, -200,
				c44TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c45TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c45TextureAtlas.load();
		TextureRegion c45TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c45TextureAtlas, this.getAssets(), "45.png", 0,
						0);
		c45 = new CardSprite(new Card(4, 5), 640, -200,
				c45TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c46TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c46TextureAtlas.load();
		TextureRegion c46TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c46TextureAtlas, this.getAssets(), "46.png", 0,
						0);
		c46 = new CardSprite(new Card(4, 6), 640, -200,
				c46TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c47TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c47TextureAtlas.load();
		TextureRegion c47TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c47TextureAtlas, this.getAssets(), "47.png", 0,
						0);
		c47 = new CardSprite(new Card(4, 7), 640, -200,
				c47TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c48TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c48TextureAtlas.load();
		TextureRegion c48TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c48TextureAtlas, this.getAssets(), "48.png", 0,
						0);
		c48 = new CardSprite(new Card(4, 8), 640, -200,
				c48TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c49TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c49TextureAtlas.load();
		TextureRegion c49TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c49TextureAtlas, this.getAssets(), "49.png", 0,
						0);
		c49 = new CardSprite(new Card(4, 9), 640, -200,
				c49TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		BitmapTextureAtlas c410TextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		c410TextureAtlas.load();
		TextureRegion c410TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(c410TextureAtlas, this.getAssets(), "410.png",
						0, 0);
		c410 = new CardSprite(new Card(4, 10), 640, -200,
				c410TextureRegion, retroTextureRegion,
				this.getVertexBufferObjectManager());

		//-------------------------------------------------------------------------

		// inserire le carte nella chiave
		cardResolver.put(new Card(0, 0), c00);

		cardResolver.put(new Card(1, 1), c11);
		cardResolver.put(new Card(1, 2), c12);
		cardResolver.put(new Card(1, 3), c13);
		cardResolver.put(new Card(1, 4), c14);
		cardResolver.put(new Card(1, 5), c15);
		cardResolver.put(new Card(1, 6), c16);
		cardResolver.put(new Card(1, 7), c17);
		cardResolver.put(new Card(1, 8), c18);
		cardResolver.put(new Card(1, 9), c19);
		cardResolver.put(new Card(1, 10), c110);

		cardResolver.put(new Card(2, 1), c21);
		cardResolver.put(new Card(2, 2), c22);
		cardResolver.put(new Card(2, 3), c23);
		cardResolver.put(new Card(2, 4), c24);
		cardResolver.put(new Card(2, 5), c25);
		cardResolver.put(new Card(2, 6), c26);
		cardResolver.put(new Card(2, 7), c27);
		cardResolver.put(new Card(2, 8), c28);
		cardResolver.put(new Card(2, 9), c29);
		cardResolver.put(new Card(2, 10), c210);

		cardResolver.put(new Card(3, 1), c31);
		cardResolver.put(new Card(3, 2), c32);
		cardResolver.put(new Card(3, 3), c33);
		cardResolver.put(new Card(3, 4), c34);
		cardResolver.put(new Card(3, 5), c35);
		cardResolver.put(new Card(3, 6), c36);
		cardResolver.put(new Card(3, 7), c37);
		cardResolver.put(new Card(3, 8), c38);
		cardResolver.put(new Card(3, 9), c39);
		cardResolver.put(new Card(3, 10), c310);

		cardResolver.put(new Card(4, 1), c41);
		cardResolver.put(new Card(4, 2), c42);
		cardResolver.put(new Card(4, 3), c43);
		cardResolver.put(new Card(4, 4), c44);
		cardResolver.put(new Card(4, 5), c45);
		cardResolver.put(new Card(4, 6), c46);
		cardResolver.put(new Card(4, 7), c47);
		cardResolver.put(new Card(4, 8), c48);
		cardResolver.put(new Card(4, 9), c49);
		cardResolver.put(new Card(4, 10), c410);
	}

	/*
	 * Inizzializze e associazino di tutte le carte al relativo sprite
	 */
	// Retro

	protected static CardSprite retro1;
	protected static CardSprite retro2;
	protected static CardSprite retro3;

	/**
	 * Debug card sprite; it is in cardResolver under Card(0, 0) like the others.
	 */
	protected static CardSprite c00;

	// -----------------------------------

	protected static CardSprite c11;
	protected static CardSprite c12;
	protected static CardSprite c13;
	protected static CardSprite c14;
	protected static CardSprite c15;
	protected static CardSprite c16;
	protected static CardSprite c17;
	protected static CardSprite c18;
	protected static CardSprite c19;
	protected static CardSprite c110;

	// -----------------------------------

	protected static CardSprite c21;
	protected static CardSprite c22;
	protected static CardSprite c23;
	protected static CardSprite c24;
	protected static CardSprite c25;
	protected static CardSprite c26;
	protected static CardSprite c27;
	protected static CardSprite c28;
	protected static CardSprite c29;
	protected static CardSprite c210;

	// -----------------------------------

	protected static CardSprite c31;
	protected static CardSprite c32;
	protected static CardSprite c33;
	protected static CardSprite c34;
	protected static CardSprite c35;
	protected static CardSprite c36;
	protected static CardSprite c37;
	protected static CardSprite c38;
	protected static CardSprite c39;
	protected static CardSprite c310;

	// -----------------------------------

	protected static CardSprite c41;
	protected static CardSprite c42;
	protected static CardSprite c43;
	protected static CardSprite c44;
	protected static CardSprite c45;
	protected static CardSprite c46;
	protected static CardSprite c47;
	protected static CardSprite c48;
	protected static CardSprite c49;
	protected static CardSprite c410;

	// in questa hashmap vengono inserite le carte
	protected Map<Card, CardSprite> cardResolver = new HashMap<Card, CardSprite>(
			41);

	// ===========================================================
	// Animazioni iniziali giocatore 2
	// ===========================================================
	protected int p2c1[] = new int[] { 80, -120 };
	protected int p2c2[] = new int[] { 240, -120 };
	protected int p2c3[] = new int[] { 400, -120 };
	protected int p2c[][] = new int[][] { p2c1, p2c2, p2c3 };

	// Coordinate delle carte del tavolo
	protected int tc1[] = new int[] { 0, 200 };
	protected int tc2[] = new int[] { 160, 200 };
	protected int tc3[] = new int[] { 320, 200 };
	protected int tc4[] = new int[] { 480, 200 };
	protected int tc5[] = new int[] { 0, 450 };
	protected int tc6[] = new int[] { 160, 450 };
	protected int tc7[] = new int[] { 320, 450 };
	protected int tc8[] = new int[] { 480, 450 };
	protected int tc[][] = new int[][] { tc1, tc2, tc3, tc4, tc5, tc6, tc7, tc8 };

	// ===========================================================
	// Animazioni iniziali giocatore 1
	// ===========================================================
	protected int p1c1[] = new int[] { 80, 750 };
	protected int p1c2[] = new int[] { 240, 750 };
	protected int p1c3[] = new int[] { 400, 750 };

	/*
	 * Handler per l'animazione della carta in gioco
	 */
	protected void animateCardPx() {
		// An empty deck means this is the final deal, so the last-hand message is shown; Toast
		// needs the UI thread, hence runOnUiThread.
		if (game.getTable().sizeDeck() == 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.ultimamano), Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		/*
		 * Imposta lo z-index delle carte in mano del giocatore a 100
		 */
		for (int i = 0; i < 3; i++) {
			// Assumes each hand holds at least three cards; with fewer, get(i) throws.
			cardResolver.get(player1.getMano().get(i)).setZIndex(100);
			cardResolver.get(player2.getMano().get(i)).setZIndex(100);
		}

		/*
		 * Riordinare le carte messe in tavola
		 */
		for (int i = 0; i < game.getTable().sizeTable(); i++) {
			cardResolver.get(game.getTable().getTableCards().get(i)).setZIndex(
					0);
		}

		// Z-index changes only affect drawing order once the children are re-sorted.
		scene.sortChildren();

		/*
		 * Animare la carta del giocatore
		 */
		if (game.getCurrentPlayer().equals(player1)) {
			animateCardP1();

			TimerHandler t = new TimerHandler(1f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animateCardP2();
					setTouchEnabled(true);
				}
			});

			scene.registerUpdateHandler(t);
		} else {
			animateCardP2();

			TimerHandler t = new TimerHandler(1f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					animateCardP1();
				}
			});

			scene.registerUpdateHandler(t);
		}
	}

	/**
	 * Slides player 1's three hand cards to p1c1, p1c2 and p1c3, starting 0.5, 0.8 and 1.1 s after
	 * the call so they arrive in a 0.3 s cascade; each move takes 1 s and plays slide.
	 */
	protected void animateCardP1() {
		TimerHandler t0 = new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// The hand is read when the timer fires, not when it is scheduled, so the card
				// moved is whatever sits at index 0 then.
				cardResolver.get(player1.getMano().get(0))
						.move(1f, p1c1[0], p1c1[1], slide);
			}
		});
		scene.registerUpdateHandler(t0);

		TimerHandler t1 = new TimerHandler(0.8f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				cardResolver.get(player1.getMano().get(1))
						.move(1f, p1c2[0], p1c2[1], slide);
			}
		});
		scene.registerUpdateHandler(t1);

		TimerHandler t2 = new TimerHandler(1.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				cardResolver.get(player1.getMano().get(2))
						.move(1f, p1c3[0], p1c3[1], slide);
			}
		});
		scene.registerUpdateHandler(t2);
	}

	/**
	 * Deals player 2's three slots on the same 0.5, 0.8 and 1.1 s schedule as player 1, using the
	 * six-argument move with 640 and -200, the spot where card sprites are first created, next to
	 * each slot's x and y.
	 */
	private void animateCardP2() {
		TimerHandler t0 = new TimerHandler(0.5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// In debug mode the real card face is dealt; otherwise the matching back sprite is
				// moved and the real card stays out of view.
				if (debug) {
					cardResolver
							.get(player2.getMano().get(0))
							.move(1, 640, p2c1[0], -200, p2c1[1], slide);
				} else {
					retro1.move(1, 640, p2c1[0], -200, p2c1[1], slide);
				}
			}
		});
		scene.registerUpdateHandler(t0);

		TimerHandler t1 = new TimerHandler(0.8f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (debug) {
					cardResolver
							.get(player2.getMano().get(1))
							.move(1, 640, p2c2[0], -200, p2c2[1], slide);
				} else {
					retro2.move(1, 640, p2c2[0], -200, p2c2[1], slide);
				}
			}
		});
		scene.registerUpdateHandler(t1);

		TimerHandler t2 = new TimerHandler(1.1f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (debug) {
					cardResolver
							.get(player2.getMano().get(2))
							.move(1, 640, p2c3[0], -200, p2c3[1], slide);
				} else {
					retro3.move(1, 640, p2c3[0], -200, p2c3[1], slide);
				}
			}
		});
		scene.registerUpdateHandler(t2);
	}

	/**
	 * Moves every card on the table to its slot in tc after 1.5 s, all cards at once, each over
	 * 0.7 s.
	 */
	protected void rearrangeTable() {
		int sizeTable = game.getTable().sizeTable();

		for (int i = 0; i < sizeTable; i++) {
			// Copied into a final local so the timer callback can capture this loop's index.
			final int tableIndex = i;

			TimerHandler t = new TimerHandler(1.5f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// The table list is read when the timer fires, so if it changed during the 1.5
					// s wait, the card at that index then is the one moved.
					cardResolver
							.get(game.getTable().getTableCards()
									.get(tableIndex)).move(0.7f,
									tc[tableIndex][0], tc[tableIndex][1]);
				}
			});

			scene.registerUpdateHandler(t);
		}
	}

	/**
	 * Shows the "fenvitec" word shrinking from 5x to normal size over 1.5 s, then hides it when the
	 * modifier finishes. The vibration lasts 200 ms and only runs when the preference allows it.
	 */
	protected void fenvitec() {
		fenvitec.setVisible(true);

		if (vibration) {
			vibrator.vibrate(200);
		}
		/*
		 * ScaleModifier(float 	pDuration, float 	pFromScale, float 	pToScale,
		 *               IEntityModifierListener 	iEntityModifierListener, 
		 *               IEaseFunction 	pEaseFunction)	
		 */
		ScaleModifier mod = new ScaleModifier(1.5f, 5, 1,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						fenvitec.setVisible(false);
					}

				}, EaseBackOut.getInstance());

		fenvitec.registerEntityModifier(mod);
	}

	/**
	 * Puts all table and hand cards at z-index 0, then raises the current player's card at
	 * cardIndex to 100 so it draws above the rest; cardIndex must be valid for that player's hand.
	 */
	protected void bringToFront(int cardIndex) {
		for (Card c : game.getTable().getTableCards()) {
			cardResolver.get(c).setZIndex(0);
		}

		for (Card c : player1.getMano()) {
			cardResolver.get(c).setZIndex(0);
		}

		for (Card c : player2.getMano()) {
			cardResolver.get(c).setZIndex(0);
		}

		if (game.getCurrentPlayer().equals(player1)) {
			cardResolver.get(player1.getMano().get(cardIndex)).setZIndex(100);
		} else {
			cardResolver.get(player2.getMano().get(cardIndex)).setZIndex(100);
		}

		scene.sortChildren();
	}

	/**
	 * Returns the move array from CPUai for the chosen difficulty; a level string that matches
	 * none of the three values yields { 0, 0 }.
	 */
	protected int[] getSceltaCPU() {
		/*
		 * Scelta della CPU in base al livello
		 */
		if (level.equals("com.dalritec.fenvitec.EASY")) {
			return CPUai.easy(player2);
		} else if (level.equals("com.dalritec.fenvitec.MEDIUM")) {
			return CPUai.medium(player2, game);
		} else if (level.equals("com.dalritec.fenvitec.HARD")) {
			return CPUai.hard(player2, game);
		}

		return new int[] { 0, 0 };
	}

	/**
	 * Kept from onCreateEngineOptions, where it is handed to EngineOptions.
	 */
	private Camera camera;

	/**
	 * Loaded in loadResources and used for every score Text built in endAnimation.
	 */
	protected Font font;

	/**
	 * The score Texts are created in endAnimation but not attached to the scene there; a caller
	 * must attach them to make them visible.
	 */
	protected Text tot;

	protected Text scopeT;
	protected Text scope;

	protected Text carteT;
	protected Text carte;

	protected Text denaraT;
	protected Text denara;

	protected Text settebelloT;
	protected Text settebello;

	protected Text primieraT;
	protected Text primiera;

	protected Text rebelloT;
	protected Text rebello;

	/**
	 * Read by touch handling outside these methods; animateCardPx writes it through
	 * setTouchEnabled from a timer callback.
	 */
	protected boolean isTouchEnabled() {
		return touchEnabled;
	}

	protected void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * Ends a hand: leftover table cards go to the last taker, the table image slides away, both
	 * capture piles are shrunk into rows, and totals and score texts are computed.
	 */
	protected void endAnimation() {
		ArrayList<Card> tableCards = game.getTable().getTableCards();

		// The last taker gets the leftover table cards as captures; they slide off the bottom edge
		// (y 1024) for player 1 or off the top (y -250) for player 2, and if getUltimaPresa
		// matches neither they stay in place.
		if (game.getUltimaPresa().equals(player1)) {
			for (Card c : tableCards) {
				player1.addPunto(c);
				cardResolver.get(c).move(0.7f, cardResolver.get(c).getX(), 1024);
			}
		} else if (game.getUltimaPresa().equals(player2)) {
			for (Card c : tableCards) {
				player2.addPunto(c);
				cardResolver.get(c).move(0.7f, cardResolver.get(c).getX(), -250);
			}
		}

		// Slides the table image from x 0 to -600 over 1 s, with y kept at 0.
		background.registerEntityModifier(new MoveModifier(1, 0, -600, 0,
				0, easeFunction));

		// Read after addPunto above, so the pile already includes the leftover table cards.
		ArrayList<Card> cardsP1 = player1.getPunti().getCards();

		for (int i = 0; i < cardsP1.size(); i++) {
			final Card c = cardsP1.get(i);

			final int position = i;

			// Card i starts moving at 1 + 0.2 i seconds, so the tenth card (i = 9) moves at 2.8 s.
			TimerHandler th = new TimerHandler(1f + i * 0.2f,
					new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							cardResolver.get(c).registerEntityModifier(new ScaleModifier(0.2f, 1f, 0.7f));

							// Fifteen cards per row: x is position * 480 / 14 - 20 in integer
							// maths, so position 0 gives -20, 1 gives 14, 14 gives 460 and 15
							// starts the second row at -20; player 1's rows sit at y -30 and 30.
							if (position < 15) {
								cardResolver.get(c).move(0.3f,
										(position * 480 / 14) - 20, -30);
							} else {
								cardResolver.get(c).move(0.3f,
										((position - 15) * 480 / 14) - 20, 30);
							}
						}
					});

			scene.registerUpdateHandler(th);
			// Set right away, not inside the timer, so later cards in the pile draw over earlier
			// ones.
			cardResolver.get(c).setZIndex(40 + i);
		}

		// Same layout as player 1, on rows at y 210 and 270, with the same 0.2 s stagger.
		ArrayList<Card> cardsP2 = player2.getPunti().getCards();

		for (int i = 0; i < cardsP2.size(); i++) {
			final Card c = cardsP2.get(i);

			final int position = i;

			TimerHandler t = new TimerHandler(1f + i * 0.2f,
					new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							cardResolver.get(c).registerEntityModifier(
									new ScaleModifier(0.2f, 1f, 0.7f));

							if (position < 15) {
								cardResolver.get(c).move(0.3f,
										(position * 480 / 14) - 20, 210);
							} else {
								cardResolver.get(c).move(0.3f,
										((position - 15) * 480 / 14) - 20, 270);
							}

						}
					});

			scene.registerUpdateHandler(t);
			// Player 2's pile starts at z-index 80, above player 1's which starts at 40, as long
			// as player 1 has fewer than 41 cards.
			cardResolver.get(c).setZIndex(80 + i);
		}
		// Sorts at once so the new z-indexes apply before the delayed moves begin.
		scene.sortChildren(true);

		// The per-category counts for both players come from the same call, which also gets the
		// rebello flag.
		Map<String, Integer> m1 = GameUtils.getPunti(player1, rebelloEnabled);
		Map<String, Integer> m2 = GameUtils.getPunti(player2, rebelloEnabled);

		// punti della mano sommati ai punti delle mani precedenti
		puntiP1 = m1.get("punti") + getIntent().getIntExtra("p1pp", 0);
		puntiP2 = m2.get("punti") + getIntent().getIntExtra("p2pp", 0);

		// With rebello there are six rows 40 px apart (y 640 to 840); without it five rows 50 px
		// apart cover the same span, and the total sits at y 900 in both layouts.
		if (rebelloEnabled) {
			scopeT = new Text(180, 640, font, "N°Scope",
					this.getVertexBufferObjectManager());
			carteT = new Text(180, 680, font, "Carte",
					this.getVertexBufferObjectManager());
			denaraT = new Text(180, 720, font, "Denara",
					this.getVertexBufferObjectManager());
			settebelloT = new Text(180, 760, font, "Settebello",
					this.getVertexBufferObjectManager());
			primieraT = new Text(180, 800, font, "Primiera",
					this.getVertexBufferObjectManager());
			rebelloT = new Text(180, 840, font, "Rebello",
					this.getVertexBufferObjectManager());

			// Each value line shows player 1's count, three spaces, then player 2's, in a column
			// at x 400 beside the labels at x 180.
			scope = new Text(400, 640, font, m1.get("fenvitec") + "   "
					+ m2.get("fenvitec"), this.getVertexBufferObjectManager());
			carte = new Text(400, 680, font, m1.get("carte") + "   "
					+ m2.get("carte"), this.getVertexBufferObjectManager());
			denara = new Text(400, 720, font, m1.get("denara") + "   "
					+ m2.get("denara"), this.getVertexBufferObjectManager());
			settebello = new Text(400, 760, font, m1.get("settebello") + "   "
					+ m2.get("settebello"), this.getVertexBufferObjectManager());
			primiera = new Text(400, 800, font, m1.get("primiera") + "   "
					+ m2.get("primiera"), this.getVertexBufferObjectManager());
			rebello = new Text(400, 840, font, m1.get("rebello") + "   "
					+ m2.get("rebello"), this.getVertexBufferObjectManager());

			tot = new Text(400, 900, font, puntiP1 + "   " + puntiP2,
					this.getVertexBufferObjectManager());
		} else {
			scopeT = new Text(180, 640, font, "N°Scope",
					this.getVertexBufferObjectManager());
			carteT = new Text(180, 690, font, "Carte",
					this.getVertexBufferObjectManager());
			denaraT = new Text(180, 740, font, "Denara",
					this.getVertexBufferObjectManager());
			settebelloT = new Text(180, 790, font, "Settebello",
					this.getVertexBufferObjectManager());
			primieraT = new Text(180, 840, font, "Primiera",
					this.getVertexBufferObjectManager());

			scope = new Text(400, 640, font, m1.get("fenvitec") + "   "
					+ m2.get("fenvitec"), this.getVertexBufferObjectManager());
			carte = new Text(400, 690, font, m1.get("carte") + "   "
					+ m2.get("carte"), this.getVertexBufferObjectManager());
			denara = new Text(400, 740, font, m1.get("denara") + "   "
					+ m2.get("denara"), this.getVertexBufferObjectManager());
			settebello = new Text(400, 790, font, m1.get("settebello") + "   "
					+ m2.get("settebello"), this.getVertexBufferObjectManager());
			primiera = new Text(400, 840, font, m1.get("primiera") + "   "
					+ m2.get("primiera"), this.getVertexBufferObjectManager());

			tot = new Text(400, 900, font, puntiP1 + "   " + puntiP2,
					this.getVertexBufferObjectManager());
		}
	}
}
