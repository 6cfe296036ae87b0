// Stand-in backend: routes of the main program's account pages (login, registration, settings, profile edit, tracking) (see StubServer).
package stubserver;

final class MainAccountRoutes {

    private MainAccountRoutes() {
    }

    static void register(Store s) {
    }
}
