/* Stand-in backend: the share and start-up jobs: short links, share rewards, update file, geocoding (see BackendServer). */
package stubserver;

final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(BackendServer s) {
    }
}
