/*
 * Feeds a RecyclerView with follow-list users, showing each user's nickname, introduction, gender
 * icon, age and avatar, plus a two-state follow control. The list is filled either by updateData,
 * which replaces everything, or by appendData, which adds rows at the end. Each of these calls
 * notifies RecyclerView of the matching change, so the affected rows are rebound through
 * onBindViewHolder and ViewHolder.bindData. Tapping the follow control posts the row position to
 * FollowUserSubject or UnFollowUserSubject and flips the control at once, while tapping the row
 * passes the item and its position to the listener given to the constructor.
 */
package tv.focal.profile.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.focal.base.domain.user.UserOfFollow;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.profile.R;
import tv.focal.profile.subject.FollowUserSubject;
import tv.focal.profile.subject.UnFollowUserSubject;

public class UserOfFollowAdapter extends RecyclerView.Adapter<UserOfFollowAdapter.ViewHolder> {

    private List<UserOfFollow> mFollowingList;
    /**
     * Held weakly, so the adapter does not by itself keep the activity reachable;
     * onCreateViewHolder inflates rows from whatever get() returns at that moment.
     */
    private WeakReference<Activity> mContext;
    private OnRecyclerViewItemClickListener<UserOfFollow> mItemClickListener;

    public UserOfFollowAdapter(Activity context, OnRecyclerViewItemClickListener<UserOfFollow> listener) {
        mContext = new WeakReference<>(context);
        mFollowingList = new ArrayList<>();
        mItemClickListener = listener;
    }

    /**
     * Inserts after the current last row and notifies only that range: with 10 rows and 5 new
     * items this gives notifyItemRangeInserted(10, 5). Input that EmptyUtils judges empty changes
     * nothing.
     */
    public void appendData(Collection<UserOfFollow> data) {
        if (!EmptyUtils.isEmpty(data)) {
            int pos = mFollowingList.size();
            mFollowingList.addAll(data);
            notifyItemRangeInserted(pos, data.size());
        }
    }

    /**
     * Replaces the whole list and redraws every row; data must not be null, since ArrayList.addAll
     * rejects a null collection.
     */
    public void updateData(Collection<UserOfFollow> data) {
        mFollowingList.clear();
        mFollowingList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext.get()).inflate(R.layout.item_user_follow, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mFollowingList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFollowingList.size();
    }

    /**
     * Returns the item at index i of the backing list; an index outside 0 to getItemCount() - 1
     * throws.
     */
    public UserOfFollow getSelectedItem(int i) {
        return mFollowingList.get(i);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageUserAvatar;
        ViewAnimator mViewAnimatorFollow;
        ImageView mImageUserGender;
        TextView mTextUserName;
        TextView mTextUserAge;
        TextView mTextUserIntroduction;
        ViewGroup mCardGender;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageUserAvatar = itemView.findViewById(R.id.image_user_avatar);
            mViewAnimatorFollow = itemView.findViewById(R.id.view_animator_follow);
            mImageUserGender = itemView.findViewById(R.id.image_user_gender);
            mTextUserName = itemView.findViewById(R.id.text_user_name);
            mTextUserAge = itemView.findViewById(R.id.text_user_age);
            mTextUserIntroduction = itemView.findViewById(R.id.text_user_introduction);
            mCardGender = itemView.findViewById(R.id.card_gender);
        }

        public void bindData(UserOfFollow user, int position) {
            mTextUserName.setText(TextUtils.isEmpty(user.getNickname()) ? mTextUserIntroduction.getContext().getString(R.string.online_item_empty_name) : user.getNickname());
            mTextUserIntroduction.setText(TextUtils.isEmpty(user.getIntroduction()) ? mTextUserIntroduction.getContext().getString(R.string.hint_introduce_yourself) : user.getIntroduction());
            // A sex value of 2 selects the man icon; any other value, including 0 or an unknown
            // code, selects the woman icon.
            mImageUserGender.setImageResource(user.getSex() == 2 ? R.drawable.ic_me_man_normal : R.drawable.ic_me_woman_normal);
            // Ages that are not positive show an empty field, so age 0 gives "" and age 23 gives
            // "23"; clearing the text matters because a recycled holder still shows the previous
            // row's age.
            if (user.getAge() > 0) {
                mTextUserAge.setText(user.getAge() + "");
            } else {
                mTextUserAge.setText("");
            }
            // Child 1 of the animator marks a followed user and child 0 an unfollowed one; the
            // click handler below relies on the same mapping.
            mViewAnimatorFollow.setDisplayedChild(user.isFollow() ? 1 : 0);
            GlideApp.with(mImageUserAvatar.getContext())
                    .load(ImageUtil.getCompressImageByHeight(user.getAvatar(), R.dimen.avatar_icon_height))
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageUserAvatar);

            // The click reads the animator's current child rather than user.isFollow(), so
            // repeated taps alternate between the two subjects. The UserOfFollow item is not
            // changed here, so a later rebind shows whatever isFollow() then returns. The position
            // posted is the one captured at bind time.
            mViewAnimatorFollow.setOnClickListener(v -> {
                if (mViewAnimatorFollow.getDisplayedChild() == 1) {
                    UnFollowUserSubject.getInstance().post(position);
                    mViewAnimatorFollow.setDisplayedChild(0);
                } else {
                    FollowUserSubject.getInstance().post(position);
                    mViewAnimatorFollow.setDisplayedChild(1);
                }
            });
            // Both listeners are replaced on every bind, so a recycled holder reports its new user
            // and position, not those of the previous row.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(v, user, position);
                }
            });
        }
    }
}
