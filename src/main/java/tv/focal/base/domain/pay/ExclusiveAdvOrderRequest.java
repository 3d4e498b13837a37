/*
 * Mutable request body for an ad order, filled through setters: a screen id, ad URLs, a display
 * duration and sets of content ids and ad durations.
 */
package tv.focal.base.domain.pay;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * 广告下单
 */
public class ExclusiveAdvOrderRequest implements Serializable {

    private String screen_id;
    private List<String> ad_url;
    private long display_duration;             //大屏展示时长
    /**
     * Held as a Set, so duplicate ids collapse to one; the setter stores the caller's set itself,
     * so later changes to it show up here.
     */
    private Set<Long>  content_id;                //内容id
    /**
     * Also a Set, so adding 15 twice leaves one entry of 15.
     */
    private Set<Long>  ad_duration;               //投放时长

    public String getScreen_id() {
        return screen_id;
    }

    public void setScreen_id(String screen_id) {
        this.screen_id = screen_id;
    }

    public long getDisplay_duration() {
        return display_duration;
    }

    public void setDisplay_duration(long display_duration) {
        this.display_duration = display_duration;
    }

    public List<String> getAd_url() {
        return ad_url;
    }

    public void setAd_url(List<String> ad_url) {
        this.ad_url = ad_url;
    }

    public Set<Long> getContent_id() {
        return content_id;
    }

    public void setContent_id(Set<Long>  content_id) {
        this.content_id = content_id;
    }

    public Set<Long>  getAd_duration() {
        return ad_duration;
    }

    public void setAd_duration(Set<Long>  ad_duration) {
        this.ad_duration = ad_duration;
    }


}
