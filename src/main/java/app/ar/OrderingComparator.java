/*
 * Picks one of three orderings by kind, each reading its context from source. Kind 0 orders point
 * indices by quantized keys from a PetCareSystem, kind 1 orders anchor clusters by their earliest
 * member in the graph's node list, and any other kind orders Rationals by closeness to a target
 * ratio.
 */
package app.ar;

import L3.I5_2;
import app.anchor.AnchorCluster;
import app.anchor.AnchorGraph;
import io.github.sceneview.ar.node.AnchorNode;

import android.util.Rational;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class OrderingComparator implements Comparator {
    public final int kind;
    public final Object source;

    public OrderingComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                PetCareSystem c = (PetCareSystem) this.source;
                int idx1 = ((Number) o1).intValue();
                // Each index picks coordinates from the system's point arrays; the packed Long
                // keys are then compared by I5_2.a.
                Long packed1 = PetCareSystem.packQuantized(c, c.pointX[idx1], c.pointY[idx1], c.pointZ[idx1]);
                int idx2 = ((Number) o2).intValue();
                Long packed2 = PetCareSystem.packQuantized(c, c.pointX[idx2], c.pointY[idx2], c.pointZ[idx2]);
                return I5_2.a(packed1, packed2);
            case 1:
                AnchorGraph g = (AnchorGraph) this.source;
                List nodes = g.nodeList;
                // min of indices of nodes in cluster 1
                Iterator it1 = ((AnchorCluster) o1).members.iterator();
                // An empty cluster has no minimum and throws NoSuchElementException.
                if (!it1.hasNext()) {
                    throw new NoSuchElementException();
                }
                // A member absent from nodeList gives index -1, which then becomes the minimum.
                Integer minA = nodes.indexOf((AnchorNode) it1.next());
                while (it1.hasNext()) {
                    Integer i = nodes.indexOf((AnchorNode) it1.next());
                    if (minA.compareTo(i) > 0) {
                        minA = i;
                    }
                }
                // min of indices of nodes in cluster 2
                Iterator it2 = ((AnchorCluster) o2).members.iterator();
                if (!it2.hasNext()) {
                    throw new NoSuchElementException();
                }
                Integer minB = nodes.indexOf((AnchorNode) it2.next());
                while (it2.hasNext()) {
                    Integer i = nodes.indexOf((AnchorNode) it2.next());
                    if (minB.compareTo(i) > 0) {
                        minB = i;
                    }
                }
                return I5_2.a(minA, minB);
            default:
                Rational r1 = (Rational) o1;
                Rational r2 = (Rational) o2;
                Rational ratio = (Rational) this.source;

                float a1 = r1.floatValue();
                float r = ratio.floatValue();
                // The score is the smaller of ratio and target divided by the larger, so 1 is an
                // exact match and scores fall toward 0 as they differ.
                float score1 = a1 > r ? r / a1 : a1 / r;

                float a2 = r2.floatValue();
                float r2v = ratio.floatValue();
                float score2 = a2 > r2v ? r2v / a2 : a2 / r2v;

                // Arguments are swapped so higher scores sort first: with target 16/9, 16/9 scores
                // 1.0, 2/1 about 0.89 and 4/3 0.75, in that order.
                return Float.compare(score2, score1);
        }
    }
}
