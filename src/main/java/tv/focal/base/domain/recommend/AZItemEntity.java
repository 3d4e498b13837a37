/*
 * City entry whose name and code come from JSON, plus a sort key that is set locally through
 * setSortLetters. Every field has a getter and a setter.
 */
package tv.focal.base.domain.recommend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AZItemEntity implements Serializable {

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("city_code")
    private String city_code;

    private String sortLetters;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return city_code;
    }

    public void setCitycode(String city_code) {
        this.city_code = city_code;
    }


    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


}
