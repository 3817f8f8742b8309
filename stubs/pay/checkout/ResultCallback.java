package pay.checkout;

/**
 * Stand-in for the maker's V3 pay SDK: receives one answer of the pay server (null on failure).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
