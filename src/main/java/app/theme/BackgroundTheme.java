package app.theme;

/**
 * A theme the screen background can take: a preset colour set or a custom image.
 */
public interface BackgroundTheme {
}
