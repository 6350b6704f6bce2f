import java.util.LinkedList;

/** Data objects for internal nodes in the tree */
public class Data {

	/** Global counter - used for giving Data objects unique labels */
	static int Counter = 0;

	/** Data objects optionally have a unique labels */
	int i;
	
	/** Links to the corresponding trees in T1 and T2 */
	RootedTree t1,t2;
	
	/** Pointer needed for the algorithm */
	public RootedTree neighboruwhencutoffasW;
	
	/** Optional name of the leaf */
	String s = null;
	
	
	/*******************************************************************/
	/** Class constructors */

	/** Constructor in case the label of the leaf does not need to be stored */
	public Data(int i) {
		this.i=i; t1=null; t2=null; s=null;
	}

	/** Default constructor */
	public Data() {
		this(-1);
	}
	
	/** Constructor in case the leaf does get a label */
	public Data(String s) {
		// Named leaves take the next Counter value, so their labels follow creation order starting
		// at 0; the int constructor leaves Counter unchanged.
		this.s=s; t1=null; t2=null; i=Counter++;
	}

	
	/*******************************************************************/
	/** Some methods that are needed to print the Data objects on leaves */

	/** Returns "s" attribute */
	public String s() {
		return s;
	}

	/** Calls toString(false) */
	@Override
	public String toString() {
		return toString(false);
	}

	/** Returns "s" attribute if useNames == true and s != null, otherwise returns integer label i
	 * @param useNames If true and s != null, then the name is printed
	 * @return Returns "s" attribute if useNames == true and s != null, otherwise returns integer label i
	 */
	public String toString(boolean useNames) {
		return (useNames && s!=null ? s : Integer.toString(i));
	}

	/*******************************************************************/
	/** Some other methods */

	/** A call back is called twice, once when the relevant RootedTree object T1 is created
	 * and once when the relevant RootedTree object T2 is created.  The first time the only thing that
	 * is really done is updating the pointers t1 to T1.  The second time the pointer t2 to T2 is
	 * also set. */
	public void callBack(RootedTree Tfromtheanalysis) {
		// Only two calls are expected, one per tree; a third would overwrite t2.
		assert(t1==null || t2==null);
		if (t1==null) {
			t1 = Tfromtheanalysis;
		}
		else {
			t2 = Tfromtheanalysis;
		}
	}

	/** Cuts off this leaf in both trees.  Note: this deactivates from the T1 side. */
	public void CutOff() {
		// deletes edges above lowest common ancestors of t1 and of t2
		t1.lcaInactiveTree().deleteEdgeAbove();
		t2.lcaInactiveTree().deleteEdgeAbove();
		// Edges are deleted in both trees, but only the T1 side is deactivated.
		t1.deactivate();
	}

	
	/*******************************************************************/
	/** class "static" methods */

	/**
	 * Checks whether every tree in the first list has a label whose T2 tree occurs in the second
	 * list, with each entry of the second list matched at most once.
	 * @param o1 One list of trees
	 * @param o2 Another list of trees
	 * @return true if both lists have the same size and the labels of o1 match the trees in o2
	 */
	public static boolean SameLabels(LinkedList<RootedTree> o1, LinkedList<RootedTree> o2) {
		if (o1.size()!=o2.size()) return false;
		// Clones are consumed so the caller's lists stay unchanged.
		LinkedList<RootedTree> e1 = (LinkedList<RootedTree>) o1.clone();
		LinkedList<RootedTree> e2 = (LinkedList<RootedTree>) o2.clone();
		while (e1.size()>0) {
			RootedTree tree = e1.remove();
			if (!e2.contains(tree.label.t2)) return false;
			// Removing the matched entry lets each entry of o2 match only once, e.g. two trees in
			// o1 with the same t2 against one in o2 give false.
			e2.remove(tree.label.t2);
		}
		return true;
	}

}
