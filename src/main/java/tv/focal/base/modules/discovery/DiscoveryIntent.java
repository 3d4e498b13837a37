/*
 * Static launchers for the discovery screen, channel search, and the channel, user and video audit
 * screens, each resolved by a route path from IDiscoveryProvider. Every public launcher returns
 * silently unless the discovery service path is registered in ModuleManager. Screens that show an
 * audit outcome receive the SystemMessage serialised to JSON under ARG_APP_SYSTEM_MESSAGE, and a
 * channel application passes its reapply id under ARG_APP_APPLY_CHANNEL_ID.
 */
package tv.focal.base.modules.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import tv.focal.base.domain.push.SystemMessage;
import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;
import tv.focal.base.util.GsonUtils;

public final class DiscoveryIntent {

    /**
     * Extra key shared with the receiving screens; the JSON form lets a SystemMessage cross the
     * router as a plain string.
     */
    public static final String ARG_APP_SYSTEM_MESSAGE = "_arg_app_system_message";
    /**
     * Extra key for the reapplied channel id; the one-argument launchApplyChannel sends 0 here.
     */
    public static final String ARG_APP_APPLY_CHANNEL_ID = "_arg_app_apply_channel_id";

    private static boolean hasModule() {
        return ModuleManager.getManager().contain(IDiscoveryProvider.DISCOVERY_SERVICE);
    }

    /**
     * Both source-specific entry points fix the "type" extra to a label, "home" or "welcome",
     * before reaching launchDiscovery, which checks the module again.
     */
    public static void launchDiscoveryFromHomePage(Context context) {
        if (!hasModule()) {
            return;
        }
        launchDiscovery(context, "home");
    }

    public static void launchDiscoveryFromWelcomePage(Context context) {
        if (!hasModule()) {
            return;
        }
        launchDiscovery(context, "welcome");
    }

    /**
     * type is passed unchanged as a string extra; CLEAR_TOP keeps a single discovery screen by
     * closing those stacked above an existing one.
     */
    public static void launchDiscovery(Context context, String type) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_DISCOVERY)
                .withString("type", type)
                .addFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(context);
    }

    /**
     * Started for a result with GET_CHANNEL_DETAIL_BY_SEARCH, so context must be an Activity; any
     * other Context fails the cast.
     */
    public static void launchChannelSearch(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_CHANNEL_SEARCH)
                .navigation((Activity)context, IDiscoveryProvider.GET_CHANNEL_DETAIL_BY_SEARCH);
    }

    /**
     * Shorthand for launchApplyChannel(context, 0).
     */
    public static void launchApplyChannel(Context context) {
        launchApplyChannel(context, 0);
    }

    /**
     * reApplyId is always sent as an int extra, even when it is 0.
     */
    public static void launchApplyChannel(Context context, int reApplyId) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_CHANNEL)
                .withInt(ARG_APP_APPLY_CHANNEL_ID, reApplyId)
                .navigation(context);
    }

    public static void launchApplyChannelPending(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_CHANNEL_PENDING)
                .navigation(context);
    }

    /**
     * The message is serialised with GsonUtils.toJson and passed as a string extra, so the failure
     * screen gets it as JSON text.
     */
    public static void launchApplyChannelFailed(Context context, SystemMessage message) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_CHANNEL_FAILED)
                .withString(ARG_APP_SYSTEM_MESSAGE, GsonUtils.toJson(message))
                .navigation(context);
    }

    public static void launchApplyChannelSuccessful(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_CHANNEL_PASSED)
                .navigation(context);
    }

    public static void launchApplyUserAudit(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_USER_AUDIT)
                .navigation(context);
    }

    public static void launchApplyUserAuditPending(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_USER_AUDIT_PENDING)
                .navigation(context);
    }

    /**
     * message must not be null, since its id is read first. A nonzero id sends the message as
     * JSON; an id of 0 sends an empty string instead, so a message built with id 0 never reaches
     * the screen as JSON.
     */
    public static void launchApplyUserAuditFailed(Context context, SystemMessage message) {
        if (!hasModule()) {
            return;
        }
        if (message.getId() != 0) {
            FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_USER_AUDIT_FAILED)
                    .withString(ARG_APP_SYSTEM_MESSAGE, GsonUtils.toJson(message))
                    .navigation(context);
        } else {
            FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_USER_AUDIT_FAILED)
                    .withString(ARG_APP_SYSTEM_MESSAGE, "")
                    .navigation(context);
        }
    }

    public static void launchApplyUserAuditSuccessful(Context context) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_USER_AUDIT_PASSED)
                .navigation(context);
    }

    /**
     * Same JSON hand-off as the channel failure launcher, aimed at the video audit failure screen.
     */
    public static void launchApplyVideoAuditFailed(Context context, SystemMessage message) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_VIDEO_AUDIT_FAILED)
                .withString(ARG_APP_SYSTEM_MESSAGE, GsonUtils.toJson(message))
                .navigation(context);
    }

    /**
     * Unlike the channel and user success launchers, this one also carries the SystemMessage as
     * JSON.
     */
    public static void launchApplyVideoAuditSuccessful(Context context, SystemMessage message) {
        if (!hasModule()) {
            return;
        }
        FocalRouter.newInstance(IDiscoveryProvider.APP_APPLY_VIDEO_AUDIT_PASSED)
                .withString(ARG_APP_SYSTEM_MESSAGE, GsonUtils.toJson(message))
                .navigation(context);
    }
}
