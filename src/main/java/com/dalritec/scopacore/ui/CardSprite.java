/*
 * A playing-card sprite that can slide across the scene and switch between its face and back
 * textures. Both textures are kept so show, cover and rotate can swap the displayed region. A Card
 * can be attached later through setCard.
 */
package com.dalritec.scopacore.ui;

import com.dalritec.scopacore.model.Card;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class CardSprite extends Sprite {
	private Card card;
	private ITextureRegion cardTextureRegion;
	private ITextureRegion retroTextureRegion;

	/**
	 * Leaves card null until setCard is called. The sprite starts out showing its face.
	 */
	public CardSprite(float pX, float pY, ITextureRegion cardTextureRegion, ITextureRegion retroTextureRegion,
			VertexBufferObjectManager vbo) {
		super(pX, pY, cardTextureRegion, vbo);
		this.cardTextureRegion = cardTextureRegion;
		this.retroTextureRegion = retroTextureRegion;
	}

	public CardSprite(Card card, float pX, float pY, TextureRegion cardTextureRegion, TextureRegion retroTextureRegion,
			VertexBufferObjectManager vbo) {
		super(pX, pY, cardTextureRegion, vbo);
		this.card = card;
		this.cardTextureRegion = cardTextureRegion;
		this.retroTextureRegion = retroTextureRegion;
	}

	/**
	 * Plays the optional sound, then eases from the current position to the target over duration
	 * seconds with a cubic ease-out.
	 */
	public void move(float duration, float toX, float toY, Sound cardEffect) {
		if(cardEffect != null){
			cardEffect.play();
		}
		registerEntityModifier(new MoveModifier(duration, getX(), toX, getY(), toY, EaseCubicOut.getInstance()));
	}

	/**
	 * Here the sound parameter is named card. The move starts from the given coordinates, not from
	 * the sprite's current position.
	 */
	public void move(float duration, float fromX, float toX, float fromY, float toY, Sound card) {
		if(card != null){
			card.play();
		}
		registerEntityModifier(new MoveModifier(duration, fromX, toX, fromY, toY, EaseCubicOut.getInstance()));
	}

	public void move(float duration, float toX, float toY) {
		registerEntityModifier(new MoveModifier(duration, getX(), toX, getY(), toY, EaseCubicOut.getInstance()));
	}

	public void move(float duration, float fromX, float toX, float fromY, float toY) {
		registerEntityModifier(new MoveModifier(duration, fromX, toX, fromY, toY, EaseCubicOut.getInstance()));
	}

	public void setCard(Card card) {
		this.card = card;
	}
	
	public Card getCard() {
		return card;
	}

	public void show(){
		// Which side is showing is found by comparing the current region with the back region
		// using equals.
		if(getTextureRegion().equals(retroTextureRegion)){
			setTextureRegion(cardTextureRegion);
		}
	}
	
	public void cover(){
		if(!getTextureRegion().equals(retroTextureRegion)){
			setTextureRegion(retroTextureRegion);
		}
	}
	
	/**
	 * Flips to the other side and returns true when the face is now showing, false when the back
	 * is.
	 */
	public boolean rotate(){
		if(!getTextureRegion().equals(retroTextureRegion)){
			setTextureRegion(retroTextureRegion);
			return false;
		}else{
			setTextureRegion(cardTextureRegion);
			return true;
		}
	}
}
