import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import pritefen.Programs;

@Timeout(120)
class CreateServerTest {

    @TempDir
    Path dir;

    /**
     * Builds "-cp CLASSES CreateServer" followed by the given arguments, so these start at index
     * 3. The process runs in dir, so relative names such as first.java resolve there.
     */
    Process createServer(String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = "-cp";
        command[1] = Programs.CLASSES;
        command[2] = "CreateServer";
        System.arraycopy(args, 0, command, 3, args.length);
        return Programs.java(dir.toFile(), command);
    }

    @Test
    void writesAServerThatServesTheUserFunctions() throws Exception {
        // The stub must sit in the working directory; without it CreateServer fails with the
        // message checked in errorPaths.
        Files.copy(Path.of(Programs.CLASSES, "Stub.java"), dir.resolve("Stub.java"));
        Files.writeString(dir.resolve("first.java"), "import java.util.Locale;\n"
                + "public String shout(String s, int times, boolean loud) {\n"
                + "    String r = s.repeat(times);\n"
                + "    return loud ? r.toUpperCase(Locale.ROOT) : r;\n"
                + "}\n");
        Files.writeString(dir.resolve("second.java"), "public double scale(double x, char sign) {\n"
                + "    return sign == '-' ? -x : x;\n"
                + "}\n");
        // The first argument names the output file, and its base name becomes the class name.
        Process created = createServer("MyServer.java", "first.java", "second.java");
        Programs.output(created);
        assertEquals(0, created.exitValue());
        // Compiling needs CLASSES on the classpath for the pritefen base classes, and a result of
        // 0 means no compile errors.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", Programs.CLASSES, "-d", dir.toString(), dir.resolve("MyServer.java").toString()));

        Process standIn = null, server = null;
        try {
            // These ports differ from those in ServerAppTest, so the two tests' sockets never
            // clash.
            standIn = Programs.standIn(47317);
            server = Programs.server(dir + ":" + Programs.CLASSES, "MyServer", "47317", "47318", "JAVA");
            // Tracing the calls: "ab" repeated twice with loud gives ABAB, and the sign '-' turns
            // 1.5 into -1.5. "shout" and "SCALE" both reach their functions whatever the case. The
            // text "abc" reaches the double parameter as 0.0 without any error code.
            assertEquals("RESULT=ABAB RETURN_CODE=0\nRESULT=-1.5 RETURN_CODE=0\nRESULT=0.0 RETURN_CODE=0\n",
                    Programs.answers(standIn, "shout ab 2 true\nSCALE 1.5 -\nSCALE abc +\n"));
        } finally {
            Programs.end(standIn, server);
        }
    }

    @Test
    void errorPaths() throws Exception {
        // With only one argument, CreateServer prints its usage and exits with 1.
        Process usage = createServer("MyServer");
        assertTrue(Programs.output(usage).contains("USAGE"));
        assertEquals(1, usage.exitValue());

        Process missing = createServer("MyServer", "missing.java");
        assertTrue(Programs.output(missing).contains("java.io.IOException: Concat: no such source file: missing.java"));

        Files.writeString(dir.resolve("user.java"), "public int one() { return 1; }\n");
        Process noStub = createServer("MyServer", "user.java");
        assertTrue(Programs.output(noStub).contains("PB avec un fichier !"));
        assertEquals(1, noStub.exitValue());

        // A stub without the three tags is rejected with "Bad Stub".
        Files.writeString(dir.resolve("Stub.java"), "class ServerApp { }\n");
        assertTrue(Programs.output(createServer("MyServer", "user.java")).contains("Bad Stub"));

        // a stub naming the server again past the lookup tag is still written
        Files.writeString(dir.resolve("Stub.java"), "/*UserImports*/\nclass ServerApp {\n/*LookupCode*/\n}\n// ServerApp\n/*UserFunctions*/\n");
        Process named = createServer("MyServer", "user.java");
        Programs.output(named);
        assertEquals(0, named.exitValue());
        assertTrue(Files.readString(dir.resolve("MyServer.java")).contains("class MyServer {"));
    }

    @Test
    void parameterRules() {
        // Each parameter maps by position to parms[i]; an int is wrapped in Str2Int, a String is
        // passed as it is, and the list begins with a space.
        assertEquals(" parms[0],Str2Int(parms[1])", CreateServer.GenerateParms("String a, int b"));
        // Irregular spacing is accepted, a char takes the first character, and "Boolean" is
        // matched like "boolean".
        assertEquals(" Str2Long(parms[0]),Str2Float(parms[1]),parms[2].charAt(0),Str2Bool(parms[3])",
                CreateServer.GenerateParms("long l,   float f,char c, Boolean b"));
        assertEquals("", CreateServer.GenerateParms(""));
        // The second argument is a 1-based position, so 3 reads parms[2].
        assertEquals("Str2Double(parms[2])", CreateServer.TranslateType("DOUBLE", 3));
        assertEquals("Str2Int(parms[0])", CreateServer.TranslateType("INTEGER", 1));
        assertEquals("??Unknown Type !![LIST]", CreateServer.TranslateType("LIST", 1));
    }
}
