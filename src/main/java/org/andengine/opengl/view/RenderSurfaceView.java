package org.andengine.opengl.view;

import org.andengine.engine.Engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A GL surface whose state is managed by the Engine class.
 */
public class RenderSurfaceView extends GLSurfaceView {

    private GLRenderer renderer;
    private ConfigChooser configChooser;

    public RenderSurfaceView(Context context) {
        super(context);
        // This must be set before setRenderer.
        setEGLContextClientVersion(2);
    }

    /**
     * Sets the measured dimension.
     */
    public void applyMeasuredSize(int w, int h) {
        // Exposes the protected setMeasuredDimension, so the engine's measurer can meet the
        // onMeasure contract.
        setMeasuredDimension(w, h);
    }

    /**
     * Set a built engine into this surface view. Once it is set, the engine will be in control of
     * this GL surface.
     */
    public void setRenderer(final Engine engine, final GLSurfaceListener listener) {
        // Create the config chooser extension
        if (configChooser == null) {
            // The chooser is made once per view. A later call reuses it even if the engine's
            // multisampling flag differs.
            configChooser = new ConfigChooser(engine.getConfiguration().getSurfaceConfig().usesMultisampling());
        }

        // GLSurfaceView rejects a second setRenderer and any config chooser set after it, so
        // setRenderer may run only once per view.
        setEGLConfigChooser(configChooser);
        // Set the engine as the input manager
        setOnTouchListener(engine);
        // Create the engine renderer
        renderer = new GLRenderer(engine, configChooser, listener);
        // GLSurfaceView starts its GL thread here, and that thread calls the renderer from then
        // on.
        setRenderer(renderer);
    }

    /**
     * Throws until setRenderer has created the chooser.
     */
    public ConfigChooser getConfigChooser() {
        if (configChooser == null) {
            throw new IllegalStateException(ConfigChooser.class.getSimpleName() + " not yet set.");
        }
        return configChooser;
    }

    /**
     * Outside edit mode, setRenderer must run before the first measure, because renderer is null
     * until then.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the layout editor, fall back to the default measuring
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Let the game engine measure this view
        renderer.engine.getConfiguration().getMeasurer().measure(this, widthMeasureSpec, heightMeasureSpec);
    }
}
