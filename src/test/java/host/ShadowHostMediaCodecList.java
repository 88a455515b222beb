package host;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Host side of the media decoders that engines such as ExoPlayer find through MediaCodecList: Robolectric's list is
 * empty, so no H.264 stream can be decoded. On the host the list holds an H.264 decoder (every profile up to level
 * 5.1) whose MediaCodec passes each frame through to its output (the device's decoder would decode it).
 * Registered in robolectric.properties; Robolectric empties both lists before each test, and the first look-up fills
 * them again.
 */
@Implements(MediaCodecList.class)
public class ShadowHostMediaCodecList extends ShadowMediaCodecList {

    private static final String AVC_DECODER = "host.avc.decoder";

    @Implementation
    protected static int native_getCodecCount() {
        if (ShadowMediaCodecList.native_getCodecCount() == 0) {
            MediaFormat avc = new MediaFormat();
            avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
            CodecProfileLevel[] levels = new CodecProfileLevel[3];
            int[] profiles = {CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh};
            for (int i = 0; i < levels.length; i++) {
                levels[i] = new CodecProfileLevel();
                levels[i].profile = profiles[i];
                levels[i].level = CodecProfileLevel.AVCLevel51;
            }
            addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC_DECODER).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setProfileLevels(levels)
                            .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
            ShadowMediaCodec.addDecoder(AVC_DECODER, new ShadowMediaCodec.CodecConfig(256 * 1024, 256 * 1024, (in, out) -> out.put(in)));
        }
        return ShadowMediaCodecList.native_getCodecCount();
    }
}
