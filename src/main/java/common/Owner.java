package common;

import fenvitec.Card;

/**
 * The fenvitec model's fixed cards: EMPTY fills a free hand or table slot.
 */
public final class Owner {
    /**
     * One shared instance marks every free hand and table slot.
     */
    public static final Card EMPTY = new Card();
    public static final Card SETTEBELLO = new Card(1, 7);
    public static final Card REBELLO = new Card(1, 10);

    private Owner() {
    }
}
