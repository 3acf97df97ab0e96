/*
 * Connects GLSurfaceView callbacks to the engine through one GLState session created with the
 * renderer. Surface creation sets the session up and creates a context before notifying the
 * listener; resize updates the engine, viewport and session first; each frame has the engine draw
 * with the session.
 */
package org.andengine.opengl.view;

import org.andengine.engine.Engine;
import org.andengine.opengl.util.GLState;
import org.andengine.util.debug.Debug;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.options.RenderOptions;

/**
 * A renderer for the engine to be called by the surface view.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    final Engine engine;
    final GLState session;
    final ConfigChooser configChooser;
    final GLSurfaceListener listener;

    /**
     * Read once in the constructor, so onDrawFrame uses the configuration as it was at that
     * moment.
     */
    final boolean multisampling;


    public GLRenderer(final Engine engine, final ConfigChooser configChooser,
                      final GLSurfaceListener listener) {

        this.engine = engine;
        this.configChooser = configChooser;
        this.listener = listener;
        this.session = new GLState();

        multisampling = engine.getConfiguration().getSurfaceConfig().usesMultisampling();
    }

    @Override
    public void onDrawFrame(final GL10 gl) {

        // Same lock as onSurfaceCreated, so drawing and session setup never run at once.
        synchronized (GLState.class) {
            if (multisampling && configChooser.usesCoverage()) {
                // Clear the coverage buffer (GL_COVERAGE_BUFFER_BIT_NV)
                GLES20.glClear(32768);
            }

            try {
                engine.drawFrame(session);
            } catch (final InterruptedException e) {
                Debug.e("GLThread interrupted!", e);
            }
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        engine.resize(width, height);
        GLES20.glViewport(0, 0, width, height);
        session.onSurfaceChanged();

        // Called last, so the listener sees the resized engine and the updated session.
        if (listener != null) listener.onSurfaceResized(session, width, height);
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig cfg) {

        synchronized (GLState.class) {
            final RenderOptions surfaceConfig = engine.getConfiguration().getSurfaceConfig();

            // Setup must run before the extension, version and context steps that follow it.
            session.setup(surfaceConfig, configChooser, cfg);

            session.loadExtensions();

            session.loadVersion();

            // Create the context
            session.createContext(surfaceConfig.getContextConfig());

            // Notify the listener that the surface is ready
            if (listener != null) listener.onSurfaceReady(session);
        }
    }
}
