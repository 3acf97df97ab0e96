// Stand-in for AndEngine's IModifier: a change over time applied to an item, step by step.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by the given seconds and returns the seconds actually used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
