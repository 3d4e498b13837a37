/*
 * Route paths and a request code for the discovery module. DiscoveryIntent builds every route from
 * these constants, so each path here must match the path its screen is registered under with
 * ARouter.
 */
package tv.focal.base.modules.discovery;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDiscoveryProvider extends IProvider {

    String DISCOVERY_SERVICE = "/discovery/provider";
    String APP_DISCOVERY = "/discovery/act/discovery";
    String APP_APPLY_CHANNEL = "/discovery/act/apply_channel";
    String APP_CHANNEL_SEARCH = "/discovery/act/channel_search";
    /**
     * Request code used when DiscoveryIntent starts channel search for a result; its value equals
     * ICameraProvider.GET_CHANNEL_DETAIL_BY_QRCODE.
     */
    int GET_CHANNEL_DETAIL_BY_SEARCH = 50001;

    /**
     * Channel application and user audit each have pending, failed and passed screens; video audit
     * has failed and passed ones only.
     */
    String APP_APPLY_CHANNEL_PENDING = "/discovery/act/apply_channel_pending";

    String APP_APPLY_CHANNEL_FAILED = "/discovery/act/apply_channel_failed";
    String APP_APPLY_CHANNEL_PASSED = "/discovery/act/apply_channel_passed";

    String APP_APPLY_USER_AUDIT = "/discovery/act/apply_user_audit";
    String APP_APPLY_USER_AUDIT_PENDING = "/discovery/act/apply_user_audit_pending";

    String APP_APPLY_USER_AUDIT_FAILED = "/discovery/act/apply_user_audit_failed";
    String APP_APPLY_USER_AUDIT_PASSED = "/discovery/act/apply_user_audit_passed";

    String APP_APPLY_VIDEO_AUDIT_FAILED = "/discovery/act/apply_video_audit_failed";
    String APP_APPLY_VIDEO_AUDIT_PASSED = "/discovery/act/apply_video_audit_passed";


}
