/*
 * Lets up to `updates` frames pass, stopping early once the key is down.
 */
package view;

class KeyboardWait {
	public void wait(int updates, RendererHolder holder, int key) throws InterruptedException{
		int updatesLeft = updates;
		while(updatesLeft > 0 && !holder.getKeyboard().isKeyDown(key)){
			updatesLeft--;
			holder.letFrameProceed();
		}
	}
}
