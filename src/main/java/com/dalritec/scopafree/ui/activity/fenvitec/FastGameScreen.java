/*
 * Runs the fast game mode's screen. It plays a card game between the touch player (player1) and an
 * AI (player2) on an AndEngine scene, with a banner ad and an interstitial ad around the render
 * surface. A touch on one of three hand zones calls playPlayerCard, which animates the move,
 * updates gameState and schedules the AI's reply through TimerHandlers. playOpponentCard animates
 * the AI's move and then re-enables touches with setRoundStarted(true). When a card can capture in
 * more than one way, a MultiplePresaSelector overlay lets the player pick a group before play goes
 * on, and endRound stages the scores, a result toast and the interstitial.
 */
package com.dalritec.scopafree.ui.activity.fenvitec;

import fenvitec.Capture;

import fenvitec.Card;

import fenvitec.CardSprite;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.ads.AdSize;

import org.andengine.engine.handler.timer.ITimerCallback;

import org.andengine.engine.handler.timer.TimerHandler;

import org.andengine.entity.Entity;

import org.andengine.engine.options.EngineOptions;

import org.andengine.entity.primitive.Rectangle;

import org.andengine.entity.sprite.Sprite;

import org.andengine.input.touch.TouchEvent;

import org.andengine.opengl.texture.region.TextureRegion;

import org.andengine.util.color.Color;

import org.andengine.opengl.view.RenderSurfaceView;

import common.Owner;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;


import org.andengine.entity.scene.Scene;

import org.andengine.entity.scene.ITouchArea;

import org.andengine.opengl.texture.atlas.bitmap.TextureBuilder;

import org.andengine.opengl.texture.atlas.bitmap.TextureLoader;

import com.dalritec.scopafree.R;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class FastGameScreen extends BaseFenvitecActivity
{
	/**
	 * Bottom banner; it lives in adLayout and is removed and destroyed when the round ends.
	 */
	private AdView adView;
	/**
	 * Stays null until the asynchronous load in onSetContentView succeeds.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Root view that holds the render surface and the banner.
	 */
	private FrameLayout adLayout;

	/**
	 * Handles a touch on hand slot PLAYER_CARD_INDEX (0 to 2). It blocks further touches, animates
	 * the card and any capture, records the play in gameState and queues the AI's turn through
	 * delay. The multi-capture branch does not register delay; MultiplePresaSelector registers its
	 * own copy of it.
	 */
	private void playPlayerCard(final int PLAYER_CARD_INDEX)
	{
		
		if(vibrationEnabled)
		{
			vibrator.vibrate(20);
		}
		
		highlightCard(PLAYER_CARD_INDEX);
		
		// The zone touch handlers check isRoundStarted, so no second card can be played until the
		// endTurnDelay in playOpponentCard sets this back to true.
		setRoundStarted(false);
		
		// Fires 2.5 s after it is registered. If hands are empty it redeals and gives the AI its
		// move 4 s after the new round starts. If the game is over it ends the round; otherwise
		// the AI answers at once.
		TimerHandler delay = new TimerHandler(2.5f, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(TimerHandler pAction) 
			{
				if(gameState.handsEmpty() && !gameState.isGameOver())
				{
					gameState.dealHands();
					
					startNewRound();
					
					TimerHandler opponentMove = new TimerHandler(4f, new ITimerCallback() 
					{
						@Override
						public void onTimePassed(TimerHandler pAction) 
						{
							playOpponentCard(); //the AI plays
						}
					});
					scene.registerUpdateHandler(opponentMove);
				}
				else if(gameState.isGameOver())
				{
					endRound();
				}
				else
					playOpponentCard(); //the AI plays
			}
		});
		
		// Read before gameState.playCard so the card goes to the next free table slot; e.g. with 3
		// cards on the table it goes to tablePositions[3], at x 480, y 250.
		int tableSizeBeforePlay = gameState.getTable().countCards();
		
		final CardSprite CARD_SPRITE = ((CardSprite)cardSprites.get(player1.getHand().get(PLAYER_CARD_INDEX)));
		ArrayList<Capture> captureList = gameState.findCaptures(CARD_SPRITE.getCard(), gameState.getTable());
		
		// A single capture is played straight away, several open the selector, and none puts the
		// card on the table.
		if(captureList.size() == 1)
		{
			final Capture CAPTURE = (Capture)captureList.get(0);
			// The played card moves to (240, 512) while each captured card lifts 100 px; one
			// second later all of them slide to y 1024.
			CARD_SPRITE.playCardWithEffect(0.7f, 240, 512, flipSounds);
			
			for(Card card : CAPTURE.getCards())
				((CardSprite)cardSprites.get(card)).playCard(0.7f, ((CardSprite)cardSprites.get(card)).getX(), ((CardSprite)cardSprites.get(card)).getY() - 100f);
			
			TimerHandler captureDelay = new TimerHandler(1.0f, new ITimerCallback()
			{
				@Override
				public void onTimePassed(TimerHandler pAction)
				{
					for(Card card : CAPTURE.getCards())
						((CardSprite)cardSprites.get(card)).playCard(0.7f, ((CardSprite)cardSprites.get(card)).getX(), 1024f);
					
					CARD_SPRITE.playCardWithEffect(0.7f, CARD_SPRITE.getX(), 1024f, flipSounds);
				}
			});
			scene.registerUpdateHandler(captureDelay);
			
			dealCards();
			
			scene.registerUpdateHandler(delay);
		}
		else if(captureList.size() > 1)
		{
			// The overlay applies the chosen capture and registers the turn delay itself once a
			// row is touched.
			MultiplePresaSelector possibleCaptures = new MultiplePresaSelector(CARD_SPRITE, captureList);
			scene.attachChild(possibleCaptures);
			scene.registerTouchArea(possibleCaptures);
		}
		else
		{
			// tablePositions holds eight slots, so playing onto a table of eight or more cards
			// throws. In that case minipiniSprite is shown and made touchable, the error is logged
			// and delay is not registered.
			try {
				CARD_SPRITE.playCardWithEffect(0.7f, tablePositions[tableSizeBeforePlay][0], tablePositions[tableSizeBeforePlay][1] , flipSounds);
				scene.registerUpdateHandler(delay);
			} catch (Exception e) {
				minipiniSprite.setVisible(true);
				scene.registerTouchArea(minipiniSprite);
				Log.e("com.example.fenvitec", "Error", e);
			}
		}
		
		// Runs in every branch, including the multi-capture one, before any group has been chosen.
		gameState.playCard(player1, CARD_SPRITE.getCard());
		
		// A fenvitec needs an emptied table while the round goes on. An ace does not count when
		// assopigliattuttoEnabled is set.
		if(gameState.getTable().countCards() == 0 && ! gameState.isGameOver() && !(CARD_SPRITE.getCard().getValue() == 1 && assopigliattuttoEnabled)) // FENVITEC
		{
			player1.getTaken().incrementScope();
			playFenvitecAnimation();
		}
	}
	
	/**
	 * Plays the move from getAiMove, where move[1] is the hand slot and move[0] is the index into
	 * the capture list. The hidden card in that slot slides to y -400. After 0.7 s the face-up
	 * card is animated and gameState is updated, and 1 s after that touches are re-enabled.
	 */
	private void playOpponentCard()
	{
		int move[] = getAiMove();
		final int PLAYER_CARD_INDEX = move[1];
		
		highlightCard(PLAYER_CARD_INDEX);
		
		int tableSizeBeforePlay = gameState.getTable().countCards();
		
		final CardSprite CARD_SPRITE = ((CardSprite)cardSprites.get(player2.getHand().get(PLAYER_CARD_INDEX)));
		final ArrayList<Capture> CAPTURE_LIST = gameState.findCaptures(CARD_SPRITE.getCard(), gameState.getTable());
		// Null when the card captures nothing; it is read only in the capture branch.
		final Capture CAPTURE = CAPTURE_LIST.size() > 0 ? CAPTURE_LIST.get(move[0]) : null;
		
		// Only slots 0 to 2 have a hidden card sprite.
		if(PLAYER_CARD_INDEX == 0)
			hiddenCard1.playCard(0.5f, hiddenCard1.getX(), -400f);
		
		if(PLAYER_CARD_INDEX == 1)
			hiddenCard2.playCard(0.5f, hiddenCard2.getX(), -400f);
		
		if(PLAYER_CARD_INDEX == 2)
			hiddenCard3.playCard(0.5f, hiddenCard3.getX(), -400f);
		
		TimerHandler revealHand = new TimerHandler(0.7f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pAction)
			{
				if(CAPTURE_LIST.size() > 0)
				{
					// Captured cards drop 100 px, then after one second they and the played card
					// move to y -250, the opposite edge from the player's captures at y 1024.
					CARD_SPRITE.playCardWithEffects(0.7f, offscreenPositions[PLAYER_CARD_INDEX][0], 240, -200, 262, flipSounds);
					
					for(Card card : CAPTURE.getCards())
						((CardSprite)cardSprites.get(card)).playCard(0.7f, ((CardSprite)cardSprites.get(card)).getX(), ((CardSprite)cardSprites.get(card)).getY() + 100f);
					
					TimerHandler captureDelay = new TimerHandler(1.0f, new ITimerCallback() 
					{
						@Override
						public void onTimePassed(TimerHandler pAction) 
						{
							for(Card card : CAPTURE.getCards())
								((CardSprite)cardSprites.get(card)).playCard(0.7f, ((CardSprite)cardSprites.get(card)).getX(), -250f);
							
							CARD_SPRITE.playCardWithEffect(0.7f, CARD_SPRITE.getX(), -250f, flipSounds);
						}
					});
					scene.registerUpdateHandler(captureDelay);
					
					dealCards();
				}
				else
				{
					try
					{
						// Same eight-slot limit as the player's table play; on failure
						// minipiniSprite is shown and the error is logged.
						CARD_SPRITE.playCardWithEffects(0.7f, offscreenPositions[PLAYER_CARD_INDEX][0], tablePositions[tableSizeBeforePlay][0], -200, tablePositions[tableSizeBeforePlay][1], flipSounds);
					} 
					catch (Exception e)
					{
						minipiniSprite.setVisible(true);
						scene.registerTouchArea(minipiniSprite);
						Log.e("com.example.fenvitec", "Error", e);
					}
				}
				
				// Re-enables hand touches and then redeals or ends the round. It schedules no
				// further AI move, because the player moves next.
				TimerHandler endTurnDelay = new TimerHandler(1.0f, new ITimerCallback() 
				{
					@Override
					public void onTimePassed(TimerHandler pAction) 
					{
						setRoundStarted(true);
						
						if(gameState.handsEmpty() && !gameState.isGameOver())
						{
							gameState.dealHands();
							startNewRound();
						}
						else if(gameState.isGameOver())
						{
							endRound();
						}
					}
				});
				
				// When playCard returns false, the chosen capture is applied explicitly.
				boolean result = gameState.playCard(player2, CARD_SPRITE.getCard());

				if(!result)
				{
					gameState.applyCapture(player2, CAPTURE);
				}
				
				if(gameState.getTable().countCards() == 0 && !gameState.isGameOver() && !(CARD_SPRITE.getCard().getValue() == 1 && assopigliattuttoEnabled)) // FENVITEC
				{
					player2.getTaken().incrementScope();
					playFenvitecAnimation();
				}
				
				scene.registerUpdateHandler(endTurnDelay);
			}
		});
		scene.registerUpdateHandler(revealHand);
	}
	
	/**
	 * Builds the view tree by hand: a FrameLayout with the render surface underneath and a
	 * bottom-centred smart banner on top. It then starts loading the interstitial that endRound
	 * shows.
	 */
	@Override
	protected void onSetContentView()
	{
		adLayout = new FrameLayout(this);
		AdRequest adRequest = null;
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        
        adView = new AdView(this);
		adView.setAdSize( AdSize.SMART_BANNER );
		adView.setAdUnitId ( getString( R.string.banner_ad_unit_id ) );
		FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		adView.setBackgroundColor(0x00000000);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd( adRequest );

		mRenderSurfaceView = new RenderSurfaceView(this);
		mRenderSurfaceView.setRenderer(mEngine, this);
		// The surface view carries the game view and fills the layout. The banner sits on top at bottom
		// centre.
		FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(createSurfaceViewLayoutParams());
		adLayout.addView(mRenderSurfaceView, surfaceParams);
		adLayout.addView(adView, bannerParams);
		
		setContentView( adLayout, rootParams );
		// The interstitial load gets a fresh request rather than the banner's.
		adRequest = new AdRequest.Builder().build();

		InterstitialAd.load( this, getString( R.string.interstitial_ad_unit_id ), adRequest, new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdLoaded(InterstitialAd ad)
			{
				storeAd((InterstitialAd) ad);
			}
			
			public void storeAd(InterstitialAd ad)
			{
				super.onAdLoaded(ad);
				interstitialAd = ad;
			}
		});
	}
	
	/**
	 * Creates the three touch zones over the player's hand slots after the base class has run,
	 * because each zone is sized from cardSprite00. A zone plays its slot only on a down event,
	 * only when the slot is not Owner.EMPTY and only while a round is in progress; returning false
	 * leaves the event unconsumed.
	 */
	@Override
	protected void onCreateResources()
	{
		super.onCreateResources();
		
		zone1 = new Rectangle(handPos1[0], handPos1[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown() && !player1.getHand().get(0).equals(Owner.EMPTY) && isRoundStarted())
				{
					playPlayerCard(0);
				}

				return false;
			}
		};
		
		zone2 = new Rectangle(handPos2[0], handPos2[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown() && !player1.getHand().get(1).equals(Owner.EMPTY) && isRoundStarted())
				{
					playPlayerCard(1);
				}

				return false;
			}
		};
		
		zone3 = new Rectangle(handPos3[0], handPos3[1], cardSprite00.getWidth(), cardSprite00.getHeight(), getVertexBufferObjectManager()) 
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionDown() && !player1.getHand().get(2).equals(Owner.EMPTY) && isRoundStarted())
				{
					playPlayerCard(2);
				}

				return false;
			}
		};

		// Alpha 0 hides the zones while they still take touches.
		zone1.setAlpha(0);
		zone2.setAlpha(0);
		zone3.setAlpha(0);
	}
	
	@Override
	protected Scene onCreateScene()
	{
		// Must exist before queueInitialAnimations, which registers its timers on it.
		scene = new Scene();
		
		queueInitialAnimations();
		
		return super.onCreateScene();
	}
	
	/**
	 * After the base class ends the round, three timers stage the result screen. At 4.5 s the
	 * labels and the back button are attached, with the rebello labels only when rebelloEnabled,
	 * and the interstitial is shown. At 5 s the result toast appears.
	 */
	@Override
	protected void endRound()
	{
		super.endRound();

		TimerHandler tempSetScoresLabelDelay = new TimerHandler(4.5f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pAction)
			{
				scene.attachChild(totalScoreLabel);
				scene.attachChild(cardsValueLabel);
				scene.attachChild(denariValueLabel);
				scene.attachChild(settebelloValueLabel);
				scene.attachChild(primieraValueLabel);
				scene.attachChild(fenvitecValueLabel);
				
				scene.attachChild(backButton);
				
				scene.attachChild(fenvitecHeaderLabel);
				scene.attachChild(cardsHeaderLabel);
				scene.attachChild(denariHeaderLabel);
				scene.attachChild(settebelloHeaderLabel);
				scene.attachChild(primieraHeaderLabel);
				
				scene.registerTouchArea(backButton);
				
				if(rebelloEnabled)
				{
					scene.attachChild(rebelloValueLabel);
					scene.attachChild(rebelloHeaderLabel);
				}
			}
		});
		scene.registerUpdateHandler(tempSetScoresLabelDelay);
		
		TimerHandler showToastDelay = new TimerHandler(5.0f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pAction)
			{
				// TimerHandler callbacks run on the engine's update thread, so the toast is posted
				// to the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Exactly one of the three comparisons holds, so exactly one toast is
						// shown.
						if(score1 > score2)
							Toast.makeText(getApplicationContext(), getString(R.string.win_toast), Toast.LENGTH_LONG).show();
						
						if(score1 < score2)
							Toast.makeText(getApplicationContext(), getString(R.string.lose_toast), Toast.LENGTH_LONG).show();
						
						if(score1 == score2)
							Toast.makeText(getApplicationContext(), getString(R.string.draw_toast), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		scene.registerUpdateHandler(showToastDelay);

		TimerHandler showInterstitialDelay = new TimerHandler(4.5f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pAction)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if ( interstitialAd != null )
						{
							interstitialAd.show(FastGameScreen.this);
						}

						// The banner is removed and destroyed whether or not an interstitial was
						// shown.
						adLayout.removeView(adView);
						adView.destroy();
					}
				});
			}
		});
		scene.registerUpdateHandler(showInterstitialDelay);
	}
	
	/**
	 * Schedules the opening. The table cards animate into place one after another, startNewRound
	 * runs at 2.5 s, and the AI moves at 5 s if it has the first turn.
	 */
	protected void queueInitialAnimations()
	{
		TimerHandler beginGameDelay = new TimerHandler(2.5f, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(TimerHandler pAction) {
				startNewRound();
			}
		});
		scene.registerUpdateHandler(beginGameDelay);
		
		final int tableSize = gameState.getTable().countCards();
		
		for(int i = 0; i < tableSize; i++)
		{
			final int index = i;
			
			// Staggered by 0.2 s; e.g. four table cards start at 1.5, 1.7, 1.9 and 2.1 s, all
			// before the round starts at 2.5 s.
			TimerHandler animationDelay = new TimerHandler(1.5f + i * 0.2f, new ITimerCallback() 
			{
				@Override
				public void onTimePassed(TimerHandler pAction) 
				{
					CardSprite card = ((CardSprite)cardSprites.get(gameState.getTable().getCards().get(index)));
					
					card.playCardWithEffect(0.7f, tablePositions[index][0], tablePositions[index][1], flipSounds);
				}
			});
			
			scene.registerUpdateHandler(animationDelay);
		}
		
		if(gameState.getTurnPlayer().equals(player2))
		{
			TimerHandler playerDelay = new TimerHandler(5f, new ITimerCallback() 
			{
				@Override
				public void onTimePassed(TimerHandler pAction) 
				{
					playOpponentCard();
				}
			});
			scene.registerUpdateHandler(playerDelay);
		}
	}
	
	/**
	 * Starts the game and fixes the layout. Table slots are two rows of four at y 250 and y 500,
	 * 160 px apart from x 0. The hand sits at y 700 and the offscreen slots at y -50.
	 */
	@Override
	protected void onCreate(Bundle args)
	{
		super.onCreate(args);
		
		this.gameState.startGame(player1, player2);
		
		offscreenPos1 = new int[]{80,-50};
		offscreenPos2 = new int[]{240,-50};
		offscreenPos3 = new int[]{400,-50};
		
		tablePos1 = new int[]{0,250};
		tablePos2 = new int[]{160,250};
		tablePos3 = new int[]{320,250};
		tablePos4 = new int[]{480,250};
		
		tablePos5 = new int[]{0,500};
		tablePos6 = new int[]{160,500};
		tablePos7 = new int[]{320,500};
		tablePos8 = new int[]{480,500};
		
		handPos1 = new int[]{ 80, 700};
		handPos2 = new int[]{240, 700};
		handPos3 = new int[]{400, 700};
		// The top row fills first, so the fifth card on the table goes to (0, 500).
		tablePositions = new int[][]{tablePos1, tablePos2, tablePos3, tablePos4, tablePos5, tablePos6, tablePos7, tablePos8};
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases the banner before the base activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		// The banner pauses with the activity and resumes in onResume after the base class.
		adView.pause();
		super.onPause();
	}

	@Override
	protected synchronized void onResume()
	{
		super.onResume();
		adView.resume();
	}
	
	@Override
	public EngineOptions onCreateEngineOptions()
	{
		// Adds nothing to the base class's engine options.
		return super.onCreateEngineOptions();
	}
	
	/**
	 * Full-screen overlay that shows each possible capture as a row of card images. A touch on a
	 * row applies that capture for player1, then removes the overlay and unloads its two textures.
	 */
	private class MultiplePresaSelector extends Entity implements ITouchArea
	{
		private Rectangle backdrop;
		private ArrayList<Capture> groups;
		private CardSprite anchorCard;
		/**
		 * Height in px of the header image. Row i spans topOffset + i*250 to topOffset +
		 * (i+1)*250.
		 */
		private int topOffset = 100;
		private TextureBuilder builder, mini_builder; // unloaded with the overlay
		
		public MultiplePresaSelector(CardSprite anchorSpawner, ArrayList<Capture> groups)
		{
			this.groups = groups;
			this.anchorCard = anchorSpawner;
			
			// Both textures are loaded here and unloaded in onAreaTouched once a row is chosen.
			TextureLoader.setBasePath("gfx/");
			builder = new TextureBuilder(getTextureManager(), 640, 250);
			builder.load();
			
			mini_builder = new TextureBuilder(getTextureManager(), 640, 100);
			mini_builder.load();
			
			TextureRegion bg = TextureLoader.loadFromAssets(builder, getAssets(), "presamultipla.png", 0, 0);
			TextureRegion top_bg = TextureLoader.loadFromAssets(mini_builder, getAssets(), "presamultipla_m.png", 0 , 0);
			
			backdrop = new Rectangle(0, 0, viewportWidth, viewportHeight, getVertexBufferObjectManager());
			backdrop.setColor(Color.BLACK);
			backdrop.setAlpha(100);
			
			attachChild(backdrop);
			
			Sprite image_bg = new Sprite(0, 0, top_bg, getVertexBufferObjectManager());
			
			attachChild(image_bg);

			// one row of 250 px per capture option
			for(int i = 0; i < groups.size(); i++)
			{
				for(int ii = 0; ii < groups.get(i).getCards().size(); ii++)
				{
					Sprite imgbg = new Sprite(0, topOffset + i * 250, bg, getVertexBufferObjectManager());
					attachChild(imgbg);
					
					// Copies of the cards sit 160 px apart; each reuses the texture of that card's
					// sprite in cardSprites, with hiddenCard1's texture as the back.
					CardSprite cardtmp = new CardSprite(groups.get(i).getCards().get(ii), ii * 160, topOffset + i * 250, (TextureRegion) cardSprites.get(groups.get(i).getCards().get(ii)).getTextureRegion(), (TextureRegion) hiddenCard1.getTextureRegion(), getVertexBufferObjectManager());
					attachChild(cardtmp);
				}
			}
		}
		
		@Override
		public boolean contains(float pX, float pY)
		{
			// Hit area is the backdrop: the full viewport.
			return pX >= backdrop.getX() && pX <= backdrop.getX() + backdrop.getWidth() && pY >= backdrop.getY() && pY <= backdrop.getY() + backdrop.getHeight();
		}

		@Override
		public boolean onAreaTouched(TouchEvent pTouchEvent, float pX, float pY)
		{
			// Touches on the header or below the last row do nothing, and the overlay stays.
			if(pTouchEvent.isActionDown() && pY > topOffset && pY < topOffset + groups.size() * 250)
			{
				int index = 0;

				// Finds the row under pY; e.g. pY 420 lies between 350 and 600, so index is 1. A
				// touch exactly on a border matches no band and leaves index at 0.
				for(int i = 0; i < groups.size(); i++)
					if(pY > topOffset + i * 250 && pY < topOffset + (i + 1) * 250)
						index = i;
				
				// Same continuation as the delay in playPlayerCard, registered only after the
				// capture is applied.
				TimerHandler delay = new TimerHandler(2.5f, new ITimerCallback() 
				{
					@Override
					public void onTimePassed(TimerHandler pAction)
					{
						if(gameState.handsEmpty() && !gameState.isGameOver())
						{
							gameState.dealHands();
							startNewRound();
							
							TimerHandler opponentMove = new TimerHandler(4f, new ITimerCallback() 
							{
								@Override
								public void onTimePassed(TimerHandler pAction) 
								{
									playOpponentCard(); //the AI plays
								}
							});
							scene.registerUpdateHandler(opponentMove);
						}
						else if(gameState.isGameOver())
						{
							endRound();
						}
						else
							playOpponentCard(); //the AI plays
					}
				});
				
				// Same movement as the single-capture case in playPlayerCard, except that the
				// played card moves without the flip effect.
				anchorCard.playCard(0.7f, 240, 512);
				final Capture capture = groups.get(index);
				
				for(Card card : capture.getCards())
					((CardSprite)cardSprites.get(card)).playCard(0.7f, ((CardSprite)cardSprites.get(card)).getX(), ((CardSprite)cardSprites.get(card)).getY() - 100f);
				
				TimerHandler captureDelay = new TimerHandler(1.0f, new ITimerCallback()
				{
					@Override
					public void onTimePassed(TimerHandler pAction)
					{
						for(Card card : capture.getCards())
							((CardSprite)cardSprites.get(card)).playCard(0.7f, ((CardSprite)cardSprites.get(card)).getX(), 1024f);
						
						anchorCard.playCardWithEffect(0.7f, anchorCard.getX(), 1024f, flipSounds);
					}
				});
				scene.registerUpdateHandler(captureDelay);
				
				gameState.applyCapture(player1, capture);
				
				dealCards();
				scene.registerUpdateHandler(delay);
				
				// Removing the touch area and the overlay ends the selection, so a further touch
				// cannot apply a second capture.
				scene.unregisterTouchArea(this);
				scene.detachChild(this);
				builder.unload();
				mini_builder.unload();
			}
			
			return false;
		}
	}
}
