/*
 * Hosts a list in a bottom sheet: the sheet's own view is a bare container layout, and the list
 * fragment is added to it once through the child fragment manager, so it lives and dies with the
 * sheet.
 */
package tv.focal.channel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import tv.focal.channel.R;

/**
 * The channel's programme (ProgramListFragment) in a bottom sheet, as the album card of
 * ChannelDetailFragment opens it.
 */
public class ProgramListDialogFragment extends BottomSheetDialogFragment {

    public static final String TAG = ProgramListDialogFragment.class.getCanonicalName();

    /**
     * Needs no arguments; every call builds a new sheet.
     */
    public static ProgramListDialogFragment getInstance() {
        return new ProgramListDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_program_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on a first creation: after a recreation the child manager restores the list itself,
        // and replacing it again would throw away that restored fragment.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.program_list_container, ProgramListFragment.newInstance())
                    .commit();
        }
    }
}
