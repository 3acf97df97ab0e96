/*
 * Value object for one card, identified by suit and rank: equality and hashing use only those two
 * fields, while ordering and the point value come from the rank.
 */
package fenvitec.game;

import java.io.Serializable;

public class Card implements Serializable, Comparable {

	private int suit;

	private int points;

	private int rank;

	public Card() {

	}

	public int compareByValue(Card other) {

		// Points times ten plus rank puts scoring cards first and breaks ties by rank. An ace
		// gives 110+1=111, a three 100+3=103 and a seven 0+7=7.
		int a = (this.getPoints() * 10) + getRank();
		int b = (other.getPoints() * 10) + other.getRank();
		return (a - b);

	}

	@Override
	public int compareTo(Object another) {

		return compareByValue((Card) another);

	}

	@Override
	public boolean equals(Object obj) {

		Card other = (Card) obj;
		if (this.getSuit() == other.getSuit() && this.getRank() == other.getRank()) {
			return true;
		}
		return false;

	}

	public int getPoints() {

		// The points are recomputed from the rank on every call, so any value passed to setPoints
		// is overwritten.
		this.points = 0;
		// Ace
		if (getRank() == 1) {
			return this.points += 11;
		}
		// 3
		if (getRank() == 3) {
			return this.points += 10;
		}
		// Ten
		if (getRank() == 10) {
			return this.points += 4;
		}
		// Nine
		if (getRank() == 9) {
			return this.points += 3;
		}
		// Eight
		if (getRank() == 8) {
			return this.points += 2;
		}
		return this.points;
	}

	@Override
	public int hashCode() {

		return (String.valueOf("") + this.getSuit() + this.getRank()).hashCode();

	}

	public int getSuit() {
		return suit;
	}

	public int getRank() {
		return rank;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setSuit(int seme) {
		this.suit = seme;
	}

	@Override
	public String toString() {
		return "CARTA: VALORE " + rank + " - SEME " + suit;
	}

	public Card(int seme, int valore) {
		this.setSuit(seme);
		this.rank = valore;
	}
}
