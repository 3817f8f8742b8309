/*
 * Shows a dialog with a transparent window background that holds an inflated loading layout, and
 * reports its dismissal to a callback supplied by the caller. The companion show builds the
 * dialog, sets the view, lets a touch outside cancel it and attaches the listener before showing.
 * A cancel also dismisses the dialog, so the callback runs either way.
 */
package app.ad.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import oms.mmc.gmad.R

class LoadingDialog
@JvmOverloads
constructor(
        context: Context
) : AlertDialog(context) {

    init {
        // Clearing the window background leaves only the inflated layout visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private class DismissListener(private val dismissCallback: () -> Unit) : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            dismissCallback()
        }
    }

    companion object {

        fun show(context: Context, dismissCallback: () -> Unit): LoadingDialog {
            val loadingView = LoadingDialog(context)
            val view = LayoutInflater.from(context).inflate(R.layout.gmlib_loading_dialog, null)
            loadingView.setView(view)
            loadingView.setCanceledOnTouchOutside(true)
            loadingView.setOnDismissListener(DismissListener(dismissCallback))
            loadingView.show()
            return loadingView

        }

    }
}
