/*
 * Hands out view ids. On API 17 and above it delegates to View.generateViewId. On older versions
 * it advances a shared AtomicInteger, wrapping from 0x00FFFFFF back to 1.
 */
package app.list.core;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds  {


        public static final AtomicInteger sNextId = new AtomicInteger(1);

        public static int generateId() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return View.generateViewId();
            } else {
                while (true) {
                    final int result = sNextId.get();
                    int newValue = result + 1;
                    if (newValue > 0x00FFFFFF)
                        newValue = 1; // Roll over to 1, not 0.
                    // When another thread changed the counter first, the compare-and-set fails and
                    // the loop retries, so concurrent callers never get the same id.
                    if (sNextId.compareAndSet(result, newValue)) {
                        return result;
                    }
                }
            }
        }
    }
