/*
 * Checks the card rules and the three move choosers against decks stacked in a known order. Rule
 * tests build a round with round(), play cards, then check winners, hands, taken piles and points.
 * choose() puts cards straight on the table and in b's hand and asks a chooser for its move. JUnit
 * makes a new instance for each test, so the players a and b start each test with fresh hands and
 * taken piles.
 */
package fenvitec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import slots.CardSlots;

@RunWith(RobolectricTestRunner.class)
public class BriscolaRulesTest {

    private final Player a = new Player("p1");
    private final Player b = new Player("p2");

    private static Card c(int suit, int rank) {
        return new Card(suit, rank);
    }

    /** A round whose deck gives these cards in this order: the trump first, then a's hand, b's hand and the rest. */
    private GameRound round(Card... order) {
        Deck deck = new Deck();
        deck.getCards().clear();
        // Pushing from the last card back to the first leaves order[0] on top, so it is drawn
        // first: round(x, y) draws x, then y.
        for (int i = order.length - 1; i >= 0; i--) deck.getCards().push(order[i]);
        GameRound round = new GameRound(deck);
        round.addPlayer(a);
        round.addPlayer(b);
        return round;
    }

    @Test
    public void deckHoldsFortyCardsWorth120AndHandsBackTheTrumpWhenEmpty() {
        Deck deck = new Deck();
        // The set keeps only cards that differ by Card's equality, so a size of 40 also shows that
        // no card is repeated.
        HashSet<Card> distinct = new HashSet<>(deck.getCards());
        int points = 0;
        for (Card card : distinct) points += card.getPoints();
        assertEquals(40, distinct.size());
        assertEquals(120, points);
        Card trump = deck.drawAndSetCurrent();
        assertEquals(3, deck.dealHand().size());
        while (!deck.getCards().isEmpty()) deck.drawCard();
        // The trump set aside by drawAndSetCurrent is still owed when the stack is empty; the next
        // draw returns that same object, and only then is the deck exhausted.
        assertFalse(deck.isExhausted());
        assertSame(trump, deck.drawCard());
        assertTrue(deck.isExhausted());
    }

    @Test
    public void trickGoesToTrumpThenLeadSuitThenRankAndTheWinnerLeads() {
        GameRound round = round(c(1, 5), c(2, 1), c(3, 2), c(4, 4), c(2, 3), c(1, 2), c(3, 10), c(4, 5), c(4, 6), c(4, 7), c(4, 8), c(4, 9));
        // Trump suit is 1; a holds c(2,1), c(3,2), c(4,4) and b holds c(2,3), c(1,2), c(3,10).
        // startRound returns the last player added, yet a, added first, plays first.
        assertSame(b, round.startRound());
        assertNull(round.playCard(a, c(2, 1)));
        assertSame(a, round.playCard(b, c(2, 3))); // lead ace over lead three
        assertEquals(Arrays.asList(c(2, 1), c(2, 3)), a.getTaken());
        // Each drawn card fills the slot its player's played card left, which is index 0 in both
        // hands here.
        assertEquals(c(4, 5), a.getHand().get(0)); // winner draws first
        assertEquals(c(4, 6), b.getHand().get(0));
        assertSame(a, round.getTurnOrder().peek());
        round.playCard(a, c(3, 2));
        assertSame(b, round.playCard(b, c(1, 2))); // a low trump takes the lead suit
        round.playCard(b, c(3, 10));
        assertSame(b, round.playCard(a, c(4, 4))); // another suit never takes
        // a scores only its first trick, c(2,1) and c(2,3); b's two tricks make 4.
        assertEquals(21, round.countPoints(a));
        assertEquals(4, round.countPoints(b));
    }

    @Test
    public void lastDrawGivesTheTrumpToTheLoserAndTheRoundEndsWithTheHands() {
        GameRound round = round(c(1, 1), c(2, 3), c(2, 4), c(2, 5), c(3, 3), c(3, 4), c(3, 5), c(4, 9));
        round.startRound();
        round.playCard(a, c(2, 3));
        assertSame(a, round.playCard(b, c(3, 3)));
        // Winner a draws the last stacked card, so the loser b is left the trump and the deck is
        // exhausted.
        assertEquals(c(4, 9), a.getHand().get(0));
        assertEquals(c(1, 1), b.getHand().get(0));
        assertTrue(round.getDeck().isExhausted());
        Player lead = a;
        // Each trick's winner leads the next, so lead is taken from what playCard returns.
        for (int trick = 0; trick < 3; trick++) {
            assertFalse(round.isRoundOver());
            Player other = lead == a ? b : a;
            round.playCard(lead, firstCard(lead));
            lead = round.playCard(other, firstCard(other));
        }
        // Played cards leave EMPTY_CARD placeholders instead of shrinking the hand, so b still has
        // three slots.
        assertEquals(Arrays.asList(CardSlots.EMPTY_CARD, CardSlots.EMPTY_CARD, CardSlots.EMPTY_CARD), b.getHand());
        assertTrue(round.isRoundOver());
        // Every card of the eight-card deck ends up in a taken pile, so the two totals together
        // cover the whole deck.
        assertEquals(11 + 10 + 10 + 3, round.countPoints(a) + round.countPoints(b));
    }

    @Test
    public void aTrickOfThreeHoldsAllThreeCards() {
        GameRound round = round(c(1, 5), c(2, 1), c(2, 2), c(2, 3), c(3, 1), c(3, 2), c(3, 3), c(4, 1), c(4, 2), c(4, 3), c(4, 4), c(4, 5), c(4, 6));
        round.addPlayer(new Player("p3"));
        Player third = round.startRound();
        round.playCard(a, c(2, 2));
        round.playCard(b, c(3, 1));
        // No trump is played, so a's lead suit 2 wins, and a's taken pile holds all three cards in
        // the order they were played.
        assertSame(a, round.playCard(third, c(4, 3)));
        assertEquals(Arrays.asList(c(2, 2), c(3, 1), c(4, 3)), a.getTaken());
    }

    private static Card firstCard(Player p) {
        for (Card card : p.getHand()) if (!card.equals(CardSlots.EMPTY_CARD)) return card;
        throw new AssertionError("empty hand");
    }

    /**
     * Returns b's move from chooser level 0, 1 or any other value (advanced), which the tests read
     * as a 1-based position in the hand. The round's only deck card, c(1,5), makes suit 1 trump.
     */
    private int choose(int level, Card[] table, Card... hand) {
        GameRound round = round(c(1, 5));
        for (Card card : table) round.getTable().push(card);
        b.setHand(new ArrayList<>(Arrays.asList(hand)));
        return level == 0 ? FenvitecAi.chooseCardBasic(round, b) : level == 1 ? FenvitecAi.chooseCardPriority(round, b) : FenvitecAi.chooseCardAdvanced(round, b);
    }

    @Test
    public void easyLeadsItsLowestNonTrumpAndTakesPointsWithTheSuitOrATrump() {
        Card[] none = {};
        // leading the first trick (empty table): the trump two is kept, the plain nine goes
        assertEquals(3, choose(0, none, c(1, 2), c(2, 10), c(3, 9)));
        assertEquals(3, choose(0, new Card[] {c(4, 6), c(2, 7)}, c(1, 2), c(2, 10), c(3, 9)));
        assertEquals(1, choose(0, new Card[] {c(2, 9)}, c(2, 1), c(4, 2), c(3, 4)));
        assertEquals(2, choose(0, new Card[] {c(2, 9)}, c(3, 4), c(1, 2), c(4, 6))); // only a low trump takes the nine
        // Against c(2,4) the ace is kept and the plain c(3,4) at position 3 goes, unlike against
        // c(2,9) on the line above.
        assertEquals(3, choose(0, new Card[] {c(2, 4)}, c(2, 1), c(1, 2), c(3, 4)));
    }

    @Test
    public void mediumAndHardLeadLowAndAnswerByTheirKeys() {
        Card[] none = {};
        assertEquals(3, choose(1, none, c(1, 2), c(2, 10), c(3, 4)));
        assertEquals(1, choose(1, new Card[] {c(2, 5)}, c(2, 7), c(3, 1), c(1, 2)));
        assertEquals(1, choose(1, new Card[] {c(2, 5)}, c(3, 2), c(3, 4), c(4, 6)));
        assertEquals(2, choose(1, new Card[] {c(1, 4)}, c(2, 2), c(1, 6), c(3, 7))); // a higher trump takes a trump lead
        assertEquals(3, choose(2, none, c(1, 2), c(2, 10), c(3, 4)));
        assertEquals(2, choose(2, new Card[] {c(1, 6)}, c(2, 1), c(3, 4), c(4, 3)));
        assertEquals(1, choose(2, new Card[] {c(2, 10)}, c(2, 1), c(3, 4), c(4, 6)));
    }
}
