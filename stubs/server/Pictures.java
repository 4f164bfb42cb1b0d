// Stand-in for the app's backend: draws the small solid-colour PNG pictures its answers point at.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend: every picture address {@code img/NAME.png} is a 64x64 PNG whose
 * colour is derived from NAME, so each goods, banner or icon gets its own stable colour.
 */
final class Pictures {

    private static final int SIZE = 64;
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Pictures() {
    }

    static byte[] png(String name) {
        return CACHE.computeIfAbsent(name, Pictures::draw);
    }

    private static byte[] draw(String name) {
        int h = name.hashCode();
        int r = 64 + (h & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + ((h >> 16) & 0x7f);
        byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
        for (int y = 0, p = 0; y < SIZE; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < SIZE; x++) {
                boolean border = x < 3 || y < 3 || x >= SIZE - 3 || y >= SIZE - 3;
                raw[p++] = (byte) (border ? r / 2 : r);
                raw[p++] = (byte) (border ? g / 2 : g);
                raw[p++] = (byte) (border ? b / 2 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, SIZE);
        putInt(ihdr, 4, SIZE);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // truecolour
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
