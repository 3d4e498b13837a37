/*
 * Fills one message centre row from a MessageCenterModel: setData stores the model and schedules a
 * rebind, and executeBindings later copies its fields into the four text views found when the row
 * was mapped.
 */
package tv.focal.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.focal.R;
import tv.focal.model.MessageCenterModel;

/**
 * Binding for item_message_center, written as the data binding compiler writes it: a row of the
 * message centre shows the data's title, last message, time and unread badge (hidden at 0).
 */
public class ItemMessageCenterBinding extends ViewDataBinding {
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot 0 is the root; slots 1 to 4 are the row's four text views, looked up by id.
        sViewsWithIds.put(R.id.message_title, 1);
        sViewsWithIds.put(R.id.message_sub_title, 2);
        sViewsWithIds.put(R.id.message_time, 3);
        sViewsWithIds.put(R.id.message_unread, 4);
    }

    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subTitle;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView unread;
    @Nullable
    protected MessageCenterModel mData;

    public ItemMessageCenterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A 5-slot array, the root plus four views; this layout has no includes, hence the null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ItemMessageCenterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        title = (TextView) bindings[1];
        subTitle = (TextView) bindings[2];
        time = (TextView) bindings[3];
        unread = (TextView) bindings[4];
        setRootTag(root);
    }

    public void setData(@Nullable MessageCenterModel data) {
        mData = data;
        mDirty = true;
        // The views change at the next rebind, not here; executePendingBindings applies the change
        // at once.
        requestRebind();
    }

    /** Whether a variable changed since the views were last bound. */
    private boolean mDirty = true;

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        MessageCenterModel data = mData;
        // With no data nothing is touched, and the views keep what they last showed.
        if (data == null) {
            return;
        }
        title.setText(data.getTitle());
        subTitle.setText(data.getSubTitle());
        time.setText(data.getTime());
        unread.setText(data.getUnreadStr());
        // The badge shows only for a positive count: an unread count of 0 hides it, while 3 shows
        // it with the text from getUnreadStr.
        unread.setVisibility(data.getUnread() > 0 ? View.VISIBLE : View.GONE);
    }
}
