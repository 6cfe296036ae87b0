// Stand-in backend for both programs: images under /img/, generated as solid-colour PNGs.
// Vote icons /img/support/{up,down}_<color_scheme>.png follow the app's colour rule (scheme 0:
// green for up, red for down; any other scheme: red for up, green for down); any other
// /img/<path>.png gets a colour derived from its path, so each picture is stable and distinct.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

final class Images {

    static final Color GREEN = new Color(0x2E, 0x7D, 0x32), RED = new Color(0xC6, 0x28, 0x28);
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {
    }

    static Reply serve(Req r) throws IOException {
        byte[] png = CACHE.get(r.path);
        if (png == null) {
            png = png(colourFor(r.path), sizeFor(r.path));
            CACHE.put(r.path, png);
        }
        return Reply.bytes("image/png", png);
    }

    static Color colourFor(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        if (path.startsWith("/img/support/")) {
            boolean up = name.startsWith("up");
            boolean greenUp = name.endsWith("_0");
            return up == greenUp ? GREEN : RED;
        }
        int h = path.hashCode();
        return Color.getHSBColor(((h >>> 8) & 0xFFFF) / 65535f, 0.45f, 0.85f);
    }

    static int sizeFor(String path) {
        if (path.startsWith("/img/ad/") || path.startsWith("/img/post_bg/") || path.startsWith("/img/profile_bg/"))
            return 256;
        return 64;
    }

    static byte[] png(Color c, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = c.getRGB();
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }
}
