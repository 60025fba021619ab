package app.listeners;

/**
 * Retry hook of a screen; BaseFragment calls it when its empty view is tapped.
 */
public interface RefreshListener {

    default void onRefresh() {
    }
}
