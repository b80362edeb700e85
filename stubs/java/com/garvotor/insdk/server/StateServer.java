/*
 * Stand-in for the SDK's state server: appends each posted state string as a line
 * to a file and answers 200 with an empty body, which StateUploadTask takes as done.
 * Run by itself: StateServer PORT FILE (it listens on 127.0.0.1).
 */
package com.garvotor.insdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class StateServer {

    public static HttpServer start(int port, final File file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream is = exchange.getRequestBody();
                byte[] buf = new byte[1024];
                int readLen;
                while ((readLen = is.read(buf)) != -1) {
                    body.write(buf, 0, readLen);
                }
                synchronized (StateServer.class) {
                    OutputStream os = new FileOutputStream(file, true);
                    os.write(body.toByteArray());
                    os.write('\n');
                    os.close();
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("state server on " + server.getAddress() + ", writing " + args[1]);
    }
}
