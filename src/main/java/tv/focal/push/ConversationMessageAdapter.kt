/*
 * Adapter that shows a list of SystemMessage rows, each inflated from item_conversation_message.
 * It keeps its own copy of the data, which updateData replaces as a whole. Row count and binding
 * both read from that copy.
 */
package tv.focal.push

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import tv.focal.R
import tv.focal.base.domain.push.SystemMessage
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

/**
 * 每个会话消息列表的适配器
 */
class ConversationMessageAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<SystemMessage>)
    : RecyclerView.Adapter<ConversationMessageAdapter.ViewHolder>() {


    /**
     * Callers' lists are copied in here, so later changes to them show up only after another
     * updateData call.
     */
    private var data = ArrayList<SystemMessage>()

    /**
     * Clearing before adding replaces the old rows rather than appending, and an empty list
     * empties the view. notifyDataSetChanged rebinds every row because no per-item diff is
     * computed.
     */
    fun updateData(dates: List<SystemMessage>) {
        data.clear()
        data.addAll(dates)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_conversation_message, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position always falls between 0 and data.size minus one, since getItemCount reports
        // data.size.
        holder.bindData(data[position], position)
    }


    inner class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(addressDetail: SystemMessage, position: Int) {

        }


    }


}
