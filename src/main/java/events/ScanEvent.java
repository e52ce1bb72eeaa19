package events;

/**
 * Posted on the EventBus by the song scanner when a scan starts and when it ends.
 */
public enum ScanEvent {
    SCANNING, SCAN_DONE
}
