// Stand-in for the shop's item server (m.shop.example, /api/self-checkout/item/search), reading stubs/items.csv.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ItemServer {
    private static HttpServer server;

    /** Starts the server once on 127.0.0.1 and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", ItemServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Requests come through the proxy settings, so the URI is absolute; only its path counts.
        URI uri = exchange.getRequestURI();
        JSONObject body = new JSONObject();
        int status = 404;
        if ("/api/self-checkout/item/search".equals(uri.getPath())) {
            String barcode = null;
            for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
                if (pair.startsWith("barcode=")) {
                    barcode = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
            status = barcode == null || barcode.isEmpty() ? 400 : 200;
            String[] item = null;
            for (String line : Files.readAllLines(Paths.get("stubs/items.csv"))) {
                String[] f = line.split(",", 3);
                if (status == 200 && f.length == 3 && f[0].equals(barcode)) {
                    item = f;
                }
            }
            if (item != null) {
                JSONObject json = new JSONObject();
                json.put("barcode", item[0]);
                json.put("sku", item[1]);
                json.put("name", item[2]);
                body.put("item", json);
            } else {
                body.put("msg", status == 400 ? "缺少商品条码" : "未找到该商品：" + barcode);
            }
        } else {
            body.put("msg", "not found");
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
