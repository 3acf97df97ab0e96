/*
 * Sprite that draws a Card with a front and a back texture region. It decides which face is
 * showing by comparing the current region with the stored back region, and it moves itself with
 * cubic ease-out move modifiers.
 */
package fenvitec.game;

import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;

public class CardSprite extends Sprite {

	private ITextureRegion frontRegion;

	private ITextureRegion backRegion;

	private Card card;

	public CardSprite(Card card_, final float pX, final float pY, final TextureRegion pFront, TextureRegion pBack,
			final VertexBufferObjectManager pVertexBufferObjectManager) {

		super(pX, pY, pFront, pVertexBufferObjectManager);
		this.card = card_;
		this.frontRegion = pFront;
		this.backRegion = pBack;

	}

	public void showBack() {
		if (!getTextureRegion().equals(backRegion)) {
			setTextureRegion(this.backRegion);
		}
	}

	public void moveBy(final float duration, final float toX, final float toY) {

		// Starts from the sprite's current position, whereas moveTo takes explicit start
		// coordinates.
		registerEntityModifier(new MoveModifier(duration, getX(), toX, getY(), toY, EaseCubicOut.getInstance()));
	}

	public void moveTo(final float duration, final float fromX, final float toX, final float fromY, final float toY) {

		registerEntityModifier(new MoveModifier(duration, fromX, toX, fromY, toY, EaseCubicOut.getInstance()));
	}

	/**
	 * sound_ may be null for a silent move. Otherwise it needs at least two Sound elements,
	 * because random()*2 truncates to index 0 or 1.
	 */
	public void moveToWithSound(final float duration, final float fromX, final float toX, final float fromY, final float toY,
			ArrayList sound_) {

		// play one of the first two sounds at random
		if (sound_ != null) {
			((Sound) sound_.get((int) (java.lang.Math.random() * 2))).play();
		}
		registerEntityModifier(new MoveModifier(duration, fromX, toX, fromY, toY, EaseCubicOut.getInstance()));
	}

	/**
	 * Returns true when the front is now showing. Any region other than the back counts as the
	 * front.
	 */
	public boolean toggleFace() {

		if (!getTextureRegion().equals(backRegion)) {
			setTextureRegion(backRegion);
			return false;
		} else {
			setTextureRegion(frontRegion);
			return true;
		}
	}

	public void showFront() {

		if (getTextureRegion().equals(backRegion)) {
			setTextureRegion(frontRegion);
		}
	}

}
