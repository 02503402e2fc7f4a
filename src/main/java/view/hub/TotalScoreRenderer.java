/*
 * Draws a bordered box holding three lines of text: the completed count, the total fatigue and the
 * score, each optionally followed by " -> " and a pending value. update stores the committed
 * values and clears the pending ones, while setTemp sets only the pending ones. Both then call
 * figureText, which rebuilds the box renderer and the aligned word renderer from scratch. Drawing
 * paints the box first and the words over it, and moving the renderer shifts both together so the
 * words stay inside the border.
 */
package view.hub;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.LinkedList;

import view.AlignRow;
import view.Aligner;
import view.BoxDraw;
import view.BoxRenderer;
import view.PixelCoord;
import view.RendererHolder;
import view.SizedRenderer;
import view.TextDrawer;
import view.WordRenderer;

public class TotalScoreRenderer implements SizedRenderer{
	Rectangle rect;
	RendererHolder holder;
	Font scoreFont = new Font("SansSerif",Font.PLAIN,20);
	SizedRenderer boxRen;
	SizedRenderer wordRen;
	BoxDraw box;

	int numComplete;
	float totalFatigue;
	float score;
	
	Integer tempComplete;
	Float tempFatigue;
	Float tempScore;

	TotalScoreRenderer(RendererHolder holder, Rectangle rect, int numComplete, float totalFatigue, float score){
		this.holder = holder;
		// The rectangle is copied so that setUpperLeft, which edits rect.x and rect.y, never
		// changes the caller's Rectangle.
		this.rect = new Rectangle(rect);
		box = BoxDraw.impl;
		update(numComplete,totalFatigue,score);
	}
	
	public void update(int numComplete, float totalFatigue, float score){
		this.numComplete = numComplete;
		this.totalFatigue = totalFatigue;
		this.score = score;
		tempComplete = null;
		tempFatigue = null;
		tempScore = null;
		figureText();
	}

	public void setTemp(Integer tempComplete, Float tempFatigue, Float tempScore){
		this.tempComplete = tempComplete;
		this.tempFatigue = tempFatigue;
		this.tempScore = tempScore;
		figureText();
	}

	private void figureText(){
		StringBuilder sb = new StringBuilder("Completed: ");
		sb.append(numComplete);
		// The Integer is unboxed, so the values are compared as numbers. With numComplete 3 and
		// tempComplete 5 the line reads "Completed: 3 -> 5"; with tempComplete 3 or null it reads
		// "Completed: 3".
		if(tempComplete != null && tempComplete != numComplete){
			sb.append(" -> ");
			sb.append(tempComplete);
		}
		WordRenderer w1 = new WordRenderer(holder,TextDrawer.plainBlack());
		w1.setFont(scoreFont);
		w1.setText(sb.toString());
		

		WordRenderer w2 = new WordRenderer(holder,TextDrawer.plainBlack());
		w2.setFont(scoreFont);
		sb = new StringBuilder("Total Fatigue: ");
		sb.append(BattleCount.fatigueFormat.format(totalFatigue));
		// The Float is unboxed, so a pending value equal to the committed one adds no arrow.
		if(tempFatigue != null && tempFatigue != totalFatigue){
			sb.append(" -> ");
			sb.append(BattleCount.fatigueFormat.format(tempFatigue));
		}
		w2.setText(sb.toString());
		
		
		WordRenderer w3 = new WordRenderer(holder,TextDrawer.plainBlack());
		w3.setFont(scoreFont);
		sb = new StringBuilder("Score: ");
		sb.append(BattleCount.scoreFormat.format(score));
		if(tempScore != null && tempScore != score){
			sb.append(" -> ");
			sb.append(BattleCount.scoreFormat.format(tempScore));
		}
		w3.setText(sb.toString());
		
		LinkedList<SizedRenderer> words = new LinkedList<SizedRenderer>();
		words.add(w1);
		words.add(w2);
		words.add(w3);
		
		Aligner wordAligner = new Aligner(true,AlignRow.singleFile,
				Aligner.Align.evenFull,Aligner.Align.neg,AlignRow.singleFile,
				Aligner.Align.ctr,Aligner.Align.ctr);
		
		// Both renderers are built at rect's current position, and the words are laid out in rect
		// with the box border taken off.
		boxRen = new BoxRenderer(box,rect);
		wordRen = wordAligner.align(words,box.subtractBorderSize(rect));
		
	}

	@Override
	public void indivDraw(Graphics scr) {
		boxRen.indivDraw(scr);
		wordRen.indivDraw(scr);
	}

	@Override
	public PixelCoord footprint() {
		return boxRen.footprint();
	}

	@Override
	public void setUpperLeft(PixelCoord ul) {
		boxRen.setUpperLeft(ul);
		// rect tracks the new corner so that getUpperLeft and any later figureText call use the
		// moved position.
		rect.x = ul.width;
		rect.y = ul.height;
		Rectangle tempUL = box.subtractBorderSize(rect);
		wordRen.setUpperLeft(new PixelCoord(tempUL.x,tempUL.y));
	}

	@Override
	public PixelCoord getUpperLeft() {
		return new PixelCoord(rect.x,rect.y);
	}
	
}
