/*
 * Reports a channel's partner setup as Gson reads it: an enable flag, a role, the author, the
 * partner and contributor lists, and the id and status of a partner task. The status is a raw int,
 * and each of the five isPartnerTask methods compares it with one private constant. At most one of
 * them is true, and a value outside 0 to 4 makes all five false.
 */
package tv.focal.base.domain.channel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelPartnerInfo implements Serializable {

    /**
     * Status codes for partner_task_status; the JSON value is compared with them directly, with no
     * mapping step.
     */
    private static final int PARTNERS_NO_TASK = 0;

    private static final int PARTNERS_TASK_ONGOING = 1;

    private static final int PARTNERS_TASK_FAILED = 2;

    private static final int PARTNERS_TASK_SUCCESSFUL = 3;

    private static final int PARTNERS_TASK_COMPLETED = 4;

    @SerializedName("enable")
    @Expose
    private boolean enable;

    //0-没有任务,1-任务正在进行中,2-任务失败,3-任务成功,4-任务完成
    @SerializedName("partner_task_status")
    @Expose
    private int partnerTaskStatus;

    @SerializedName("partner_task_id")
    @Expose
    private int partnerTaskId;

    @SerializedName("role")
    @Expose
    private int role;

    //作者
    @SerializedName("author")
    @Expose
    private Partner author;

    //合伙人们
    @SerializedName("partners")
    @Expose
    private List<Partner> partners;

    //贡献者
    @SerializedName("contributors")
    @Expose
    private List<Partner> contributors;

    public int getPartnerTaskId() {
        return partnerTaskId;
    }

    public int getPartnerTaskStatus() {
        return partnerTaskStatus;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getRole() {
        return role;
    }

    public Partner getAuthor() {
        return author;
    }

    public List<Partner> getPartners() {
        return partners;
    }

    public List<Partner> getContributors() {
        return contributors;
    }

    /**
     * Also true when the JSON omits partner_task_status, since the int then keeps its default of
     * 0.
     */
    public boolean isPartnerTaskNonExist() {
        return partnerTaskStatus == PARTNERS_NO_TASK;
    }

    public boolean isPartnerTaskOngoing () {
        return partnerTaskStatus == PARTNERS_TASK_ONGOING;
    }

    public boolean isPartnerTaskFailed () {
        return partnerTaskStatus == PARTNERS_TASK_FAILED;
    }

    public boolean isPartnerTaskSuccessful () {
        return partnerTaskStatus == PARTNERS_TASK_SUCCESSFUL;
    }

    public boolean isPartnerTaskCompleted() {
        return partnerTaskStatus == PARTNERS_TASK_COMPLETED;
    }
}
