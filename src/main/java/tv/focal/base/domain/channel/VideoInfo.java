package tv.focal.base.domain.channel;

import java.io.Serializable;

/**
 * Result item of a video upload. Callers read only the response code, so no field is mapped.
 */
public class VideoInfo implements Serializable {
}
