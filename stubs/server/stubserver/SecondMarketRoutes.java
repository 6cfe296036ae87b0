// Stand-in backend: routes of the second program's market, post, expert, portfolio, event and stock pages (see StubServer).
package stubserver;

final class SecondMarketRoutes {

    private SecondMarketRoutes() {
    }

    static void register(Store s) {
    }
}
