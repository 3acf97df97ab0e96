/*
 * Collects every card a player has gathered, plus a separate counter raised by addFenvitec and
 * read by getNumScope. The id copies the owning player's id.
 */
package com.dalritec.scopacore.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Punti implements Serializable {

    private static final long serialVersionUID = -5027410305976320107L;

    private int numScope;

    private long id;

    private ArrayList<Card> cards;

    public Punti(final long id) {
        this.id = id;
        cards = new ArrayList<Card>();
    }

    public void add(final ArrayList<Card> cards) {
        this.cards.addAll(cards);
    }

    /**
     * Both the taken cards and the card that was played join the pile.
     */
    public void add(final Presa presa) {
        cards.addAll(presa.getCards());
        cards.add(presa.getCard());
    }

    public void add(final Card card) {
        cards.add(card);
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public void addFenvitec() {
        numScope++;
    }

    public int getNumScope() {
        return numScope;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PUNTI: " + cards + " N° SCOPE: " + numScope;
    }
}
