/*
 * Holds a player's alias, a generated id, a hand list and a Punti store keyed by the same id, plus
 * flags set by the game. Empty hand slots hold GameProps.NO_CARD, so the list keeps its size while
 * sizeMano counts only real cards.
 */
package com.dalritec.scopacore.model;

import com.dalritec.scopacore.GameProps;

import java.io.Serializable;
import java.util.ArrayList;

public class Player implements Serializable {

    private static final long serialVersionUID = -7974434641627368885L;

    private String alias;

    private Long id;

    private String onlineId;

    private ArrayList<Card> mano;

    private Punti punti;

    private short type;

    /**
     * Set through Game.setUltimaPresa; true only for the player who made the most recent capture.
     */
    private boolean ultimaPresa;

    /** The last id given out. */
    private static long lastId;

    public Player() {
        // The id is the creation time in milliseconds, moved past the last id given, so two
        // players created together still get different ids.
        setId(lastId = Math.max(System.currentTimeMillis(), lastId + 1));
        setAlias("Player");
        mano = new ArrayList<Card>(3);
        punti = new Punti(id);
    }

    public Player(final String alias) {
        setId(lastId = Math.max(System.currentTimeMillis(), lastId + 1));
        setAlias(alias);
        mano = new ArrayList<Card>(3);
        punti = new Punti(id);
    }

    public void reloadMano(final ArrayList<Card> cards) {
        // A new hand is empty, so the first call adds three placeholders; later calls find three
        // slots and reuse them.
        if (getMano().size() != 3) {
            for (int i = 0; i < 3; i++) {
                getMano().add(GameProps.NO_CARD);
            }
        }
        // Each of the first three given cards replaces the first remaining placeholder, so cards
        // must hold at least three entries and the hand at least three empty slots.
        for (int i = 0; i < 3; i++) {
            getMano().set(getMano().indexOf(GameProps.NO_CARD), cards.get(i));
        }
    }

    public Card getCard(final int i) {
        return getMano().get(i);
    }

    public void clearCard(final int i) {
        getMano().set(i, GameProps.NO_CARD);
    }

    /**
     * The card must be in the hand; its slot becomes a placeholder instead of being removed.
     */
    public void clearCard(final Card card) {
        getMano().set(getMano().indexOf(card), GameProps.NO_CARD);
    }

    public int sizeMano() {
        int count = 0;
        for (final Card card : getMano()) {
            if (!card.equals(GameProps.NO_CARD)) {
                count++;
            }
        }
        return count;
    }

    public void addPunto(final Presa presa) {
        punti.add(presa);
    }

    public void addPunto(final Card scartata) {
        punti.add(scartata);
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public ArrayList<Card> getMano() {
        return mano;
    }

    public short getType() {
        return type;
    }

    public void setType(final short type) {
        this.type = type;
    }

    public Punti getPunti() {
        return punti;
    }

    public void setUltimaPresa(final boolean ultimaPresa) {
        this.ultimaPresa = ultimaPresa;
    }

    public boolean isUltimaPresa() {
        return ultimaPresa;
    }

    @Override
    public boolean equals(final Object o) {
        final Player player2 = (Player) o;
        // Two players are equal only when both alias and id match.
        return getAlias().equals(player2.getAlias()) && getId() == player2.getId();
    }

    @Override
    public String toString() {
        return getAlias() + " - " + getId();
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(final String onlineId) {
        this.onlineId = onlineId;
    }
}
