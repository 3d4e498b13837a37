/*
 * Renders a ranked list of contributors in a RecyclerView: updateData swaps in a copy of the list,
 * onCreateViewHolder inflates one row per holder, and onBindViewHolder hands each contributor and
 * its index to ViewHolder.bindData. Each row shows a rank badge, avatar, name and monthly danmaku
 * count. The first three indexes get a ranking image; the rest get a number in the custom font
 * loaded once in the constructor. Row taps go to the listener given at construction, with the
 * contributor and the index it was bound at.
 */
package tv.focal.contributor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

import tv.focal.base.domain.channel.Contributor;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ResUtil;
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener;
import tv.focal.contributor.R;

public class ContributorAdapter extends RecyclerView.Adapter<ContributorAdapter.ViewHolder> {
    /**
     * Held weakly so the adapter does not keep the activity alive; it is only read when inflating
     * rows.
     */
    private WeakReference<Activity> mContext;
    private ArrayList<Contributor> mContributors;
    private Typeface mTypeface;
    private OnRecyclerViewItemClickListener<Contributor> mItemClickListener;

    public ContributorAdapter(Activity context, OnRecyclerViewItemClickListener<Contributor> itemClickListener) {
        mContext = new WeakReference(context);
        mContributors = new ArrayList();
        // Loaded once from the app's assets and shared by every row's numeric rank text.
        this.mTypeface = Typeface.createFromAsset(context.getResources().getAssets(),
                "fonts/WeChatNumber-151125.ttf");
        this.mItemClickListener = itemClickListener;
    }

    public void updateData(@NonNull Collection<Contributor> contributors) {
        // Copies the collection, so later changes to the caller's collection do not reach the list
        // until the next call; every row is then rebound.
        this.mContributors = new ArrayList(contributors);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext.get()).inflate(R.layout.item_contributor, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bindData(mContributors.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mContributors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewAnimator mViewAnimator;
        ImageView mImageAvatar;
        TextView mTextName;
        TextView mTextMonthlyDanmaku;
        TextView mTextMonthlyIncome;

        public ViewHolder(View itemView) {
            super(itemView);
            mViewAnimator = (ViewAnimator) itemView.findViewById(R.id.view_animator_order);
            mImageAvatar = (ImageView) itemView.findViewById(R.id.image_avatar);
            mTextName = (TextView) itemView.findViewById(R.id.text_name);
            mTextMonthlyDanmaku = (TextView) itemView.findViewById(R.id.text_monthly_danmaku);
            mTextMonthlyIncome = (TextView) itemView.findViewById(R.id.text_monthly_income);
        }

        /**
         * Sets every view in the holder, since a recycled holder still carries the previous
         * contributor's state, including visibility and the click listener.
         */
        public void bindData(final Contributor contributor, int position) {
            setOrderViewContent(position);
            GlideApp.with(mImageAvatar.getContext())
                    .load(contributor.getAvatar())
                    .centerCrop()
                    .placeholder(ResUtil.getDefaultAvatar(true))
                    .into(mImageAvatar);
            mTextName.setText(contributor.getName());
            mTextMonthlyDanmaku.setText(String.format("%d次弹幕", contributor.getMonthlyDanmu()));
            // Income is divided by 100 and shown with two decimals, e.g. 12345 becomes 123.45;
            // zero or negative income hides the row. The call after this branch hides the row in
            // both cases.
            if (contributor.getMonthlyIncome() > 0) {
                mTextMonthlyIncome.setVisibility(View.VISIBLE);
                mTextMonthlyIncome.setText(
                        String.format("获得收益%.2f元", contributor.getMonthlyIncome() / 100f));
            } else {
                mTextMonthlyIncome.setVisibility(View.GONE);
            }
            // 隐藏收益
            mTextMonthlyIncome.setVisibility(View.GONE);
            // Replaced on each bind, so a tap reports the contributor and index of the current
            // binding; with a null listener taps do nothing.
            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onRecyclerViewItemClick(itemView, contributor, position);
                }
            });
        }

        /**
         * Indexes 0 to 2 show child 0 of the animator, an image loaded with that rank's drawable.
         * Later indexes show child 1, a text view with the one-based rank, e.g. index 3 shows "4".
         * The casts below hold only if the layout orders the animator's children this way.
         */
        private void setOrderViewContent(int position) {
            Context context = mImageAvatar.getContext();
            if (position < 3) {
                mViewAnimator.setDisplayedChild(0);
                GlideApp.with(context)
                        .load(chooseRankingDrawable(position))
                        .centerCrop()
                        .placeholder(ResUtil.getDefaultAvatar(true))
                        .into((ImageView) mViewAnimator.getCurrentView());
            } else {
                mViewAnimator.setDisplayedChild(1);
                TextView textView = (TextView) mViewAnimator.getCurrentView();
                textView.setText(position + 1 + "");
                textView.setTypeface(mTypeface);
            }
        }

        private int chooseRankingDrawable(int position) {
            final int[] drawables = {
                    R.drawable.ic_ranking_1_normal,
                    R.drawable.ic_ranking_2_normal,
                    R.drawable.ic_ranking_3_normal,
            };
            // Guards the array index; indexes outside 0 to 2 fall back to base_avatar_black_bg.
            return (position >= 0 && position < 3) ? drawables[position] :
                    tv.focal.base.R.drawable.base_avatar_black_bg;
        }
    }
}
