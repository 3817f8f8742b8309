package pay.checkout;

/**
 * Stand-in for the maker's V3 pay SDK: what a pay channel (PayHelper.payBy*) tells the checkout page.
 */
public interface PayPageListener {
    /** The channel says the payment went through (the page still checks the order). */
    void onPayConfirm();

    /** The user left the channel without paying. */
    void onCancel();

    /** The channel failed or could not run. */
    void onFailedRetry();
}
