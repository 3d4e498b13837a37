/*
 * Holds the identity audit record that Gson reads: status, user id, name, phone, id type, id
 * number and the hand-held photo. Only name, phone and id number have setters, so only those three
 * can be changed on the object after reading. The rest stay as the server sent them.
 */
package tv.focal.base.domain.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's identity audit. status: 0 none, 1 pending, 2 passed, 3 failed.
 */
public class UserAuditInfo implements Serializable {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("user_id")
    private int userId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("tel")
    private String tel;

    @Expose
    @SerializedName("id_type")
    private int idType;

    /**
     * Kept as text rather than a number, so every character stays exactly as sent.
     */
    @Expose
    @SerializedName("id_number")
    private String idNumber;

    /**
     * Photo of the user holding the id card.
     */
    @Expose
    @SerializedName("holding_id")
    private String holdingId;

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public int getIdType() {
        return idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getHoldingId() {
        return holdingId;
    }

    /**
     * Setters exist only for name, tel and idNumber.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
