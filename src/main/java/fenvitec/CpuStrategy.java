package fenvitec;

import java.util.ArrayList;
import java.util.Collections;
import common.Owner;

/**
 * The <code>CpuStrategy</code> class is a collection of strategies used by the CPU
 * to decide which move to play in game.
 *
 */
public abstract class CpuStrategy {

    /**
     * Slot (0 to 2) of the hand card picked by the last call to chooseBestCapture or
     * chooseCaptureWithoutScope; shared by every caller because it is static.
     */
    private static int lastSlot;

    /**
     * <p>Picks a random non-empty card from the player's hand.</p>
     *
     * @param player The player for which we pick the card
     * @return <code>int[]</code> The integer array containing the capture index (always 0)
     * and the index of the chosen card inside the player's hand.
     */
    public static int[] chooseRandomCard(Player player) {

        int[] returnCombination;

        // Picks slot 0, 1 or 2, so the hand is expected to hold exactly three slots, empty ones
        // included.
        int spot = (int) (Math.random() * 3);
        Card playedCard = (Card) player.getHand().get(spot);

        /** If the player has played an empty card, try again **/
        if (playedCard.equals(Owner.EMPTY)) {
            // Retries until a non-empty slot comes up; with a hand of only empty slots this
            // recurses until the stack overflows.
            return chooseRandomCard(player);
        } else {
            returnCombination = new int[]{0, spot};
        }

        return returnCombination;
    }

    /**
     * <p>It searches for every possible card and performs a
     * greedy search to try and find the best capture possible.</p>
     *
     * <p>If the opponent could then capture all the cards left on the table,
     * it falls back to the second best capture.</p>
     *
     * @param player The player for which we try to get the best set of cards
     * @param game   The <code>Game</code> instance
     * @return <code>int[]</code> The integer array containing the index values of the two
     * arrays stored inside the returned card combination list.
     */
    public static int[] chooseBestCapture(Player player, Game game) {

        int[] returnCombination;
        Player opponent;
        ArrayList<Player> players = game.getPlayers();

        // Assumes a two-player game: the opponent is whichever of the first two players is not
        // this one.
        if (players.get(0).equals(player)) {
            opponent = (Player) game.getPlayers().get(1);
        } else {
            opponent = (Player) game.getPlayers().get(0);
        }

        // Reads all three slots even when some are empty, so the hand must always keep three
        // entries.
        Card card1 = (Card) player.getHand().get(0);
        Card card2 = (Card) player.getHand().get(1);
        Card card3 = (Card) player.getHand().get(2);

        ArrayList<Capture> possibleCardCombination1 = game.findCaptures(card1, game.getTable());
        ArrayList<Capture> possibleCardCombination2 = game.findCaptures(card2, game.getTable());
        ArrayList<Capture> possibleCardCombination3 = game.findCaptures(card3, game.getTable());

        // A card with no capture still gets a one-card Capture so that it can be played onto the
        // table and ranked with the rest.
        if (possibleCardCombination1.isEmpty()) {
            possibleCardCombination1.add(new Capture(card1));
        }

        if (possibleCardCombination2.isEmpty()) {
            possibleCardCombination2.add(new Capture(card2));
        }

        if (possibleCardCombination3.isEmpty()) {
            possibleCardCombination3.add(new Capture(card3));
        }

        ArrayList<Capture> allCaptures = new ArrayList<>();

        // Check for empty cards
        if (!card1.equals(Owner.EMPTY)) {
            allCaptures.addAll(possibleCardCombination1);
        }

        if (!card2.equals(Owner.EMPTY)) {
            allCaptures.addAll(possibleCardCombination2);
        }

        if (!card3.equals(Owner.EMPTY)) {
            allCaptures.addAll(possibleCardCombination3);
        }

        // Sorted by Capture points ascending, so the last entry scores highest; an empty list here
        // means every slot was empty and get fails.
        Collections.sort(allCaptures);
        Capture cpuCapture = allCaptures.get(allCaptures.size() - 1);

        ArrayList<Card> tableCopy = new ArrayList<>(game.getTable().getCards());
        // True only if the chosen capture takes something off the table; otherwise the played card
        // will be laid down and joins the table sum.
        boolean preventingFenvitec = tableCopy.removeAll(cpuCapture.getCards());

        // Sums the table values the opponent would face after this move, e.g. leaving a 3 and a 4
        // gives 7.
        int sum = 0;
        for (Card c : tableCopy) {
            sum += c.getValue();
        }

        if (!preventingFenvitec) {
            sum += cpuCapture.getPlayed().getValue();
        }

        if (sum != 0) {
            // If the opponent holds a card equal to that sum, it could sweep the table, so the
            // second-best capture is taken instead.
            for (Card oppCard : (ArrayList<Card>) opponent.getHand()) {
                if (oppCard.getValue() == sum && oppCard.getValue() != 0) {
                    if (allCaptures.size() >= 2) {
                        cpuCapture = allCaptures.get(allCaptures.size() - 2);
                    } else {
                        // With a single candidate there is no alternative, so it stays the same
                        // capture.
                        cpuCapture = allCaptures.get(0);
                    }
                }
            }
        }

        int playedCardIndex = 0;
        Card playedCard = cpuCapture.getPlayed();

        // Matches the played card back to its hand slot; the first matching slot wins if two slots
        // hold equal cards.
        if (card1.equals(playedCard)) {
            lastSlot = 0;
            playedCardIndex = possibleCardCombination1.indexOf(cpuCapture);

        } else if (card2.equals(playedCard)) {
            lastSlot = 1;
            playedCardIndex = possibleCardCombination2.indexOf(cpuCapture);

        } else if (card3.equals(playedCard)) {
            lastSlot = 2;
            playedCardIndex = possibleCardCombination3.indexOf(cpuCapture);

        }

        // Returns {index of the capture in that card's list, hand slot}. The index stays 0 when no
        // slot matched.
        returnCombination = new int[]{playedCardIndex, lastSlot};

        return returnCombination;

    }

    /**
     * <p>It searches for every possible card and performs a
     * greedy search to try and find the best capture possible.</p>
     *
     * @param player The player for which we try to get the best set of cards
     * @param game   The <code>Game</code> instance
     * @return <code>int[]</code> The integer array containing the index values of the two
     * arrays stored inside the returned combination list.
     */
    public static int[] chooseCaptureWithoutScope(Player player, Game game) {

        int[] returnCombination;

        // Same ranking as chooseBestCapture but without checking whether the opponent could sweep
        // the table afterwards.
        ArrayList hand = player.getHand();

        Card card1 = (Card) hand.get(0);
        Card card2 = (Card) player.getHand().get(1);
        Card card3 = (Card) player.getHand().get(2);

        ArrayList<Capture> possibleCardCombination1 = game.findCaptures(card1, game.getTable());
        ArrayList<Capture> possibleCardCombination2 = game.findCaptures(card2, game.getTable());
        ArrayList<Capture> possibleCardCombination3 = game.findCaptures(card3, game.getTable());

        if (possibleCardCombination1.isEmpty()) {
            possibleCardCombination1.add(new Capture(card1));
        }

        if (possibleCardCombination2.isEmpty()) {
            possibleCardCombination2.add(new Capture(card2));
        }

        if (possibleCardCombination3.isEmpty()) {
            possibleCardCombination3.add(new Capture(card3));
        }

        ArrayList<Capture> allCaptures = new ArrayList<>();

        if (!card1.equals(Owner.EMPTY)) {
            allCaptures.addAll(possibleCardCombination1);
        }

        if (!card2.equals(Owner.EMPTY)) {
            allCaptures.addAll(possibleCardCombination2);
        }

        if (!card3.equals(Owner.EMPTY)) {
            allCaptures.addAll(possibleCardCombination3);
        }

        Collections.sort(allCaptures);
        Capture cpuCapture = allCaptures.get(allCaptures.size() - 1);

        int playedCardIndex = 0;
        Card playedCard = cpuCapture.getPlayed();

        if (card1.equals(playedCard)) {
            lastSlot = 0;
            playedCardIndex = possibleCardCombination1.indexOf(cpuCapture);

        } else if (card2.equals(playedCard)) {
            lastSlot = 1;
            playedCardIndex = possibleCardCombination2.indexOf(cpuCapture);

        } else if (card3.equals(playedCard)) {
            lastSlot = 2;
            playedCardIndex = possibleCardCombination3.indexOf(cpuCapture);

        }

        // Returns {index of the capture in that card's list, hand slot}.
        returnCombination = new int[]{playedCardIndex, lastSlot};

        return returnCombination;

    }
}
