/*
 * Models a card as a suit number (seme) and a value. Equality and hashing use both fields.
 * Ordering uses the weight from getPunteggio, so sorting a list of cards puts the heaviest last.
 */
package com.dalritec.scopacore.model;

import com.dalritec.scopacore.GameProps;

import java.io.Serializable;

public class Card implements Serializable, Comparable<Card> {

    private static final long serialVersionUID = -693922098831132269L;

    private int seme;

    private int value;

    public Card() {

    }

    public Card(final int seme, final int value) {
        setSeme(seme);
        this.value = value;
    }

    public void setValue(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setSeme(final int seme) {
        this.seme = seme;
    }

    public int getSeme() {
        return seme;
    }

    @Override
    public String toString() {
        return "C(seme " + seme + " - value " + value + ")";
    }

    @Override
    public boolean equals(final Object o) {
        final Card card = (Card) o;
        return getSeme() == card.getSeme() && getValue() == card.getValue();
    }

    @Override
    public int hashCode() {
        return ("" + getSeme() + getValue()).hashCode();
    }

    /**
     * Peso della carta usato per ordinare carte e prese.
     */
    public int getPunteggio() {
        // The checks run in this order, so a card with seme GameProps.SEME_DENARA scores 100 even
        // when its value is 7 or 6, unless it equals SETTEBELLO; a value 6 of another suit scores
        // 50 and a value 3 scores 3.
        if (this.equals(GameProps.SETTEBELLO)) {
            return 1000;
        } else if (getSeme() == GameProps.SEME_DENARA) {
            return 100;
        } else if (getValue() == 7) {
            return 500;
        } else if (getValue() == 6) {
            return 50;
        }
        return getValue();
    }

    @Override
    public int compareTo(final Card card2) {
        return getPunteggio() - card2.getPunteggio();
    }
}
