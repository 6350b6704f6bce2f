/*
 * Binary rooted trees whose nodes link to a parent and two children, whose leaves carry Data
 * labels, and whose parent-to-child edges can be marked cut, so that one tree stands for a forest
 * of components. Trees are built by parsing parenthesized text, by randomly splitting a label
 * list, by copying, or by putting a new root on top. A leaf label's t1 and t2 fields are used as
 * the matching leaves in two trees, and Compatible, V, deactivate and TryAndMerge cross between
 * those trees through them. Cut flags live in the parent, so methods that walk upward read
 * Parent's flag for the edge they came through. Leaves also carry an Active flag and every node an
 * integer weight y. Results are printed as TikZ drawing code or parenthesized strings.
 */
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

/**
 * A node is a leaf when both child links are null; most recursive methods assume every non-leaf
 * has both children.
 */
public class RootedTree{
    
    /**
     * Tag string copied into each node this node creates (children, new roots, copies), returned
     * by gets and printed first by toString.
     */
    private String s;

    /**
     * Parses the text after an opening parenthesis into this node's two children, recursing once
     * for each nested '(' and reading leaf names character by character up to ',' (left side) or
     * ')' (right side). At the outermost level, where the left subtree is followed by ';', it adds
     * a right leaf carrying rootlabel instead; for input "((a,b),c);" a fresh node ends with
     * Child1 = ((a,b),c) and Child2 = R. With moreLabels each name becomes a new Data appended to
     * labels; otherwise the name is looked up by s() among the existing labels.
     */
    public void read(Reader r, LinkedList<Data> labels, boolean moreLabels){

        // rootlabel is static, so it is created and appended to labels only on the first read;
        // later reads, including the read of a second tree, reuse the same Data.
        if (rootlabel == null){
            rootlabel = new Data("R");
            labels.add(rootlabel);
        }

        try{
            // Only newline and carriage-return characters are skipped, and only at the start of
            // each call; any other whitespace becomes part of a label.
            int c = r.read();
            while (c == '\n' || c == '\r')
                c = r.read();
            RootedTree lt = new RootedTree(s);
            // The node must be fresh, because reading into a node that already has children would
            // overwrite them.
            assert Child1 == null;
            Child1 = lt;
            lt.Parent = this;
            if (c == '('){
                // The recursive call consumes everything up to and including the ')' that closes
                // the left subtree, so the next character is ',' or, at the outermost level, ';'.
                lt.read(r, labels, moreLabels);
                c = r.read();
                if (c != ';'){// then we are at a label that is part of a cherry
                    assert c == ',';
                }
                else{
                    // After ';' the left subtree was the whole input tree, so the node gets a
                    // second child labelled with rootlabel and parsing stops, with the ';' as the
                    // last character consumed.
                    RootedTree rt = new RootedTree(s);
                    Child2 = rt;
                    rt.Parent = this;
                    rt.label = rootlabel;
                    rt.label.callBack(rt);
                    return;
                }
            }
            else{
                // the left tree is a still a leaf.  Read the label.
                // [We should check that c is a letter ... ]
                String t = new String();
                // The left leaf name runs up to the ','; the comma is consumed but not stored.
                while (c != ','){
                    t += (char)c;
                    c = r.read();
                }
                // With moreLabels every name creates a new Data, even one read before, so repeated
                // names give distinct labels.
                if (moreLabels){
                    lt.label = new Data(t);
                    labels.add(lt.label);
                    lt.label.callBack(lt);
                }
                else{ // find the label t in labels
                    // Linear search by name in which the first match wins; if nothing matches, the
                    // leaf keeps a null label and callBack is not called.
                    boolean found = false;
                    ListIterator<Data> it = labels.listIterator();
                    Data d;
                    while (!found && it.hasNext())
                    {
                        d = it.next();
                        if(d.s().equals(t)){
                            found = true;
                            lt.label = d;
                            lt.label.callBack(lt);
                        }
                    }
                }
            }
            RootedTree rt = new RootedTree(s);
            assert Child2 == null;
            Child2 = rt;
            rt.Parent = this;
            // For a nested right subtree, the recursive call stops after that subtree's own ')',
            // so one more read must find the ')' that closes this node.
            c = r.read();
            if (c == '('){
                rt.read(r, labels, moreLabels);
                c = r.read();
                assert c == ')';
            }
            else{
                assert rt.label == null;
                String t = new String();
                // The right leaf name runs up to ')', which is consumed and closes this node.
                while (c != ')'){
                    t += (char)c;
                    c = r.read();
                }
                if (moreLabels){
                    rt.label = new Data(t);
                    labels.add(rt.label);
                    rt.label.callBack(rt);
                }
                else{ // find the label t in labels
                    boolean found = false;
                    ListIterator<Data> it = labels.listIterator();
                    Data d;
                    while (!found && it.hasNext())
                    {
                        d = it.next();
                        if(d.s().equals(t)){
                            found = true;
                            rt.label = d;
                            rt.label.callBack(rt);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error is only printed, and the tree stays as far as it was built.
            System.err.println(e);
        }
    }

    /**
     * Returns a new root whose Child1 is a new leaf with the given label and whose Child2 is this
     * tree; callers must use the returned node as the root from then on.
     */
    public RootedTree addRoot(Data label){
        RootedTree r = new RootedTree(this.s);
        r.Child1 = new RootedTree(label, this.s);
        r.Child1.Parent = r;
        r.Child2 = this;
        this.Parent = r;
        return r;
    }

    /**
     * Label "R" shared by every tree built through read, attached to the extra right leaf added at
     * the top level.
     */
    public static Data rootlabel;

    /**
     * Base state: no children, no parent, no label, both child edges intact, Active true and
     * weight y zero.
     */
    public RootedTree(String s){
        this.s = s;
        Child1 = null;
        Child2 = null;
        Parent = null;
        label = null;
        Edge1Deleted = false;
        Edge2Deleted = false;
        Active = true;
        y = 0;
    }

    /**
     * When a label is given, the new node is passed to that label's callBack.
     */
    public RootedTree(Data l, String s){
        this(s);
        label = l;
        if (label != null)
            label.callBack(this);
    }
    
    public RootedTree(RootedTree parent, Data label, String s){
        this(label, s);
        Parent = parent;
    }
    
    /**
     * Builds a random binary tree whose leaves are exactly the given labels. The list is split
     * into k labels for Child1 and j = size - k for Child2, with k drawn from 1..size-1, so both
     * parts are nonempty and recursion ends at single-label leaves. The caller's list is cloned
     * and left unchanged.
     */
    public RootedTree(LinkedList<Data> labels, String s, boolean cat){
        this(s);
        assert labels.size() > 0;
        if (labels.size() == 1){
            label = labels.peek();
            label.callBack(this);
        }
        else{
            Random rand = GlobalRandom.Random();
            // nextInt(size - 1) + 1 lies in 1..size-1; for example, 5 labels and k = 2 give j = 3.
            int k = rand.nextInt(labels.size() - 1) + 1;
            int j = labels.size() - k;
            LinkedList<Data> cp = (LinkedList<Data>)labels.clone();
            LinkedList<Data> sap = new LinkedList<Data>();
            while (j > sap.size()){
                // With cat, the first j labels go to Child2 in order and the last k stay for
                // Child1: labels a,b,c,d,e with j = 3 give Child2 {a,b,c} and Child1 {d,e}.
                // Without cat, the j labels are taken from random positions.
                sap.add(cp.remove(cat ? 0 : rand.nextInt(cp.size())));
            }
            Child1 = new RootedTree(cp, s, cat);
            Child2 = new RootedTree(sap, s, cat);
            Child1.Parent = this;
            Child2.Parent = this;
        }
    }

    public boolean isRoot(){
        return Parent == null;
    }

    public boolean isLeaf(){
        return Child1 == null && Child2 == null;
    }

    public String gets(){
        return s;
    }

    /**
    * adds a new child leaf carrying the given label
    */
    public void AddNewChild(Data label){
        // Fills the first free child slot; when both slots are taken and assertions are off,
        // nothing is added.
        assert Child1 == null || Child2 == null;
        if (Child1 == null){
            Child1 = new RootedTree(this, label, s);
        } 
        else if (Child2 == null){
            Child2 = new RootedTree(this, label, s);
        }
    }
    
    /**
     * Null on internal nodes built by the structural constructors; leaf labels supply t1, t2, i
     * and the printed name.
     */
    public Data label;
    public RootedTree Parent;
    public RootedTree Child1;
    private RootedTree Child2;
    /**
     * Edge1Deleted and Edge2Deleted mark the edges from this node to Child1 and Child2 as cut; the
     * subtree below stays linked, but component-aware methods do not cross a cut edge.
     */
    private boolean Edge1Deleted;
    private boolean Edge2Deleted;
    /**
     * Meaningful only on leaves, since isActive asserts isLeaf; deactivate clears it on both
     * leaves of a label.
     */
    private boolean Active;
    
    /**
     * Integer weight per node, set by sety, summed by sumy, sumyofleaves and dualload, and printed
     * for unlabelled nodes by treetotikz.
     */
    private int y;

    /**
     * Returns the nodes from the root down to this node inclusive, built by recursing to the root
     * and appending on the way back; cut edges are ignored.
     */
    public LinkedList<RootedTree> PathFromRoot(){
        LinkedList<RootedTree> l;
        if (isRoot()){
            l = new LinkedList<RootedTree>();
            l.add(this);
            return l;
        }
        else{
            l = Parent.PathFromRoot();
            l.addLast(this);
            return l;
        }
    }

    /**
     * Climbs while this node is its parent's only child reached by an intact edge (its own edge
     * intact, the sibling's edge cut) and returns the highest node reached this way. It stops at
     * the root, or at a parent where both edges are intact or where this node's edge is cut.
     */
    public RootedTree moveUpToKeepInvariant(){
        if (isRoot())
            return this;
        if (Parent.Child1 == this 
                && !Parent.Edge1Deleted 
                && Parent.Edge2Deleted)
            return Parent.moveUpToKeepInvariant();
        if (Parent.Child2 == this 
                && !Parent.Edge2Deleted 
                && Parent.Edge1Deleted)
            return Parent.moveUpToKeepInvariant();
        return this;
    }

    /**
     * Finds the lowest common ancestor by stripping the shared prefix of both root paths; the last
     * node removed from that prefix is the answer. In ((a,b),c) the paths root,x,a and root,x,b
     * share root,x, which gives x. Cut edges are ignored, and both nodes must lie in the same
     * tree.
     */
    public RootedTree lca(RootedTree v){ // v is the other node
        RootedTree u = this;
        if (u == v)
            return u;
        LinkedList<RootedTree> up = u.PathFromRoot();
        LinkedList<RootedTree> vp = v.PathFromRoot();
        assert up.peek() == vp.peek();
        RootedTree lca = up.peek();
        while (up.size() > 0 && vp.size() > 0 && up.peek() == vp.peek()){
            lca = up.remove();
            vp.remove();
        }
        return lca;
    }

    /**
     * Folds the pairwise lca over the list from left to right, working on a clone so the caller's
     * list is untouched; a one-element list returns its element.
     */
    public static RootedTree lca(LinkedList<RootedTree> leaves){
        assert leaves.size() > 0;
        LinkedList<RootedTree> r = (LinkedList<RootedTree>)leaves.clone();
        RootedTree l = r.remove();
        while (r.size() > 0){
            l = l.lca(r.remove());
        }
        return l;
    }
    
    /**
     * Depth counted over all edges, cut or not, with the root at 0.
     */
    public int Level(){
        if (isRoot())
            return 0;
        return 1 + Parent.Level();
    }

    public boolean isActive(){
        assert isLeaf();
        return Active;
    }

    /**
     * Leaves of the whole subtree in left-to-right order, crossing cut edges.
     */
    public LinkedList<RootedTree> AllLeaves(){
        LinkedList<RootedTree> l = new LinkedList<RootedTree>();
        if (isLeaf()){
            l.add(this);
            return l;
        }
        if (Child1 != null)
            l.addAll(Child1.AllLeaves());
        if (Child2 != null)
            l.addAll(Child2.AllLeaves());
        return l;
    }

    /**
     * Like AllLeaves, but it never crosses a cut edge, so it returns the leaves of this node's
     * component below it; an internal node with both edges cut gives an empty list.
     */
    public LinkedList<RootedTree> AllLeavesCheckDeletedEdges(){
        LinkedList<RootedTree> l = new LinkedList<RootedTree>();
        if (isLeaf()){
            l.add(this);
            return l;
        }
        if (Child1 != null && !Edge1Deleted)
            l.addAll(Child1.AllLeavesCheckDeletedEdges());
        if (Child2 != null && !Edge2Deleted)
            l.addAll(Child2.AllLeavesCheckDeletedEdges());
        return l;
    }    
    
    public LinkedList<RootedTree> AllNodes(){
        LinkedList<RootedTree> l = new LinkedList<RootedTree>();
        l.add(this);
        if (isLeaf())
            return l;
        if (Child1 != null)
            l.addAll(Child1.AllNodes());
        if (Child2 != null)
            l.addAll(Child2.AllNodes());
        return l;
    }
    
    /**
     * Active leaves of this node's component below it, in left-to-right order, without crossing
     * cut edges.
     */
    public LinkedList<RootedTree> AllActiveLeaves(){
        LinkedList<RootedTree> l = new LinkedList<RootedTree>();
        if (isLeaf()){
            if (isActive())
                l.add(this);
            return l;
        }
        if (Child1 != null && !Edge1Deleted)
            l.addAll(Child1.AllActiveLeaves());
        if (Child2 != null && !Edge2Deleted)
            l.addAll(Child2.AllActiveLeaves());
        return l;
    }

    /**
     * Active leaves of the whole subtree, crossing cut edges, so every component below is
     * included.
     */
    public LinkedList<RootedTree> AllActiveLeavesInAllTrees(){
        LinkedList<RootedTree> l = new LinkedList<RootedTree>();
        if (isLeaf()){
            if (isActive()){
                l.add(this);
            }
            return l;
        }
        if (Child1 != null)
            l.addAll(Child1.AllActiveLeavesInAllTrees());
        if (Child2 != null)
            l.addAll(Child2.AllActiveLeavesInAllTrees());
        return l;
    }

    public String toString(){
        String t = "" + s + " ";
        t+= label != null ? label.toString() : "";
        if (Child1 != null)
            t+= " left: (" + Child1.toString() + ")";
        if (Child2 != null)
            t+= " right: (" + Child2.toString() + ")";
        return t;
    }

    /**
     * Labels in preorder, each followed by a space, reached through intact edges only.
     */
    public String toString2(){
        String t = label  == null ? "" : label.toString() + " ";
        if (Child1 != null && !Edge1Deleted)
            t+= Child1.toString2();
        if (Child2 != null && !Edge2Deleted)
            t+= Child2.toString2();
        return t;
    }

    public String toString2Active(){
        String t = label  != null && isActive() ? label.toString() + " " : "";
        if (Child1 != null && !Edge1Deleted)
            t+= Child1.toString2Active();
        if (Child2 != null && !Edge2Deleted)
            t+= Child2.toString2Active();
        return t;
    }

    /**
     * Collects pairs of active leaves that are alone together. A node whose component below holds
     * exactly two active leaves yields that pair; a node with more recurses into both children,
     * whether or not the edges to them are cut. With all leaves active, ((a,b),(c,d)) gives (a,b)
     * and (c,d), and ((a,b),c) gives only (a,b).
     */
    public LinkedList<PairOf<RootedTree,RootedTree>> AllActiveSiblings(){
        LinkedList<PairOf<RootedTree,RootedTree>> l 
                    = new LinkedList<PairOf<RootedTree,RootedTree>>();
        LinkedList<RootedTree> active = AllActiveLeaves();
        
        if (active.size() == 2){
            l.add(new PairOf<RootedTree,RootedTree>(active.getFirst(), active.getLast()));
        }
        else if (active.size() > 2){
            l.addAll(Child1.AllActiveSiblings());
            l.addAll(Child2.AllActiveSiblings());
        }
        
        return l;
    }

    /**
     * True when both leaves are active, share a component, and their lowest common ancestor has
     * exactly two active leaves below it in its component.
     */
    public boolean ActiveSiblingWith(RootedTree r){
        return isActive()
                && r.isActive()
                && RootOfSubtree() == r.RootOfSubtree()
                && lca(r).AllActiveLeaves().size() == 2;
    }
    
    /**
     * Clears Active on label.t1 and label.t2, the two leaves that carry this label, so the label
     * becomes inactive in both trees at once.
     */
    public void deactivate(){
        assert isActive();
        label.t1.Active = false;
        label.t2.Active = false;
    }

    /**
     * Climbs through intact edges and returns the top of this node's component: either the root or
     * the highest node whose edge above is cut.
     */
    public RootedTree RootOfSubtree(){
        if (isRoot())
            return this;
        if (Parent.Child1 == this && !Parent.Edge1Deleted)
            return Parent.RootOfSubtree();
        if (Parent.Child2 == this && !Parent.Edge2Deleted)
            return Parent.RootOfSubtree();
        return this;
    }
    
    /**
     * Climbs through intact edges until the parent has more than one active leaf below it in its
     * component, and returns the node just below that parent, or the component top if no such
     * parent exists.
     */
    public RootedTree lcaInactiveTree(){
        if (isRoot())
            return this;
        if (Parent.AllActiveLeaves().size() > 1)
            return this;
        if (Parent.Child1 == this && !Parent.Edge1Deleted)
            return Parent.lcaInactiveTree();
        if (Parent.Child2 == this && !Parent.Edge2Deleted)
            return Parent.lcaInactiveTree();
        return this;
    }
    
    /**
     * Cuts the edge from the parent to this node, using the flag stored in the parent; the edge
     * must not already be cut.
     */
    public void deleteEdgeAbove(){
        assert !isRoot();
        if (Parent.Child1 == this){
            assert !Parent.Edge1Deleted;
            Parent.Edge1Deleted = true;
        }
        else{
            assert Parent.Child2 == this;
            assert !Parent.Edge2Deleted;
            Parent.Edge2Deleted = true;
        }
    }
    
    /**
     * Reads the cut flag of the edge above from the parent; the root has no edge above and must
     * not call this.
     */
    public boolean EdgeAboveDeleted(){
        assert !isRoot();
        if (Parent.Child1 == this)
            return Parent.Edge1Deleted;
        else{
            assert Parent.Child2 == this;
            return Parent.Edge2Deleted;
        }
    }
    
    /**
     * Restores the edge from the parent, which must currently be cut.
     */
    public void undeleteEdgeAbove(){
        assert !isRoot();
        if (Parent.Child1 == this){
            assert Parent.Edge1Deleted;
            Parent.Edge1Deleted = false;
        }
        else{
            assert Parent.Child2 == this;
            assert Parent.Edge2Deleted;
            Parent.Edge2Deleted = false;
        }
    }    
    
    // Walks up while only one active leaf lies below.
    public RootedTree p(){
        // Returns this node when its component below holds zero or several active leaves. In
        // ((a,b),c) with a and c active, a.p() passes a and (a,b), which each hold one active
        // leaf, and returns the root, which holds two.
        assert !isRoot() || AllActiveLeaves().size() > 1;
        return (AllActiveLeaves().size() == 1) ? Parent.p() : this;
    }
    
    /**
     * Makes the path from the ancestor r down to this node intact. At each parent strictly below r
     * whose edge toward the path is cut, that edge is restored and the sibling edge is cut
     * instead; at r the edge is only restored. Parents whose edge toward the path is already
     * intact stay as they are. r must be a proper ancestor of this node.
     */
    public void MakePathByFlippingEdges(RootedTree r){
        assert !isRoot();
        if (Parent.Child1 == this){
            if (Parent.Edge1Deleted){
                if (Parent != r)
                    Parent.Edge2Deleted = true;
                Parent.Edge1Deleted = false;
            }
        }
        else{
        assert Parent.Child2 == this;
        if (Parent.Edge2Deleted){
            if (Parent != r)
                Parent.Edge1Deleted = true;
            Parent.Edge2Deleted = false;
        }
        }
        if (Parent != r)
            Parent.MakePathByFlippingEdges(r);
    }
    
    /**
     * Descends from a node whose active leaves are incompatible to a node whose own set is still
     * incompatible while each child's set is compatible. Missing children and children with no
     * active leaves are passed over; otherwise the descent goes into Child1 if it is incompatible,
     * else into Child2 if that one is, and stops here when both are compatible.
     */
    public RootedTree FindMinimalIncompatibleActiveSiblingSet(){
        assert !ActiveLeavesCompatible();
        assert !isLeaf();
        if (Child1 == null || Child2 == null)
            return Child1 == null ? 
                Child2.FindMinimalIncompatibleActiveSiblingSet()
                                : Child1.FindMinimalIncompatibleActiveSiblingSet();
        if (Child1.AllActiveLeaves().size() == 0)
            return Child2.FindMinimalIncompatibleActiveSiblingSet();
        if (Child2.AllActiveLeaves().size() == 0)
            return Child1.FindMinimalIncompatibleActiveSiblingSet();
        
        if (Child1.ActiveLeavesCompatible())
            if (Child2.ActiveLeavesCompatible())
                return this;
            else
                return Child2.FindMinimalIncompatibleActiveSiblingSet();
        else
            return Child1.FindMinimalIncompatibleActiveSiblingSet();
    }

    public boolean ActiveLeavesCompatible(){
        return Compatible(AllActiveLeaves());
    }

    /**
     * Decides recursively whether the leaves in c0 induce the same shape in both trees. Their
     * lowest common ancestors u1 (over the t1 leaves) and u2 (over the t2 leaves) each split the
     * set in two; the test passes when the two sides under u2 equal the two sides under u1 in some
     * pairing, and each u1 side is then tested again. Sets of fewer than three leaves pass. c0 may
     * hold leaves of either tree, because a leaf counts when either of its label's leaves is in
     * c0.
     */
    public static boolean Compatible(LinkedList<RootedTree> c0){
        if (c0.size() < 3)
            return true;
        RootedTree u1 = lca(inT1(c0));
        RootedTree u2 = lca(inT2(c0));
        // With at least three distinct leaves, each common ancestor is internal and has both
        // children.
        assert !(u1.isLeaf() || u2.isLeaf());
        // Keeps only those leaves under each child of u1 whose label belongs to c0; removal runs
        // over a clone so that the iterator is not disturbed.
        LinkedList<RootedTree> l1a = u1.Child1.AllLeaves();
        ListIterator<RootedTree> lt = ((LinkedList<RootedTree>)l1a.clone())
                                        .listIterator();
        while (lt.hasNext()){
            RootedTree r = lt.next();
            if (!c0.contains(r.label.t1) && !c0.contains(r.label.t2))
                l1a.remove(r);
        }
        LinkedList<RootedTree> l1b = u1.Child2.AllLeaves();
        lt = ((LinkedList<RootedTree>)l1b.clone()).listIterator();
        while (lt.hasNext()){
            RootedTree r = lt.next();
            if (!c0.contains(r.label.t1) && !c0.contains(r.label.t2))
                l1b.remove(r);
        }
        
        boolean a1 = true;
        boolean a2 = true;
        
        // For each relevant leaf under u2's first child, a1 records whether its t1 leaf lies in
        // l1a and a2 whether it lies in l1b; irrelevant leaves are removed so that l2c's size can
        // be compared below.
        LinkedList<RootedTree> l2c = u2.Child1.AllLeaves();
        lt = ((LinkedList<RootedTree>)l2c.clone()).listIterator();
        while (lt.hasNext()){
            RootedTree r = lt.next();
            if (c0.contains(r.label.t1) || c0.contains(r.label.t2)){
                a1 &= l1a.contains(r.label.t1);
                a2 &= l1b.contains(r.label.t1);
            }
            else
                l2c.remove(r);
        }
        
        boolean b1 = true;
        boolean b2 = true;
        
        LinkedList<RootedTree> l2d = u2.Child2.AllLeaves();
        lt = ((LinkedList<RootedTree>)l2d.clone()).listIterator();
        while (lt.hasNext()){
            RootedTree r = lt.next();
            if (c0.contains(r.label.t1) || c0.contains(r.label.t2)){
                b1 &= l1a.contains(r.label.t1);
                b2 &= l1b.contains(r.label.t1);
            }
            else
                l2d.remove(r);
        }
        
        // Combined with the containment checks, a1 and b2 together mean l2c equals l1a and l2d
        // equals l1b, while a2 and b1 together mean l2c equals l1b and l2d equals l1a. For c0 =
        // {a,b,c} with shapes ((a,b),c) and ((a,c),b), the sides are l1a {a,b}, l1b {c}, l2c {a,c}
        // and l2d {b}; a1 fails on c, a2 on a, b2 on b, and b1 fails on sizes 1 against 2, so the
        // result is false.
        a1 &= l1a.size() == l2c.size();
        a2 &= l1a.size() == l2d.size();
        b1 &= l1b.size() == l2c.size();
        b2 &= l1b.size() == l2d.size();
        
        if ((a1 && b2) || (a2 && b1)){ // the child splits match crosswise in both trees
            return Compatible(l1a) && Compatible(l1b);
        }
        
        return false;
    }

    /**
     * Compares, for r1 against r2 and r3, the depths of the lowest common ancestors in the t1 tree
     * and in the t2 tree, and returns true when the order (shallower, deeper or equal) agrees in
     * both; this node's state is not used.
     */
    public boolean Consistent(RootedTree r1, RootedTree r2, RootedTree r3){
        int l00 = r1.label.t1.lca(r2.label.t1).Level();
        int l01 = r1.label.t1.lca(r3.label.t1).Level();
        int l10 = r1.label.t2.lca(r2.label.t2).Level();
        int l11 = r1.label.t2.lca(r3.label.t2).Level();
        if (l00 < l01)
            return l10 < l11;
        else if (l00 > l01)
            return l10 > l11;
        return l10 == l11;
    }

    /**
     * Maps each leaf to its label's t1 leaf, keeping the order.
     */
    public static LinkedList<RootedTree> inT1(LinkedList<RootedTree> c0){
        LinkedList<RootedTree> l1 = new LinkedList<RootedTree>();
        ListIterator<RootedTree> lt = c0.listIterator();
        while (lt.hasNext())
            l1.add(lt.next().label.t1);
        return l1;
        
    }

    /**
     * Maps each leaf to its label's t2 leaf, keeping the order.
     */
    public static LinkedList<RootedTree> inT2(LinkedList<RootedTree> c0){
        LinkedList<RootedTree> l2 = new LinkedList<RootedTree>();
        ListIterator<RootedTree> lt = c0.listIterator();
        while (lt.hasNext())
            l2.add(lt.next().label.t2);
        return l2;
        
    }

    public RootedTree getChild1(){
        return Child1;
    }

    public RootedTree getChild2(){
        return Child2;
    }

    public void sety(int value){
        y = value;
    }

    /**
     * Top-down layout in which each child is drawn one unit lower, Child1 shifted right by width
     * and Child2 left. The width is divided by 2.1 per level but raised to 0.3 on entry, so from
     * 3.5 the offsets run 3.5, 1.67, 0.79, 0.38 and then 0.3. Cut edges are dashed, leaves get an
     * active or inactive style, and labels print their i field.
     */
    public String totikz(double x, double level, double width){
        if (width < 0.3)
            width = 0.3;
        String ret = new String();
        if (Child1 != null){
            ret += "\\draw" + (Edge1Deleted ?  "[dashed]" : "") + " (" + x + ", " + level + ") -- (" +  (x + width) + ", " +  (level-1) + " ) node[" 
                + (Child1.isLeaf() ? (Child1.isActive()  ? "active" : "inactive") : "") + "] { " +  (Child1.label != null ? 
                Child1.label.i : "") + " };\n"  + Child1.totikz(x + width, 
                level-1, width/2.1);
        }if (Child2 != null){
            ret += "\\draw" + (Edge2Deleted ?  "[dashed]" : "") + " (" + x + ", " + level + ") -- (" +  (x - width) + ", " +  (level-1) + " ) node["  + (Child2.isLeaf() ? (Child2.isActive()  ? "active" : "inactive") : "")  + "] { " +  (Child2.label != null ? 
                Child2.label.i : "") + " };\n"  + Child2.totikz(x - width, 
                level-1, width/2.1);
        }
        return ret;
    }
    
    /**
     * Same layout without the 0.3 floor, except that a cut edge and the whole subtree below it are
     * left out; unlabelled nodes show their y weight.
     */
    public String treetotikz(double x, double level, double width){
        String ret = new String();
        
        if (Child1 != null){
            ret += !Edge1Deleted ? "\\draw (" + x + ", " + level + ") -- (" 
                        +  (x + width) + ", " +  (level-1) 
                    + " ) node["
                    + (Child1.isLeaf() ? (Child1.isActive()  ? "active" 
                                                            : "inactive") : "") 
                    + "] { " +  (Child1.label != null ? 
                    Child1.label.i : Child1.y)  
                    + " };\n"  + Child1.treetotikz(x + 
                    width, level-1, width/2.1) : "";
        }if (Child2 != null){
            ret += !Edge2Deleted ? "\\draw (" + x + ", " + level + ") -- (" 
                        +  (x - width) + ", " 
                        +  (level-1) + " ) node[" 
                    + (Child2.isLeaf() ? (Child2.isActive()  ? "active" 
                                                            : "inactive") : "") 
                    + "] { " +  (Child2.label != null ? 
                    Child2.label.i : Child2.y) 
                    + " };\n"  + Child2.treetotikz(x - 
                    width, level-1, width/2.1) : "";
        }
        return ret;
    }

    //This is the dendrogram approach, not top-down level approach as in totikz.
    // On return x holds the horizontal position, depth the height, breadth the
    // vertical midpoint and leaves the active leaf count of this subtree.
    // Edges leading to active leaves below root are highlighted.
    public void dendrogramXY(mutable<String> Tikz, mutable<Double> x, mutable<Double> depth, mutable<Double> breadth, mutable<Integer> leaves, RootedTree root){
        // Leaves sit at x 0 and each parent sits gap to the right of its further child. Each leaf
        // takes a vertical band of height Y, Child1's band is placed above Child2's starting at
        // the incoming depth, and the depth written back is the subtree's total height.
        double gap = .333;
        double Y = .333;
        if (!isLeaf()){
            // cy carries the start offset into the Child1 call and comes back holding Child1's
            // height; cagg comes back as Child1's midpoint relative to that start.
            mutable<Double> cx = new mutable<Double>(0.0);
            mutable<Double> cy = new mutable<Double>(depth.v());
            mutable<String> t1 = new mutable<String>("");
            mutable<Double> cagg = new mutable<Double>(0.0);
            mutable<Integer> l1 = new mutable<Integer>(0);

            // Highlighting passes to a child only when this node is root and the edge to that
            // child is intact, so the MIAS lines follow intact edges down from root; with root
            // null nothing is highlighted.
            Child1.dendrogramXY(t1, cx, cy, cagg, l1, root == this && !Edge1Deleted ? Child1 : root);
                
                mutable<Double> cx2 = new mutable<Double>(0.0);
                // Child2 starts directly below Child1's band.
                mutable<Double> cy2 = new mutable<Double>(depth.v() + cy.v());
                mutable<String> t2 = new mutable<String>("");
                mutable<Double> cagg2 = new mutable<Double>(0.0);
                mutable<Integer> l2 = new mutable<Integer>(0);
                Child2.dendrogramXY(t2, cx2, cy2, cagg2, l2, root == this && !Edge2Deleted ? Child2 : root);
                // Active leaves reachable through intact edges; when there is at most one, this
                // node's edges are drawn ultra thick. The value is replaced at the end by the sum
                // over both children, regardless of cuts.
                leaves.setValue((Edge1Deleted ? 0 : l1.v()) + (Edge2Deleted ? 0 : l2.v()));
                    
                    boolean thickEdges = leaves.v() <= 1;
                    
                    // Children at x 0 and 0.333 put the bar at p = 0.666.
                    double p = cx.v() > cx2.v() 
                      ? cx.v() + gap 
                      : cx2.v() + gap;
                  
                  // Own midpoint relative to depth, halfway between Child1's midpoint cagg and
                  // Child2's midpoint cy + cagg2. For two leaves at depth 0, cagg = 0.1667, cy =
                  // 0.333 and cagg2 = 0.1667, which gives a breadth of 0.333 and a subtree height
                  // of 0.667.
                  breadth.setValue((cagg.v() + cy.v() + cagg2.v()) / 2.0);
                  
                  // Adds MIAS-style lines for each intact edge to a child that has active leaves.
                  if (root == this){
                    t1.setValue(t1.v().concat(t2.v() + (
                      (!Edge1Deleted && l1.v() > 0) ?
                      "\n\n\\draw [MIAS] (" + cx.v() +  ", " + (depth.v() + cagg.v()) + 
                      ") -- (" + p + ", " + (depth.v() + cagg.v()) + "); \n"
                      +
                      "\\draw [MIAS] (" + p + ", "
                        + (depth.v() + cagg.v()) + ") -- (" + p + ", " 
                        + (depth.v() + breadth.v()) +"); \n"
                      : "")
                      +
                      ((!Edge2Deleted && l2.v() > 0) ?
                      "\n\\draw [MIAS] (" + cx2.v() +  ", " + (depth.v() + cy.v() + cagg2.v()) + 
                      ") -- (" + p + ", " + (depth.v() + cy.v() + cagg2.v()) + "); \\draw"
                        +
                        " [MIAS] "
                        + "(" + p + ", " 
                        + (depth.v() + breadth.v()) +") -- (" + p + ", " + 
                        (depth.v() + cy.v() + cagg2.v()) + ");"
                      : "")));
                  }
                  
                  // Each child gets a horizontal line at its midpoint out to p and a vertical
                  // segment between its midpoint and this node's midpoint; a cut edge is dashed,
                  // otherwise ultra thick when thickEdges holds.
                  Tikz.setValue(t1.v().concat(t2.v()
                      + "\n\n\\draw "
                       + (Edge1Deleted ? "[dashed] " : (thickEdges ? "[ultra thick]" : ""))
                       + " (" + cx.v() +  ", " + (depth.v() + cagg.v()) + 
                      ") -- (" + p + ", " + (depth.v() + cagg.v()) + "); \n"
                      + "" + "\\draw "
                       + (Edge2Deleted ? "[dashed] " : (thickEdges ? "[ultra thick]" : ""))
                       + " (" + cx2.v() +  ", " + (depth.v() + cy.v() + cagg2.v()) + 
                      ") -- (" + p + ", " + (depth.v() + cy.v() + cagg2.v()) + "); \n"
                      + "" + "\\draw "
                       + (Edge1Deleted ? "[dashed] " : (thickEdges ? "[ultra thick]" : ""))
                       + " (" + p + ", "
                        + (depth.v() + cagg.v()) + ") -- (" + p + ", " 
                        + (depth.v() + breadth.v()) +"); \n"
                      + "\\draw "
                       + (Edge2Deleted ? "[dashed] " : (thickEdges ? "[ultra thick]" : ""))
                       + " (" + p + ", "
                        + (depth.v() + breadth.v()) + ") -- (" + p + ", " 
                        + (depth.v() + cy.v() + cagg2.v()) +");" ));
                x.setValue(p);
                // cy and cy2 now hold the two children's heights, so their sum is this subtree's
                // height.
                depth.setValue(cy.v() + cy2.v());
                leaves.setValue(l1.v() + l2.v());
          }
          else{
                // A leaf sits at x 0, with its node drawn 0.2 to the left at the middle of its
                // band and named and printed by its label; its height is Y, its midpoint Y/2, and
                // it counts one leaf if it is active.
                x.setValue(0.0);
                Tikz.setValue("\n\\node[" + (isLeaf() ? (isActive()  ? "active" 
                                                                    : "inactive") : "") + "] (" 
                                            + label + ") at (" + (x.v()-.2) + ", " + (depth.v() + Y / 2.0) 
                + ") {" + label + 
                "};");
                depth.setValue(Y);
                breadth.setValue(Y / 2.0);
                leaves.setValue(isActive() ? 1 : 0);
          }
    }

    //This is the dendrogram approach, not top-down level approach as in totikz
    public void dendrogramXYold(mutable<String> Tikz, mutable<Double> x, mutable<Double> y){
        // Same stacking as dendrogramXY but with smaller spacing and no midpoint tracking:
        // horizontal lines attach at half of each child's height, and the parent's bar joins the
        // two. y comes in as the start offset and goes out as the subtree height.
        double gap = .25;
        double Y = .3;
        if (!isLeaf()){
            mutable<Double> cx1 = new mutable<Double>(0.0);
            mutable<Double> cy1 = new mutable<Double>(y.v());
            mutable<String> t1 = new mutable<String>("");
            Child1.dendrogramXYold(t1, cx1, cy1);
            mutable<Double> cx2 = new mutable<Double>(0.0);
            mutable<Double> cy2 = new mutable<Double>(y.v() + cy1.v());
            mutable<String> t2 = new mutable<String>("");
            Child2.dendrogramXYold(t2, cx2, cy2);
            double p = cx1.v() > cx2.v() 
                                ? cx1.v() + gap  
                                : cx2.v() + gap;
            Tikz.setValue(t1.v().concat(t2.v()
                + "\n\n\\draw " + (Edge1Deleted ? "[dashed] " : "")
                + " (" + cx1.v() +  ", " + (y.v() + cy1.v() / 2.0) + 
            ") -- (" + p + ", " + (y.v() + cy1.v() / 2.0) + "); \n"
                + "\\draw " + (Edge2Deleted ? "[dashed] " : "")
                + " (" + cx2.v() +  ", " + (y.v()+ cy1.v() + cy2.v() / 2.0) + 
            ") -- (" + p + ", " + (y.v()+ cy1.v() + cy2.v() / 2.0) + "); \n"
                + "\\draw (" + p + ", "
                + (y.v() + cy1.v() / 2.0) + ") -- (" + p
                + ", " + (y.v() + cy1.v() + cy2.v() / 2.0) +");" ));
            x.setValue(p);
            y.setValue(cy1.v() + cy2.v());
        }
          else{
            x.setValue(0.0);
            Tikz.setValue("\n\\node[" + (isLeaf() ? (isActive()  ? "active" 
                                                                    : "inactive") : "") 
            + "] (" + label + ") at ("
                        + (x.v()-.2) + ", " + (y.v() + Y / 2.0) + ") {" + label 
                        + "};");
            y.setValue(Y);
        }
    }

    public  String totikz(){
        mutable<String> Tikz = new mutable<String>("");
        // Wraps the dendrogram in a tikzpicture after defining the MIAS style; a null root means
        // nothing is highlighted.
        dendrogramXY(Tikz, new mutable<Double>(0.0), new mutable<Double>(0.0), new mutable<Double>(0.0), new mutable<Integer>(0), null);
        return 
    ("\n\n\\tikzstyle{MIAS} = [draw,line width=5pt,-,red!62]\n" +
    "\\begin{tikzpicture}\n" + Tikz.v() + "\n\\end{tikzpicture}\n\n");
    }
    
    /**
     * Parenthesized form over all edges, such as "((a,b),c)"; each internal node must have both
     * children and each leaf a label.
     */
    public String toParentheses(){
        if (!isLeaf()){
            assert Child1 != null;
            assert Child2 != null;
            return new String("(" + Child1.toParentheses()
                  + "," + Child2.toParentheses() + ")");
        }
        else{
            return new String(label.toString());
        }
    }
    
    /**
     * Parenthesized form of this node's component. A node with one cut edge is replaced by its
     * remaining child, and a node with both edges cut prints nothing, so ((a,b),c) with the root's
     * edge to c cut prints "(a,b)".
     */
    public String toParentheses2(boolean useNames){
        if (isLeaf() || (Edge1Deleted && Edge2Deleted)){
            return isLeaf() ? new String(label.toString(useNames)) : new String();
        }
        else if (Edge1Deleted || Edge2Deleted)
            return new String(Edge1Deleted ? Child2.toParentheses2(useNames) 
                               : Child1.toParentheses2(useNames));
        return new String("(" + Child1.toParentheses2(useNames)
                  + "," + Child2.toParentheses2(useNames) + ")");
    }
    
    public String totikz(RootedTree sub){
        mutable<String> Tikz = new mutable<String>("");
        // Same as totikz(), but the MIAS lines follow intact edges down from sub.
        dendrogramXY(Tikz, new mutable<Double>(0.0), new mutable<Double>(0.0), new mutable<Double>(0.0), new mutable<Integer>(0), sub);
        return 
    ("\n\n\\tikzstyle{MIAS} = [draw,line width=5pt,-,red!62]\n" +
    "\\begin{tikzpicture}\n" + Tikz.v() + "\n\\end{tikzpicture}\n\n");
    }

    public String totikz2(){
        // Top-down drawing starting from width 3.5; a lone leaf prints only its label.
        return ((isLeaf()) ? "\n\n" + label + "\n\n" :  ("\n\n\\begin{tikzpicture}\n" + totikz(0.0, 0.0, 3.5) + "\n\\end{tikzpicture}\n\n"));           
    }

    public String treetotikz(){
        return ((isLeaf()) ? "\n\n" + label + "\n\n" :  ("\n\n\\begin{tikzpicture}\n" + treetotikz(0.0, 0.0, 3.0) + "\n\\end{tikzpicture}\n\n"));
    }

    // join tree 'this' to the edge above tree r.
    
    public void Regraft(RootedTree r){
        // Moves this subtree onto the edge above r. A new node takes r's place under r's parent,
        // with r as Child1 and this node as Child2; this node's old parent is then removed by
        // linking its other child s2 directly to the grandparent. r must lie outside this subtree
        // and must not be this node's parent, and this node must have a parent.
        assert !AllNodes().contains(r);
        assert Parent != r;
        // The new node starts with both edges intact and sits in r's old slot, which keeps that
        // slot's cut flag in r's parent.
        RootedTree rt = new RootedTree(s);
        rt.Child1 = r;
        rt.Child2 = this;
        rt.Parent = r.Parent;
        if (r.Parent != null){
            if (r.Parent.Child1 == r)
                r.Parent.Child1 = rt;
            else{
                assert r.Parent.Child2 == r;
                r.Parent.Child2 = rt;
            }
        }
        r.Parent = rt;
        // When r was the sibling, s2 is now rt, which then moves up into the old parent's place.
        RootedTree s2 = Parent.Child1 == this ? Parent.Child2 : Parent.Child1;
        // The grandparent slot keeps its cut flag. If the old parent was the root, s2 ends with no
        // parent and is the root of the result.
        if (Parent.Parent != null){
            if (Parent.Parent.Child1 == Parent)
                Parent.Parent.Child1 = s2;
            else{
                assert Parent.Parent.Child2 == Parent;
                Parent.Parent.Child2 = s2;
            }
        }
        s2.Parent = Parent.Parent;
        Parent = rt;
    }

    /**
     * Deep copy of the structure and labels under the new tag s; cut flags, Active and y start
     * fresh from the constructor, and each labelled copy is passed to its label's callBack.
     */
    public RootedTree copy(String s){
        RootedTree r = new RootedTree(label, s);
        if (!isLeaf()){
            r.Child1 = Child1.copy(s);
            r.Child1.Parent = r;
            r.Child2 = Child2.copy(s);
            r.Child2.Parent = r;
        }
        return r;
    }

    public RootedTree getParent(){
        return Parent;
    }

    /**
     * Counts the cut edges in the subtree, each one once, at its parent.
     */
    public int NrOfEdgesCut(){
        return isLeaf() ? 0 
            : (Edge1Deleted ? 1 : 0) + (Edge2Deleted ? 1 : 0) 
                + Child1.NrOfEdgesCut() + Child2.NrOfEdgesCut();
    }

    /**
     * Counts components that hold an active leaf: each component top (the root, or a node whose
     * edge above is cut) adds 1 when its component below has an active leaf, and the counts from
     * both children are added.
     */
    public int NrOfActiveComponents(){
        int s = 0;
        if (!isLeaf()){
            s = Child1.NrOfActiveComponents() + Child2.NrOfActiveComponents();
        }
        return (isRoot() || EdgeAboveDeleted() ? (AllActiveLeaves().size() > 0 ? 1 : 0) : 0) + s;
    }

    public boolean NoEdgesCutBelow(){
        return isLeaf() ? true : 
                (!Edge1Deleted 
                && !Edge2Deleted 
                && Child1.NoEdgesCutBelow() 
                && Child2.NoEdgesCutBelow());
    }

    /**
     * Sum of y over every node of the subtree, across cut edges.
     */
    public int sumy(){
        return isLeaf() ? y  : y +  Child1.sumy() +  Child2.sumy();
    }

    /**
     * Sum of y over leaves only.
     */
    public int sumyofleaves(){
        return isLeaf() ? y  :  Child1.sumyofleaves() +  Child2.sumyofleaves();
    }

    public void printtrees(){
        if (!isRoot() && EdgeAboveDeleted()){
        }
        if (!isLeaf()){
            Child1.printtrees();
            Child2.printtrees();
        }
    }

    /**
     * Returns, without duplicates, every node on the path between any two of the given leaves,
     * first in the t1 tree and then in the t2 tree. For each unordered pair, the root paths of
     * their label's leaves lose their common prefix, and the lowest common ancestor plus the
     * remaining path nodes are added. For a and b in ((a,b),c) this gives x, a and b. The two
     * leaves of a pair must differ so that their paths diverge.
     */
    public LinkedList<RootedTree> V(LinkedList<RootedTree> leaves){
        LinkedList<RootedTree> r = new LinkedList<RootedTree>();
        LinkedList<RootedTree> work = (LinkedList<RootedTree>)leaves.clone();
        int i = 0;
        while (work.size() > 0){
            RootedTree a = work.remove();
            assert a.isLeaf();
            LinkedList<RootedTree> rest = (LinkedList<RootedTree>)work.clone();
            while (rest.size() > 0){
                RootedTree b = rest.remove();
                assert b.isLeaf();
                LinkedList<RootedTree> Patha1 = a.label.t1.PathFromRoot();
                LinkedList<RootedTree> Pathb1 = b.label.t1.PathFromRoot();
                assert Patha1.getFirst() == Pathb1.getFirst();
                RootedTree lca1 = Patha1.getFirst();
                // The loop has removed lca1 from Patha1, so it is added on its own.
                while (Patha1.getFirst() == Pathb1.getFirst()){
                    lca1 = Patha1.remove();
                    Pathb1.remove();
                }
                if (!r.contains(lca1)){
                    r.add(lca1);
                }
                while (Patha1.size() > 0){
                    RootedTree lt = Patha1.remove();
                    if (!r.contains(lt)){
                        r.add(lt);
                    }
                }

                while (Pathb1.size() > 0){
                    RootedTree lt = Pathb1.remove();
                    if (!r.contains(lt)){
                        r.add(lt);
                    }
                }
                 
                // Same collection for the pair's leaves in the t2 tree.
                LinkedList<RootedTree> Patha = a.label.t2.PathFromRoot();
                LinkedList<RootedTree> Pathb = b.label.t2.PathFromRoot();
                assert Patha.getFirst() == Pathb.getFirst();
                RootedTree lca = Patha.getFirst();
                while (Patha.getFirst() == Pathb.getFirst()){
                    lca = Patha.remove();
                    Pathb.remove();
                }
                if (!r.contains(lca)){
                    r.add(lca);
                }
                while (Patha.size() > 0){
                    RootedTree lt = Patha.remove();
                    if (!r.contains(lt)){
                        r.add(lt);
                    }
                }

                while (Pathb.size() > 0){
                    RootedTree lt = Pathb.remove();
                    if (!r.contains(lt)){
                        r.add(lt);
                    }
                }
            }        
        }
        return r;
    }

    /**
     * Sum of y over the nodes that V returns for these leaves; the local y shadows the field.
     */
    public int dualload(LinkedList<RootedTree> leaves){
        int y = 0;
        LinkedList<RootedTree> l = V(leaves);
        while (l.size() > 0){
            y += l.pollFirst().y;
        }
        return y;
    }
    
    /**
     * Walks the tree and, for each cut edge to a child, restores that edge together with one cut
     * edge in the t2 tree when both cuts separate the same labels. The t2 partner MergeTest is the
     * top of the component that holds the t2 leaf of the first leaf in the cut-off child's
     * component. The merge needs Data.SameLabels to hold for the sibling side here (l1) against
     * the leaves under MergeTest's parent (l3), and for this node's whole component (l2) against
     * the component of MergeTest's parent (l4).
     */
    public void TryAndMerge() {
        if (!isLeaf()) {
            if (Edge1Deleted) {
                RootedTree MergeTest
                    = Child1.AllLeavesCheckDeletedEdges()
                                    .peek().label.t2.RootOfSubtree();
                if (!MergeTest.isRoot()) {
                // if not, none of its siblings are Data.SameLabels'd.
                    LinkedList<RootedTree> l1 = Child2.AllLeavesCheckDeletedEdges();
                    LinkedList<RootedTree> l2 = RootOfSubtree()
                        .AllLeavesCheckDeletedEdges();
                    LinkedList<RootedTree> l3 = MergeTest.Parent.AllLeavesCheckDeletedEdges();
                    LinkedList<RootedTree> l4 = MergeTest.Parent.RootOfSubtree()
                        .AllLeavesCheckDeletedEdges();
                    if (Data.SameLabels(l1, l3) 
                            && Data.SameLabels(l2, l4)) {
                        Edge1Deleted = false;
                        MergeTest.undeleteEdgeAbove();                    
                    }
                }
            }

            // Mirror of the Child1 case, for a cut edge to Child2.
            if (Edge2Deleted) {
                RootedTree MergeTest
                    = Child2.AllLeavesCheckDeletedEdges()
                        .peek().label.t2.RootOfSubtree();
                if (!MergeTest.isRoot()) {
                    // if not, none of its siblings are Data.SameLabels'd.
                    LinkedList<RootedTree> l1 = Child1.AllLeavesCheckDeletedEdges();
                    LinkedList<RootedTree> l2 = RootOfSubtree().AllLeavesCheckDeletedEdges();
                    LinkedList<RootedTree> l3 = MergeTest.Parent.AllLeavesCheckDeletedEdges();
                    LinkedList<RootedTree> l4 = MergeTest.Parent.RootOfSubtree()
                        .AllLeavesCheckDeletedEdges();
                    if (Data.SameLabels(l1, l3) 
                            && Data.SameLabels(l2, l4)) {
                        Edge2Deleted = false;
                        MergeTest.undeleteEdgeAbove();                            
                    }
                }
            }

            // Children are visited after this node's merges, so the checks below see the
            // components as already enlarged.
            Child1.TryAndMerge();
            Child2.TryAndMerge();
        }
    }
}
