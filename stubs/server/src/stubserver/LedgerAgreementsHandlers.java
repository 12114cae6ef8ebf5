// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class LedgerAgreementsHandlers {

    private LedgerAgreementsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
