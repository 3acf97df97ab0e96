/*
 * Keeps the table cards as a list of slots, where GameProps.NO_CARD marks an empty one, and owns
 * the deck that cards are drawn from. Placing a card fills the first empty slot, and clearing
 * turns a slot back into a placeholder. rearrange then drops placeholders and pads the list back
 * to eight slots.
 */
package com.dalritec.scopacore.model;

import com.dalritec.scopacore.GameProps;

import java.util.ArrayList;

public class Table {

    private ArrayList<Card> tableCards;

    private Deck deck;

    public Table() {
        int tableSize = 8;
        tableCards = new ArrayList<Card>(tableSize);
        for (int i = 0; i < tableSize; i++) {
            tableCards.add(GameProps.NO_CARD);
        }
        deck = new Deck();
    }

    public void addCardToTable(final ArrayList<Card> cardList) {
        for (final Card card : cardList) {
            // Each card needs a free slot; without one, indexOf returns -1 and set throws.
            tableCards.set(tableCards.indexOf(GameProps.NO_CARD), card);
        }
    }

    public void addCardToTable(final Card nuovaCarta) {
        final int index = tableCards.indexOf(GameProps.NO_CARD);
        // With no free slot the card is not placed, and no error is raised.
        if (index >= 0) {
            tableCards.set(index, nuovaCarta);
        }
    }

    public ArrayList<Card> pesca(final int quantita) {
        final ArrayList<Card> cards = new ArrayList<Card>();
        for (int i = 0; i < quantita; i++) {
            // Draws from the top of the deck stack; asking for more cards than remain throws
            // EmptyStackException.
            cards.add(deck.getCards().pop());
        }
        return cards;
    }

    public void clearCard(final Card card) {
        tableCards.set(tableCards.indexOf(card), GameProps.NO_CARD);
    }

    public void clearCard(final Presa p) {
        for (final Card c : p.getCards()) {
            tableCards.set(tableCards.indexOf(c), GameProps.NO_CARD);
        }
    }

    public void rearrange() {
        final int quantiGiroScartatoNull = 8;
        // Removes at most eight placeholders, one per call, then pads to eight slots. For twelve
        // slots holding four cards, this leaves the four cards followed by four placeholders.
        for (int i = 0; i < quantiGiroScartatoNull; i++) {
            tableCards.remove(GameProps.NO_CARD);
        }
        final int size = tableCards.size();
        for (int i = 0; i < 8 - size; i++) {
            tableCards.add(GameProps.NO_CARD);
        }
    }

    public int sizeTable() {
        int count = 0;
        for (final Card card : getTableCards()) {
            if (!card.equals(GameProps.NO_CARD)) {
                count++;
            }
        }
        return count;
    }

    public int sizeDeck() {
        return deck.getCards().size();
    }

    public ArrayList<Card> getTableCards() {
        return tableCards;
    }

    public void setDeck(final Deck deck) {
        this.deck = deck;
    }

    public Deck getDeck() {
        return deck;
    }

    @Override
    public String toString() {
        return "TABLE CARDS: " + getTableCards();
    }
}
