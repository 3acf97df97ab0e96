/*
 * Runs a two-player card game on one device: player2's hand sits along the top edge, and a gravity
 * sensor decides which hand is shown face up. The touchEnabled value is the turn lock, and each
 * play either clears it or hands it to the other player. A play goes through cala or calaHost,
 * which ask the Game for possible captures and then take one of three paths. The card is laid on
 * the table, or a single capture is animated and a table touch sweeps it away through
 * takenAnimation, or a PresaMultipla overlay opens so the player can pick one capture. After each
 * play a 2.5-second timer either deals new hands through animateCardPx or runs endAnimation once
 * the game is over.
 */
package com.dalritec.scopacore.ui.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Toast;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Game;
import com.dalritec.scopacore.model.Player;
import com.dalritec.scopacore.model.Presa;
import com.dalritec.scopacore.ui.CardSprite;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

public class Game2PScreen extends BaseGameScreen implements SensorEventListener{;
/**
 * Hand last passed to showCard by the sensor: a player's id, or 0 when both hands are covered;
 * lets onSensorChanged redraw only on a change.
 */
private long shownId = 0;

	/**
	 * Turn lock read by every hand touch area: 1 lets player1's rectangles play, 2 lets player2's
	 * play, and 0 blocks both during animations and capture choices.
	 */
	private int touchEnabled;
	/**
	 * Set by initAnimation; until then sensor changes do not reveal or cover any hand.
	 */
	private boolean loadComplete;
	private Rectangle table;
	private Rectangle opponentCard1;
	private Rectangle opponentCard2;
	private Rectangle opponentCard3;

	/**
	 * Id of the player whose play last started; takenAnimation uses it to pick the exit edge and
	 * whose turn comes next.
	 */
	private long playerId;
	/**
	 * Cards from the last single capture, waiting for a table touch to sweep them off; null before
	 * the first play, and an empty list after a play that captured nothing.
	 */
	private ArrayList<Card> takenCards;

	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		is2P = true;
		super.onCreate(pSavedInstanceState);
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		
		player1 = new Player("p1");
		player2 = new Player("p2");

		player1.setType(GameProps.TYPE_HUMAN);
		player2.setType(GameProps.TYPE_HOST);

		this.game = new Game(assopigliatuttoEnabled);

		this.game.start(player1, player2);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Gravity readings at UI rate drive onSensorChanged; the listener is dropped again in
		// onPause.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) , SensorManager.SENSOR_DELAY_UI);;
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		
		// Player2's three hand slots sit along the top edge at y 0, 160 units apart.
		p2c1[0] = 80;
		p2c1[1] = 0;
		p2c2[0] = 240;
		p2c2[1] = 0;
		p2c3[0] = 400;
		p2c3[1] = 0;

		// Eight table slots in two rows of four, 160 units apart: tc1 to tc4 at y 250 and tc5 to
		// tc8 at y 500.
		tc1[0] = tc5[0] = 0;
		tc2[0] = tc6[0] = 160;
		tc3[0] = tc7[0] = 320;
		tc4[0] = tc8[0] = 480;

		tc1[1] = tc2[1] = tc3[1] = tc4[1] = 250;
		tc5[1] = tc6[1] = tc7[1] = tc8[1] = 500;
		
		return super.onCreateEngineOptions();
	}
	
	@Override
	protected void onCreateResources() {
		super.onCreateResources();

		// slide stays null when sound is off, and that null is what animateCardP1 and
		// animateCardP2 pass to move.
		SoundFactory.setAssetBasePath("sound/");
		try {
			if(sound == true){
				this.slide = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "slide.wav");
			}else{
				this.slide = null;
			}


		} catch (final IOException e) {
			Debug.e(e);
		}      
		//Carte P1

		setTouchEnabled(1);

		// Touch areas over player1's hand slots; each plays its slot only on a press, only when
		// the slot holds a card, and only on turn 1.
		c1 = new Rectangle(p1c1[0], p1c1[1], c00.getWidth(), c00.getHeight(), this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {

				if(pSceneTouchEvent.isActionDown() && !player1.getMano().get(0).equals(GameProps.NO_CARD) && (getTouchEnabled() == 1)){
				
					cala(0);
				}	
				return false;

			}

		};

		c2 = new Rectangle(p1c2[0], p1c2[1], c00.getWidth(), c00.getHeight(), this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.isActionDown() && !player1.getMano().get(1).equals(GameProps.NO_CARD)  && (getTouchEnabled() == 1)){
				
					cala(1);
				}	

				return false;

			}

		};

		c3 = new Rectangle(p1c3[0], p1c3[1], c00.getWidth(), c00.getHeight(), this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.isActionDown() && !player1.getMano().get(2).equals(GameProps.NO_CARD)  && (getTouchEnabled() == 1)){
				
					cala(2);
				}	

				return false;

			}
		};

		//Carte P2

		opponentCard1 = new Rectangle(p2c1[0], p2c1[1], c00.getWidth(), c00.getHeight(), this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {

				if(pSceneTouchEvent.isActionDown() && !player2.getMano().get(0).equals(GameProps.NO_CARD) && (getTouchEnabled() == 2)){
				
					calaHost(0);
				}	
				return false;

			}	

		};

		opponentCard2 = new Rectangle(p2c2[0], p2c2[1], c00.getWidth(), c00.getHeight(), this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {

				if(pSceneTouchEvent.isActionDown() && !player2.getMano().get(1).equals(GameProps.NO_CARD)  && (getTouchEnabled() == 2)){
				
					calaHost(1);
				}	

				return false;

			}

		};

		opponentCard3 = new Rectangle(p2c3[0], p2c3[1], c00.getWidth(), c00.getHeight(), this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {

				if(pSceneTouchEvent.isActionDown() && !player2.getMano().get(2).equals(GameProps.NO_CARD)   && (getTouchEnabled() == 2)){
				
					calaHost(2);
				}	

				return false;

			}

		};

		// Area from y 250 with a height of 500, covering both table rows; once any play has
		// happened, touching it sweeps the last capture away.
		table = new Rectangle(0, tc1[1], 640, tc4[1]+250, this.getVertexBufferObjectManager())
		{

			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, 
					final float pTouchAreaLocalX, 
					final float pTouchAreaLocalY) {

				if (takenCards != null)
					takenAnimation(playerId);

				return false;

			}

		};

		// Alpha 0 makes the rectangles invisible, while their registered touch areas still receive
		// presses.
		table.setAlpha(0);

		c1.setAlpha(0);
		c2.setAlpha(0);
		c3.setAlpha(0);

	}
	

	
	@Override
	protected Scene onCreateScene() {
		scene = new Scene();
		
		// initAnimation registers its timers on the new scene, so the scene has to exist first.
		initAnimation();

		scene.attachChild(table);
		scene.attachChild(opponentCard1);
		scene.attachChild(opponentCard2);
		scene.attachChild(opponentCard3);
		
		scene.registerTouchArea(table);
		scene.registerTouchArea(opponentCard1);
		scene.registerTouchArea(opponentCard2);
		scene.registerTouchArea(opponentCard3);
		
		
		return super.onCreateScene();
	}

	/**
	 * Plays player1's card at hand index cartaG, 0 to 2.
	 */
	private void cala(int cartaG){
		bringToFront(cartaG);
		this.playerId = player1.getId();
		

		takenCards = new ArrayList<Card>();

		// Runs 2.5 s after the play: when the turn's hands are used up and the game goes on, it
		// deals and animates new hands; once the game is over it shows the results.
		final TimerHandler cals = new TimerHandler(2.5f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler){

				if (game.endTurno() == true && game.end() == false){
					game.giveCards();


					animateCardPx();
				}else 
					if (game.end() == true) {
						endAnimation();
					}
			}
		});

		// The card is turned face up, and the captures are computed against the table before
		// game.cala changes it; sizeT is the slot index the card takes if nothing is captured.
		CardSprite c = cardResolver.get(player1.getMano().get(cartaG));
		c.show();
		int sizeT = game.getTable().sizeTable();
		ArrayList<Presa> prese = game.getPrese(c.getCard(), game.getTable());

		// One capture: locks touch, moves the card to (240, 512) and lifts each captured card by
		// 100; the turn stays locked until the table is touched.
		if (prese.size() == 1){
			setTouchEnabled(0);

			c.move(0.7f, 240f, 512f);
			
			Presa presa = prese.get(0);

			for(Card xx : presa.getCards()){
				cardResolver.get(xx).move(0.7f, cardResolver.get(xx).getX(),
						cardResolver.get(xx).getY()-100);


			}

			takenCards.add(c.getCard());
			takenCards.addAll(presa.getCards());
			scene.registerUpdateHandler(cals);

		}else if (prese.size() > 1){
			setTouchEnabled(0);
			PresaMultipla presam = new PresaMultipla(c, prese, player1);
			scene.attachChild(presam);
			scene.registerTouchArea(presam);
			
		}else{
			c.move(0.7f, tc[sizeT][0], tc[sizeT][1]);
			scene.registerUpdateHandler(cals);
			setTouchEnabled(2);
		}

		// game.cala runs only after sizeT and the captures were read from the table as it stood
		// before the play.
		game.cala(player1, c.getCard());

		// A fenvitec counts only when this play emptied the table, the game is not over, and the card
		// was not an ace taking everything under assopigliatutto.
		if (game.getTable().sizeTable() == 0 && game.end() == false 
				&& !(c.getCard().getValue() == 1 && assopigliatuttoEnabled == true)){
			player1.getPunti().addFenvitec();

			fenvitec();
		}


	}

	/**
	 * Mirror of cala for player2: captured cards drop by 100 instead of rising, the played card
	 * stops at (240, 262), and a play without a capture hands the turn to player1.
	 */
	private void calaHost(int cartaG){
		bringToFront(cartaG);
		this.playerId = player2.getId();
		

		takenCards = new ArrayList<Card>();

		final TimerHandler cals = new TimerHandler(2.5f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler){

				if (game.endTurno() == true && game.end() == false){
					game.giveCards();


					animateCardPx();

				}else 
					if (game.end() == true) {
						endAnimation();
					}
			}
		});

		CardSprite c = cardResolver.get(player2.getMano().get(cartaG));

		c.show();
		int sizeT = game.getTable().sizeTable();
		ArrayList<Presa> prese = game.getPrese(c.getCard(), game.getTable());

		if (prese.size() == 1){
			c.move(0.7f, 240f, 262f);
			setTouchEnabled(0);

			Presa presa = prese.get(0);

			for(Card xx : presa.getCards()){
				cardResolver.get(xx).move(0.7f, cardResolver.get(xx).getX(),
						cardResolver.get(xx).getY()+100);


			}

			takenCards.add(c.getCard());
			takenCards.addAll(presa.getCards());
			scene.registerUpdateHandler(cals);

		}else if (prese.size() > 1){
			setTouchEnabled(0);
			PresaMultipla presam = new PresaMultipla(c, prese, player2);
			scene.attachChild(presam);
			scene.registerTouchArea(presam);
			
		}else{
			c.move(0.7f, tc[sizeT][0], tc[sizeT][1]);
			scene.registerUpdateHandler(cals);
			setTouchEnabled(1);
		}

		game.cala(player2, c.getCard());

		if (game.getTable().sizeTable() == 0 && game.end() == false
				&& !(c.getCard().getValue() == 1 && assopigliatuttoEnabled == true)){
			player2.getPunti().addFenvitec();

			fenvitec();
		}

		// Unlike cala, this also checks for the end right after the play, besides the timer check.
		if(game.end() == true){
			endAnimation();
		}
				

	}

	/**
	 * Sweeps takenCards off at the capturing player's edge, player2's to y -250 and player1's to y
	 * 1024, and hands the turn to the other player; an empty list changes no turn.
	 */
	private void takenAnimation(long id){

		for (Card x: takenCards){

			if(id == player2.getId()){
				cardResolver.get(x).move(0.7f, cardResolver.get(x).getX(), -250f);
				setTouchEnabled(1);

			}else{
				cardResolver.get(x).move(0.7f, cardResolver.get(x).getX(), 1024f);
				setTouchEnabled(2);
			}

		}


		// After the last play the table is left as it is for the results.
		if (!game.end())
			rearrangeTable();




	}

	/**
	 * Deal sequence at scene creation: table cards slide to their slots from 1.5 s, the hands are
	 * dealt at 2.5 s, and player1 may play at 6 s.
	 */
	private void initAnimation(){
		setTouchEnabled(0);
		final TimerHandler dealHandler = new TimerHandler(2.5f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				animateCardPx();
			}
		});
		scene.registerUpdateHandler(dealHandler);

		int sizeT = game.getTable().sizeTable();

		for (int i=0; i<sizeT; i++){
			// Copied into a final so each timer moves its own slot; with four table cards the last
			// one starts at 1.5 + 0.2 × 3 = 2.1 s.
			final int x = i;
			final TimerHandler iAniHandler = new TimerHandler(1.5f + (0.2f*i), new ITimerCallback() 
			{
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					cardResolver.get(game.getTable().getTableCards().get(x)).move(0.7f, tc[x][0], tc[x][1]);
				}
			});

			scene.registerUpdateHandler(iAniHandler);
		}

		final TimerHandler loadH = new TimerHandler(6, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				setTouchEnabled(1);

			}
		});
		scene.registerUpdateHandler(loadH);

		// Set at once, not when the timers fire, so the sensor may reveal or cover hands during
		// the deal.
		loadComplete = true;





	}

	/**
	 * Warns when the deck is empty that this is the last hand, draws hand cards above table cards,
	 * and animates the current player's hand first and the other hand one second later.
	 */
	@Override
	protected void animateCardPx(){

		if(game.getTable().sizeDeck() == 0 )
		{
			// Timer callbacks run on the engine's update thread, while a Toast has to be shown
			// from the Android UI thread.
			runOnUiThread(new Runnable() {
			    @Override
			    public void run() {                         
			        Toast.makeText(getApplicationContext(), getString(R.string.ultimamano), Toast.LENGTH_SHORT).show();
			    }
			});
			
		}
	
		// Z-index 100 for the six hand cards and 0 for table cards, then sortChildren, so dealt
		// cards slide over the table rather than under it.
		for (int y=0; y<3; y++){
			cardResolver.get(player1.getMano().get(y)).setZIndex(100);
			cardResolver.get(player2.getMano().get(y)).setZIndex(100);
		}
		
		for (int y=0; y<game.getTable().sizeTable(); y++)
			cardResolver.get(game.getTable().getTableCards().get(y)).setZIndex(0);
		
		scene.sortChildren();

	

		if(game.getCurrentPlayer().equals(player1))
		{
			animateCardP1();
			final TimerHandler pHand1 = new TimerHandler(1, new ITimerCallback() 
			{
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					animateCardP2();
				}
			});

			scene.registerUpdateHandler(pHand1);

		}else{
			animateCardP2();

			final TimerHandler pHand1 = new TimerHandler(1, new ITimerCallback() 
			{
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					animateCardP1();
				}
			});

			scene.registerUpdateHandler(pHand1);


		}




	}

	/**
	 * Each of player1's three cards is turned face down and slides for 1 s to its slot, starting
	 * 0.5, 0.8 and 1.1 s after the call, with the slide sound.
	 */
	@Override
	protected void animateCardP1(){

		final TimerHandler t1 = new TimerHandler(0.5f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				cardResolver.get(player1.getMano().get(0)).cover();
				cardResolver.get(player1.getMano().get(0)).move(1.0f, p1c1[0],p1c1[1], slide);
			}
		});

		scene.registerUpdateHandler(t1);

		final TimerHandler t2 = new TimerHandler(0.8f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				cardResolver.get(player1.getMano().get(1)).cover();
				cardResolver.get(player1.getMano().get(1)).move(1.0f, p1c2[0],p1c2[1], slide);
			}
		});

		scene.registerUpdateHandler(t2);

		final TimerHandler t3 = new TimerHandler(1.1f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				cardResolver.get(player1.getMano().get(2)).cover();
				cardResolver.get(player1.getMano().get(2)).move(1.0f, p1c3[0],p1c3[1], slide);
			}
		});

		scene.registerUpdateHandler(t3);





	}

	/**
	 * Same stagger for player2's three cards into the top slots.
	 */
	private void animateCardP2(){

		final TimerHandler t1 = new TimerHandler(0.5f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				cardResolver.get(player2.getMano().get(0)).cover();
				cardResolver.get(player2.getMano().get(0)).move(1.0f, p2c1[0],p2c1[1], slide);
			}
		});

		scene.registerUpdateHandler(t1);

		final TimerHandler t2 = new TimerHandler(0.8f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				cardResolver.get(player2.getMano().get(1)).cover();
				cardResolver.get(player2.getMano().get(1)).move(1.0f, p2c2[0],p2c2[1], slide);
			}
		});

		scene.registerUpdateHandler(t2);

		final TimerHandler t3 = new TimerHandler(1.1f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				cardResolver.get(player2.getMano().get(2)).cover();
				cardResolver.get(player2.getMano().get(2)).move(1.0f, p2c3[0],p2c3[1], slide);
			}
		});

		scene.registerUpdateHandler(t3);



	}

	@Override
	protected void endAnimation() {
		// The game ends once, though the last play and a turn timer still running may both end it.
		if (tot != null) return;
		super.endAnimation();

		// At 4.5 s the score entities and back are attached, with the rebello pair only when that
		// rule is on, and back becomes touchable.
		final TimerHandler showH = new TimerHandler(4.5f, new ITimerCallback() 
		{

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				
				
				scene.attachChild(tot);
				scene.attachChild(carte);
				scene.attachChild(denara);
				scene.attachChild(settebello);
				scene.attachChild(primiera);
				scene.attachChild(scope);
				scene.attachChild(scopeT);
				scene.attachChild(carteT);
				scene.attachChild(denaraT);
				scene.attachChild(settebelloT);
				scene.attachChild(primieraT);
				if (rebelloEnabled) {
					scene.attachChild(rebello);
					scene.attachChild(rebelloT);
				}
				
				scene.attachChild(back);
				
				scene.registerTouchArea(back);
				
				
			}

		});
		scene.registerUpdateHandler(showH);
		
		// Half a second later a single toast reports the result from player1's side by comparing
		// puntiP1 with puntiP2: win, loss or draw.
		final TimerHandler messageH = new TimerHandler(5f, new ITimerCallback() 
		{

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				
				
				 runOnUiThread(new Runnable() {
					    @Override
					    public void run() {                         
					    	if(puntiP1 > puntiP2){
								   	
								   Toast.makeText(getApplicationContext(), getString(R.string.toast_vittoria), Toast.LENGTH_LONG).show();	   
							   }
							   if(puntiP1 < puntiP2){
								    
								   Toast.makeText(getApplicationContext(), getString(R.string.toast_sconfitta), Toast.LENGTH_LONG).show();	 
							   }
							   if(puntiP1 == puntiP2){
								   
								   Toast.makeText(getApplicationContext(), getString(R.string.toast_patta), Toast.LENGTH_LONG).show();
							   }
					    }
					});
				
			}

		});
		scene.registerUpdateHandler(messageH);
		
		
	}

	/**
	 * Full-screen overlay that lists each possible capture as a row 250 units high, starting at y
	 * 100, so the player can pick one.
	 */
	private class PresaMultipla extends Entity implements ITouchArea{

		private ArrayList<Presa> prese;
		private Player player;
		private CardSprite sprite;
		private Rectangle area;
		private BitmapTextureAtlas bgT, bgT1; // unloaded with the overlay

		private int initY = 100;

		public PresaMultipla(final CardSprite sprite, ArrayList<Presa> prese, Player player){

			this.prese = prese;
			this.player = player;
			this.sprite = sprite;
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

			// One atlas holds the 640×250 row background and one the 640×100 header; both are
			// unloaded when a choice is made.
			bgT = new BitmapTextureAtlas(getTextureManager(), 640, 250);
			bgT.load();

			final TextureRegion bg  = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgT , getAssets(), "presamultipla.png", 0, 0);
			
			bgT1 = new BitmapTextureAtlas(getTextureManager(), 640, 100);
			bgT1.load();

			final TextureRegion bg1  = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgT1 , getAssets(), "presamultipla_m.png", 0, 0);
			
			this.area = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager()
			);
			area.setColor(Color.BLACK);
			area.setAlpha(100);

			this.attachChild(area);
			
			this.attachChild(new Sprite(0, 0, bg1, getVertexBufferObjectManager()));
			// Row i shows capture i as copies of its cards placed 160 apart from x 0; the second
			// card of the second option sits at (160, 350).
			for(int i = 0; i<prese.size(); i++){
				for(int j = 0; j<prese.get(i).getCards().size(); j++){
					
					this.attachChild(new Sprite(0, initY + i*250, bg, getVertexBufferObjectManager()));

					this.attachChild(new CardSprite(prese.get(i).getCards().get(j), 
							j*160, 
							initY + i*250, 
							(TextureRegion) cardResolver.get(prese.get(i).getCards().get(j)).getTextureRegion(), 
							(TextureRegion) retro1.getTextureRegion(), 
							getVertexBufferObjectManager()));

				}
			}
		}

		/**
		 * Covers the whole camera, so while attached the overlay receives every touch on the
		 * screen.
		 */
		@Override
		public boolean contains(float pX, float pY) {

			return (pX >= area.getX() && pX <= area.getX() + area.getWidth() && pY >= area.getY() && pY <= area.getY() + area.getHeight()); 
		}

		@Override
		public boolean onAreaTouched(
				final TouchEvent pSceneTouchEvent,
				final float pTouchAreaLocalX, 
				final float pTouchAreaLocalY) {

			// Defaults to the first option.
			int sel = 0;


			// Only a press inside the rows counts; with two options, a press at y 420 falls
			// between 350 and 600 and picks option 1, while a press exactly on a row border
			// matches no row and keeps option 0.
			if(pSceneTouchEvent.isActionDown() && pTouchAreaLocalY > initY && pTouchAreaLocalY < initY + prese.size()*250 ){

				for (int k=0; k<prese.size(); k++){
					if (pTouchAreaLocalY > initY + k*250 && pTouchAreaLocalY < initY + (k+1)*250)
						sel = k;
				}
		
				
			final TimerHandler cals = new TimerHandler(2.5f, new ITimerCallback() 
			{
				public void onTimePassed(final TimerHandler pTimerHandler){

					if (game.endTurno() == true && game.end() == false){
						game.giveCards();


						animateCardPx();
					}else 
						if (game.end() == true) {
							endAnimation();
						}
				}
			});

			sprite.move(0.7f, 240f, 512f);
			
			final Presa presa = prese.get(sel);

			for(Card xx : presa.getCards()){
				// -100 moves player1's chosen cards up and +100 moves player2's down, as in cala
				// and calaHost.
				int pos = (player.equals(player1))? -100:100; 
				
				cardResolver.get(xx).move(0.7f, cardResolver.get(xx).getX(),cardResolver.get(xx).getY() + pos);

	

			}
			// After 1 s the chosen cards and the played card leave at the player's edge, and the
			// turn passes to the other player.
			final TimerHandler anims = new TimerHandler(1f, new ITimerCallback() 
			{
				public void onTimePassed(final TimerHandler pTimerHandler){
					if(player.equals(player1)){
						for(Card xx : presa.getCards()){
							setTouchEnabled(2);

							cardResolver.get(xx).move(0.7f, cardResolver.get(xx).getX(),1024f);

				

						}
						sprite.move(0.7f, sprite.getX(),1024f);

					}else{
						for(Card xx : presa.getCards()){
							setTouchEnabled(1);

							cardResolver.get(xx).move(0.7f, cardResolver.get(xx).getX(),-250f);

				

						}
						sprite.move(0.7f, sprite.getX(),-250f);

					}
				}
			});
			
			scene.registerUpdateHandler(anims);
			// The chosen capture is given to the game here, after cala or calaHost already passed
			// the card to game.cala; the table is then rearranged and the end-of-turn check is
			// scheduled as in cala.
			game.commit(player, presa);
			rearrangeTable();
			scene.registerUpdateHandler(cals);
			
			// The overlay removes itself and frees its textures, so a later multiple capture
			// builds a new one.
			scene.unregisterTouchArea(this);
			scene.detachChild(this);
			bgT.unload();
			bgT1.unload();
			}
	
			return false;

		}
	}

	/**
	 * Reveals the hand of the given player id, or covers both hands for any other id; empty slots
	 * are skipped.
	 */
	private void showCard(long id){
		if(id == player1.getId()){
			for (Card c : player1.getMano()){
				if(!c.equals(GameProps.NO_CARD))
					cardResolver.get(c).show();
			}
		}else
			if(id == player2.getId()){
				for (Card c : player2.getMano()){
					if(!c.equals(GameProps.NO_CARD))
						cardResolver.get(c).show();
				}
			}else{
				for (Card c : player1.getMano()){
					if(!c.equals(GameProps.NO_CARD))
						cardResolver.get(c).cover();
				}
				for (Card c : player2.getMano()){
					if(!c.equals(GameProps.NO_CARD))
						cardResolver.get(c).cover();
				}
			}
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float xx = event.values[0];
		float yy = event.values[1];
		long id = 0;
		
		// x near -9.8 or y near +9.8 selects player1, x near +9.8 or y near -9.8 selects player2,
		// and anything else, such as a device lying flat, gives 0; x 0.3 with y 9.5 shows
		// player1's hand.
		if((xx > -10 && xx < -8) || (yy < 10 && yy > 8)){
			id = player1.getId();
		}else 
			
			id = 0;
			
		// Checked after the player1 test, so player2 is chosen when both match.
		if((xx < 10 && xx > 8) || (yy > -10 && yy < -8)){
			id = player2.getId();
		}
		
		// Redraws only on a change and only after initAnimation; shownId is updated either way, so
		// a change seen during loading is not replayed later.
		if(id != shownId && loadComplete){
			showCard(id);
		}
		shownId = id;
	}
	
	public int getTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(int touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		//not in use
	}
}
