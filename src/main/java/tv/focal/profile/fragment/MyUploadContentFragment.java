/*
 * Shows the user's uploaded contents in a two-column grid fed by MyMediaViewModel.
 * onActivityCreated gets the view model, requests page 0 and observes two LiveData values: a
 * first-page result rebuilds the grid through setupViews, and a load-more result is appended to
 * the adapter. Scrolling to the bottom of the grid asks queryMyUploadContents for the next page,
 * and that method keeps the page counter in mTotalPage. Tapping an item opens a preview-and-delete
 * screen for that video.
 */
package tv.focal.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.focal.base.domain.channel.MyContent;
import tv.focal.base.modules.album.AlbumIntent;
import tv.focal.profile.R;
import tv.focal.profile.adapter.MyUploadContentsAdapter;
import tv.focal.profile.viewmodel.MyMediaViewModel;

public class MyUploadContentFragment extends Fragment {

    public static final String TAG = MyUploadContentFragment.class.getName();

    private MyMediaViewModel mViewModel;
    private MyUploadContentsAdapter mAdapter;

    /**
     * Page index of the latest request: set to 0 for a fresh load and raised by one for each
     * load-more.
     */
    private int mTotalPage;

    public MyUploadContentFragment() {
    }

    public static MyUploadContentFragment newInstance() {
        return new MyUploadContentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_upload_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(MyMediaViewModel.class);

        this.queryMyUploadContents(false);

        mViewModel.getMyUploadContents().observe(this, this::setupViews);
        // Appended pages rely on mAdapter having been built by setupViews from a first-page
        // result; a null page is ignored.
        mViewModel.getLoadMyUploadContents().observe(this, contents -> {
            if (contents != null) {
                this.mAdapter.appendData(contents);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onActivityCreated, so a first start requests page 0 again, and every
        // later start reloads page 0 and resets the counter.
        this.queryMyUploadContents(false);
    }

    /**
     * Runs on each first-page result and builds a new adapter each time, so the shown list is
     * replaced, not merged.
     */
    private void setupViews(List<MyContent> contents) {
        View rootView = getView();
        RecyclerView mRecyclerView = rootView.findViewById(R.id.upload_content_recycler_view);
        ViewGroup mEmptyResultView = rootView.findViewById(R.id.empty_result_view);
        if (contents != null) {
            mAdapter = new MyUploadContentsAdapter(getActivity(), (view, content, position) -> {
                if (content != null) {
                    // The item id is cast to int for the preview intent; null items are ignored.
                    AlbumIntent.launchPreviewAndDeleteVideo(getActivity(), content.getUrl(), (int) content.getId(), content.getChannelId());
                }
            });
            mAdapter.updateData(contents);

            mEmptyResultView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            mRecyclerView.setAdapter(mAdapter);
            // Clearing first keeps a single scroll listener even though setupViews runs on every
            // first-page result.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(1) is false once the list cannot move further down, and
                    // each scroll event at the bottom triggers a load-more.
                    if (!recyclerView.canScrollVertically(1)) {
                        queryMyUploadContents(true);
                    }
                }
            });
        } else {
            // Only a null result shows the empty view; an empty non-null list still shows the
            // grid.
            mEmptyResultView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void queryMyUploadContents(boolean isLoadMore) {

        // Load-more pre-increments, so from 0 three load-more calls request pages 1, 2 and 3; a
        // fresh load sets it back to 0.
        mTotalPage = isLoadMore ? ++mTotalPage : 0;

        // Requests stop after page 99, while the counter keeps rising with each load-more call.
        if (mTotalPage >= 100) return;

        this.mViewModel.fetchMyUploadContents(this.mTotalPage, isLoadMore);
    }

}
