/*
 * Runs a server socket, a client and the accepted peer in one process over a path in a temporary
 * directory. It checks that ints and bytes pass both ways, that a read fails after the peer
 * closes, and that a failed connect leaves no file descriptor open.
 */
package ZalveNo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class dtwUNIXSocketTest {

    @TempDir
    Path dir;

    @Test
    void carriesIntsAndBytesBothWaysAndFailsAsDocumented() throws Exception {
        String path = dir.resolve("sock").toString();
        dtwUNIXServerSocket server = new dtwUNIXServerSocket(path);
        // The client connects before accept is called, which works because accept then returns the
        // already queued connection on this same thread.
        dtwUNIXSocket client = new dtwUNIXSocket(path);
        dtwUNIXSocket peer = server.accept();
        DataOutputStream clientOut = new DataOutputStream(client.getOutputStream());
        DataInputStream clientIn = new DataInputStream(client.getInputStream());
        DataOutputStream peerOut = new DataOutputStream(peer.getOutputStream());
        DataInputStream peerIn = new DataInputStream(peer.getInputStream());

        clientOut.writeInt(-2);
        clientOut.writeInt(0x80FF01);
        clientOut.write(new byte[] {1, (byte) 200, 3});
        // 11 is 4 + 4 + 3, so every byte has arrived before the first read.
        assertEquals(11, peerIn.available());
        assertEquals(-2, peerIn.readInt());
        assertEquals(0x80FF01, peerIn.readInt());
        byte[] got = new byte[3];
        peerIn.readFully(got);
        assertArrayEquals(new byte[] {1, (byte) 200, 3}, got);

        peerOut.writeInt(71);
        peerOut.write(new byte[] {9, 8});
        assertEquals(71, clientIn.readInt());
        assertEquals(9, clientIn.read());
        // Only the byte 8 remains, so asking for 2 bytes at offset 1 returns 1 and fills got[1].
        assertEquals(1, clientIn.read(got, 1, 2));
        assertEquals(8, got[1]);

        peer.close();
        assertThrows(dtwUNIXSocketException.class, clientIn::readInt);
        client.close();
        server.close();
        // Counting /proc/self/fd before and after the failed connect shows that it closed whatever
        // descriptor it opened.
        int open = new File("/proc/self/fd").list().length;
        assertThrows(dtwUNIXSocketException.class, () -> new dtwUNIXSocket(path));
        assertEquals(open, new File("/proc/self/fd").list().length);
    }
}
