/*
 * Runs the command-line entry point as a user would and checks its exact text output. The run
 * helper swaps System.in, System.out and System.err for in-memory streams, calls main, then puts
 * the real streams back. The file tests write a two-tree input into a temporary directory. Stdin
 * input, the -s flag and bad arguments are checked against the same expected header.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MAF2approxTest {

    /**
     * Two four-leaf trees, one per line, each ending in ";".
     */
    static final String TREES = "((a,b),(c,d));\n((a,c),(b,d));\n";
    /**
     * Shared header for every good run on TREES: two cuts, a bound of one, and three resulting
     * trees.
     */
    static final String COUNTS =
        "Number of edges cut after 2-approximation: 2\n" +
        "Lower bound on number of edges cut: 1\n" +
        "Number of edges cut after greedy merge: 2\n\n" +
        "The resulting 3 trees:\n\n";

    @TempDir
    Path dir;

    /** Runs main as a user would, with stdin fed; returns what it printed, stderr after "ERR:" */
    static String run(String stdin, String... args) {
        // Static fields keep their values between calls to main in one JVM, so both are reset to
        // make each test independent of the others.
        RootedTree.rootlabel = null;
        Data.Counter = 0;
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(stdin.getBytes()));
            System.setOut(new PrintStream(o, true));
            System.setErr(new PrintStream(e, true));
            MAF2approx.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        // Stdout comes first and stderr only after "ERR:", so output starting with "ERR:" means
        // nothing reached stdout.
        return o + (e.size() > 0 ? "ERR:" + e : "");
    }

    String file() throws Exception {
        Path p = dir.resolve("trees.nwk");
        Files.writeString(p, TREES);
        return p.toString();
    }

    @Test
    void fileInputPrintsCountsAndNumberedForest() throws Exception {
        // Without -s, leaves print as numbers; comparing with the -s test, a, b, c, d appear here
        // as 1 to 4.
        assertEquals(COUNTS + "1;\n2;\n(3,4);\n", run("", file()));
    }

    @Test
    void dashSPrintsLeafNames() throws Exception {
        assertEquals(COUNTS + "a;\nb;\n(c,d);\n", run("", "-s", file()));
    }

    @Test
    void stdinIsRead() {
        // The word "stdin" in place of a path makes main read the trees from System.in, giving the
        // same output as the file.
        assertEquals(COUNTS + "a;\nb;\n(c,d);\n", run(TREES, "-s", "stdin"));
    }

    @Test
    void wrongArgumentsAndMissingFile() {
        // Both no arguments and an unknown flag print usage text to stdout.
        assertTrue(run("").startsWith("Usage: java -jar MAF2approx.jar [-s] input"));
        assertTrue(run("", "-x", "f").startsWith("Usage:"));
        String missing = run("", dir.resolve("none.nwk").toString());
        // A nonexistent path prints only the exception to stderr.
        assertTrue(missing.startsWith("ERR:java.io.FileNotFoundException"), missing);
    }
}
