/*
 * Lets the user search addresses within one city and pick one, which is reported through subjects
 * before the host activity closes. The city label starts from the stored last selection or a
 * default string. AreaToAddrSubject events and the activity-scoped CityViewModel can later replace
 * it. Each text change in the search box asks AreaDetailsViewModel for matching details, and its
 * results fill AreaAdapter. The subject subscription lives in a CompositeDisposable that is
 * created in onActivityCreated and disposed in onDestroyView.
 */
package tv.focal.adv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_address.*
import tv.focal.adv.R
import tv.focal.adv.adapter.AreaAdapter
import tv.focal.adv.subject.AddressDetailSubject
import tv.focal.adv.subject.AreaToAddrSubject
import tv.focal.adv.subject.CityFragmentChangeSubject
import tv.focal.adv.subject.CitySubject
import tv.focal.adv.viewmodel.AreaDetailsViewModel
import tv.focal.adv.viewmodel.CityViewModel
import tv.focal.base.domain.recommend.AddrDetails
import tv.focal.base.listener.SimpleTextWatcher
import tv.focal.base.modules.home.HomeIntent
import tv.focal.base.util.PrefUtils
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class AddressFragment : Fragment() {

    /**
     * Being lateinit, it must not be touched before onActivityCreated assigns it, or an exception
     * is thrown.
     */
    private lateinit var disposable: CompositeDisposable

    companion object {
        var TAG: String = AddressFragment::class.java.canonicalName!!
        fun newInstance(): AddressFragment {
            return AddressFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        disposable = CompositeDisposable()
        // Each emitted string replaces the city label until the view is destroyed.
        disposable.add(AreaToAddrSubject.asObservable().subscribe {
            this.textCity.text = it
        })
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the subject subscription so later emissions no longer write into views of a
        // destroyed layout.
        disposable.dispose()
    }

    private fun initViews() {
        this.imageNavigateHome.setOnClickListener {
            HomeIntent.launchHome(this@AddressFragment.activity)
        }

        this.imageNavigateBack.setOnClickListener {
            // Stores the label text as the last selected city, so the next open starts from it.
            PrefUtils.setAdvLastSelectedCity(
                this@AddressFragment.activity, this@AddressFragment.textCity.text.toString()
            )
            this@AddressFragment.activity!!.finish()
        }
        val areaDetailsViewModel =
            ViewModelProviders.of(this).get(AreaDetailsViewModel::class.java)
        // Scoped to the activity rather than the fragment, so it is shared with other users of the
        // same activity; areaDetailsViewModel above belongs to this fragment alone.
        val cityViewModel = ViewModelProviders.of(this.activity!!).get(CityViewModel::class.java)
        val advLastSelectedCity = PrefUtils.getAdvLastSelectedCity(this.activity)
        this.textCity.text = let {
            // A null or empty stored value falls back to the default_city string.
            if (advLastSelectedCity.isNullOrEmpty()) {
                this@AddressFragment.getString(R.string.default_city)
            } else {
                advLastSelectedCity
            }
        }
        this.textCity.setOnClickListener {
            CityFragmentChangeSubject.post(1)
        }
        val areaAdapter = AreaAdapter(object : OnRecyclerViewItemClickListener<AddrDetails> {
            override fun onRecyclerViewItemClick(item: View, model: AddrDetails, position: Int) {
                // A tapped row publishes its address string and the whole model, saves the current
                // city label, then closes the activity.
                CitySubject.post(model.address)
                AddressDetailSubject.post(model)
                PrefUtils.setAdvLastSelectedCity(
                    this@AddressFragment.activity, this@AddressFragment.textCity.text.toString()
                )
                this@AddressFragment.activity!!.finish()
            }
        })
        this.recyclerView.layoutManager = LinearLayoutManager(this.activity)
        this.recyclerView.adapter = areaAdapter

        cityViewModel.city.observe(this, Observer<String> {
            this@AddressFragment.textCity.text = it
        })

        areaDetailsViewModel.addrDetails.observe(this, Observer<List<AddrDetails>> {
            // Null or empty results are ignored, so the adapter keeps its previous rows. The
            // current search text is passed along with the data.
            if (!it.isNullOrEmpty()) {
                areaAdapter.updateData(it, this@AddressFragment.editSearch.text.toString())
            }
        })

        this.editSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // A request is sent only when both the city label and the trimmed query are
                // non-empty; typing "  " sends nothing. The query is still sent untrimmed.
                if (this@AddressFragment.textCity.text.isNotEmpty() && s.toString().trim().isNotEmpty()) {
                    areaDetailsViewModel.requestAddrDetails(
                        this@AddressFragment.textCity.text.toString(), s.toString(), null
                    )
                }
            }
        })
    }
}
