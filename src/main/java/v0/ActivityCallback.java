package v0;

/**
 * Handed to the dispatcher with each activity event; the shop calls none of its members.
 */
public interface ActivityCallback {
}
