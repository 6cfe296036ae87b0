package stubserver;

/** Test support: one route of the running stand-in server answers with an empty body, which no caller can read, as a dropped reply does. */
public final class Outage {

    private Outage() {
    }

    public static void of(String path) {
        StubServer.route(path, r -> StubServer.Reply.text("application/json", ""));
    }
}
