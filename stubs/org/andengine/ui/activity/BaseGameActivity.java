// Stand-in for AndEngine's BaseGameActivity: builds the engine and surface in onCreate, creates the game on the first onResume, runs the engine while resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.GLSurfaceListener;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity implements GLSurfaceListener {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameCreated;

	public abstract EngineOptions onCreateEngineOptions();

	/** Creates the resources and the scene and sets the scene on the engine. */
	protected abstract void onCreateGame();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		final EngineOptions engineOptions = this.onCreateEngineOptions();
		this.mEngine = new Engine(engineOptions);
		if (engineOptions.isFullscreen()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setRequestedOrientation(engineOptions.getScreenOrientation().getActivityOrientation());
		this.onSetContentView();
	}

	/** As in AndEngine, the game is created once the activity runs (there, when the GL surface exists). */
	@Override
	protected synchronized void onResume() {
		super.onResume();
		if (this.mRenderSurfaceView != null) {
			this.mRenderSurfaceView.onResume();
		}
		if (!this.mGameCreated) {
			this.mGameCreated = true;
			this.onCreateGame();
		}
		// Starts the engine on every resume, while AndEngine starts it in onResumeGame, and only
		// once the game is created and the window has focus.
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		this.mEngine.stop();
		if (this.mRenderSurfaceView != null) {
			this.mRenderSurfaceView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Only stops the engine, while AndEngine's onDestroy also destroys the engine and the
		// game's resources.
		this.mEngine.stop();
		super.onDestroy();
	}

	/** GL thread: a new GL context holds no textures yet. */
	@Override
	public void onSurfaceReady(final GLState pGLState) {
		// Reloads textures only, while AndEngine's engine reload also covers fonts, vertex buffers
		// and shader programs.
		this.mEngine.getTextureManager().reloadTextures();
	}

	@Override
	public void onSurfaceResized(final GLState pGLState, final int pWidth, final int pHeight) {
	}

	protected void onSetContentView() {
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
		this.setContentView(this.mRenderSurfaceView, BaseGameActivity.createSurfaceViewLayoutParams());
	}

	protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	public Engine getEngine() { return this.mEngine; }
	public TextureManager getTextureManager() { return this.mEngine.getTextureManager(); }
	public FontManager getFontManager() { return this.mEngine.getFontManager(); }
	public SoundManager getSoundManager() { return this.mEngine.getSoundManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return this.mEngine.getVertexBufferObjectManager(); }
}
