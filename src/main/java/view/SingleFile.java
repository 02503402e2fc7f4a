/*
 * Lays out one row or column: it polls renderers from the queue while they fit in length along the
 * primary axis, sets each one's upper-left from the primary and secondary alignments, and returns
 * them as one SizedRendererGroup. Objects that did not fit stay queued for a later call.
 */
package view;

import static view.Aligner.Align.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import view.Aligner.Align;

class SingleFile implements AlignRow
{
	/**
	 * Stateless singleton; the private constructor keeps every caller on this instance.
	 */
	public static SingleFile instance = new SingleFile();
	private SingleFile(){};
	
	@Override
	public SizedRenderer alignRow(boolean horizontal, Align priAlign,
			Align secAlign, Queue<? extends SizedRenderer> remainingObjs, int length)
	{
		// The primary axis is footprint index 0 when horizontal, else 1; the secondary axis is the
		// other index.
		int firstDim = horizontal ? 0 : 1;
		int secondDim = 1 - firstDim;

		// in case somebody's being dumb.
		if((secAlign == evenSpaceNeg || secAlign == evenSpacePos
			|| secAlign == evenSpaceCtr) || (secAlign == evenGapCtr
			|| secAlign == evenGapPos || secAlign == evenGapNeg))
			throw new IllegalArgumentException();

		// pull out the requisite number of renderables.
		List<SizedRenderer> takenObjs = new ArrayList<SizedRenderer>();
		// The first object is always taken, even if it alone exceeds length.
		if(remainingObjs.size() == 0)
			throw new IllegalArgumentException();
		takenObjs.add(remainingObjs.poll());

		int[] firstObjSize = takenObjs.get(0).footprint().toArray();
		int cum = firstObjSize[firstDim];
		int maxSecond = firstObjSize[secondDim];
		// broke means an object did not fit, as opposed to the queue running out.
		boolean broke = false;
		int maxSize = cum;
		while(remainingObjs.size() > 0)
		{
			int[] next = remainingObjs.peek().footprint().toArray();
			maxSize = Math.max(next[firstDim], maxSize);
			// Equal-slot alignments give every slot maxSize, the largest extent seen including the
			// candidate: objects 10, 30, 20 in length 100 need 3*30=90 and all fit. Other
			// alignments just sum extents.
			if(priAlign == evenSpaceNeg || priAlign == evenSpacePos
					|| priAlign == evenSpaceCtr || priAlign == evenFull)
			{
				if((takenObjs.size() + 1) * maxSize <= length)
				{
					takenObjs.add(remainingObjs.poll());
					cum = takenObjs.size() * maxSize;
					maxSecond = Math.max(maxSecond, next[secondDim]);
				} else {
					broke = true;
					break;
				}
			} else {
				if(cum + next[firstDim] <= length)
				{
					takenObjs.add(remainingObjs.poll());
					cum += next[firstDim];
					maxSecond = Math.max(maxSecond, next[secondDim]);
				} else {
					broke = true;
					break;
				}
			}
		}

		int lastSize = takenObjs.get(takenObjs.size() - 1).footprint()
				.toArray()[firstDim];
		// Leftover space is measured in last-object units: length 100, cum 70 and lastSize 20 give
		// evenCnt = taken + 1 and evenSpace 10; the zero check avoids dividing by zero.
		int evenSpace = lastSize == 0 ? 0 : (length - cum) % lastSize;
		int evenCnt = takenObjs.size()
				+ (lastSize == 0 ? 0 : (length - cum) / lastSize);
		// Full justification needs two or more objects and a filled row; otherwise fullPos and
		// fullCtr act as pos and ctr.
		boolean useFull = takenObjs.size() > 1 && broke;

		// place the objects along the primary axis.
		int priOffset, priOffsetStart;
		// pos sets the run flush with the far end, ctr centers it, and unmatched alignments such
		// as fullNeg start at 0.
		if(priAlign == pos || (!useFull && priAlign == fullPos))
			priOffsetStart = length - cum;
		else if(priAlign == ctr || (!useFull && priAlign == fullCtr)
				|| (priAlign == trueFull && takenObjs.size() == 1))
			priOffsetStart = (length - cum) / 2;
		else if(priAlign == evenGapNeg || priAlign == evenGapCtr
				|| priAlign == evenGapPos)
		{
			if((useFull && priAlign == evenGapNeg) || priAlign == evenGapNeg)
				priOffsetStart = evenSpace / (2 * evenCnt);
			else if(!useFull && priAlign == evenGapCtr)
			{
				priOffsetStart = (length - cum - evenSpace) / 2
						+ evenSpace / (2 * evenCnt);
			} else if(!useFull && priAlign == evenGapPos)
			{
				priOffsetStart = length - cum - evenSpace + evenSpace
						/ (2 * evenCnt);
			} else
				priOffsetStart = evenSpace / (2 * evenCnt);
		} else if(priAlign == evenSpaceNeg)
			priOffsetStart = evenSpace / evenCnt / 2;
		else if(priAlign == evenSpaceCtr)
		{
			priOffsetStart = (length - cum - evenSpace + evenSpace / evenCnt)
					/ 2;
		} else if(priAlign == evenSpacePos)
		{
			priOffsetStart = length - cum - evenSpace + evenSpace / evenCnt / 2;
		} else if(priAlign == evenFull)
		{
			priOffsetStart = (length - cum) / (2 * takenObjs.size());
		} else
			priOffsetStart = 0;
		priOffset = priOffsetStart;
		for(int i = 0; i < takenObjs.size(); i++)
		{
			int[] next = takenObjs.get(i).footprint().toArray();
			if(priAlign == evenSpaceNeg || priAlign == evenSpaceCtr
					|| priAlign == evenSpacePos || priAlign == evenFull)
			{
				// Centers each object in its slot: slot 30 and object 10 give an inset of 15-5=10.
				priOffset += maxSize / 2;
				priOffset -= next[firstDim] / 2;
			}
			int secOffset;
			if(secAlign == pos || secAlign == fullPos)
				secOffset = maxSecond - next[secondDim];
			else if(secAlign == ctr || secAlign == fullCtr
					|| secAlign == evenFull)
			{
				secOffset = (maxSecond - next[secondDim]) / 2;
			} else
				secOffset = 0;

			// map primary/secondary offsets onto x/y.
			int[] coord = new int[2];
			coord[firstDim] = priOffset;
			coord[secondDim] = secOffset;
			takenObjs.get(i).setUpperLeft(new PixelCoord(coord[0], coord[1]));
			/* Measure the NEXT distance to travel after setting the last UL */
			priOffset += next[firstDim];
			// Differencing truncated running totals makes the gaps sum exactly to length-cum: 11
			// spare pixels over two gaps give 5 then 6. No gap follows the last object.
			if(i < takenObjs.size() - 1
					&& (useFull
					&& (priAlign == fullNeg || priAlign == fullCtr || priAlign == fullPos)
					|| priAlign == trueFull))
			{
				priOffset += (int) ((i + 1) * ((float) length - cum)
						/ (takenObjs.size() - 1)) - (int) (i * ((float) length - cum)
						/ (takenObjs.size() - 1));
			} else if(priAlign == evenGapNeg || priAlign == evenGapCtr
					|| priAlign == evenGapPos)
				priOffset += (int) ((2 * i + 3) * (float) evenSpace / (2 * evenCnt)
						- (int) ((2 * i + 1) * (float) evenSpace / (2 * evenCnt)));
			else if(priAlign == evenSpaceNeg || priAlign == evenSpaceCtr
					|| priAlign == evenSpacePos)
			{
				// Undoes the inset and the object's own extent to return to the slot start, then
				// advances one whole slot.
				priOffset -= maxSize / 2;
				priOffset += next[firstDim] / 2 - next[firstDim];
				priOffset += maxSize;

				priOffset += (int) ((2 * i + 3) * (float) evenSpace / (2 * evenCnt)
						- (int) ((2 * i + 1) * (float) evenSpace / (2 * evenCnt)));
			} else if(priAlign == evenFull)
			{
				// undo advancement
				priOffset -= maxSize / 2;
				priOffset += next[firstDim] / 2 - next[firstDim];
				priOffset += maxSize;
				priOffset += (int) ((2 * i + 3)
						* ((float) length - cum) / (2 * takenObjs.size())
						- (int) ((2 * i + 1)
								* ((float) length - cum)
								/ (2 * takenObjs.size())));
			}
		}
		// The primary extent is the final offset, including any gap added after the last object;
		// positions are relative to the group's (0,0) origin.
		int[] groupSize = new int[2];
		groupSize[secondDim] = maxSecond;
		groupSize[firstDim] = priOffset;
		return new SizedRendererGroup(takenObjs, new PixelCoord(groupSize[0],
				groupSize[1]));
	}
}
