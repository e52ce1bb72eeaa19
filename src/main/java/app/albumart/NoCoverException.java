/*
 * Signals that a track has neither embedded art nor a cover file in its folder.
 */
package app.albumart;

public class NoCoverException extends Exception {}
