/*
 * Lists the two browser events: opening the browser and a change to its history.
 */
package app.events;

public enum BrowserEvent {
    OPEN_BROWSER, BROWSER_HISTORY_CHANGED;
}
