/*
 * Shuffled 40-card deck kept as a stack. The constructor fills ranks 1 to 10 in four suits and
 * shuffles, and cards are then taken by popping. The deck also remembers one current card and an
 * exhausted flag.
 */
package fenvitec.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class Deck implements Serializable {

	private boolean exhausted = false;

	private Stack cards = new Stack();

	private Card currentCard;// carta pescata

	public Deck() {

		fillDeck();
		shuffle();

	}

	private void shuffle() {

		Collections.shuffle(cards);
	}

	private void fillDeck() {

		for (int i = 1; i <= 10; i++) {
			// 10 valori
			for (int j = 1; j <= 4; j++) {
				// 4 semi
				cards.add(new Card(j, i));
			}
		}
	}

	public Card getCurrentCard() {
		return currentCard;
	}

	public Stack<Card> getCards() {
		return cards;
	}

	public Card drawAndSetCurrent() {

		setCurrentCard((Card) cards.pop());
		return getCurrentCard();
	}

	public boolean isExhausted() {
		return exhausted;
	}

	public Card drawCard() {

		if (!cards.isEmpty()) {
			return (Card) cards.pop();
		} else {
			// On an empty stack no card is popped; the deck is marked exhausted and the remembered
			// current card is returned instead.
			setExhausted(true);
			return getCurrentCard();
		}

	}

	public ArrayList dealHand() {
		ArrayList hand = new ArrayList();

		for (int i = 0; i < 3; i++) {
			hand.add((Card) cards.pop());
		}

		return hand;

	}

	public void setCurrentCard(Card currentCard) {
		this.currentCard = currentCard;
	}

	public void setExhausted(boolean exhausted) {
		this.exhausted = exhausted;
	}

	@Override
	public String toString() {
		return "MAZZO: " + cards;
	}

}
