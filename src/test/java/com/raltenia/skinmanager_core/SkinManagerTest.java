/*
 * Checks that SkinManager.reverseView inverts a background colour and a child's text colour
 * throughout a view tree, and that restoreView puts both back. Both calls share the singleton's
 * state, so restoring depends on the earlier reverse.
 */
package com.raltenia.skinmanager_core;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin library reverses a view tree's colours and restores them. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

  @Test
  public void reversingATreeMirrorsItsColoursAndRestoringBringsThemBack() {
    LinearLayout root = new LinearLayout(RuntimeEnvironment.getApplication());
    root.setBackground(new ColorDrawable(Color.WHITE));
    TextView text = new TextView(RuntimeEnvironment.getApplication());
    text.setTextColor(Color.rgb(0x20, 0x40, 0x60));
    root.addView(text);

    SkinManager.INSTANCE.reverseView(root);
    assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
    // Each channel becomes 0xff minus itself: 0x20 becomes 0xdf, 0x40 becomes 0xbf and 0x60
    // becomes 0x9f. White goes to black the same way.
    assertEquals(Color.rgb(0xdf, 0xbf, 0x9f), text.getCurrentTextColor());

    SkinManager.INSTANCE.restoreView(root);
    assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
    assertEquals(Color.rgb(0x20, 0x40, 0x60), text.getCurrentTextColor());
  }
}
