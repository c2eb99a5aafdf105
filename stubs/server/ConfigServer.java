/*
 * Stand-in for the remote configuration host and its audio files, on this machine's loopback
 * address. It serves stubs/config/app-config.json at /app-config.json, with ${BASE} replaced by its
 * own address, and a silent MP3 of AUDIO_SECONDS seconds for any /audio/<name>.mp3.
 * Run on its own with: java stubs/server/ConfigServer.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ConfigServer {

    public static final int AUDIO_SECONDS = 5;
    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes and 1152 samples a frame. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};
    private static final int FRAME_BYTES = 417;

    private final HttpServer server;

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    public static ConfigServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ConfigServer stub = new ConfigServer(server);
        server.createContext("/app-config.json", exchange -> {
            String json = new String(Files.readAllBytes(Paths.get("stubs/config/app-config.json")), StandardCharsets.UTF_8);
            send(exchange, "application/json", json.replace("${BASE}", stub.base()).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/audio/", exchange -> {
            int frames = AUDIO_SECONDS * 44100 / 1152;
            byte[] mp3 = new byte[frames * FRAME_BYTES];
            for (int i = 0; i < frames; i++) System.arraycopy(FRAME_HEADER, 0, mp3, i * FRAME_BYTES, FRAME_HEADER.length);
            send(exchange, "audio/mpeg", mp3);
        });
        server.start();
        return stub;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String configUrl() {
        return base() + "/app-config.json";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ConfigServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + stub.configUrl());
    }
}
