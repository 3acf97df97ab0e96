/*
 * Runs a card game screen where player1 plays by touch against a computer-driven player2, with
 * each turn run as a chain of engine timers that move card sprites and then hand control to the
 * other side. A press on one of three invisible rectangles over player1's hand calls cala. cala
 * disables touch, animates the capture or discard, records the play in game, and then schedules
 * the next deal, the end sequence or calaCPU. calaCPU plays the computer's choice, commits it and
 * turns touch back on after a delay. When several captures are possible, a full-screen
 * PresaMultipla overlay lets player1 pick one before the same end-of-turn sequence runs.
 */
package com.dalritec.scopacore.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Presa;
import com.dalritec.scopacore.ui.CardSprite;

import java.util.ArrayList;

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

public class FastGameScreen extends BaseGameScreen {

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		
		// Runs in onCreate, which comes before onCreateScene in the engine lifecycle, so
		// initAnimation later finds the dealt table and current player in game.
		game.start(player1, player2);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		return super.onCreateEngineOptions();
	}

	@Override
	protected void onCreateResources() {
		super.onCreateResources();
		
		//rettangoli per il click della mano

		
		c1 = new Rectangle(p1c1[0], p1c1[1], c00.getWidth(), c00.getHeight(),
				this.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					
					// A slot holding GameProps.NO_CARD, or any press while touch is disabled, is
					// ignored, so an empty slot or a card mid-animation cannot be played.
					if (!player1.getMano().get(0).equals(GameProps.NO_CARD) && isTouchEnabled()){
						cala(0);
					}
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		};
		c2 = new Rectangle(p1c2[0], p1c2[1], c00.getWidth(), c00.getHeight(),
				this.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					
					if (!player1.getMano().get(1).equals(GameProps.NO_CARD) && isTouchEnabled())
						cala(1);
				}
				return false;
			}
		};
		c3 = new Rectangle(p1c3[0], p1c3[1], c00.getWidth(), c00.getHeight(),
				this.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					
					if (!player1.getMano().get(2).equals(GameProps.NO_CARD) && isTouchEnabled())
						cala(2);
				}
				return false;
			}
		};
		

		
		// Alpha 0 hides the rectangles but keeps their bounds, so they still work as hit areas
		// over the hand cards.
		c1.setAlpha(0);
		c2.setAlpha(0);
		c3.setAlpha(0);

	}

	@Override
	protected Scene onCreateScene() {
		// The scene must exist before initAnimation, which registers all its timers on it.
		this.scene = new Scene( );

		initAnimation();
		return super.onCreateScene();
	}

	/**
	 * Plays player1's hand slot card_index, choosing a branch by how many captures game.getPrese
	 * finds for that card. With one capture, the captured cards rise 100 px and, 1 s later, slide
	 * off with the played card to y 1024. With several, a PresaMultipla overlay takes over the
	 * rest of the turn. With none, the card lands in the next free table slot.
	 */
	private void cala(final int card_index) {
		// porta la carta selezionata davanti alle altre
		bringToFront(card_index);
		
		//disabilita il tocco
		setTouchEnabled(false);
		
		// Registered only in the single-capture and no-capture branches. After 2.5 s it either
		// deals a new round and lets the CPU play 4 s later, runs the end sequence, or lets the
		// CPU reply at once.
		TimerHandler t = new TimerHandler(2.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (game.endTurno() && !game.end()) {
					game.giveCards();

					animateCardPx();

					TimerHandler t = new TimerHandler(4f,
							new ITimerCallback() {

								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									calaCPU();
								}
							});
					scene.registerUpdateHandler(t);
				} else if (game.end()) {
					endAnimation();
				} else {
					calaCPU();
				}
			}

		});
		final CardSprite c = cardResolver.get(player1.getMano().get(card_index));
		// Read before game.cala changes the table, so it indexes the first free slot: with three
		// cards on the table, a discard goes to tc[3].
		final int sizeTable = game.getTable().sizeTable();
		final ArrayList<Presa> prese = game.getPrese(c.getCard(),
				game.getTable());

		if (prese.size() == 1) {
			//se c'è una singola presa posibile
			
			c.move(0.7f, 240f, 512f, slide);
			Presa p = prese.get(0);
			for (Card card : p.getCards())
				cardResolver.get(card).move(
						0.7f,
						cardResolver.get(card).getX(),
						cardResolver.get(card).getY() - 100f);
			
			TimerHandler t1 = new TimerHandler(1f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					Presa p = prese.get(0);
					for (Card card : p.getCards())
						cardResolver.get(card).move(
								0.7f,
								cardResolver.get(card).getX(),
								1024);
					c.move(0.7f, c.getX(), 1024f, slide);

				}

			});
			scene.registerUpdateHandler(t1);
			
			rearrangeTable();
			scene.registerUpdateHandler(t);
		} else if (prese.size() > 1){
			//se ci sono prese multiple
			PresaMultipla multipla = new PresaMultipla(c, prese);
			scene.attachChild(multipla);
			scene.registerTouchArea(multipla);

		} else {
			//se non si può prendere nulla
			c.move(0.7f, tc[sizeTable][0], tc[sizeTable][1],slide);
			scene.registerUpdateHandler(t);
		}
		// Runs after prese and sizeTable were read, because it changes the table; the fenvitec
		// check below then sees the table as it is after this play.
		game.cala(player1, c.getCard());
		// A fenvitec is scored only when this play emptied the table, the game is not over, and it
		// was not an ace taking everything under the assopigliatutto rule.
		if (game.getTable().sizeTable() == 0 && !game.end() && !(c.getCard().getValue() == 1 && assopigliatuttoEnabled)) {
			player1.getPunti().addFenvitec();
			fenvitec();
			// The achievement counter is updated on the UI thread; an exception thrown while
			// posting it is logged, not passed on.
			try {
			this.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					achieveUtil.incrementa(preferences,"com.dalritec.fenvitec.NUM_SCOPE");
				}
			});
			} catch (Exception e){
				Log.e("com.dalritec.apputils", "Scoreloop Error "+ e);
			}
		}

	}

	/**
	 * Plays player2's turn. getSceltaCPU returns the capture index at [0] and the hand slot at
	 * [1]. The matching card back slides off the top at once. After 0.7 s the face card either
	 * moves onto the captured cards and then leaves with them to y -250, or lands in table slot
	 * tc[numCards].
	 */
	private void calaCPU() {

		int[] sceltaCPU = getSceltaCPU();

		final int cardChoosen = sceltaCPU[1];
		//porta la carta scelta davanti a tutte le altre
		bringToFront(cardChoosen);
		
		final int numCards = game.getTable().sizeTable();
		final CardSprite c = cardResolver.get(player2.getMano().get(
				cardChoosen));
		final ArrayList<Presa> prese = game.getPrese(c.getCard(), game.getTable());
		// sceltaCPU[0] is read only when a capture exists; otherwise p stays null.
		final Presa p = prese.size() > 0 ? prese.get(sceltaCPU[0])
				: null;

		// retro1, retro2 and retro3 are the card backs shown for hand slots 0, 1 and 2.
		if (cardChoosen == 0) {
			retro1.move(0.5f, retro1.getX(), -400);
		}

		if (cardChoosen == 1) {
			retro2.move(0.5f, retro2.getX(), -400);
		}

		if (cardChoosen == 2) {
			retro3.move(0.5f, retro3.getX(), -400);
		}

		// The 0.7 s delay lets the 0.5 s slide of the card back finish before the face card moves.
		TimerHandler t1 = new TimerHandler(0.7f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (prese.size() > 0) {
					c.move(0.7f, p2c[cardChoosen][0], 240f, -200f, 262f,slide);
					for (Card card : p.getCards())
						cardResolver.get(card).move(
								0.7f,
								cardResolver.get(card).getX(),
								cardResolver.get(card).getY() + 100f);

					TimerHandler t2 = new TimerHandler(1f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							for (Card card : p.getCards())
								cardResolver.get(card).move(0.7f,
										cardResolver.get(card).getX(), -250f);
							c.move(0.7f, c.getX(), -250f,slide);
						}
					});
					scene.registerUpdateHandler(t2);
					rearrangeTable();
				} else {
					c.move(0.7f, p2c[cardChoosen][0], tc[numCards][0], -200f,
							tc[numCards][1] , slide);
				}

				// Touch comes back only here, 1 s after the CPU card moves, so player1 cannot play
				// during the CPU animation. A finished round deals new cards without scheduling
				// the CPU, because player1 plays next.
				TimerHandler t2 = new TimerHandler(1f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						//abilita il tocco delle carte 
						setTouchEnabled(true);
						if (game.endTurno() && !game.end()) {
							game.giveCards();
							animateCardPx();
						} else if (game.end()) {
							endAnimation();
						} 
					}
				});
				// The table changes inside the timer, so the fenvitec check and the next turn see
				// the state after this play.
				if (!game.cala(player2, c.getCard())) {
					game.commit(player2, p);
				}
				if (game.getTable().sizeTable() == 0 && !game.end() && !(c.getCard().getValue() == 1 && assopigliatuttoEnabled)) {
					player2.getPunti().addFenvitec();
					fenvitec();
				}

				scene.registerUpdateHandler(t2);

			}
		});
		
		scene.registerUpdateHandler(t1);

		
	}

	/**
	 * Schedules the opening. Table cards slide into tc slots 0.2 s apart from 1.5 s, so four cards
	 * arrive at 1.5, 1.7, 1.9 and 2.1 s. The hand animation runs at 2.5 s, and a CPU play follows
	 * at 5 s when player2 moves first.
	 */
	protected void initAnimation() {
		TimerHandler t1 = new TimerHandler(2.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				animateCardPx();
			}
		});
		scene.registerUpdateHandler(t1);
		
		final int sizeTable = game.getTable().sizeTable();

		for (int i = 0; i < sizeTable; i++) {
			final int index = i;
			TimerHandler t = new TimerHandler(i * 0.2f + 1.5f, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// The table is read when the timer fires, using the copied loop index.
					cardResolver.get(game.getTable().getTableCards().get(index)).move(0.7f, tc[index][0], tc[index][1],slide);
				}
			});
			scene.registerUpdateHandler(t);
		}
		
		if (game.getCurrentPlayer().equals(player2)){
			TimerHandler t = new TimerHandler(5f, new ITimerCallback(){
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					calaCPU();
				}
			});
			scene.registerUpdateHandler(t);
		}
	}

	/**
	 * Adds to the inherited end sequence: the score entities appear after 4.5 s and a result toast
	 * after 5 s.
	 */
	@Override
	protected void endAnimation() {
		super.endAnimation();
		TimerHandler t = new TimerHandler(4.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				scene.attachChild(tot);

				scene.attachChild(carte);
				scene.attachChild(denara);
				scene.attachChild(settebello);
				scene.attachChild(primiera);
				scene.attachChild(scope);
				scene.attachChild(back);

				scene.attachChild(scopeT);
				scene.attachChild(carteT);
				scene.attachChild(denaraT);
				scene.attachChild(settebelloT);
				scene.attachChild(primieraT);

				// back becomes a touch area so it can be pressed once shown.
				scene.registerTouchArea(back);
				// A won or drawn game counts toward the achievements.
				if (puntiP1 > puntiP2)
					achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.WIN");
				if (puntiP1 == puntiP2)
					achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.DRAW");
				
				if (rebelloEnabled){
					scene.attachChild(rebello);
					scene.attachChild(rebelloT);
					
				}

			}
		});
		scene.registerUpdateHandler(t);
		

		TimerHandler t1 = new TimerHandler(5f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Toasts are posted to the UI thread because timer callbacks run on the engine's
				// update thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run() {
						
						// The three comparisons cover every case, so exactly one toast is shown.
						if (puntiP1 > puntiP2)
							Toast.makeText(getApplicationContext(), getString(R.string.toast_vittoria),
									Toast.LENGTH_LONG).show();

						if (puntiP1 < puntiP2)
							Toast.makeText(getApplicationContext(), getString(R.string.toast_sconfitta),
									Toast.LENGTH_LONG).show();

						if (puntiP1 == puntiP2)
							Toast.makeText(getApplicationContext(), getString(R.string.toast_patta),
									Toast.LENGTH_LONG).show();
						
					}
				});

			}
		});
		scene.registerUpdateHandler(t1);
	}
	
	/**
	 * Full-screen overlay that shows each possible capture as one 250 px row and lets player1 pick
	 * one by touch; it then performs that capture and removes itself.
	 */
	private class PresaMultipla extends Entity implements ITouchArea {

		private CardSprite c;
		private ArrayList<Presa> prese;
		
		private Rectangle area;
		private BitmapTextureAtlas backTextureAtlas, backTextureAtlas_m; // unloaded with the overlay
		
		/**
		 * Top of the first row: row i spans y from initY + i*250 to initY + (i+1)*250.
		 */
		private int initY = 100;
		
		public PresaMultipla(CardSprite card, ArrayList<Presa> pr) {
			prese = pr;
			c = card;
			
			// Makes the two file names below resolve under gfx/ in the assets.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			backTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 640, 250);
			backTextureAtlas.load();
			final TextureRegion background = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(backTextureAtlas, getAssets(), "presamultipla.png", 0, 0);

			backTextureAtlas_m = new BitmapTextureAtlas(getTextureManager(), 640, 100);
			backTextureAtlas_m.load();
			final TextureRegion background_m = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(backTextureAtlas_m, getAssets(), "presamultipla_m.png", 0, 0);
			
			
			// area spans the whole camera, so contains reports a hit anywhere on screen and every
			// press reaches onAreaTouched.
			area = new Rectangle(0,0, CAMERA_WIDTH,CAMERA_HEIGHT, getVertexBufferObjectManager());
			area.setColor(Color.BLACK);
			area.setAlpha(100f);
			
			
			attachChild(area);
			attachChild(new Sprite(0, 0, background_m,
					getVertexBufferObjectManager()));
			


			// Card j of row i sits at x = j*160, y = i*250 + initY, so the second card of the
			// second capture is drawn at (160, 350).
			for (int i = 0; i < prese.size(); i++){
				for(int j = 0; j < prese.get(i).getCards().size(); j++){
					attachChild(new Sprite(0, i*250 + initY, background,
							getVertexBufferObjectManager()));
					// The face texture is taken from the card's existing sprite and the back
					// texture from retro1.
					attachChild(new CardSprite(prese.get(i).getCards().get(j), j * 160, i*250 + initY, (TextureRegion)cardResolver.get(
							prese.get(i).getCards().get(j)).getTextureRegion(), (TextureRegion)retro1.getTextureRegion(), getVertexBufferObjectManager()));

				}
				
			}
		}
		@Override
		public boolean contains(float pX, float pY) {
			return pX >= area.getX() && pX <= area.getX()+area.getWidth() && pY >= area.getY() && pY <= area.getY()+area.getHeight();
		}
		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			
			if (pSceneTouchEvent.isActionDown()){
				// Presses above or below the rows are ignored. With two captures only y between
				// 100 and 600 counts, and y 420 falls in row j = 1.
				if (pTouchAreaLocalY > initY && pTouchAreaLocalY < initY + prese.size()*250){
					int i = 0;
					for(int j = 0; j < prese.size(); j++){
						if (pTouchAreaLocalY > initY + j*250 && pTouchAreaLocalY < initY + (j+1)*250)
							i = j;
					}
					final int index = i;
				
					// The same end-of-turn sequence as in cala, started only once a row is chosen.
					TimerHandler t1 = new TimerHandler(2.5f, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if (game.endTurno() && !game.end()) {
								game.giveCards();

								animateCardPx();

								TimerHandler t = new TimerHandler(4f,
										new ITimerCallback() {

											@Override
											public void onTimePassed(TimerHandler pTimerHandler) {
												calaCPU();
											}
										});
								scene.registerUpdateHandler(t);
							} else if (game.end()) {
								endAnimation();
							} else {
								calaCPU();
							}
						}

					});
					
					c.move(0.7f, 240f, 512f);
					Presa p = prese.get(index);
					for (Card card : p.getCards())
						cardResolver.get(card).move(0.7f,cardResolver.get(card).getX(),cardResolver.get(card).getY() - 100f);
					
					TimerHandler t2 = new TimerHandler(1f, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							Presa p = prese.get(index);
							for (Card card : p.getCards())
								cardResolver.get(card).move(
										0.7f,
										cardResolver.get(card).getX(),
										1024);
							
							c.move(0.7f, c.getX(), 1024f, slide);

						}

					});
					
					scene.registerUpdateHandler(t2);
					// After the choice, the overlay stops taking touches, leaves the scene and
					// unloads both atlases it loaded. Its timers are already registered on the
					// scene, so they still fire.
					game.commit(player1, p);
					rearrangeTable();
					scene.registerUpdateHandler(t1);
					scene.unregisterTouchArea(this);
					scene.detachChild(this);
					backTextureAtlas.unload();
					backTextureAtlas_m.unload();
				}
			}
			// Returning false leaves the touch event unconsumed.
			return false;
		}
		
	}


}
