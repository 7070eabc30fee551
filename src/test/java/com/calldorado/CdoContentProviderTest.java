package com.calldorado;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main-process check: the query CalldoradoPermissionHandler.isMainProcess sends (authority
 * package name + ".cdocontentprovider", method "", argument the caller's pid) reaches the declared
 * provider, which tells the main process from another.
 */
@RunWith(RobolectricTestRunner.class)
public class CdoContentProviderTest {

    private Bundle ask(String pid) {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".cdocontentprovider");
        return context.getContentResolver().call(uri, "", pid, null);
    }

    @Test
    public void callerInTheProvidersProcessIsTheMainProcess() {
        Bundle result = ask(Integer.toString(Process.myPid()));
        assertNotNull(result);
        assertTrue(result.getBoolean("isMainProcess"));
    }

    @Test
    public void callerWithAnotherPidIsNotTheMainProcess() {
        Bundle result = ask(Integer.toString(Process.myPid() + 1));
        assertNotNull(result);
        // isMainProcess counts a missing key as the main process, so the answer must be explicit.
        assertTrue(result.containsKey("isMainProcess"));
        assertFalse(result.getBoolean("isMainProcess"));
    }
}
