/*
 * Binds a list to a RecyclerView through data binding attributes. It hands the items to the view's
 * existing MultiTypeAdapter, installs a linear layout manager with the bound orientation and swaps
 * any earlier divider decoration for a new one.
 */
package tv.focal.adv.ui.adapter

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import me.drakeet.multitype.MultiTypeAdapter

import tv.focal.base.rv.LinearItemDecoration

object RvBindingAdapter {

    @BindingAdapter(
        requireAll = false,
        value = ["rv_items", "rv_orientation", "rv_divider_height", "rv_divider_color"]
    )
    @JvmStatic
    fun bindRecyclerView(
        view: RecyclerView,
        items: List<Any>?,
        orientation: Int,
        dividerHeight: Int,
        dividerColor: Int
    ) {
        // With requireAll false an unbound rv_items arrives as null, and the view is then left
        // untouched.
        if (items == null) return
        // The RecyclerView must already hold a MultiTypeAdapter, or this cast throws.
        val adapter = view.adapter as MultiTypeAdapter
        adapter.setItems(items)
        val layoutManager = LinearLayoutManager(view.context, orientation, false)
        view.layoutManager = layoutManager
        // Walks backwards so a removal doesn't shift indexes still to be checked, and repeated
        // binds don't stack dividers.
        for (i in view.itemDecorationCount - 1 downTo 0) {
            if (view.getItemDecorationAt(i) is LinearItemDecoration) view.removeItemDecorationAt(i)
        }
        val decoration = LinearItemDecoration()
        decoration.setDividerColor(dividerColor, dividerHeight)
        view.addItemDecoration(decoration)
    }

}
