/*
 * Lists a user's fans with avatar, name, gender icon, age and introduction, plus a follow toggle
 * on each row. Data arrives through updateData, which replaces the list, or appendData, which adds
 * a page at the end. Tapping the toggle flips its displayed child at once and posts the row
 * position to either UnFollowUserSubject or FollowUserSubject. Whatever listens to those subjects
 * gets only that index, and getSelectedItem maps it back to a fan. Row taps go to the item click
 * listener.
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

import tv.focal.base.domain.user.MyFans;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.EmptyUtils;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.profile.R;
import tv.focal.profile.subject.FollowUserSubject;
import tv.focal.profile.subject.UnFollowUserSubject;

public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.ViewHolder> {

    private WeakReference<Activity> mContext;
    private List<MyFans> mFansList;
    private OnRecyclerViewItemClickListener<MyFans> mItemClickListener;

    public MyFansAdapter(Activity context,
                         OnRecyclerViewItemClickListener<MyFans> mItemClickListener) {
        this.mContext = new WeakReference<>(context);
        this.mFansList = new ArrayList<>();
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Null or empty input is ignored; otherwise, e.g. 10 fans plus 5 new gives
     * notifyItemRangeInserted(10, 5).
     */
    public void appendData(Collection<MyFans> data) {
        if(!EmptyUtils.isEmpty(data)){
            int pos = mFansList.size();
            mFansList.addAll(data);
            notifyItemRangeInserted(pos, data.size());
        }
    }

    /**
     * Unlike appendData there is no empty check, so an empty collection clears the list.
     */
    public void updateData(Collection<MyFans> data) {
        mFansList.clear();
        mFansList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get())
                .inflate(R.layout.item_fans, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mFansList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mFansList.size();
    }

    /**
     * Uses the same indexing as onBindViewHolder, so a position posted by the follow toggle can be
     * passed straight here.
     */
    public MyFans getSelectedItem(int position){
        return mFansList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageUserAvatar;  // 头像
        ViewAnimator mViewAnimatorFollow;   // 关注状态切换
        ImageView mImageUserGender;  // 性别
        TextView mTextUserName;  // 昵称
        TextView mTextUserAge;  // 年龄
        TextView mTextUserIntroduction;  // 简介
        ViewGroup mCardGender;  // 年龄背景卡片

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

        public void bindData(MyFans fans, final int position) {
            // An empty or null nickname or introduction falls back to a string resource, so
            // neither text view is left blank.
            mTextUserName.setText(TextUtils.isEmpty(fans.getNickname()) ? mTextUserIntroduction.getContext().getString(R.string.online_item_empty_name) : fans.getNickname());
            mTextUserIntroduction.setText(TextUtils.isEmpty(fans.getIntroduction()) ? mTextUserIntroduction.getContext().getString(R.string.hint_introduce_yourself) : fans.getIntroduction());
            // A sex value of 2 selects ic_me_man_normal; every other value, including an unset
            // one, selects ic_me_woman_normal.
            mImageUserGender.setImageResource(fans.getSex() == 2 ? R.drawable.ic_me_man_normal : R.drawable.ic_me_woman_normal);
            // An age of 0 or below clears the text instead of showing it, which also wipes an age
            // left over from a recycled row.
            if (fans.getAge() > 0) {
                mTextUserAge.setText(fans.getAge() + "");
            } else {
                mTextUserAge.setText("");
            }
            // Child 1 stands for following and child 0 for not following; the click handler below
            // reads this same index to decide which subject to post to.
            mViewAnimatorFollow.setDisplayedChild(fans.isFollow()?1:0);

            GlideApp.with(mImageUserAvatar.getContext())
                    .load(ImageUtil.getCompressImageByHeight(fans.getAvatar(), R.dimen.avatar_icon_height))
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageUserAvatar);

            // The handler posts the bind-time position and then switches the displayed child
            // itself, so the row shows the new state as soon as the tap is handled.
            mViewAnimatorFollow.setOnClickListener(v -> {
                if (mViewAnimatorFollow.getDisplayedChild() == 1) {
                    UnFollowUserSubject.getInstance().post(position);
                    mViewAnimatorFollow.setDisplayedChild(0);
                } else {
                    FollowUserSubject.getInstance().post(position);
                    mViewAnimatorFollow.setDisplayedChild(1);
                }
            });

            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(v, fans, position);
                }
            });
        }
    }
}
