package view;

public interface MenuBasic<T> {

	/** returns result if it chose something to return
	 */
	T call() throws InterruptedException;
	
	/** move menu by x,y pixels*/
	void transform(int addX, int addY);
	
	/** 
	 * @return current selected pos
	 */
	int getSelectedPos();
	
	/**
	 * In MenuRunner this is rebuilt for the current item on start and on each cursor move.
	 */
	String helpText();
	PixelCoord size();
	
	/** this will probably be called before menu is run*/
	void setKeyListAcceptor(KeyListAcceptor acceptor);
}
