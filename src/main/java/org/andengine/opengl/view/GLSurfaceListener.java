package org.andengine.opengl.view;

import org.andengine.opengl.util.GLState;

/**
 * Receives the GL surface events of the renderer.
 */
public interface GLSurfaceListener {

    /**
     * Called on the GL thread after the viewport is set. The renderer skips a null listener.
     */
    void onSurfaceResized(GLState session, int width, int height);

    void onSurfaceReady(GLState session);
}
