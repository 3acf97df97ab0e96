/*
 * Checks the scoring in GameUtils and the moves CPUai picks at each level. Scoring tests build
 * capture piles from flat suit and value pairs through cards. The CPU tests start a game for a
 * human and a CPU player, then overwrite the CPU's three hand slots and the table slots, so each
 * level is asked about a known position. Each CPU method returns two ints, the presa index first
 * and the hand slot second.
 */
package com.dalritec.scopacore.model.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Game;
import com.dalritec.scopacore.model.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameUtils points and CPUai levels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final Card NO = GameProps.NO_CARD;

    /**
     * Reads the arguments two at a time as suit then value, so cards(1, 7, 2, 7) is the 7 of suit
     * 1 and the 7 of suit 2; the count must be even.
     */
    private static ArrayList<Card> cards(int... semeValue) {
        ArrayList<Card> cards = new ArrayList<>();
        for (int i = 0; i < semeValue.length; i += 2) cards.add(new Card(semeValue[i], semeValue[i + 1]));
        return cards;
    }

    @Test
    public void pointsCountCardsDenariSettebelloPrimieraSweepsAndRebello() {
        Player player = new Player("p1");
        // 21 cards: every denaro (settebello and re bello too) and the 7s, 6s, 1s and 5s of the other suits
        player.getPunti().add(cards(1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 6, 1, 7, 1, 8, 1, 9, 1, 10,
                2, 7, 3, 7, 4, 7, 2, 6, 3, 6, 4, 6, 2, 1, 3, 1, 4, 1, 2, 5, 3, 5));
        player.getPunti().add(NO);
        // Two calls give the fenvitec count of 2 asserted below.
        player.getPunti().addFenvitec();
        player.getPunti().addFenvitec();
        // With the rebello flag false the map still reports rebello 1, but the total is 1+1+1+1+2
        // = 6; with the flag true it becomes 7.
        Map<String, Integer> punti = GameUtils.getPunti(player, false);
        assertEquals(List.of(1, 1, 1, 1, 2, 1, 6), Arrays.asList(punti.get("carte"), punti.get("denara"), punti.get("settebello"),
                punti.get("primiera"), punti.get("fenvitec"), punti.get("rebello"), punti.get("punti")));
        assertEquals(7, (int) GameUtils.getPunti(player, true).get("punti"));
        // new int[40] yields twenty cards of suit 0 and value 0: twenty cards score no carte
        // point, where the twenty-one above score one.
        assertEquals(0, GameUtils.puntoCarte(cards(new int[40])));
        // Five denari score no denara point.
        assertEquals(0, GameUtils.puntoDenara(cards(1, 1, 1, 2, 1, 3, 1, 4, 1, 5)));
    }

    @Test
    public void primieraNeedsEverySuitAndWalksTheValuesFromTheSevens() {
        // Three 7s and the ace of the last suit score the point.
        assertEquals(1, GameUtils.puntoPrimiera(cards(1, 7, 2, 7, 3, 7, 4, 1)));
        // 7, 7, 6, 6 across the four suits, with an extra 6 of suit 1, also score.
        assertEquals(1, GameUtils.puntoPrimiera(cards(1, 7, 2, 7, 3, 6, 4, 6, 1, 6)));
        // Swapping one 7 of the first case for a 6 drops the point, although all four suits are
        // present.
        assertEquals(0, GameUtils.puntoPrimiera(cards(1, 7, 2, 7, 3, 6, 4, 1)));
        // Without a card of suit 4 there is no point.
        assertEquals(0, GameUtils.puntoPrimiera(cards(1, 7, 2, 7, 3, 7, 1, 1)));
    }

    private Player cpu, human;

    /**
     * human is passed to start first; the human's hand stays as dealt unless a test sets it.
     */
    private Game game(ArrayList<Card> hand, ArrayList<Card> table) {
        cpu = new Player("cpu");
        human = new Player("human");
        Game game = new Game(false);
        game.start(human, cpu);
        for (int i = 0; i < 3; i++) cpu.getMano().set(i, hand.get(i));
        List<Card> slots = game.getTable().getTableCards();
        for (int i = 0; i < slots.size(); i++) slots.set(i, i < table.size() ? table.get(i) : NO);
        return game;
    }

    @Test
    public void cpuLevels() {
        Game game = game(new ArrayList<>(List.of(NO, new Card(3, 5), NO)), cards(2, 1));
        // The only card, the 5 in slot 1, comes back with presa index 0.
        assertArrayEquals(new int[] { 0, 1 }, CPUai.easy(cpu));
        // medium takes the heaviest capture: the 2 of denari with the 3, the second presa of the 5
        game = game(new ArrayList<>(List.of(NO, NO, new Card(3, 5))), cards(2, 1, 2, 4, 1, 2, 2, 3));
        assertArrayEquals(new int[] { 1, 2 }, CPUai.medium(cpu, game));
        // the settebello outweighs any other capture
        game = game(cards(3, 7, 3, 3, 4, 4), cards(1, 7, 2, 3, 2, 4));
        // The 7 in slot 0 takes the 7 of suit 1 with presa 0.
        assertArrayEquals(new int[] { 0, 0 }, CPUai.medium(cpu, game));
        // taking the 5 would leave a 2 that the opponent's 2 sweeps: hard lays the 4 instead
        game = game(new ArrayList<>(List.of(new Card(3, 5), new Card(3, 4), NO)), cards(2, 5, 2, 2));
        human.getMano().set(0, new Card(4, 2));
        // medium ignores the human's 2 and takes the 5 with the 5.
        assertArrayEquals(new int[] { 0, 0 }, CPUai.medium(cpu, game));
        assertArrayEquals(new int[] { 0, 1 }, CPUai.hard(cpu, game));
        human.getMano().set(0, new Card(4, 9));
        human.getMano().set(1, new Card(4, 8));
        human.getMano().set(2, new Card(4, 10));
        // With 9, 8 and 10 in the human's hand nothing sweeps the leftover 2, so hard takes the 5
        // as well.
        assertArrayEquals(new int[] { 0, 0 }, CPUai.hard(cpu, game));
    }
}
