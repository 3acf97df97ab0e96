package slots;

import fenvitec.game.Card;

/**
 * The briscola model's free slot: EMPTY_CARD fills a hand slot that has no card.
 */
public final class CardSlots {
    /**
     * One shared instance marks every empty hand slot in the briscola model.
     */
    public static final Card EMPTY_CARD = new Card();

    private CardSlots() {
    }
}
