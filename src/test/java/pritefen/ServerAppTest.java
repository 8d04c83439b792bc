package pritefen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class ServerAppTest {

    @Test
    void servesEachFunctionThroughTheStandIn() throws Exception {
        Process standIn = null, server = null;
        try {
            standIn = Programs.standIn(47311);
            server = Programs.server(Programs.CLASSES, "pritefen.ServerApp", "47311", "47312", "JAVA");
            // The empty line gets no answer, and the first "l" in "hello" is at index 2. An
            // unknown name is reported in upper case with RETURN_CODE 0.
            assertEquals("RESULT=cba RETURN_CODE=0\n"
                    + "RESULT=2 RETURN_CODE=0\n"
                    + "RESULT=3 RETURN_CODE=0\n"
                    + "RESULT=ii=[7]   f1=[1.5]    f2=[2.25] RETURN_CODE=0\n"
                    + "RESULT=Java Function Error: Function NOPE not found! RETURN_CODE=0\n",
                    Programs.answers(standIn, "REVERSE abc\nindexof hello l\n\nINDEXOFRES hello l 3\n"
                            + "TEST 7 1.5 2.25\nnope x\n"));
        } finally {
            Programs.end(standIn, server);
        }
    }

    @Test
    void dropsAWrongHandshakeAndAnnouncesItselfAgain() throws Exception {
        Path managerPath = Path.of("/tmp/_cm47313x");
        UnixDomainSocketAddress pub = UnixDomainSocketAddress.of("/tmp/_cm47314x");
        Process standIn = null, server = null;
        try {
            Files.deleteIfExists(managerPath);
            // The test binds the manager socket before the server starts, so the server's
            // readiness connect has somewhere to land.
            try (ServerSocketChannel manager = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
                manager.bind(UnixDomainSocketAddress.of(managerPath));
                server = Programs.server(Programs.CLASSES, "pritefen.ServerApp", "47313", "47314", "JAVA");
                assertReady(manager);
                try (SocketChannel front = SocketChannel.open(pub)) {
                    // The first int 70 is a wrong handshake, so the server must drop it and send
                    // its readiness message again.
                    send(front, 70, 4, 101);
                    assertReady(manager);
                }
            }
            standIn = Programs.standIn(47313);
            // a front end that ends at once, after a right handshake
            try (SocketChannel front = SocketChannel.open(pub)) {
                send(front, 71, 4, 101, 77);
                // After 77 the server closes the connection, so the read sees end of stream.
                assertEquals(-1, Channels.newInputStream(front).read());
            }
            assertEquals("RESULT=cba RETURN_CODE=0\n", Programs.answers(standIn, "REVERSE abc\n"));
        } finally {
            Programs.end(standIn, server);
        }
    }

    @Test
    void startArguments() throws Exception {
        // With only two arguments the server exits 0, while a non-numeric port makes it exit 1.
        assertEquals(0, Programs.server(Programs.CLASSES, "pritefen.ServerApp", "47315", "47316").waitFor());
        assertEquals(1, Programs.server(Programs.CLASSES, "pritefen.ServerApp", "x", "47316", "JAVA").waitFor());
    }

    static void assertReady(ServerSocketChannel manager) throws Exception {
        try (SocketChannel server = manager.accept()) {
            DataInputStream in = new DataInputStream(Channels.newInputStream(server));
            int[] message = new int[5];
            for (int i = 0; i < message.length; i++) {
                message[i] = in.readInt();
            }
            // The fifth int is the public port that fronts connect to.
            assertArrayEquals(new int[] {21, 4, 101, 4, 47314}, message);
        }
    }

    static void send(SocketChannel front, int... ints) throws Exception {
        DataOutputStream out = new DataOutputStream(Channels.newOutputStream(front));
        for (int value : ints) {
            out.writeInt(value);
        }
    }
}
