/*
 * Blends the drawn color into a grayscale copy of the pixels beneath it; it keeps no state, so one
 * shared instance serves every draw.
 */
package view.mapviewer;

import java.awt.CompositeContext;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class ZOCCompositeContext implements CompositeContext {
    public static ZOCCompositeContext instance = new ZOCCompositeContext();

    private ZOCCompositeContext() {}

    public void dispose() {
    }

    /**
     * Reads the destination as three samples per pixel and the source as four, the fourth being
     * alpha. Each output channel is avg*(255-a)/255 plus c*a/255. Example: destination
     * (90,120,150) under source (255,0,0,128) gives avg 120 and output (187,59,59); at alpha 0 the
     * pixel becomes plain gray.
     */
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        int[] pixels = null;
        pixels = dstIn.getPixels(dstIn.getMinX(), dstIn.getMinY(), dstIn.getWidth(), dstIn.getHeight(), pixels);
        int[] overlayArray = null;
        overlayArray = src.getPixels(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight(), overlayArray);
        int i = 0;
        int j = 0;
        int avg;
        while (i < pixels.length) {
            avg = (pixels[i] + pixels[i+1] + pixels[i+2])/3;
            pixels[i] = (int)((float)avg * (255-overlayArray[j+3])/255 + (int)((float)overlayArray[j] * overlayArray[j+3]/255) );
            pixels[i+1] = (int)((float)avg * (255-overlayArray[j+3])/255 + (int)((float)overlayArray[j+1] * overlayArray[j+3]/255) );
            pixels[i+2] = (int)((float)avg * (255-overlayArray[j+3])/255 + (int)((float)overlayArray[j+2] * overlayArray[j+3]/255) );
            i = i + 3;
            j = j + 4;
        }
        dstOut.setPixels(dstIn.getMinX(), dstIn.getMinY(), dstIn.getWidth(), dstIn.getHeight(), pixels);
    }
}
