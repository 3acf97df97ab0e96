/*
 * Scores one player's captured cards in a Scopa hand, one point per category. getPunti strips
 * NO_CARD placeholders from the player's captured list, runs each category check on what is left,
 * and adds the scope count. It returns a name-to-score map whose "punti" entry is the total.
 */
package com.dalritec.scopacore.model.util;

import android.annotation.SuppressLint;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameUtils {
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, Integer> PRIMIERA_VALUES = new HashMap<Integer, Integer>();
	static {
		PRIMIERA_VALUES.put(7, 21);
		PRIMIERA_VALUES.put(6, 18);
		PRIMIERA_VALUES.put(1, 16);
		PRIMIERA_VALUES.put(5, 15);
		PRIMIERA_VALUES.put(4, 14);
		PRIMIERA_VALUES.put(3, 13);
		PRIMIERA_VALUES.put(2, 12);
		PRIMIERA_VALUES.put(10, 10);
		PRIMIERA_VALUES.put(9, 10);
		PRIMIERA_VALUES.put(8, 10);
	}

	private static final int[] VALORI = { 7, 6, 1, 5, 4, 3, 2, 10, 9, 8 };

	/**
	 * Each category scorer returns 0 or 1; "fenvitec" holds the raw scope count, so a player with
	 * 3 scope and 21 cards gets 3 + 1 there. When showRebello is false the "rebello" entry is
	 * still stored but left out of the "punti" sum.
	 */
	public static Map<String, Integer> getPunti(Player player, boolean showRebello) {
		Map<String, Integer> punti = new HashMap<String, Integer>(5);
		ArrayList<Card> cards = player.getPunti().getCards();
		// Removes every NO_CARD entry, matched by equals, from the list returned by getCards()
		// before counting. Otherwise placeholders would raise the card count and reach the
		// primiera value lookup.
		while (cards.contains(GameProps.NO_CARD)) {
			cards.remove(GameProps.NO_CARD);
		}
		int denariPunto = puntoDenara(cards);
		int cartePunto = puntoCarte(cards);
		int settebelloPunto = puntoSettebello(cards);
		int rebelloPunto = puntoRebello(cards);
		int primiera = puntoPrimiera(cards);
		int scope = player.getPunti().getNumScope();
		punti.put("denara", denariPunto);
		punti.put("carte", cartePunto);
		punti.put("settebello", settebelloPunto);
		punti.put("primiera", primiera);
		punti.put("fenvitec", scope);
		punti.put("rebello", rebelloPunto);
		if(showRebello){
			punti.put("punti", denariPunto + cartePunto + primiera + settebelloPunto + scope + rebelloPunto);
		}else{
			punti.put("punti", denariPunto + cartePunto + primiera + settebelloPunto + scope);
		}
		return punti;
	}

	public static int puntoCarte(ArrayList<Card> cards) {
		// The point needs strictly more than 20 cards: 21 gives 1, 20 gives 0.
		return cards.size() > 20 ? 1 : 0;
	}

	public static int puntoSettebello(ArrayList<Card> cards) {
		return cards.contains(GameProps.SETTEBELLO) ? 1 : 0;
	}

	public static int puntoRebello(ArrayList<Card> cards) {
		return cards.contains(GameProps.REBELLO) ? 1 : 0;
	}

	public static int puntoDenara(ArrayList<Card> cards) {
		int count = 0;
		for (Card card : cards) {
			if (card.getSeme() == GameProps.SEME_DENARA) {
				count++;
			}
		}
		// Needs at least six cards of the SEME_DENARA suit: 6 gives 1, 5 gives 0.
		return count > 5 ? 1 : 0;
	}

	public static int puntoPrimiera(ArrayList<Card> cards) {
		// Counts cards per face value, indexed directly by getValue(). A value outside 0..10
		// throws ArrayIndexOutOfBoundsException.
		int[] values = new int[11];
		boolean hasDenari = false;
		boolean hasCoppe = false;
		boolean hasSpade = false;
		boolean hasBastoni = false;
		for (Card card : cards) {
			int value = card.getValue();
			values[value]++;
			if (card.getSeme() == 1) {
				hasDenari = true;
			}
			if (card.getSeme() == 2) {
				hasCoppe = true;
			}
			if (card.getSeme() == 3) {
				hasSpade = true;
			}
			if (card.getSeme() == 4) {
				hasBastoni = true;
			}
		}

		// Any of suits 1 to 4 missing from the captured cards means no primiera.
		if (!hasDenari || !hasCoppe || !hasSpade || !hasBastoni) {
			return 0;
		}

		// Walks the values in VALORI order (7, 6, 1, 5, ...). The first value held three or more
		// times wins, a value held exactly twice passes to the next, and fewer than two ends with
		// 0. For example, two sevens and three sixes give 1, and a single seven gives 0.
		for (int v : GameUtils.VALORI) {
			if (values[v] >= 3) {
				return 1;
			} else if (values[v] == 2) {
				// exactly two of this value: go on with the next one
			} else {
				return 0;
			}
		}

		// Reached only when every value in VALORI is held exactly twice.
		return 0;
	}
}
