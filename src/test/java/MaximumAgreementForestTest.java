/*
 * Tests the agreement-forest algorithm on seeded random instances and on small hand-written trees.
 * The random test checks the 2-approximation bounds and that merging never adds cuts. The trace
 * test captures stdout and matches it against a pattern for two TikZ pictures. The read helper
 * parses two Newick trees into one shared leaf list. Compatible and TryAndMerge are then called on
 * the returned roots.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

public class MaximumAgreementForestTest {

    @Test
    void randomInstanceKeepsTheApproximationBounds() {
        int k = 4;
        for (int seed = 1; seed <= 5; seed++) {
            // Seeding the shared generator makes each of the five instances reproducible.
            GlobalRandom.setSeed(seed);
            MaximumAgreementForest maf = new MaximumAgreementForest(20, k);
            maf.ApproximationAlgorithm();
            int cut = maf.T1.NrOfEdgesCut();
            assertEquals(cut, maf.T2.NrOfEdgesCut());
            // With k = 4, the cut count may reach at most 8.
            assertTrue(cut <= 2 * k);
            // The summed lower bound, minus one, must not exceed k.
            assertTrue(maf.T1.sumy() + maf.T2.sumy() - 1 <= k);
            maf.T1.TryAndMerge();
            assertTrue(maf.T1.NrOfEdgesCut() <= cut);
            // Merging through T1 must keep T2's cut count equal to T1's.
            assertEquals(maf.T1.NrOfEdgesCut(), maf.T2.NrOfEdgesCut());
        }
    }

    @Test
    void traceHoldsTikzOfBothTrees() {
        PrintStream out = System.out;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(o, true));
            GlobalRandom.setSeed(3);
            new MaximumAgreementForest(6, 2, true).ApproximationAlgorithm();
        } finally {
            System.setOut(out);
        }
        String trace = o.toString();
        // "(?s)" lets "." span newlines, and "\\\\" matches one backslash in the output. T1's
        // picture must be complete before T2's begins.
        assertTrue(trace.matches("(?s)\\s*T1\\s*\\\\tikzstyle.*?\\\\begin\\{tikzpicture\\}.*?\\\\end\\{tikzpicture\\}"
            + "\\s*T2\\s*\\\\tikzstyle.*?\\\\begin\\{tikzpicture\\}.*"), trace);
    }

    /** Reads two trees the way MAF2approx.main does */
    static RootedTree[] read(String newick) throws Exception {
        RootedTree.rootlabel = null;
        StringReader r = new StringReader(newick);
        LinkedList<Data> leaves = new LinkedList<Data>();
        RootedTree t1 = new RootedTree("T1");
        // Both trees share one leaf list; only the first read gets true.
        t1.read(r, leaves, true);
        // The parsed tree hangs under a wrapper node, so clearing Parent makes Child1 a standalone
        // root.
        t1.Child1.Parent = null;
        // Consumes the newline between the two trees.
        r.read();
        RootedTree t2 = new RootedTree("T2");
        t2.read(r, leaves, false);
        t2.Child1.Parent = null;
        return new RootedTree[] { t1.Child1, t2.Child1 };
    }

    static LinkedList<RootedTree> leaves(RootedTree t, int... which) {
        // Picks leaves by their position in AllLeaves order.
        LinkedList<RootedTree> all = t.AllLeaves(), l = new LinkedList<RootedTree>();
        for (int i : which) l.add(all.get(i));
        return l;
    }

    @Test
    void compatibleComparesTheSetRestrictedToBothTrees() throws Exception {
        RootedTree[] t = read("(((a,b),c),d);\n((a,b),(c,d));\n");
        assertTrue(RootedTree.Compatible(leaves(t[0], 0, 1, 2)));
        // Any set that holds the fourth leaf disagrees, because the trees group differently around
        // it.
        assertFalse(RootedTree.Compatible(leaves(t[0], 1, 2, 3)));
        assertFalse(RootedTree.Compatible(t[0].AllLeaves()));
    }

    @Test
    void tryAndMergeJoinsPartsThatAgree() throws Exception {
        RootedTree[] t = read("((a,b),(c,d));\n((a,b),(c,d));\n");
        // Both identical trees lose the same edge.
        t[0].getChild2().deleteEdgeAbove();
        t[1].getChild2().deleteEdgeAbove();
        t[0].TryAndMerge();
        // Merging through t[0] also rejoins t[1], so both cut counts return to zero.
        assertEquals(0, t[0].NrOfEdgesCut());
        assertEquals(0, t[1].NrOfEdgesCut());
    }
}
