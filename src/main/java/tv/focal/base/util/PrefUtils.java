/*
 * Stores and reads small app settings and state flags as key-value pairs in the app's default
 * SharedPreferences, with a public key constant and a setter/getter pair for each setting. Some
 * methods reach the preferences through the application context from ContextUtil and others
 * through a passed Context, but both lead to the same default preferences file, so a value written
 * one way is read back the other way. Writes use apply(), so a later read in the same process sees
 * the new value before it reaches disk. Each getter's default stands for "never set", such as -1
 * for the TV channel or true for the first-run flag. The channel viewing methods share three keys
 * per channel, each built by appending the channel id to a prefix, and together they add up
 * viewing time across calls.
 */
package tv.focal.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import tv.focal.base.ContextUtil;
import tv.focal.base.domain.live.TVChannel;

public class PrefUtils {

    /**
     * Stored as a long. getCurrentTvChannelId reads -1 when it was never written.
     */
    public static final String PREF_TV_CURRENT_CHANNEL_ID = "_pref_tv_current_channel_id";

    public static final String PREF_UPDATE_APP_MD5 = "update_app_md5";

    public static final String PREF_UPDATE_APP_TIME = "update_app_time";

    public static final String PREF_UPDATE_APP_NUM = "update_app_num";

    public static final String PREF_POWER_TIME_ON_OFF = "power_time_on_off";

    public static final String PREF_POWER_ON_OFF_SWITCH = "power_on_off_switch";

    public static void setCurrentTvChannelId(long channelId) {
        PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .edit()
                .putLong(PREF_TV_CURRENT_CHANNEL_ID, channelId)
                .apply();
    }

    /**
     * Returns a boxed Long. An absent value gives -1, while the interact shop id and interact
     * channel id below default to 0.
     */
    public static Long getCurrentTvChannelId() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getLong(PREF_TV_CURRENT_CHANNEL_ID, -1L);
    }

    public static final String PREF_INTERACT_CURRENT_SHOP_ID = "_pref_interact_current_shop_id";

    public static void setCurrentInteractShopId(long shopId) {
        PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .edit()
                .putLong(PREF_INTERACT_CURRENT_SHOP_ID, shopId)
                .apply();
    }

    /**
     * Gives 0 when no shop id was stored.
     */
    public static Long getCurrentInteractShopId() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getLong(PREF_INTERACT_CURRENT_SHOP_ID, 0L);
    }

    public static final String PREF_INTERACT_CURRENT_CHANNEL_ID =
            "_pref_interact_current_channel_id";

    public static void setCurrentInteractChannelId(long channelId) {
        PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .edit()
                .putLong(PREF_INTERACT_CURRENT_CHANNEL_ID, channelId)
                .apply();
    }

    /**
     * Gives 0 when no channel id was stored.
     */
    public static Long getCurrentInteractChannelId() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getLong(PREF_INTERACT_CURRENT_CHANNEL_ID, 0L);
    }

    public static final String PREF_INTERACT_CURRENT_CHAT_ROOM_ID =
            "_pref_interact_current_chatroom_id";

    public static void setCurrentInteractChatromId(String chatRoomId) {
        PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .edit()
                .putString(PREF_INTERACT_CURRENT_CHAT_ROOM_ID, chatRoomId)
                .apply();
    }

    /**
     * Gives an empty string when no chat room id was stored.
     */
    public static String getCurrentInteractChatroomId() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getString(PREF_INTERACT_CURRENT_CHAT_ROOM_ID, "");
    }

    /**
     * These three keys are used further down by the city, birthday and broadcast message methods.
     */
    public static final String PREF_ADV_LAST_SELECTED_CITY = "last_selected_city";
    public static final String PREF_ADV_LAST_SELECTED_BIRTHDAY = "last_selected_birthday";
    public static final String PREF_ADV_LAST_BROADCAST_MESSAGE = "_pref_last_broadcast_message";

    public static final String PREF_TV_LAST_CHANNEL = "_pref_tv_last_channel";

    /**
     * The channel is serialized to JSON by GsonUtils and stored as one string, so TVChannel must
     * be a type GsonUtils can serialize.
     */
    public static void setLastTvChannel(Context context, TVChannel channel) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_TV_LAST_CHANNEL, GsonUtils.toJson(channel))
                .apply();
    }

    /**
     * When nothing is stored, the empty default string is passed to GsonUtils.parse2Obj, and that
     * method decides what comes back.
     */
    public static TVChannel getLastTVChannel(Context context) {
        String lastTVChannelStr = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(PREF_TV_LAST_CHANNEL, "");

        return GsonUtils.parse2Obj(lastTVChannelStr, TVChannel.class);
    }

    public static final String PREF_TV_APP_FIRST_RUN = "_pref_tv_app_first_run";

    /**
     * Defaults to true, so a fresh install reports a first run until markTvAppAlreadyRun stores
     * false.
     */
    public static boolean isTvAppFirstRun(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(PREF_TV_APP_FIRST_RUN, true);
    }

    public static void markTvAppAlreadyRun(Context context) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_TV_APP_FIRST_RUN, false)
                .apply();
    }

    /**
     * Kept apart from PREF_TV_APP_FIRST_RUN; the two first-run flags are set and read
     * independently.
     */
    public static final String PREF_IS_FIRST_LAUNCH = "_pref_is_first_launch";

    //第一次启动APP
    public static boolean isFirstLaunch() {
        // Reads through ContextUtil, while setNotFirstLaunch writes through the Context it is
        // given; both reach the same default preferences file.
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getBoolean(PREF_IS_FIRST_LAUNCH, true);
    }

    //并非第一次启动APP
    public static void setNotFirstLaunch(Context context) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_FIRST_LAUNCH, false)
                .apply();
    }

    public static final String PREF_IS_BOOTSTRAP_DONE = "_pref_is_bootstrap_done";

    /**
     * Defaults to false. setBootstrapIsDone stores true, and no method here stores false again.
     */
    public static boolean isBootstrapDone() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getBoolean(PREF_IS_BOOTSTRAP_DONE, false);
    }

    public static void setBootstrapIsDone(Context context) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_BOOTSTRAP_DONE, true)
                .apply();
    }

    public static final String PREF_SHOW_CHARGE_PROMPT = "_pref_charge_prompt_enabled";

    public static void enableChargePoliciesPrompt(Context context, boolean enabled) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_SHOW_CHARGE_PROMPT, enabled)
                .apply();
    }

    /**
     * The prompt counts as enabled until enableChargePoliciesPrompt stores false.
     */
    public static boolean isChargePoliciesPromptEnabled(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(PREF_SHOW_CHARGE_PROMPT, true);
    }

    /**
     * The channel id is appended to each of these prefixes, so each channel gets its own three
     * keys. For channel 42 the duration key is "_pref_record_channel_viewed_duration_42".
     */
    public static final String PREF_RECORD_LAST_VIEWED_TIME = "_pref_record_last_viewed_time_";
    public static final String PREF_RECORD_LAST_VIEWED_TIME_CHECKPOINT =
            "_pref_record_last_viewed_time_checkpoint_";
    public static final String PREF_RECORD_CHANNEL_VIEWED_DURATION =
            "_pref_record_channel_viewed_duration_";

    /**
     * Each call stamps the current time as the channel's last viewed time. When an earlier stamp
     * exists, the time since that stamp is added to the running duration, unless a checkpoint was
     * recorded at or after that stamp. Example: stamp 1000, now 5000, no checkpoint, so 4000 is
     * added. With a checkpoint at 3000 (not less than 1000), 0 is added.
     */
    public static void makeChannelViewedRecordForTIF(Context context, long channelId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        long now = Calendar.getInstance().getTimeInMillis();
        long lastViewedTime = sp.getLong(PREF_RECORD_LAST_VIEWED_TIME + channelId, 0);
        // On the first call for a channel no stamp exists yet, so the call only records the start
        // time.
        if (lastViewedTime != 0) {

            long lastTimeCheckPoint = sp.getLong(PREF_RECORD_LAST_VIEWED_TIME_CHECKPOINT +
                    channelId, 0);

            long viewedDuration;
            // A checkpoint older than the last stamp belongs to an earlier interval, so it is
            // ignored and the full elapsed time counts.
            if (lastTimeCheckPoint == 0 || lastTimeCheckPoint < lastViewedTime) {
                viewedDuration = now - lastViewedTime;
            } else {
                viewedDuration = 0;
            }

            long channelViewedDuration = sp.getLong(PREF_RECORD_CHANNEL_VIEWED_DURATION + channelId,
                    0);

            // The duration and the new stamp are written in two separate apply() calls. The new
            // stamp starts the next interval.
            sp.edit().putLong(PREF_RECORD_CHANNEL_VIEWED_DURATION + channelId,
                    channelViewedDuration + viewedDuration)
                    .apply();
        }

        sp
                .edit()
                .putLong(PREF_RECORD_LAST_VIEWED_TIME + channelId, now)
                .apply();
    }

    /**
     * Records a checkpoint at the current time for this channel. The next
     * makeChannelViewedRecordForTIF then adds 0 for the interval whose stamp is at or before this
     * checkpoint.
     */
    public static void makeChannelViewedCheckpointRecordForTIF(Context context, long channelId) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putLong(PREF_RECORD_LAST_VIEWED_TIME_CHECKPOINT + channelId,
                        Calendar.getInstance().getTimeInMillis())
                .apply();
    }

    /**
     * Only reads the accumulated duration in milliseconds and writes nothing; it gives 0 when
     * nothing has been added up yet.
     */
    public static long makeChannelViewedDurationRecordForTIF(Context context, long channelId) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong(PREF_RECORD_CHANNEL_VIEWED_DURATION + channelId, 0);
    }

    /**
     * Removes all three keys for this channel, so the next record call starts fresh with no stamp
     * and no duration.
     */
    public static void clearChannelViewedRecordForTIF(Context context, long channelId) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .remove(PREF_RECORD_LAST_VIEWED_TIME + channelId)
                .remove(PREF_RECORD_LAST_VIEWED_TIME_CHECKPOINT + channelId)
                .remove(PREF_RECORD_CHANNEL_VIEWED_DURATION + channelId)
                .apply();
    }

    public static final String PREF_PENDING_HIDE_VOICE_CALL_POPUP =
            "_pref_pending_hide_voice_call_popup";

    public static void pendingHideVoiceCallPopup(Context context, boolean pending) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_PENDING_HIDE_VOICE_CALL_POPUP, pending)
                .apply();
    }

    /**
     * Defaults to false until pendingHideVoiceCallPopup stores a value.
     */
    public static boolean shouldPendingHideVoiceCallPopup(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(PREF_PENDING_HIDE_VOICE_CALL_POPUP, false);
    }

    //我推荐上一次选中的城市
    public static String getAdvLastSelectedCity(Context context) {
        // Gives an empty string when no city was stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_ADV_LAST_SELECTED_CITY, "");
    }

    public static void setAdvLastSelectedCity(Context context, String city) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp
                .edit()
                .putString(PREF_ADV_LAST_SELECTED_CITY, city)
                .apply();
    }

    public static void setAdvLastBroadcastMessage(Context context, String message) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp
                .edit()
                .putString(PREF_ADV_LAST_BROADCAST_MESSAGE, message)
                .apply();
    }

    public static String getAdvLastBroadcastMessage(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to a fixed built-in sample message when none has been stored.
        return sp.getString(PREF_ADV_LAST_BROADCAST_MESSAGE, "小明推荐朋友用易起秀获得5元佣金 " +
                "小明推荐朋友用易起秀获得15元佣金");
    }


    // 绑定用户还有引导界面的标志
    public static final String PREF_IS_USER_BOUND = "_pref_is_user_bound";
    public static final String PREF_IS_GUIDE_LANDSCAPE_HINT =
            "_pref_is_guide_landscape_hint";


    /**
     * Defaults to false. bindUser stores true, and no method here resets it.
     */
    public static boolean isBindUser() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getBoolean(PREF_IS_USER_BOUND, false);
    }

    public static void bindUser() {
        PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .edit()
                .putBoolean(PREF_IS_USER_BOUND, true)
                .apply();
    }

    /**
     * Defaults to false and turns true only after guideLandscape is called; no method here resets
     * it.
     */
    public static boolean isGuideLanscape() {
        return PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .getBoolean(PREF_IS_GUIDE_LANDSCAPE_HINT, false);
    }

    public static void guideLandscape() {
        PreferenceManager
                .getDefaultSharedPreferences(ContextUtil.getContext())
                .edit()
                .putBoolean(PREF_IS_GUIDE_LANDSCAPE_HINT, true)
                .apply();
    }

    public static final String PREF_MOBILE_DATA_USAGE_ALERT_TIMESTAMP =
            "_pref_mobile_data_usage_alert_timestamp";

    /**
     * True when the stored timestamp is more than one day (86400000 ms) before now. If nothing is
     * stored the timestamp is 0, so the result is true. A timestamp from an hour ago gives false.
     * The comparison is strict, so exactly one day ago still gives false.
     */
    public static boolean isMobileDataUsageAlertShownOverOneDay(Context context) {
        long timestamp = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong(PREF_MOBILE_DATA_USAGE_ALERT_TIMESTAMP, 0L);

        long now = Calendar.getInstance().getTimeInMillis();

        // 86400000 ms = one day
        return now - 86400000L > timestamp;
    }

    /**
     * Expects milliseconds on the same clock as Calendar.getInstance().getTimeInMillis(), because
     * isMobileDataUsageAlertShownOverOneDay compares the two directly.
     */
    public static void setMobileDataUsageAlertShownTimestamp(Context context, long timestamp) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putLong(PREF_MOBILE_DATA_USAGE_ALERT_TIMESTAMP, timestamp)
                .apply();
    }


    public static final String PREF_CAMERA_FILTER_NAME = "_pref_camera_filter_name";

    /**
     * Falls back to a fixed default filter file name when none has been stored.
     */
    public static String getBeautyFilter(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(PREF_CAMERA_FILTER_NAME, "00无效果.jpg");
    }

    public static void setBeautyFilter(Context context, String filterName) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_CAMERA_FILTER_NAME, filterName)
                .apply();
    }

    public static final String PREF_CAMERA_FILTER_PROGRESS = "_pref_camera_filter_progress";

    /**
     * Defaults to 50 when no progress has been stored.
     */
    public static int getBeautyProgress(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_CAMERA_FILTER_PROGRESS, 50);
    }

    public static void setBeautyProgress(Context context, int progress) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt(PREF_CAMERA_FILTER_PROGRESS, progress)
                .apply();
    }

    public static final String PREF_CAMERA_FILTER_TYPE_POSITION = "_pref_camera_filter_type";

    /**
     * Defaults to position 0.
     */
    public static int getCameraFilterTypePosition(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_CAMERA_FILTER_TYPE_POSITION, 0);
    }

    public static void setCameraFilterPosition(Context context, int position) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt(PREF_CAMERA_FILTER_TYPE_POSITION, position)
                .apply();
    }

    public static void setLastSelectedBirthday(Context context, String birthday) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp
                .edit()
                .putString(PREF_ADV_LAST_SELECTED_BIRTHDAY, birthday)
                .apply();
    }

    /**
     * Falls back to a fixed default date string in year-month-day form.
     */
    public static String getLastSelectedBirthday(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_ADV_LAST_SELECTED_BIRTHDAY, "2000-01-01");
    }

    public static void setUpdateAppMd5(Context context, String md5) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_UPDATE_APP_MD5, md5)
                .apply();
    }

    /**
     * Gives an empty string when no md5 was stored.
     */
    public static String getUpdateAppMd5(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(PREF_UPDATE_APP_MD5, "");
    }

    public static void setUpgradeAppTime(Context context, long time) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putLong(PREF_UPDATE_APP_TIME, time)
                .apply();
    }

    /**
     * Gives 0 when no time was stored.
     */
    public static long getUpgradeAppTime(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong(PREF_UPDATE_APP_TIME, 0);
    }

    /**
     * Despite the parameter name, the value is stored under the try-count key PREF_UPDATE_APP_NUM.
     */
    public static void setUpgradeAppTryNum(Context context, int time) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putInt(PREF_UPDATE_APP_NUM, time)
                .apply();
    }

    /**
     * Gives 0 when no count was stored.
     */
    public static int getUpgradeAppTryNum(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(PREF_UPDATE_APP_NUM, 0);
    }

    public static void setPowerTimeOnOff(Context context, String powerTimeOnOff) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_POWER_TIME_ON_OFF, powerTimeOnOff)
                .apply();
    }

    /**
     * Gives an empty string when nothing was stored.
     */
    public static String getPowerTimeOnOff(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(PREF_POWER_TIME_ON_OFF, "");
    }

    public static void setPowerOnOffSwitch(Context context, boolean onOffSwtich) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_POWER_ON_OFF_SWITCH, onOffSwtich)
                .apply();
    }

    /**
     * The switch counts as off (false) until setPowerOnOffSwitch stores true.
     */
    public static boolean getPowerOnOffSwitch(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(PREF_POWER_ON_OFF_SWITCH, false);
    }
}
