package io.daltavan.android;

import static io.daltavan.android.AppRun.page;
import static io.daltavan.android.AppRun.start;
import static io.daltavan.android.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheLauncherAndHandsDaltavanLinksToThePlugins() throws Exception {
        MainActivity main = start();
        assertEquals("set({\"status\":\"success\"});", tap(main, "daltavan://localpreferences/persistent/set?key=k&value=v&statuscallback=set"));
        assertEquals("got({\"data\":\"v\",\"status\":\"success\"});", tap(main, "daltavan://localpreferences/persistent/get?key=k&callback=got"));
        assertFalse(shadowOf(page(main)).getWebViewClient().shouldOverrideUrlLoading(page(main), "https://localhost/"));
    }
}
