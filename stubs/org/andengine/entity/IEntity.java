// Stand-in for AndEngine's IEntity: a node of the scene tree with position, scale, visibility, z-index, modifiers and update handlers.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	float getScaleX();
	void setScale(float pScale);
	void setRotation(float pRotation);
	boolean isVisible();
	void setVisible(boolean pVisible);
	int getZIndex();
	void setZIndex(int pZIndex);
	void setAlpha(float pAlpha);
	void setColor(Color pColor);

	boolean hasParent();
	IEntity getParent();
	void setParent(IEntity pParent);
	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	void attachChild(IEntity pEntity) throws IllegalStateException;
	boolean detachChild(IEntity pEntity);
	void sortChildren();
	void sortChildren(boolean pImmediate);

	void registerEntityModifier(IEntityModifier pEntityModifier);
	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	/** Steps the update handlers, then the entity modifiers, then the children. */
	void onUpdate(float pSecondsElapsed);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
