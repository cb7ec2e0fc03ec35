// Stand-in for support-v4's NotificationCompat (not served here): the framework's Notification.Builder.
package android.support.v4.app

import android.app.Notification
import android.content.Context

class NotificationCompat {
    @Suppress("DEPRECATION")
    class Builder(context: Context) : Notification.Builder(context)
}
