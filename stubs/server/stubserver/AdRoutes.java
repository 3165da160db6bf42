/* Stand-in backend: the the ad SDK's server and the IP lookup, and the BIANXIANMAO ad API (see BackendServer). */
package stubserver;

final class AdRoutes {
    private AdRoutes() {
    }

    static void register(BackendServer s) {
    }
}
