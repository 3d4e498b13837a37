/*
 * Declares an empty class that has no members or behaviour.
 */
package tv.focal.profile;

public class LoginInterceptor {
}
