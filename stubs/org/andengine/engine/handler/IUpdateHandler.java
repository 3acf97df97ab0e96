// Stand-in for AndEngine's IUpdateHandler: stepped by its entity on each engine tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
