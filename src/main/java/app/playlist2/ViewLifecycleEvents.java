package app.playlist2;

/**
 * Default bodies of HomeView.onViewAttached and onViewDetached. They do nothing.
 */
public final class ViewLifecycleEvents
{
    private ViewLifecycleEvents() {}

    public static void onAttached(HomeView view) {}

    public static void onDetached(HomeView view) {}
}
