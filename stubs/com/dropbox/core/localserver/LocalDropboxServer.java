/*
 * Stand-in for the Dropbox API v2 service, which can't be had here: a small http server on
 * 127.0.0.1 that answers the calls this app makes (files/upload, files/list_folder,
 * files/download, files/delete, files/create_folder, users/get_current_account,
 * auth/token/revoke) and keeps the files in a local folder. Any bearer token is accepted until it
 * is revoked. LocalDropboxHost points the SDK at it.
 */
package com.dropbox.core.localserver;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Answers the Dropbox API v2 calls from an HttpServer bound to the loopback address, keeping each
 * Dropbox item as a real file or folder under root. ApiHandler checks the bearer token against
 * revokedTokens, reads the whole body, then dispatches on the request path to one method per call.
 * Each method resolves the API path case-insensitively under root and sends one JSON reply. Any
 * exception becomes a 500 text reply, and the exchange is closed in every case. start must run
 * before calls are served; stop ends the server.
 */
public class LocalDropboxServer {

    /** Account id of the one local account; the API wants exactly 40 characters. */
    public static final String ACCOUNT_ID = "dbid:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
    public static final String ACCOUNT_EMAIL = "user@localhost";

    private final File root;
    private final int port;
    private final Set<String> revokedTokens = Collections.synchronizedSet(new HashSet<String>());
    private HttpServer server;

    public LocalDropboxServer(File root, int port) {
        this.root = root;
        this.port = port;
    }

    /** Serves the folder named by the "dropbox.local.root" property on LocalDropboxHost's port. */
    public static void main(String[] args) throws IOException {
        File root = new File(System.getProperty("dropbox.local.root", "dropbox-local"));
        LocalDropboxServer server = new LocalDropboxServer(root, LocalDropboxHost.port());
        server.start();
        System.out.println("Local Dropbox server on 127.0.0.1:" + server.getPort() + ", folder " + root.getAbsolutePath());
    }

    public void start() throws IOException {
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/2/", new ApiHandler());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public File getRoot() {
        return root;
    }

    class ApiHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String endpoint = exchange.getRequestURI().getPath();
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String token = (auth != null && auth.startsWith("Bearer ")) ? auth.substring(7).trim() : "";
                if (token.isEmpty() || revokedTokens.contains(token)) {
                    sendJson(exchange, 401, "{\"error_summary\":\"invalid_access_token/\",\"error\":{\".tag\":\"invalid_access_token\"}}");
                    return;
                }
                byte[] body = readAll(exchange.getRequestBody());
                if (endpoint.equals("/2/files/upload")) {
                    upload(exchange, parseArg(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")), body);
                } else if (endpoint.equals("/2/files/download")) {
                    download(exchange, parseArg(exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")));
                } else if (endpoint.equals("/2/files/list_folder")) {
                    listFolder(exchange, parseArg(new String(body, StandardCharsets.UTF_8)));
                } else if (endpoint.equals("/2/files/delete") || endpoint.equals("/2/files/delete_v2")) {
                    delete(exchange, parseArg(new String(body, StandardCharsets.UTF_8)), endpoint.endsWith("_v2"));
                } else if (endpoint.equals("/2/files/create_folder") || endpoint.equals("/2/files/create_folder_v2")) {
                    createFolder(exchange, parseArg(new String(body, StandardCharsets.UTF_8)), endpoint.endsWith("_v2"));
                } else if (endpoint.equals("/2/users/get_current_account")) {
                    // Every token gets this one fixed account, while the service returns the
                    // account the token belongs to.
                    sendJson(exchange, 200, currentAccount());
                } else if (endpoint.equals("/2/auth/token/revoke")) {
                    revokedTokens.add(token);
                    sendJson(exchange, 200, "null");
                } else {
                    sendText(exchange, 400, "Unknown API function: " + endpoint);
                }
            } catch (Exception e) {
                sendText(exchange, 500, String.valueOf(e));
            } finally {
                exchange.close();
            }
        }
    }

    private void upload(HttpExchange exchange, Map<String, String> arg, byte[] content) throws IOException {
        String path = arg.get("path");
        File file = resolve(path);
        // Only "overwrite" replaces a file whose content differs, and "update" mode and autorename
        // are not read here; in the service, "update" overwrites when the given rev matches, and
        // autorename renames instead of failing.
        boolean overwrite = "overwrite".equals(arg.get("mode"));
        if (file.isDirectory() || (file.exists() && !overwrite && !Arrays.equals(content, readFile(file)))) {
            sendJson(exchange, 409, "{\"error_summary\":\"path/conflict/file/\",\"error\":{\".tag\":\"path\","
                    + "\"reason\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"file\"}},\"upload_session_id\":\"local\"}}");
            return;
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content);
        } finally {
            out.close();
        }
        sendJson(exchange, 200, metadata(file, false));
    }

    private void download(HttpExchange exchange, Map<String, String> arg) throws IOException {
        File file = resolve(arg.get("path"));
        String rev = arg.get("rev");
        // Only the current revision can be downloaded, and any other rev gives not_found here,
        // while the service keeps and serves earlier revisions.
        if (!file.isFile() || (rev != null && !rev.equals(revOf(file)))) {
            sendJson(exchange, 409, "{\"error_summary\":\"path/not_found/\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}");
            return;
        }
        byte[] content = readFile(file);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(file, false));
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        exchange.getResponseBody().write(content);
    }

    private void listFolder(HttpExchange exchange, Map<String, String> arg) throws IOException {
        File folder = resolve(arg.get("path"));
        if (!folder.isDirectory()) {
            sendJson(exchange, 409, "{\"error_summary\":\"path/not_found/\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"entries\":[");
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (int i = 0; i < children.length; i++) {
                if (i > 0) {
                    json.append(',');
                }
                json.append(metadata(children[i], true));
            }
        }
        // The whole folder comes back in one reply with a fixed cursor, so list_folder/continue
        // falls through to the unknown-function reply, and the recursive argument is ignored; the
        // service pages large listings and can list subfolders too.
        json.append("],\"cursor\":\"local\",\"has_more\":false}");
        sendJson(exchange, 200, json.toString());
    }

    private void delete(HttpExchange exchange, Map<String, String> arg, boolean v2) throws IOException {
        File file = resolve(arg.get("path"));
        if (!file.exists() || file.equals(root)) {
            sendJson(exchange, 409, "{\"error_summary\":\"path_lookup/not_found/\",\"error\":{\".tag\":\"path_lookup\",\"path_lookup\":{\".tag\":\"not_found\"}}}");
            return;
        }
        String metadata = metadata(file, true);
        deleteTree(file);
        sendJson(exchange, 200, v2 ? "{\"metadata\":" + metadata + "}" : metadata);
    }

    private void createFolder(HttpExchange exchange, Map<String, String> arg, boolean v2) throws IOException {
        File folder = resolve(arg.get("path"));
        if (folder.exists()) {
            String kind = folder.isDirectory() ? "folder" : "file";
            sendJson(exchange, 409, "{\"error_summary\":\"path/conflict/" + kind + "/\",\"error\":{\".tag\":\"path\","
                    + "\"path\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"" + kind + "\"}}}}");
            return;
        }
        folder.mkdirs();
        String metadata = metadata(folder, false);
        sendJson(exchange, 200, v2 ? "{\"metadata\":" + metadata + "}" : metadata);
    }

    private String currentAccount() {
        return "{\"account_id\":" + quote(ACCOUNT_ID)
                + ",\"name\":{\"given_name\":\"Local\",\"surname\":\"User\",\"familiar_name\":\"Local\","
                + "\"display_name\":\"Local User\",\"abbreviated_name\":\"LU\"}"
                + ",\"email\":" + quote(ACCOUNT_EMAIL)
                + ",\"email_verified\":true,\"disabled\":false,\"locale\":\"en\""
                + ",\"referral_link\":\"http://127.0.0.1/referral\",\"is_paired\":false"
                + ",\"account_type\":{\".tag\":\"basic\"}"
                + ",\"root_info\":{\".tag\":\"user\",\"root_namespace_id\":\"1\",\"home_namespace_id\":\"1\"}}";
    }

    /**
     * Metadata of a file or folder in the API's JSON form; tagged when it is listed or deleted.
     */
    private String metadata(File file, boolean tagged) {
        String display = displayPath(file);
        StringBuilder json = new StringBuilder("{");
        if (tagged) {
            json.append("\".tag\":").append(quote(file.isDirectory() ? "folder" : "file")).append(',');
        }
        json.append("\"name\":").append(quote(file.getName()));
        // The id follows the lower-cased path, not the item, unlike the service's ids, which stay
        // with the item; two paths whose hashes collide also share one id.
        json.append(",\"id\":").append(quote("id:" + Integer.toHexString(display.toLowerCase(Locale.ROOT).hashCode())));
        json.append(",\"path_lower\":").append(quote(display.toLowerCase(Locale.ROOT)));
        json.append(",\"path_display\":").append(quote(display));
        if (!file.isDirectory()) {
            // Both times are the file's last-modified time, and an upload's client_modified
            // argument is ignored, while the service stores the time the client sent.
            String modified = formatDate(new Date(file.lastModified()));
            json.append(",\"client_modified\":").append(quote(modified));
            json.append(",\"server_modified\":").append(quote(modified));
            json.append(",\"rev\":").append(quote(revOf(file)));
            json.append(",\"size\":").append(file.length());
        }
        return json.append('}').toString();
    }

    /** A file's revision changes whenever its time or size does (at least 9 hex digits). */
    private static String revOf(File file) {
        return String.format("%012x%x", file.lastModified(), file.length());
    }

    private String displayPath(File file) {
        String rootPath = root.getAbsolutePath();
        String path = file.getAbsolutePath();
        return path.length() > rootPath.length() ? path.substring(rootPath.length()).replace(File.separatorChar, '/') : "";
    }

    /**
     * Maps an API path ("" or "/a/b") to a file under the root. Like Dropbox, names match without
     * regard to case; a part that exists under another case keeps its stored name.
     */
    private File resolve(String path) throws IOException {
        File file = root;
        if (path == null) {
            return file;
        }
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                throw new IOException("Bad path: " + path);
            }
            File next = new File(file, part);
            String[] names = file.list();
            if (!next.exists() && names != null) {
                for (String name : names) {
                    if (name.equalsIgnoreCase(part)) {
                        next = new File(file, name);
                        break;
                    }
                }
            }
            file = next;
        }
        return file;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Reads the top-level string members of the call's JSON argument; a union member such as
     * "mode" ({".tag":"overwrite"} or "overwrite") gives its tag.
     */
    static Map<String, String> parseArg(String json) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (json == null || json.trim().isEmpty() || json.trim().equals("null")) {
            return values;
        }
        JsonParser parser = new JsonFactory().createParser(json);
        try {
            if (parser.nextToken() != JsonToken.START_OBJECT) {
                return values;
            }
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String field = parser.getCurrentName();
                JsonToken token = parser.nextToken();
                if (token == JsonToken.START_OBJECT) {
                    while (parser.nextToken() == JsonToken.FIELD_NAME) {
                        String inner = parser.getCurrentName();
                        JsonToken innerToken = parser.nextToken();
                        if (inner.equals(".tag") && innerToken == JsonToken.VALUE_STRING) {
                            values.put(field, parser.getText());
                        } else {
                            parser.skipChildren();
                        }
                    }
                } else if (token == JsonToken.START_ARRAY) {
                    parser.skipChildren();
                } else if (token != JsonToken.VALUE_NULL) {
                    values.put(field, parser.getText());
                }
            }
        } finally {
            parser.close();
        }
        return values;
    }

    private static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** JSON string with everything outside printable ASCII escaped, so it also fits in a header. */
    static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json);
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
