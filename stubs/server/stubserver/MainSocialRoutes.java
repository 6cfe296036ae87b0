// Stand-in backend: routes of the main program's people pages (profiles, follows, posts, gifts, coins) (see StubServer).
package stubserver;

final class MainSocialRoutes {

    private MainSocialRoutes() {
    }

    static void register(Store s) {
    }
}
