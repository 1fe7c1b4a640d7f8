/*
 * Tests HttpUtil against a real local HttpServer that is started on a free port before each test
 * and stopped after it. The server records each request's body, query string and Content-Type in
 * received, keyed by path, by path plus "?" and by path plus " type". It answers with SERVED, with
 * a UTF-8 text for /upload, and with status 404 for /missing. Synchronous calls (getNetBytes,
 * getNetBytesSave) are checked directly. Callback calls (post, postFile, postGetByte) are awaited
 * by pumping the main looper, and downFile by polling the file.
 */
package com.selmeno.comms.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {
    /**
     * A loopback address on port 1; the tests expect requests to it to fail with a connection
     * error.
     */
    private static final String DEAD = "http://127.0.0.1:1/x";
    /**
     * Body served for every path except /upload; the post test compares the result with these
     * bytes, each XORed with 0x66.
     */
    private static final byte[] SERVED = {1, 2, 3, (byte) 0xff, 0x66};

    private HttpServer server;
    private String base;
    /**
     * A concurrent map, because the server handler writes it on HttpServer's threads while the
     * test thread reads it.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private final HttpUtil http = HttpUtil.get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The body is decoded as ISO-8859-1, so each byte maps to one char and the multipart
            // test can compare raw file bytes as a string.
            received.put(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // getQuery returns null when there is no query; String.valueOf then stores the text
            // "null".
            received.put(path + "?", String.valueOf(ex.getRequestURI().getQuery()));
            received.put(path + " type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            byte[] out = path.equals("/upload") ? "uploaded 好".getBytes(StandardCharsets.UTF_8) : SERVED;
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Waits up to 20 s for a callback result. Each round runs the pending main-looper tasks, where
     * the callbacks are expected to run, then sleeps 5 ms. Returns null if nothing arrived in
     * time.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return ref.get();
    }

    /**
     * Counts this process's file descriptors whose /proc/self/fd link resolves to the file's real
     * path, so it needs Linux procfs. A link that cannot be read, for example one closed during
     * the listing, counts as no match.
     */
    private static long openHandles(File f) throws IOException {
        Path target = f.toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    /**
     * Counts live Volley CacheDispatcher threads; each started RequestQueue runs one, so the count
     * tells how many queues exist.
     */
    private static long volleyQueues() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    @Test
    public void postSendsParamsAndDecodesOnMainThread() throws Exception {
        AtomicReference<Object> data = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        http.post(base + "/post", o -> {
            thread.set(Thread.currentThread());
            data.set(o);
        }, "a", "1", "b", "", "c", "3");
        byte[] got = (byte[]) await(data);
        assertEquals("a=1&c=3", received.get("/post"));
        byte[] expected = new byte[SERVED.length];
        for (int i = 0; i < SERVED.length; i++) {
            // The expected result is SERVED with each byte XORed with 0x66, e.g. 1 becomes 0x67,
            // 0xff becomes 0x99 and 0x66 becomes 0.
            expected[i] = (byte) (SERVED[i] ^ 0x66);
        }
        assertArrayEquals(expected, got);
        // The callback must have run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void getNetBytesJoinsDataToUrl() {
        // Data is joined to the URL's query. With no query it becomes ?x=1; with an existing query
        // it is joined by &. A trailing & is not doubled, so both later cases give a=2&x=1.
        assertArrayEquals(SERVED, http.getNetBytes(base + "/g1", "GET", "x=1", null, 5));
        assertEquals("x=1", received.get("/g1?"));
        http.getNetBytes(base + "/g2?a=2", "GET", "x=1", null, 5);
        assertEquals("a=2&x=1", received.get("/g2?"));
        http.getNetBytes(base + "/g3?a=2&", "GET", "x=1", null, 5);
        assertEquals("a=2&x=1", received.get("/g3?"));
        // An unreachable host yields null.
        assertNull(http.getNetBytes(DEAD, "GET", "x=1", null, 5));
    }

    @Test
    public void failedRequestHandsNullNotEmptyBytes() throws Exception {
        // A 404 must give null rather than an empty array, both directly and through post's
        // callback.
        assertNull(http.getNetBytes(base + "/missing", "GET", null, null, 5));
        AtomicReference<Object[]> res = new AtomicReference<>();
        // The result is wrapped in an array, so that a null result still makes the reference
        // non-null and ends the wait.
        http.post(base + "/missing", o -> res.set(new Object[]{o}), "a", "1");
        assertNull(await(res)[0]);
    }

    @Test
    public void downFileAndGetNetBytesSaveWriteServedBytes() throws Exception {
        File dir = app.getCacheDir();
        File f1 = new File(dir, "f1.bin");
        File f2 = new File(dir, "f2.bin");
        // getNetBytesSave returns only after writing, so the file can be read at once.
        http.getNetBytesSave(base + "/f1", f1.getPath(), 5);
        assertArrayEquals(SERVED, Files.readAllBytes(f1.toPath()));
        http.downFile(base + "/f2", f2.getPath());
        // downFile finishes in the background, so the test polls for up to 20 s until the file
        // exists with the full content.
        long end = System.currentTimeMillis() + 20000;
        while (!(f2.exists() && Arrays.equals(SERVED, Files.readAllBytes(f2.toPath())))
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertArrayEquals(SERVED, Files.readAllBytes(f2.toPath()));
    }

    @Test
    public void getNetBytesSaveClosesTheFile() throws Exception {
        File ok = new File(app.getCacheDir(), "ok.bin");
        File failed = new File(app.getCacheDir(), "failed.bin");
        http.getNetBytesSave(base + "/ok", ok.getPath(), 5);
        http.getNetBytesSave(DEAD, failed.getPath(), 5);
        // Neither a successful save nor one aimed at an unreachable host may leave a descriptor
        // open on its target file.
        assertEquals(0, openHandles(ok));
        assertEquals(0, openHandles(failed));
    }

    @Test
    public void postFileSendsMultipartAndReturnsText() throws Exception {
        File pic = new File(app.getCacheDir(), "a.png");
        try (FileOutputStream fos = new FileOutputStream(pic)) {
            fos.write(SERVED);
        }
        FileEntity entity = new FileEntity("pic", "a.png", pic, "image/png");
        AtomicReference<Object> res = new AtomicReference<>();
        // k2 has an empty value and is expected to be left out of the multipart body.
        http.postFile(app, base + "/upload", res::set, entity, "k1", "v1", "k2", "");
        assertEquals("uploaded 好", await(res));
        String body = received.get("/upload");
        // The body is checked part by part: each field is its own Content-Disposition part, and
        // the file part carries its filename and Content-Type, then the raw bytes and a CRLF.
        assertTrue(received.get("/upload type").startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"k1\"\r\n\r\nv1\r\n"));
        assertFalse(body.contains("\"k2\""));
        assertTrue(body.contains("Content-Disposition: form-data; name=\"pic\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n" + new String(SERVED, StandardCharsets.ISO_8859_1) + "\r\n"));

        AtomicReference<Object> err = new AtomicReference<>();
        http.postFile(app, DEAD, err::set, entity);
        // On failure, postFile's callback gets a String that names the exception.
        assertTrue(((String) await(err)).contains("ConnectException"));
    }

    @Test
    public void postFileReusesOneRequestQueue() throws Exception {
        File pic = new File(app.getCacheDir(), "b.png");
        Files.write(pic.toPath(), SERVED);
        for (int i = 0; i < 2; i++) {
            AtomicReference<Object> res = new AtomicReference<>();
            http.postFile(app, base + "/upload", res::set, new FileEntity("pic", "b.png", pic, "image/png"));
            assertEquals("uploaded 好", await(res));
        }
        // After two uploads only one CacheDispatcher thread may exist, so repeated calls must
        // share a single queue.
        assertEquals(1, volleyQueues());
    }

    @Test
    public void postGetByteReturnsBytesOrErrorJson() throws Exception {
        AtomicReference<Object> res = new AtomicReference<>();
        http.postGetByte(app, base + "/bytes", res::set, "k", "v");
        assertArrayEquals(SERVED, (byte[]) await(res));
        // Only the start of the body is checked against k=v.
        assertTrue(received.get("/bytes").startsWith("k=v"));

        AtomicReference<Object> err = new AtomicReference<>();
        http.postGetByte(app, DEAD, err::set, "k", "v");
        JSONObject json = (JSONObject) await(err);
        // On failure, postGetByte's callback gets a JSONObject with status 1 and a msg naming the
        // exception, not a String as postFile gives.
        assertEquals(1, json.getInt("status"));
        assertTrue(json.getString("msg").contains("ConnectException"));
    }

    @Test
    public void postGetByteReusesOneRequestQueue() throws Exception {
        for (int i = 0; i < 2; i++) {
            AtomicReference<Object> res = new AtomicReference<>();
            http.postGetByte(app, base + "/bytes", res::set, "k", "v");
            assertArrayEquals(SERVED, (byte[]) await(res));
        }
        assertEquals(1, volleyQueues());
    }
}
