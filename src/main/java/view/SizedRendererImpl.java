/*
 * Gives a plain renderer a fixed size, drawing it through a child Graphics translated to the
 * upper-left and clipped to that size.
 */
package view;

import java.awt.Graphics;

public class SizedRendererImpl implements SizedRenderer
{
	private Renderer ren;
	private PixelCoord size;
	private PixelCoord ul;
	public SizedRendererImpl(Renderer ren, PixelCoord size)
	{
		super();
		this.ren = ren;
		this.size = size;
	}
	@Override
	public void indivDraw(Graphics scr)
	{
		// ul stays null until setUpperLeft is called, so that call must come first.
		Graphics g = scr.create(ul.width, ul.height, size.width, size.height);
		ren.indivDraw(g);
		g.dispose();
	}
	@Override
	public PixelCoord footprint()
	{
		return size;
	}
	@Override
	public void setUpperLeft(PixelCoord ul)
	{
		this.ul = ul;
	}
	@Override
	public PixelCoord getUpperLeft()
	{
		return ul;
	}
}
