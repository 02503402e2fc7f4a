package view.mapviewer.animation;

import view.mapviewer.MapViewer;

/**
 * An object that returns the NonAnimation
 */
class NonAnimator implements Animator {
	public static NonAnimator instance = new NonAnimator();
	
	private NonAnimator() {
		//noop
	}

	@Override
	public MapAnimation generate(MapViewer map) {
		// Ignores the viewer and always returns the shared NonAnim.
		return NonAnim.instance;
	}

}
