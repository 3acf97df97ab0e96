/*
 * Runs one match of the card game between the human (player1) and the computer (player2), built on
 * BaseGameScreen. onCreate alternates which player starts and picks the target score.
 * onCreateResources adds invisible tap areas over the human's three hand slots, and onCreateScene
 * starts the opening deal animation. A tap calls cala, which plays the card, animates any capture
 * and schedules through TimerHandler the next step: calaCPU, a redeal or endAnimation. Touch stays
 * disabled from a human play until calaCPU's last timer; when a card has several captures, the
 * PresaMultipla overlay commits the one the player taps.
 */
package com.dalritec.scopacore.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Presa;
import com.dalritec.scopacore.ui.CardSprite;

import java.util.ArrayList;
import java.util.List;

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

/***
 * 
 *         activity che definisce la partita normale contro il computer
 * 
 */
public class NormalGameScreen extends BaseGameScreen {

	/**
	 * Target score, 11 or 21, set in onCreate; endAnimation compares both players' totals against
	 * it to choose between offering the next hand and ending the match.
	 */
	protected int pointMode; // variabile che definisce il punteggio massimo da
								// raggiungere

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored flag is read and its negation written back at once, so starts alternate
		// between games: false means player1 leads now and true is stored, so player2 leads next
		// time.
		boolean p2Starts = preferences.getBoolean("com.dalritec.fenvitec.TURNO", false);
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean("com.dalritec.fenvitec.TURNO", !p2Starts);
		e.commit();
		// The player who starts is passed first; initAnimation later checks
		// game.getCurrentPlayer() to decide whether the computer must open.
		if (p2Starts)
			game.start(player2, player1);
		else
			game.start(player1, player2);

		// impostazione modalita', se false e' 11, se true e' 21
		pointMode = preferences.getBoolean("com.dalritec.fenvitec.MODE", false) ? 21
				: 11;

	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		return super.onCreateEngineOptions();
	}

	@Override
	protected void onCreateResources() {
		super.onCreateResources();

		// Each rectangle covers one of the human's hand slots and is sized like a card (c00). A
		// tap plays that slot only on action-down, only when the slot does not hold
		// GameProps.NO_CARD, and only while touch is enabled. Returning false leaves the event
		// unconsumed.
		c1 = new Rectangle(p1c1[0], p1c1[1], c00.getWidth(), c00.getHeight(),
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()
						&& !player1.getMano().get(0).equals(GameProps.NO_CARD)
						&& isTouchEnabled())
					cala(0);
				return false;
			}
		};

		c2 = new Rectangle(p1c2[0], p1c2[1], c00.getWidth(), c00.getHeight(),
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()
						&& !player1.getMano().get(1).equals(GameProps.NO_CARD)
						&& isTouchEnabled())
					cala(1);
				return false;
			}
		};

		c3 = new Rectangle(p1c3[0], p1c3[1], c00.getWidth(), c00.getHeight(),
				getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()
						&& !player1.getMano().get(2).equals(GameProps.NO_CARD)
						&& isTouchEnabled())
					cala(2);
				return false;
			}
		};

		// Zero alpha hides the hit areas, so only the card sprites show under them.
		c1.setAlpha(0);
		c2.setAlpha(0);
		c3.setAlpha(0);
	}

	@Override
	protected Scene onCreateScene() {
		// initAnimation registers its timers on scene, so scene must be created before it is
		// called.
		scene = new Scene();
		initAnimation();
		return super.onCreateScene();
	}

	/***
	 * 
	 * @param numCarta
	 *            numero che identifica una delle tre carte del primo giocatore
	 */
	private void cala(final int numCarta) {
		// Touch is switched off here so no second card can be played while this turn animates; it
		// comes back on in calaCPU's final timer.
		bringToFront(numCarta);
		setTouchEnabled(false);

		// Follow-up step, run 2.5 s after the play. If the game is over, it shows the results. If
		// the hand is not yet empty, the computer plays. Otherwise it deals new cards, animates
		// them, and lets the computer play 4 s later. It is registered only in the single-capture
		// and no-capture branches.
		TimerHandler t = new TimerHandler(2.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!game.endTurno() || game.end()) {
					if (game.end())
						endAnimation();
					else
						calaCPU();
				} else {
					game.giveCards();
					animateCardPx();
					TimerHandler t = new TimerHandler(4f, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							calaCPU();
						}
					});
					scene.registerUpdateHandler(t);
				}
			}
		});

		// sizeTable is read before game.cala changes the table, so the no-capture branch can use
		// it as the next free slot in tc: with 3 cards down, the card goes to tc[3].
		final CardSprite c = cardResolver.get(player1.getMano().get(numCarta));
		int sizeTable = game.getTable().sizeTable();
		final ArrayList<Presa> prese = game.getPrese(c.getCard(),
				game.getTable());
		// Single capture: the played card slides to (240, 512) and the captured cards rise 100 px.
		// After 1 s, all of them slide down to y 1024.
		if (prese.size() == 1) {
			c.move(0.7f, 240, 512, slide);
			final Presa p = prese.get(0);
			List<Card> l = p.getCards();
			for (Card pc : l)
				cardResolver.get(pc).move(0.7f, cardResolver.get(pc).getX(),
						cardResolver.get(pc).getY() - 100);
			TimerHandler t2 = new TimerHandler(1f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					for (Card pc : p.getCards())
						cardResolver.get(pc).move(0.7f,
								cardResolver.get(pc).getX(), 1024);
					c.move(0.7f, c.getX(), 1024, slide);
				}
			});
			scene.registerUpdateHandler(t2);
			rearrangeTable();
			scene.registerUpdateHandler(t);
		} else if (prese.size() > 1) {
			PresaMultipla p = new PresaMultipla(c, prese);
			scene.attachChild(p);
			scene.registerTouchArea(p);
		} else {
			c.move(0.7f, tc[sizeTable][0], tc[sizeTable][1], slide);
			scene.registerUpdateHandler(t);
		}
		// The card is applied to the game model in all three branches, after the animations have
		// been set up.
		game.cala(player1, c.getCard());

		// A fenvitec counts only when the table is emptied before the end of the game, and not when
		// an ace takes everything while assopigliatutto is enabled.
		if (game.getTable().sizeTable() == 0
				&& !game.end()
				&& (!(c.getCard().getValue() == 1 && assopigliatuttoEnabled))) {
			// The fenvitec is scored and its effect played. The achievement counter is then
			// incremented on the UI thread, and any exception is only logged.
			player1.getPunti().addFenvitec();
			fenvitec();

			try {
				runOnUiThread(new Runnable() {
					public void run() {
						achieveUtil.incrementa(preferences,
								"com.dalritec.fenvitec.NUM_SCOPE");
					}
				});
			} catch (Exception e) {
				Log.e("com.dalritec.apputils", "Scoreloop Error " + e);
			}
		}

	}

	/***
	 * metodo che implementa le azioni fatte dal computer ovvero al centro
	 * dell'algoritmo che definisce che carta andare a calare
	 */
	private void calaCPU() {

		// scelta[1] is the hand slot to play. scelta[0] indexes the capture list that getPrese
		// returns for that card.
		int[] scelta = getSceltaCPU();
		final int numCarta = scelta[1];
		this.bringToFront(numCarta);
		// As in cala, the table size is taken before the play, so a card that takes nothing lands
		// in tc[numCards].
		int numCards = game.getTable().sizeTable();

		final CardSprite c = cardResolver
				.get(player2.getMano().get(numCarta));
		final ArrayList<Presa> prese = game.getPrese(c.getCard(),
				game.getTable());

		// p is null when the card captures nothing. It is read in the animation only when a
		// capture exists.
		final Presa p = prese.size() > 0 ? prese.get(scelta[0]) : null;

		// The face-down sprite for the chosen slot leaves upward first. After 0.7 s the face-up
		// card animates in from that slot's column, p2c[numCarta].
		if (numCarta == 0)
			retro1.move(0.5f, retro1.getX(), -400);
		if (numCarta == 1)
			retro2.move(0.5f, retro2.getX(), -400);
		if (numCarta == 2)
			retro3.move(0.5f, retro3.getX(), -400);

		TimerHandler t = new TimerHandler(0.7f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (prese.size() > 0) {
					// The computer's capture mirrors the human's: captured cards move 100 px down,
					// then after 1 s they and the played card slide to y -250.
					c.move(0.7f, p2c[numCarta][0], 240,
							-200, 262, slide);
					for (Card pc : p.getCards())
						cardResolver.get(pc).move(0.7f,
								cardResolver.get(pc).getX(),
								cardResolver.get(pc).getY() + 100);
					TimerHandler t2 = new TimerHandler(1f,
							new ITimerCallback() {

								@Override
								public void onTimePassed(
										TimerHandler pTimerHandler) {
									for (Card pc : p.getCards())
										cardResolver.get(pc).move(
												0.7f,
												cardResolver.get(pc).getX(),
												-250);
									c.move(0.7f, c.getX(), -250, slide);
								}
							});
					scene.registerUpdateHandler(t2);
					rearrangeTable();
				} else {
					c.move(0.7f, p2c[numCarta][0], tc[numCards][0], -200,
							tc[numCards][1], slide);
				}

				// One second after the computer plays, touch is re-enabled. The game then either
				// ends or, if both hands are empty, is redealt. Otherwise nothing is scheduled and
				// play waits for the human's tap.
				TimerHandler t = new TimerHandler(1f, new ITimerCallback() {

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						setTouchEnabled(true);
						if (!game.endTurno() || game.end()) {
							if (game.end())
								endAnimation();
						} else {
							game.giveCards();
							animateCardPx();
						}
					}
				});

				// When game.cala returns false, the capture chosen by getSceltaCPU is committed
				// explicitly.
				if (!game.cala(player2, c.getCard()))
					game.commit(player2, p);
				// Same fenvitec rule as for the human, but no achievement counter is incremented.
				if (game.getTable().sizeTable() == 0
						&& !game.end()
						&& (!(c.getCard().getValue() == 1 && assopigliatuttoEnabled))) {
					player2.getPunti().addFenvitec();
					fenvitec();
				}
				scene.registerUpdateHandler(t);
			}
		});
		scene.registerUpdateHandler(t);

	}

	/***
	 * inizializza l'animazione d'inizio partita, con il movimento delle carte
	 * nelle rispettive posizioni
	 * */
	protected void initAnimation() {

		// The hands are animated 2.5 s after start, once the table cards have been dealt.
		TimerHandler t = new TimerHandler(2.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				animateCardPx();
			}
		});
		scene.registerUpdateHandler(t);

		int sizeTable = game.getTable().sizeTable();
		// Table cards are dealt staggered: card i moves at 1.5 + 0.2·i s, so four cards move at
		// 1.5, 1.7, 1.9 and 2.1 s. x is a final copy of i for use inside the callback.
		for (int i = 0; i < sizeTable; i++) {
			final int x = i;
			TimerHandler t2 = new TimerHandler(1.5f + i * 0.2f,
					new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// sposta la carta x-esima del tavolo nella sua posizione
							cardResolver
									.get(game.getTable().getTableCards().get(x))
									.move(0.7f, tc[x][0], tc[x][1], slide);

						}
					});
			scene.registerUpdateHandler(t2);
		}

		// If the computer leads, it plays after 5 s, once the 2.5 s hand animation has had time to
		// finish.
		if (game.getCurrentPlayer().equals(player2)) {
			TimerHandler t2 = new TimerHandler(5f, new ITimerCallback() {

				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					calaCPU();
				}
			});
			scene.registerUpdateHandler(t2);
		}

		// The toast naming who starts is posted through runOnUiThread, since Android toasts are
		// shown from the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (game.getCurrentPlayer().equals(player2)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.toast_p2init),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.toast_p1init),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/***
	 * per disegnare le carte delle prese nella modalita' fine partita
	 */
	@Override
	protected void endAnimation() {
		super.endAnimation();

		// The score sprites are attached 4.5 s after the base end animation starts; the rebello
		// rows appear only when that rule is enabled.
		TimerHandler t = new TimerHandler(4.5f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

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
				// While both totals are below pointMode, only the next-hand button appears.
				// Otherwise the match is over. With pointMode 11 and totals 10 to 12, for example,
				// the back button appears and the loss toast follows 5 s later.
				if (puntiP1 < pointMode && puntiP2 < pointMode) {
					scene.attachChild(next);
					scene.registerTouchArea(next);
				} else {
					scene.attachChild(back);
					scene.registerTouchArea(back);
					// A won or drawn match counts toward the achievements.
					if (puntiP1 > puntiP2)
						achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.WIN");
					if (puntiP1 == puntiP2)
						achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.DRAW");
					TimerHandler t = new TimerHandler(5f, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									if (puntiP1 > puntiP2)
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.toast_vittoria),
												Toast.LENGTH_LONG).show();

									if (puntiP1 < puntiP2)
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.toast_sconfitta),
												Toast.LENGTH_LONG).show();

									if (puntiP1 == puntiP2)
										Toast.makeText(getApplicationContext(),
												getString(R.string.toast_patta),
												Toast.LENGTH_LONG).show();
								}
							});
						}
					});
					scene.registerUpdateHandler(t);
				}
			}
		});
		scene.registerUpdateHandler(t);
	}

	/***
	 * 
	 * classe interna che definisce il comportamento del giocatore quando
	 * sceglie una presa tra piu' possibili prese
	 */
	private class PresaMultipla extends Entity implements ITouchArea {

		/**
		 * Full-screen rectangle at the origin. Through contains, it makes the overlay take every
		 * tap until a capture row is chosen.
		 */
		private Rectangle area; // area cliccabile
		private ArrayList<Presa> prese; // lista di prese possibili nell'istante
										// di calata
		private int initY = 100; // offset iniziale dal bordo superiore
		private CardSprite c; // carta da calare
		private BitmapTextureAtlas t, t2; // row and header backgrounds, unloaded with the overlay

		/**
		 * The two atlases are loaded here and unloaded when a choice is made. Capture i takes a
		 * 250 px row starting at y initY + 250·i, so option 1 starts at 350. Card j of that
		 * capture is drawn at x = 160·j.
		 */
		public PresaMultipla(CardSprite card, ArrayList<Presa> prese) {
			this.prese = prese;
			this.c = card;

			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

			t = new BitmapTextureAtlas(getTextureManager(),
					640, 250);
			t.load();

			TextureRegion bg = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(t, getAssets(), "presamultipla.png", 0, 0);

			t2 = new BitmapTextureAtlas(getTextureManager(),
					640, 100);
			t2.load();

			TextureRegion bg2 = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(t2, getAssets(), "presamultipla_m.png", 0,
							0);

			area = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
					getVertexBufferObjectManager());
			area.setColor(Color.BLACK);
			area.setAlpha(100f);

			this.attachChild(area);

			this.attachChild(new Sprite(0, 0, bg2,
					getVertexBufferObjectManager()));

			for (int i = 0; i < prese.size(); i++) {
				for (int j = 0; j < prese.get(i).getCards().size(); j++) {
					this.attachChild(new Sprite(0, initY + i * 250, bg,
							getVertexBufferObjectManager()));
					// Copies of the captured cards are drawn with the table sprites' face textures
					// and retro1's back texture, so the table sprites themselves are not moved.
					this.attachChild(new CardSprite(
							prese.get(i).getCards().get(j),
							j * 160,
							initY + i * 250,
							(TextureRegion) cardResolver.get(
									prese.get(i).getCards().get(j))
									.getTextureRegion(),
							(TextureRegion) retro1.getTextureRegion(),
							getVertexBufferObjectManager()));
				}
			}

		}

		/**
		 * Hit test against area's bounds, which span the whole camera.
		 */
		@Override
		public boolean contains(float pX, float pY) {
			return pX >= area.getX()
					&& pX <= area.getX() + area.getWidth()
					&& pY >= area.getY()
					&& pY <= area.getY() + area.getHeight();
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {

			if (pSceneTouchEvent.isActionDown()) {
				// Only taps inside the rows count, and the row is picked from y. For example, y
				// 420 lies between 350 and 600, so index becomes 1. A tap exactly on a row
				// boundary matches no row and keeps index 0.
				if (pTouchAreaLocalY > initY
						&& pTouchAreaLocalY < initY + prese.size() * 250) {
					int index = 0;
					for (int i = 0; i < prese.size(); i++) {
						if (pTouchAreaLocalY > initY + i * 250
								&& pTouchAreaLocalY < initY + (i + 1) * 250) {
							index = i;
						}
					}
					// Same follow-up step as in cala: results, computer play, or redeal followed
					// by the computer's play 4 s later.
					TimerHandler t = new TimerHandler(2.5f,
							new ITimerCallback() {

								@Override
								public void onTimePassed(
										TimerHandler pTimerHandler) {
									if (!game.endTurno() || game.end()) {
										if (game.end())
											endAnimation();
										else
											calaCPU();
									} else {
										game.giveCards();
										animateCardPx();
										TimerHandler t = new TimerHandler(4f,
												new ITimerCallback() {

													@Override
													public void onTimePassed(
															TimerHandler pTimerHandler) {
														calaCPU();
													}
												});
										scene.registerUpdateHandler(t);
									}
								}
							});

					// The played card moves to the same spot as in a single capture, but without
					// the slide modifier.
					c.move(0.7f, 240, 512);

					final Presa p = prese.get(index);
					List<Card> l = p.getCards();
					for (Card pc : l)
						cardResolver.get(pc).move(0.7f,
								cardResolver.get(pc).getX(),
								cardResolver.get(pc).getY() - 100);
					TimerHandler t2 = new TimerHandler(1f,
							new ITimerCallback() {

								@Override
								public void onTimePassed(
										TimerHandler pTimerHandler) {
									for (Card pc : p.getCards())
										cardResolver.get(pc).move(
												0.7f,
												cardResolver.get(pc).getX(),
												1024);
									c.move(0.7f, c.getX(), 1024, slide);
								}
							});
					scene.registerUpdateHandler(t2);

					// The chosen capture is committed for player1. The overlay then removes its
					// touch area, detaches itself and frees both textures, so this instance cannot
					// be shown again.
					game.commit(player1, p);
					rearrangeTable();
					scene.registerUpdateHandler(t);
					scene.unregisterTouchArea(this);
					scene.detachChild(this);
					this.t.unload();
					this.t2.unload();
				}
			}
			// Taps outside the rows fall through here and leave the overlay in place.
			return false;
		}
	}
}
