/*
 * Tests the hauler request classes against a local JDK HttpServer. setUp starts the server on a
 * free port with three contexts, and request() builds HurlRequest URLs from that port.
 * executeOffMain runs the blocking execute calls on one background thread, while the Listener test
 * drives the main looper itself until the result arrives. HurlCache.setup runs in setUp ahead of
 * every request, and tearDown stops both the server and the executor.
 */
package ch.nth.networking.hauler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import ch.nth.networking.hauler.gson.GsonParser;
import ch.nth.networking.hauler.toolbox.StringParser;
import ch.nth.networking.hauler.toolbox.Transformer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests parsed by GsonParser/StringParser, the disk cache fallback and Hauler.request
 * delivering to a Listener, against an HTTP server on 127.0.0.1. The plain Application stands in
 * for the app's own, which is not part of this build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HaulerTest {

    /**
     * Gson fills Item by field name, so this body gives name "hauler" and count 3, the values the
     * first test asserts.
     */
    private static final String JSON = "{\"name\":\"hauler\",\"count\":3}";
    private static final String TEXT = "plain text";

    /**
     * Gson matches the JSON keys to these field names, so renaming either field leaves it at its
     * default and breaks the asserts.
     */
    public static class Item {
        String name;
        int count;
    }

    private HttpServer mServer;
    private ExecutorService mBackground;
    private Context mContext;

    @Before
    public void setUp() throws IOException {
        mContext = RuntimeEnvironment.getApplication();
        HurlCache.setup(mContext);
        mBackground = Executors.newSingleThreadExecutor();

        // Port 0 lets the OS pick a free port, which request() reads back through
        // getAddress().getPort(), and a backlog of 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/item", respond(JSON));
        mServer.createContext("/text", respond(TEXT));
        // Reads the whole request body and answers with it through respond, so the POST test sees
        // the exact bytes it sent.
        mServer.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Transformer.readFully(exchange.getRequestBody());
                respond(new String(body, StandardCharsets.UTF_8)).handle(exchange);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        // shutdownNow interrupts the background thread in case a request is still blocked when the
        // test ends.
        mBackground.shutdownNow();
    }

    @Test
    public void hurlRequestParsesAndFallsBackToDiskCache() throws Exception {
        HurlRequest item = request("/item");
        Result<Item> fromNetwork = executeOffMain(item, GsonParser.create(Item.class));
        assertTrue(fromNetwork.isSuccess());
        assertEquals("hauler", fromNetwork.getData().name);
        assertEquals(3, fromNetwork.getData().count);

        Result<String> text = executeOffMain(request("/text"), new StringParser());
        assertEquals(TEXT, text.getData());

        // With the server stopped, the next network attempt cannot connect, so only the bytes
        // stored by the successful call above can answer.
        mServer.stop(0);

        // the network fails now, the bytes cached on success answer instead
        Result<Item> fromCache = executeOffMain(item, GsonParser.create(Item.class));
        assertTrue(fromCache.isSuccess());
        assertEquals("hauler", fromCache.getData().name);

        // newBuilder keeps the same URL and turns the fallback off, so with the server down the
        // result fails and its data stays null.
        Result<Item> noFallback = executeOffMain(
                item.newBuilder().setCacheFallback(false).build(), GsonParser.create(Item.class));
        assertFalse(noFallback.isSuccess());
        assertNull(noFallback.getData());
    }

    @Test
    public void haulerRequestDeliversResultToListenerOnMainThread() throws Exception {
        // the body goes through ByteArrayBodyWriter, the server echoes it back
        HurlRequest post = request("/echo").newBuilder().setBody(TEXT).build();
        final AtomicReference<Result<String>> delivered = new AtomicReference<>();
        final AtomicBoolean onMainThread = new AtomicBoolean();

        // The test thread is also the main looper under Robolectric, so the listener can only run
        // while the loop below idles that looper.
        Hauler.request(new Listener<String>() {
            @Override
            public void onResult(Result<String> result) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
                delivered.set(result);
            }
        }, new StringParser(), post);

        // Polls every 10 ms for up to 10 s and idles the main looper each time, so deliveries
        // posted to it run; if nothing arrives, assertNotNull fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (delivered.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(delivered.get());
        assertTrue(onMainThread.get());
        assertTrue(delivered.get().isSuccess());
        assertEquals(TEXT, delivered.get().getData());
    }

    @Test
    public void assetsAndRawRequestsReportMissingInputAsFailure() {
        // A missing asset and raw resource id 0 are expected to come back as a failed Result
        // rather than as an exception.
        Result<String> asset = AssetsRequest.create(mContext, "missing.txt").execute(new StringParser());
        assertFalse(asset.isSuccess());

        Result<String> raw = RawRequest.create(mContext, 0).execute(new StringParser());
        assertFalse(raw.isSuccess());
    }

    /**
     * The 5000 ms timeout stays under the 15 s bound in executeOffMain, so a hung request fails
     * inside execute before the wait gives up.
     */
    private HurlRequest request(String path) {
        return new HurlRequest.Builder()
                .setUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + path)
                .setTimeoutMillis(5000)
                .build();
    }

    /**
     * HurlRequest refuses the main thread, which is the test thread under Robolectric.
     */
    private <T> Result<T> executeOffMain(final Request request, final Parser<T> parser)
            throws Exception {
        // Blocks for at most 15 s. A timeout or an exception thrown by execute propagates out of
        // get and fails the test.
        return mBackground.submit(() -> request.execute(parser)).get(15, TimeUnit.SECONDS);
    }

    private static HttpHandler respond(final String body) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length is the UTF-8 byte count, not the character count, and it must be sent
                // before the body is written; closing the stream ends the exchange.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }
}
