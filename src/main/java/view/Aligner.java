package view;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

// Align the given objects within the footprint
// Align requests align inside the given dimensions, so a negative upper-left corner is ok.
// In general, align functions move a requested element but don't change it or resize its footprint.
public class Aligner {
    public enum Align {
        neg,
        ctr,
        pos,
        trueFull,    // used only for the group, as an alignment switch
        fullNeg,     // place at position, distributing rest of width/height to this axis
        fullCtr,
        fullPos,
        evenGapNeg,  // place at position, with even spaces between elements as specified
        evenGapCtr,
        evenGapPos,
        evenSpaceNeg, // place at position, with even space before/between/after elements. replace width/height
        evenSpaceCtr,
        evenSpacePos,
        evenFull     // fill the entire height of the alloted space: do trueFull and then evenSpace
    }

    /**
     * When true, objects are first grouped into rows, which are then stacked vertically. When
     * false, they are grouped into columns, which are then laid out horizontally.
     */
    private boolean horizAsInner;
    private AlignRow horizAlign;
    private Align horizPri;
    private Align horizSec;

    private AlignRow vertAlign;
    private Align vertPri;
    private Align vertSec;

    public Aligner(boolean horizAsInner, AlignRow horizAlign, Align horizPri, Align horizSec,
                   AlignRow vertAlign, Align vertPri, Align vertSec) {
        this.horizAsInner = horizAsInner;

        this.horizAlign = horizAlign;
        this.horizPri = horizPri;
        this.horizSec = horizSec;

        this.vertAlign = vertAlign;
        this.vertPri = vertPri;
        this.vertSec = vertSec;
    }

    /**
     * The input is copied, so objs itself is never drained. The inner aligner groups objects until
     * none remain, then the outer aligner arranges the groups. An empty collection throws
     * IllegalArgumentException.
     */
    public SizedRenderer align(Collection<SizedRenderer> objs, Rectangle footprint) {
        LinkedList<SizedRenderer> remainingObjs = new LinkedList<SizedRenderer>(objs);
        LinkedList<SizedRenderer> innerElts = new LinkedList<SizedRenderer>();
        SizedRenderer ret;

        // With no objects there would be no groups for the outer aligner to arrange.
        if (remainingObjs.size() == 0) throw new IllegalArgumentException();

        // divide into columns
        while (remainingObjs.size() > 0) {
            // Each alignRow call must remove at least one object from remainingObjs, or this loop
            // never ends.
            if (horizAsInner)
                innerElts.add(horizAlign.alignRow(true, horizPri, horizSec, remainingObjs, footprint.width));
            else
                innerElts.add(vertAlign.alignRow(false, vertPri, vertSec, remainingObjs, footprint.height));

        }

        if (horizAsInner)
            ret = vertAlign.alignRow(false, vertPri, vertSec, innerElts, footprint.height);
        else
            ret =
                    horizAlign.alignRow(true, horizPri, horizSec, innerElts, footprint.width);

        // Only the outer result is placed; its upper-left becomes the footprint corner.
        ret.setUpperLeft(new PixelCoord(footprint.x, footprint.y));

        return ret;
    }
}
