package fenvitec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import common.Owner;

/**
 * Represent a game of fenvitec between 2 players.
 *
 */
public class Game {

    private Table table;
    private ArrayList players;
    private boolean aceRuleEnabled;
    /**
     * A stack of players that alternates; playCard pops one entry per card played.
     */
    private Stack turnOrder;
    private Player currentPlayer;
    private Long startTime;

    /**
     * Creates a new Game instance<br/>
     * The constructor also sets the inital values for all the instance
     * variables required by the class.
     *
     */
    public Game(boolean aceRuleEnabled) {
        this.aceRuleEnabled = aceRuleEnabled;
        // Kept on the game object, though no method shown here reads it.
        startTime = System.currentTimeMillis();
        players = new ArrayList<>();
        table = new Table();
        turnOrder = new Stack<>();
    }

    /**
     * This method adds a Player instance into the players ArrayList.
     *
     * @param player Player The player you want to add inside the ArrayList
     */
    private void addPlayer(Player player) {
        players.add(player);
    }

    /**
     * Add a new Capture inside the captures ArrayList which contains data captured by a player:<br/>
     * the variable name <code>newCapture</code> defines a new Capture instance and sets in a new
     * ArrayList all the values captured by the player.
     *
     * @param captures    : List
     * @param resultCombo int[]
     * @param playedCard  Card
     * @param cards       List
     */
    private void addCapture(List captures, int[] resultCombo, Card playedCard, List cards) {

        Capture newCapture = new Capture();
        // Adds the table cards at the listed indexes first, then the card that completed the sum.
        for (int loc : resultCombo) {
            Card currentCard = (Card) cards.get(loc);
            newCapture.addCard(currentCard);
        }
        newCapture.addCard(playedCard);
        captures.add(newCapture);
    }

    /**
     * Checks whether the value of playedCard plus the values of the cards at the
     * indexes in resultCombo equal the given value.
     *
     * @param value       int
     * @param resultCombo int[]
     * @param playedCard  Card
     * @param cards       List
     * @return boolean
     */
    private boolean sumMatches(int value, int[] resultCombo, Card playedCard, List cards) {
        // With playedCard = 2 and combo values [1, 3], the sum is 6, which matches value 6.
        int sum = playedCard.getValue();
        for (int index : resultCombo) {
            Card otherCard = (Card) cards.get(index);
            sum += otherCard.getValue();
        }
        return sum == value;
    }

    /**
     * Recursively collects the combinations of cards whose values sum up to
     * the value of the played card.
     *
     * @param playedCard  Card
     * @param cards       List
     * @param captures    List
     * @param resultCombo int[]
     * @param index       int
     */
    private void findCaptureCombinations(Card playedCard, List cards, List captures, int[] resultCombo, int index) {
        // Depth-first subset search over cards in increasing index order. A branch stops once its
        // sum matches, so no capture extends a match that is already complete.
        while (index < cards.size()) {
            Card otherCard = (Card) cards.get(index);
            if (sumMatches(playedCard.getValue(), resultCombo, otherCard, cards)) {
                addCapture(captures, resultCombo, otherCard, cards);
            } else {
                // Copies rather than appends, so each sibling branch keeps its own prefix.
                int combo[] = Arrays.copyOf(resultCombo, resultCombo.length + 1);
                combo[resultCombo.length] = index;
                findCaptureCombinations(playedCard, cards, captures, combo, index + 1);
            }
            index++;
        }
    }

    /**
     * Plays a card
     *
     * @param player Player
     * @param playedCard  Card
     * @return boolean
     */
    public boolean playCard(Player player, Card playedCard) {

        // Pops the turn entry before anything else, even when the player must still pick between
        // several captures.
        turnOrder.pop();
        ArrayList<Capture> captures = findCaptures(playedCard, this.getTable());
        // No capture: the card goes to the table, and the current player is left unchanged.
        if (captures.size() == 0) {
            player.removeCard(playedCard);
            table.placeCard(playedCard);
            return true;
        }
        if (captures.size() == 1) {
            Capture capture = captures.get(0);
            applyCapture(player, capture);
            setCurrentPlayer(player);
            return true;
        }
        // Several captures are possible: returns false so the caller picks one and calls
        // applyCapture.
        setCurrentPlayer(player);
        return false;
    }

    /**
     * Applies the capture logic when a Player has played a card that has a capture
     * or when a player specifically selects a capture if there are more than one available.
     *
     * @param player Player
     * @param capture Capture
     */
    public void applyCapture(Player player, Capture capture) {
        player.removeCard(capture.getPlayed());
        player.takeCapture(capture);
        table.removeCapture(capture);
        // Compacts the table after the captured slots have been emptied.
        table.refill();
    }

    /**
     * Checks for the game to be over or not
     *
     * @return boolean
     */
    public boolean isGameOver() {
        int count = players.size();
        for (Player p : (ArrayList<Player>)players) {
            if (p.countHand() == 0) {
                count--;
            }
        }
        // Over only when the deck is drained and every hand holds only empty slots.
        return table.getDeckSize() == 0 && count == 0;
    }

    /**
     * Checks for the players hand to be empty or not
     *
     * @return boolean
     */
    public boolean handsEmpty() {
        int count = players.size();
        for (Player p : (ArrayList<Player>)players) {
            if (p.countHand() == 0) {
                count--;
            }
        }
        return count == 0;
    }

    /**
     * Returns the current turn player
     *
     * @return Player
     */
    public Player getTurnPlayer() {
        // Peek throws EmptyStackException once all 72 turn entries have been popped.
        return (Player) turnOrder.peek();
    }

    /**
     * Returns all the game players as a list
     *
     * @return ArrayList
     */
    public ArrayList getPlayers() {
        return this.players;
    }

    /**
     * Finds all possible captures for the card passed into the function
     *
     * @param card Card
     * @param table Table
     * @return ArrayList
     */
    public ArrayList findCaptures(Card card, Table table) {
        ArrayList<Capture> collection = new ArrayList<>();

        // Ace rule: an ace takes the whole table unless an ace is already there.
        if (aceRuleEnabled && (card.getValue() == 1 && table.countCards() > 0)) {
            boolean aceFound = false;
            Capture captures = null;

            for (Card c : (ArrayList<Card>) table.getCards()) {
                if (c.getValue() == 1) {
                    // If an ace is on the table, there is no capture: the ace is placed like a
                    // plain card.
                    aceFound = true;
                    captures = new Capture();
                }
            }

            /* Not any ace found on table, grab all table cards */
            if (!aceFound) {
                captures = new Capture(table.getCards());
            }

            captures.setPlayed(card);
            if (!aceFound) {
                collection.add(captures);
            }

            return collection;

        } else {
            ArrayList<Card> valids = new ArrayList<>();
            boolean matchFound = false;

            for (Card c : (ArrayList<Card>) table.getCards()) {
                if (c.getValue() == card.getValue()) {
                    // Skips the identical card, such as the played card itself if it lies on the
                    // table.
                    if (c.getValue() != card.getValue() || c.getSuit() != card.getSuit()) {
                        // A card of the same value is captured on its own
                        Capture newCapture = new Capture(Arrays.asList(c));
                        newCapture.setPlayed(card);
                        collection.add(newCapture);
                        matchFound = true;
                    }
                } else if (!matchFound && c.getValue() < card.getValue()) {
                    valids.add(c);
                }
            }

            if (!matchFound) {
                findCaptureCombinations(card, valids, collection, new int[]{}, 0);
            }
            for (Capture mc : (ArrayList<Capture>) collection) {
                mc.setPlayed(card);
            }
        }
        return collection;
    }

    /**
     * Return the table of the game
     *
     * @return table: Table
     */
    public Table getTable() {
        return table;
    }

    /**
     * Returns the current player<br/>
     * <p/>
     * The current player can also be called "player in turn" or "turn player".
     *
     * @return currentPlayer: Player
     */
    public Player getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Deals 3 cards from the deck to every player.
     */
    public void dealHands() {
        for (Player p : (ArrayList<Player>)players) {
            p.dealCards(table.drawCards(3));
        }
    }

    /**
     * Sets the current player and alternating player
     *
     * @param player Player
     */
    public void setCurrentPlayer(Player player) {
        this.currentPlayer = player;

        // Only two players are supported: index 0 or 1 is given the turn.
        if (player.equals(players.get(0))) {
            ((Player) players.get(0)).setTurn(true);
            ((Player) players.get(1)).setTurn(false);

        } else {
            ((Player) players.get(1)).setTurn(true);
            ((Player) players.get(0)).setTurn(false);
        }
    }

    /**
     * Starts a game between 2 specified players.
     *
     * @param player1 Player
     * @param player2 Player
     */
    public void startGame(Player player1, Player player2) {

        addPlayer(player1);

        // Gives player2 a different creation time, so two players with the same name still differ
        // under equals.
        player2.setCreatedAt(player1.getCreatedAt() + 1);
        addPlayer(player2);

        // Pads the 8-slot table with 4 more empty slots before dealing, making 12 slots in total.
        for (int i = 0; i < 4; i++) {
            table.getCards().add(Owner.EMPTY);
        }

        table.addCards(table.drawCards(4));
        dealHands();

        // 72 turn entries with player1 on top; 36 each covers more than the 36 cards left after
        // the 4 on the table.
        for (int index = 0; index < 36; index++) {
            turnOrder.add(player2);
            turnOrder.add(player1);
        }
    }
}
