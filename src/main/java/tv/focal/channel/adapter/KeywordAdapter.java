/*
 * Shows a list of keyword strings, one TextView per row inflated from item_channel_keyword.
 * updateKeywords swaps in a copy of the given list and redraws all rows, and binding only sets
 * each row's text.
 */
package tv.focal.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.focal.channel.R;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {

    private WeakReference<Context> mContext;
    private List<String> mKeywords;

    public KeywordAdapter(Context context) {
        mContext = new WeakReference<>(context);
        mKeywords = new ArrayList<>();
    }

    public void updateKeywords(List<String> keywords) {
        // Replacing the field with a new ArrayList copy lets the caller keep changing its own list
        // without affecting what is shown.
        mKeywords = new ArrayList<>(keywords);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext.get()).inflate(R.layout.item_channel_keyword, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(mKeywords.get(position));
    }

    @Override
    public int getItemCount() {
        return mKeywords.size();
    }

    /**
     * Static, unlike the holders in the other adapters here, since binding needs nothing but the
     * keyword itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextKeyword;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextKeyword = itemView.findViewById(R.id.text_keyword);
        }

        public void bindData(String keyword) {
            mTextKeyword.setText(keyword);
        }
    }
}
