package com.melrara.browser.webcore;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner with android.Manifest.permission as on a device (loaded as it is, outside
 * the sandbox): instrumented, it has an extra public instance field, which PermissionManager's
 * read of the permission constants can't take, so that every permission request would fail.
 */
public class PermissionsRunner extends RobolectricTestRunner {
    public PermissionsRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("android.Manifest$permission").build();
    }
}
