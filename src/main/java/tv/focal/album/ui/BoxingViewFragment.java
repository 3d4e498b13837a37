/*
 * Shows the device's media as a three-column grid of thumbnails and reports a tapped tile to the
 * base picker. The list is loaded once from loadMedias() when the view is created, and the adapter
 * keeps that same list. Each tile gets the config's placeholder first and then a thumbnail from
 * BoxingMediaLoader. A tap goes to onPick(), which either starts a crop or hands the media to the
 * host activity.
 */
package tv.focal.album.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.focal.album.R;
import tv.focal.album.view.AbsBoxingViewFragment;
import tv.focal.album.view.BoxingMediaLoader;
import tv.focal.base.media.entity.BaseMedia;

/**
 * The picker's grid of media tiles; a tap picks the tile's media.
 */
public class BoxingViewFragment extends AbsBoxingViewFragment {

    public static BoxingViewFragment newInstance() {
        return new BoxingViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_fragment_boxing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.media_recycleview);
        // The span count of 3 fixes the grid at three tiles per row, whatever the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // loadMedias() runs its content resolver query on the calling thread, so the grid is
        // filled before this method returns.
        recyclerView.setAdapter(new MediaAdapter(loadMedias()));
    }

    public void setTitleTxt(TextView titleTxt) {
        // Only the text of the given view is set; the view itself stays owned by the caller.
        titleTxt.setText(R.string.boxing_image_title);
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BaseMedia> mMedias;

        MediaAdapter(List<BaseMedia> medias) {
            mMedias = medias;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_media, parent, false);
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
            // tiles look up their ImageView on each bind.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseMedia media = mMedias.get(position);
            ImageView imageView = holder.itemView.findViewById(R.id.media_item);
            // The placeholder is set first so that a recycled tile does not keep showing its old
            // thumbnail while the new one loads.
            imageView.setImageResource(getBoxingConfig().getMediaPlaceHolderRes());
            // Passing 0 for width and height selects the loader's branch without a size override,
            // so Glide sizes the image from the view.
            BoxingMediaLoader.getInstance().displayThumbnail(imageView, media.getPath(), 0, 0);
            // The listener is set again on every bind so that a recycled tile picks the media now
            // at this position, not the one it showed before.
            holder.itemView.setOnClickListener(v -> onPick(media));
        }

        @Override
        public int getItemCount() {
            return mMedias.size();
        }
    }
}
