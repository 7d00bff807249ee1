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

    /**
     * Handler threads append while the test thread reads, hence the copy-on-write lists.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** The requests whose connection the app closed once it had the answer. */
    final List<String> closed = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;

    FakeServer() throws IOException {
        serverSocket = new ServerSocket();
        // Reuse lets each test bind the fixed port again while the previous test's socket may
        // still be closing.
        serverSocket.setReuseAddress(true);
        // Loopback port 5570: the app's requests only reach this server if it listens there.
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5570));
        // Daemon, so an accept loop left running never keeps the test JVM alive.
        setDaemon(true);
        start();
    }

    /**
     * A later answer for the same command replaces the earlier one; tests rely on this to change
     * an answer mid-test.
     */
    FakeServer answer(String command, String response) {
        answers.put(command, response);
        return this;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                // One thread per connection, so a request still waiting for its answer does not
                // hold up the others.
                new Thread(() -> handle(s)).start();
            } catch (IOException e) {
                // closed by the test
            }
        }
    }

    /** Answers once the test has given an answer for the command, so an answer can come as late as the test likes. */
    private void handle(Socket s) {
        try (Socket socket = s) {
            // A single read of at most 256 bytes; a longer request, or one split across writes, is
            // cut short.
            byte[] bytes = new byte[256];
            int length = socket.getInputStream().read(bytes);
            // read gives -1 when the client closes at once, which is recorded as an empty request.
            String request = new String(bytes, 0, Math.max(length, 0));
            requests.add(request);
            // The command is the text before the first ';'.
            String command = request.split(";")[0];
            long end = System.currentTimeMillis() + 5000;
            // Waits up to 5 s for the test to supply an answer; with none, the connection closes
            // without a reply.
            while (!answers.containsKey(command) && System.currentTimeMillis() < end && !serverSocket.isClosed())
                Thread.sleep(10);
            if (answers.containsKey(command)) {
                socket.getOutputStream().write(answers.get(command).getBytes());
                // Half-closing marks the end of the answer for an app that reads until the stream
                // ends.
                socket.shutdownOutput();
                socket.setSoTimeout(3000);
                // -1 within 3 s means the app closed its end; a timeout is an IOException and is
                // passed over.
                if (socket.getInputStream().read() == -1)
                    closed.add(request);
            }
        } catch (IOException | InterruptedException e) {
            // a client that went away
        }
    }

    void close() throws IOException {
        serverSocket.close();
    }
}
