// Stand-in for the connection manager and the Net.Data front end, the two outside programs that a
// pritefen function server talks to; neither is part of this project. It speaks their side of the
// wire protocol over the JDK's own UNIX-domain sockets, so that a server can be run and called.
//
// Start: java stubs/ConnectionManager.java <CMport>
// then type calls, one a line: FUNCTION value1 value2 ...  Each prints RESULT=<value> RETURN_CODE=<value>.

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConnectionManager {

    public static void main(String[] args) throws IOException {
        Path managerPath = Path.of("/tmp/_cm" + args[0] + "x");
        Files.deleteIfExists(managerPath);
        ServerSocketChannel manager = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        manager.bind(UnixDomainSocketAddress.of(managerPath));
        BufferedReader calls = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = calls.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                System.out.println(call(readiness(manager), words));
            }
        }
    }

    // the server's next readiness message: 21, 4, 101, 4, public port
    static int readiness(ServerSocketChannel manager) throws IOException {
        try (SocketChannel server = manager.accept()) {
            DataInputStream in = new DataInputStream(Channels.newInputStream(server));
            for (int i = 0; i < 4; i++) {
                in.readInt();
            }
            return in.readInt();
        }
    }

    static String call(int pubport, String[] words) throws IOException {
        try (SocketChannel front = SocketChannel.open(UnixDomainSocketAddress.of("/tmp/_cm" + pubport + "x"))) {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Channels.newOutputStream(front)));
            DataInputStream in = new DataInputStream(new BufferedInputStream(Channels.newInputStream(front)));
            out.writeInt(71);
            out.writeInt(4);
            out.writeInt(101);
            out.writeInt(81);
            writeString(out, "standin.ini");
            out.writeInt(76);
            writeString(out, words[0]);
            out.writeInt(72);
            out.writeInt(4);
            out.writeInt(words.length + 1);
            for (int i = 1; i < words.length; i++) {
                writeParm(out, 256, "P" + i, words[i]);
            }
            writeParm(out, 512, "RESULT", "");
            writeParm(out, 512, "RETURN_CODE", "");
            out.flush();

            // reply: 73, 4, code, (error text when code is not 0), 4, 0; then the parameters
            in.readInt();
            in.readInt();
            if (in.readInt() != 0) {
                readString(in);
            }
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            int count = in.readInt();
            String result = "", returnCode = "";
            for (int i = 0; i < count; i++) {
                in.readInt();
                in.readInt();
                String name = readString(in), value = readString(in);
                readString(in);
                readString(in);
                if (name.equals("RESULT")) {
                    result = value;
                } else if (name.equals("RETURN_CODE")) {
                    returnCode = value;
                }
            }
            out.writeInt(77);
            out.flush();
            return "RESULT=" + result + " RETURN_CODE=" + returnCode;
        }
    }

    // each parameter: 4, descriptor, name, value, res1, res2
    static void writeParm(DataOutputStream out, int descriptor, String name, String value) throws IOException {
        out.writeInt(4);
        out.writeInt(descriptor);
        writeString(out, name);
        writeString(out, value);
        writeString(out, "");
        writeString(out, "");
    }

    static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
