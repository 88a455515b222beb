/*
 * Part of the backend stand-in (see BackendStandIn): the media of its play addresses, made at run time. A segment is
 * a valid MPEG-TS of H.264 video (64x48, one colour taken from the name, two frames a second): every frame is an IDR
 * picture of uncompressed (I_PCM) macroblocks, which any H.264 decoder reads; no audio.
 */
package standin;

import java.io.ByteArrayOutputStream;

final class Stream {

    static final int SECONDS = 2;
    private static final int FPS = 2;
    private static final int MB_WIDE = 4;
    private static final int MB_HIGH = 3;
    private static final int VIDEO_PID = 0x100;
    private static final int PMT_PID = 0x1000;

    private final ByteArrayOutputStream ts = new ByteArrayOutputStream();
    private final int[] continuity = new int[0x2000];

    private Stream() {
    }

    /** Segment number n of the named stream, of the given seconds: its frames' timestamps follow on from segment n - 1. */
    static byte[] segment(String name, long n, int seconds) {
        Stream s = new Stream();
        s.packets(0, table(0x00, 1, new byte[]{0, 1, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID}));
        s.packets(PMT_PID, table(0x02, 1, new byte[]{(byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0, // PCR PID
                0x1B, (byte) (0xE0 | VIDEO_PID >> 8), (byte) VIDEO_PID, (byte) 0xF0, 0}));
        int colour = name.hashCode();
        for (int f = 0; f < seconds * FPS; f++) {
            long pts = ((n * SECONDS * FPS + f) * 90000L / FPS + 90000L) & 0x1FFFFFFFFL;
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5,
                    (byte) (0x21 | pts >> 29 & 0x0E), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)}, 0, 14);
            nal(pes, 0x09, new Bits().u(3, 0).trailing());
            nal(pes, 0x67, sps());
            nal(pes, 0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                    .se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing());
            nal(pes, 0x65, picture(f & 1, colour));
            if (f == seconds * FPS - 1) {
                nal(pes, 0x09, new Bits().u(3, 0).trailing()); // ends the segment's last picture for a reader
            }
            s.packets(VIDEO_PID, pes.toByteArray());
        }
        return s.ts.toByteArray();
    }

    /** Baseline profile, level 3.0, MB_WIDE x MB_HIGH macroblocks, picture order from the frame number. */
    private static byte[] sps() {
        return new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(MB_WIDE - 1).ue(MB_HIGH - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
    }

    /** An IDR slice of I_PCM macroblocks, luma and chroma of one colour (no byte of them is zero). */
    private static byte[] picture(int idrPicId, int colour) {
        Bits b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(idrPicId).u(1, 0).u(1, 0).se(0).ue(1);
        for (int mb = 0; mb < MB_WIDE * MB_HIGH; mb++) {
            b.ue(25).align();
            for (int i = 0; i < 384; i++) {
                b.u(8, 0x30 + ((colour >> (i < 256 ? 0 : i < 320 ? 8 : 16)) & 0x7F));
            }
        }
        return b.trailing();
    }

    /** A NAL unit with its start code; emulation prevention bytes keep the payload from looking like one. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(new byte[]{0, 0, 0, 1, (byte) header}, 0, 5);
        int zeros = 0;
        for (byte x : rbsp) {
            if (zeros >= 2 && (x & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            zeros = x == 0 ? zeros + 1 : 0;
        }
    }

    /** A PSI section (PAT or PMT) with its pointer field and MPEG-2 CRC. */
    private static byte[] table(int tableId, int id, byte[] body) {
        int length = 5 + body.length + 4;
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        t.write(0);
        t.write(tableId);
        t.write(0xB0 | length >> 8);
        t.write(length);
        t.write(id >> 8);
        t.write(id);
        t.write(0xC1);
        t.write(0);
        t.write(0);
        t.write(body, 0, body.length);
        byte[] section = t.toByteArray();
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < section.length; i++) {
            crc ^= (section[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) {
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        t.write(crc >>> 24);
        t.write(crc >>> 16);
        t.write(crc >>> 8);
        t.write(crc);
        return t.toByteArray();
    }

    /** Splits a payload into 188-byte packets; the last one is filled up by its adaptation field. */
    private void packets(int pid, byte[] payload) {
        for (int at = 0; at < payload.length; at += 184) {
            int size = Math.min(184, payload.length - at);
            ts.write(0x47);
            ts.write((at == 0 ? 0x40 : 0) | pid >> 8);
            ts.write(pid);
            ts.write((size < 184 ? 0x30 : 0x10) | continuity[pid]++ & 0x0F);
            if (size < 184) {
                int stuffing = 184 - size;
                ts.write(stuffing - 1);
                if (stuffing > 1) {
                    ts.write(0);
                    for (int i = 2; i < stuffing; i++) {
                        ts.write(0xFF);
                    }
                }
            }
            ts.write(payload, at, size);
        }
    }

    /** An H.264 bit writer (fixed-width and Exp-Golomb codes). */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int bits;
        private int count;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                bits = bits << 1 | value >> i & 1;
                if (++count == 8) {
                    out.write(bits);
                    bits = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int size = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(size - 1, 0).u(size, value + 1);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            return count == 0 ? this : u(8 - count, 0);
        }

        byte[] trailing() {
            u(1, 1).align();
            return out.toByteArray();
        }
    }
}
