package study;

/**
 * A running data request that a screen can cancel when it goes away (TinyQuizActivity).
 */
public interface Subscription {

    boolean isUnsubscribed();

    void unsubscribe();
}
