package view;

import java.util.Queue;

// Align a row of the given objects within the footprint
public interface AlignRow {
    /**
     * Shared default aligner; it is the single instance held by SingleFile.
     */
    public static AlignRow singleFile = SingleFile.instance;

    // Align the given objects according to the specified parameters, returning the newly
    // aligned object.
    // remove processed objects from alignMe as you process them
    public SizedRenderer alignRow(boolean rightAlign, Aligner.Align hAlign, Aligner.Align vAlign,
                                  Queue<? extends SizedRenderer> alignMe, int groupWidth);
}
