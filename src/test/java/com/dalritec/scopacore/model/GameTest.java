/*
 * Exercises the model's capture rules and turn flow through Game alone, with no screen. A helper
 * starts a two-player game and overwrites the dealt table with chosen cards. taken reduces
 * getPrese to plain card lists so whole results compare with List.of literals. The tests check
 * which captures a card offers, with and without assopigliatutto, and how cala lays or takes a
 * card or leaves a choice open until commit. A full loop of cala, commit, endTurno and giveCards
 * must account for all forty cards.
 */
package com.dalritec.scopacore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalritec.scopacore.GameProps;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private Player p1, p2;

    /**
     * Reassigns p1 and p2 on every call, then overwrites every table slot: the first table.length
     * slots get the given cards in order and the rest become NO_CARD, while the hands and the deck
     * stay as dealt.
     */
    private Game game(boolean assopigliatutto, Card... table) {
        p1 = new Player("p1");
        p2 = new Player("p2");
        Game game = new Game(assopigliatutto);
        game.start(p1, p2);
        List<Card> cards = game.getTable().getTableCards();
        for (int i = 0; i < cards.size(); i++) cards.set(i, i < table.length ? table[i] : GameProps.NO_CARD);
        return game;
    }

    /**
     * The order of presas from getPrese is kept, so index-based choices later match these lists.
     */
    private static List<List<Card>> taken(Game game, Card card) {
        return game.getPrese(card, game.getTable()).stream().map(Presa::getCards).map(c -> (List<Card>) c).toList();
    }

    @Test
    public void capturesTakeAnEqualCardFirstElseEachSum() {
        Game game = game(false, new Card(2, 1), new Card(2, 2), new Card(2, 3), new Card(2, 4));
        // Table 1, 2, 3, 4: a 4 takes only the equal 4, not the sum 1+3.
        assertEquals(List.of(List.of(new Card(2, 4))), taken(game, new Card(3, 4)));
        // With no equal card, a 5 offers each pair that sums to it, 1+4 then 2+3, in table order.
        assertEquals(List.of(List.of(new Card(2, 1), new Card(2, 4)), List.of(new Card(2, 2), new Card(2, 3))), taken(game, new Card(3, 5)));
        // A 10 needs all four cards, 1+2+3+4, as one presa.
        assertEquals(List.of(List.of(new Card(2, 1), new Card(2, 2), new Card(2, 3), new Card(2, 4))), taken(game, new Card(3, 10)));
        // On a table of 2 and 4 no subset makes 5, so the list is empty.
        assertEquals(List.of(), taken(game(false, new Card(2, 2), new Card(2, 4)), new Card(3, 5)));
        // without assopigliatutto an ace only takes an ace
        assertEquals(List.of(List.of(new Card(2, 1))), taken(game, new Card(3, 1)));
    }

    @Test
    public void assopigliatuttoLetsAnAceTakeTheWholeTableUnlessAnAceLiesThere() {
        Game game = game(true, new Card(2, 5), new Card(2, 9));
        // cala plays from the hand, so the ace is first placed in p1's slot 0.
        p1.getMano().set(0, new Card(3, 1));
        assertEquals(List.of(List.of(new Card(2, 5), new Card(2, 9))), taken(game, new Card(3, 1)));
        // true means the capture was made at once, with no choice left to commit.
        assertTrue(game.cala(p1, new Card(3, 1)));
        assertEquals(0, game.getTable().sizeTable());
        // The pile holds the taken table cards in slot order, followed by the played ace.
        assertEquals(Arrays.asList(new Card(2, 5), new Card(2, 9), new Card(3, 1)), p1.getPunti().getCards());
        // With an ace on the table, the result is a single presa whose card list is empty.
        assertEquals(List.of(List.of()), taken(game(true, new Card(2, 1), new Card(2, 9)), new Card(3, 1)));
    }

    @Test
    public void calaLaysTakesOrLeavesTheChoiceAndPassesTheTurn() {
        Game game = game(false, new Card(2, 3), new Card(2, 4), new Card(2, 5), new Card(2, 9));
        // p1 holds a 6 and a 9 and p2 a 9; the table 3, 4, 5, 9 has no sum of 6.
        p1.getMano().set(0, new Card(3, 6));
        p2.getMano().set(0, new Card(3, 9));
        p1.getMano().set(1, new Card(4, 9));
        assertEquals(p1, game.getCurrentPlayer());
        assertTrue(game.cala(p1, new Card(3, 6)));
        assertEquals(GameProps.NO_CARD, p1.getMano().get(0));
        // A card that takes nothing lands in the first free table slot, index 4 here, and its hand
        // slot is emptied.
        assertEquals(new Card(3, 6), game.getTable().getTableCards().get(4));
        assertEquals(p2, game.getCurrentPlayer());
        // The equal 9 wins over the sum 4+5, leaving 3, 4, 5 and the laid 6.
        assertTrue(game.cala(p2, new Card(3, 9)));
        assertEquals(p2, game.getUltimaPresa());
        assertEquals(Arrays.asList(new Card(2, 9), new Card(3, 9)), p2.getPunti().getCards());
        assertEquals(4, game.getTable().sizeTable());
        // two captures (3+6, 4+5): nothing is taken until the choice is committed
        assertFalse(game.cala(p1, new Card(4, 9)));
        // ultimaPresa already names p1 although no card has moved yet.
        assertEquals(p1, game.getUltimaPresa());
        assertEquals(new Card(4, 9), p1.getMano().get(1));
        // Index 1 is the 4+5 presa, since 3+6 comes first in table order.
        game.commit(p1, game.getPrese(new Card(4, 9), game.getTable()).get(1));
        // The remaining 3 and 6 sit packed at the front of the table list.
        assertEquals(Arrays.asList(new Card(2, 3), new Card(3, 6)), game.getTable().getTableCards().subList(0, 2));
        assertEquals(2, game.getTable().sizeTable());
        assertEquals(Arrays.asList(new Card(2, 4), new Card(2, 5), new Card(4, 9)), p1.getPunti().getCards());
    }

    @Test
    public void aWholeGameDealsAllFortyCards() {
        Game game = new Game(false);
        // p1 and p2 are set inline because the game helper is not used here.
        game.start(p1 = new Player("p1"), p2 = new Player("p2"));
        while (!game.end()) {
            Player player = game.getCurrentPlayer();
            Card card = player.getMano().stream().filter(c -> !c.equals(GameProps.NO_CARD)).findFirst().get();
            // A false cala means a choice is pending; committing the first presa lets the turn go
            // on.
            if (!game.cala(player, card)) game.commit(player, game.getPrese(card, game.getTable()).get(0));
            if (game.endTurno() && !game.end()) game.giveCards();
        }
        assertEquals(0, game.getTable().sizeDeck());
        // Every card ends in a capture pile or on the table, so the three counts add to forty.
        assertEquals(40, p1.getPunti().getCards().size() + p2.getPunti().getCards().size() + game.getTable().sizeTable());
    }
}
