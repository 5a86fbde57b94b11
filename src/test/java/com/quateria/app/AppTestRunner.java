/*
 * Configures Robolectric for the app's tests in two ways. The class loader leaves one package
 * uninstrumented, and a custom lifecycle changes how AsyncTasks run and resets static state
 * between tests. JUnit reaches Lifecycle only through getTestLifecycleClass, so its hooks run
 * around every test method of any class that uses this runner.
 */
package com.quateria.app;

import com.quateria.app.activities.TrailListActivity;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.datacontrollers.DataManager;

import com.facebook.Session;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric runner for the app's tests. It leaves org.apache.http to httpclient 4.5: android-all's
 * old copies of a few of its classes would otherwise shadow it and break HttpClientBuilder.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The configuration is built from the default one, so Robolectric's own settings stay;
        // only this package is added to those it doesn't acquire, so the httpclient jar's classes
        // load as they are.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Runs the app's AsyncTasks inline, so a test sees their results once the main looper is idle,
     * and after each test clears the app's static state, which outlives a test in Robolectric's
     * reused sandbox.
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            // Runnable::run executes each task on the calling thread as soon as it is submitted.
            // Setting it before each test covers tasks started during activity setup too.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }

        @Override
        public void afterTest(Method method) {
            // The framework's teardown runs before the app's fields are cleared.
            super.afterTest(method);
            try {
                // Reflection reaches these private static fields. If a field is renamed this
                // throws NoSuchFieldException, which is rethrown so the test fails rather than
                // leaking state.
                clear(DataManager.class, "dManager");
                clear(Session.class, "activeSession");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Each static is put back to a fixed starting value, for example isFahrenheit to true.
            // A static added to these classes must be reset here too, or it carries into the next
            // test.
            Constants.TRAIL_TYPE = "";
            Constants.CURRENT_LATITUDE = 0;
            Constants.CURRENT_LONGITUDE = 0;
            Constants.isFahrenheit = true;
            Constants.isMapSelected = false;
            Constants.isGpsSelected = false;
            Constants.isFavoriteSelected = false;
            TrailListActivity.activity = null;
            TrailListActivity.isStatusChanged = false;
        }

        private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // A null receiver is allowed because the field is static; set would fail for a static
            // final field.
            f.set(null, null);
        }
    }
}
