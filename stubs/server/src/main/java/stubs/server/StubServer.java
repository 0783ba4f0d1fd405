package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.net.ServerSocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in server for the app's back ends: one local HTTP server for the whole app, on this machine's
 * loopback only. Each part of the app adds a {@link Route} (listed in
 * META-INF/services/stubs.server.Route) that really handles the requests its code sends, on data that
 * the route holds (JSON files under stubdata/, in-memory state for what the app writes). Tests and the
 * start command start it; the app's base URLs point at {@link #url()} through a setting.
 * The same port answers https as well (the app makes its media addresses https): a connection that opens
 * with a TLS handshake is served over TLS with {@link #CERTIFICATE}, which {@link #start()} has the process
 * trust (the default SSLContext and HttpsURLConnection's default socket factory).
 */
public final class StubServer implements AutoCloseable {
    /** The certificate of the https side, for the loopback's names: made once a process. */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName(InetAddress.getLoopbackAddress().getCanonicalHostName())
            .addSubjectAlternativeName(InetAddress.getLoopbackAddress().getHostAddress())
            .build();
    private static final SSLSocketFactory TLS = new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory();

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();

    public StubServer() {
        for (Route route : ServiceLoader.load(Route.class)) {
            routes.add(route);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Route route : routes) {
                    MockResponse response = route.handle(request);
                    if (response != null) {
                        return response;
                    }
                }
                return Json.error(404, "no route for " + request.getMethod() + " " + request.getPath());
            }
        });
        server.setServerSocketFactory(new ServerSocketFactory() {
            @Override
            public ServerSocket createServerSocket() throws IOException {
                return new HttpAndHttpsServerSocket();
            }

            @Override
            public ServerSocket createServerSocket(int port) throws IOException {
                return createServerSocket(port, 50, null);
            }

            @Override
            public ServerSocket createServerSocket(int port, int backlog) throws IOException {
                return createServerSocket(port, backlog, null);
            }

            @Override
            public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
                ServerSocket socket = createServerSocket();
                socket.bind(new InetSocketAddress(address, port), backlog);
                return socket;
            }
        });
    }

    /** Starts on the port given by the system property stub.server.port, else on a free one; the process then trusts its https side (and the platform's authorities). */
    public StubServer start() throws IOException {
        HandshakeCertificates trusting = new HandshakeCertificates.Builder().addPlatformTrustedCertificates()
                .addTrustedCertificate(CERTIFICATE.certificate()).build();
        SSLContext.setDefault(trusting.sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.sslSocketFactory());
        server.start(java.net.InetAddress.getLoopbackAddress(), Integer.getInteger("stub.server.port", 0));
        return this;
    }

    /** The base URL of the server, ending in a slash. */
    public String url() {
        return server.url("/").toString();
    }

    public MockWebServer server() {
        return server;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /**
     * Accepts connections of both kinds: one whose first byte is a TLS handshake record (22) is handed on as
     * a server-side TLS socket over it, any other as it is (the byte read is given back to the reader in both).
     */
    private static final class HttpAndHttpsServerSocket extends ServerSocket {
        HttpAndHttpsServerSocket() throws IOException {
        }

        @Override
        public Socket accept() throws IOException {
            ReadBackSocket socket = new ReadBackSocket();
            implAccept(socket);
            InputStream in = socket.getInputStream();
            int first;
            socket.setSoTimeout(10_000);
            try {
                first = in.read();
            } catch (SocketTimeoutException e) {
                first = -1;
            }
            socket.setSoTimeout(0);
            if (first != -1) {
                socket.in = new SequenceInputStream(new ByteArrayInputStream(new byte[] {(byte) first}), in);
            }
            if (first != 22) {
                return socket;
            }
            SSLSocket tls = (SSLSocket) TLS.createSocket(socket, null, socket.getPort(), true);
            tls.setUseClientMode(false);
            return tls;
        }
    }

    /** An accepted socket whose reader gets the byte that the server read to tell http from https. */
    private static final class ReadBackSocket extends Socket {
        private InputStream in;

        @Override
        public InputStream getInputStream() throws IOException {
            return in != null ? in : super.getInputStream();
        }
    }
}
