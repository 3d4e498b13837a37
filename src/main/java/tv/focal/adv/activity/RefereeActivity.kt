/*
 * Builds a screen with a two-tab pager of fragments, a scrolling banner of broadcast text, and
 * buttons for a rules dialog, home and back. onCreate inflates the layout and fills the banner,
 * first from a stored message and then from the network. It then binds the tabs to the pager and
 * registers a soft-keyboard listener. While the keyboard is up, the content block is slid upward;
 * the arrow view is updated once each slide finishes. Tapping the arrow view dismisses the
 * keyboard.
 */
package tv.focal.adv.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import tv.focal.adv.R
import tv.focal.adv.adapter.TabAdapter
import tv.focal.adv.fragment.RecommendAddingAdvFragment
import tv.focal.adv.fragment.RecommendRulesDialogFragment
import tv.focal.adv.fragment.RecommendScreenOwnerFragment
import tv.focal.adv.utils.SoftKeyboardListener
import tv.focal.discovery.view.ArrowSiblingView
import tv.focal.base.ContextUtil
import tv.focal.base.component.BaseActivity
import tv.focal.base.domain.ApiResp
import tv.focal.base.http.HttpObserver
import tv.focal.base.http.api.AdvAPI
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.PrefUtils
import tv.focal.base.view.listener.ScaleAnimOnTouchListener

@Route(path = "/adv/referee")
class RefereeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referee)

        // Runs right after setContentView, because it looks up the banner TextView by id.
        updateScrollingMessage()

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // The titles array order must match the order in which fragments are added below; index 0
        // titles the first fragment.
        val tabAdapter = TabAdapter(
            supportFragmentManager, arrayOf(
                viewPager.resources.getString(R.string.recommend_advertising),
                viewPager.resources.getString(R.string.recommend_become_screen_owner)
            )
        )
        tabAdapter.addFragment(RecommendAddingAdvFragment.newInstance())
        tabAdapter.addFragment(RecommendScreenOwnerFragment.newInstance())
        viewPager.adapter = tabAdapter

        // The true flag makes the tabs rebuild themselves if the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true)
        // The cast assumes the TabLayout's first child is the LinearLayout holding the tab views;
        // dividers are drawn only between tabs, not at the ends.
        tabLayout.getChildAt(0).run {
            val divider = this as LinearLayout
            divider.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            divider.dividerDrawable = divider.resources.getDrawable(R.drawable.divider_vertical)
        }

        SoftKeyboardListener(this).setOnSoftKeyBoardChangeListener(
            object : SoftKeyboardListener.OnSoftKeyboardChangedListener {
                override fun onKeyboardShow(keyboardHeight: Int) {
                    // Slides the content up by half of the keyboard height plus 30; for example, a
                    // 600 px keyboard gives -(600 + 30) / 2 = -315 px.
                    findViewById<LinearLayout>(R.id.recommendContent).animate()
                        .translationY(-(keyboardHeight.toFloat() + 30) / 2)
                        .withEndAction {
                            // Runs only after the 300 ms slide ends, so the arrow changes once the
                            // content has settled.
                            findViewById<ArrowSiblingView>(R.id.viewArrowSibling).update(1F)
                        }
                        .setDuration(300)
                        .start()
                }

                override fun onKeyboardHide(keyboardHeight: Int) {
                    // Returns the content to its resting offset over 200 ms, then resets the arrow
                    // with 0F.
                    findViewById<LinearLayout>(R.id.recommendContent).animate()
                        .translationY(0F)
                        .withEndAction {
                            findViewById<ArrowSiblingView>(R.id.viewArrowSibling).update(0F)
                        }
                        .setDuration(200)
                        .start()
                }
            })
        // Hiding goes through hideKeyboard, which uses the focused view's window token.
        findViewById<ArrowSiblingView>(R.id.viewArrowSibling).setOnClickListener { hideKeyboard(this) }
        findViewById<TextView>(R.id.btnCheckRecommendingRules).setOnTouchListener(ScaleAnimOnTouchListener())
        findViewById<TextView>(R.id.btnCheckRecommendingRules).setOnClickListener {
            RecommendRulesDialogFragment.newInstance().show(
                supportFragmentManager, RecommendRulesDialogFragment.TAG
            )
        }
        findViewById<ImageView>(R.id.imageNavigateHome).setOnClickListener { HomeIntent.launchHome(this) }
        findViewById<ImageView>(R.id.imageNavigateBack).setOnClickListener { finish() }
    }

    private fun updateScrollingMessage() {
        // A TextView's marquee scrolling only runs while the view is selected.
        findViewById<TextView>(R.id.textScrollingMessage).isSelected = true
        // The stored message is shown at once, so the banner has text before the network reply
        // arrives.
        findViewById<TextView>(R.id.textScrollingMessage).text = PrefUtils.getAdvLastBroadcastMessage(ContextUtil.getContext())
        AdvAPI.getBenefitBroadcasts().compose(bindToLifecycle<ApiResp<List<String>>>())
            .filter { it.code == 0 && it.content.isNotEmpty() }
            .subscribe(object : HttpObserver<ApiResp<List<String>>>() {
                override fun onNext(t: ApiResp<List<String>>) {
                    super.onNext(t)
                    // The messages are joined with tab characters, so ["a", "b"] becomes "a\tb".
                    findViewById<TextView>(R.id.textScrollingMessage).text = TextUtils.join("\t", t.content)
                }
            })
    }

    private fun hideKeyboard(activity: Activity) {
        val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr.hideSoftInputFromWindow(
            (activity.currentFocus ?: View(activity)).windowToken,
            0
        )
    }

    companion object {
        var TAG = RefereeActivity::class.java.canonicalName
    }
}
