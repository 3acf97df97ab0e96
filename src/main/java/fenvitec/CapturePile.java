package fenvitec;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The <code>CapturePile</code> is used in order to mark a collection of
 * captured cards taken by the players during the fenvitec game.<br/>
 * <p/>
 * This model is used to better handle the output of the overall game's captures.<br/>
 * The <code>ownerId</code> is the epoch at which the player using this
 * CapturePile has been created.<br/>
 * <p/>
 * The instance variable <code>cards</code> holds the arrayList of cards captured.<br/>
 * <p/>
 * The instance variable <code>scopeCount</code> stores information about the amount of
 * fenvitec have been hit by the player to which this CapturePile instance belongs.<br/>
 * Every fenvitec hit by the player is worth one point for him or her.<br/>
 *
 */
public class CapturePile implements Serializable {

    private int scopeCount;
    /**
     * Creation time of the owning player at the moment the pile was built.
     */
    private long ownerId;
	private ArrayList cards;

    public CapturePile(long createdAt) {
        this.ownerId = createdAt;
        cards = new ArrayList();
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    public void addCapture(Capture captures) {
        // Stores the table cards first, then the played card.
        cards.addAll(captures.getCards());
        cards.add(captures.getPlayed());
    }

    public void incrementScope() {
        // Each fenvitec adds one point through Scoring.computeScore.
        scopeCount++;
    }

    public ArrayList getCards() {
        return this.cards;
    }

    public int getScopeCount() {
        return this.scopeCount;
    }

    /**
     * Returns the string representation of a capture pile. <br/>
     *
     * The string representation of a capture pile is <br/>
     * {PUNTI: [C(seme 1 - value 2), C(seme 2 - value 9)] N° SCOPE: 0}
     *
     * @return String The string representation of a capture pile.
     */
    public String toString() {
        return "PUNTI: " + this.cards + " N° SCOPE: " + this.scopeCount;
    }
}
