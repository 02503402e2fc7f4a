/*
 * A stateless singleton Composite; each context it creates is the shared ZOCCompositeContext,
 * which grays the destination and tints it with the drawn color.
 */
package view.mapviewer;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

class ZOCComposite implements Composite {
    public static ZOCComposite instance = new ZOCComposite();

    private ZOCComposite() {}

    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return ZOCCompositeContext.instance;
    }
}
