package com.zendetro.lp;

import backend.StubServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the stand-in backend: starts it once, before the app's classes load, and points the
 * app's address setting (lp.server, read by Constants) at it. The server's classes (and Gson, which its
 * store is made of) are shared with the sandbox, so a test sees the store the app writes to.
 */
public class LpTestRunner extends RobolectricTestRunner {

    public LpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        System.setProperty("lp.server", "127.0.0.1:" + StubServer.start(0));
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
