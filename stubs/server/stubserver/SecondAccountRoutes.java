// Stand-in backend: routes of the second program's account pages (login, registration, profile, settings, notifications, bookmarks, referral) (see StubServer).
package stubserver;

final class SecondAccountRoutes {

    private SecondAccountRoutes() {
    }

    static void register(Store s) {
    }
}
