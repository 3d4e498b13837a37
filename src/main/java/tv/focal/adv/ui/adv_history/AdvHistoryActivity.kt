/*
 * Hosts the history screen. The activity shows AdvHistoryFragment with its own launch extras. The
 * companion start method builds those extras and returns an Observable of the ids read back from
 * the result Intent.
 */
package tv.focal.adv.ui.adv_history

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import tv.focal.adv.R
import tv.focal.base.component.BaseActivity
import tv.focal.base.rxintent.RxIntent

class AdvHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        setStatusBarColor(resources.getColor(R.color.black_20))
        val intent = intent
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_container, AdvHistoryFragment().apply {
                        // The fragment reads the keys that start puts into the Intent.
                        arguments = intent.extras
                    })
                    .commit()
        }
    }

    companion object {
        /**
         * Opens the history screen and emits the ids selected there,
         * or an empty list when nothing is returned.
         */
        fun start(activity: FragmentActivity,
                  type: Int, initSelected: List<Long>? = null,
                  isWelcome: Boolean = false): Observable<List<Long>> {
            val intent = Intent(activity, AdvHistoryActivity::class.java)
            intent.putExtra("key_type", type)
            // A null initial selection is sent as an empty array, so this extra is always present.
            intent.putExtra("key_selected_list", initSelected?.toLongArray() ?: longArrayOf())
            intent.putExtra("key_is_welcome", isWelcome)
            return RxIntent.openCustom(activity, intent)
                    .map { it.extras?.getLongArray("intent_result")?.toList() ?: emptyList() }
        }
    }
}
