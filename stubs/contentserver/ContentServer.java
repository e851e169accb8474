// Stand-in for the app's content server (the sticker store and more-apps APIs that
// CommonUtilities names, and the images and sticker zips they point at), on this machine.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small HTTP server on the loopback address over a data folder.
 * <ul>
 * <li>GET /cat_data, /sticker_data, /sticker_single_data, /application_data answer
 * {"name":[records]} with the records of cat_data.json, sticker_data.json (both sticker APIs) or
 * application_data.json that agree with every query parameter they carry as a field (cat_id,
 * subcat_id; app_key is carried by none). Those files hold a JSON array, one compact record a
 * line ("key":"value", no spaces).</li>
 * <li>Any other path is the file of that name in the data folder; a path ending in .zip whose
 * folder (the path without .zip) exists is that folder's files zipped on the fly.</li>
 * </ul>
 */
public final class ContentServer {
    private static final Map<String, String> APIS = new HashMap<>();

    static {
        APIS.put("cat_data", "cat_data.json");
        APIS.put("sticker_data", "sticker_data.json");
        APIS.put("sticker_single_data", "sticker_data.json");
        APIS.put("application_data", "application_data.json");
    }

    private final HttpServer server;
    private final File dataDir;

    private ContentServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts serving dataDir on port (0: any free port, see getPort). */
    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ContentServer contentServer = new ContentServer(server, dataDir);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                contentServer.handle(exchange);
            }
        });
        server.start();
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port (default 8089) and data folder (default stubs/contentserver/data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/contentserver/data");
        ContentServer contentServer = start(port, dataDir);
        System.out.println("Content server at http://localhost:" + contentServer.getPort() + "/ serving " + dataDir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            String type;
            File folder = new File(dataDir, path.replaceAll("\\.zip$", ""));
            if (APIS.containsKey(path)) {
                body = answer(path, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (new File(dataDir, path).isFile()) {
                body = Files.readAllBytes(new File(dataDir, path).toPath());
                type = URLConnection.guessContentTypeFromName(path);
            } else if (path.endsWith(".zip") && folder.isDirectory()) {
                body = zip(folder);
                type = "application/zip";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private String answer(String api, Map<String, String> params) throws IOException {
        StringBuilder json = new StringBuilder("{\"" + api + "\":[");
        String separator = "";
        for (String line : Files.readAllLines(new File(dataDir, APIS.get(api)).toPath(), StandardCharsets.UTF_8)) {
            String record = line.trim().replaceAll(",$", "");
            if (record.startsWith("{") && matches(record, params)) {
                json.append(separator).append(record);
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    /** True when each parameter that the record has as a field has the asked value there. */
    private static boolean matches(String record, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String field = "\"" + param.getKey() + "\":";
            if (record.contains(field) && !record.contains(field + "\"" + param.getValue() + "\"")) {
                return false;
            }
        }
        return true;
    }

    /** The folder's files, by name, at the top of a zip. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }
}
