package view.mapviewer.animation;

import view.mapviewer.MapViewer;

/**
 * An object that can generate a MapAnimation and should be returned from an
 * AnimatorFactory
 */
public interface Animator {

	/**
	 * Returns a MapAnimation for the given MapViewer
	 * @param viewer the viewer to use
	 * @return the MapAnimaton that results
	 */
	MapAnimation generate(MapViewer viewer);
}
