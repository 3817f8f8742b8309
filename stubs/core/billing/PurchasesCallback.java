package core.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for the maker's store library: receives the purchases the store holds for the user.
 */
public interface PurchasesCallback {
    void onPurchasesQueried(List<Purchase> purchases);
}
