/* Stand-in backend: the video jobs, and the btime video address (see BackendServer). */
package stubserver;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(BackendServer s) {
    }
}
