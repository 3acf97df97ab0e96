/*
 * Holds a stack of forty cards, one for each of four seme numbers at every value from 10 down to
 * 1, built and shuffled by the constructor; cards are drawn by popping the stack.
 */
package com.dalritec.scopacore.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.Stack;

public class Deck implements Serializable {

    private static final long serialVersionUID = -5857019345759448301L;

    private Stack<Card> cards = new Stack<Card>();

    public Stack<Card> getCards() {
        return cards;
    }

    public void setCards(final Stack<Card> cards) {
        this.cards = cards;
    }

    public Deck() {
        popolaMazzo();
        // Shuffling right after filling means every new deck is full and in random order.
        mescola();
    }

    private void mescola() {
        Collections.shuffle(cards);
    }

    private void popolaMazzo() {
        for (int i = 10; i >= 1; i--) {
            for (int j = 1; j <= 4; j++) {
                cards.add(new Card(j, i));
            }
        }
    }

    @Override
    public String toString() {
        return "MAZZO: [" + cards + "]";
    }
}
