package app.keyboard;

/**
 * Callback for keyboard being visible
 */
public interface KeyboardVisibilityListener {

    /**
     * Receives the new keyboard state; true means visible.
     */
    public abstract void onKeyboardVisibilityChanged(boolean visible);

}
