package com.garletra.limefull;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.HttpsConnects.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LimeApplicationTest {

    @Test
    public void startSetsTheContextAndTheUserAgentThatRequestsRead() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getInstance().getContext());
        assertEquals("com.garletra.limefull", HttpRequest.getInstance().getUserAgent().getString("app"));
    }
}
