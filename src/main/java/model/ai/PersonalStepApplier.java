package model.ai;

import java.util.Set;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * PersonalStepApplier takes a PersonalStep, and an AI set. If any unit under consideration contains any AI
 * flag in the set, the PersonalStep is applied.
 *
 */
class PersonalStepApplier implements IntermediateStep {

  private PersonalStep ps;
  private char[] aiSet;

  public PersonalStepApplier(PersonalStep ps, String aiSet) {
    this.ps = ps;
    this.aiSet = aiSet.toCharArray();
  }

  @Override
  public String blurb(UnitStats u) {
    for (Character j : aiSet) {
      if (u.aiSet().contains(j)) {
        return this.ps.blurb(u);
      }
    }
    return "";
  }

  @Override
  public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
    AIReturn newRep = report;
    // Units come from the base factory's list, not the current grid. Each report feeds the next,
    // so later units see earlier units' constraints.
    for (int i = 0; i < report.factory.baseVars().atkUnitList.size(); i++) {
      UnitStats u = report.factory.baseVars().atkUnitList.get(i).u.getUnitStats();
      Set<Character> charAISet = u.aiSet();
      for (Character j : aiSet) {
        if (charAISet.contains(j)) {
          ps.setUp(u);
          newRep = ps.takeStep(newRep, output);
          // A unit gets the step at most once, even when several of its flags match.
          break;
        }
      }
    }
    return newRep;
  }

}
