/*
 * Edits my profile through the settings screen against a local backend, then checks what the
 * backend stored. The first test sets gender, birthday and a new avatar, shows that a blank
 * nickname disables saving, then saves, and saves again with only a new nickname. The second test
 * drives the birthday dialog's wheels by touch. tap and drag find their dialog by tag in the
 * support fragment manager, so the dialog must be showing. tearDown clears the app's static upload
 * client so the next test does not reuse one built for a stopped backend.
 */
package tv.focal.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.focal.testing.App.click;
import static tv.focal.testing.App.started;
import static tv.focal.testing.App.toast;
import static tv.focal.testing.App.type;
import static tv.focal.testing.App.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import backend.FocalBackend;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import tv.focal.base.component.BaseActivity;
import tv.focal.base.modules.settings.SettingsIntent;
import tv.focal.base.subject.SelectImageSubject;
import tv.focal.profile.fragment.BirthdaySelectDialogFragment;
import tv.focal.profile.fragment.GenderSelectDialogFragment;
import tv.focal.profile.utils.AliOssUtils;
import tv.focal.settings.SettingActivity;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** Editing my profile from the settings: avatar, nickname, gender and birthday. */
@RunWith(RobolectricTestRunner.class)
public class EditMyProfileTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() throws Exception {
    backend.stop();
    // the app keeps one upload client, made for this test's backend
    Field client = AliOssUtils.class.getDeclaredField("sInstance");
    client.setAccessible(true);
    client.set(null, null);
  }

  /**
   * Clicks a view inside the dialog with the given tag; that dialog must be showing.
   */
  private static void tap(EditMyProfileActivity screen, String tag, int id) {
    DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    click(dialog.getDialog().findViewById(id));
  }

  /** Drags a wheel of the birthday dialog by whole rows; a positive count brings the earlier entries to the middle. */
  private static void drag(EditMyProfileActivity screen, int id, int rows) {
    DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(BirthdaySelectDialogFragment.TAG);
    View wheel = dialog.getDialog().findViewById(id);
    // A wheel with no height would make dy zero for any row count, so the test stops here instead.
    assertTrue("the wheel is laid out", wheel.getHeight() > 0);
    float x = wheel.getWidth() / 2f;
    float y = wheel.getHeight() / 2f;
    // the wheel shows five rows
    float dy = rows * wheel.getHeight() / 5f;
    // One row is a fifth of the height: on a 500-pixel wheel, rows of -1 moves the finger 100
    // pixels up. Down, move and up go out at 0, 100 and 200 ms as one gesture.
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
    wheel.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    // The condition holds at once, so the call only lets the main looper idle while the wheel
    // settles.
    MainLooper.idleUntil("the wheel settles", () -> true);
  }

  @Test
  public void iSaveANewAvatarNicknameGenderAndBirthdayButNoEmptyNickname() throws Exception {
    Session.signIn(backend, "13800000061");
    SettingsIntent.launchSetting(Robolectric.buildActivity(BaseActivity.class).setup().get());
    SettingActivity settings = started(SettingActivity.class);
    MainLooper.idleUntil("the settings", () -> view(settings, R.id.layout_setting_edit_my_info).hasOnClickListeners());
    click(settings, R.id.layout_setting_edit_my_info);
    EditMyProfileActivity edit = started(EditMyProfileActivity.class);
    EditText nickname = (EditText) view(edit, R.id.edit_my_nickname);
    // The default nickname ends with the last four digits of the signed-in number.
    MainLooper.idleUntil("my profile", () -> "用户0061".contentEquals(nickname.getText()));

    click(edit, R.id.layout_my_gender);
    tap(edit, GenderSelectDialogFragment.TAG, R.id.text_woman_selector);
    click(edit, R.id.layout_my_birthday);
    // Confirming the birthday dialog without moving it still sets a birthday, which the backend
    // holds afterwards.
    tap(edit, BirthdaySelectDialogFragment.TAG, R.id.text_confirm);
    File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
    // An 8 by 8 JPEG in the cache directory gives the upload a real image file.
    try (FileOutputStream out = new FileOutputStream(avatar)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // what the album posts when the user has picked a picture
    SelectImageSubject.getInstance().post(avatar.getPath());
    MainLooper.idleUntil("the picture", () -> true);
    assertTrue(view(edit, R.id.save).isEnabled());

    // A nickname of only spaces counts as empty and disables save.
    type(edit, R.id.edit_my_nickname, "  ");
    assertFalse(view(edit, R.id.save).isEnabled());
    type(edit, R.id.edit_my_nickname, "小红");
    click(edit, R.id.save);
    MainLooper.idleUntil("the save", () -> "保存成功".equals(toast()));
    Map<String, Object> me = backend.users.userByTel("13800000061");
    assertEquals("小红", me.get("nickname"));
    // The woman choice is stored as sex 1.
    assertEquals(1, me.get("sex"));
    assertNotNull(me.get("birthday"));
    // The stored avatar is a prefix, a colon and the object key; a split limit of 2 keeps any
    // later colons in the key, and backend.object finds the uploaded file by it.
    assertNotNull("the avatar was uploaded", backend.object(((String) me.get("avatar")).split(":", 2)[1]));

    // later only the nickname changes, and the avatar stays
    click(settings, R.id.layout_setting_edit_my_info);
    // The settings screen opened earlier is used again to open a second edit screen.
    EditMyProfileActivity again = started(EditMyProfileActivity.class);
    EditText name = (EditText) view(again, R.id.edit_my_nickname);
    MainLooper.idleUntil("my new profile", () -> "小红".contentEquals(name.getText()));
    type(again, R.id.edit_my_nickname, "小丽");
    // The first save's toast is cleared so the wait matches the second one.
    ShadowToast.reset();
    click(again, R.id.save);
    MainLooper.idleUntil("the second save", () -> "保存成功".equals(toast()));
    assertEquals("小丽", backend.users.userByTel("13800000061").get("nickname"));
    // The avatar is unchanged because this save posted no new picture.
    assertEquals(me.get("avatar"), backend.users.userByTel("13800000061").get("avatar"));
  }

  @Test
  public void aFebruaryBirthdayEndsAtFebruarysLastDay() {
    Session.signIn(backend, "13800000062");
    SettingsIntent.launchSetting(Robolectric.buildActivity(BaseActivity.class).setup().get());
    SettingActivity settings = started(SettingActivity.class);
    MainLooper.idleUntil("the settings", () -> view(settings, R.id.layout_setting_edit_my_info).hasOnClickListeners());
    click(settings, R.id.layout_setting_edit_my_info);
    EditMyProfileActivity edit = started(EditMyProfileActivity.class);
    MainLooper.idleUntil("my profile", () -> view(edit, R.id.layout_my_birthday).hasOnClickListeners());
    TextView birthday = (TextView) view(edit, R.id.text_my_birthday);

    // the picker starts at 2000-01-01; one row on to February
    click(edit, R.id.layout_my_birthday);
    // A row count of -1 moves the finger up, bringing the next month, February, to the middle.
    drag(edit, R.id.picker_view_month, -1);
    tap(edit, BirthdaySelectDialogFragment.TAG, R.id.text_confirm);
    assertEquals("2000-02-01", birthday.getText().toString());

    // opened again at that birthday, one row back from the 1st goes round to the month's last day
    click(edit, R.id.layout_my_birthday);
    // From the 1st, one row back wraps to the month's last day; 2000 is a leap year, so that is
    // the 29th.
    drag(edit, R.id.picker_view_day, 1);
    tap(edit, BirthdaySelectDialogFragment.TAG, R.id.text_confirm);
    assertEquals("2000-02-29", birthday.getText().toString());
  }
}
