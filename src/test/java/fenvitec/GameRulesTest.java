/*
 * Unit tests of the fenvitec rule classes, run without Android. Each test builds a Game for two
 * fresh players, then rewrites hands and table in place with set, which pads them with Owner.EMPTY
 * to their fixed sizes of 3 and 8. Captures are found with findCaptures and carried out with
 * playCard or applyCapture. The resulting piles are scored by Scoring, and CpuStrategy's choices
 * are checked against crafted hands.
 */
package fenvitec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.Owner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The fenvitec rules: Game, Table, Scoring and CpuStrategy. */
public class GameRulesTest {
    /**
     * JUnit 4 creates a new instance for every test, so each test gets fresh players.
     */
    private final Player p1 = new Player("p1"), p2 = new Player("p2");

    private static Card c(int suit, int value) {
        return new Card(suit, value);
    }

    private Game game(boolean aceTakesAll) {
        Game g = new Game(aceTakesAll);
        g.startGame(p1, p2);
        return g;
    }

    /**
     * Replaces the list's contents with the given cards and pads with Owner.EMPTY up to size; with
     * no cards, every slot ends empty.
     */
    private static void set(List slots, int size, Card... cards) {
        slots.clear();
        slots.addAll(Arrays.asList(cards));
        while (slots.size() < size) slots.add(Owner.EMPTY);
    }

    @Test
    public void startDealsFourToTheTableThreeEachAndPlayerOneLeads() {
        Game g = game(false);
        assertEquals(4, g.getTable().countCards());
        // 30 cards stay in the deck after 4 go to the table and 3 to each player, so 40 in all.
        assertEquals(30, g.getTable().getDeckSize());
        assertEquals(3, p1.countHand());
        assertEquals(p1, g.getTurnPlayer());
        // getCurrentPlayer is null before any card is played; after a capture it names the
        // capturer, as a later test shows.
        assertNull(g.getCurrentPlayer());
        g.playCard(p1, (Card) p1.getHand().get(0));
        assertEquals(p2, g.getTurnPlayer());
    }

    @Test
    public void equalValueCapturesAloneElseEverySumElseNothing() {
        Game g = game(false);
        List table = g.getTable().getCards();
        set(table, 8, c(1, 3), c(2, 4), c(3, 7));
        // A 7 lies on the table along with 3 + 4, but only the equal card is offered, not the sum.
        ArrayList<Capture> found = g.findCaptures(c(4, 7), g.getTable());
        assertEquals(1, found.size());
        assertEquals(Arrays.asList(c(3, 7)), found.get(0).getCards());
        set(table, 8, c(2, 1), c(2, 4), c(2, 2), c(2, 3));
        // With no 5 on the table, a played 5 finds the two sums 1 + 4 and 2 + 3.
        assertEquals(2, g.findCaptures(c(3, 5), g.getTable()).size());
        set(table, 8, c(2, 8), c(2, 9));
        // 8 and 9 cannot make 5, so there is no capture.
        assertEquals(0, g.findCaptures(c(3, 5), g.getTable()).size());
    }

    @Test
    public void withAssoPigliatuttoTheAceTakesAllUnlessAnAceLies() {
        Game g = game(true);
        set(g.getTable().getCards(), 8, c(2, 3), c(4, 9));
        // With no ace on the table, the ace takes every card as one capture.
        ArrayList<Capture> all = g.findCaptures(c(1, 1), g.getTable());
        assertTrue(all.get(0).getCards().containsAll(Arrays.asList(c(2, 3), c(4, 9))));
        set(g.getTable().getCards(), 8, c(2, 1), c(4, 9));
        // With an ace already on the table, the played ace captures nothing and is placed like any
        // card, making 3 on the table.
        assertTrue(g.findCaptures(c(1, 1), g.getTable()).isEmpty());
        set(p1.getHand(), 3, c(1, 1));
        g.playCard(p1, c(1, 1)); // placed like a plain card
        assertEquals(3, g.getTable().countCards());
        assertTrue(p1.getTaken().getCards().isEmpty());
    }

    @Test
    public void playCardPlacesTakesOrLeavesTheChoice() {
        Game g = game(false);
        set(p1.getHand(), 3, c(3, 5), c(1, 9), c(4, 5));
        set(g.getTable().getCards(), 8, c(2, 8), c(2, 9));
        // playCard returns true when the play is complete and false when the caller must choose a
        // capture.
        assertTrue(g.playCard(p1, c(3, 5))); // nothing to take: onto the table
        assertEquals(3, g.getTable().countCards());
        set(g.getTable().getCards(), 8, c(4, 9), c(2, 1));
        // One capture: the 9 takes the table 9, and the pile holds the table card before the
        // played one.
        assertTrue(g.playCard(p1, c(1, 9))); // one capture: taken at once
        assertEquals(Arrays.asList(c(4, 9), c(1, 9)), p1.getTaken().getCards());
        assertEquals(p1, g.getCurrentPlayer());
        set(g.getTable().getCards(), 8, c(2, 1), c(2, 4), c(2, 2), c(2, 3));
        // With two options, playCard leaves hand and table untouched and returns false;
        // applyCapture then makes the move.
        assertFalse(g.playCard(p1, c(4, 5))); // two captures: the caller picks
        assertEquals(c(4, 5), p1.getHand().get(2));
        ArrayList<Capture> options = g.findCaptures(c(4, 5), g.getTable());
        g.applyCapture(p1, options.get(1));
        assertEquals(Owner.EMPTY, p1.getHand().get(2));
        assertEquals(2, g.getTable().countCards());
        // 5 = the 2 from the earlier capture, plus 2 + 3 and the played 5.
        assertEquals(5, p1.getTaken().getCards().size());
    }

    @Test
    public void handsRunOutThenTheDeckThenTheGame() {
        Game g = game(false);
        // Five redeals of six cards use up the 30 left after the start; once the hands empty with
        // the deck spent, isGameOver becomes true.
        for (int deal = 0; deal < 5; deal++) {
            set(p1.getHand(), 3);
            set(p2.getHand(), 3);
            assertTrue(g.handsEmpty());
            assertFalse(g.isGameOver());
            g.dealHands();
        }
        set(p1.getHand(), 3);
        set(p2.getHand(), 3);
        assertEquals(0, g.getTable().getDeckSize());
        assertTrue(g.isGameOver());
    }

    @Test
    public void tablePlacesInTheFirstFreeSlotAndRefillCompacts() {
        Table t = new Table();
        set(t.getCards(), 8, c(1, 1), c(1, 2), c(1, 3));
        t.placeCard(c(4, 4));
        assertEquals(c(4, 4), t.getCards().get(3));
        Capture taken = new Capture(Arrays.asList(c(1, 1), c(1, 3)));
        // removeCapture leaves gaps; refill moves the remaining cards forward in order and pads
        // the list back to 8.
        t.removeCapture(taken);
        t.refill();
        assertEquals(Arrays.asList(c(1, 2), c(4, 4)), t.getCards().subList(0, 2));
        assertEquals(8, t.getCards().size());
        assertEquals(2, t.countCards());
    }

    @Test
    public void scoringCountsCardsDenariSettebelloPrimieraSweepsAndRebello() {
        CapturePile pile = p1.getTaken();
        // All ten suit-1 cards go in, covering every denaro as well as the 7 and the 10.
        for (int v = 1; v <= 10; v++) pile.addCard(c(1, v)); // every denaro, settebello and rebello
        for (int s = 2; s <= 4; s++) for (int v = 4; v <= 7; v++) pile.addCard(c(s, v)); // 12 more: 22 cards
        pile.addCard(Owner.EMPTY);
        pile.incrementScope();
        pile.incrementScope();
        Map score = Scoring.computeScore(p1, true);
        // One point for each category, two for the two sweeps, and one for rebello make 7; without
        // rebello the total is 6.
        assertEquals(Arrays.asList(1, 1, 1, 1, 2, 1, 7), Arrays.asList(score.get("carte"), score.get("denara"), score.get("settebello"),
                score.get("primiera"), score.get("fenvitec"), score.get("rebello"), score.get("punti")));
        assertEquals(6, Scoring.computeScore(p1, false).get("punti"));
        // Primiera needs all four suits, so three sevens in three suits score 0.
        assertEquals(0, Scoring.primiera(new ArrayList<>(Arrays.asList(c(1, 7), c(2, 7), c(3, 7))))); // a suit missing
        assertEquals(0, Scoring.computeScore(p2, true).get("punti"));
    }

    @Test
    public void cpuEasySkipsEmptySlotsAndHardAvoidsLeavingASweep() {
        Game g = game(false);
        set(p2.getHand(), 3, Owner.EMPTY, Owner.EMPTY, c(2, 2));
        // The second element of the result is the hand slot, and only slot 2 holds a card.
        assertEquals(2, CpuStrategy.chooseRandomCard(p2)[1]);
        set(g.getTable().getCards(), 8, c(1, 7), c(4, 2));
        set(p2.getHand(), 3, c(2, 7), c(3, 5), c(4, 9));
        set(p1.getHand(), 3, c(1, 3));
        // The second element 0 picks the 7, which takes the table 7 and leaves the 2, as player
        // one has no 2 to take it.
        assertArrayEquals(new int[] {0, 0}, CpuStrategy.chooseCaptureWithoutScope(p2, g));
        assertArrayEquals(new int[] {0, 0}, CpuStrategy.chooseBestCapture(p2, g)); // no 2 with player one
        set(p1.getHand(), 3, c(1, 2));
        // Once player one holds a 2, the 9 in slot 2 takes 7 + 2 and leaves the table empty.
        assertArrayEquals(new int[] {0, 2}, CpuStrategy.chooseBestCapture(p2, g)); // the 9 sweeps instead
    }
}
