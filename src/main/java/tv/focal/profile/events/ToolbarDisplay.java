/*
 * Declares an empty public class with no fields or methods, so its instances carry no data.
 */
package tv.focal.profile.events;

public class ToolbarDisplay {
}
