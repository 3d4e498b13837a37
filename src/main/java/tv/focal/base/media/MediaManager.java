/*
 * Declares a public class that has no fields or methods.
 */
package tv.focal.base.media;

public class MediaManager {
}
