package tv.focal.adv;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.FocalBackend;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import tv.focal.adv.activity.AdvActivity;
import tv.focal.adv.fragment.OrderFragment;
import tv.focal.adv.ui.order_detail.OrderDetailActivity;
import tv.focal.base.util.UserUtil;
import tv.focal.testing.App;
import tv.focal.testing.MainLooper;

/** A7 my ad orders (regular and exclusive), A8 an order's detail and what its screens played. */
@RunWith(RobolectricTestRunner.class)
public class AdvOrdersTest {
  private FocalBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = FocalBackend.start();
    App.freshStart();
  }

  @After
  public void tearDown() {
    backend.stop();
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  private static void check(AdvActivity home, int id) {
    ((RadioButton) App.view(home, id)).setChecked(true);
    MainLooper.idleUntil("the list", () -> true);
  }

  @Test
  public void myOrdersListRegularAndExclusiveAndTheDetailShowsTheMinutesPlayed() {
    ReflectionHelpers.setStaticField(OrderFragment.class, "sInstance", null);
    AdvActivity home = AdvTesting.adHome(backend, "13800000701");
    int me = UserUtil.getInstance().getUid();
    int owner = backend.users.addUser("13800000702", "secret123");
    long shop = backend.adv.addShop(owner, "老王面馆", "中山路1号", 1, "餐饮");
    backend.adv.addScreen(shop, "SCREEN-1", "55寸", 1);
    long video = backend.adv.addContent(2, "开业", "https://oss.example/a.mp4", "https://oss.example/a.jpg", 15000);
    String regular = backend.adv.addOrder(me, "开业大促", 1, 12345, video);
    String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    backend.adv.addSchedule(regular, shop, yesterday, 10, 0b11111L);
    backend.adv.played(regular, "SCREEN-1", yesterday, 3);
    backend.adv.addExclusiveOrder(me, "霸屏", 990, video);

    ((ViewPager) App.view(home, R.id.viewPager)).setCurrentItem(1);
    MainLooper.idleUntil("the orders tab", () -> home.findViewById(R.id.rbAdvScreen) != null);
    check(home, R.id.rbAdvScreen);
    RecyclerView exclusive = home.findViewById(R.id.frameLayout).findViewById(R.id.recyclerView);
    assertEquals("9.90", text(Rows.row(exclusive, 1, 0), R.id.textPrice));

    check(home, R.id.rbAdv);
    RecyclerView orders = home.findViewById(R.id.frameLayout).findViewById(R.id.recyclerView);
    View order = Rows.row(orders, 1, 0);
    assertEquals("开业大促", text(order, R.id.tv_order_name));
    App.click(order);
    OrderDetailActivity detail = App.started(OrderDetailActivity.class);
    TextView price = (TextView) App.view(detail, R.id.tv_dollar_value_order);
    MainLooper.idleUntil("the order", () -> price.getText().length() > 0
        && text(detail.getWindow().getDecorView(), R.id.tv_shop_title).equals("投放店铺(1)"));
    assertEquals("123.45", price.getText().toString());
    assertEquals("投放总时长：5分钟", text(detail.getWindow().getDecorView(), R.id.bottom_tips));
    View shopRow = Rows.row(detail.findViewById(R.id.rv_shop), 1, 0);
    assertEquals("1块屏幕", text(shopRow, R.id.tv_shop_screen_number));
    assertEquals("123.45", text(shopRow, R.id.tv_dollar_value_item));

    App.click(detail, R.id.btn_account);
    MainLooper.idleUntil("the play counts", () -> detail.findViewById(R.id.tv_play_time) != null);
    assertEquals("播放：3/5分钟", ((TextView) detail.findViewById(R.id.tv_play_time)).getText().toString());
  }
}
