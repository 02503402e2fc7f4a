package view;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class TabbedMenu<T> implements Renderer
{
	private int selectedTab;
	private List<TabbedMenuTab<T>> tabMenus;
	private BoxTabbedDraw btd;
	private Rectangle rect;

	/**
	 * Each tab draws underDraw, then this border, then its own contents.
	 */
	public TabbedMenu(BoxTabbedDraw btd, List<TabbedMenuTab<T>> tabMenus,
			List<Renderer> underDraw, Rectangle rect)
	{
		super();
		this.tabMenus = tabMenus;

		List<Renderer> rendererList = new LinkedList<Renderer>(underDraw);
		rendererList.add(this);

		for(TabbedMenuTab<T> i : tabMenus)
			i.setUnderdraw(rendererList);
		this.rect = rect;
		selectedTab = 0;
		this.btd = btd;
	}

	@Override
	public void indivDraw(Graphics scr)
	{
		this.btd.drawToBorder(scr, rect);
	}

	// use the selected tab as currently active.
	// keep selecting tabs until one returns non-null.
	public T call() throws InterruptedException
	{
		while(true)
		{
			// A tab returns null when it exits on a horizontal key, or when exit(null) is called.
			T result = tabMenus.get(selectedTab).call();
			if(result != null)
				return result; // if non-null then quit
			// otherwise switch tabs
			int dir = tabMenus.get(selectedTab).lastXaxis;
			if(dir != 0)
			{
				// Clamped at both ends, so pressing past the last tab re-enters the same tab.
				selectedTab += dir;
				if(selectedTab >= tabMenus.size())
					selectedTab = tabMenus.size() - 1;
				else if(selectedTab < 0)
					selectedTab = 0;
				btd.switchToTab(selectedTab);
				continue; // try again; else quit.
			} else
				return null; // give up
		}
	}
}
