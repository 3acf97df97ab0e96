package fenvitec;

import java.io.Serializable;
import common.Owner;

/**
 * Equality is by suit and value; ordering is by scoring points, so cards that are not equal may
 * compare as 0.
 */
public class Card implements Serializable, Comparable {
    private int suit;
    private int value;

    public Card() {
    }

    /**
     * Creates a new Card instance.
     *
     * @param int suit The card's suit<br/>
     * @param int value The card's value
     */
    public Card(int suit, int value) {
        this.setSuit(suit);
        this.value = value;
    }

    /**
     *
     * @return int
     */
    public int compareScore(Card other) {
        // Plain subtraction; point values stay at or below 1000, so it cannot overflow.
        return this.getPoints() - other.getPoints();
    }

    /**
     *
     * @param obj Object
     * @return int
     */
    @Override
    public int compareTo(Object obj) {
        return compareScore((Card)obj);

    }

    /**
     *
     * @param obj Object
     * @return boolean
     */
    @Override
    public boolean equals(Object obj) {

        // Any non-Card argument throws ClassCastException instead of returning false.
        Card other = (Card) obj;

        /* If both suit and number are the same then the card are the same */
        return this.getSuit() == other.getSuit() && this.getValue() == other.getValue();
    }

    /**
     *
     * @return int
     */
    public int getPoints() {
        int points;

        // Ranking weights for capture choice: settebello first, then suit 1, sevens, sixes, and
        // then the face value.
        if (this.equals(Owner.SETTEBELLO)) {
            points = 1000;
        } else if (this.getSuit() == 1) {
            points = 100;
        } else if (this.getValue() == 7) {
            points = 500;
        } else if (this.getValue() == 6) {
            points = 50;
        } else {
            points = this.getValue();
        }

        return points;
    }

    /**
     *
     * @return int
     */
    @Override
    public int hashCode() {
        // Joins suit and value as text, so suit 1 value 11 and suit 11 value 1 would give the same
        // hash; this stays consistent with equals.
        String str = "" + this.getSuit() + this.getValue();
        return str.hashCode();
    }

    /**
     *
     * @return int
     */
    public int getSuit() {
        return suit;
    }

    /**
     *
     * @return int
     */
    public int getValue() {
        return value;
    }

    /**
     *
     * @param suit int
     */
    public void setSuit(int suit) {
        this.suit = suit;
    }

    /**
     *
     * @return String
     */
    public String toString() {
        return "C(seme " + suit + " - value " + value + ")";
    }
}
