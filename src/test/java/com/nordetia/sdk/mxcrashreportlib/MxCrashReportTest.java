/*
 * Exercises the crash-report library under Robolectric against a throwaway HTTP server on the
 * loopback address, which records every request it gets. Each test builds interceptors or senders
 * from one configuration whose commit URL points at that server. It then drives them and checks
 * the recorded method, path, headers and body. A fake previous handler collects whatever is passed
 * on to it, so a test can tell whether an interceptor forwarded a crash. Hooks installed through
 * the proxy are checked by running them from the stubbed DexposedBridge's HOOKS map.
 */
package com.nordetia.sdk.mxcrashreportlib;

import android.app.Application;

import com.nordetia.sdk.mxcrashreportlib.collector.MxCrashReportData;
import com.nordetia.sdk.mxcrashreportlib.collector.MxCrashReportDataFactory;
import com.nordetia.sdk.mxcrashreportlib.config.MxCrashReportConfiguration;
import com.nordetia.sdk.mxcrashreportlib.exception.MxCrashReportException;
import com.nordetia.sdk.mxcrashreportlib.interceptor.IMxCrashReportInterceptorFactory;
import com.nordetia.sdk.mxcrashreportlib.interceptor.MxCrashReportInterceptorAbstract;
import com.nordetia.sdk.mxcrashreportlib.interceptor.MxCrashReportInterceptorFactoryDefault;
import com.nordetia.sdk.mxcrashreportlib.interceptor.MxCrashReportInterceptorProxy;
import com.nordetia.sdk.mxcrashreportlib.sender.MxCrashReportSenderHttp;
import com.nordetia.sdk.mxcrashreportlib.sender.MxCrashReportSenderHttp.Method;
import com.nordetia.sdk.mxcrashreportlib.sender.MxCrashReportSenderHttp.Type;
import com.sun.net.httpserver.HttpServer;
import com.taobao.android.dexposed.DexposedBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.Thread.UncaughtExceptionHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MxCrashReportTest {

    /** Each request the report server got: method, path, Authorization, X-App, body. */
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());
    /**
     * A plain list is enough here, because the handlers that fill it are called on the test
     * thread.
     */
    private final List<Throwable> passedOn = new ArrayList<Throwable>();
    /**
     * Stands in for the handler that was installed before the interceptor; it only records the
     * throwable, so a test can check whether the crash was passed on.
     */
    private final UncaughtExceptionHandler previous = (t, e) -> passedOn.add(e);
    private final Application app = RuntimeEnvironment.getApplication();
    private final IMxCrashReportInterceptorFactory factory = new MxCrashReportInterceptorFactoryDefault();
    private final Thread thread = Thread.currentThread();
    private HttpServer server;
    private MxCrashReportConfiguration config;

    @Before
    public void startReportServer() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs don't collide; the real port
        // is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), exchange.getRequestHeaders().getFirst("X-App"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            // A length of -1 means no response body, so the exchange can be closed at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The path ends in /reports so that tests can check which path a sender chose, for example
        // "/reports/json".
        config = new MxCrashReportConfiguration().setCommitHttpUrl(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/reports");
    }

    @After
    public void stopReportServer() {
        // Stops at once, without waiting for exchanges still open, so each test starts with a
        // fresh server.
        server.stop(0);
    }

    /**
     * Keeps the text before the first '=' of each '&'-separated pair, undecoded, so "a=1&b=2"
     * gives {a, b}. A pair without '=', including an empty body, makes substring(0, -1) throw.
     */
    private static Set<String> formKeys(String body) {
        Set<String> keys = new TreeSet<String>();
        for (String pair : body.split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        return keys;
    }

    /**
     * Sorted enum names, so it can be compared with formKeys regardless of order or duplicates.
     */
    private static Set<String> names(MxCrashReportField... fields) {
        Set<String> names = new TreeSet<String>();
        for (MxCrashReportField field : fields) {
            names.add(field.name());
        }
        return names;
    }

    @Test
    public void interceptorSendsReportAndPassesOnByItsOwnFlag() throws Exception {
        // The last argument is the flag under test: true passes the crash on to previous and false
        // keeps it.
        MxCrashReportInterceptorAbstract dispatching = factory.makeCrashReportInterceptor(app, config, previous, true);
        MxCrashReportInterceptorAbstract keeping = factory.makeCrashReportInterceptor(app, config, previous, false);
        IllegalStateException crash = new IllegalStateException("boom in the game");

        // The size check right after this assumes the report has reached the server by the time
        // handleUncaughtException returns.
        assertTrue(dispatching.handleUncaughtException(thread, crash));
        assertEquals(1, requests.size());
        assertEquals("POST", requests.get(0)[0]);
        assertEquals("/reports", requests.get(0)[1]);
        // The body is form-encoded, so it is decoded before the exception text is searched for.
        assertTrue(URLDecoder.decode(requests.get(0)[4], "UTF-8").contains("IllegalStateException: boom in the game"));

        keeping.uncaughtException(thread, crash);
        assertTrue(passedOn.isEmpty());
        dispatching.uncaughtException(thread, crash);
        assertEquals(Arrays.asList(crash), passedOn);
    }

    @Test
    public void proxyNeedsInterceptorThenHooksHandlerSetterAndGetter() throws Throwable {
        // The proxy comes from a shared INSTANCE, so its interceptor is cleared first; this keeps
        // an earlier test's state from leaking in and makes the hook call fail.
        MxCrashReportInterceptorProxy proxy = MxCrashReportInterceptorProxy.INSTANCE.get().setCrashReportInterceptor(null);
        assertThrows(MxCrashReportException.class, () -> proxy.hookUncaughtExceptionMethod(app));

        MxCrashReportInterceptorAbstract interceptor = factory.makeCrashReportInterceptor(app, config, null, true);
        proxy.setCrashReportInterceptor(interceptor).hookUncaughtExceptionMethod(app);
        // The stubbed bridge only records hooks, so the getter hook is run by hand and must answer
        // with the interceptor itself.
        assertSame(interceptor, DexposedBridge.HOOKS.get("java.lang.Thread#getDefaultUncaughtExceptionHandler").call());
        DexposedBridge.HOOKS.get("java.lang.Thread#setDefaultUncaughtExceptionHandler").call(previous);
        RuntimeException crash = new RuntimeException("late");
        // The interceptor was made with a null previous handler, so the crash reaches passedOn
        // only because the setter hook handed it previous.
        interceptor.uncaughtException(thread, crash);
        assertEquals(Arrays.asList(crash), passedOn);
    }

    @Test
    public void senderSendsFormOrJsonByPostOrPutWithAuthAndHeaders() throws Exception {
        // One report is built once and sent by every sender below.
        MxCrashReportData report = new MxCrashReportDataFactory(app, config, new GregorianCalendar())
                .createCrashData(new RuntimeException("x"), thread);
        config.setBasicAuth("config-user", "config-pw").setHttpHeaders(Map.of("X-App", "lorrivel"));
        // A null URL makes the sender use the configuration's commit URL, "/reports".
        new MxCrashReportSenderHttp(config, Method.POST, Type.FORM, null).send(app, report);
        new MxCrashReportSenderHttp(config, Method.POST, Type.JSON, config.getCommitHttpUrl() + "/json").send(app, report);
        // Set after the JSON send, so that request still saw no custom fields: its JSON carries
        // every field, while the first form carries only DEFAULT_REPORT_FIELDS.
        config.setCustomCrashReportFields(MxCrashReportField.REPORT_ID, MxCrashReportField.STACK_TRACE);
        MxCrashReportSenderHttp put = new MxCrashReportSenderHttp(config, Method.PUT, Type.FORM, null);
        // This sender's own credentials win over the configuration's, as the check on
        // configured[2] shows.
        put.setBasicAuth("user", "pw");
        put.send(app, report);
        // An unusable URL must neither throw nor reach the server, which is why only three
        // requests are expected.
        new MxCrashReportSenderHttp(config, Method.POST, Type.FORM, "not a url").send(app, report);

        assertEquals(3, requests.size());
        String[] defaults = requests.get(0);
        assertEquals(names(MxCrashReportConstants.DEFAULT_REPORT_FIELDS), formKeys(defaults[4]));
        assertEquals("Basic " + Base64.getEncoder().encodeToString("config-user:config-pw".getBytes()), defaults[2]);
        assertEquals("lorrivel", defaults[3]);
        JSONObject json = new JSONObject(requests.get(1)[4]);
        assertEquals("/reports/json", requests.get(1)[1]);
        assertEquals(MxCrashReportField.values().length, json.length());
        String[] configured = requests.get(2);
        assertEquals("PUT", configured[0]);
        // A PUT goes to the commit URL with the report's REPORT_ID appended.
        assertEquals("/reports/" + report.getProperty(MxCrashReportField.REPORT_ID), configured[1]);
        assertEquals(names(MxCrashReportField.REPORT_ID, MxCrashReportField.STACK_TRACE), formKeys(configured[4]));
        assertEquals("Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes()), configured[2]);
        assertFalse(json.getString("STACK_TRACE").isEmpty());
    }
}
