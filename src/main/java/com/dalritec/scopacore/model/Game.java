/*
 * Runs a game between two players. start deals four cards to the table and three to each hand,
 * then fills a turn stack. cala plays a card and either drops it on the table or applies a capture
 * found by getPrese; when several captures are possible, the caller must choose one and pass it to
 * commit. The end checks compare hand and deck sizes, and setUltimaPresa and the turn stack assume
 * exactly two players.
 */
package com.dalritec.scopacore.model;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.model.util.GameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Game {

    private Player ultimaPresa;

    /**
     * When true, an ace played onto a table with real cards takes the special path in getPrese.
     */
    private boolean assopigliatutto;

    private Long id;

    private ArrayList<Player> players;

    private Table table;

    private Stack<Player> turno;

    public Game(final boolean assopigliatutto) {
        this.assopigliatutto = assopigliatutto;
        setId(System.currentTimeMillis());
        players = new ArrayList<>();
        table = new Table();
        turno = new Stack<>();
    }

    public void start(final Player p1, final Player p2) {
        addPlayer(p1);
        // The second id is set one past the first, so the two players never compare equal, even
        // with the same alias.
        p2.setId(p1.getId() + 1);
        addPlayer(p2);
        // The table starts with eight placeholder slots; four more are appended here, giving
        // twelve slots before the four dealt cards fill the first free ones.
        for (int i = 0; i < 4; i++) {
            table.getTableCards().add(GameProps.NO_CARD);
        }
        table.addCardToTable(table.pesca(4));
        giveCards();
        // Pushes 36 pairs with p1 last, so p1 is on top and moves first, and the two then
        // alternate.
        for (int i = 0; i < 36; i++) {
            turno.add(p2);
            turno.add(p1);
        }
    }

    public boolean end() {
        int size = players.size();
        for (final Player p : players) {
            if (p.sizeMano() == 0) {
                size--;
            }
        }
        // The game is over only when the deck is empty and no hand holds a real card.
        return table.sizeDeck() == 0 && size == 0 ?
                true :
                false;
    }

    public boolean ultimaMano() {
        int size = players.size();
        for (final Player p : players) {
            if (p.sizeMano() == 0) {
                size--;
            }
        }
        // Six cards left with both hands empty means exactly one more deal of three cards to each
        // of the two players remains.
        return table.sizeDeck() == 6 && size == 0 ? true : false;
    }

    public boolean endTurno() {
        int size = players.size();
        for (final Player p : players) {
            if (p.sizeMano() == 0) {
                size--;
            }
        }
        return size == 0 ? true : false;
    }

    public boolean cala(final Player player, final Card selectedCard) {
        // The turn is used up before the outcome is known, including when false is returned.
        this.turno.pop();
        final ArrayList<Presa> prese = getPrese(selectedCard, getTable());
        if (prese.size() == 0) {
            player.clearCard(selectedCard);
            this.table.addCardToTable(selectedCard);
            return true;
        } else if (prese.size() == 1) {
            commit(player, prese.get(0));
            setUltimaPresa(player);
            return true;
        } else {
            setUltimaPresa(player);
            return false;
        }
    }

    public Map<String, Integer> getPunti(final Player winner, final boolean fenvitec) {
        return GameUtils.getPunti(winner, fenvitec);
    }

    public void giveCards() {
        for (final Player player : players) {
            player.reloadMano(table.pesca(3));
        }
    }

    public void commit(final Player player, final Presa presa) {
        player.clearCard(presa.getCard());
        player.addPunto(presa);
        this.table.clearCard(presa);
        this.table.rearrange();
    }

    private void addPlayer(final Player player) {
        players.add(player);
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(final Table table) {
        this.table = table;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(final ArrayList<Player> players) {
        this.players = players;
    }

    public Player getCurrentPlayer() {
        return turno.peek();
    }

    public void setUltimaPresa(final Player p) {
        ultimaPresa = p;
        // Relies on players holding exactly two entries; the capturing player is flagged and the
        // other is cleared.
        if (p.equals(players.get(0))) {
            players.get(0).setUltimaPresa(true);
            players.get(1).setUltimaPresa(false);
        } else {
            players.get(1).setUltimaPresa(true);
            players.get(0).setUltimaPresa(false);
        }
    }

    public Player getUltimaPresa() {
        return ultimaPresa;
    }

    public ArrayList<Presa> getPrese(final Card card, final Table table) {
        final ArrayList<Presa> prese = new ArrayList<>();
        if (assopigliatutto && card.getValue() == 1 && table.sizeTable() > 0) {
            Presa p = null;
            boolean found = false;
            for (final Card c : table.getTableCards()) {
                // An ace on the table gives a capture with no cards, so the played ace takes
                // nothing; otherwise every real table card is captured.
                if (c.getValue() == 1) {
                    p = new Presa();
                    found = true;
                }
            }
            if (!found) {
                p = new Presa(table.getTableCards());
                p.getCards().removeAll(Arrays.asList(GameProps.NO_CARD));
            }
            p.setCard(card);
            prese.add(p);
            return prese;
        }
        final ArrayList<Card> scarti = new ArrayList<>();
        boolean presaSingola = false;
        for (final Card c : table.getTableCards()) {
            if (c.getValue() == card.getValue() && c.getValue() == card.getValue() && c.getSeme() == card.getSeme()) {
            } else if (c.getValue() == card.getValue()) {
                final Presa p = new Presa(new ArrayList<Card>(Arrays.asList(c)));
                p.setCard(card);
                prese.add(p);
                presaSingola = true;
            } else if (!presaSingola && c.getValue() < card.getValue()) {
                scarti.add(c);
            }
        }
        if (!presaSingola) {
            preseMultiple(card, scarti, prese,
            // partenza indeterminata
                    new int[] {
                    }, 0);
        }
        for (final Presa p : prese) {
            p.setCard(card);
        }
        return prese;
    }

    /**
     * Depth-first search over index sets in increasing order. Each branch tries card i with
     * startFrom, records a capture when the total equals the played value, and otherwise recurses
     * on later indices with i appended. For a 7 with scarti of values 3, 4, 2, 5, it records 3+4
     * and 2+5.
     */
    private void preseMultiple(final Card toCompare, final List<Card> scarti, final List<Presa> prese,
            final int[] startFrom, final int startFromIndex) {
        for (int i = startFromIndex; i < scarti.size(); i++) {
            final Card s = scarti.get(i);
            if (check(toCompare.getValue(), startFrom, s, scarti)) {
                aggiungiPresa(prese, startFrom, s, scarti);
            } else {
                final int[] tmp = Arrays.copyOf(startFrom, startFrom.length + 1);
                tmp[startFrom.length] = i;
                preseMultiple(toCompare, scarti, prese, tmp, i + 1);
            }
        }
    }

    private void aggiungiPresa(final List<Presa> prese, final int[] startFrom, final Card lastCard,
            final List<Card> scarti) {
        final Presa p = new Presa();
        for (final int j : startFrom) {
            p.add(scarti.get(j));
        }
        p.add(lastCard);
        prese.add(p);
    }

    private boolean check(final int toCompare, final int[] indexs, final Card lastCard, final List<Card> scarti) {
        int comp = lastCard.getValue();
        for (final int e : indexs) {
            comp += scarti.get(e).getValue();
        }
        return comp == toCompare ? true : false;
    }
}
