package com.selmetra.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {
    @Test
    public void appAndFileManagerResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Selmetra Store", context.getString(R.string.app_name));
        assertNotNull(LayoutInflater.from(context).inflate(R.layout.activity_load, null));
        // com.obdevo.tv.R keeps its fixed ids: they must land on the same resources
        assertEquals("File Manager", context.getString(com.obdevo.tv.R.string.xbfile_app_name));
        assertNotNull(LayoutInflater.from(context).inflate(com.obdevo.tv.R.layout.xbfile_avtivity_startup, null));
    }
}
