package fenvitec;

import java.util.ArrayList;
import common.Owner;

/**
 * Represent the table used throughout the match.
 *
 */
public class Table {

    private ArrayList cards;
    private Deck deck;

    public Table() {
        // A fixed count of slots, with Owner.EMPTY marking a free one.
        cards = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            cards.add(Owner.EMPTY);
        }
        deck = new Deck();
    }

    /**
     * Places a card on the table's space
     *
     * @param c Card
     */
    public void placeCard(Card c) {
        int spot = cards.indexOf(Owner.EMPTY);
        if (spot >= 0) {
            // If no slot is free the card is silently not placed.
            cards.set(spot, c);
        }
    }

    /**
     * Add an ArrayList of cards to the pool of cards still on the table
     *
     * @param card ArrayList
     */
    public void addCards(ArrayList card) {
        for (Card c : (ArrayList<Card>)card) {
            // Throws IndexOutOfBounds if there are more cards than free slots.
            cards.set(cards.indexOf(Owner.EMPTY), c);
        }
    }

    /**
     * Removes the captured Cards from the table once a capture has been performed
     * by a player
     *
     * @param captures Capture
     */
    public void removeCapture(Capture captures) {
        for (Card c : ( ArrayList<Card>)captures.getCards()) {
            // Each captured card must be on the table, otherwise indexOf gives -1 and set throws.
            cards.set(cards.indexOf(c), Owner.EMPTY);
        }
    }

    /**
     * Retrieves the collection of cards still on the table and returns them as a
     * list
     *
     * @return the cards arrayList
     */
    public ArrayList getCards() {
        return cards;
    }

    /**
     * Draws a desired amount of cards from the main deck.<br/>
     * <p/>
     * If not enough cards are available the Stack throws an
     * EmptyStackException.
     *
     * @param number int
     * @return ArrayList
     */
    public ArrayList drawCards(int number) {
        ArrayList cardsToDeal = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            // Pop throws EmptyStackException when the deck runs out.
            cardsToDeal.add((Card) deck.getCards().pop());
        }
        return cardsToDeal;
    }

    /**
     * Removes the empty slots between the cards still on the table and
     * pads the table with empty slots at the end.
     */
    public void refill() {
        for (int i = 0; i < 8; i++) {
            // Removes at most 8 placeholders, so a table of 12 slots can keep some of them.
            cards.remove(Owner.EMPTY);
        }
        int currentSize = cards.size();
        // Pads back to 8 only if fewer remain, so the table can shrink from 12 slots to 8.
        for (int j = 0; j < 8 - currentSize; j++) {
            cards.add(Owner.EMPTY);
        }
    }

    /**
     * Returns the remaining number of cards inside the deck
     *
     * @return int
     */
    public int getDeckSize() {
        return deck.getCards().size();
    }

    /**
     * Returns the number of cards stored in the table.
     *
     * @return the counted cards
     */
    public int countCards() {
        int c = 0;
        for (Card card : (ArrayList<Card>) getCards()) {
            if (!card.equals(Owner.EMPTY)) {
                c++;
            }
        }
        return c;
    }

    /**
     * Returns the string representation of a table. <br/>
     *
     * The string representation of a table is the corresponding string
     * method applied to the <code>cards</code> instance variable<br/>
     * {TABLE CARDS: [{@link Card}, {@link Card}, {@link Card}, {@link Card}]}
     *
     * @return String The string representation of a table.
     */
    public String toString() {
        return "TABLE CARDS: " + this.getCards();
    }
}
