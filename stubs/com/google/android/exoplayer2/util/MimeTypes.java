/* Stand-in for ExoPlayer (com.google.android.exoplayer2:exoplayer-core:2.10.4), which no registry serves: the MIME type check the app uses. */
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    private MimeTypes() {
    }

    /** True when the top-level type is "video", e.g. "video/mp4". */
    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
