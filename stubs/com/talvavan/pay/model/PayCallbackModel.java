package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: what the checkout tells the caller's PayInfoCallback.
 */
public class PayCallbackModel implements Serializable {
}
