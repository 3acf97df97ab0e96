package fenvitec;

import java.io.Serializable;
import java.util.Collections;
import java.util.Random;
import java.util.Stack;

/**
 * Represents the draw Deck used throughout the match.
 *
 */
public class Deck implements Serializable{

    /**
     * Raw Stack of Card; drawing pops from the top.
     */
    private Stack cards;

    public Deck() {
        cards = new Stack<>();
        fillCards();
        shuffleCards();
    }

    /**
     * Shuffles the deck by applying the Fisher-Yates shuffling algorithm
     */
    private void shuffleCards() {

        Random rnd = new Random();
        // The array is sized for exactly 40 cards, matching what fillCards builds.
        Card [] deck = new Card[40];
        cards.toArray(deck);

        for (int i = 0; i < 40; i++) {
            int change = i + rnd.nextInt(40 - i);
            Card temp = deck[change];
            deck[change] = deck[i];
            deck[i] = temp;
        }

        // A second Fisher-Yates pass; one pass is already uniform.
        for (int k = 0; k < 40; k++) {
            int newChange = k + rnd.nextInt(40 - k);
            Card tempCard = deck[newChange];
            deck[newChange] = deck[k];
            deck[k] = tempCard;
        }

        /** Push all the new shuffled cards to stack **/
        cards = new Stack<>();

        for(int q = 0; q < 40; q++){
            cards.push(deck[q]);
        }

        // Shuffles once more after rebuilding the stack.
        Collections.shuffle(cards);
    }

    /**
     * Generate all 40 Card instances that form the basic deck.
     */
    private void fillCards() {
        // Builds suits 1 to 4 with values 10 down to 1, giving 40 distinct cards.
        for (int n = 10; n >= 1; n--) {
            for (int i = 1; i <= 4; i++) {
                cards.add(new Card(i, n));
            }
        }
    }

    /**
     * Returns all the cards from the deck
     *
     * @return Stack The Stack containing all the cards
     */
    public Stack getCards() {
        return cards;
    }


    /**
     * Returns the string representation of a deck. <br/>
     *
     * The string representation of a deck is "MAZZO: [" followed by the
     * string representation of the cards and "]".
     *
     * @return String The string representation of 'this' deck
     */
    public String toString() {
        return "MAZZO: " + "[" + cards + "]";
    }
}
