// Stand-in backend: routes of the main program's home tab (feed, banners, rankings, notifications, ads) (see StubServer).
package stubserver;

final class MainFeedRoutes {

    private MainFeedRoutes() {
    }

    static void register(Store s) {
    }
}
