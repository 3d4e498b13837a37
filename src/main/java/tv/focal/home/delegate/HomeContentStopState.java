/*
 * Six plain constants with no fields or methods; callers only compare them.
 */
package tv.focal.home.delegate;

public enum HomeContentStopState {
    CHANNEL_DETAIL,
    PROGRAMME_LIST,
    DISCOVER,
    UPLOAD, SCROLL_SELF, MUTED_CHANGE
}
