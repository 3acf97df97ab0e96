// Stand-in for AndEngine's Entity: keeps its state and children and steps its handlers and modifiers; draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	protected float mX, mY;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mRotation;
	protected boolean mVisible = true;
	protected int mZIndex;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected IEntity mParent;
	protected final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private boolean mChildrenSortPending;
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override public float getX() { return this.mX; }
	@Override public float getY() { return this.mY; }

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override public float getScaleX() { return this.mScaleX; }

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override public void setRotation(final float pRotation) { this.mRotation = pRotation; }

	@Override public boolean isVisible() { return this.mVisible; }
	@Override public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }
	@Override public int getZIndex() { return this.mZIndex; }
	@Override public void setZIndex(final int pZIndex) { this.mZIndex = pZIndex; }
	@Override public void setAlpha(final float pAlpha) { this.mAlpha = pAlpha; }

	@Override
	public void setColor(final Color pColor) {
		this.mRed = pColor.getRed();
		this.mGreen = pColor.getGreen();
		this.mBlue = pColor.getBlue();
		this.mAlpha = pColor.getAlpha();
	}

	@Override public boolean hasParent() { return this.mParent != null; }
	@Override public IEntity getParent() { return this.mParent; }
	@Override public void setParent(final IEntity pParent) { this.mParent = pParent; }
	@Override public int getChildCount() { return this.mChildren.size(); }
	@Override public IEntity getChildByIndex(final int pIndex) { return this.mChildren.get(pIndex); }

	@Override
	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName() + "' already has a parent: '"
					+ pEntity.getParent().getClass().getSimpleName() + "'. New parent: '" + this.getClass().getSimpleName() + "'!");
		}
		this.mChildren.add(pEntity);
		// AndEngine then also calls the child's onAttached; this stub does not.
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (!this.mChildren.remove(pEntity)) {
			return false;
		}
		// AndEngine also calls the child's onDetached here; this stub does not.
		pEntity.setParent(null);
		return true;
	}

	/** Stable: children with equal z-index keep their attach order. */
	@Override
	public void sortChildren() {
		this.sortChildren(true);
	}

	/** Not immediate: sorted at the next update. */
	@Override
	public void sortChildren(final boolean pImmediate) {
		if (pImmediate) {
			Collections.sort(this.mChildren, Z_INDEX_COMPARATOR);
			this.mChildrenSortPending = false;
		} else {
			this.mChildrenSortPending = true;
		}
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// AndEngine sorts a pending order when drawing; this stub, which draws nothing, sorts on
		// update instead.
		if (this.mChildrenSortPending) {
			this.sortChildren(true);
		}
		// Copies, because handlers, modifier listeners and touch code may register or detach while
		// being stepped.
		for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				this.mEntityModifiers.remove(modifier);
			}
		}
		for (final IEntity child : new ArrayList<IEntity>(this.mChildren)) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Scaling is about this point, in local coordinates. */
	protected float getScaleCenterX() { return 0; }
	protected float getScaleCenterY() { return 0; }

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] p = this.mParent == null ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		// Only translation and scale are undone here, so a rotation set with setRotation is
		// ignored, unlike AndEngine, whose conversion inverts rotation too.
		return new float[] {
				this.getScaleCenterX() + (p[0] - this.mX - this.getScaleCenterX()) / this.mScaleX,
				this.getScaleCenterY() + (p[1] - this.mY - this.getScaleCenterY()) / this.mScaleY };
	}
}
