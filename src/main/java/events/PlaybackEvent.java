package events;

/**
 * EventBus event that asks the player view to refresh its status views.
 */
public class PlaybackEvent {
}
