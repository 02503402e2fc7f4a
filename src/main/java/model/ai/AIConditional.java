package model.ai;

import java.util.List;

import model.MapActionAcceptor;
import model.UnitStats;

/** Contains two lists of steps:
 * one for true evaluation, another for false. Evaluates truth condition
 * then calls either one.
 * If one of the internal lists is empty,
 * just acts as identity if that condition true.
 * If both are empty, this step accomplishes nothing.
 */
class AIConditional implements IntermediateStep {
	private AICondition cond;
	private List<IntermediateStep> trueStep;
	private List<IntermediateStep> falseStep;
	
	public AIConditional(AICondition cond, List<IntermediateStep> trueStep, List<IntermediateStep> falseStep) {
		super();
		this.cond = cond;
		this.trueStep = trueStep;
		this.falseStep = falseStep;
	}

	@Override
	public String blurb(UnitStats u) {
		StringBuilder sb = new StringBuilder();
		sb.append("<conditional>\n");
		if (trueStep.size() > 0) {
			sb.append(cond.blurb(u)+" true:\n");
			for(IntermediateStep i : trueStep)
				sb.append("  "+i.blurb(u));
		}
		if (falseStep.size() > 0) {
			sb.append(cond.blurb(u)+" false:\n");
			for(IntermediateStep i : falseStep)
				sb.append("  "+i.blurb(u));
		}
		sb.append("<end_conditional>\n");
		return sb.toString();
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		List<IntermediateStep> evalList;
		// The condition is evaluated once, against the incoming report, before any branch step
		// runs.
		if (cond.eval(report)) evalList = trueStep;
		else evalList = falseStep;
		AIReturn ret = report;
		// Steps are chained so that each one receives the previous step's result. An empty branch
		// returns the incoming report unchanged.
		for (IntermediateStep i : evalList)
			ret = i.takeStep(ret, output);
		return ret;
	}

}
