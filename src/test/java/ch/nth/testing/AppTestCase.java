package ch.nth.testing;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * Base of the tests that run the app: the stubs/ server runs for the class, and each test starts
 * on a fresh device (AppTestSupport.setUpDevice).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopStubServer() {
        StubServer.stop();
    }

    @Before
    public void setUpStubDevice() throws Exception {
        AppTestSupport.setUpDevice();
    }
}
