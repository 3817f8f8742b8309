/*
 * Decodes a base64 image and passes the bitmap to PictureSaver.save, then reports the result
 * through callback. The name is used as given, or compass_picture_<current millis>.png when it is
 * null or empty.
 */
package oms.mmc.util

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import oms.mmc.actresult.launcher.getContext

internal class SavePictureAction(
        private val name: String?,
        private val base64: String,
        private val callback: (Boolean) -> Unit,
        private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        var n = name
        if (n == null || TextUtils.isEmpty(n)) {
            n = "compass_picture_${System.currentTimeMillis()}.png"
        }

        // When decoding gives null, the action ends here and callback is never called.
        val bitmap = Base64ImageDecoder.decode(base64) ?: return

        callback(PictureSaver.save(activity.getContext(), bitmap, n))
    }
}
