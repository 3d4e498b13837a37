/* Stand-in for the LinkedME deep-link SDK (vendor jar, not on Maven), which no registry serves:
 * the properties of a link to create. */
package com.microquation.linkedme.android.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkProperties {
    /**
     * Only the control parameters reach the link made here; channel, feature, stage, H5 URL and
     * tags are stored and never read.
     */
    private String channel;
    private String feature;
    private String stage;
    private String h5Url;
    private final List<String> tags = new ArrayList<>();
    private final Map<String, String> controlParams = new LinkedHashMap<>();

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void addControlParameter(String key, String value) {
        controlParams.put(key, value);
    }

    public Map<String, String> getControlParams() {
        return controlParams;
    }
}
