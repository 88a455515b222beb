package basic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.BuilderTypes.DangBei_Market;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationPicksDangbeiBuilderFromChannelId() throws Exception {
        // the manifest names TvApp (Robolectric runs its TestTvApp subclass, see robolectric.properties)
        assertTrue(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8)
                .contains("android:name=\"basic.app.TvApp\""));
        assertTrue(RuntimeEnvironment.getApplication() instanceof TvApp);
        assertTrue(BuilderTypeManager.getInstance() instanceof DangBei_Market);
        assertEquals("0315AC003", BuilderTypeManager.getChannelId());
    }
}
