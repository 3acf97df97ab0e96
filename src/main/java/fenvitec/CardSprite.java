package fenvitec;

import java.util.ArrayList;

import org.andengine.audio.sound.Sound;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseCubicOut;

/**
 * Represent a card of the game, capable of being moved from pile to pile.
 *
 */
public class CardSprite extends Sprite {

    private Card card;
    /**
     * Both regions keep the types exactly as declared; the first constructor stores its texture
     * as the front.
     */
    private ITextureRegion frontRegion, backRegion;

    /**
     * Builds a new CardSprite with texture, back, position and vertex buffer manager
     * set based on the parameters.
     */
    public CardSprite(float destX, float destY, ITextureRegion texture, ITextureRegion back, VertexBufferObjectManager vbo) {
        // Here the texture doubles as the front, and card stays null.
        super(destX, destY, texture, vbo);
        this.frontRegion = texture;
        this.backRegion = back;
    }

    /**
     * Turns the CardSprite face down.
     */
    public void showBack() {
        // Switches only when the back is not already showing, so repeated calls do nothing.
        if (!this.getTextureRegion().equals(this.backRegion)) {
            this.setTextureRegion(backRegion);
        }
    }

    /**
     * Returns the CardSprite's card instance
     *
     * @return Card The CardSprite's card instance
     */
    public Card getCard() {
        return card;
    }

    /**
     * Instantiate and applies the correct transition to animate the movement
     * of the CardSprite to its new place.<br/>
     *
     * The variables destX and destY are used to pass the destination point of the
     * CardSprite.
     *
     * @param duration float
     * @param destX float
     * @param destY float
     */
    public void playCard(float duration, float destX, float destY) {

        // Animates from the current position given by getX() and getY() to destX and destY; the
        // argument order is duration, x start, x destination, y start, y destination.
        registerEntityModifier(new MoveModifier(
                duration, getX(), destX, getY(), destY, EaseCubicOut.getInstance()));
    }

    /**
     * Plays a random effect from the list of customLists, if any,
     * and moves the CardSprite.<br/>
     *
     * The variables startX, startY, destX and destY are used to pass
     * both the starting and destination points of the CardSprite.
     *
     * @param duration float
     * @param startX float
     * @param destX  float
     * @param startY float
     * @param destY  float
     * @param customLists ArrayList
     */
    public void playCardWithEffects(float duration, float startX, float destX, float startY, float destY, ArrayList customLists) {

        // Only indexes 0 and 1 are ever picked, so a non-null list must hold at least two entries
        // of Sound.
        if (customLists != null) {
            /** Play a random effect from the list. **/
            int randomEffect = (int) (Math.random() * 2);
            ((Sound) customLists.get(randomEffect)).play();
        }

        registerEntityModifier(new MoveModifier(
               duration, startX, destX, startY, destY, EaseCubicOut.getInstance()));
    }

    /**
     * Plays a random effect from the list of customLists, if any,
     * and moves the CardSprite.<br/>
     *
     * The variables destX and destY are used to pass the destination
     * point of the CardSprite.
     *
     * @param duration float
     * @param destX  float
     * @param destY  float
     * @param customLists ArrayList
     */
    public void playCardWithEffect(float duration, float destX, float destY, ArrayList customLists) {

        // Only indexes 0 and 1 are ever picked, so a non-null list must hold at least two entries
        // of Sound.
        if (customLists != null) {
            /** Play a random effect from the list. **/
            int randomEffect = (int) (Math.random() * 2);
            ((Sound) customLists.get(randomEffect)).play();
        }

        registerEntityModifier(new MoveModifier(
               duration, this.getX(),destX, this.getY(), destY, EaseCubicOut.getInstance()));
    }

    /**
     * Turns the CardSprite face up.
     */
    public void showFront() {
        // Switches back only when the sprite currently shows its back.
        if (this.getTextureRegion().equals(this.backRegion)) {
            this.setTextureRegion(frontRegion);
        }
    }

    /**
     * Builds a new CardSprite with <code>texture</code>, position, front, back
     * and vertex buffer manager set based on the parameters.
     *
     * @param card The CardSprite's card instance
     * @param destX  float
     * @param destY  float
     * @param front texture
     * @param back texture
     * @param vbo VertexBufferObjectManager
     */
    public CardSprite(Card card, float destX, float destY, TextureRegion front, TextureRegion back, VertexBufferObjectManager vbo) {
        super(destX, destY, front, vbo);
        this.card = card;
        this.frontRegion = front;
        this.backRegion = back;
    }
}
