/*
 * Part of the backend stand-in (see FocalBackend): shops, screens and ads, for the calls of
 * tv.focal.base.http.api.AdvAPI.
 */
package backend;

public class AdvRoutes {
    private final FocalBackend backend;

    AdvRoutes(FocalBackend backend) {
        this.backend = backend;
    }
}
