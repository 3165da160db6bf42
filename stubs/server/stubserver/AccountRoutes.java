/* Stand-in backend: the account jobs: profile, phone and Alipay binding, user centre (see BackendServer). */
package stubserver;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer s) {
    }
}
