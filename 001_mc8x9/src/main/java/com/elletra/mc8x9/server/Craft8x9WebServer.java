/*
 * Runs the embedded Jetty server that serves the web editor pages, JSON data, uploads, images, a
 * REST API and the game and health websockets, and keeps the license and the player key mapping
 * used alongside it. The constructor stores the game client and makes itself the static instance.
 * start() builds the connectors and handler chain and registers this object as a lifecycle
 * listener, so Jetty calls lifeCycleStarting during server.start() to load the license and
 * lifeCycleStopping during stop() to release it. The license sits in a static field read by
 * isClassroomMode, getLicenseCount and getLicense, so these give their no-license answers until
 * lifeCycleStarting has set it. The URL builders join a base address to client-side routes that
 * the rewrite rules in start() send to index.html.
 */
package com.elletra.mc8x9.server;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IWebServer;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.HealthMonitorEndpoint;
import com.elletra.mc8x9.server.endpoint.PlayerResourceHandler;
import com.elletra.mc8x9.server.endpoint.RestService;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.LicenseClient;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.IOException;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.conscrypt.OpenSSLProvider;
import org.eclipse.jetty.alpn.server.ALPNServerConnectionFactory;
import org.eclipse.jetty.http2.HTTP2Cipher;
import org.eclipse.jetty.http2.server.HTTP2ServerConnectionFactory;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

import javax.websocket.OnMessage;
import org.eclipse.jetty.rewrite.handler.HeaderPatternRule;
import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.rewrite.handler.RewritePatternRule;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class Craft8x9WebServer implements LifeCycle.Listener, IWebServer {

    /**
     * Supplies the config (license code, ports, www root), the fallback host name and the player
     * list used by the URL builders.
     */
    public final IGameClient gameClient;
    /**
     * Set only after server.start() returns without throwing, and cleared in stop(); start()
     * treats a non-null value as already started.
     */
    private Server webServer;

    /**
     * Static, so the latest lifecycle start of any instance decides it; null means no license,
     * which isClassroomMode and getLicenseCount treat as zero seats.
     */
    private static LicenseClient.LicenseInfo licenseInfo;

    /**
     * Determines whether Classroom Mode is enabled.
     * The server must be configured to start in classroom mode and have a valid license.
     */
    @Override
    public boolean isClassroomMode() {
        // All three must hold: a loaded license, at least one seat, and the classroom switch from
        // ServerUtils; the debug license with 100 seats passes the first two.
        if (licenseInfo != null && licenseInfo.max_number>0 && ServerUtils.isClassroomMode()) {
            return true;
        }
        return false;
    }

    @Override
    public int getLicenseCount(){
        // Zero stands for no license, the same case in which isClassroomMode reports false.
        if(licenseInfo != null){
            return licenseInfo.max_number;
        }
        return 0;
    }

    /**
     * Empty until lifeCycleStarting loads a license, and after any start where no license code was
     * configured.
     */
    public static Optional<LicenseClient.LicenseInfo> getLicense() {
        return Optional.ofNullable(licenseInfo);
    }

    private LicenseClient licenseClient = new LicenseClient();

    /**
     * The two maps are kept as inverses by addPlayer and emptied together in stop(); concurrent
     * maps let request threads read them without extra locking.
     */
    private Map<UUID, String> connectionKeys = new ConcurrentHashMap<UUID, String>();
    private Map<String, UUID> uuidByKey = new ConcurrentHashMap<String, UUID>();

    @Override
    public void lifeCycleStarting(LifeCycle event) {
        Logger.info("***************************** starting web server");
        // Reset first, so a restart outside classroom mode or without a license code keeps no
        // license from an earlier run.
        licenseInfo = null;
        if (ServerUtils.isClassroomMode()) {

            String licenseCode = gameClient.getConfig().licenseCode();
            // A missing or empty code skips the check, leaving licenseInfo null and classroom mode
            // off.
            if (licenseCode != null && licenseCode.length() > 0) {
                Logger.info("license check start");
                // In debug mode no license service is contacted; a fixed license with 100 seats is
                // built instead.
                if (Irohani.isDebugMode()) {
                    licenseInfo = new LicenseClient.LicenseInfo();
                    licenseInfo.name = "debug license";
                    licenseInfo.max_number = 100;
                } else {
                    // Whatever this returns, null included, becomes the shared license read by the
                    // accessors.
                    licenseInfo = licenseClient.start(gameClient, licenseCode);
                }

            }

        }
    }

    @Override
    public void lifeCycleStarted(LifeCycle event) {
    }

    @Override
    public void lifeCycleFailure(LifeCycle event, Throwable cause) {
        Logger.info("***************************** Failure web server");
    }

    @Override
    public void lifeCycleStopping(LifeCycle event) {
        Logger.info("***************************** stoping web server");
        // Runs whether or not a license was loaded, since Jetty calls it from every
        // webServer.stop().
        licenseClient.stop(gameClient);
    }

    @Override
    public void lifeCycleStopped(LifeCycle event) {
    }

    /**
     * Returns the most recently constructed server, or null before any constructor has run.
     */
    public static Craft8x9WebServer instance() {
        return instance;
    }

    public static class Craft8x9Servlet extends WebSocketServlet {

        @Override
        public void configure(WebSocketServletFactory factory) {
            // The game websocket accepts text messages up to 2 * 1024 * 1024 = 2,097,152 (2 MiB).
            factory.getPolicy().setMaxTextMessageSize(2 * 1024 * 1024);
            factory.register(Craft8x9Endpoint.class);
        }
    }

    public static class HealthMonitorServlet extends WebSocketServlet {

        @Override
        public void configure(WebSocketServletFactory factory) {
            // A health socket with no traffic for 60000 ms, one minute, is closed by Jetty.
            factory.getPolicy().setIdleTimeout(60000);
            factory.register(HealthMonitorEndpoint.class);
        }
    }

    @Override
    public void addPlayer(UUID uuid, String key) {
        Logger.info("************** addPlayer %s rel %s", key, uuid.toString());
        // Stored both ways; reusing a uuid with a new key overwrites its key here, but the old key
        // still resolves to that uuid in uuidByKey.
        connectionKeys.put(uuid, key);
        uuidByKey.put(key, uuid);
    }

    public UUID findUUID(String key) {
        Logger.info("************** findUUID %s ", key);
        // Returns null for a key never added or added before the last stop().
        return uuidByKey.get(key);
    }

    public String findKey(UUID uuid) {
        return connectionKeys.get(uuid);
    }

    public String getBaseURL(String hostname, int port, boolean https, String id) {
        String name = hostname;
        if (StringUtils.isNullOrEmpty(name)) {
            name = gameClient.getServerAddress();
        }
        if (StringUtils.isNullOrEmpty(name)) {
            name = "localhost";
        }
        StringBuilder builder = new StringBuilder(https ? "https://" : "http://")
                .append(name)
                .append(":")
                .append(port)
                .append("/");
        return builder.toString();
    }

    @Override
    public String getHakkunEditorURL(String hostname, int port, boolean https, String id) {
        StringBuilder builder = new StringBuilder(getBaseURL(hostname, port, https, id));
        if (isClassroomMode()) {
            // Classroom mode returns the base URL only
        } else {
            // codeEditor is one of the routes the rewrite rules in start() send to index.html.
            builder.append("codeEditor");
            if ((gameClient.isSinglePlayer() && gameClient.getPlayerList().size() == 1) || id == null) {
                //single player, no parameters
            } else {
                builder.append("?id=").append(id);
            }
        }
        return builder.toString();
    }

    @Override
    public String getTeacherURL(String hostname, int port, boolean https, String id) {
        String url = getBaseURL(hostname, port, https, id);
        return url + "teacher";
    }

    /**
     * Assigned by each constructor call, so a second instance replaces the first.
     */
    private static Craft8x9WebServer instance;

    public Craft8x9WebServer(IGameClient gameClient) {
        instance = this;
        this.gameClient = gameClient;
    }

    public void start() {
        // Because webServer is only assigned after a successful start, a failed start leaves it
        // null and a later call can retry.
        if (webServer != null) {
            return;
        }
        Server server = null;
        try {
            // Create a QueuedThreadPool
            QueuedThreadPool qtp = new QueuedThreadPool();
            qtp.setName("Jetty Thread Pool");
            
            // Add the QueuedThreadPool to the health monitor
            HealthMonitor.instance().addExecutor(qtp);

            server = new Server(qtp);

            // Registering before start() is what makes Jetty call lifeCycleStarting, and so load
            // the license, inside server.start().
            server.addLifeCycleListener(this);
            List<Connector> connectors = new ArrayList<>();
            // Default HTTP connector 
            ServerConnector defaultHttpConnector = new ServerConnector(server);
            // Port 25580 is always opened for plain HTTP, whatever port is configured.
            defaultHttpConnector.setPort(25580);
            defaultHttpConnector.setHost("0.0.0.0"); // bind to all interfaces
            connectors.add(defaultHttpConnector);

            // Default HTTP/2 connector (TLS)
            ServerConnector defaultSslHttp2Connector = setupHttp2Connector(server, 25588);
            // Null means no keystore path or an unreadable keystore; the server then runs without
            // TLS on 25588.
            if (defaultSslHttp2Connector != null) {
                defaultSslHttp2Connector.setHost("0.0.0.0"); // bind to all interfaces
                connectors.add(defaultSslHttp2Connector);
            }

            // Additional connector for a configured port
            int port = gameClient.getConfig().port();
            // Only a configured port other than the fixed one adds a connector, so the fixed port
            // is not opened twice. Example: config port 8080 opens 25580 and 8080; config port
            // 25580 opens just 25580.
            if (port != 25580) {
                ServerConnector additionalHttpConnector = new ServerConnector(server);
                additionalHttpConnector.setPort(port);
                additionalHttpConnector.setHost("0.0.0.0"); // bind to all interfaces
                connectors.add(additionalHttpConnector);
            }

            // Additional connector for a configured secure port
            int securePort = gameClient.getConfig().securePort();
            // Same rule for TLS: a secure port other than 25588 adds a connector, and only when a
            // keystore loads.
            if (securePort != 25588) {
                ServerConnector additionalSslHttp2Connector = setupHttp2Connector(server, securePort);
                if (additionalSslHttp2Connector != null) {
                    additionalSslHttp2Connector.setHost("0.0.0.0"); // bind to all interfaces
                    connectors.add(additionalSslHttp2Connector);
                }
            }

            server.setConnectors(connectors.toArray(new Connector[0]));

            // Create the handlers
            HandlerList handlers = new HandlerList();
            ResourceHandler resourceHandler1 = null;
            ResourceHandler resourceHandler2 = null;

            // Path to the www resources
            String wwwPath = gameClient.getConfig().wwwRoot();
            // An unset www root falls back to the www folder on the class path; if that is missing
            // too, no static pages are served and the rewrite rules are not installed.
            if (StringUtils.isNullOrEmpty(wwwPath)) {
                // Use the files packed in the jar
                URL url = getClass().getClassLoader().getResource("www");
                if (url != null) {
                    wwwPath = url.toExternalForm();
                }
            }
            if (wwwPath != null && wwwPath.length() > 0) {
                // the resource handler to serve the web pages
                resourceHandler1 = new ResourceHandler();
                resourceHandler1.setDirectoriesListed(true);
                resourceHandler1.setResourceBase(wwwPath);

                // the resource handler to serve files from the resources folder
                resourceHandler2 = new ResourceHandler();
                // Range requests are accepted, so clients can fetch parts of files from the
                // resources folder.
                resourceHandler2.setAcceptRanges(true);
                resourceHandler2.setResourceBase(FileManager.get().getResoucesFolder().getAbsolutePath());

            }

            // the JSON data server - for the structure definitions
            ServletContextHandler servletHandler = new ServletContextHandler();
            servletHandler.setContextPath("/data");
            // Every path under /data, such as /data/x, goes to JsonRegistryServlet.
            servletHandler.addServlet(JsonRegistryServlet.class, "/*");

            // The API end point
            ServletContextHandler apiHandler = new ServletContextHandler();
            // No context path is set, so this servlet answers at /api from the root context.
            apiHandler.addServlet(RestService.class, "/api");

            // File upload handle
            ServletContextHandler fileUploadHandler = new ServletContextHandler();
            fileUploadHandler.setContextPath("/files");
            // The empty-string mapping matches only the context root, so the upload servlet
            // answers at /files itself.
            fileUploadHandler.addServlet(FileHandlerServlet.class, "");

            ServletContextHandler imageHandler = new ServletContextHandler();
            imageHandler.setContextPath("/images");
            // Everything under /images reaches ImageHandlerServlet with the rest as path info,
            // e.g. /images/a.png gives /a.png.
            imageHandler.addServlet(ImageHandlerServlet.class, "/*");

            // The resource handler for file downloads
            ResourceHandler fileDownloadHandler = new PlayerResourceHandler();

            // The server that handles the websockets
            ServletContextHandler websocketHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);
            websocketHandler.setContextPath("/8x9craft");

            ContextHandlerCollection collection = new ContextHandlerCollection();
            // The collection chooses a context by its context path, so the order listed here does
            // not decide routing.
            collection.setHandlers(new Handler[]{
                    websocketHandler, // For the websockets
                    servletHandler, // For the JSON definitions
                    fileUploadHandler, // To upload files (share blueprints)
                    imageHandler, // TO serve images 
                    apiHandler // For the new REST based api
                    });

            // Add the websocket servlet
            ServletHolder holderEvents = new ServletHolder("ws-events", Craft8x9Servlet.class);
            // The game websocket is reached at /8x9craft/json.
            websocketHandler.addServlet(holderEvents, "/json");

            // Add the health monitoring websocket
            ServletHolder healthMonitorHolder = new ServletHolder("Health Monitor Servlet", HealthMonitorServlet.class);
            // The health websocket is reached at /8x9craft/health.
            websocketHandler.addServlet(healthMonitorHolder, "/health");

            // Wrap the ResourceHandler
            if (resourceHandler1 != null) {

                // Client side routes are served by index.html
                RewriteHandler rewriteHandler = new RewriteHandler();
                // Each rule maps one exact route, such as /teacher from getTeacherURL or
                // /codeEditor from getHakkunEditorURL, to /index.html.
                rewriteHandler.addRule(new RewritePatternRule("/blockids", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/qrcode", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/blockly", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/codeEditor", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/webgl", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/student", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/teacher", "/index.html"));
                rewriteHandler.addRule(new RewritePatternRule("/home", "/index.html"));

                // Add a header rule for JS files, ensuring they are not cached
                rewriteHandler.addRule(new HeaderPatternRule("*.js","Cache-Control", "no-cache"));

                // The list tries handlers in order until one handles the request: rewrite rules
                // first, then the www root, the resources folder, uploaded-file downloads, and the
                // servlet contexts last, so a static file with a matching path is served before
                // any servlet sees it.
                handlers.setHandlers(new Handler[]{
                        rewriteHandler, // For the resource handler
                        resourceHandler1, // For the resource handler
                        resourceHandler2, // For the resource handler
                        fileDownloadHandler, // To access uploaded file (blueprints)
                        collection // For other servlets
                        });
            } else {
                // Without a www root only downloads and the servlet contexts remain.
                handlers.setHandlers(new Handler[]{
                        fileDownloadHandler, // To access uploaded file (blueprints)
                        collection // For other servlets
                        });
            }

            // Create the Gzip handler
            GzipHandler gzipHandler = new GzipHandler();
            // Only GET and POST responses of the listed text, JSON and script types are
            // compressed; images and other binaries pass through unchanged.
            gzipHandler.setIncludedMethods("GET", "POST");
            gzipHandler.setIncludedMimeTypes("text/html", "text/plain", "text/xml", "text/css", "application/javascript", "application/json", "text/javascript");

            // Set the handlers on the Gzip handler
            gzipHandler.setHandler(handlers);

            // Add the Gzip handler to the server
            server.setHandler(gzipHandler);

            // Now start the server
            server.start();

            // Assigned only after start() returns, so isRunning and the early return never see a
            // half-started server.
            webServer = server;
        } catch (Exception e) {
            Logger.info("Error starting 8x9 Editor Server %s", e);

            // Stopping releases any connectors bound before the failure; webServer stays null.
            if (server != null) {
                try {
                    server.stop();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }
    }


    /**
     * Setup a HTTP/2 connector (TLS) using the Conscrypt TLS provider.
     * 
     * @param server the server
     * @param port the port to listen on
     * @return the connector, or null if no keystore is available
     */
    private ServerConnector setupHttp2Connector(Server server, int port) {
        // Called once per TLS connector; Security.addProvider adds nothing and returns -1 when a
        // provider of that name is already installed, so repeated calls leave the list unchanged.
        Security.addProvider(new OpenSSLProvider());

        SslContextFactory  sslContextFactory = new SslContextFactory();
        try {
            String path = ServerUtils.getSslKeystorePath();
            // No keystore path means no TLS connector; start() then skips this port.
            if (StringUtils.isNullOrEmpty(path)) {
                return null;
            }
            Resource resource = Resource.newResource(path);
            sslContextFactory.setKeyStoreResource(resource);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        sslContextFactory.setKeyStorePassword(ServerUtils.getSslKeystorePassword());
        // Conscrypt is the provider name of the OpenSSLProvider registered above.
        sslContextFactory.setProvider("Conscrypt");

        // Puts cipher suites that HTTP/2 accepts first, and makes the server's order win over the
        // client's.
        sslContextFactory.setCipherComparator(HTTP2Cipher.COMPARATOR);
        sslContextFactory.setUseCipherSuitesOrder(true);

        HttpConfiguration https_config = new HttpConfiguration();
        https_config.setSecureScheme("https");
        https_config.setSecurePort(port);
        // Marks requests from this connector as secure and adds TLS details to them.
        https_config.addCustomizer(new SecureRequestCustomizer());
        HttpConnectionFactory httpsFactory = new HttpConnectionFactory(https_config);
        HTTP2ServerConnectionFactory h2 = new HTTP2ServerConnectionFactory(https_config);
        ALPNServerConnectionFactory alpn = new ALPNServerConnectionFactory();
        // Clients that negotiate no protocol through ALPN fall back to HTTP/1.1 from httpsFactory.
        alpn.setDefaultProtocol(httpsFactory.getProtocol());
        SslConnectionFactory ssl = new SslConnectionFactory(sslContextFactory, alpn.getProtocol());

        // Factory order is the connection chain: TLS, then ALPN, then HTTP/2 or HTTP/1.1 as
        // negotiated.
        ServerConnector http2Connector = new ServerConnector(server, new ConnectionFactory[]{ssl, alpn, h2, httpsFactory});
        http2Connector.setPort(port);
        return http2Connector;

    }

    @OnMessage
    public String echo(String msg) {
        Logger.debug(msg);
        return msg;
    }

    public void stop() {
        // Stopping triggers lifeCycleStopping, which releases the license; a server that is not
        // running is not stopped, but the maps are still cleared.
        if (webServer != null && webServer.isRunning()) {
            try {
                webServer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even if stop throws, so start() can build a new server afterwards.
                webServer = null;
            }
        }
        // Player keys do not survive a stop; findUUID and findKey return null until addPlayer runs
        // again.
        connectionKeys.clear();
        uuidByKey.clear();
    }

    public boolean isRunning() {
        return webServer != null && webServer.isRunning();
    }

}
