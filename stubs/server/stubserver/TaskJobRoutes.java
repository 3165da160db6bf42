/* Stand-in backend: the task jobs: task centre, sign-in, web task pages, download tasks, read rewards (see BackendServer). */
package stubserver;

final class TaskJobRoutes {
    private TaskJobRoutes() {
    }

    static void register(BackendServer s) {
    }
}
