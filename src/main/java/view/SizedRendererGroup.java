/*
 * Treats a list of sized renderers as one: it draws each in order and reports a footprint fixed at
 * construction.
 */
package view;

import java.awt.Graphics;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class SizedRendererGroup implements SizedRenderer
{
	private List<SizedRenderer> rens;
	private PixelCoord footprint;
	private PixelCoord offset;

	public SizedRendererGroup(Collection<SizedRenderer> rens,
			PixelCoord footprint)
	{
		super();
		this.rens = new LinkedList<SizedRenderer>(rens);
		this.footprint = footprint;
		offset = new PixelCoord(0, 0);
	}

	@Override
	public void indivDraw(Graphics scr)
	{
		for(SizedRenderer i : rens)
			i.indivDraw(scr);
	}

	@Override
	public PixelCoord footprint()
	{
		return footprint;
	}

	@Override
	public void setUpperLeft(PixelCoord ul)
	{
		// Moving the group shifts each member by the change from the current offset, keeping their
		// layout; since the offset starts at (0,0), earlier member positions count as relative to
		// the group.
		int xdiff = ul.width - offset.width;
		int ydiff = ul.height - offset.height;
		for(SizedRenderer i : rens)
		{
			PixelCoord oldOffs = i.getUpperLeft();
			i.setUpperLeft(new PixelCoord(oldOffs.width + xdiff, oldOffs.height
					+ ydiff));
		}
		this.offset = ul;
	}

	@Override
	public PixelCoord getUpperLeft()
	{
		return offset;
	}

}
