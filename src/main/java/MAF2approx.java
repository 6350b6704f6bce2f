/*
 * Reads two rooted binary trees in Newick format from a file or standard input, runs a
 * 2-approximation for a maximum agreement forest on them, improves it by greedy merging, and
 * prints the edge counts and the resulting trees. Both trees are read into one shared list of leaf
 * Data objects, which the forest keeps and the printing loop uses up.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

public class MAF2approx {

	public static void main(String[] args) {
		// Accepts either one argument, the input, or exactly two with "-s" first.
		if (args.length != 1 && (args.length != 2 || !args[0].equals("-s"))) {
			System.out.printf(
				"Usage: java -jar MAF2approx.jar [-s] input\n" +
				"where input is a file (or \"stdin\") containing a pair of rooted binomial trees in Newick format with no names for the internal nodes\n\n" +
				"(see, e.g., https://en.wikipedia.org/wiki/Newick_format for more information on this format)\n\n" +
				"The 2-approximation algorithm in Miller, Taylor and Clark is executed on the two trees.\n\n" +
				"The optional -s forces the program to use the names of the leaves instead of the number of the node.\n" +
				"(The numbering of the nodes is according to the order they appear in the first tree of the input.)\n\n");
			return;
		}
		boolean useNames = args.length == 2;

		BufferedReader br = null;
		try {
			if (args[args.length-1].equals("stdin")) {
				br = new BufferedReader(new InputStreamReader(System.in));
			}
			else {
				br = new BufferedReader(new FileReader(args[args.length-1]));
			}
			LinkedList<Data> leaves = new LinkedList<Data>();
			RootedTree t1 = new RootedTree("T1");
			t1.read(br,leaves,true);
			// The parsed tree hangs under the placeholder node as Child1; clearing its Parent
			// makes it the real root.
			t1 = t1.Child1; t1.Parent = null;
			// Consumes the single character that separates the two trees in the input.
			br.read();
			RootedTree t2 = new RootedTree("T2");
			t2.read(br,leaves,false);
			t2 = t2.Child1; t2.Parent = null;
			// The root label is not a real leaf, so it is dropped before the forest sees the list.
			leaves.remove(RootedTree.rootlabel);

			// set up the forest with the list of leaves
			MaximumAgreementForest maf2approx = new MaximumAgreementForest(t1,t2,false);
			maf2approx.Leaves = leaves;

			// run 2-approximation algorithm
			maf2approx.ApproximationAlgorithm();
			System.out.printf(
				"Number of edges cut after 2-approximation: %d\nLower bound on number of edges cut: %d\n",
				maf2approx.T1.NrOfEdgesCut(), maf2approx.T1.sumy()+maf2approx.T2.sumy()-1);

			// TryAndMerge greedy method
			maf2approx.T1.TryAndMerge();
			// Cutting k edges leaves k+1 trees, for example 3 cuts give 4 trees.
			System.out.printf(
				"Number of edges cut after greedy merge: %d\n\nThe resulting %d trees:\n\n",
				maf2approx.T1.NrOfEdgesCut(), maf2approx.T1.NrOfEdgesCut()+1);
			assert maf2approx.T1.NrOfEdgesCut() == maf2approx.T2.NrOfEdgesCut();

			// print each resulting tree
			while (maf2approx.Leaves.size()>0) {
				// Each pass prints the component holding the first remaining leaf.
				Data d = maf2approx.Leaves.peek();
				LinkedList<RootedTree> Lt1 = d.t1.RootOfSubtree().AllLeavesCheckDeletedEdges();
				LinkedList<RootedTree> Lt2 = d.t2.RootOfSubtree().AllLeavesCheckDeletedEdges();
				System.out.println(d.t1.RootOfSubtree().toParentheses2(useNames) + ";");
				assert Lt1.size()==Lt2.size();
				while (Lt1.size()>0) {
					RootedTree l = Lt1.remove();
					assert Lt2.contains(l.label.t2);
					// Removing every leaf of the printed component makes sure each component is
					// printed once and the loop ends.
					maf2approx.Leaves.remove(l.label);
				}
				assert RootedTree.Compatible(Lt2);
			}

		} catch (IOException e) {
			System.err.println(e);
		}
	}

}
