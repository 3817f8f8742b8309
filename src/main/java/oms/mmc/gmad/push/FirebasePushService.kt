/*
 * Firebase Cloud Messaging service whose overrides each call the superclass and then log only the
 * event name; tokens, message contents and errors are neither stored nor forwarded.
 */
package oms.mmc.gmad.push

import app.ad.util.AdLogger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebasePushService : FirebaseMessagingService() {
    private val tag = FirebasePushService::class.java.simpleName
    /**
     * The new token is not saved or sent anywhere, so nothing learns it through this class.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AdLogger.d(tag, "onNewToken")

    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        AdLogger.d(tag, "onDeletedMessages")
    }

    override fun onSendError(msgID: String, exception: Exception) {
        super.onSendError(msgID, exception)
        AdLogger.d(tag, "onSendError")

    }

    override fun onMessageSent(msgID: String) {
        super.onMessageSent(msgID)
        AdLogger.d(tag, "onMessageSent")
    }


    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        AdLogger.d(tag, "onMessageReceived")
    }
}
