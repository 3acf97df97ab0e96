package com.dalritec.scopacore.model.util;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Game;
import com.dalritec.scopacore.model.Player;
import com.dalritec.scopacore.model.Presa;

import java.util.ArrayList;
import java.util.Collections;

/**
 * CPU strategies. Each returns {index of the presa in game.getPrese(card, table), hand slot};
 * the slot never holds NO_CARD and the game is left untouched.
 */
public abstract class CPUai {

	/**
	 * Plays a random card of the hand.
	 */
	public static int[] easy(Player player) {
		ArrayList<Integer> slots = new ArrayList<Integer>();
		for (int i = 0; i < player.getMano().size(); i++) {
			if (!player.getMano().get(i).equals(GameProps.NO_CARD)) {
				slots.add(i);
			}
		}
		if (slots.isEmpty()) {
			return new int[] { 0, 0 };
		}
		// Math.random() is below 1, so the index stays within 0 to slots.size() - 1. Presa index 0
		// is the first presa of the chosen card.
		return new int[] { 0, slots.get((int) (Math.random() * slots.size())) };
	}

	/**
	 * Greedy: the presa with the highest weight among all the cards of the hand.
	 */
	public static int[] medium(Player player, Game game) {
		ArrayList<ArrayList<Presa>> prese = prese(player, game);
		ArrayList<Presa> all = ordinate(player, prese);
		if (all.isEmpty()) {
			return new int[] { 0, 0 };
		}
		return scelta(player, prese, all.get(all.size() - 1));
	}

	/**
	 * As medium, but takes the second best presa when the opponent holds a card equal to the sum
	 * left on the table (it could make fenvitec).
	 */
	public static int[] hard(Player player, Game game) {
		ArrayList<ArrayList<Presa>> prese = prese(player, game);
		ArrayList<Presa> all = ordinate(player, prese);
		if (all.isEmpty()) {
			return new int[] { 0, 0 };
		}
		Presa presa = all.get(all.size() - 1);
		// Assumes two players: the opponent is whichever of the first two is not this player.
		Player avversario = game.getPlayers().get(0).equals(player) ? game.getPlayers().get(1)
				: game.getPlayers().get(0);

		ArrayList<Card> tavolo = new ArrayList<Card>(game.getTable().getTableCards());
		// A presa that takes nothing leaves the played card on the table.
		boolean prende = tavolo.removeAll(presa.getCards());
		// Example: the table holds 3, 5 and 2, and the presa takes the 5. That leaves 3 + 2 = 5,
		// so an opponent card of value 5 triggers the fallback.
		int somma = 0;
		for (Card c : tavolo) {
			somma += c.getValue();
		}
		if (!prende) {
			somma += presa.getCard().getValue();
		}
		// An empty table left behind gives a sum of 0 and never triggers the fallback.
		if (somma != 0) {
			for (Card c : avversario.getMano()) {
				// The fallback is the next-highest weight overall, which may belong to a different
				// card of the hand.
				if (c.getValue() == somma && all.size() >= 2) {
					presa = all.get(all.size() - 2);
				}
			}
		}
		return scelta(player, prese, presa);
	}

	/**
	 * The prese of each hand slot; a card that takes nothing gets a presa holding only itself.
	 */
	private static ArrayList<ArrayList<Presa>> prese(Player player, Game game) {
		ArrayList<ArrayList<Presa>> prese = new ArrayList<ArrayList<Presa>>();
		for (Card card : player.getMano()) {
			ArrayList<Presa> p = game.getPrese(card, game.getTable());
			if (p.isEmpty()) {
				// The lone presa keeps "play without taking" as a candidate, so every card yields
				// at least one option.
				p.add(new Presa(card));
			}
			prese.add(p);
		}
		return prese;
	}

	/**
	 * All the prese of the real cards, lowest weight first.
	 */
	private static ArrayList<Presa> ordinate(Player player, ArrayList<ArrayList<Presa>> prese) {
		ArrayList<Presa> all = new ArrayList<Presa>();
		for (int i = 0; i < prese.size(); i++) {
			if (!player.getMano().get(i).equals(GameProps.NO_CARD)) {
				all.addAll(prese.get(i));
			}
		}
		// Ascending by Presa's natural order, so the best presa is last and the second best is
		// just before it.
		Collections.sort(all);
		return all;
	}

	private static int[] scelta(Player player, ArrayList<ArrayList<Presa>> prese, Presa presa) {
		// indexOf finds the first slot holding an equal card. The presa is then looked up in that
		// slot's own list, which gives the {presa, slot} pair.
		int slot = player.getMano().indexOf(presa.getCard());
		return new int[] { prese.get(slot).indexOf(presa), slot };
	}
}
