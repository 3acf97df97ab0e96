package fenvitec;

import java.io.Serializable;
import java.util.ArrayList;
import common.Owner;

/**
 * The <code>Player</code> class represents a typical player in game.<br/>
 * Players play one at a time and play a card onto the
 * table with the hope to take advantage over the other player.
 *
 */
public class Player implements Serializable {

    private String name;
    private short score;
    private Long createdAt;
    private ArrayList hand;
    private CapturePile taken;
    private boolean turn;

    /**
     * Creates a new Player instance<br/>
     * The constructor also sets the inital values for all the instance
     * variables required by the class.
     */
    public Player(String n) {
        this.setCreatedAt(System.currentTimeMillis());
        this.setName(n);
        // The capacity of 3 is only a hint; dealCards is what creates the three slots.
        hand = new ArrayList(3);
        // The pile is tagged with the creation time as it is at construction; startGame may change
        // it later for player2.
        taken = new CapturePile(createdAt);
    }

    /**
     * Adds a single card to the player's taken cards
     *
     * @param c Card
     */
    public void addTaken(Card c) {
        taken.addCard(c);
    }

    /**
     * Adds the cards of a capture to the player's taken cards
     *
     * @param captures Capture
     */
    public void takeCapture(Capture captures) {
        taken.addCapture(captures);
    }

    /**
     * Removes a card from the player's playable deck
     *
     * @param card Card
     */
    public void removeCard(Card card) {
        // Keeps three slots by putting an empty placeholder in place of the card. A card not in
        // the hand makes indexOf return -1, and set then throws.
        this.getHand().set(this.getHand().indexOf(card), Owner.EMPTY);
    }

    /**
     * Returns the string representation of a player. <br/>
     * The string representation of a player is {name} - {#createdAt}.
     *
     * @return String The valid string representation of a player
     */
    public String toString() {
        return this.getName() + " - " + this.getCreatedAt();
    }

    /**
     * Returns the player name
     *
     * @return String The player's name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the time since when the player exist in game's world
     *
     * @return long The time marking the player's "birth"
     */
    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Return whether or not these two instances of player are equals.<br/>
     * <p/>
     * The comparison is made by checking the name of the two players and the epoch
     * at which they were created in the  game's world
     *
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        Player other = (Player) obj;
        // Unboxes createdAt; a player whose createdAt was set to null would throw here.
        return getName().equals(other.getName()) && getCreatedAt() == other.getCreatedAt();
    }

    /**
     * Retrieve the player's hand
     *
     * @return ArrayList
     */
    public ArrayList getHand() {
        return hand;
    }

    /**
     * Retrieves the player's taken cards
     *
     * @return CapturePile The player's taken cards
     */
    public CapturePile getTaken() {
        return taken;
    }

    /**
     * Fills the empty slots of the player's hand with the first 3 given cards
     *
     * @param cards ArrayList
     */
    public void dealCards(ArrayList cards) {
        // First deal: creates the three empty slots. Later deals fill whatever slots are empty.
        if (this.getHand().size() != 3) {
            for (int i = 0; i < 3; i++) {
                getHand().add(Owner.EMPTY);
            }
        }
        for (int c = 0; c < 3; c++) {
            // Needs at least 3 cards and 3 empty slots, otherwise get or set throws.
            getHand().set(this.getHand().indexOf(Owner.EMPTY), cards.get(c));
        }
    }

    /**
     * Sets the player's name
     *
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the player's epoch at which the instance was  created in game's world
     *
     * @param createdAt Long
     */
    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Sets the new score of the player
     *
     * @param score short
     */
    public void setScore(short score) {
        this.score = score;
    }

    /**
     * Sets the players turn
     *
     * @param b boolean
     */
    public void setTurn(boolean b) {
        this.turn = b;
    }

    /**
     * Count the remaining playable cards in the player's deck
     *
     * @return int
     */
    public int countHand() {
        // Counts only real cards, so 0 means the hand is holding only placeholders.
        int c = 0;
        for (Card card : (ArrayList<Card>) this.getHand()) {
            if (!card.equals(Owner.EMPTY)) {
                c++;
            }
        }
        return c;
    }
}
