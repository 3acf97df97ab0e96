package fenvitec.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import slots.CardSlots;

public abstract class FenvitecAi {

	public static int chooseCardBasic(GameRound round, Player botPlayer) {

		ArrayList botHandSorted = new ArrayList(botPlayer.getHand());
		final int trumpSuit = round.getTrump().getSuit();
		// Trumps sort as if worth 100 points more
		Collections.sort(botHandSorted, (Comparator<Card>) (a, b) -> a.compareByValue(b)
				+ ((a.getSuit() == trumpSuit ? 1000 : 0) - (b.getSuit() == trumpSuit ? 1000 : 0)));
		// Purge empty cards
		while (botHandSorted.remove(CardSlots.EMPTY_CARD)) {
		}

		Log.d("com.example.fenvitec", "p2 " + botPlayer.getHand());
		Log.d("com.example.fenvitec", "MANO " + botHandSorted.toString());

		boolean leadsTrick = false;
		// An empty table (first trick) or two cards left from the previous trick mean this play
		// opens the next trick.
		if (round.getTable().size() != 1) {
			leadsTrick = true; // It's me who have to start the table
		}

		int bestCardIndex = 0;
		if (leadsTrick) {
			Log.d("com.example.fenvitec", "tiro per primo, quindi il minimo");
			// Index is taken in the real hand, where empty slots still count, not in the sorted
			// copy.
			bestCardIndex = botPlayer.getHand().indexOf(botHandSorted.get(0));
		} else {
			Log.d("com.example.fenvitec", "tiro per secondo");
			if (((Card) round.getTable().firstElement()).getPoints() > 1) {
				boolean found = false;
				Log.d("com.example.fenvitec", "ci sono punti in tavola");
				Iterator handIterator = botHandSorted.iterator();
				// No break, so when several cards capture, the last one in sorted order wins,
				// which is the highest-valued capturer.
				while (handIterator.hasNext()) {
					Card botCard = (Card) handIterator.next();
					if (canCapture(round, botCard, (Card) round.getTable().firstElement())) {
						Log.d("com.example.fenvitec", "posso prendere");
						found = true;
						bestCardIndex = botPlayer.getHand().indexOf(botCard);
					}
				}
				if (!found) {
					Log.d("com.example.fenvitec", "nn prendo, tiro il minimo");
					bestCardIndex = botPlayer.getHand().indexOf(botHandSorted.get(0));
				}
			} else {
				Log.d("com.example.fenvitec", "nn ci sono punti in tavola");
				bestCardIndex = botPlayer.getHand().indexOf(botHandSorted.get(0));
				Log.d("com.example.fenvitec", "tiro il minimo");
			}
		}
		// Returns a 1-based slot number.
		return bestCardIndex + 1;
	}

	public static boolean canCapture(GameRound round, Card botCard, Card card) {

		// Strictly more points in the same suit, or a trump on a card of another suit; equal points
		// never capture.
		return (botCard.getPoints() > card.getPoints() && botCard.getSuit() == card.getSuit())
				|| (botCard.getSuit() == round.getTrump().getSuit() && card.getSuit() != round.getTrump().getSuit());

	}

	public static int chooseCardPriority(GameRound round, Player botPlayer) {

		// Initialize values of table
		ArrayList<Card> tableCards = new ArrayList<Card>();
		tableCards.addAll(round.getTable());

		ArrayList handSorted = new ArrayList();

		// Initialize values of cards in hand
		Iterator<Card> iteratorHand = botPlayer.getHand().iterator();
		while (iteratorHand.hasNext()) {
			Card card = iteratorHand.next();
			int suit = card.getSuit();

			int rank = card.getRank();

			// Check if it's trump
			if (suit == round.getTrump().getSuit()) {
				// Increase value
				suit = 100;
			} else {
				suit = 50;
			}

			// Ranking keys: ace 21, three 13, others their rank, plus 100 for trump or 50
			// otherwise. A trump ace scores 121, a plain seven 57.
			if (rank == 1) {
				// Asso
				rank = 20 + rank;// 20: tiro asso
			} else if (rank == 3) {
				// 3
				rank = 10 + rank; // 10: tiro 3
			} // Else is just the rank, a number from 0 to 10,
				// which will be the priority in this case
			// Card to save a priority value and suit value
			handSorted.add(suit + rank);
		}

		int discardCardIndex = 0;
		if (tableCards.size() == 2 || tableCards.size() == 0) {
			// If it's my turn and i can start the table, check my hand and
			// discard
			ArrayList handSorted2 = new ArrayList();
			handSorted2.addAll(handSorted);
			// The worst card in my hand has the lowest priority
			discardCardIndex = handSorted.indexOf(Collections.min(handSorted2)) + 1;

			// Only slots 1 to 3 are accepted; anything else falls back to the basic strategy.
			if (discardCardIndex < 1 || discardCardIndex > 3) {
				// If i couldn't choose any card
				return chooseCardBasic(round, botPlayer);
			}
			return discardCardIndex;
		} else { // If it's my turn: i just have to play a card on table
			Card tableCard = tableCards.get(0);

			ArrayList handSorted2 = new ArrayList();
			// Point on table
			int tablePoint = 0;
			// Values of the cards in hand rated against the table card
			ArrayList sortedPoints = new ArrayList();
			int suit = (tableCard.getSuit()); // this is the first card on the
												// table
			int rank = tableCard.getRank();

			// Check if it's trump
			if (suit == round.getTrump().getSuit()) {
				// Increase value
				suit = 100;
			} else {
				suit = 50;
			}

			if (rank == 1) {
				// Asso
				rank = 20 + rank;// 20: tiro asso
			} else if (rank == 3) {
				// 3
				rank = 10 + rank; // 10: tiro 3
			}
			tablePoint = suit + rank;

			// Same suit as the table card counts 50, trump 100, anything else 0
			for (Card card : (ArrayList<Card>) botPlayer.getHand()) {
				int cardSuit = card.getSuit();
				int cardRank = card.getRank();
				int cardValue;
				// Trump is tested before the table suit, so a trump scores 100 like a trump on the
				// table.
				if (cardSuit == round.getTrump().getSuit()) {
					cardValue = 100;
				} else if (cardSuit == tableCard.getSuit()) {
					cardValue = 50;
				} else {
					cardValue = 0;
				}
				if (cardRank == 1) {
					cardRank = 20 + cardRank;
				} else if (cardRank == 3) {
					cardRank = 10 + cardRank;
				}
				sortedPoints.add(cardValue + cardRank);
			}

			ArrayList remainingPoints = new ArrayList();
			remainingPoints.addAll(sortedPoints);
			// Look for the lowest card that still beats the table card
			boolean canEat = false;
			int eatIndex = 1;
			// Each pass drops the lowest key until one beats the table card. The key scales
			// differ, so with table 55 (plain five), a same-suit seven scores 57 and is picked.
			for (int i = 0; i < 3; i++) {
				if (((Integer) Collections.min(remainingPoints)).intValue() > tablePoint) {
					eatIndex = sortedPoints.indexOf(Collections.min(remainingPoints)) + 1;
					canEat = true;
				} else {
					// Removes only the first equal value, so duplicate keys take one pass each.
					remainingPoints.remove(Collections.min(remainingPoints));
				}
				if (canEat) {
					break;
				}
			}
			if (canEat) {
				return eatIndex;
			}
			// Nothing beats the table card: drop the lowest one
			discardCardIndex = sortedPoints.indexOf(Collections.min(sortedPoints)) + 1;
			return discardCardIndex;
		}
	}

	public static int chooseCardAdvanced(GameRound round, Player botPlayer) {

		// Initialize values of table
		ArrayList<Card> tableCards = new ArrayList<Card>();
		tableCards.addAll(round.getTable());
		// Initialize list of priority of cards in hand
		ArrayList handValues = new ArrayList();
		ArrayList handCardPoints = new ArrayList();
		ArrayList handSuits = new ArrayList();

		// Capture point values: ace 11, three 10, ten 4, nine 3, others 0. The hand tally below
		// also gives an eight 2.
		Integer pointsAce = 11;
		Integer pointsThree = 10;
		Integer pointsNine = 3;
		Integer pointsTen = 4;
		Integer pointsNone = 0;
		// Points and suit of the card on the table
		int tableCardPoint = 0;
		int tableSuit = 0;

		int suit;

		// With no single card on the table, tableSuit and tableCardPoint stay 0.
		if (tableCards.size() == 1) {
			Card tableCard = tableCards.get(0);
			suit = tableCard.getSuit();
			int rank = tableCard.getRank();
			if (rank == 1) {
				tableCardPoint = pointsAce;
			} else if (rank == 3) {
				tableCardPoint = pointsThree;
			} else if (rank == 10) {
				tableCardPoint = pointsTen;
			} else if (rank == 9) {
				tableCardPoint = pointsNine;
			} else
				tableCardPoint = pointsNone;
			tableSuit = suit;
		}

		// Initialize values of cards in hand
		for (Iterator<Card> iterator = botPlayer.getHand().iterator(); iterator.hasNext();) {
			Card card = (Card) iterator.next();
			int rank = card.getRank();
			suit = (card.getSuit()); // seme
			// Check if it's trump
			if (suit == round.getTrump().getSuit()) {
				// Increase value
				suit = 100;
			} else {
				suit = 50;
			}

			if (rank == 1) {
				// Ace
				rank = 20 + rank;// 20: tiro asso
			} else if (rank == 3) {
				// 3
				rank = 10 + rank; // 10: tiro 3
			} // Else is just the rank, a number from 0 to 10,
				// which will be the priority in this case
			int value = suit + rank;
			// Save his suit
			handSuits.add(card.getSuit());
			// Aggiungi la carta alla mano
			handValues.add(value);
			if (card.getRank() == 1) {
				handCardPoints.add(pointsAce);
			} else if (card.getRank() == 1) {
				handCardPoints.add(pointsAce);
			} else if (card.getRank() == 3) {
				handCardPoints.add(pointsThree);
			} else if (card.getRank() == 10) {
				handCardPoints.add(pointsTen);
			} else if (card.getRank() == 9) {
				handCardPoints.add(pointsNine);
			} else if (card.getRank() == 8) {
				handCardPoints.add(2);
			} else {
				handCardPoints.add(pointsNone);
			}
		}

		int discardCardIndex = 0;
		Log.i("puntimano", handCardPoints.toString());

		if (tableCards.size() == 2 || tableCards.size() == 0) {
			// If it's my turn and i can start the table, check my hand and
			// discard
			Log.i("tiro subito", "ok");
			discardCardIndex = handValues.indexOf(Collections.min(handValues)) + 1;
			if (discardCardIndex < 1 || discardCardIndex > 3) {
				Log.i("tiro random", "ok");
				// If i couldn't choose any card
				return chooseCardBasic(round, botPlayer);
			}
		} else { // If it's my turn: i just have to play a card on table

			// Assumes exactly three cards in hand; off-suit cards lose 50 from their key.
			for (int i = 0; i < 3; i++) {
				if (((Card) botPlayer.getHand().get(i)).getSuit() != tableSuit) {
					handValues.set(i, ((Integer) handValues.get(i)).intValue() - 50);
				}
			}

			Log.i("tiro", "carte dello stesso seme che fanno punti");

			Log.i("appoggio1", handCardPoints.toString());
			if (tableSuit == round.getTrump().getSuit()) {
				if (((Card) tableCards.get(0)).getRank() == 3) {
					// 3 sul tavolo
					for (Card card : (ArrayList<Card>) botPlayer.getHand()) {
						// a trump ace takes the trump 3
						if (card.getSuit() == round.getTrump().getSuit() && card.getRank() == 1) {
							discardCardIndex = botPlayer.getHand().indexOf(card) + 1;
							return discardCardIndex;
						}
					}
					// No trump ace in hand: go on with the checks below
				} else {
					discardCardIndex = handCardPoints.indexOf(Collections.min(handCardPoints)) + 1;
					return discardCardIndex;
				}
			}

			boolean found = false;
			for (int i = 0; i < 3; i++) {
				Integer max = (Integer) Collections.max(handCardPoints); // take the actual card
				if (max > tableCardPoint) { // the card is worth more than the table card
					suit = ((Integer) handSuits.get(handCardPoints.indexOf(Collections.max(handCardPoints)))).intValue();
					if (suit == tableSuit) {
						found = true;
						discardCardIndex = handCardPoints.indexOf(Collections.max(handCardPoints)) + 1;
						return discardCardIndex;
					}
				}
				// Zeroing the current maximum lets the next pass look at the next-best card.
				handCardPoints.set(handCardPoints.indexOf(max), pointsNone);
			}

			if (!found) {
				// Cards worth 2 or less on the table are not worth chasing, so a low card is
				// dropped instead.
				if (tableCardPoint <= 2) {
					// drop the smallest card
					Log.i("tiro", "tiro il minimo per nn prendere");

					ArrayList sortedValuesOpponent = new ArrayList();
					int i = 0;

					for (Card card : (ArrayList<Card>) botPlayer.getHand()) {
						if (card.getSuit() == round.getTrump().getSuit()) {
							// Trumps get a fixed 5 here, and non-trumps keep their point value, so
							// the minimum favours giving away a plain card.
							sortedValuesOpponent.add(5);
						} else if (card.getRank() == 1) {
							sortedValuesOpponent.add(pointsAce);
						} else if (card.getRank() == 3) {

							sortedValuesOpponent.add(pointsThree);
						} else if (card.getRank() == 10) {

							sortedValuesOpponent.add(pointsTen);
						} else if (card.getRank() == 9) {

							sortedValuesOpponent.add(pointsNine);
						} else if (card.getRank() == 8) {

							sortedValuesOpponent.add(2);
						} else {
							sortedValuesOpponent.add(pointsNone);
						}
					}
					Log.i("appoggio2", sortedValuesOpponent.toString());
					found = false;

					while (i < 3 && !found) { // for all the cards in hand or until find one
						Log.i("valuto", "carta");

						Integer min = (Integer) Collections.min(sortedValuesOpponent);
						min.intValue();

						Log.i("min per nn prendere", min.toString());

						// trump cards are kept
						suit = ((Integer) handSuits.get(sortedValuesOpponent.indexOf(min))).intValue();
						if (suit != round.getTrump().getSuit()) {
							found = true;
							discardCardIndex = sortedValuesOpponent.indexOf(min) + 1;
							return discardCardIndex;
						} else {
							// not good
							Log.i("nn buona", "remove");
							// Set to 0, not removed, so the list stays aligned with hand slots. A
							// zeroed trump can be picked again, so the loop is bounded by i.
							sortedValuesOpponent.set(sortedValuesOpponent.indexOf(min), 0);
						}
						i++;
					}
					if (!found) {
						return chooseCardBasic(round, botPlayer);
					}
				} else {
					return chooseCardBasic(round, botPlayer);
				}
			}
		}
		return discardCardIndex;
	}

}
