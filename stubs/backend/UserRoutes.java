/*
 * Part of the backend stand-in (see FocalBackend): users, sign-in codes, tokens and profiles, for
 * the calls of tv.focal.base.http.api.UserAPI.
 */
package backend;

public class UserRoutes {
    private final FocalBackend backend;

    UserRoutes(FocalBackend backend) {
        this.backend = backend;
    }
}
