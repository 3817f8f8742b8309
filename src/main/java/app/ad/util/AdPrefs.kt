/*
 * Stores and reads the last clicked ad type as an int in a private shared-preferences file.
 * Reading returns -1 when nothing has been saved, and writes are applied asynchronously.
 */
package app.ad.util

import android.content.Context

object AdPrefs {

    fun getLastClickAdType(context: Context): Int {
        with(context.getSharedPreferences("gmad_sp_info", Context.MODE_PRIVATE)) {
            return getInt("key_last_click_ad_type", -1)
        }
    }

    fun setLastClickAdType(context: Context, type: Int) {
        with(context.getSharedPreferences("gmad_sp_info", Context.MODE_PRIVATE)) {
            edit().putInt("key_last_click_ad_type", type).apply()
        }
    }

}
