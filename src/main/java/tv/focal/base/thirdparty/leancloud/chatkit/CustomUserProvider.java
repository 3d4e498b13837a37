/*
 * Supplies chat user profiles from the app's own APIs through a lazily created singleton.
 * fetchProfiles picks its source from InteractStateStore. Outside an interaction it requests each
 * numeric id's profile separately; inside one it downloads the interaction's user list, caches it
 * in mAllUsers and picks the requested ids from it. Both paths report through
 * LCChatProfilesCallBack.done, and only the interaction path fills the cache that getAllUsers
 * exposes.
 */
package tv.focal.base.thirdparty.leancloud.chatkit;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.focal.base.domain.ApiResp;
import tv.focal.base.domain.interact.InteractUser;
import tv.focal.base.domain.user.UserProfile;
import tv.focal.base.http.HttpObserver;
import tv.focal.base.http.api.InteractAPI;
import tv.focal.base.http.api.UserAPI;
import tv.focal.base.store.InteractStateStore;

public class CustomUserProvider implements LCChatProfileProvider {

    private static CustomUserProvider sCustomUserProvider;
    /**
     * Each successful interaction fetch clears and refills this list, and getAllUsers hands out
     * this same list object, so callers see later refills.
     */
    private List<LCChatKitUser> mAllUsers = new ArrayList<LCChatKitUser>();

    private static long FETCH_PROFILE_TIMEOUT = 5;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the constructor is
     * private, so this is the only way to get one.
     */
    public static synchronized CustomUserProvider getInstance() {
        if (sCustomUserProvider == null) {
            sCustomUserProvider = new CustomUserProvider();
        }
        return sCustomUserProvider;
    }

    @Override
    public void fetchProfiles(List<String> userIds, LCChatProfilesCallBack profilesCallBack) {
        InteractStateStore interactStateStore = InteractStateStore.getInstance();
        // A zero shop id or a zero channel id counts as no current interaction; for example, shop
        // 12 with channel 0 still takes the per-id branch.
        if (interactStateStore.getShopId() == 0 || interactStateStore.getChannelId() == 0) {
            // Not inside an interaction: look up each numeric id individually
            Observable.fromIterable(userIds)
                    .filter(s -> {
                        try {
                            // Parsed only to test that the id is numeric: "42" passes, while "abc"
                            // is dropped with a logged stack trace instead of failing the batch.
                            Long.valueOf(s);
                            return true;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        return false;
                    })
                    .flatMap(s-> UserAPI.getUserProfile(Long.valueOf(s)).map(new Function<ApiResp<UserProfile>, UserProfile>() {
                        @Override
                        public UserProfile apply(ApiResp<UserProfile> userProfileApiResp) throws Exception {
                            return userProfileApiResp.getContent();
                        }
                    }))
                    .toList()
                    .toObservable()
                    .subscribe(userProfiles -> {
                        List<LCChatKitUser> chatKitUsers = new ArrayList<>();
                        for (UserProfile userProfile : userProfiles) {
                            LCChatKitUser chatKitUser = new LCChatKitUser();
                            chatKitUser.setUserId(userProfile.getUserId() + "");
                            chatKitUser.setName(userProfile.getNickname());
                            chatKitUser.setAvatarUrl(userProfile.getAvatar());
                            chatKitUsers.add(chatKitUser);
                        }
                        profilesCallBack.done(chatKitUsers, null);
                    }, profileThrowable -> {
                        profilesCallBack.done(new ArrayList<>(), new Exception(profileThrowable.getMessage()));
                    });
        } else {
            // blockingSubscribe holds the calling thread until a response, timeout or error
            // arrives, so the callback has run before fetchProfiles returns.
            InteractAPI.getInteractUsers(interactStateStore.getShopId(), interactStateStore.getChannelId())
                    .timeout(FETCH_PROFILE_TIMEOUT, TimeUnit.SECONDS)
                    .blockingSubscribe(new HttpObserver<ApiResp<List<InteractUser>>>() {
                        @Override
                        public void onNext(ApiResp<List<InteractUser>> listApiResp) {
                            super.onNext(listApiResp);
                            List<LCChatKitUser> users = new ArrayList<>();
                            mAllUsers.clear();
                            mAllUsers.addAll(toChatKitUsers(listApiResp.getContent()));
                            // Results follow the requested order and skip ids with no match:
                            // userIds [7, 3, 9] against users 3 and 7 give [7, 3], and a repeated
                            // id appears twice.
                            for (String userId : userIds) {
                                for (LCChatKitUser user : mAllUsers) {
                                    if (TextUtils.equals(user.getUserId(), userId)) {
                                        users.add(user);
                                        break;
                                    }
                                }
                            }
                            if (null != profilesCallBack) {
                                profilesCallBack.done(users, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // On an error, including the five-second timeout, the callback gets
                            // whatever the previous successful fetch cached, possibly empty.
                            profilesCallBack.done(mAllUsers, new AVIMException(e));
                        }
                    });
        }
    }

    @Override
    public List<LCChatKitUser> getAllUsers() {
        return mAllUsers;
    }

    private CustomUserProvider() {
    }

    /**
     * Turns each numeric id into its decimal string, so 42 becomes "42" and compares equal to the
     * string ids that callers pass in.
     */
    public List<LCChatKitUser> toChatKitUsers(List<InteractUser> interactUsers) {
        List<LCChatKitUser> chatKitUsers = new ArrayList<>();
        for (InteractUser interactUser : interactUsers) {
            LCChatKitUser chatKitUser = new LCChatKitUser();
            chatKitUser.setUserId(interactUser.getId() + "");
            chatKitUser.setName(interactUser.getName());
            chatKitUser.setAvatarUrl(interactUser.getAvatar());
            chatKitUsers.add(chatKitUser);
        }
        return chatKitUsers;
    }
}
