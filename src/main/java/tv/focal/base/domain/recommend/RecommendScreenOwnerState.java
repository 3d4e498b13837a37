/*
 * Gson model of a recommended shop owner: names, phone, address, industry, recommend status and
 * income. Unlike the other models here it is not Serializable, so it cannot be passed through Java
 * serialization as is. Most fields have setters for local edits. shop_name and industryName have
 * only getters, so they keep the values Gson parsed.
 */
package tv.focal.base.domain.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecommendScreenOwnerState {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("shop_name")
    private String shop_name;

    @Expose
    @SerializedName("industry_name")
    private String industryName;

    @Expose
    @SerializedName("tel")
    private String tel;

    /**
     * The JSON key is "industry_type", but the field is named type. getIndustryType and
     * setIndustryType are its accessors.
     */
    @Expose
    @SerializedName("industry_type")
    private int type;

    @Expose
    @SerializedName("addr")
    private String addr;

    @Expose
    @SerializedName("recommend_status")
    private int recommend_status;

    @Expose
    @SerializedName("income")
    private int income;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shop_name;
    }

    /**
     * Returns the "tel" field. setPhoneNum writes the same field.
     */
    public String getPhoneNum() {
        return tel;
    }

    public void setPhoneNum(String tel) {
        this.tel = tel;
    }

    public int getIndustryType() {
        return type;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return addr;
    }

    public void setAddress(String addr) {
        this.addr = addr;
    }

    /**
     * Underscore accessors mirror the JSON key. The code gives no meaning to the status values.
     */
    public int getRecommend_status() {
        return recommend_status;
    }

    public void setRecommend_status(int recommend_status) {
        this.recommend_status = recommend_status;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }
}
