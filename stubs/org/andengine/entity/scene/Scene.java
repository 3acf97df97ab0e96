// Stand-in for AndEngine's Scene: the root entity; holds the touch areas and hands each touch to the topmost area containing it.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private ITouchArea mBoundTouchArea;

	/** When on, the area that takes an action down also gets the moves and the up that follow. */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
		this.mBoundTouchArea = null;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	/** Offers the touch to the visible areas containing it, topmost first, until one returns true. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final ITouchArea bound = this.mBoundTouchArea;
		if (bound != null && !pSceneTouchEvent.isActionDown()) {
			if (pSceneTouchEvent.isActionUp()) {
				this.mBoundTouchArea = null;
			}
			final float[] local = bound.convertSceneToLocalCoordinates(x, y);
			return bound.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
		}
		final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(this.mTouchAreas);
		// Registration order breaks the remaining ties, later on top.
		Collections.reverse(areas);
		Collections.sort(areas, new Comparator<ITouchArea>() {
			@Override
			public int compare(final ITouchArea pA, final ITouchArea pB) {
				final int byZIndex = Integer.compare(zIndexOf(pB), zIndexOf(pA));
				return byZIndex != 0 ? byZIndex : Integer.compare(drawIndexOf(pB), drawIndexOf(pA));
			}
		});
		for (final ITouchArea area : areas) {
			if (isShown(area) && area.contains(x, y)) {
				final float[] local = area.convertSceneToLocalCoordinates(x, y);
				if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					if (this.mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
						this.mBoundTouchArea = area;
					}
					return true;
				}
			}
		}
		return false;
	}

	private static int zIndexOf(final ITouchArea pArea) {
		return pArea instanceof IEntity ? ((IEntity) pArea).getZIndex() : 0;
	}

	/** Position among this scene's children of the child holding the area; -1 when not in this scene. */
	private int drawIndexOf(final ITouchArea pArea) {
		if (!(pArea instanceof IEntity)) {
			return -1;
		}
		IEntity entity = (IEntity) pArea;
		while (entity.getParent() != null && entity.getParent() != this) {
			entity = entity.getParent();
		}
		return this.mChildren.indexOf(entity);
	}

	private static boolean isShown(final ITouchArea pArea) {
		if (pArea instanceof IEntity) {
			for (IEntity entity = (IEntity) pArea; entity != null; entity = entity.getParent()) {
				if (!entity.isVisible()) {
					return false;
				}
			}
		}
		return true;
	}
}
