/*
 * Shop chat screen built on ConversationFragment and driven by the activity-scoped
 * InteractViewModel. When the view is created, it joins the shop's channel and conversation and
 * loads the shop details. The conversation LiveData then feeds setConversation, and the shop
 * details fill the toolbar title and avatar. Leaving the view quits the channel and conversation
 * again.
 */
package tv.focal.interact.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import de.hdodenhof.circleimageview.CircleImageView
import tv.focal.base.modules.channel.ChannelIntent
import tv.focal.base.thirdparty.GlideApp
import tv.focal.interact.R
import tv.focal.interact.viewmodel.InteractViewModel

class InteractConversationFragment : ConversationFragment() {

    private val interactViewModel by lazy {
        ViewModelProviders.of(activity!!).get(InteractViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(interactViewModel) {
            joinChannelByShopId()
            fetchShopDetail()
            // Each new shopDetail resets the title, the avatar image and its click target, which
            // opens that shop's details page.
            shopDetail.observe(this@InteractConversationFragment, Observer { shopDetail ->
                toolbarViewModel.title.value = shopDetail.name
                GlideApp.with(requireView().findViewById<CircleImageView>(R.id.extra_image)).load(shopDetail.cover).centerCrop()
                    .into(requireView().findViewById<CircleImageView>(R.id.extra_image))
                requireView().findViewById<CircleImageView>(R.id.extra_image).setOnClickListener {
                    ChannelIntent.launchShopDetails(activity, shopDetail.id)
                }
            })

            joinConversation()

            // Each emitted conversation goes through setConversation, which starts message loading
            // and binds the input bar to it.
            conversation.observe(this@InteractConversationFragment, Observer { avimConversation ->
                setConversation(avimConversation)
            })
        }

        with(toolbarViewModel) {
            backListener = {
                activity?.finish()
            }
        }
    }

    /**
     * Mirrors the joins in onViewCreated, so each new view joins again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        interactViewModel.quitChannelByShopId()
        interactViewModel.quitConversation()
    }

    companion object {
        fun newInstance() = InteractConversationFragment()
    }
}
