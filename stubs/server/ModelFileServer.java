// Stand-in for the HTTP server that the model store's download urls point at (it can't be had here): a
// plain file server. GET and HEAD answer a file under the folder given on the command line with 200 and
// exactly its bytes, as application/octet-stream; a missing file, a folder or a path leaving the folder
// gets 404, any other method 405. Each request is printed on stderr.
// Run: java -cp target/classes server.ModelFileServer PORT FOLDER (binds 127.0.0.1).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ModelFileServer {
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> handle(exchange, root));
        server.start();
    }

    /** The file that path names under root, or null when there is none or the path leaves root. */
    static Path resolve(Path root, String path) {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
    }

    private static void handle(HttpExchange exchange, Path root) throws IOException {
        String method = exchange.getRequestMethod();
        // getPath() is already percent-decoded.
        Path file = resolve(root, exchange.getRequestURI().getPath());
        System.err.println("model file server: " + method + " " + exchange.getRequestURI() + " -> " + (file != null ? file : "404"));
        try {
            if (!method.equals("GET") && !method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Allow", "GET, HEAD");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long size = Files.size(file);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", Long.toString(size));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            // A length of 0 would mean "chunked" to HttpServer; an empty file is sent with no body.
            exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
            if (size > 0) {
                try (InputStream in = Files.newInputStream(file); OutputStream out = exchange.getResponseBody()) {
                    in.transferTo(out);
                }
            }
        } finally {
            exchange.close();
        }
    }
}
