/*
 * Clears dialogShown and, if the dialog was showing, marks the ad load as abandoned.
 */
package oms.mmc.gmad.video

internal class LoadingDialogDismissAction(private val callback: BaseGoogleVideoLifeCallback<Any>) : () -> Unit {
    override fun invoke() {
        callback.run {
            if (dialogShown) {
                giveUp = true
            }
            dialogShown = false
        }
    }

}
