/*
 * Part of the backend stand-in (see BackendStandIn): pictures and media on this machine. A picture is a plain PNG of
 * one colour made from its name (posters, ads); a play address names a media entry of data.json "media".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

    private Media() {
    }

    static void install(BackendStandIn b) {
        b.route("img.example", "/img/", (r, data) -> new BackendStandIn.Reply(200, "image/png", png(r.path.substring(5))));
    }

    static String image(String name) {
        return "http://img.example/img/" + name + ".png";
    }

    static String video(String name) {
        return "http://play.video.example/media/" + name + ".mp4";
    }

    /** A 64x36 PNG of one colour, taken from the name, so that different pictures look different. */
    static byte[] png(String name) throws Exception {
        int w = 64, h = 36, rgb = name.hashCode() & 0x7f7f7f | 0x202020;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
