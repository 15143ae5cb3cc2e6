/*
 * Tests IABRequestHandler.sendRequest against the /echo route of StandInServers, which answers
 * with the method and body and takes a status code as a query parameter. send waits on a latch
 * until the callback delivers the response Bundle, which turns the asynchronous request into a
 * return value. In that Bundle a4 holds the body, a5 the outcome, a6 the HTTP status and a7 the
 * response headers. a5 is 1 for 200 and 201, 2 for other statuses and -1 when no connection is
 * made.
 */
package com.solsatra.android.hpk.shop.SDKUtils;

import android.os.Bundle;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServers;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IABRequestHandlerTest {
    private static final String ECHO = StandInServers.BASE_URL + "/echo";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static Bundle send(String url, String body, String headers) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array because the lambda can capture only effectively final locals.
        // countDown before await makes the written Bundle visible to the test thread.
        Bundle[] response = new Bundle[1];
        new IABRequestHandler().sendRequest(url, body, headers, bundle -> {
            response[0] = bundle;
            done.countDown();
        });
        // Fails instead of hanging if no callback arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return response[0];
    }

    @Test
    public void postAnswersTheBodyAndResponseHeaders() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Bundle response = send(ECHO, "hello", "{\"X-Request-Id\":\"r1\"}");
        assertEquals(1, response.getInt("a5"));
        assertEquals(200, response.getInt("a6"));
        assertEquals("POST hello", response.getString("a4"));
        // Compared in lower case, so the check holds whatever case the header name comes back in.
        assertTrue(response.getString("a7").toLowerCase().contains("\"x-request-id\":\"r1\""));
    }

    @Test
    public void onlyOkAndCreatedCarryABody() throws Exception {
        // The body "a\nb" comes back as "ab", so the newline does not survive the round trip. An
        // empty X-Request-Id is not echoed in a7.
        Bundle response = send(ECHO + "?status=201", "a\nb", "{\"X-Request-Id\":\"\"}");
        assertEquals(1, response.getInt("a5"));
        assertEquals(201, response.getInt("a6"));
        assertEquals("POST ab", response.getString("a4"));
        assertFalse(response.getString("a7").toLowerCase().contains("x-request-id"));
        // Null headers are accepted. A 500 gives outcome 2 and no body.
        response = send(ECHO + "?status=500", "x", null);
        assertEquals(2, response.getInt("a5"));
        assertEquals(500, response.getInt("a6"));
        assertNull(response.getString("a4"));
    }

    @Test
    public void failureAnswersMinusOneWithTheMessage() throws Exception {
        int port;
        // Binding port 0 and closing the socket gives a free port that normally has no listener,
        // so the request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Bundle response = send("http://127.0.0.1:" + port + "/echo", "x", null);
        assertEquals(-1, response.getInt("a5"));
        assertNotNull(response.getString("a4"));
    }
}
