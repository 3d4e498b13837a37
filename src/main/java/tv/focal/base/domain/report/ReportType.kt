/*
 * Pairs a report's optional text content with an integer report type code, both mapped to JSON
 * keys by Gson.
 */
package tv.focal.base.domain.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReportType : Serializable {
    @Expose
    @SerializedName("content")
    var content: String? = null
    @Expose
    @SerializedName("report_type")
    var reportType: Int = 0
}
