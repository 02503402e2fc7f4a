/*
 * A straight segment in the map's travel graph, with one MapObj neighbour at each end point. move
 * animates the map cursor along it, away from the neighbour the walk came from, then hands off to
 * the neighbour at the far end. A chain of lines therefore ends at the MapNode that returns
 * itself.
 */
package view.hub;

import view.PixelCoord;
import view.hub.LinedMap.MapObj;

public class MapLine<T> implements MapObj<T> {
	private final double moveRate = 2;
	PixelCoord[] points = new PixelCoord[2];
	@SuppressWarnings("unchecked")
	MapObj<T>[] objs;

	@SuppressWarnings("unchecked")
	public MapLine(PixelCoord startPos,MapObj<T> startObj,PixelCoord endPos,MapObj<T> endObj) {
		points[0] = startPos;
		points[1] = endPos;
		objs = new MapObj[2];
		objs[0] = startObj;
		objs[1] = endObj;
	}

	@Override
	public MapNode<T> move(LinedMap<T> map,MapObj<T> start) throws InterruptedException {
		int startIndex;
		// Compared by identity; any start other than objs[0] is treated as arriving from the
		// points[1] end.
		if(start.equals(objs[0])) startIndex = 0;
		else startIndex = 1;
		int xdiff = points[1-startIndex].width - points[startIndex].width;
		int ydiff = points[1-startIndex].height - points[startIndex].height;
		double dist = Math.sqrt(xdiff*xdiff+ydiff*ydiff);
		double xfrac = xdiff/dist;
		double yfrac = ydiff/dist;
		double movedDist = 0;
		// Advances 2 pixels per frame and snaps to the end point afterwards; a zero-length line
		// skips the loop.
		while(movedDist<dist) {
			movedDist += moveRate;
			map.currX = points[startIndex].width+(int)( xfrac * movedDist);
			map.currY = points[startIndex].height+(int)( yfrac * movedDist);
			map.scrollToSee(map.currX, map.currY);
			map.holder.letFrameProceed();
		}
		map.currX = points[1-startIndex].width;
		map.currY = points[1-startIndex].height;
		map.scrollToSee(map.currX, map.currY);
		return objs[1-startIndex].move(map,this);
	}
}
