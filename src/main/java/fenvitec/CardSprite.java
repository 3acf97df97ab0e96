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
     * Both piles keep the region types exactly as declared; the first constructor stores its texture
     * as the source pile.
     */
    private ITextureRegion sourcePile, targetPile;

    /**
     * Builds a new CardSprite with texture, pile, position and stage
     * set based on the parameters.
     */
    public CardSprite(float destX, float destY, ITextureRegion texture, ITextureRegion initialPile, VertexBufferObjectManager stage) {
        // Here the texture doubles as the source pile, and card stays null.
        super(destX, destY, texture, stage);
        this.sourcePile = texture;
        this.targetPile = initialPile;
    }

    /**
     * Move the CardSprite's pile to the target one.
     */
    public void moveToTarget() {
        // Switches only when the pile is not already the target, so repeated calls do nothing.
        if (!this.getTextureRegion().equals(this.targetPile)) {
            this.setTextureRegion(targetPile);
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
     * of the CardSprite through the new CardPile.<br/>
     *
     * The variables destX and destY are used to pass the destination point of the
     * CardSprite.
     *
     * @param destX float
     * @param destY float
     * @param stage float
     */
    public void playCard(float destX, float destY, float stage) {

        // Animates from the current position given by b0 and c0 to destX and destY; the argument
        // order is x destination, x start, y destination, y start.
        registerEntityModifier(new MoveModifier(
                destX, getX(), destY, getY(), stage, EaseCubicOut.getInstance()));
    }

    /**
     * Plays a random effect from the list of customLists, if any,
     * and moves the CardSprite.<br/>
     *
     * The variables startX, startY, destX and destY are used to pass
     * both the starting and destination points of the CardSprite.
     *
     * @param startX float
     * @param startY float
     * @param destX  float
     * @param destY  float
     * @param stage  float
     * @param customLists ArrayList
     */
    public void playCardWithEffects(float startX, float startY, float destX, float destY, float stage, ArrayList customLists) {

        // Only indexes 0 and 1 are ever picked, so a non-null list must hold at least two entries
        // of Sound.
        if (customLists != null) {
            /** Play a random effect from the list. **/
            int randomEffect = (int) (Math.random() * 2);
            ((Sound) customLists.get(randomEffect)).play();
        }

        registerEntityModifier(new MoveModifier(
               startX, startY, destX, destY, stage, EaseCubicOut.getInstance()));
    }

    /**
     * Plays a random effect from the list of customLists, if any,
     * and moves the CardSprite.<br/>
     *
     * The variables destX, destY and stage are used to pass the destination
     * point of the CardSprite.
     *
     * @param destX  float
     * @param destY  float
     * @param stage  float
     * @param customLists ArrayList
     */
    public void playCardWithEffect(float destX, float destY, float stage, ArrayList customLists) {

        // Only indexes 0 and 1 are ever picked, so a non-null list must hold at least two entries
        // of Sound.
        if (customLists != null) {
            /** Play a random effect from the list. **/
            int randomEffect = (int) (Math.random() * 2);
            ((Sound) customLists.get(randomEffect)).play();
        }

        registerEntityModifier(new MoveModifier(
               destX, this.getX(),destY, this.getY(), stage, EaseCubicOut.getInstance()));
    }

    /**
     * Move the CardSprite's pile to the source one.
     */
    public void moveToSource() {
        // Switches back only when the sprite currently sits on the target pile.
        if (this.getTextureRegion().equals(this.targetPile)) {
            this.setTextureRegion(sourcePile);
        }
    }

    /**
     * Builds a new CardSprite with <code>texture</code>, position, pile
     * and stage set based on the parameters.
     *
     * @param card The CardSprite's card instance
     * @param destX  float
     * @param destY  float
     * @param sourcePile texture
     * @param targetPile texture
     * @param stage Stage
     */
    public CardSprite(Card card, float destX, float destY, TextureRegion sourcePile, TextureRegion targetPile, VertexBufferObjectManager stage) {
        super(destX, destY, sourcePile, stage);
        this.card = card;
        this.sourcePile = sourcePile;
        this.targetPile = targetPile;
    }
}
