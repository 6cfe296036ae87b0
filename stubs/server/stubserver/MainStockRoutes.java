// Stand-in backend: routes of the main program's stock pages (market tab, indices, search, stock detail, follows, votes, tips) (see StubServer).
package stubserver;

final class MainStockRoutes {

    private MainStockRoutes() {
    }

    static void register(Store s) {
    }
}
