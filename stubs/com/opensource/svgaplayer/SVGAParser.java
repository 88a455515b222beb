// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), which no registry serves here.
// It downloads the SVGA file and reads the movie parameters: from movie.spec (JSON) in a zipped
// SVGA 1.x file, or from the params message of the zlib-compressed protobuf of SVGA 2.x. Sprites
// and images are not decoded; SVGADrawable shows a placeholder.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /** Parses the file at url on a worker thread; the completion is called on the main thread. */
    public void parse(final URL url, final ParseCompletion completion) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try (InputStream in = url.openStream()) {
                    entity = parse(readAll(in));
                } catch (Exception e) {
                    entity = null;
                }
                final SVGAVideoEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            completion.onComplete(result);
                        } else {
                            completion.onError();
                        }
                    }
                });
            }
        }).start();
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("movie.spec".equals(entry.getName())) {
                    JSONObject params = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                    JSONObject viewBox = params.getJSONObject("viewBox");
                    return new SVGAVideoEntity((float) viewBox.getDouble("width"), (float) viewBox.getDouble("height"));
                }
            }
            return null;
        }
        return parseMovieEntity(readAll(new InflaterInputStream(new ByteArrayInputStream(data))));
    }

    /** MovieEntity: field 2 is MovieParams {1: viewBoxWidth float, 2: viewBoxHeight float, ...}. */
    private static SVGAVideoEntity parseMovieEntity(byte[] movie) throws IOException {
        ProtoReader reader = new ProtoReader(movie, 0, movie.length);
        while (reader.hasMore()) {
            int tag = (int) reader.varint();
            if (tag >>> 3 == 2 && (tag & 7) == 2) {
                int length = (int) reader.varint();
                ProtoReader params = new ProtoReader(movie, reader.pos, reader.pos + length);
                float width = 0, height = 0;
                while (params.hasMore()) {
                    int field = (int) params.varint();
                    switch (field >>> 3) {
                        case 1: width = Float.intBitsToFloat(params.fixed32()); break;
                        case 2: height = Float.intBitsToFloat(params.fixed32()); break;
                        default: params.skip(field & 7); break;
                    }
                }
                return new SVGAVideoEntity(width, height);
            }
            reader.skip(tag & 7);
        }
        throw new IOException("no movie params");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class ProtoReader {
        final byte[] data;
        int pos;
        final int end;

        ProtoReader(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated");
                }
                byte b = data[pos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad varint");
        }

        int fixed32() {
            int v = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: pos += (int) varint(); break;
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type " + wireType);
            }
        }
    }
}
