/*
 * Turns incoming push payloads into system notifications for the signed-in user.
 * handleMessagePayload first drops payloads through filterMessage, then picks a handler by message
 * type. Each handler builds an Intent for a target screen, wraps it in a PendingIntent, builds a
 * notification on the main channel (or without a channel before Android O) and posts it through
 * NotificationManager. The only shared state is the Context and the small-icon resource, so calls
 * need no particular order.
 */
package tv.focal.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import tv.focal.R
import tv.focal.adv.activity.AdvActivity
import tv.focal.base.ContextUtil
import tv.focal.base.domain.push.MessagePayload
import tv.focal.base.util.PrefUtils
import tv.focal.base.util.UserUtil
import tv.focal.home.HomeActivity
import tv.focal.payment.WithdrawDetailActivity

/**
 * Holds the Context used for intents, string and color lookups, and the notification system
 * service.
 */
class PushMessageDelegate (private val mContext: Context){

    /**
     * The push_small default never reaches a notification, because init replaces it before any
     * handler runs.
     */
    private var notificationIcon: Int = R.drawable.push_small

    /**
     * Runs at construction, so every notification this instance posts uses push_adv_small as its
     * small icon.
     */
    init {
        notificationIcon = R.drawable.push_adv_small
    }

    /**
     * Entry point for one payload, which is either posted as a notification or silently dropped.
     */
    fun handleMessagePayload(payload: MessagePayload) {
        val msgType: Int = payload.msgType
        if(filterMessage(payload)) {
            return
        }
        // The when has no else branch, so a type outside 1–11, 801–803 and 1014 posts nothing; for
        // example, 12 or 804 falls through.
        when(msgType){
            // channel playing notifications
            1,
                2,
                3,
                4,
                5 -> handleChannelPlayingMessage(payload)

            // audit notifications
            6,
                7,
                8,
            9,
                10,
                11 -> handleAuditMessage(payload)

            // adv profit notifications
            801,
            802,
            803 -> handleAdvProfitMessage(payload)
            // Type 1014 shares the ad-profit handler with 801–803.
            1014 -> handleAdvProfitMessage(payload)
        }
    }

    /**
     * Returns true to drop the payload, either when no user is logged in or when
     * payload.data.userId differs from the current uid; for example, uid 5 against userId 7 drops
     * it.
     */
    private fun filterMessage(payload: MessagePayload): Boolean {
         if(!UserUtil.getInstance().isLogin) return true
         if(UserUtil.getInstance().getUid() != payload.data.userId){
            return true
         }
        return false
    }

    /**
     * Opens HomeActivity with the whole payload.data as an extra; only this handler tints the
     * notification with colorPrimary, and only on Android O and later.
     */
    @SuppressLint("Range")
    private fun handleChannelPlayingMessage(payload: MessagePayload) {
        val intent = Intent(mContext, HomeActivity::class.java)
        intent.putExtra("notification_payload_data", payload.data)
        // CLEAR_TOP clears activities above an existing HomeActivity in the task, so the tap
        // brings that screen back to the front instead of stacking another copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Request code 0 and FLAG_UPDATE_CURRENT mean an intent that matches an earlier one apart
        // from extras reuses the same PendingIntent and overwrites its extras, so older
        // notifications for the same screen open with the newest payload.
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager: NotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel with the notification_main_channel_id string id must already be
            // registered; if getNotificationChannel returns null, the !! below throws
            // NullPointerException.
            val channel: NotificationChannel? = notificationManager.getNotificationChannel(mContext.getString(R.string.notification_main_channel_id))
            notification = NotificationCompat.Builder(mContext, (channel)!!.id)
                .setSmallIcon(notificationIcon)
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        } else {
            // Before Android O, channels do not exist, so the builder takes only the Context, and
            // the badge type is not set.
            notification = NotificationCompat.Builder(mContext)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
        // channelId is the notification id, so a later payload with the same channelId replaces
        // the earlier notification instead of adding a second one.
        notificationManager.notify(payload.data.channelId, notification)
    }

    /**
     * Same flow as the channel-playing handler, but it opens SystemMessagesActivity and sets no
     * color.
     */
    private fun handleAuditMessage(payload: MessagePayload) {
        val intent = Intent(mContext, SystemMessagesActivity::class.java)
        intent.putExtra("notification_payload_data", payload.data)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // SystemMessagesActivity is a different component from HomeActivity, so its PendingIntent
        // does not share extras with the channel-playing one despite the shared request code 0.
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager: NotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel? = notificationManager.getNotificationChannel(mContext.getString(R.string.notification_main_channel_id))
            notification = NotificationCompat.Builder(mContext, (channel)!!.id)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        } else {
            notification = NotificationCompat.Builder(mContext)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
        // Audit notifications also use channelId as their id, so they replace any notification
        // with the same channelId from either handler.
        notificationManager.notify(payload.data.channelId, notification)
    }

    /**
     * Opens WithdrawDetailActivity for a single withdrawal record, passing only the record id
     * rather than the whole payload.
     */
    private fun handleWithdrawMessage(payload: MessagePayload) {
        val intent = Intent(mContext, WithdrawDetailActivity::class.java)
        // The extra key must match what WithdrawDetailActivity reads to find the record.
        intent.putExtra("_arg_withdraw_record_id", payload.data.withdrawId)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager: NotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel? = notificationManager.getNotificationChannel(mContext.getString(R.string.notification_main_channel_id))
            notification = NotificationCompat.Builder(mContext, (channel)!!.id)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        } else {
            notification = NotificationCompat.Builder(mContext)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
        // Shares the channelId id space with the two handlers above.
        notificationManager.notify(payload.data.channelId, notification)
    }

    /**
     * Opens AdvActivity with no extras, so the screen does not learn which payload was tapped.
     */
    private fun handleAdvProfitMessage(payload: MessagePayload) {
        val intent = Intent(mContext, AdvActivity::class.java)
        // With no extras, every ad-profit PendingIntent is identical, so FLAG_UPDATE_CURRENT
        // changes nothing between them.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager: NotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel? = notificationManager.getNotificationChannel(mContext.getString(R.string.notification_main_channel_id))
            notification = NotificationCompat.Builder(mContext, (channel)!!.id)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        } else {
            notification = NotificationCompat.Builder(mContext)
                .setSmallIcon(notificationIcon)
                .setContentTitle(payload.data.title)
                .setContentText(payload.data.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(payload.data.body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }

        // Saves the latest ad broadcast body in preferences through ContextUtil's context, not
        // mContext, before the notification is posted.
        PrefUtils.setAdvLastBroadcastMessage(ContextUtil.getContext(), payload.data.body)
        // The id comes from the body's hashCode, so two payloads with the same body text replace
        // each other while different texts stack; two different texts could share an id only on a
        // hash collision.
        notificationManager.notify(payload.data.body.hashCode(), notification)
    }

}
