package kz.welnorex.mobileapps.grandprix;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game server as the tests play it: records each request and answers what the test gives for its command. */
class FakeServer extends Thread {

    final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;

    FakeServer() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5570));
        setDaemon(true);
        start();
    }

    FakeServer answer(String command, String response) {
        answers.put(command, response);
        return this;
    }

    /** The requests received so far whose command is the one given. */
    long count(String command) {
        return requests.stream().filter(r -> r.startsWith(command + ";")).count();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket s = serverSocket.accept()) {
                byte[] bytes = new byte[256];
                int length = s.getInputStream().read(bytes);
                String request = new String(bytes, 0, Math.max(length, 0));
                requests.add(request);
                String response = answers.get(request.split(";")[0]);
                if (response != null)
                    s.getOutputStream().write(response.getBytes());
            } catch (IOException e) {
                // closed by the test, or a client that went away
            }
        }
    }

    void close() throws IOException {
        serverSocket.close();
    }
}
