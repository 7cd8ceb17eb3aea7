package com.pellatra.trial.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Pellatra licence server, on loopback. It always refuses: every POST /check
 * ({app, device, code}) gets status "expired" with the device code of the device it names (none when
 * it names no device), and no code is ever accepted.
 * Run: java -cp <classes> com.pellatra.trial.stub.LicenseServerStub [port]
 */
public final class LicenseServerStub {
    private static final Pattern DEVICE = Pattern.compile("\"device\"\\s*:\\s*\"([^\"]*)\"");

    // Eight uppercase hex characters from the hash of the device id.
    public static String deviceCode(String device) {
        return String.format("%08X", device.hashCode());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/check", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher device = DEVICE.matcher(body);
            String code = device.find() && !device.group(1).isEmpty() ? ",\"device_code\":\"" + deviceCode(device.group(1)) + "\"" : "";
            String answer = "{\"status\":\"expired\"" + code + "}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
        });
        server.start();
        return server;
    }

    // The address to set as the app's licence server (system property pellatra.trial.server).
    public static String url(HttpServer server) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("Licence server stand-in on " + url(server));
    }
}
