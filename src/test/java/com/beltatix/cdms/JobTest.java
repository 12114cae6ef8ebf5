package com.beltatix.cdms;

import org.junit.After;
import org.junit.Before;

import stubserver.BackEndServer;

/** Around every job test: the stand-in back end and fresh app state before it, the app's web calls and saves ended after it. */
public abstract class JobTest {

    protected BackEndServer server;

    @Before
    public void startBackEnd() throws Exception {
        server = AppTestSupport.server();
        // Reset after the server is up, so that no test sees app state left by an earlier one.
        AppTestSupport.resetSingletons();
    }

    @After
    public void endWork() throws Exception {
        AppTestSupport.quiesce();
    }
}
