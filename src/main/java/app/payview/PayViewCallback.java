/*
 * Only onPaySuccess must be implemented; the cancel, remind, dismiss and product-check callbacks
 * do nothing unless the page overrides them.
 */
package app.payview;

/**
 * What a pay helper tells the page it works for.
 */
public interface PayViewCallback {

    /**
     * The payment for the service went through; the page shows what it unlocked.
     */
    void onPaySuccess(String serviceId);

    /**
     * The payment did not complete.
     */
    default void onCancel() {
    }

    default void onRemindRequested() {
    }

    default void onRemindDismissed() {
    }

    default void onProductChecked(String skuId) {
    }

    default void onNeedRemind() {
    }
}
