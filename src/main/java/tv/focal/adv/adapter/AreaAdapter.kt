/*
 * Lists AddrDetails search results, showing each name and address and passing taps to the
 * constructor's listener. updateData stores the search keyword together with the rows, and each
 * bind uses it to color the first match of the keyword inside the name. Setting both in one call
 * keeps the highlights in step with the rows shown.
 */
package tv.focal.adv.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_address.view.*

import tv.focal.adv.R
import tv.focal.base.domain.recommend.AddrDetails
import tv.focal.base.view.listener.OnRecyclerViewItemClickListener

class AreaAdapter(private val itemClickListener: OnRecyclerViewItemClickListener<AddrDetails>) : RecyclerView.Adapter<AreaAdapter.ViewHolder>() {

    private val data: MutableList<AddrDetails> = mutableListOf()

    /**
     * An empty string means no highlight; it is set only through updateData.
     */
    private var keyword: String = ""

    fun updateData(dates: List<AddrDetails>, keyword: String) {
        this.keyword = keyword
        data.clear()
        data.addAll(dates)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.item_address, parent, false)
        return ViewHolder(holder)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(data[position], position)
    }


    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        fun bindData(addressDetail: AddrDetails, position: Int) {
            // The plain name is set first so that rows without a match, and reused views, show
            // uncolored text; setColorString replaces it only on a match.
            containerView.textViewArea.text = addressDetail.name
            setColorString(keyword, addressDetail.name, containerView.textViewArea, containerView)

            containerView.textViewDetail.text = addressDetail.address
            containerView.setOnClickListener { view ->
                itemClickListener.onRecyclerViewItemClick(view, addressDetail, position)
            }


        }

    }

    //包含关键字用颜色标识
    private fun setColorString(keyword: String, name: String?, textViewArea: TextView, containerView: View) {
        // A null or empty name, or an empty keyword, leaves the plain text from bindData as it is.
        if (!name.isNullOrEmpty()) {
            if (!keyword.isEmpty()) {
                // Case-sensitive search for the first occurrence only: keyword "ab" in "xabab"
                // gives index 1, so only characters 1 and 2 are colored.
                val indexIfContains = name.orEmpty().indexOf(keyword)
                val spBuilder = SpannableStringBuilder(name.orEmpty())
                if (indexIfContains != -1) {
                    //响应颜色
                    val responseColor =
                        containerView.context.resources.getColor(R.color.city_repeat_text_color)
                    // The span covers keyword.length characters from the match;
                    // SPAN_EXCLUSIVE_INCLUSIVE only matters if text is later inserted at the
                    // span's end.
                    spBuilder.setSpan(
                        ForegroundColorSpan(responseColor), indexIfContains,
                        indexIfContains + keyword.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    textViewArea.text = spBuilder
                }
            }
        }

    }
}
