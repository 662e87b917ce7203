/*
 * Runs an embedded Jetty server for the web editor. It serves static files, the data, file and
 * image servlets, a REST API and two WebSocket endpoints. It also keeps a two-way map between
 * player UUIDs and connection keys. The constructor publishes itself as a static instance, so
 * servlets such as ImageHandlerServlet reach the game client through instance(). start() builds
 * plain HTTP and TLS HTTP/2 connectors and a gzip-wrapped handler chain; stop() shuts the server
 * down and clears the key maps, after which start() can run again.
 */
package com.elletra.mc8x9.server;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IWebServer;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.HealthMonitorEndpoint;
import com.elletra.mc8x9.server.endpoint.HelloService;
import com.elletra.mc8x9.server.endpoint.PlayerResourceHandler;
import com.elletra.mc8x9.server.endpoint.RestService;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.ServerUtils;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.IOException;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.conscrypt.OpenSSLProvider;
import org.eclipse.jetty.alpn.server.ALPNServerConnectionFactory;
import org.eclipse.jetty.http2.HTTP2Cipher;
import org.eclipse.jetty.http2.server.HTTP2ServerConnectionFactory;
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
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlets.CrossOriginFilter;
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

public class Craft8x9WebServer implements LifeCycle.Listener, IWebServer
{
	/**
	 * Source of config, server address and mode flags; other classes read it through instance().
	 */
	public final IGameClient gameClient;

	/**
	 * Assigned only after server.start() succeeds and reset to null by stop(), so non-null means
	 * started; start() returns early while it is set.
	 */
	private Server webServer;

	/**
	 * connectionKeys and uuidByKey are kept as inverse maps by addPlayer. ConcurrentHashMap allows
	 * concurrent reads and writes without external locking but rejects null keys and values.
	 * Re-adding a UUID with a new key overwrites its entry here, but the old key stays in
	 * uuidByKey and still resolves to that UUID.
	 */
	private Map<UUID,String> connectionKeys = new ConcurrentHashMap<>();
	private Map<String, UUID>uuidByKey = new ConcurrentHashMap<>();

	/**
	 * Set by the constructor, so the last constructed server wins; null until one is constructed.
	 */
	private static Craft8x9WebServer instance;

	@Override
	public void lifeCycleStarting(LifeCycle event) {
		Logger.info("***************************** starting web server");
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
	}

	@Override
	public void lifeCycleStopped(LifeCycle event) {
	}


	public static Craft8x9WebServer instance(){
		return instance;
	}

	/**
	 * Mounted at /8x9craft/json. Text messages may be up to 1024*1024*2 = 2,097,152 bytes, and
	 * connections idle for 90 seconds are closed.
	 */
	public static class Craft8x9Servlet extends WebSocketServlet
	{
		@Override
		public void configure(WebSocketServletFactory factory)
		{
			factory.getPolicy().setMaxTextMessageSize( 1024 * 1024 * 2);
			factory.getPolicy().setIdleTimeout(90 * 1000);
			factory.register(Craft8x9Endpoint.class);
		}
	}

	/**
	 * Mounted at /8x9craft/health with a 60 second idle timeout and the factory's default message
	 * size.
	 */
	public static class HealthMonitorServlet extends WebSocketServlet
	{
		@Override
		public void configure(WebSocketServletFactory factory) {
			factory.getPolicy().setIdleTimeout(60 * 1000);
			factory.register(HealthMonitorEndpoint.class);
		}
	}


	@Override
	public void addPlayer(final UUID uuid, final String key){
		Logger.info("************** addPlayer %s rel %s", key, uuid.toString());
		connectionKeys.put(uuid,key);
		uuidByKey.put(key, uuid);
	}

	/**
	 * Returns null for an unknown key; a null key throws NullPointerException because
	 * ConcurrentHashMap rejects null keys.
	 */
	public UUID findUUID(final String key){
		Logger.info("************** findUUID %s ", key);
		return uuidByKey.get(key);
	}
	public String findKey(final UUID uuid){
		return connectionKeys.get(uuid);
	}

	public String getBaseURL(String hostname, int port, boolean https, String key){
		String name = hostname;
		if (StringUtils.isNullOrEmpty(name)){
			name = gameClient.getServerAddress();
		}
		if (StringUtils.isNullOrEmpty(name)){
			name = "localhost";
		}

		StringBuilder builder = new StringBuilder(https? "https://" : "http://");
		builder.append(name)
				.append(":")
				.append(port)
				.append("/");

		return  builder.toString();	
	}

	
	@Override
	public String getHakkunEditorURL(String hostname, int port, boolean https, String key){
		StringBuilder builder = new StringBuilder(getBaseURL(hostname, port, https, key));
		if (!gameClient.isClassroomMode()) {
			builder.append("codeEditor");
			if (!gameClient.isSinglePlayer() || gameClient.getPlayerList().size() != 1) {
				if (key != null) {
					builder.append("?id=").append(key);
				}
			}
		}
		return  builder.toString();
	}

	@Override
	public String getTeacherURL(String hostname, int port, boolean https, String key){
		String url = getBaseURL(hostname, port,https, key);
		return  url + (gameClient.isClassroomMode()? "supervisorLogin" : "teacher" );
	}

	public Craft8x9WebServer(IGameClient gameClient)
	{
		instance = this;
		this.gameClient = gameClient;

	}

	/**
	 * If any step throws, the error is logged and the partly built server is stopped. webServer
	 * stays null in that case, so start() can be retried.
	 */
	public void start()
	{
		if (webServer != null)
			return;
		Server server = null;
		try
		{
			QueuedThreadPool qtp = new QueuedThreadPool();
			qtp.setName("Jetty Thread Pool");

			// Registers the pool with the health monitor under the name "Jetty Pool".
			HealthMonitor.instance().addExecutor("Jetty Pool", qtp);

			server = new Server(qtp);

			server.addLifeCycleListener(this);

			List<Connector> connectors = new ArrayList<>();
			// HTTP connector


			ServerConnector defaultHttpConnector = new ServerConnector(server);
			defaultHttpConnector.setPort(25580);
			defaultHttpConnector.setHost("0.0.0.0");
			connectors.add(defaultHttpConnector);

			// Null when no keystore path is configured or the keystore cannot be loaded; the
			// server then listens only on plain HTTP.
			ServerConnector defaultSslHttp2Connector = setupHttp2Connector(server, 25588);
			if (defaultSslHttp2Connector != null){
				defaultSslHttp2Connector.setHost("0.0.0.0");
				connectors.add(defaultSslHttp2Connector);
			}

			int port = gameClient.getConfig().port();


			// Extra connectors are added only when the configured port differs from the fixed
			// default, so the same port is never bound twice.
			if (port != 25580) {
				ServerConnector additionalHttpConnector = new ServerConnector(server);
				additionalHttpConnector.setPort(port);
				additionalHttpConnector.setHost("0.0.0.0");
				connectors.add(additionalHttpConnector);
			}

			int securePort = gameClient.getConfig().securePort();
			if (securePort != 25588) {
				ServerConnector additionalSslHttp2Connector =  setupHttp2Connector(server, securePort);
				if (additionalSslHttp2Connector != null){
					additionalSslHttp2Connector.setHost("0.0.0.0");
					connectors.add(additionalSslHttp2Connector);
				}
			}

			server.setConnectors(connectors.toArray(new Connector[0]));


			HandlerList handlers = new HandlerList();
			
			ResourceHandler resourceHandler1 = null;
			ResourceHandler resourceHandler2 = null;


			// The configured web root comes first, then a "www" folder on the classpath as an
			// external URL. If neither exists, no static handlers or rewrite rules are installed.
			String wwwPath = gameClient.getConfig().wwwRoot();

			if (StringUtils.isNullOrEmpty(wwwPath)){
				URL url = getClass().getClassLoader().getResource("www");
				if (url != null) {
					wwwPath = url.toExternalForm();
				}
			}


			if (wwwPath != null && wwwPath.length() > 0){
				resourceHandler1 = new ResourceHandler();
				resourceHandler1.setDirectoriesListed(true);

				resourceHandler1.setResourceBase(wwwPath);

				resourceHandler2 = new ResourceHandler();
				// This handler serves the resources folder and honours HTTP range requests.
				resourceHandler2.setAcceptRanges(true);
				resourceHandler2.setResourceBase(FileManager.get().getResoucesFolder().getAbsolutePath());

			}
			// Always placed before the context collection in either handler list.
			ResourceHandler fileDownloadHandler = new PlayerResourceHandler();

			ServletContextHandler servletHandler = new ServletContextHandler();
			servletHandler.setContextPath("/data");
			servletHandler.addServlet( JsonRegistryServlet.class, "/*");

			ServletContextHandler fileUploadHandler = new ServletContextHandler();
			fileUploadHandler.setContextPath("/files");
			// An empty-string servlet pattern maps only the context root itself, i.e. /files/.
			fileUploadHandler.addServlet(FileHandlerServlet.class, "");

			ServletContextHandler imageHandler = new ServletContextHandler();
			imageHandler.setContextPath("/images");
			imageHandler.addServlet(ImageHandlerServlet.class, "/*");


			// Set up the REST API
			ServletContextHandler apiHandler = new ServletContextHandler();
			apiHandler.addServlet(RestService.class, "/api");

			// Set up CORS filter for the hello service - allow all origins
			FilterHolder corsFilterHolder = new FilterHolder(CrossOriginFilter.class);
			corsFilterHolder.setInitParameter("allowedOrigins", "*");
			corsFilterHolder.setInitParameter("allowedMethods", "GET, OPTIONS, HEAD");
			
			apiHandler.addServlet(HelloService.class, "/hello");
			apiHandler.addFilter(corsFilterHolder, "/hello", null);


			// Session support is enabled for the WebSocket context.
			ServletContextHandler websocketHandler = new ServletContextHandler(ServletContextHandler.SESSIONS);

			 websocketHandler.setContextPath("/8x9craft");
			 // Events socket
			ServletHolder holderEvents = new ServletHolder("ws-events", Craft8x9Servlet.class);

 			websocketHandler.addServlet(holderEvents, "/json");

			ServletHolder healthMonitorHolder = new ServletHolder("Health Monitor Servlet", HealthMonitorServlet.class);

			websocketHandler.addServlet(healthMonitorHolder, "/health");

			ContextHandlerCollection collection = new ContextHandlerCollection();
			// Requests are dispatched to the context whose path matches.
			collection.setHandlers( new Handler[] { websocketHandler, servletHandler, fileUploadHandler, imageHandler, apiHandler});

			if (resourceHandler1 != null) {
				// Each listed path is rewritten to /index.html, which the static handler then
				// serves.
				RewriteHandler rewriteHandler = new RewriteHandler();
				rewriteHandler.addRule( new RewritePatternRule( "/blockids", "/index.html" ) );
				rewriteHandler.addRule( new RewritePatternRule( "/qrcode", "/index.html" ) );
				rewriteHandler.addRule( new RewritePatternRule( "/blockly", "/index.html" ) );
				rewriteHandler.addRule( new RewritePatternRule( "/codeEditor", "/index.html" ) );
				rewriteHandler.addRule( new RewritePatternRule( "/webgl", "/index.html" ) );
				rewriteHandler.addRule( new RewritePatternRule( "/student", "/index.html" ) );
	    	    rewriteHandler.addRule( new RewritePatternRule( "/teacher", "/index.html" ) );
	    	    rewriteHandler.addRule( new RewritePatternRule( "/supervisorLogin", "/index.html" ) );
	    	    rewriteHandler.addRule( new RewritePatternRule( "/home", "/index.html" ) );
				// Don't Cache scripts
				rewriteHandler.addRule( new HeaderPatternRule( "*.js", "Cache-Control", "no-cache" ) );



				// HandlerList tries its handlers in order until one handles the request, so
				// rewrites run before the static and player-resource handlers.
				handlers.setHandlers(new Handler[] {rewriteHandler,  resourceHandler1, resourceHandler2, fileDownloadHandler, collection });
			}else {
				handlers.setHandlers(new Handler[] {  fileDownloadHandler, collection });
			}
			// Compresses responses to GET and POST only, and only for the listed text, JavaScript
			// and JSON MIME types.
			GzipHandler gzipHandler = new GzipHandler();
			gzipHandler.setIncludedMethods("GET", "POST");
			gzipHandler.setIncludedMimeTypes("text/html", "text/plain", "text/xml", "text/css", "application/javascript", "application/json", "text/javascript");
			gzipHandler.setHandler(handlers);

			server.setHandler(gzipHandler);


			server.start();

			// Assigned only after a successful start.
			webServer = server;
		}
		catch (Exception e)
		{
			Logger.info("Error starting 8x9 Editor Server %s", e);

			if (server != null){
				try {
					server.stop();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when there is no keystore path or the keystore resource fails to load.
	 * Security.addProvider does nothing if a provider of that name is already installed, so
	 * repeated calls add nothing.
	 */
	private ServerConnector setupHttp2Connector(Server server, int port) {

		// Create and register the Conscrypt security provider
		Security.addProvider(new OpenSSLProvider());
		// SSL Context Factory for HTTPS and HTTP/2
		SslContextFactory sslContextFactory = new SslContextFactory();



		try {
			String path = ServerUtils.getSslKeystorePath();

			if (StringUtils.isNullOrEmpty(path))
				return null;

			Resource resource = Resource.newResource(path);

			sslContextFactory.setKeyStoreResource(resource);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		sslContextFactory.setKeyStorePassword(ServerUtils.getSslKeystorePassword());
		sslContextFactory.setProvider("Conscrypt");
		// The comparator puts HTTP/2-acceptable ciphers first, and setUseCipherSuitesOrder makes
		// the server's order win during the handshake.
		sslContextFactory.setCipherComparator(HTTP2Cipher.COMPARATOR);
		sslContextFactory.setUseCipherSuitesOrder(true);

		// HTTPS Configuration
		HttpConfiguration https_config = new HttpConfiguration();
		https_config.setSecureScheme("https");
		// Secure redirects point at this connector's own port.
		https_config.setSecurePort(port);
		https_config.addCustomizer(new SecureRequestCustomizer());

		// HTTP/1.1 Connection Factory
		HttpConnectionFactory httpsFactory = new HttpConnectionFactory(https_config);

		// HTTP/2 Connection Factory
		HTTP2ServerConnectionFactory h2 = new HTTP2ServerConnectionFactory(https_config);

		// ALPN Connection Factory
		ALPNServerConnectionFactory alpn = new ALPNServerConnectionFactory();
		// Clients that negotiate no ALPN protocol fall back to HTTP/1.1.
		alpn.setDefaultProtocol(httpsFactory.getProtocol());

		// SSL Connection Factory
		SslConnectionFactory ssl = new SslConnectionFactory(sslContextFactory, alpn.getProtocol());

		// HTTP/2 Connector
		ServerConnector http2Connector = new ServerConnector(server, ssl, alpn, h2, httpsFactory);

		http2Connector.setPort(port);

		return http2Connector;
	}

	@OnMessage
	public String echo(String message) {
		Logger.debug(message);
		return message;
	}

	/**
	 * The key maps are cleared even when the server was not running. webServer is reset in
	 * finally, so a failed stop still lets start() build a new server.
	 */
	public void stop()
	{
		if (webServer != null && webServer.isRunning())
		{
			try
			{
				webServer.stop();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				webServer = null;
			}
		}


		connectionKeys.clear();
		uuidByKey.clear();
	}

	public boolean isRunning()
	{
		return webServer != null && webServer.isRunning();
	}
}
