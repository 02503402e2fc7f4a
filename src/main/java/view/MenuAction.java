/*
 * Callback a menu runs with itself as parent, plus a key-hint label; noAction does nothing.
 */
package view;

public interface MenuAction<T> {
	void action(MenuDetailed<? super T> parent) throws InterruptedException;
	String keyDesc();
	
	public static MenuAction noAction = new MenuAction() {	
		@Override
		public void action(MenuDetailed parent) { 
			//Nothing
		}
		@Override
		public String keyDesc() {
			return "";
		}	
	};
}
