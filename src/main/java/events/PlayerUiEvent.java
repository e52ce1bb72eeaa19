package events;

/**
 * EventBus event subscribed to by the mini player and the player screen.
 */
public class PlayerUiEvent {
}
