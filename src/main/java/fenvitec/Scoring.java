package fenvitec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import common.Owner;

/**
 * The class calculates the score for the player.
 *
 */
public abstract class Scoring {

    private static final Map primieraValues = new HashMap();
    /**
     * Face values in primiera rank order, from 7 highest down to the court cards.
     */
    private static final int[] primieraOrder = new int[]{7, 6, 1, 5, 4, 3, 2, 10, 9, 8};

    static {
        primieraValues.put(7, 21);
        primieraValues.put(6, 18);
        primieraValues.put(1, 16);
        primieraValues.put(5, 15);
        primieraValues.put(4, 14);
        primieraValues.put(3, 13);
        primieraValues.put(2, 12);
        primieraValues.put(10, 10);
        primieraValues.put(9, 10);
        primieraValues.put(8, 10);
    }

    /**
     * Returns the points map after calculating the all the total points of the various
     * sub-categories.
     *
     * @param player Player
     * @param rebello boolean
     * @return scoreMap : Map
     */
    public static Map computeScore(Player player, boolean rebello) {
        Map scoreMap = new HashMap(5);
        ArrayList taken = player.getTaken().getCards();
        // Drops every empty placeholder so that it does not count as a card in the totals below.
        while (taken.contains(Owner.EMPTY)) {
            taken.remove(Owner.EMPTY);
        }
        int denari = denariBonus(taken);
        int cards = cardsBonus(taken);
        int seven = settebelloBonus(taken);
        int primiera;
        primiera = primiera(taken);
        // Always computed and stored; it is added to the total only when rebello is true.
        int bonus = rebelloBonus(taken);
        int scope = player.getTaken().getScopeCount();
        scoreMap.put("denara", denari);
        scoreMap.put("carte", cards);
        scoreMap.put("settebello", seven);
        scoreMap.put("primiera", primiera);
        scoreMap.put("fenvitec", scope);
        scoreMap.put("rebello", bonus);
        if (rebello) {
            scoreMap.put("punti", denari + cards + primiera + seven + scope + bonus);
        } else {
            scoreMap.put("punti", denari + cards + primiera + seven + scope);
        }
        return scoreMap;
    }

    /**
     * Returns the bonus value for the number of cards collected by the player.<br/>
     * If the player has collected most of cards, then they get 1 point, else, 0.
     *
     * @param cards ArrayList
     * @return int
     */
    public static int cardsBonus(final ArrayList cards) {
        // More than 20 of the 40 cards wins the point; a 20-20 split gives it to neither player.
        return cards.size() > 20 ? 1 : 0;
    }

    /**
     * Returns the bonus value for the number of denari cards collected by the player.<br/>
     * If the player has collected most of denari cards, then they get 1 point, else, 0.
     *
     * @param cards ArrayList
     * @return int
     */
    public static int denariBonus(final ArrayList cards) {
        int total = 0;
        for (Card card : (ArrayList<Card>)cards) {
            if (card.getSuit() == 1) {
                total++;
            }
        }
        // More than 5 of the 10 suit-1 cards is needed; 5 each gives 0.
        return total > 5 ? 1 : 0;
    }

    /**
     * Returns the primiera point: 0 unless cards of all four suits are present.
     *
     * @param cards ArrayList
     * @return int
     */
    public static int primiera(ArrayList cards) {
        // Indexed by face value 1 to 10, so slot 0 is never used.
        int[] suitsfound = new int[11];
        boolean denari = false, coppe = false, spade = false, bastoni = false;
        for (Card c : (ArrayList<Card>)cards) {
            suitsfound[c.getValue()]++;
            if (c.getSuit() == 1) {
                denari = true;
            }
            if (c.getSuit() == 2) {
                coppe = true;
            }
            if (c.getSuit() == 3) {
                spade = true;
            }
            if (c.getSuit() == 4) {
                bastoni = true;
            }
        }
        if(!denari||!coppe||!spade||!bastoni) {
            return 0;
        }
        // Walks the ranks from highest: three or more of a rank gives 1, exactly two moves on to
        // the next rank, and any other count gives 0.
        for (int firstcard : primieraOrder) {
            if (suitsfound[firstcard] >= 3) {
                return 1;
            }
            if (suitsfound[firstcard] != 2) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the bonus value for the rebello card.<br/>
     * If the player has captured the rebello then they get 1 point.
     *
     * @param cards ArrayList
     * @return int
     */
    public static int rebelloBonus(final ArrayList cards) {
        return cards.contains(Owner.REBELLO) ? 1 : 0;
    }

    /**
     * Returns the bonus value for the settebello card. <br/>
     * If the player has captured the settebello then they get 1 point.
     *
     * @param cards ArrayList
     * @return int
     */
    public static int settebelloBonus(final ArrayList cards) {
        return cards.contains(Owner.SETTEBELLO) ? 1 : 0;
    }
}
