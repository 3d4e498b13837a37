/*
 * Shows a tip through ToastUtil and uses Robolectric's latest-toast record to check that the text
 * sits in the custom layout's name view, centred and short.
 */
package tv.focal.adv.utils;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tv.focal.adv.R;

/** The Android side of the build: aapt's R and layouts, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

  @Test
  public void showTipShowsTheTextInTheToastLayoutAtTheCentre() {
    ToastUtil.INSTANCE.showTip(RuntimeEnvironment.getApplication(), "已保存");

    Toast toast = ShadowToast.getLatestToast();
    // The toast carries its own inflated view, so the text is looked up by id in that view.
    TextView name = toast.getView().findViewById(R.id.toastName);
    assertEquals("已保存", name.getText().toString());
    assertEquals(Gravity.CENTER, toast.getGravity());
    assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
  }
}
