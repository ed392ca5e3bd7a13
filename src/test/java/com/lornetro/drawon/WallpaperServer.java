/*
 * start binds a JDK HttpServer on loopback port 8765 and maps every request path to a file under
 * ROOT; stop frees the port. The static server field holds the running instance between the two
 * calls, so each start needs a matching stop before the next start.
 */
package com.lornetro.drawon;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves stubs/wallpaper-server on this machine, at the address R.string.config_wallpaper_manifest_url
 * names, as a stock static file server would.
 */
public class WallpaperServer {

    public static final Path ROOT = Paths.get("stubs/wallpaper-server");
    public static HttpServer server;

    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        server.createContext("/", exchange -> {
            // Dropping the leading slash makes the path relative: "/images/dusk.png" resolves to
            // ROOT/images/dusk.png.
            Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A missing file gets 404 with length -1, which sends no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }
}
