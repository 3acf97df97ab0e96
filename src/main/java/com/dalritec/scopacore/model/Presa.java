/*
 * Pairs the played card (card) with the table cards it takes (cards). Captures compare by the
 * summed weight of all these cards.
 */
package com.dalritec.scopacore.model;

import java.util.ArrayList;
import java.util.Collection;

public class Presa implements Comparable<Presa> {

    private ArrayList<Card> cards;

    private Card card;

    public Presa() {
        cards = new ArrayList<Card>();
    }

    public Presa(final Card card) {
        cards = new ArrayList<Card>();
        this.card = card;
    }

    public Presa(final Collection<Card> col) {
        cards = new ArrayList<Card>(col);
    }

    public void add(final Card card) {
        cards.add(card);
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public void setCard(final Card card) {
        this.card = card;
    }

    public Card getCard() {
        return card;
    }

    @Override
    public boolean equals(final Object o) {
        final Presa p = (Presa) o;
        // Order is ignored: the sizes must match, the other capture must contain every card of
        // this one, and both played cards must be equal.
        if (p.getCards().size() != getCards().size()) {
            return false;
        }
        return p.getCards().containsAll(getCards()) && p.getCard().equals(getCard()) ? true : false;
    }

    public int getPunteggio() {
        int punteggio = getCard().getPunteggio();
        for (final Card c : getCards()) {
            punteggio += c.getPunteggio();
        }
        // A capture that takes no cards gets its weight negated, so a value 3 played alone scores
        // -3 instead of 3.
        return getCards().isEmpty() ? -punteggio : punteggio;
    }

    @Override
    public int compareTo(final Presa o) {
        return getPunteggio() - o.getPunteggio();
    }

    @Override
    public String toString() {
        return "PRESA: " + card + " - " + cards;
    }
}
