/*
 * Hosts an address step and an area step in one fragment container, switching between them
 * whenever CityFragmentChangeSubject emits. An emission of ADDRESS_FRAGMENT shows the address
 * fragment, and any other value shows the area fragment. Each switch replaces the container and
 * adds a back-stack entry. Back from the address fragment closes the activity, while back
 * elsewhere pops the stack. The subscription lives from onCreate until onDestroy.
 */
package tv.focal.adv.activity

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import tv.focal.adv.R
import tv.focal.adv.fragment.AddressFragment
import tv.focal.adv.fragment.AreaFragment
import tv.focal.adv.subject.CityFragmentChangeSubject
import tv.focal.base.component.BaseActivity

@Route(path = "/adv/city")
class CityActivity : BaseActivity() {
    lateinit var disposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        setStatusBarColor(resources.getColor(R.color.white))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // After recreation the fragment manager restores the container itself, so the first
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            addFragmentOnTop(AddressFragment.newInstance())
        }

        val compositeDisposable = CompositeDisposable()
        compositeDisposable.add(CityFragmentChangeSubject.asObservable()
                .subscribe(Consumer { integer ->
                    if (integer != null && integer == ADDRESS_FRAGMENT) {
                        addFragmentOnTop(AddressFragment.newInstance())
                    } else {
                        addFragmentOnTop(AreaFragment.newInstance())

                    }
                }))
        disposable = compositeDisposable
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the subject subscription so later emissions no longer reach a destroyed activity.
        disposable.dispose()
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Checks only the first fragment the manager holds. When that is the address fragment,
        // back closes the activity instead of popping.
        if (fragmentManager.fragments[0] is AddressFragment) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun addFragmentOnTop(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets a switch go through even after the instance state has been
        // saved, at the cost of that change possibly not being restored.
        transaction.replace(R.id.fragment_container, fragment).addToBackStack(BACK_STACK_ROOT_TAG).commitAllowingStateLoss()
    }

    companion object {
        val TAG = CityActivity::class.java.canonicalName!!
        const val ADDRESS_FRAGMENT = 0
        const val AREA_FRAGMENT = 1
        const val BACK_STACK_ROOT_TAG = "root_fragment"
    }
}
