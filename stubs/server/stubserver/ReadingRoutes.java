/* Stand-in backend: the reading jobs: channels, feed, articles, media pages, search, history, favourites, follows (see BackendServer). */
package stubserver;

final class ReadingRoutes {
    private ReadingRoutes() {
    }

    static void register(BackendServer s) {
    }
}
