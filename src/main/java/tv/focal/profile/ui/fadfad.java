/*
 * Empty class with no fields or methods.
 */
package tv.focal.profile.ui;

public class fadfad {
}
