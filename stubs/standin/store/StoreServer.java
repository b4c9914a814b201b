/*
 * Stand-in for the emoticon store's server (the item store that com.kakao.itemstore.ItemStoreApi calls at
 * "https://" + AppConfig.storeHost, and the "/dw/" file host at AppConfig.trackingId), which cannot be had here.
 * It answers, over the shared listener standin.LocalServer, the requests the store code sends, from the catalog
 * beside it (catalog.json): a page of sets, a set's detail, its resources, the free claim, the tab check, and the
 * set's files (images drawn in the set's colour, packs zipped at request time). A paid set is answered unpaid:
 * it is refused and its files are not handed out, unless a test's own call to setPaid marks it paid.
 */
package standin.store;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LocalServer;

public final class StoreServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    /** Store calls: "/<host part>/<call>/<args>" (the host part is ServerConfig's, "store" here). */
    private static final Pattern CALL = Pattern.compile("/[^/]+/(emoticons|emoticon|resources|free|check_tab)(?:/([^/]+))?(?:/([^/]+))?");
    /** Files: "/dw/<set id>.<kind>[_<number>].<extension>". */
    private static final Pattern FILE = Pattern.compile("/dw/([^/.]+)\\.(title|icon|icon_on|preview|thum|emot|thum_pack|file_pack)(?:_(\\d+))?\\.(png|zip)");

    private static JsonNode catalog;
    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final Set<Socket> open = ConcurrentHashMap.newKeySet();

    private StoreServer() {
    }

    /** Reads the catalog and serves HTTP on the shared listener. */
    public static synchronized void start() throws Exception {
        try (InputStream in = StoreServer.class.getResourceAsStream("catalog.json")) {
            catalog = JSON.readTree(in);
        }
        LocalServer.setHandler(true, StoreServer::serve);
        LocalServer.start();
    }

    /** Stops the shared listener, closes open connections and forgets what was set paid. */
    public static synchronized void stop() throws IOException {
        LocalServer.stop();
        for (Socket socket : open) {
            socket.close();
        }
        open.clear();
        paid.clear();
    }

    /** A test's own purchase: the set is handed out as paid. */
    public static void setPaid(String itemId, boolean isPaid) {
        if (isPaid) {
            paid.add(itemId);
        } else {
            paid.remove(itemId);
        }
    }

    /** HTTP/1.1 requests, one after another on the connection, until it closes or asks to. */
    static void serve(Socket socket, InputStream raw) throws IOException {
        open.add(socket);
        try {
            InputStream in = new BufferedInputStream(raw);
            OutputStream out = socket.getOutputStream();
            String requestLine;
            while ((requestLine = readLine(in)) != null) {
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] request = requestLine.split(" ");
                // header names in lower case; a hidden name arrives empty (": value") and is read like any other
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    headers.put(line.substring(0, Math.max(colon, 0)).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String path = request[1].split("\\?")[0];
                Answer answer = answer(request[0], path, new String(body, StandardCharsets.UTF_8));
                boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                        || ("HTTP/1.0".equals(request[2]) && !"keep-alive".equalsIgnoreCase(headers.get("connection")));
                out.write(("HTTP/1.1 " + answer.status + " \r\nContent-Type: " + answer.type + "\r\nContent-Length: "
                        + answer.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(answer.body);
                out.flush();
                if (close) {
                    break;
                }
            }
        } finally {
            open.remove(socket);
            socket.close();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1.name()).replaceAll("\r$", "");
    }

    static Answer answer(String method, String path, String form) throws IOException {
        Matcher file = FILE.matcher(path);
        if ("GET".equals(method) && file.matches()) {
            return file(file.group(1), file.group(2), file.group(3));
        }
        Matcher call = CALL.matcher(path);
        if (!call.matches()) {
            return error(404, "No such address: " + path);
        }
        String name = call.group(1);
        if (name.equals("check_tab")) {
            return checkTab(form);
        }
        if (name.equals("emoticons") && call.group(3) != null) {
            return page(Integer.parseInt(call.group(2)), Integer.parseInt(call.group(3)));
        }
        JsonNode set = find(call.group(2));
        if (set == null) {
            return error(404, "No such item: " + call.group(2));
        }
        if (name.equals("emoticon")) {
            return json(detail(set));
        }
        if (!handedOut(set)) {
            return error(402, set.path("title").asText() + " is not purchased");
        }
        if (name.equals("free")) {
            return json(ok().put("item_id", set.path("id").asText()));
        }
        // resources: what the download fetches, measured from the files themselves
        String id = set.path("id").asText();
        long packSize = file(id, "icon", null).body.length + file(id, "thum_pack", null).body.length
                + file(id, "file_pack", null).body.length;
        return json(ok().put("type", "STICKER").put("expired_at", expiresAt(set)).put("version", set.path("version").asText())
                .put("pack_size", packSize).put("count", set.path("count").asInt()));
    }

    /** The sets from the offset the list asks at (the count it already holds), at most size of them. */
    private static Answer page(int from, int size) {
        JsonNode sets = catalog.path("sets");
        ArrayNode items = JSON.createArrayNode();
        for (int i = from; i < Math.min(from + size, sets.size()); i++) {
            items.add(summary(sets.get(i)));
        }
        return json(ok().put("eof", from + size >= sets.size()).put("total", sets.size()).set("items", items));
    }

    private static ObjectNode summary(JsonNode set) {
        String id = set.path("id").asText();
        return JSON.createObjectNode().put("item_id", id).put("name", set.path("name").asText())
                .put("title", set.path("title").asText()).put("price", set.path("price").asText())
                .put("title_image", id + ".title.png").put("duration", "until " + set.path("expires").asText())
                .put("item_type", "STICKER");
    }

    private static ObjectNode detail(JsonNode set) {
        String id = set.path("id").asText();
        ArrayNode others = JSON.createArrayNode();
        for (JsonNode other : catalog.path("sets")) {
            if (other != set) {
                others.add(summary(other));
            }
        }
        return ok().put("pay_code", id).put("title", set.path("title").asText()).put("name", set.path("name").asText())
                .put("price", set.path("price").asText()).put("duration", "until " + set.path("expires").asText())
                .put("preview_url", id + ".preview_0##.png").put("play_url", id + ".preview_0##.png")
                .put("preview_num", set.path("count").asInt()).put("type", set.path("type").asText())
                .put("item_type", "emoticon").put("title_image", id + ".title.png").set("brands", others);
    }

    /** For each set asked about that the catalog knows: its version and expiry (0, expired, when not handed out). */
    private static Answer checkTab(String form) throws IOException {
        ArrayNode tabs = JSON.createArrayNode();
        for (String pair : form.split("&")) {
            if (pair.startsWith("item_ids=")) {
                for (JsonNode id : JSON.readTree(URLDecoder.decode(pair.substring(9), "UTF-8"))) {
                    JsonNode set = find(id.asText());
                    if (set != null) {
                        tabs.add(JSON.createObjectNode().put("item_id", id.asText()).put("item_version", set.path("version").asText())
                                .put("expired_at", handedOut(set) ? expiresAt(set) : 0).put("available_to_buy", true));
                    }
                }
            }
        }
        return json(ok().put("now", System.currentTimeMillis() / 1000).set("tab_items", tabs));
    }

    /** A set's file: its pictures in its colour (sizes by kind), the two packs zipped from them. */
    private static Answer file(String id, String kind, String number) throws IOException {
        JsonNode set = find(id);
        if (set == null) {
            return error(404, "No such item: " + id);
        }
        boolean ownFiles = kind.startsWith("thum") || kind.startsWith("emot") || kind.equals("file_pack");
        if (ownFiles && !handedOut(set)) {
            return error(403, set.path("title").asText() + " is not purchased");
        }
        int colour = Integer.parseInt(set.path("colour").asText().substring(1), 16);
        int count = set.path("count").asInt();
        if (kind.endsWith("_pack")) {
            String each = kind.equals("thum_pack") ? "thum" : "emot";
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int i = 1; i <= count; i++) {
                    out.putNextEntry(new ZipEntry(String.format("%s.%s_%03d.png", id, each, i)));
                    out.write(png(each.equals("thum") ? 64 : 128, colour));
                }
            }
            return new Answer(200, "application/zip", zip.toByteArray());
        }
        if (number != null && (Integer.parseInt(number) < 1 || Integer.parseInt(number) > count)) {
            return error(404, "No such file: " + id + "." + kind + "_" + number);
        }
        int size = kind.startsWith("icon") ? 48 : kind.equals("emot") ? 128 : kind.equals("title") ? 120 : 64;
        return new Answer(200, "image/png", png(size, colour));
    }

    private static JsonNode find(String id) {
        for (JsonNode set : catalog.path("sets")) {
            if (set.path("id").asText().equals(id)) {
                return set;
            }
        }
        return null;
    }

    private static boolean handedOut(JsonNode set) {
        return !"paid".equals(set.path("type").asText()) || paid.contains(set.path("id").asText());
    }

    private static long expiresAt(JsonNode set) {
        return LocalDate.parse(set.path("expires").asText()).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private static ObjectNode ok() {
        return JSON.createObjectNode().put("status", 0);
    }

    private static Answer json(JsonNode body) {
        return new Answer(200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Answer error(int status, String message) {
        Answer answer = json(JSON.createObjectNode().put("status", -status).put("message", message));
        return new Answer(status, answer.type, answer.body);
    }

    /** A square PNG of one colour (8-bit RGB). */
    static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(size);
        ihdr.writeInt(size);
        ihdr.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
