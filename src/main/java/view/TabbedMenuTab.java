/*
 * Runs one tab of a tabbed menu as a vertical, scrolling list. call polls the keyboard once per
 * frame: up and down move the clamped selection, confirm runs a usable item's action, cancel runs
 * doOnCancel, and a horizontal press ends with null, leaving lastXaxis for TabbedMenu to pick the
 * next tab. setScroll fills topItem and bottomItem, which the inner renderer uses to draw only the
 * visible items.
 */
package view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import play.CampaignResources;

public class TabbedMenuTab<T> implements MenuDetailed<T>
{
	Rectangle rect;
	/**
	 * Null until the first selectPos; setScroll and the renderer need it set.
	 */
	Integer selected;
	/**
	 * Horizontal input from the last frame of call; zero when the loop ended through exit.
	 */
	int lastXaxis;
	List<MenuItem<? extends T>> items;
	List<Renderer> rendererList;
	boolean doneYet;
	T retVal;
	RendererHolder holder;
	private MenuAction<? extends T> doOnCancel;
	
	/**
	 * heights.get(i) is the top of item i, and an extra last entry equals totalHeight: labels 10
	 * and 20 high with vPad 1 give [1, 12, 33].
	 */
	ArrayList<Integer> heights;
	int totalHeight;
	int topItem; 
	int bottomItem;
	
	TabbedMenuRenderer tmren;
	
	public static int vPad = 1;

	/**
	 * Places each visible label below rect's top, shifted down by the up prompt when scrolled,
	 * draws the down prompt if the last item is hidden, then a cyan outline one pixel inside the
	 * selected label.
	 */
	class TabbedMenuRenderer implements Renderer
	{
		@Override
		public void indivDraw(Graphics scr)
		{
			Color c = scr.getColor();
			int topAdj = 0;
			if(topItem != 0)
			{
				topAdj = CampaignResources.upPrompt.getHeight();
				scr.drawImage(CampaignResources.upPrompt, rect.x + (rect.width
						- CampaignResources.upPrompt.getWidth()) / 2, rect.y,
						null);
			}
			for(int i = topItem; i <= bottomItem; i++)
			{
				items.get(i).label().setUpperLeft(
						new PixelCoord(rect.x, rect.y + heights.get(i)
								- heights.get(topItem) + topAdj));
				items.get(i).label().indivDraw(scr);
			}
			if(bottomItem != items.size() - 1)
			{
				scr.drawImage(CampaignResources.downPrompt, rect.x
						+ (rect.width - CampaignResources.downPrompt.getWidth())
						/ 2, rect.y + rect.height
						- CampaignResources.downPrompt.getHeight(), null);
			}
			scr.setColor(Color.CYAN);
			scr.drawRect(items.get(selected).label().getUpperLeft().width,
					items.get(selected).label().getUpperLeft().height,
					items.get(selected).label().footprint().width - 1,
					items.get(selected).label().footprint().height - 1);
			scr.setColor(c);
		}
	}

	public TabbedMenuTab(RendererHolder holder, ArrayList<MenuItem<? extends T>> items,
			MenuAction<? extends T> doOnCancel, Rectangle rect)
	{
		super();
		this.holder = holder;
		this.items = items;
		this.doOnCancel = doOnCancel;
		this.rect = new Rectangle(rect);

		tmren = new TabbedMenuRenderer();

		this.setUnderdraw(Collections.<Renderer> emptyList());
		heights = new ArrayList<Integer>();
		setHeights();
	}

	private void setHeights()
	{
		heights.clear();
		totalHeight = vPad;
		for(MenuItem i : items)
		{
			heights.add(totalHeight);
			totalHeight += i.label().footprint().height + vPad;
		}
		heights.add(totalHeight);
	}
	
	private void setScroll()
	{
		
		// A selection in the top half shows items from the first, one within half a box of the end
		// anchors the last item and grows upward, and any other centers roughly on the selection.
		if(heights.get(selected) <= rect.height/2)
		{
			topItem = 0;
			bottomItem = 0;
			if(totalHeight > rect.height)
			{
				// heights.get(bottomItem+2) is the bottom of the next item, which must stay above
				// the down prompt.
				while(bottomItem +1 < items.size() 
					&& heights.get(bottomItem+2) <= 
					rect.height - CampaignResources.downPrompt.getHeight())
				{
					bottomItem++;
				}
			} else
			{
				bottomItem = items.size()-1;
			}
		}
		else if(totalHeight-heights.get(selected) < rect.height/2)
		{
			bottomItem = items.size()-1;
			topItem = items.size()-1;
			if(totalHeight > rect.height)
			{
				while(topItem > 0)
				{
					// tempH runs from item topItem-1 to the list end; growth stops once it no
					// longer fits below the up prompt.
					int tempH = totalHeight - heights.get(topItem-1);
					if(tempH > rect.height-CampaignResources.upPrompt.getHeight())
					{
						break;
					}else
					{
						topItem--;
					}
				}
			} else
			{
				bottomItem = items.size()-1;
			}
		}else
		{
			topItem = selected;
			bottomItem = selected;
			// First extend up by at most half the space between the prompts, then extend down
			// while the whole range fits in that space.
			while(topItem > 0 && 
					heights.get(selected) -
					heights.get(topItem-1) <= (rect.height 
						-CampaignResources.downPrompt.getHeight() 
						-CampaignResources.upPrompt.getHeight())/2)
			{
				topItem--;
			}
			while(bottomItem < items.size()-1 &&
					heights.get(bottomItem+2)-heights.get(topItem) <=
						rect.height -CampaignResources.downPrompt.getHeight() 
							-CampaignResources.upPrompt.getHeight())
			{
				bottomItem++;
			}
		}
	}

	@Override
	public T call() throws InterruptedException
	{
		doneYet = false;
		lastXaxis = 0;
		int lastYaxis = 0;
		holder.setDraws(rendererList);
		// Later calls keep the previous selection, re-highlighting it and recomputing the scroll.
		if(selected == null)
			selectPos(0);
		else{
			setScroll();
			items.get(selected).doOnHighlight();
		}
		while(!doneYet)
		{
			holder.letFrameProceed();

			lastYaxis = holder.getKeyboard().keyYAxis();
			lastXaxis = holder.getKeyboard().keyXAxis();
			if(lastYaxis != 0)
			{
				items.get(selected).doOnUnhighlight();
				selected += lastYaxis;
				if(selected < 0)
					selected = 0;
				else if(selected >= items.size())
					selected = items.size() - 1;
				setScroll();
				holder.getKeyboard().unholdYAxis(15);
				items.get(selected).doOnHighlight();
			} else if(lastXaxis != 0)
			{
				doneYet = true;
				retVal = null;
				items.get(selected).doOnUnhighlight();
				holder.getKeyboard().unholdXAxis(15);
			} else if(holder.getKeyboard().isKeyDown(KeySet.Type.CONFIRM))
			{
				holder.getKeyboard().unholdKey(KeySet.Type.CONFIRM);
				if(items.get(selected).usable())
				{
					items.get(selected).doOnUnhighlight();
					// The action receives this tab and may call exit to end the loop with a value.
					items.get(selected).action(this);
				}
			} else if(holder.getKeyboard().isKeyDown(KeySet.Type.CANCEL))
			{
				holder.getKeyboard().unholdKey(KeySet.Type.CANCEL);
				doOnCancel.action(this);
			}
			// Draws are set again after each frame's input, replacing whatever an action
			// installed.
			holder.setDraws(rendererList);
		}
		// Upon exit, deselect stuff
		items.get(selected).doOnUnhighlight();
		return retVal;
	}

	@Override
	public void transform(int addX, int addY)
	{
		// Only rect moves; labels follow because the renderer repositions them from rect on every
		// draw.
		rect.x += addX;
		rect.y += addY;
	}

	@Override
	public int getSelectedPos()
	{
		return selected;
	}

	@Override
	public String helpText()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public PixelCoord size()
	{
		return new PixelCoord(rect.width, rect.height);
	}

	@Override
	public void setKeyListAcceptor(KeyListAcceptor acceptor)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void exit(T retVal)
	{
		this.doneYet = true;
		this.retVal = retVal;
	}

	@Override
	public void selectPos(Integer endPos)
	{
		// Out-of-range positions are ignored; otherwise the old item is unhighlighted, the new one
		// highlighted and the scroll recomputed.
		if(endPos >= 0 && endPos < items.size() && this.selected != endPos)
		{
			if(selected == null)
			{
				selected = endPos;
				items.get(selected).doOnHighlight();
			} else
			{
				items.get(selected).doOnUnhighlight();
				selected = endPos;
				items.get(selected).doOnHighlight();
			}
			setScroll();
		}
	}

	@Override
	public List<Renderer> getDraws()
	{
		return rendererList;
	}

	public void setUnderdraw(List<Renderer> underDraw)
	{
		// The tab's renderer is appended last so it draws over the underdraw.
		rendererList = new LinkedList<Renderer>(underDraw);
		rendererList.add(tmren);
	}
}
