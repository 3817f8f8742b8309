package com.talvavan.pay.callback;

import com.talvavan.pay.model.PayCallbackModel;

/**
 * Stand-in for the maker's V3 pay SDK: lets a caller follow its checkout page.
 */
public interface PayInfoCallback {
    void onPayViewCreated(PayCallbackModel model);

    void onPayBtnClick(PayCallbackModel model);

    void onPayViewDestroy(PayCallbackModel model);
}
