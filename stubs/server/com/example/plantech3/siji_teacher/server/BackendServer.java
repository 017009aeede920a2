/*
 * 后台服务替身：代替 App 的服务器（CommonUrl.BASEURL 指向的那台机器，拿不到）。
 * 用 JDK 的 com.sun.net.httpserver 和 fastjson 写成，数据放在内存里，启动时从 seed.json 读入。
 * 接口按 App 的调用写：参数名、返回字段、{"code":1000,"message":"…","content":…} 外壳都照 App 读取的样子。
 */
package com.example.plantech3.siji_teacher.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /**
     * 地址里的路径前缀。App 的请求路径是 BASEURL + "/app/..."，若 BASEURL 只到 "/"，路径就以 "//" 开头，
     * JDK 的 HttpServer 直接以 400 "Bad request URI" 拒收；带上前缀后路径成了 "/siji//app/..."，可以收下
     */
    private static final String CONTEXT = "/siji";

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Store mStore;
    private final Map<String, Endpoint> mRoutes = new HashMap<>();

    private BackendServer(HttpServer httpServer) {
        mHttpServer = httpServer;
        mStore = new Store("http://127.0.0.1:" + httpServer.getAddress().getPort() + CONTEXT + "/");
        // 各业务区的接口
        new AppHandler(mStore).register(mRoutes);
        new UserHandler(mStore).register(mRoutes);
        new ProfileHandler(mStore).register(mRoutes);
        new TimetableHandler(mStore).register(mRoutes);
        new ClassHandler(mStore).register(mRoutes);
        new ScoreHandler(mStore).register(mRoutes);
        new ApprovalHandler(mStore).register(mRoutes);
        new MessageHandler(mStore).register(mRoutes);
        new WeixinHandler(mStore).register(mRoutes);
        new HomeHandler(mStore).register(mRoutes);
        new ServeHandler(mStore).register(mRoutes);
        new ServiceHandler(mStore).register(mRoutes);
        mHttpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        mHttpServer.createContext(CONTEXT + "/ws/", new IndoorHandler());
        mHttpServer.setExecutor(mExecutor);
    }

    /**
     * 在 127.0.0.1 的 port 端口启动，0 表示任选一个空闲端口
     */
    public static BackendServer start(int port) {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer server = new BackendServer(httpServer);
            httpServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("无法启动服务: " + e.getMessage(), e);
        }
    }

    /**
     * 例如 "http://127.0.0.1:8000/siji/"，当 BASEURL 用（以 "/" 结尾）
     */
    public String baseUrl() {
        return mStore.baseUrl;
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        BackendServer server = start(port);
        System.out.println(server.baseUrl());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        // BASEURL 以 "/" 结尾，常量又以 "/app/..." 开头，所以路径是 "/siji//app/..."：去掉前缀，合并连续的 "/"
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        if (path.startsWith(CONTEXT + "/")) {
            path = path.substring(CONTEXT.length());
        }
        byte[] body;
        String contentType;
        int status = 200;
        try {
            Request request = Request.parse(exchange, readAll(exchange.getRequestBody()));
            synchronized (mStore) {
                Store.StoredFile file = mStore.files.get(path);
                Endpoint endpoint = mRoutes.get(path);
                if (file != null) {
                    body = file.bytes;
                    contentType = file.contentType;
                } else if (endpoint != null) {
                    String text = endpoint.handle(request);
                    body = text.getBytes(StandardCharsets.UTF_8);
                    contentType = text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
                } else {
                    status = 404;
                    body = Reply.fail("接口不存在: " + path).getBytes(StandardCharsets.UTF_8);
                    contentType = "application/json; charset=utf-8";
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Reply.fail("服务器异常").getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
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

    /**
     * 一个接口：读请求参数，改内存数据，返回应答正文
     */
    interface Endpoint {
        String handle(Request request);
    }
}
