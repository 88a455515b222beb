package host;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of Fresco's image pipeline: a device has Fresco's native libraries (libimagepipeline keeps fetched bytes
 * in native memory), the host has none. Telling the pipeline that its native code is disabled makes Fresco 1.13.0 keep
 * fetched bytes in Java buffers (BufferMemoryChunk) and resize/rotate with its plain Java transcoder; pictures are
 * then decoded by the platform decoder (BitmapFactory), as on a device. Registered in robolectric.properties.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowHostFrescoExperiments {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
