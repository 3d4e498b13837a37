/*
 * Each box's text watcher sends its text to onBoxChanged, which splits pasted text, moves the
 * focus and checks for completion. The key listener sends a delete on an empty box to backFocus.
 * Because onBoxChanged calls setText, it runs again for the same box and then for the next one. A
 * paste therefore walks down the boxes one call at a time. The completion check runs on every such
 * call.
 */
package tv.focal.profile.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.focal.base.listener.SimpleTextWatcher;

/**
 * Row of one-digit boxes for a verification code. Typing a digit moves on to the next box, the
 * delete key on an empty box goes back one, and once every box holds a digit the whole code is
 * handed to the listener. Text of several digits put into a box (a paste) fills the boxes from
 * there on.
 */
public class VerificationCodeView extends LinearLayout {

    /**
     * Digits of a code. The code screens and the register screen expect 4.
     */
    private static final int CODE_LENGTH = 4;

    /**
     * Fixed at construction, in left-to-right order; the watchers and the key listener capture
     * their index into this array.
     */
    private final EditText[] mBoxes = new EditText[CODE_LENGTH];
    /**
     * May stay null; completed codes are then dropped.
     */
    private OnCodeFinishListener mListener;

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    public VerificationCodeView(@NonNull Context context) {
        this(context, null);
    }

    public VerificationCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Copied into a final local so each box's lambdas keep their own index.
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s.toString());
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Delete on an empty box clears the box before it and moves there.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && mBoxes[index].length() == 0 && index > 0) {
                    backFocus();
                    // Consumes the delete so the empty box doesn't handle it as well.
                    return true;
                }
                return false;
            });
            mBoxes[i] = box;
            // A width of 0 with weight 1 shares the row equally among the boxes.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }

    /**
     * Clears the last box that holds a digit and puts the focus there, so each call takes back one
     * digit.
     */
    public void backFocus() {
        // Scans from the right, so the rightmost non-empty box is cleared, even when empty boxes
        // lie between it and the focused box.
        for (int i = CODE_LENGTH - 1; i >= 0; i--) {
            if (mBoxes[i].length() > 0) {
                mBoxes[i].setText("");
                mBoxes[i].requestFocus();
                return;
            }
        }
        // With every box empty, the focus goes back to the first box.
        mBoxes[0].requestFocus();
    }

    private void onBoxChanged(int index, String text) {
        // Pasting "1234" into box 0 sets box 0 to "1", which re-enters here and moves the focus.
        // It then gives "234" to box 1, and so on until box 3 gets "4" and completes the code.
        // Digits past the last box are dropped: "56" pasted into box 3 keeps only "5".
        if (text.length() > 1) {
            // Keeps the first digit here and passes the rest on to the next box.
            mBoxes[index].setText(text.substring(0, 1));
            if (index + 1 < CODE_LENGTH) {
                mBoxes[index + 1].setText(text.substring(1));
            }
            return;
        }
        // A cleared box changes neither the focus nor the completion.
        if (text.isEmpty()) {
            return;
        }
        if (index + 1 < CODE_LENGTH) {
            mBoxes[index + 1].requestFocus();
        }
        // Runs on every change that leaves all boxes filled, so editing a digit of a full code
        // reports the code again.
        StringBuilder code = new StringBuilder();
        for (EditText box : mBoxes) {
            if (box.length() == 0) {
                return;
            }
            code.append(box.getText());
        }
        if (mListener != null) {
            mListener.onComplete(code.toString());
        }
    }
}
