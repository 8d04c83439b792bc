package pritefen;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the programs as the README starts them: the stand-in of stubs/, servers, CreateServer.
 */
public class Programs {

    public static final String CLASSES = new File("target/classes").getAbsolutePath();
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    /** java with these arguments in dir, its error output joined to its output. */
    public static Process java(File dir, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of(JAVA));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    }

    /** Output of a program that ends by itself. */
    public static String output(Process program) throws Exception {
        if (!program.waitFor(60, TimeUnit.SECONDS)) {
            program.destroy();
            throw new AssertionError("still running");
        }
        return new String(program.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    /** The stand-in connection manager, once it listens on /tmp/_cm<CMport>x. */
    public static Process standIn(int cmPort) throws Exception {
        Path socket = Path.of("/tmp/_cm" + cmPort + "x");
        Files.deleteIfExists(socket);
        Process standIn = java(null, "stubs/ConnectionManager.java", String.valueOf(cmPort));
        while (!Files.exists(socket) && standIn.isAlive()) {
            Thread.sleep(50);
        }
        return standIn;
    }

    /** A function server from classpath with its main class and arguments; its output is dropped. */
    public static Process server(String classpath, String... mainAndArgs) throws IOException {
        List<String> command = new ArrayList<>(List.of(JAVA,
                "-Djava.library.path=" + new File("target/native").getAbsolutePath(), "-cp", classpath));
        command.addAll(List.of(mainAndArgs));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
    }

    /** Sends the calls, one a line, to the stand-in and returns its answers. */
    public static String answers(Process standIn, String calls) throws Exception {
        standIn.getOutputStream().write(calls.getBytes(StandardCharsets.ISO_8859_1));
        standIn.getOutputStream().close();
        return output(standIn);
    }

    /** Every process given ends. */
    public static void end(Process... programs) {
        for (Process program : programs) {
            if (program != null) {
                program.destroy();
            }
        }
    }
}
