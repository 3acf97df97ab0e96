/*
 * Holds a player's name, creation timestamp, current hand and taken cards. Identity rests on the
 * name plus the creation time, so two players with the same name still differ when their
 * timestamps differ.
 */
package fenvitec.game;

import java.util.ArrayList;

public class Player {

	private String name;

	private short points;

	private long createdAt;

	private ArrayList<Card> hand;

	private ArrayList<Card> taken;

	public Player(String name) {

		setCreatedAt(System.currentTimeMillis());
		setName(name);
		hand = new ArrayList();
		taken = new ArrayList();
	}

	public String getName() {
		return name;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public ArrayList<Card> getHand() {
		return hand;
	}

	public ArrayList<Card> getTaken() {
		return taken;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		Player player = (Player) o;
		// Equality ignores hand, taken cards and points. Two players created in the same
		// millisecond with the same name count as equal.
		return getName().equals(player.getName()) && getCreatedAt() == player.getCreatedAt();
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setHand(ArrayList hand) {
		this.hand = hand;
	}

	public void setPoints(short p) {
		this.points = p;
	}
	@Override
	public String toString() {
		return getName() + " - " + getCreatedAt();
	}

}
