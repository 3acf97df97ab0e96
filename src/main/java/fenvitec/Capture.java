package fenvitec;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The <code>Capture</code> class is used to handle game collections
 * of various cards taken by the player.<br/>
 * <p/>
 * The captured cards are stored in an <code>ArrayList</code>.<br/>
 * A <code>Capture</code> instance is then compared to another instance of the same
 * class in order to select which combination of captured cards scores more points.
 *
 */
public class Capture implements Comparable {

    /**
     * Cards taken from the table; the played card is held apart in played.
     */
    private ArrayList cards;
    private Card played;

    /**
     * Creates a new Capture instance.<br/>
     * <p/>
     * The default constructor also sets the initial values for all the instance
     * variables required by the class.
     */
    public Capture() {
        this.cards = new ArrayList<>();
    }

    /**
     * Adds a single <code>Card</code> instance into the captures ArrayList.
     *
     * @param card Card The card added into the captured ArrayList
     */
    public void addCard(Card card) {
        this.cards.add(card);
    }

    /**
     * Compares 2 instances of the Capture object.
     *
     * @param obj Object the Capture object you are comparing to
     * @return int the difference between the points of this capture and the other one
     */
    public int compareTo(Object obj) {
        return compareValue((Capture) obj);
    }

    /**
     * Return whether or not these two instances of <code>Capture</code> are equal.<br/>
     * <p/>
     * The comparison is made by checking the length of the two collections of cards,
     * then checking if all the Cards in one collection are present also in the other one
     * and finally comparing the played cards.
     *
     * @param obj Object the Capture object you are comparing to
     * @return boolean <code>true</code> if the Capture objects are equal<br/>
     * <code>false</code> otherwise
     */
    public boolean equals(Object obj) {
        // Compares by contents regardless of order; a null played card throws
        // NullPointerException.
        Capture other = (Capture) obj;
        /* If both collection are the same size and have the same cards inside */
        return other.getCards().size() == getCards().size()
            && other.getCards().containsAll(getCards())
            && other.getPlayed().equals(getPlayed());
    }

    /**
     * Equal captures have the same number of cards and the same played card, so they hash alike.
     */
    public int hashCode() {
        return 31 * getCards().size() + (getPlayed() == null ? 0 : getPlayed().hashCode());
    }

    /**
     * This method compares the score of the first capture
     * with the score of the second capture
     *
     * @param other Capture
     * @return int
     */
    public int compareValue(Capture other) {
        // Sorting by this puts the highest-scoring capture last.
        return (this.getPoints() - other.getPoints());
    }

    /**
     * Returns the played card
     *
     * @return Card The Card played
     */
    public Card getPlayed() {
        return this.played;
    }

    /**
     * Returns the collection of cards
     *
     * @return ArrayList The ArrayList containing all the cards
     */
    public ArrayList<Card> getCards() {
        return this.cards;
    }

    /**
     * Returns the current score associated to the Capture.<br/>
     * The score is the sum of the points of the played card and of
     * every card stored inside the cards arrayList.<br/>
     * <p/>
     * A capture is negative if the cards length is 0.
     *
     * @return int The integer value of the Capture's score
     */
    public int getPoints() {
        int points = 0;

        // Needs played to be set; Capture(Collection) leaves it null until setPlayed.
        points += this.getPlayed().getPoints();
        for (Card card : (ArrayList<Card>) this.getCards()) {
            points += card.getPoints();
        }
        // A capture with no cards is a plain placement, and negating it makes higher-value cards
        // rank lower, e.g. a 6 gives -50 against -2 for a 2.
        points = this.getCards().isEmpty() ? -points : points;

        return points;
    }

    /**
     * Set the played card to a new one
     *
     * @param pl Card The new played Card instance
     */
    public void setPlayed(Card pl) {
        this.played = pl;
    }

    /**
     * Returns the string representation of a Capture.
     * <p/>
     * The string representation of a Capture is "PRESA: " followed by the
     * played card, " - " and the captured cards.
     *
     * @return String The string representation of the Capture instance
     */
    public String toString() {
        return "PRESA: " + this.played + " - " + this.cards;
    }

    /**
     * Creates a new Capture instance with a starting card
     *
     * @param pl Card instance
     */
    public Capture(Card pl) {
        this.cards = new ArrayList<>();
        this.played = pl;
    }

    /**
     * Creates a new Capture instance with a starting collection of cards
     *
     * @param collection: Collection instance
     */
    public Capture(Collection collection) {
        // Copies the collection, so later changes to the source do not show up here.
        this.cards = new ArrayList<>(collection);
    }
}
