/*
 * Builds MenuRunner instances behind the MenuBasic interface and fills unused callbacks with
 * MenuAction.noAction. It also creates small actions that exit a menu with a value or move its
 * cursor. The help variants wrap the cursor-move and start callbacks so a MessageRenderer shows
 * the runner's current help text, which the runner rebuilds for each newly selected item.
 */
package view;

import java.awt.Font;
import java.util.List;

public class MenuRunnerFactory<T> {
	public MenuBasic<T> menuRunner(RendererHolder holder, List<MenuItem<? extends T>> items, List<Renderer> underDraw, 
			MenuAction<? extends T> doOnCancel, int selectStart){
		// The cursor-move, start and shift callbacks are all no-ops; only cancel comes from the
		// caller.
		return new MenuRunner<T>(holder,items,underDraw, doOnCancel, 
				MenuAction.noAction, MenuAction.noAction, MenuAction.noAction, selectStart);
	}
	public MenuBasic<T> menuRunner(RendererHolder holder, List<MenuItem<? extends T>> items, List<Renderer> underDraw, 
			MenuAction<? extends T> doOnCancel, 
			MenuAction<? extends T> doOnCursorMove, MenuAction<? extends T> doOnStart,
			int selectStart){
		return new MenuRunner<T>(holder,items,underDraw, doOnCancel, 
				doOnCursorMove, doOnStart, MenuAction.noAction, selectStart);
	}
	/**
	 * Allows adding specific action on shift
	 */
	public MenuBasic<T> menuRunnerWithShift(RendererHolder holder, List<MenuItem<? extends T>> items, List<Renderer> underDraw, 
			MenuAction<? extends T> doOnCancel, MenuAction<? extends T> doOnShift, int selectStart){
		return new MenuRunner<T>(holder,items,underDraw, doOnCancel, 
				MenuAction.noAction, MenuAction.noAction, doOnShift, selectStart);
	}
	
	public MenuBasic<T> menuRunnerWithHelp(RendererHolder holder, List<MenuItem<? extends T>> items, List<Renderer> underDraw,
			MenuAction<? extends T> doOnCancel, final MessageRenderer helpRenderer, int selectStart){
		final MessageRenderer helpRen = helpRenderer;
		// The same action serves as both cursor-move and start callback, so the help message is
		// set when the menu opens and again after each cursor move.
		MenuAction<T> doOnCursorMove = new MenuAction<T>(){
			@Override
			public void action(MenuDetailed<? super T> parent) {
				helpRen.setText(parent.helpText());
			}
			@Override
			public String keyDesc() {return "";}	
		};
		return menuRunner(holder,items,underDraw, doOnCancel, doOnCursorMove, doOnCursorMove, selectStart);
	}
	
	public MenuBasic<T> menuRunnerWithHelp(RendererHolder holder, List<MenuItem<? extends T>> items, List<Renderer> underDraw, 
			MenuAction<? extends T> doOnCancel, final MenuAction<? extends T> doOnCursorMove,
			 final MenuAction<? extends T> doOnStart, final MessageRenderer helpRenderer, 
			int selectStart){
		final MessageRenderer helpRen = helpRenderer;
		final MenuAction<? extends T> oldCursorMove = doOnCursorMove;
		final MenuAction<? extends T> oldStart = doOnStart;

		// Runs the caller's callback first, then copies the runner's help text into the message.
		MenuAction<T> newDoOnCursorMove = new MenuAction<T>(){
			@Override
			public void action(MenuDetailed<? super T> parent) throws InterruptedException {
				oldCursorMove.action(parent);
				helpRen.setText(parent.helpText());
			}
			@Override
			public String keyDesc() {return "";}	
		};
		MenuAction<T> newDoOnStart = new MenuAction<T>(){
			@Override
			public void action(MenuDetailed<? super T> parent) throws InterruptedException {
				oldStart.action(parent);
				helpRen.setText(parent.helpText());
			}
			@Override
			public String keyDesc() {return "";}	
		};
		return menuRunner(holder,items,underDraw, doOnCancel, newDoOnCursorMove, newDoOnStart, selectStart);
	}
	
	/**
	 * Its key label "exit menu" fills the cancel hint slot when passed as a menu's cancel action.
	 */
	public MenuAction<T> exitAction(T retVal){
		final T storeRetVal = retVal;
		return new MenuAction<T>(){
			@Override
			public void action(MenuDetailed<? super T> parent) { parent.exit(storeRetVal); }
			@Override
			public String keyDesc() {return "exit menu";}
			};
	}
	
	/**
	 * Moves the cursor through MenuDetailed.selectPos, which ignores out-of-range positions. The
	 * empty key label leaves a hint slot blank.
	 */
	public MenuAction<T> selectPos(int pos){
		final int storePos = pos;
		return new MenuAction<T>(){
			@Override
			public void action(MenuDetailed<? super T> parent) { parent.selectPos(storePos); }
			@Override
			public String keyDesc() {return "";}
			};
	}
	
	
	
	/**
	 * Refers to the same Font object as MenuRunner.menuFont at class initialisation. Reassigning
	 * either field later does not update the other.
	 */
	public static Font menuFont = MenuRunner.menuFont;
}
