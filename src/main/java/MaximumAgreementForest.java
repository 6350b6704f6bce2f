/*
 * Searches for an agreement forest of two rooted trees, T1 and T2, by cutting edges and
 * deactivating leaves until no active leaf is left in T1. Each leaf's label links its node in T1
 * (label.t1) to its node in T2 (label.t2), so a step on one tree can reach the matching node in
 * the other. ApproximationAlgorithm alternates Preprocess with resolving one minimal incompatible
 * active sibling set of T1, through ResolveSet and ResolvePair. Nodes are charged y values through
 * sety, and assertions compare the edges cut in T2 with the growth of the y sums plus the active
 * component count. A constructor can also build a random instance from a tree, a copy of it
 * changed by regrafts, and one shared extra leaf added as a new root.
 */
import java.util.LinkedList;

public class MaximumAgreementForest
{
    /**
     * When true, every step prints a trace to standard output, including the tikz drawings that
     * totikz returns.
     */
    public boolean PrintPlease;
    public RootedTree T1;
    public RootedTree T2;
    /**
     * Filled only by the random-instance constructor, with one Data per leaf numbered 1 to
     * numnodes; the two constructors that take trees leave it null.
     */
    public LinkedList<Data> Leaves;

    //Repeatedly merges sibling pairs that are also active siblings in $T_2'$ and removes leaves that are alone in their tree in $T_2'$.
    private void Preprocess()
    {
        if(PrintPlease)System.out.println("\n\nPreprocess\n\n");
        // Passes repeat until one full pass changes nothing, because a merge can leave a leaf
        // alone in T2' and a removal can create new sibling pairs.
        boolean change = true;
        while(change)
        {
            change = false;
            // The pair list is taken from T1 once per pass. Only p.e1 is deactivated, so p.e2
            // stays active for the merged pair.
            LinkedList<PairOf<RootedTree,RootedTree>> asibs = T1.AllActiveSiblings();
            while(asibs.size() > 0)
            {
                PairOf<RootedTree,RootedTree> p = asibs.remove();
                if(p.e1.label.t2.ActiveSiblingWith(p.e2.label.t2))
                {
                    p.e1.deactivate();
                    if(PrintPlease)System.out.println("\n\nMerging sibling pair (in $T_1'$) " + p.e1.label + " and " + p.e2.label + ".\n\n");
                    change = true;
                }
            }
            LinkedList<RootedTree> leaves = T2.AllActiveLeavesInAllTrees();
            while(leaves.size() > 0)
            {
                RootedTree n = leaves.remove();
                // A leaf counts as alone when its component in T2' has a single active leaf.
                if(n.RootOfSubtree().AllActiveLeaves().size() == 1)
                {
                    // When the highest inactive ancestor is already a root, it has no edge above
                    // it to delete, so the cut is skipped.
                    if(!n.label.t1.lcaInactiveTree().isRoot())
                    {
                        n.label.t1.lcaInactiveTree().deleteEdgeAbove();
                    }
                    n.deactivate();
                    // The cost of the removal is charged as y = 1 to the leaf's node in T1.
                    n.label.t1.sety(1);
                    if(PrintPlease)System.out.println("\n\nThe subtree of node " + n.label + " has " + n.RootOfSubtree().AllActiveLeaves().size() + " active leaves in $T_2'$.\n\n");
                    change = true;
                }
            }
        }
    }

    /**
     * Resolves the active sibling pair u, v of T1 against T2'. Each call deactivates exactly one
     * of the two, whichever ends up as u after any swap. It returns true only for FinalCut and
     * Merge-After-Cut, and callers OR that result into Andres; every other outcome returns false.
     */
    private boolean ResolvePair(RootedTree u,RootedTree v)
    {
        if(PrintPlease)System.out.println("\n\nResolvePair( " + u.label + ", " + v.label + " )\n\n");
        // First case: u and v lie in different components of T2'.
        if(u.label.t2.RootOfSubtree() != v.label.t2.RootOfSubtree())
        {
            if(PrintPlease)System.out.println("\n\n$u$ and $v$ are in different trees in $T_2'$.\n\n");
            RootedTree lca = u.label.t2.lca(v.label.t2);
            if(lca.RootOfSubtree() == u.label.t2.RootOfSubtree())  //if the lca lies in u's tree, relabel them
            {
                if(PrintPlease)System.out.println("\n\n$u$ and $v$ relabeled.\n\n");
                RootedTree w = u;
                u = v;
                v = w;
            }
            // After the optional swap, u is the leaf whose T2' component does not contain the lca.
            assert(lca.RootOfSubtree() != u.label.t2.RootOfSubtree());
            // If u shares its T2' component with other active leaves, u is cut in both trees
            // (FinalCut); otherwise only its T1 edge needs cutting.
            if(u.label.t2.RootOfSubtree().AllActiveLeaves().size() > 1)
            {
                if(PrintPlease)System.out.println("\n\nFinalCut " + u + ".\n\n");
                u.label.t1.lcaInactiveTree().deleteEdgeAbove();
                u.label.t2.lcaInactiveTree().deleteEdgeAbove();
                u.sety(1);
                u.deactivate();
                return true;
            }
            else
            {
                if(PrintPlease)System.out.println("\n\n" + u + " alone in $T'_2$, just cut off in $T'_1$.\n\n");
                u.label.t1.lcaInactiveTree().deleteEdgeAbove();
                u.deactivate();
                u.sety(1);
                return false;
            }
        }
        else
        {
            // Second case: u and v share a component. An lca that spans exactly two active leaves
            // means there is nothing between them.
            if(u.label.t2.lca(v.label.t2).AllActiveLeaves().size() == 2) //u and v are active siblings in $T_2'$ (they are already active siblings in $T_1'$)
            {
                if(PrintPlease)System.out.println("\n\n$u$ and $v$ active siblings in $T_2'$.\n\n");
                // Merging them only deactivates u; no y is charged and false is returned.
                u.deactivate();
                return false;
            }
            else
            {
                //if u's parent in T2 is also the lca in $T_2$ of v and u
                if(u.label.t2.p() == u.label.t2.lca(v.label.t2))
                { if(PrintPlease)System.out.println("\n\n$u$ and $v$ relabeled.\n\n");
                    RootedTree w = u;
                    u = v;     //relabel
                    v = w;
                }
                //cut off W
                RootedTree p = u.label.t2.p();
                RootedTree W;
                // The child of p that contains u is found by searching child1's active leaves; W
                // is the other child.
                if(p.getChild1().AllActiveLeaves().contains(u.label.t2))
                {
                    W = p.getChild2();
                }
                else
                {
                    W = p.getChild1();
                }
                // Every active leaf of W records u in neighboruwhencutoffasW.
                // ApproximationAlgorithm reads that field later for a retroactive merge.
                W.deleteEdgeAbove();
                LinkedList<RootedTree> leaves = W.AllActiveLeaves();
                while(leaves.size() > 0)
                {
                    RootedTree l = leaves.remove();
                    if(PrintPlease)System.out.println("\n\nNoted that " + l + " was part of $W$, cut off for $u$=" + u + " (in case necessary for RetroactiveMerge).\n\n");
                    l.label.neighboruwhencutoffasW = u;
                }
                // The parent left above the cut is charged y = -1.
                p.sety(-1);
                // For example, if W held the only other active leaves under lca(u, v), then after
                // the cut that lca spans just u and v, so u merges into v and true is returned.
                if(u.label.t2.lca(v.label.t2).AllActiveLeaves().size() == 2) //if after cutting W off u and v are active siblings
                {
                    if(PrintPlease)System.out.println("\n\nMerge-After-Cut.\n\n");
                    u.deactivate();
                    u.sety(1);
                    return true;
                }
                else
                {
                    if(PrintPlease)System.out.println("\n\nCut off $u$.\n\n");
                    // Otherwise u is still separated from v by active leaves, so u is cut in both
                    // trees.
                    u.label.t1.lcaInactiveTree().deleteEdgeAbove();
                    u.label.t2.lcaInactiveTree().deleteEdgeAbove();
                    u.deactivate();
                    u.sety(1);
                    return false;
                }
            }
        }
    }

    private boolean ResolveSet(RootedTree v) //v is the root of a subtree in $T_1'$ whose active leaves need resolving
    {
        // Precondition: at least two active leaves. The method returns false only in the
        // "ResolveSet fails" branch, and by then v's y and the pairs resolved in the loop have
        // already changed.
        assert(v.AllActiveLeaves().size() > 1);
        // Becomes true once any ResolvePair call in this set returns true; the two-leaf cases
        // below depend on it.
        boolean Andres = false;
        {
            if(PrintPlease)System.out.println("\n\nResolveSet\n\n" + v.totikz() + "\n\n");
        }
        v.sety(-1);
        // Each ResolvePair call deactivates one leaf, so every iteration lowers the active count
        // by one until exactly two leaves remain.
        while(v.AllActiveLeaves().size() >= 3)
        {
            PairOf<RootedTree,RootedTree> p = v.AllActiveSiblings().getFirst();
            Andres |= ResolvePair(p.e1,p.e2);
        }
        // Exactly two active leaves are left here, so both remove calls succeed.
        LinkedList<RootedTree> leaves = v.AllActiveLeaves();
        RootedTree v1 = leaves.remove();
        RootedTree v2 = leaves.remove();
        if(PrintPlease)System.out.println("\n\nFinal nodes in Resolveset are " +  v1 + " and " + v2 + ".\n\n" );
        //if v1 and v2 are siblings in $T_2'$
        if(v1.label.t2.lca(v2.label.t2).AllActiveLeaves().size() == 2 && v1.label.t2.RootOfSubtree() == v2.label.t2.RootOfSubtree())
        {

            // The two leaves are siblings in the same component of T2', so v1 merges into v2.
            if(PrintPlease)System.out.println("\n\n" + v1 + " and " + v2 + " are siblings.\n\n");
            v1.deactivate();
            v1.sety(1);
            return true;
        }
        else if(v1.label.t2.RootOfSubtree() == v2.label.t2.RootOfSubtree() &&
                v1.label.t2.RootOfSubtree().AllActiveLeaves().size() != v1.label.t2.lca(v2.label.t2).AllActiveLeaves().size())  //if they are in the same tree but that tree has other nodes
        {
            // Here the two leaves share a component of T2' that holds some other active leaf w
            // outside their lca. Resolution goes on only if an earlier ResolvePair returned true.
            if(Andres)
            {
                if(PrintPlease)System.out.println("\n\nThere was a FinalCut or MergeAfterCut.\n\n");
                // ResolvePair deactivates one of the two; the lines after it pick whichever is
                // still active and cut it in both trees.
                ResolvePair(v1,v2);
                if(!v2.isActive())
                {
                    v2 = v1;
                }
                v2.label.t1.lcaInactiveTree().deleteEdgeAbove();
                v2.label.t2.lcaInactiveTree().deleteEdgeAbove();
                v2.deactivate();
                v2.sety(1);
                return true;
            }
            else
            {
                if(PrintPlease)System.out.println("\n\nResolveSet fails.\n\n");
                return false;
            }
        }
        //cut off u_{m-1} and u_m in $T_1'$.
        {
            if(PrintPlease)System.out.println("\n\n" + v1 + " and " + v2 + " are in different trees in $T'_2$, or the tree containing them does not contain active node $w$ so that " + v1 + v2 + "$|w$ in $T_2'$.\n\n");
            // Each leaf is cut in T1. It is cut in T2 only when it is not already alone in its T2'
            // component, which is the same rule Preprocess uses.
            v1.label.t1.lcaInactiveTree().deleteEdgeAbove();
            if(v1.label.t2.RootOfSubtree().AllActiveLeaves().size() > 1)
            {
                v1.label.t2.lcaInactiveTree().deleteEdgeAbove();
            }
            v1.deactivate();
            v1.sety(1);
            v2.label.t1.lcaInactiveTree().deleteEdgeAbove();
            if(v2.label.t2.RootOfSubtree().AllActiveLeaves().size() > 1)
            {
                v2.label.t2.lcaInactiveTree().deleteEdgeAbove();
            }
            v2.deactivate();
            v2.sety(1);
            return true;
        }
    }

    public MaximumAgreementForest(RootedTree t1,RootedTree t2)
    {
        this.T1 = t1;
        this.T2 = t2;
    }

    public MaximumAgreementForest(RootedTree t1,RootedTree t2,boolean printPlease)
    {
        this.T1 = t1;
        this.T2 = t2;
        this.PrintPlease = printPlease;
    }

    /**
     * Builds a random instance: a tree over numnodes fresh leaves, a copy of it changed by a
     * number of regrafts equal to mutations, then one extra leaf added as a new root of both
     * trees.
     */
    public MaximumAgreementForest(int numnodes, int mutations, boolean printPlease)
    {
        this.PrintPlease = printPlease;
        this.Leaves = new LinkedList<Data>();
        for(int i = 1; i <= numnodes; ++i)
        {
            Leaves.add(new Data(i));
        }
        this.T1 = new RootedTree(Leaves,"T1",true);
        // T2 starts as a copy of T1, so with zero mutations the two trees match.
        this.T2 = T1.copy("T2");
        for(int i = 0; i < mutations; ++i)
        {
            // Each mutation draws nodes uniformly from all nodes of T2, rejecting draws until both
            // targets meet the stated conditions.
            LinkedList<RootedTree> all = T2.AllNodes();
            // Starting v at the root forces at least one draw, because the root fails the loop
            // condition.
            RootedTree v = this.T2;
            while(v.isRoot() || v.getParent().isRoot())  //pick random nodes until one is neither the root nor a child of the root
            {
                v = all.get(GlobalRandom.Random().nextInt(all.size()));
            }
            // Starting w equal to v likewise forces at least one draw for w.
            RootedTree w = v;
            while(v == w || v.getParent() == w || w.getParent() == v || w.isRoot()) //choose another random second target while it equals v, is v's parent or child, or is the root
            {
                w = all.get(GlobalRandom.Random().nextInt(all.size()));
            }
            // Regraft is called on w when w lies inside v's subtree, and otherwise on v.
            if(v.AllNodes().contains(w))
            {
                w.Regraft(v);
            }
            else
            {
                v.Regraft(w);
            }
        }
        // The same Data object, numbered numnodes + 1, is given to both addRoot calls, so both new
        // roots share one label.
        Data m = new Data(numnodes+1);
        this.T1 = this.T1.addRoot(m);
        this.T2 = this.T2.addRoot(m);
        if(PrintPlease)System.out.println("\n\nT1\n\n");
        if(PrintPlease)System.out.println(this.T1.totikz());
        if(PrintPlease)System.out.println("\n\nT2\n\n");
        if(PrintPlease)System.out.println(this.T2.totikz());
    }

    public MaximumAgreementForest(int numnodes, int mutations)
    {
        this(numnodes,mutations,false);
    }

    public void ApproximationAlgorithm()
    {
        // Baselines for the bound checked after each step: no edges cut yet, and an upper-bound
        // value of 1.
        int edgesCutBefore = 0;
        int UBBefore = 1;
        this.Preprocess();
        // Each iteration resolves one minimal incompatible active sibling set and then runs
        // Preprocess again.
        while(T1.AllActiveLeaves().size() > 0)
        {
            if(PrintPlease)System.out.println("new iteration\n\nT1\n\n");
            if(PrintPlease)System.out.println(T1.totikz());
            if(PrintPlease)System.out.println("\n\nT2\n\n");
            if(PrintPlease)System.out.println(T2.totikz());
            RootedTree minisib = T1.FindMinimalIncompatibleActiveSiblingSet();
            // The set's root is kept as bprime, the T1 target of any retroactive merge below.
            RootedTree bprime = minisib;
            if(PrintPlease)System.out.println("\n\nMinimal Incompatible Active Sibling Set\n\n");
            if(PrintPlease)System.out.print(minisib.totikz());
            if(PrintPlease)System.out.print(T1.totikz(minisib));
            LinkedList<RootedTree> a = minisib.getChild1().AllActiveLeaves();
            LinkedList<RootedTree> b = minisib.getChild2().AllActiveLeaves();
            LinkedList<RootedTree> ab = minisib.AllActiveLeaves();

            // Together the two children's leaves are incompatible, while each child's leaves alone
            // are compatible.
            assert(RootedTree.Compatible(ab) == false);
            assert(RootedTree.Compatible(a) == true);
            assert(RootedTree.Compatible(b) == true);
            RootedTree asub = minisib.getChild1();
            RootedTree bsub = minisib.getChild2();
            // If A's leaves in T2 do not share the T2 lca of the whole set, the two sides are
            // swapped, so asub and a always refer to the same child.
            if(RootedTree.lca(RootedTree.inT2(a)) != RootedTree.lca(RootedTree.inT2(ab)))
            {
                LinkedList<RootedTree> w = a;
                a = b;
                b = w;
                asub = minisib.getChild2();
                bsub = minisib.getChild1();
            }
            if(PrintPlease)System.out.println(asub.totikz());
            if(PrintPlease)System.out.println(bsub.totikz());
            // When ResolveSet fails, asub still has exactly two active leaves, and the rest of
            // this block resolves B against them.
            if(!this.ResolveSet(asub))  //A would be the problem set of nodes for false ResolveSet
            {
                if(PrintPlease)System.out.println("\n\nResolveSet failed.\n\n");
                if(PrintPlease)System.out.println("\n\nSubtree rooted at lca$(B)$ in $T_1$:\n\n" + bsub.totikz());
                if(PrintPlease)System.out.println("\n\nSubtree rooted at lca$(B)$ in $T_2$:\n\n" + RootedTree.lca(RootedTree.inT2(b)).totikz() + "\n\n");
                boolean Andres = false;
                asub.sety(0);
                minisib.sety(-1);
                // B is reduced to a single active leaf by resolving sibling pairs, one
                // deactivation per pair.
                while(bsub.AllActiveLeaves().size() >= 2)
                {
                    PairOf<RootedTree,RootedTree> p = bsub.AllActiveSiblings().getFirst();
                    Andres |= this.ResolvePair(p.e1,p.e2);
                }
                //bsub has at most 1 active leaf.  asub has two active leaves u_m and u_{m-1}
                LinkedList<RootedTree> leaves = asub.AllActiveLeaves();  //the two leaves {u_m,u_{m-1}}
                assert(leaves.size() == 2);
                RootedTree m = leaves.remove();  //u_m
                RootedTree mmo = leaves.remove();  //u_{m-1}
                assert(bsub.AllActiveLeaves().size() == 1);
                RootedTree u = bsub.AllActiveLeaves().getFirst();  //u, the remaining active leaf of $B$
                m.label.t2.lca(mmo.label.t2);
                //if all three nodes are in the same tree in $T_2'$
                if(m.label.t2.RootOfSubtree() == mmo.label.t2.RootOfSubtree() && m.label.t2.RootOfSubtree() == u.label.t2.RootOfSubtree())
                {
                    if(PrintPlease)System.out.println("\n\nLast 3 nodes in 1 tree in $T_2$.\n\n");
                    // After this swap m is the leaf whose T2 lca with u has the larger or equal
                    // Level.
                    if(m.label.t2.lca(u.label.t2).Level() < mmo.label.t2.lca(u.label.t2).Level())
                    {
                        RootedTree t = m;
                        m = mmo;
                        mmo = t;
                    }
                    RootedTree lca = m.label.t2.lca(u.label.t2);
                    lca = lca.moveUpToKeepInvariant();
                    // The edge above the adjusted lca is cut and mmo is cut off, leaving m and u
                    // in that component.
                    lca.deleteEdgeAbove();
                    lca.sety(-1);
                    mmo.label.CutOff();
                    mmo.sety(1);
                    // If the cut component now holds exactly two active leaves, u merges;
                    // otherwise u and m are cut off as well.
                    if(lca.AllActiveLeaves().size() == 2)
                    {
                        u.sety(1);
                        u.deactivate();
                    }
                    else
                    {
                        u.label.CutOff();
                        u.sety(1);
                        m.label.CutOff();
                        m.sety(1);
                    }
                }
                else
                {
                    // This branch handles three different components in T2'.
                    if(m.label.t2.RootOfSubtree() != mmo.label.t2.RootOfSubtree() && m.label.t2.RootOfSubtree() != u.label.t2.RootOfSubtree() && mmo.label.t2.RootOfSubtree() != u.label.t2.RootOfSubtree())
                    {
                        if(PrintPlease)System.out.println("\n\nLast 3 nodes in 3 trees in $T_2$.\n\n");
                        u.label.CutOff();
                        u.sety(1);
                        // The flag is computed before any cut. It needs no earlier ResolvePair to
                        // have returned true, and both m and mmo must be alone in their T2'
                        // components.
                        boolean retroactive = (!Andres && m.label.t2.RootOfSubtree().AllActiveLeaves().size() == 1 && mmo.label.t2.RootOfSubtree().AllActiveLeaves().size() == 1);
                        // A leaf that is not alone in T2' is cut off; a lone leaf only loses its
                        // T1 edge and is deactivated.
                        if(m.label.t2.RootOfSubtree().AllActiveLeaves().size() > 1)
                        {
                            m.label.CutOff();
                            m.sety(1);
                        }
                        else
                        {
                            m.label.t1.lcaInactiveTree().deleteEdgeAbove();
                            m.deactivate();
                            m.sety(1);
                        }
                        if(mmo.label.t2.RootOfSubtree().AllActiveLeaves().size() > 1)
                        {
                            mmo.label.CutOff();
                            mmo.sety(1);
                        }
                        else
                        {
                            mmo.label.t1.lcaInactiveTree().deleteEdgeAbove();
                            mmo.deactivate();
                            mmo.sety(1);
                        }
                        // The retroactive merge calls MakePathByFlippingEdges from mmo and from
                        // its recorded neighbor toward bprime in T1, and toward q, their lca, in
                        // T2.
                        if(retroactive == true)
                        {
                            if(PrintPlease)System.out.println("\n\nRetroactive merge " + mmo + ".\n\n");
                            mmo.label.t1.MakePathByFlippingEdges(bprime);
                            mmo.label.neighboruwhencutoffasW.label.t1.MakePathByFlippingEdges(bprime);
                            RootedTree q = mmo.label.t2.lca(mmo.label.neighboruwhencutoffasW.label.t2);
                            mmo.label.t2.MakePathByFlippingEdges(q);
                            mmo.label.neighboruwhencutoffasW.label.t2.MakePathByFlippingEdges(q);
                        }
                    }
                    else
                    {
                        if(PrintPlease)System.out.println("\n\nLast 3 nodes in 2 trees in $T_2$.\n\n");
                        // By default mmo and u share a component and m is lonely. For example, if
                        // m and mmo share one, t1 = m, t2 = mmo and lonely = u.
                        RootedTree t1 = mmo;
                        RootedTree t2 = u;
                        RootedTree lonely = m;
                        if(m.label.t2.RootOfSubtree() == u.label.t2.RootOfSubtree())
                        {
                            t1 = m;
                            t2 = u;
                            lonely = mmo;
                        }
                        else if(m.label.t2.RootOfSubtree() == mmo.label.t2.RootOfSubtree())
                        {
                            t1 = m;
                            t2 = mmo;
                            lonely = u;
                        }
                        boolean retroactive = false;
                        // A lonely leaf that is alone in T2' loses only its T1 edge, and it
                        // becomes a candidate for a retroactive merge.
                        if(lonely.label.t2.RootOfSubtree().AllActiveLeaves().size() == 1)
                        {
                            lonely.label.t1.lcaInactiveTree().deleteEdgeAbove();
                            lonely.sety(1);
                            lonely.deactivate();
                            retroactive = true;
                        }
                        else
                        {
                            lonely.label.CutOff(); //for us, retroactive stays false.
                            lonely.sety(1);
                        }
                        // If the pair sharing a component are siblings in T2', t1 merges into t2.
                        if(t1.label.t2.lca(t2.label.t2).AllActiveLeaves().size() == 2)
                        {
                            t1.deactivate();
                            t1.sety(1);
                        }
                        else
                        {
                            // Otherwise the pair is resolved and the surviving leaf is cut off.
                            // The retroactive merge runs only if no ResolvePair call returned
                            // true.
                            Andres |= this.ResolvePair(t1,t2);
                            if(!t2.isActive())
                            {
                                t2 = t1;
                            }
                            t2.label.CutOff();
                            t2.sety(1);
                            if(!Andres && retroactive == true)
                            {
                                if(PrintPlease)System.out.println("\n\nRetroactive merge " + lonely + ".\n\n");
                                lonely.label.t1.MakePathByFlippingEdges(bprime);
                                lonely.label.neighboruwhencutoffasW.label.t1.MakePathByFlippingEdges(bprime);
                                RootedTree q = lonely.label.t2.lca(lonely.label.neighboruwhencutoffasW.label.t2);
                                lonely.label.t2.MakePathByFlippingEdges(q);
                                lonely.label.neighboruwhencutoffasW.label.t2.MakePathByFlippingEdges(q);
                            }
                        }
                    }
                }
            }
            if(PrintPlease)System.out.println("\n\nT1\n\n");
            if(PrintPlease)System.out.println(T1.totikz());
            if(PrintPlease)System.out.println("\n\nT2\n\n");
            if(PrintPlease)System.out.println(T2.totikz());
            if(PrintPlease)System.out.println("\n\nNr of edges cut in $T'_1$: " + T1.NrOfEdgesCut() + ".\n\nNr of edges cut in $T'_2$: " + T2.NrOfEdgesCut() + ".\n\n");
            if(PrintPlease)System.out.println("Nr of active components in $T'_2$: " + T2.NrOfActiveComponents() + ".\n\n");
            if(PrintPlease)System.out.println("$\\sum_v y_v = " + (T1.sumy() + T2.sumy()) + "$.\n\n");
            // The bound is the y sums of both trees plus the active components of T2'. The
            // assertion requires the edges newly cut in T2 to be at most twice the growth of that
            // bound; it is checked after the resolution and again after Preprocess.
            int edgesCutAfter = T2.NrOfEdgesCut();
            int UBAfter = T1.sumy() + T2.sumy() + T2.NrOfActiveComponents();

            assert(edgesCutAfter-edgesCutBefore <= 2*(UBAfter-UBBefore));
            edgesCutBefore = edgesCutAfter;
            UBBefore = UBAfter;
            this.Preprocess();
            if(PrintPlease)System.out.println("\n\nNr of edges cut in $T'_1$: " + T1.NrOfEdgesCut() + ".\n\nNr of edges cut in $T'_2$: " + T2.NrOfEdgesCut() + ".\n\n");
            if(PrintPlease)System.out.println("Nr of active components in $T'_2$: " + T2.NrOfActiveComponents() + ".\n\n");
            if(PrintPlease)System.out.println("$\\sum_v y_v = " + (T1.sumy() + T2.sumy()) + "$.\n\n");
            edgesCutAfter = T2.NrOfEdgesCut();
            UBAfter = T1.sumy() + T2.sumy() + T2.NrOfActiveComponents();
            assert(edgesCutAfter-edgesCutBefore <= 2*(UBAfter-UBBefore));
            edgesCutBefore = edgesCutAfter;
            UBBefore = UBAfter;
        }
    }

}
