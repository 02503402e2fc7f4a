/*
 * Spends mana by adding a negative mana status to the unit, and reads available mana as the
 * highest mana counter the tasks hold for it.
 */
package model;

import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.EKWSpecificEK;
import model.tasks.EffectKeyWildcard;

public class ManaCheck {

	public static void useMana(int mana, BattleMap map, Unit actor, Location source) {
		// The cost is negated, so spending 3 adds a -3 mana effect.
		actor.addStatusEffect(StatusFactory.getUnitManaEffect(-mana), map);
	}

	private static EffectKeyWildcard<Unit> ekw = new EKWSpecificEK<Unit>(StatusFactory.unitManaKey);
	public static int availableCastMana(Unit actor, Location source,
			AccomplishmentConjunction doneTasks) {

		return doneTasks.thisHighestCounterEffect(actor.getUnitStats(), ekw);
	}


}
