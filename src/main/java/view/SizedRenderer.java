/*
 * A renderer with a fixed footprint and a settable upper-left corner.
 */
package view;

public interface SizedRenderer extends Renderer
{
	public PixelCoord footprint();
	public void setUpperLeft(PixelCoord ul);
	public PixelCoord getUpperLeft();
}
