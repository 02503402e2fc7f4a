/*
 * Runs a vertical, keyboard-driven menu inside the frame loop of a RendererHolder. The constructor
 * stacks the item labels, records each item's vertical offset and wraps them in a bordered box
 * drawn by the inner MenuRenderer, appended after the caller's renderers. call() then advances one
 * frame at a time, moving the cursor, firing item actions and the cancel and shift callbacks, and
 * keeping the help registry on the selected item. The loop ends when some action calls exit(), and
 * call() returns that value. transform() moves the box and every label together.
 */
package view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

class MenuRunner<T> implements Callable<T>, MenuDetailed<T>{
	List<MenuItem<? extends T>> items;

	MenuRenderer menuRenderer;
		
	final static int defaultWidth = 150;
	final static int pad = 5;
	
	private RendererHolder holder;
	private Rectangle rect = new Rectangle();
	private Rectangle textWindow;
	
	/**
	 * Index of the highlighted item. It is set from selectStart in the constructor, and cursor
	 * movement keeps it within 0..items.size()-1.
	 */
	private Integer selected = null;
	private MenuAction<? extends T> doOnCancel;
	private MenuAction<? extends T> doOnCursorMove;
	private MenuAction<? extends T> doOnStart;
	private MenuAction<? extends T> doOnShift;
	
	List<Renderer> rendererList;
	
	private HelpRegistry help = HelpRegistryFactory.recurseRegistry();
	
	/**
	 * Set only by exit(); call() clears it on entry and loops until it is true.
	 */
	private boolean doneYet;
	private T returnVal;
	
	/**
	 * Top offset of each item relative to the first label, filled by updateText in item order;
	 * help entries are placed at these offsets.
	 */
	private List<Integer> totalHeights;
	
	private KeyListAcceptor keyListAcceptor = KeyListAcceptor.nullAcceptor;
	
	public static Font menuFont = new Font("SansSerif", Font.PLAIN, 14);

	MenuRunner(RendererHolder holder, List<MenuItem<? extends T>> items, List<Renderer> underDraw, 
			MenuAction<? extends T> doOnCancel, MenuAction<? extends T> doOnCursorMove, 
			MenuAction<? extends T> doOnStart, MenuAction<? extends T> doOnShift, int selectStart){
		this.holder = holder;
		this.items = items;
		totalHeights = new ArrayList<Integer>();
		// updateText needs items and totalHeights to be set already. It creates textWindow, which
		// transform and MenuRenderer both use.
		updateText();
		menuRenderer = new MenuRenderer();
		this.doOnCancel = doOnCancel;
		this.doOnCursorMove = doOnCursorMove;
		this.doOnStart = doOnStart;
		this.doOnShift = doOnShift;
		// Copies underDraw, so appending the menu renderer leaves the caller's list unchanged.
		rendererList = new LinkedList<Renderer>(underDraw);
		rendererList.add(menuRenderer);
		
		selected = selectStart;
	}
	
	/**
	 * Stacks the labels from the text window's top-left corner. For example, label heights of 20,
	 * 20 and 30 give offsets 0, 20 and 40 and a text height of 70. It then builds the bordered
	 * rect and shifts everything by the gap between that rect's position and the previous rect's
	 * position.
	 */
	private void updateText(){
		int height=0;
		textWindow = new Rectangle();
		textWindow.width = defaultWidth;
		
		totalHeights.clear();
		
		for(MenuItem<? extends T> i: items){
			i.label().setUpperLeft(new PixelCoord(textWindow.x, textWindow.y+textWindow.height));
			totalHeights.add(textWindow.height);
			textWindow.height += i.label().footprint().height;			
		}
		int oldx = rect.x;
		int oldy= rect.y;
		rect = BoxDraw.impl.addBorderSize(textWindow); //todo: don't hard-code this border size!
		transform(rect.x - oldx, rect.y - oldy);
	}
	
	public String helpText(){
		return help.getString();
	}

	@Override
	public T call() throws InterruptedException {	
		doneYet = false;
		
		holder.setDraws(rendererList);
		
		if(selected == null)
			selectPos(0);
		// Help is built for the starting item before doOnStart runs, so a start action that reads
		// helpText() sees it.
		help.clear();
		if(!items.get(selected).help().equals(""))
			help.register(items.get(selected).stringLabel(),items.get(selected).help(), new PixelCoord(0,totalHeights.get(selected)));
		
		for(String i:items.get(selected).addedHelpKeys()){
			help.addHelpFor(i, new PixelCoord(0,totalHeights.get(selected)));
		}
		
		doOnStart.action(this);
		for(MenuItem<? extends T> item:items)
			item.doOnStart();
		
		items.get(selected).doOnHighlight();
		
		ArrayList<String> keyStrings = new ArrayList<String>();
		// One slot per KeySet.Type, indexed by ordinal; the Q slot stays empty.
		for(int i =0 ; i < KeySet.Type.values().length; i++){
			keyStrings.add("");
		}
		keyStrings.set(KeySet.Type.CONFIRM.ordinal(),"select");
		keyStrings.set(KeySet.Type.CANCEL.ordinal(), doOnCancel.keyDesc());
		keyStrings.set(KeySet.Type.SHIFT.ordinal(), doOnShift.keyDesc());
		
		// Each pass handles at most one input: cursor movement wins over confirm, then cancel,
		// then shift.
		while(!doneYet){
			keyListAcceptor.setKeyStrings(keyStrings);
			holder.letFrameProceed();
			//cursor movement is handled before key presses
			int lastYaxis = holder.getKeyboard().keyYAxis();
			if(lastYaxis != 0){
				items.get(selected).doOnUnhighlight();
				selected += lastYaxis;
				
				// Wraps around. With 3 items, moving up from 0 gives -1 and lands on 2, and moving
				// down from 2 gives 3 and lands on 0.
				if(selected < 0)
					selected = items.size()-1;
				else if(selected>= items.size())
					selected = 0;
				
				holder.getKeyboard().unholdYAxis(15);
				
				help.clear();
				if(!items.get(selected).help().equals(""))
					help.register(items.get(selected).stringLabel(),items.get(selected).help(), new PixelCoord(0,totalHeights.get(selected)));
				
				for(String i:items.get(selected).addedHelpKeys()){
					help.addHelpFor(i, new PixelCoord(0,totalHeights.get(selected)));
				}
				
				
				doOnCursorMove.action(this);				
				items.get(selected).doOnHighlight();
			}
			else if(holder.getKeyboard().isKeyDown(KeySet.Type.CONFIRM)){
				holder.getKeyboard().unholdKey(KeySet.Type.CONFIRM);
				// Confirm is ignored for unusable items. After the action, the item is highlighted
				// again only if the action did not call exit().
				if(items.get(selected).usable()){
					items.get(selected).doOnUnhighlight();
					items.get(selected).action(this);
					if(!doneYet)
						items.get(selected).doOnHighlight();
				}
			}
			else if(holder.getKeyboard().isKeyDown(KeySet.Type.CANCEL)){
				holder.getKeyboard().unholdKey(KeySet.Type.CANCEL);
				
				doOnCancel.action(this);
			}
			else if(holder.getKeyboard().isKeyDown(KeySet.Type.SHIFT)){
				holder.getKeyboard().unholdKey(KeySet.Type.SHIFT);
				
				doOnShift.action(this);
			}
			
			// Draws are set again on each pass, because an action that runs another menu makes
			// that menu's call() replace the holder's draws.
			holder.setDraws(rendererList);
		}
		// Leaves no item highlighted once the menu closes.
		items.get(selected).doOnUnhighlight();
		return returnVal;
	}
	
	/**
	 * Only raises the flag; the current loop pass finishes before call() returns this value.
	 */
	public void exit(T retval){
		doneYet = true;
		returnVal = retval;
	}

	@Override
	public int getSelectedPos() {
		return selected;
	}
	
	/**
	 * Leaves totalHeights untouched, so help offsets stay relative to the menu's top.
	 */
	public void transform(int addX, int addY){
		rect.x += addX;
		rect.y += addY;
		textWindow.x += addX;
		textWindow.y += addY;
		
		for(MenuItem i:items){
			PixelCoord ul = i.label().getUpperLeft();
			i.label().setUpperLeft(new PixelCoord(ul.width+addX, ul.height+addY));
		}
	}
	
	@Override
	public PixelCoord size() {	
		return new PixelCoord(rect.width, rect.height);
	}
	
	/**
	 * Draws the border around rect and every label, then a cyan outline across the box width at
	 * the selected label's top and height. The previous colour is restored afterwards.
	 */
	class MenuRenderer implements Renderer{

		@Override
		public void indivDraw(Graphics scr) {
			Color c = scr.getColor();
			BoxDraw.impl.drawToBorder(scr, rect);
			
			int itemNo = 0;
			int yDiff = 0;
			for(MenuItem<? extends T> i : items){
				i.label().indivDraw(scr);
				
				if(itemNo == selected){
					scr.setColor(Color.CYAN);
					scr.drawRect(rect.x, i.label().getUpperLeft().height, rect.width - 1, i.label().footprint().height);
				}
				
				itemNo++;
			}
			scr.setColor(c);			
		}
	}

	@Override
	public List<Renderer> getDraws() {
		return rendererList;
	}

	@Override
	public void selectPos(Integer endPos) {
		if(endPos < 0 || endPos >= items.size())
			return;
		
		if(selected == endPos)
			return;	
		
		if(selected == null){
			selected = endPos;
			items.get(selected).doOnHighlight();
		}else{
			items.get(selected).doOnUnhighlight();
			selected = endPos;
			items.get(selected).doOnHighlight();
		}
	}

	@Override
	public void setKeyListAcceptor(KeyListAcceptor acceptor) {
		keyListAcceptor = acceptor;
	}
}
