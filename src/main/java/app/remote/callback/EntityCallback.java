package app.remote.callback;

/**
 * What a screen hears from a BaseCallTask: the start, the unwrapped data, or an error code with the
 * server's message.
 */
public interface EntityCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onError(int code, String message);
}
