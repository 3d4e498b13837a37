/*
 * Binds OnlineUserInfo rows in a MultiType list. The binder inflates the row layout and the holder
 * fills the name, introduction, age, gender and avatar views. The binder then wires three click
 * targets, and all of them report through one ItemBridgeListener call that carries an action code,
 * the adapter position, the item and a view. The voice-call click first registers a result
 * callback on the shared RxPermissionUtil instance and then requests RECORD_AUDIO. The listener
 * call is made from inside that callback.
 */
package tv.focal.home.adapter;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

import tv.focal.base.domain.channel.OnlineUserInfo;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.util.UserUtil;
import tv.focal.base.util.permission.RxPermissionUtil;
import tv.focal.base.view.BaseHolder;
import tv.focal.home.R;

public class OnlineItemViewBinder extends ItemViewBinder<OnlineUserInfo,OnlineItemViewBinder.OnlineItemHolder> {

    /**
     * Set once by the constructor and may be null, so every click handler checks it before
     * calling.
     */
    private ItemBridgeListener mListener;

    /**
     * Action codes sent as the first argument of onItemViewClick, so the receiver can tell which
     * target in the row was tapped.
     */
    public static final int ONLINE_ACTION_VOICE_CALL = 0;
    public static final int ONLINE_ACTION_ITEM_CLICK = 1;
    public static final int ONLINE_ACTION_ITEM_CHAT  = 2;

    public OnlineItemViewBinder(ItemBridgeListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    protected OnlineItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing a null parent means the row root's layout_ attributes are not resolved against
        // the RecyclerView.
        View view = inflater.inflate(R.layout.home_online_item,null);
        return new OnlineItemHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull OnlineItemHolder holder, @NonNull OnlineUserInfo info) {
        holder.updateData(info);
        // Listeners are set again on every bind because holders are recycled. The position is read
        // by getPosition(holder) at click time, so a row that has moved since binding reports its
        // current position.
        holder.voiceCall.setOnClickListener(view -> {
            // The result callback is registered on the shared instance before the request is
            // issued, and the voice-call action is reported from inside it.
            RxPermissionUtil.getInstance().setPermissionResultListener((result -> {
                if (mListener != null) {
                    mListener.onItemViewClick(ONLINE_ACTION_VOICE_CALL, getPosition(holder), info, holder.voiceCall);
                }
            }));
            // The cast requires the list to be hosted in an AppCompatActivity context; any other
            // context throws ClassCastException here.
            RxPermissionUtil.getInstance().requestAudioByLollipop((AppCompatActivity) (holder.avatar.getContext()), new String[]{Manifest.permission.RECORD_AUDIO});
        });

        holder.chat.setOnClickListener(view -> {
            if(mListener != null){
                mListener.onItemViewClick(ONLINE_ACTION_ITEM_CHAT,getPosition(holder),info,holder.chat);
            }
        });

        holder.itemView.setOnClickListener(view -> {
            if(mListener != null){
                // The whole-row click reports the voiceCall view as its view argument, not
                // itemView.
                mListener.onItemViewClick(ONLINE_ACTION_ITEM_CLICK,getPosition(holder),info,holder.voiceCall);
            }
        });
    }

    /**
     * Looks up its child views once in the constructor; updateData only rewrites their content and
     * visibility.
     */
    class OnlineItemHolder extends BaseHolder<OnlineUserInfo>{
        private TextView name;
        private TextView desc;
        private TextView age;
        private ImageView gender;
        private ImageView voiceCall;
        private ImageView chat;
        private ImageView avatar;
        private LinearLayout genderAgeLinear;

        OnlineItemHolder(View view){
            super(view);
            name          = (TextView) findView(R.id.home_online_item_name);
            desc          = (TextView) findView(R.id.home_online_item_desc);
            age           = (TextView) findView(R.id.home_online_item_age);
            gender        = (ImageView) findView(R.id.home_online_item_gender);
            voiceCall     = (ImageView) findView(R.id.home_online_item_voice_call);
            chat          = (ImageView) findView(R.id.home_online_item_message);
            avatar        = (ImageView) findView(R.id.home_online_item_avatar);
            genderAgeLinear = (LinearLayout) findView(R.id.ll_gender_and_age);
        }

        @Override
        protected void updateData(OnlineUserInfo info) {
            // Name falls back in order: nickname, then name, then the empty-name placeholder
            // string.
            if (!EmptyUtils.isEmpty(info.getNickName())) {
                name.setText(info.getNickName());
            } else {
                if (!EmptyUtils.isEmpty(info.getName())) {
                    name.setText(info.getName());
                } else {
                    name.setText(R.string.online_item_empty_name);
                }
            }

            if (!EmptyUtils.isEmpty(info.getIntroduction())) {
                desc.setText(info.getIntroduction());
            } else {
                // The placeholder wording depends on whether this row is the logged-in user, found
                // by comparing the item id with UserUtil's uid.
                if (info.getId() == UserUtil.getInstance().getUid()) {
                    desc.setText(R.string.self_introduction_placeholder);
                } else {
                    desc.setText(R.string.other_introduction_placeholder);
                }
            }

            // With no birthday the age view is hidden. Otherwise the birthday is parsed as
            // yyyy-MM-dd.
            if(EmptyUtils.isEmpty(info.getBirthday())) {
                age.setVisibility(View.GONE);
            } else {
                age.setVisibility(View.VISIBLE);
                Date date = TimeUtils.string2Date(info.getBirthday(),new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                Calendar calendar2 = Calendar.getInstance(); //today
                // Age is the current year minus the birth year, ignoring month and day. For
                // example, "2000-12-31" read in a year 2024 shows " 24", with the leading space
                // coming from the format.
                age.setText(String.format(" %s",calendar2.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)));
            }

            // Sex code 2 shows the man icon tinted blue and code 1 the woman icon tinted pink. Any
            // other code hides the icon.
            if(info.getSex() == 2){
                Drawable dr = ResUtil.tintDrawable(ResUtil.getDrawable(R.drawable.ic_me_man_white_normal),
                        Color.rgb(30,148,255));
                gender.setVisibility(View.VISIBLE);
                gender.setImageDrawable(dr);
            } else if(info.getSex() == 1){
                Drawable dr = ResUtil.tintDrawable(ResUtil.getDrawable(R.drawable.ic_me_woman_white_normal),
                        Color.rgb(247,65,188));
                gender.setVisibility(View.VISIBLE);
                gender.setImageDrawable(dr);
            } else {
                gender.setVisibility(View.GONE);
            }

            // Call and chat buttons are hidden on the logged-in user's own row.
            voiceCall.setVisibility(UserUtil.getInstance().getUid() == info.getId() ? View.GONE : View.VISIBLE);
            chat.setVisibility(UserUtil.getInstance().getUid() == info.getId() ? View.GONE : View.VISIBLE);
            // The avatar URL is resized from the avatar dimension resources. Glide shows the
            // default avatar until the image loads.
            String resized = ImageUtil.getResizedImage(info.getAvatar(),
                    R.dimen.online_item_avatar_width,R.dimen.online_item_avatar_height,80);
            GlideApp.with(avatar.getContext()).load(resized)
                    .placeholder(ResUtil.getDefaultAvatar(true)).into(avatar);

            // Must run after both gender and age visibility are set: the container is hidden only
            // when both are GONE.
            genderAgeLinear.setVisibility(gender.getVisibility() == View.GONE && age.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Single callback for all row actions; object is the bound OnlineUserInfo and pos is the
     * adapter position at click time.
     */
    public interface ItemBridgeListener{
        void onItemViewClick(int action, int pos, Object object, View view);
    }
}
