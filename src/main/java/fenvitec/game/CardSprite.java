package fenvitec.game;

import java.util.ArrayList;

import audio.Sound;
import buffer.BufferManager;
import ease.Easing;
import effect.MoveEffect;
import sprite.ImageSprite;
import texture.Region;
import texture.Texture;

public class CardSprite extends ImageSprite {

	private Region frontRegion;

	private Region backRegion;

	private Card card;

	public CardSprite(Card card_, final float pX, final float pY, final Texture pFront, Texture pBack,
			final BufferManager pVertexBufferObjectManager) {

		super(pX, pY, pFront, pVertexBufferObjectManager);
		this.card = card_;
		this.frontRegion = pFront;
		this.backRegion = pBack;

	}

	public void showBack() {
		// The regions are compared with equals, so the region type's equality decides whether the
		// back is already showing.
		if (!getRegion().equals(backRegion)) {
			setRegion(this.backRegion);
		}
	}

	public void moveBy(final float pX, final float pY, final float d) {

		addEffect(new MoveEffect(pX, getX(), pY, getY(), d, Easing.getInstance()));
	}

	public void moveTo(final float toX, final float toY, final float fromX, final float fromY, final float d) {

		addEffect(new MoveEffect(toX, toY, fromX, fromY, d, Easing.getInstance()));
	}

	public void moveToWithSound(final float toX, final float toY, final float fromX, final float fromY, final float d,
			ArrayList sound_) {

		// play one of the first two sounds at random
		if (sound_ != null) {
			((Sound) sound_.get((int) (java.lang.Math.random() * 2))).play();
		}
		addEffect(new MoveEffect(toX, toY, fromX, fromY, d, Easing.getInstance()));
	}

	/**
	 * Returns true when the front is showing after the flip.
	 */
	public boolean toggleFace() {

		if (!getRegion().equals(backRegion)) {
			setRegion(backRegion);
			return false;
		} else {
			setRegion(frontRegion);
			return true;
		}
	}

	public void showFront() {

		if (getRegion().equals(backRegion)) {
			setRegion(frontRegion);
		}
	}

}
