package io.daltavan.android.storage;

import static io.daltavan.android.AppRun.page;
import static io.daltavan.android.AppRun.settle;
import static io.daltavan.android.AppRun.start;
import static io.daltavan.android.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import io.daltavan.android.MainActivity;
import io.daltavan.android.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final String ROUTE = "daltavan://localpreferences/";
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        main = start();
    }

    @After
    public void restore() {
        AppConfig.getInstance(main).localPreferencesEnabled = true;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
    }

    @Test
    public void savedFileReadsBackAndBadOrMissingNamesAreReported() {
        assertEquals("saved({\"status\":\"success\"});", tap(main, ROUTE + "filesystem/save?filename=my notes.txt&data=hello&statuscallback=saved"));
        assertEquals("read({\"data\":\"hello\",\"status\":\"success\"});", tap(main, ROUTE + "filesystem/read?filename=my notes.txt&callback=read"));
        tap(main, ROUTE + "filesystem/save?filename=accents&data=caf%C3%A9%20%E2%98%95&statuscallback=saved");
        assertEquals("read({\"data\":\"caf\u00e9 \u2615\",\"status\":\"success\"});", tap(main, ROUTE + "filesystem/read?filename=accents&callback=read"));
        assertEquals("bad({\"status\":\"filename-error\"});", tap(main, ROUTE + "filesystem/save?filename=a%2Fb&data=x&statuscallback=bad"));
        assertEquals("missing({\"status\":\"file-not-found\"});", tap(main, ROUTE + "filesystem/read?filename=other&callback=missing"));
    }

    @Test
    public void deletedFileIsGone() {
        tap(main, ROUTE + "filesystem/save?filename=f&data=x&statuscallback=saved");
        assertEquals("deleted({\"status\":\"success\"});", tap(main, ROUTE + "filesystem/delete?filename=f&statuscallback=deleted"));
        assertEquals("read({\"status\":\"file-not-found\"});", tap(main, ROUTE + "filesystem/read?filename=f&callback=read"));
    }

    @Test
    public void persistentAndNonPersistentPreferencesAreSeparateAndDeletable() {
        tap(main, ROUTE + "persistent/set?key=a&value=kept");
        tap(main, ROUTE + "persistent/set?key=b&value=kept");
        tap(main, ROUTE + "nonpersistent/set?key=a&value=session");
        assertEquals("p({\"data\":\"kept\",\"status\":\"success\"});", tap(main, ROUTE + "persistent/get?key=a&callback=p"));
        assertEquals("n({\"data\":\"session\",\"status\":\"success\"});", tap(main, ROUTE + "nonpersistent/get?key=a&callback=n"));
        assertEquals("none({\"status\":\"preference-not-found\"});", tap(main, ROUTE + "nonpersistent/get?key=b&callback=none"));

        assertEquals("done({\"status\":\"success\"});", tap(main, ROUTE + "persistent/delete?key=a&statuscallback=done"));
        assertEquals("p1({\"status\":\"preference-not-found\"});", tap(main, ROUTE + "persistent/get?key=a&callback=p1"));
        assertEquals("p2({\"data\":\"kept\",\"status\":\"success\"});", tap(main, ROUTE + "persistent/get?key=b&callback=p2"));
        tap(main, ROUTE + "nonpersistent/deleteAll");
        assertEquals("n1({\"status\":\"preference-not-found\"});", tap(main, ROUTE + "nonpersistent/get?key=a&callback=n1"));
    }

    @Test
    public void routesAreNotServedWhenLocalPreferencesAreDisabled() {
        AppConfig.getInstance(main).localPreferencesEnabled = false;
        assertNull(tap(main, ROUTE + "persistent/set?key=a&value=v&statuscallback=set"));
    }

    @Test
    public void onAndroid9ASaveAsksForStorageFirst() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertNull(tap(main, ROUTE + "filesystem/save?filename=f&data=x&statuscallback=saved"));
        assertEquals("saved({\"status\":\"permission-denied\"});", answerPermission(PackageManager.PERMISSION_DENIED));

        tap(main, ROUTE + "filesystem/save?filename=f&data=x&statuscallback=again");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("again({\"status\":\"success\"});", answerPermission(PackageManager.PERMISSION_GRANTED));
        assertEquals("read({\"data\":\"x\",\"status\":\"success\"});", tap(main, ROUTE + "filesystem/read?filename=f&callback=read"));
    }

    /** Answers the app's permission request as Android's dialog would; returns the script the page then receives. */
    private String answerPermission(int result) {
        String before = shadowOf(page(main)).getLastEvaluatedJavascript();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
        return settle(main, before);
    }
}
