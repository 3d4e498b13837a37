/*
 * Binds SubmitRecord items into the selectable grid cells: the cover with a placeholder, the
 * title, the upload time and a status icon. The icon's selected state mirrors the record's
 * selected flag. getSelectedRecord reads that same flag back, so the hosting fragment can collect
 * whatever the user toggled.
 */
package tv.focal.submit_video.ui

import android.content.Context
import android.widget.ImageView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

import tv.focal.base.thirdparty.GlideApp
import tv.focal.submit_video.R
import tv.focal.submit_video.beans.SubmitRecord

internal class SubmitSelectAdapter(private val ctx: Context, dataList: MutableList<SubmitRecord>) : CommonAdapter<SubmitRecord>(ctx, R.layout.submit_item_select, dataList) {

    override fun convert(holder: ViewHolder, submitRecord: SubmitRecord, position: Int) {
        GlideApp.with(ctx).load(submitRecord.cover).placeholder(R.drawable.adv_splash_react_logo).into(holder.getView<ImageView>(R.id.iv_image))
        holder.setText(R.id.tv_name, submitRecord.title)
        // A new formatter is built on each bind. uploadTime is read as epoch milliseconds, so 0
        // renders as 1970/01/01 00:00 shifted by the device's default time zone.
        val format = DateFormat.getDateTimeInstance() as SimpleDateFormat
        format.applyPattern("yyyy/MM/dd HH:mm")
        holder.setText(R.id.tv_time, format.format(Date(submitRecord.uploadTime)))
        val ivSelectStatus = holder.getView(R.id.iv_select_status) as ImageView
        ivSelectStatus.isSelected = submitRecord.selected
    }

    /**
     * Walks mDatas in order and returns a new list each call. The list is empty when nothing is
     * selected.
     */
    internal fun getSelectedRecord(): List<SubmitRecord> {
        val list = mutableListOf<SubmitRecord>()
        mDatas.forEach {
            if (it.selected) {
                list.add(it)
            }
        }
        return list
    }
}
