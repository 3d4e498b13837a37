/*
 * Shows a vertical schedule of albums in a RecyclerView. updateData replaces the backing list and
 * refreshes every row, onCreateViewHolder inflates item_playing_album, and each ViewHolder binds
 * an album's HH:mm start–end range, name and cover. The row at position 0 is styled as the one
 * playing, with an accent-tinted dot, the playing panel shown and brighter text, while every other
 * row gets gray text and a plain dot. The ViewHolder is an inner, non-static class so bindData can
 * read the adapter's list size to hide the connecting line under the last row.
 */
package tv.focal.channel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import tv.focal.base.domain.channel.ChannelArrangement;
import tv.focal.base.thirdparty.GlideApp;
import tv.focal.base.util.ImageUtil;
import tv.focal.base.util.ResUtil;
import tv.focal.channel.R;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter alone does not keep the activity alive; it is only read when
     * inflating rows.
     */
    private WeakReference<Activity> mContext;
    private List<ChannelArrangement.Album> mAlbums;

    public AlbumAdapter(Activity context) {
        mContext = new WeakReference<>(context);
        mAlbums = new ArrayList<>();
    }

    /**
     * Copies the given albums into the adapter's own list rather than keeping the caller's
     * collection, so later changes to that collection do not reach the adapter; a full refresh
     * follows because no per-item diff is computed.
     */
    public void updateData(Collection<ChannelArrangement.Album> albums) {
        mAlbums.clear();
        mAlbums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(R.layout.item_playing_album, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.bindData(mAlbums.get(i), i);
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageActiveDot;
        TextView mTextProgrammeTime;
        TextView mTextProgrammeName;
        ViewGroup mViewPlayingProgramme;
        ImageView mImageProgrammeCover;
        View mLinkingLineBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageActiveDot = itemView.findViewById(R.id.image_active_dot);
            mTextProgrammeTime = itemView.findViewById(R.id.text_programme_time);
            mTextProgrammeName = itemView.findViewById(R.id.text_programme_name);
            mViewPlayingProgramme = itemView.findViewById(R.id.ll_playing_programme);
            mImageProgrammeCover = itemView.findViewById(R.id.image_programme_cover);
            mLinkingLineBottom = itemView.findViewById(R.id.linking_line_end);
        }

        public void bindData(ChannelArrangement.Album album, int position) {
            Context context = itemView.getContext();
            // Start and end values go straight to the Joda DateTime constructor, so the printed
            // times are in the device's default time zone.
            DateTime startTime = new DateTime(album.getStartTime());
            DateTime endTime = new DateTime(album.getEndTime());
            // HH:mm gives 24-hour times: a slot from 9:05 to 21:30 reads "09:05 - 21:30".
            DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");
            mTextProgrammeTime.setText(String.format("%s - %s",
                    timeFormatter.print(startTime), timeFormatter.print(endTime)));
            mTextProgrammeName.setText(album.getName());
            // Glide loads a compressed cover URL sized by the program_list_image_height dimension,
            // scales it with fitCenter, and shows the ResUtil placeholder until the image arrives.
            GlideApp.with(mImageProgrammeCover)
                    .load(ImageUtil.getCompressImageByHeight(album.getCover(), R.dimen.program_list_image_height))
                    .fitCenter()
                    .placeholder(ResUtil.getDefaultPic(true))
                    .into(mImageProgrammeCover);

            // Both branches set every styled property because holders are recycled; a row first
            // bound at position 0 and later reused lower down would otherwise keep the accent dot,
            // the playing panel and the bright text.
            if (position == 0) {
                mImageActiveDot.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
                mViewPlayingProgramme.setVisibility(View.VISIBLE);

                mTextProgrammeTime.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                mTextProgrammeName.setTextColor(ContextCompat.getColor(context, R.color.white_75));
            } else {
                mImageActiveDot.clearColorFilter();
                mViewPlayingProgramme.setVisibility(View.GONE);

                mTextProgrammeTime.setTextColor(ContextCompat.getColor(context, R.color.gray_78));
                mTextProgrammeName.setTextColor(ContextCompat.getColor(context, R.color.gray_44));
            }

            // With three albums, positions 0 and 1 show the line and position 2 hides it, so the
            // linking line never trails past the final entry.
            mLinkingLineBottom.setVisibility(position == mAlbums.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
