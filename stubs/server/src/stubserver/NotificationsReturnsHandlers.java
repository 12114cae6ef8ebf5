// Part of the back-end stand-in (see BackEndServer).
package stubserver;

final class NotificationsReturnsHandlers {

    private NotificationsReturnsHandlers() {
    }

    static void register(BackEndServer server) {
    }
}
