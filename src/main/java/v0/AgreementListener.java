/*
 * A single callback carrying a yes or no choice; the exit dialog's positive button sends true.
 */
package v0;

/**
 * Receives the player's choice in the exit dialog: true to leave the game, false to stay.
 */
public interface AgreementListener {
    void onResult(boolean agreed);
}
