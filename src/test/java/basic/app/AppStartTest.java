package basic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.BuilderTypes.DangBei_Market;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationPicksDangbeiBuilderFromChannelId() {
        assertEquals("basic.app.TvApp", RuntimeEnvironment.getApplication().getApplicationInfo().className);
        assertTrue(RuntimeEnvironment.getApplication() instanceof TvApp);
        assertTrue(BuilderTypeManager.getInstance() instanceof DangBei_Market);
        assertEquals("0315AC003", BuilderTypeManager.getChannelId());
    }
}
