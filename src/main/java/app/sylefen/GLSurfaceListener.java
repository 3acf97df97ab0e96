package app.sylefen;

import gl.GLSession;

/**
 * Receives the GL surface events of the renderer.
 */
public interface GLSurfaceListener {

    /**
     * Called on the GL thread after the viewport is set. The renderer skips a null listener.
     */
    void onSurfaceResized(GLSession session, int width, int height);

    void onSurfaceReady(GLSession session);
}
