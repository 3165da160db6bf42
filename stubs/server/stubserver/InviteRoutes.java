/* Stand-in backend: the invitation jobs: invite page, invitation code, disciples, address book (see BackendServer). */
package stubserver;

final class InviteRoutes {
    private InviteRoutes() {
    }

    static void register(BackendServer s) {
    }
}
