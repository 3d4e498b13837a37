/*
 * Static launchers for profile screens. Each returns at once unless ModuleManager has the profile
 * service path. Otherwise it builds a route to an IProfileProvider path, attaches its arguments as
 * string or long extras under the keys declared here, and navigates. These keys are the contract
 * with the receiving screens, so changing one means changing the screen that reads it.
 */
package tv.focal.base.modules.profile;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import tv.focal.base.modules.FocalRouter;
import tv.focal.base.modules.ModuleManager;

public class ProfileIntent {
    public static final int LAUNCH_LOGIN_FROM_HOME_PAGE = 1;

    /**
     * The phone and password keys are reused across the input, set, find-password and perfect-info
     * screens.
     */
    public static final String TAG_PHONE = "phone";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_REGISTER_OR_LOGIN = "tag_register_or_login";
    public static final String KEY_UID = "uid";
    /**
     * From here on the TYPE_ constants are values sent as the type extra, except TYPE_CUSTOMER_TEL
     * and TYPE_COUPON_KEY, whose strings match the keys launchConsumptionPage writes.
     */
    public static final String TYPE_FANS_FRAGMENT = "fans";
    public static final String TYPE_FOLLOWING_FRAGMENT = "following";
    public static final String TYPE_BIND_PHONE_NUMBER_FRAGMENT = "bind_phone_number";
    public static final String TYPE_CHANGE_PHONE_NUMBER_FRAGMENT = "change_phone_number";
    public static final String TYPE_CUSTOMER_TEL = "customer_tel";
    public static final String TYPE_COUPON_KEY = "coupon_key";
    private static boolean hasModule() {
        return ModuleManager.getManager().contain(IProfileProvider.PROFILE_SERVICE);
    }

    public static void launchLogin(Context context) {
        if (!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_LOGIN).navigation(context);
    }

    /**
     * Uses ARouter directly rather than FocalRouter, and attaches the Intent as a Parcelable under
     * LOGIN_PENDING_INTENT.
     */
    public static void launchLogin(Context context, Intent intent) {
        if (!hasModule()){
            return;
        }
        ARouter.getInstance().build(IProfileProvider.PROFILE_LOGIN).withParcelable(IProfileProvider.LOGIN_PENDING_INTENT,intent).navigation(context);
    }

    public static void launchInputPassword(Context context, String phone){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_INPUT_PASSWORD).withString(TAG_PHONE,phone).navigation(context);
    }

    public static void launchSetPassword(Context context, String phone){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_SET_PASSWORD).withString(TAG_PHONE,phone).navigation(context);
    }

    public static void launchFindPassword(Context context, String phone){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_FIND_PASSWORD).withString(TAG_PHONE,phone).navigation(context);
    }

    /**
     * Sends both phone and password as string extras.
     */
    public static void launchPerfectInfo(Context context, String phone, String password){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_PERFECT_INFO).withString(TAG_PHONE,phone).withString(TAG_PASSWORD,password).navigation(context);
    }

    public static void launchMyPage(Context context){
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_MY_PAGE).navigation(context);
    }

    /**
     * uid goes as a long under KEY_UID.
     */
    public static void launchUserPage(Context context,long uid) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_USER_PAGE).withLong(KEY_UID,uid).navigation(context);

    }

    /**
     * Callers pass TYPE_FANS_FRAGMENT or TYPE_FOLLOWING_FRAGMENT, and any other string is passed
     * on unchecked.
     */
    public static void launchFansFollowing(Context context,String type) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_FANS_FOLLOWING_PAGE).withString("type",type).navigation(context);

    }

    /**
     * Uses the same type key as the fans page, with the phone-number TYPE_ constants as its
     * values.
     */
    public static void launchPhone(Context context, String type) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_PHONE_PAGE).withString("type",type).navigation(context);
    }

    public static void launchCouponPage(Context context) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_COUPON_PAGE).navigation(context);
    }

    /**
     * Writes literal keys whose strings equal TYPE_COUPON_KEY and TYPE_CUSTOMER_TEL, so renaming
     * those constants alone does not change what is sent.
     */
    public static void launchConsumptionPage(Context context,String couponKey,String customerTel) {
        if(!hasModule()){
            return;
        }
        FocalRouter.newInstance(IProfileProvider.PROFILE_COUSUMPTION_PAGE).withString("coupon_key",couponKey).withString("customer_tel",customerTel).navigation(context);    }
}
