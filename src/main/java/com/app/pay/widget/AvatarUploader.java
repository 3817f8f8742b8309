/*
 * Single-method callback that gets the target view and answers with a boolean.
 */
package com.app.pay.widget;

import android.view.View;

/**
 * Tells a refresh layout whether its scrolling child can still scroll up.
 */
public interface AvatarUploader {
    boolean canChildScrollUp(View target);
}
