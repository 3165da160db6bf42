/* Stand-in backend: the wallet jobs: balances, logs, recharge, withdrawal, bill, share income, diamonds (see BackendServer). */
package stubserver;

final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(BackendServer s) {
    }
}
