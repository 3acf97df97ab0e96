// Stand-in for AndEngine's Text: an entity that keeps its string and font.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private final Font mFont;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mFont = pFont;
		this.mText = pText;
	}

	/** The text may later be set up to pMaxCharactersToRender characters long. */
	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pMaxCharactersToRender, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pVertexBufferObjectManager);
	}

	public CharSequence getText() { return this.mText; }
	/**
	 * There is no length check here, unlike AndEngine, which throws OutOfCharactersException past
	 * the text's capacity.
	 */
	public void setText(final CharSequence pText) { this.mText = pText; }
}
