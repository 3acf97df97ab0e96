package fenvitec.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

import slots.CardSlots;

public class GameRound {

	private long startTime;

	private Deck deck;

	private Card trump;

	private ArrayList players;

	private Stack table;

	private Stack turnOrder;

	public GameRound(Deck deck) {

		this.deck = deck;
		trump = deck.drawAndSetCurrent();
		players = new ArrayList();
		table = new Stack();
		turnOrder = new Stack();
		setStartTime(System.currentTimeMillis());

	}

	private Player resolveTrick() {

		ArrayList cardValues;
		// Check who wins the trick and add the cards to his taken cards list
		Player trickWinner = findTrickWinner();
		// Every card on the table goes to the winner before the order is rotated so the winner
		// leads.
		trickWinner.getTaken().addAll(table);
		rotatePlayers(trickWinner);

		int i;

		// Refill the empty slots of every hand while the deck lasts
		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			Player player = (Player) iterator.next();
			i = 0;
			cardValues = player.getHand();

			for (Iterator handIterator = cardValues.iterator(); handIterator.hasNext();) {
				Card cardValue = (Card) handIterator.next();
				// The refill needs the deck not yet exhausted; once it is, empty slots stay empty.
				if (cardValue.equals(CardSlots.EMPTY_CARD) && !deck.isExhausted()) {
					player.getHand().set(i, deck.drawCard());
				}
				i++;
			}
		}

		// Remove first turn Player from turnOrder Stack
		turnOrder.pop();
		return trickWinner;
	}

	private ArrayList dealToPlayer(Player player) {

		ArrayList cardValues;
		// Deal the next 3 cards from the deck; once the deck is empty the
		// trump card is dealt too
		cardValues = new ArrayList();
		cardValues.addAll(deck.dealHand());

		// A deck emptied by this deal hands the trump card out as a fourth card.
		if (deck.getCards().isEmpty()) {
			cardValues.add(getTrump());
		}
		player.setHand(cardValues);

		return cardValues;

	}

	private Player findTrickWinner() {

		ArrayList trickValues = new ArrayList(); // use value + suit combination to evaluate which card is the winner

		// The suit of the first card played is the lead suit.
		int leadSuit = ((Card) table.get(0)).getSuit();

		for (Iterator iterator = table.iterator(); iterator.hasNext();) {
			Card card = (Card) iterator.next();
			int suit = card.getSuit();
			int rank = card.getRank();
			// Trump adds 100, the lead suit 50, any other suit 0; ace adds 21 and three 13. A lead
			// ace scores 71 and beats a lead king at 60.
			if (suit == trump.getSuit()) {
				// trump card value also 100
				suit = 100;
			} else if (suit == leadSuit) {
				suit = 50;
			} else {
				suit = 0;
			}
			if (rank == 1) {
				// Aces give 20 extra points
				rank = 20 + rank;//power "quasi" 21
			} else if (rank == 3) {
				// 3 give 10 extra points
				rank = 10 + rank;
			} // Else is just the rank, a number from 0 to 10,
				// which will be the priority in this case
			trickValues.add(suit + rank); // add full tricked card to initial list
		}
		// return the card with highest trick value
		int winnerIndex = trickValues.indexOf(Collections.max(trickValues)); // get index of max value in trickValues
		// return players found in that index
		Player winner = (Player) players.get(winnerIndex);

		return winner;

	}

	private void rotatePlayers(Player trickWinner) {

		boolean rotating_ = false;
		ArrayList temp = new ArrayList();
		int i = 0;

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			Player player = (Player) iterator.next();
			// This for reorders the players list making the previous
			// trick-winner
			// the first-turn player
			if (player.equals(trickWinner)) {
				// The first pass collects the winner and everyone after; the flag stays true for
				// the second pass.
				rotating_ = true;
			}
			if (rotating_) {
				temp.add(player);
			}
		}

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			Player player2 = (Player) iterator.next();
			// Then append the players that came before the trick-winner
			if (player2.equals(trickWinner)) {
				rotating_ = false;
			}
			if (rotating_) {
				temp.add(player2);
			}
		}

		setPlayers(temp);

		// Setup turnOrder stack
		turnOrder = new Stack();
		// Pushing in list order leaves the last player on top of the stack.
		while (i < players.size()) {
			turnOrder.push((Player) players.get(i));
			i++;
		}
	}

	private void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void addPlayer(Player newPlayer) {
		// the players are sorted by createdAt (chronologically)
		if (!players.isEmpty()) {
			// Keeps creation times strictly increasing, so two same-named players still differ
			// under Player.equals.
			long newCreatedAt = ((Player) players.get(players.size() - 1)).getCreatedAt() + 1;
			newPlayer.setCreatedAt(newCreatedAt);
		}
		players.add(newPlayer);
	}

	public Player playCard(Player playerThatPlayedCard, Card cardPlayed) {

		// Replace the played card in the hand with an empty slot
		ArrayList playerHand = playerThatPlayedCard.getHand();
		int actualIndex = playerHand.indexOf(cardPlayed);
		playerHand.set(actualIndex, CardSlots.EMPTY_CARD);
		// Clear the last trick's cards before the next trick's first card is put on the table
		if (table.size() == players.size()) {
			table.removeAllElements();
		}

		table.push(cardPlayed);

		Player trickWinner = null;

		boolean trickComplete = false;

		// The trick is resolved once the turn order is empty
		if (turnOrder.isEmpty()) {
			trickComplete = true;
		} else {
			turnOrder.pop();
		}

		if (trickComplete) {
			trickWinner = resolveTrick();
		}
		return trickWinner;
	}

	public boolean isRoundOver() {

		ArrayList cardValues;
		// If the deck is empty and all the hands hold only empty slots,
		// then finish the round
		if (deck.getCards().isEmpty()) {
			boolean areGone = true;
			for (Iterator iterator = players.iterator(); iterator.hasNext();) {
				Player player = (Player) iterator.next();
				cardValues = player.getHand();
				for (Iterator iterator2 = cardValues.iterator(); iterator2.hasNext();) {
					Card card = (Card) iterator2.next();
					if (!card.equals(CardSlots.EMPTY_CARD)) {
						areGone = false;
					}

				}
			}
			return areGone;
		}
		return false;

	}

	public Card getTrump() {
		return trump;
	}

	public Stack getTable() {
		return table;
	}

	public Deck getDeck() {
		return deck;
	}

	public int countPoints(Player player) {
		int p = 0;
		for (Iterator iterator = player.getTaken().iterator(); iterator.hasNext();) {
			Card card = (Card) iterator.next();
			// Aces are worth 11
			if (card.getRank() == 1) {
				p += 11;
			}
			// 3s are worth 10
			if (card.getRank() == 3) {
				p += 10;
			}
			// 10s are worth 4
			if (card.getRank() == 10) {
				p += 4;
			}
			// 9s are worth 3
			if (card.getRank() == 9) {
				p += 3;
			}
			// 8s are worth 2
			if (card.getRank() == 8) {
				p += 2;
			}
		}
		return p;
	}

	public Stack getTurnOrder() {
		return turnOrder;
	}

	public void setPlayers(ArrayList players) {
		this.players = players;
	}

	public Player startRound() {

		for (Iterator iterator = players.iterator(); iterator.hasNext();) {
			Player player = (Player) iterator.next();
			dealToPlayer(player);
		}

		int i = 0;
		turnOrder = new Stack();
		// Setup turnOrder stack
		while (i < players.size()) {
			turnOrder.push((Player) players.get(i));
			i++;
		}
		// Initialize first turn Player
		return (Player) turnOrder.pop();
	}

}
