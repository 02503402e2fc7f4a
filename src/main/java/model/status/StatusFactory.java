/*
 * Builds the status effects, effect keys, trackers and trigger actions used for units and tiles in
 * battle. Effect types come from two enums that share one index space. Each effect kind pairs a
 * key with a lifetime shape: a duration, a delay, a permanent effect, a counter or a combo. Most
 * kinds also carry a TriggerReturn, whose ret method is called with each StatusAction and the
 * BattleMap and can add effects or queue batches. Starter generators wrap these getters so a unit
 * can be given an effect when it is created, along with a report string.
 */
package model.status;

import java.util.HashSet;
import java.util.Set;

import model.Batch;
import model.BatchEffect;
import model.BattleMap;
import model.CombatResults;
import model.Faction;
import model.GenericUnitStatsTracker;
import model.Location;
import model.Terrain;
import model.Tile;
import model.Unit;
import model.UnitStats;
import model.status.damage.AttackStatusAction;
import model.status.damage.MagicDamageStatusAction;
import model.status.damage.MeleeAttackStatusAction;

/**Returns a basic template for status effect.*/
public class StatusFactory{
	//a status effect is a counter, a duration, a type of count trigger, a set of status triggers, and its main effect
	//status effects fundamentally are of a certain type or group. Each effect type has a string name for reporting that name in the game.
	/**effect types that apply to tiles, each with a name and a reporter*/
	public static enum TileEffect implements EffectType{
		singleDeployEffect("", NullReport.instance);
		String name;EffectReporter reporter;
		private TileEffect(String string, EffectReporter repo){this.name = string;this.reporter=repo;}
		public String toString(){return name;}
		public EffectReporter reporter(){return reporter;}
		@Override
		public int index() {
			// Tile effect indexes start just after the last unit effect. UnitEffect has 33
			// constants (ordinals 0 to 32), so singleDeployEffect gets index 33 and never collides
			// with a unit effect's index.
			int offset = UnitEffect.values().length;
			return offset + this.ordinal();
		}
		
	}
	/**effect types that apply to units, each with a name and a reporter*/
	public static enum UnitEffect implements EffectType{
		/**
		 * Each constant holds its display text and a reporter. Harmful effects use a
		 * StraightReport built from "<debuff>"/"<remdebuff>" and helpful ones from
		 * "<buff>"/"<rembuff>". Internal markers such as deathEffect, terrainEffect, mage and
		 * ranged have empty text and NullReport.
		 */
		moveHalved("<movehalved>",new StraightReport("<debuff>", "<remdebuff>")),deathEffect("",NullReport.instance),engaged("<engaged>",NullReport.instance),lockOn("<lockon>", new StraightReport("<debuff>", "<remdebuff>")),
		deadeye("<deadeye>",NullReport.instance),vigor("<vigor>",NullReport.instance),offBalance("<offbalance>", new StraightReport("<debuff>", "<remdebuff>")),
		solidity("<solidity>",NullReport.instance),pressed("<pressed>",new StraightReport("<debuff>", "<remdebuff>")),ammo("<ammo>",NullReport.instance),obstacle("<obstacle>",NullReport.instance),
		stun("<stun>",new StraightReport("<debuff>", "<remdebuff>")),deepStrike("<deepstrike>",NullReport.instance),poison("<poison>",new StraightReport("<debuff>", "<remdebuff>")),
		disrupt("<disrupt>",new StraightReport("<debuff>", "<remdebuff>")),bolster("<bolster>",new StraightReport("<buff>", "<rembuff>")),lightfoot("<lightfoot>",new StraightReport("<buff>", "<rembuff>")),
		whirlwindBonus("<tailwind>", new StraightReport("<buff>", "<rembuff>")),whirlwindMalus("<headwind>", new StraightReport("<debuff>", "<remdebuff>")),manaDraw("<manadraw>", NullReport.instance),
		manaDouble("<manadouble>",NullReport.instance),unitMana("<mana>",NullReport.instance),parried("<parried>",new StraightReport("<debuff>", "<remdebuff>")),moveDown("<movedown>",new StraightReport("<debuff>", "<remdebuff>")),
		summoned("<summoned>",NullReport.instance),blind("<blind>",new StraightReport("<debuff>", "<remdebuff>")),terrainEffect("",NullReport.instance),dontMove("<dontmove>",new StraightReport("<debuff>", "<remdebuff>")),
		defend("<defend>",new StraightReport("<buff>", "<rembuff>")),regenAura("<regenaura>",NullReport.instance),bolsterAura("<bolsteraura>",NullReport.instance),mage("",NullReport.instance),
		ranged("",NullReport.instance);
		
		String name;
		EffectReporter reporter;
		private UnitEffect(String text, EffectReporter rep){this.name = text;this.reporter=rep;}
		public String toString(){return name;}
		public EffectReporter reporter(){return reporter;}
		/**
		 * Index equals the ordinal, so reordering or inserting constants here shifts every unit
		 * index and every tile index after them.
		 */
		public int index(){return this.ordinal();}
	}
	/**keys for status effects*/
	public static final GenericEffectKey halfAndHalfKey = new GenericEffectKey(UnitEffect.moveHalved);
	/**
	 * Pressed keys carry the UnitStats they are built with, so one unit can be pressed by several
	 * different units at once, each under its own key.
	 */
	public static final UnitEffectKey getPressedKey(UnitStats u){return new UnitEffectKey(UnitEffect.pressed,u);}
	public static final EffectKey unitManaKey = new GenericEffectKey(UnitEffect.unitMana);
	public static final GenericEffectKey engagedKey = new GenericEffectKey(UnitEffect.engaged);
	public static final GenericEffectKey deadeyeKey = new GenericEffectKey(UnitEffect.deadeye);
	public static final GenericEffectKey solidityKey = new GenericEffectKey(UnitEffect.solidity);
	public static final GenericEffectKey vigorKey = new GenericEffectKey(UnitEffect.vigor);
	public static final GenericEffectKey manaDoubleKey = new GenericEffectKey(UnitEffect.manaDouble);
	/**
	 * The construct key uses the obstacle type.
	 */
	public static final GenericEffectKey constructKey = new GenericEffectKey(UnitEffect.obstacle);
	public static final GenericEffectKey deepStrikeKey = new GenericEffectKey(UnitEffect.deepStrike);
	public static final GenericEffectKey offBalanceKey = new GenericEffectKey(UnitEffect.offBalance);
	public static final GenericEffectKey stunKey = new GenericEffectKey(UnitEffect.stun);
	public static final GenericEffectKey dontMoveKey = new GenericEffectKey(UnitEffect.dontMove);
	public static final GenericEffectKey poisonKey = new GenericEffectKey(UnitEffect.poison);
	public static final GenericEffectKey disruptKey = new GenericEffectKey(UnitEffect.disrupt);
	public static final GenericEffectKey moveDownKey = new GenericEffectKey(UnitEffect.moveDown);
	public static final GenericEffectKey summonedKey = new GenericEffectKey(UnitEffect.summoned);
	public static final GenericEffectKey bolsterKey = new GenericEffectKey(UnitEffect.bolster);
	public static final GenericEffectKey defendKey = new GenericEffectKey(UnitEffect.defend);
	public static final GenericEffectKey lightfootKey = new GenericEffectKey(UnitEffect.lightfoot);
	public static final GenericEffectKey blindKey = new GenericEffectKey(UnitEffect.blind);
	public static final GenericEffectKey parriedKey = new GenericEffectKey(UnitEffect.parried);
	public static final GenericEffectKey ammoKey = new GenericEffectKey(UnitEffect.ammo);
	/**
	 * Only the type of the given key is kept, so immunity to lockOn from one unit has the same key
	 * as immunity to lockOn from any other unit.
	 */
	public static final ImmuneEffectKey getImmunityKey(EffectKey eff){return new ImmuneEffectKey(eff.type());}
	public static final ImmuneEffectKey getImmunityKey(EffectType eff){return new ImmuneEffectKey(eff);}
	public static final UnitEffectKey getLockOnKey(UnitStats us){return new UnitEffectKey(UnitEffect.lockOn, us);}
	/**
	 * Whirlwind keys carry their strength as a counter value, and mana draw keys carry a float
	 * range.
	 */
	public static final CounterEffectKey getWhirlwindBonusKey(int strength){return new CounterEffectKey(UnitEffect.whirlwindBonus, strength);}
	public static final CounterEffectKey getWhirlwindMalusKey(int strength){return new CounterEffectKey(UnitEffect.whirlwindMalus, strength);}
	public static final CounterEffectKey getManaDrawKey(float range){return new CounterEffectKey(UnitEffect.manaDraw, range);}
	public static final GenericEffectKey mageKey = new GenericEffectKey(UnitEffect.mage);
	public static final GenericEffectKey rangedKey = new GenericEffectKey(UnitEffect.ranged);
	
	/**methods to get trackers*/
	public static StatusTracker<Unit> getUnitTracker(Unit u){
		// Each call makes a new tracker bound to the given unit. Nothing is cached here.
		return new StatusTrackerImpl<Unit>(u);
	}
	public static StatusTracker<Tile> getTileTracker(Tile t){
		return new StatusTrackerImpl<Tile>(t);
	}
	
	/**getter methods for status effects*/
	public static StatusEffect<Unit> getHalfAndHalf(){
		// Lasts one duration step counted on thisUnitTurn, and reacts to nothing else.
		int duration = 1;
		return new DurationEffect<Unit>(halfAndHalfKey, duration, thisUnitTurn, new NullTriggerReturn<Unit>());
	}
	
	public static StatusEffect<Unit> getDefend(Faction f){
		// Duration 0, counted against the start of faction f's turn.
		int duration = 0;
		return new DurationEffect<Unit>(defendKey, duration, new BeginTurn(f), new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getEngagedEffect(){
		int duration = 0;
		return new DurationEffect<Unit>(engagedKey, duration, thisUnitTurn, new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getPressedEffect(UnitStats u){
		int duration = 0;
		// Counted on thisUnitTurn. The trigger is built around the death action of u, the unit
		// doing the pressing, rather than the shared unitDies action.
		return new DurationEffect<Unit>(getPressedKey(u), duration, thisUnitTurn, new GoAwayOnStatusAction<Unit>(new UnitDies(u)));
	}
	public static StatusEffect<Unit> getPoisonEffect(int duration, Faction target){
		// Poison is counted at the end of the target faction's turn. Its per-trigger behaviour
		// lives in PoisonTriggerReturn.
		TriggerReturn<Unit> tr = new PoisonTriggerReturn();
		return new DurationEffect<Unit>(poisonKey, duration, new EndTurn(target), tr);
	}
	public static StatusEffect<Unit> getBolsterEffect(int duration, Faction user){
		return new DurationEffect<Unit>(bolsterKey, duration, new BeginTurn(user), new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getLightfootEffect(int duration, Faction user){
		return new DurationEffect<Unit>(lightfootKey, duration, new BeginTurn(user),new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getDisruptEffect(int duration, Faction user){
		return new DurationEffect<Unit>(disruptKey, duration, new BeginTurn(user), new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getBlindEffect(int duration){
		return new DurationEffect<Unit>(blindKey, duration, thisUnitTurn, new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getWhirlwindBonus(int strength, Faction user){
		// The strength goes into the key, not the duration. Both whirlwind effects use duration 0
		// and count on the user faction's turn start.
		return new DurationEffect<Unit>(getWhirlwindBonusKey(strength), 0, new BeginTurn(user), new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getWhirlwindMalus(int strength, Faction user){
		return new DurationEffect<Unit>(getWhirlwindMalusKey(strength), 0, new BeginTurn(user), new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getMoveDown(int duration){
		return new DurationEffect<Unit>(moveDownKey, duration, thisUnitTurn, new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getSummoned(int duration){
		// Summoned uses a delayed effect instead of a duration effect. After the given count of
		// thisUnitTurn steps, DefeatTriggerReturn decides what happens.
		return new DelayedEffect<Unit>(summonedKey, duration, thisUnitTurn, new DefeatTriggerReturn());
	}
	public static StatusEffect<Unit> getUnitImmunity(EffectKey e){
		// Immunity is permanent and keyed by the effect type only. See getImmunityKey.
		return new PermanentEffect<Unit>(getImmunityKey(e));
	}
	public static StatusEffect<Unit> getLockOn(UnitStats us){
		// The combo effect counts the turns of the locking unit us, with a third argument of 1.
		return new ComboEffect<Unit>(getLockOnKey(us), getUnitTurn(us), 1);
	}
	public static StatusEffect<Unit> getDeadeye(){
		return new PermanentEffect<Unit>(deadeyeKey);
	}
	public static StatusEffect<Unit> getNormalizeClear(){
		// Always the same shared instance, not a new effect per call.
		return NormalizeStatusClear.instance;
	}
	public static StartingStatusGenerator<Unit> getDeadeyeStarter(){
		// Each starter builds a new effect per generate call. report gives the text shown for the
		// ability, here the deadeye name.
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getDeadeye();
			}
			public String report() {
				return UnitEffect.deadeye.name;
			}
		};
	}
	public static StatusEffect<Unit> getVigor(){
		TriggerReturn<Unit> tr = new TriggerReturn<Unit>(){
			public StatusReturn ret(StatusEffect<Unit> effect, StatusAction a, BattleMap map,Unit entity) {
				// Fires on every MeleeAttackStatusAction this effect receives. No attacker or
				// receiver check is made here. The VigorGain effect is added to the bearer, and
				// the batch effect is returned with a true flag.
				if(a instanceof MeleeAttackStatusAction){//if you attack adjacent...
					BatchEffect<Unit> be = map.addEffect(entity, new VigorGain((MeleeAttackStatusAction)a));
					return new StatusReturn(true,be);
				}else{return StatusReturn.noEffect;}
			}
			// copy can return this because the anonymous trigger holds no fields.
			public TriggerReturn<Unit> copy() {return this;}
		};
		return new GenericEffect<Unit>(vigorKey,tr);
	}
	public static StartingStatusGenerator<Unit> getVigorStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getVigor();
			}
			public String report() {
				return UnitEffect.vigor.name;
			}
		};
	}
	public static StatusEffect<Unit> getSolidity(){
		TriggerReturn<Unit> tr = new TriggerReturn<Unit>(){
			public StatusReturn ret(StatusEffect<Unit> effect, StatusAction a, BattleMap map,Unit entity) {
				if(a instanceof MeleeAttackStatusAction){
					MeleeAttackStatusAction meleeAction = (MeleeAttackStatusAction)a;
					// Compares by reference against this unit's own UnitStats, so only attacks
					// where this unit is the receiver produce a SolidityResponse.
					if(meleeAction.receiver == entity.getUnitStats()){//if you are attacked...
						BatchEffect<Unit> be = map.addEffect(entity, new SolidityResponse((MeleeAttackStatusAction)a));
						return new StatusReturn(true,be);
					}
				}
				return StatusReturn.noEffect;
			}
			public TriggerReturn<Unit> copy() {return this;}
		};
		return new GenericEffect<Unit>(solidityKey,tr);
	}
	public static StartingStatusGenerator<Unit> getSolidityStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getSolidity();
			}
			public String report() {
				return UnitEffect.solidity.name;
			}
		};
	}
	public static StartingStatusGenerator<Unit> getManaDoubleStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				// Mana double has no trigger. Its presence under manaDoubleKey is read by the
				// death trigger of the unit it kills.
				return new PermanentEffect<Unit>(manaDoubleKey);
			}
			public String report() {
				return UnitEffect.manaDouble.name;
			}
		};
	}
	public static StatusEffect<Unit> getDeepStrike(){
		return new PermanentEffect<Unit>(deepStrikeKey);
	}
	public static StartingStatusGenerator<Unit> getDeepStrikeStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getDeepStrike();
			}
			public String report() {
				return UnitEffect.deepStrike.name;
			}
		};
	}
	public static StatusEffect<Unit> getOffBalance(Faction f, int duration){
		return new DurationEffect<Unit>(offBalanceKey, duration, new BeginTurn(f), new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getDontMove(int duration){
		return new DurationEffect<Unit>(dontMoveKey, duration, thisUnitTurn, new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getAmmoEffect(int count){
		return new CounterEffectImpl<Unit>(ammoKey, count);
	}
	public static StartingStatusGenerator<Unit> getAmmoStarter(final int count){
		return new StartingStatusGenerator<Unit>(){
			// The count is captured once, so every unit generated from this starter starts with
			// the same ammo. With count 3, report gives "<ammo> 3".
			int x = count;
			public StatusEffect<Unit> generate(Unit entity) {
				return getAmmoEffect(x);
			}
			public String report() {
				return new StringBuilder("<ammo> ").append(x).toString();
			}
		};
	}
	public static StatusEffect<Unit> getManaDrawEffect(float range){
		return new PermanentEffect<Unit>(getManaDrawKey(range));
	}
	public static StartingStatusGenerator<Unit> getManaDrawStarter(final float range){
		return new StartingStatusGenerator<Unit>(){
			// The range is captured as a float. With range 2.5, report gives "<mana draw> 2.5".
			float x = range;
			public StatusEffect<Unit> generate(Unit entity) {
				return getManaDrawEffect(x);
			}
			public String report() {
				return new StringBuilder("<mana draw> ").append(x).toString();
			}
		};
	}
	public static StatusEffect<Unit> getParried(){
		// Parried lasts two thisUnitTurn steps, longer than the one-step half-and-half effect.
		int duration = 2;
		return new DurationEffect<Unit>(parriedKey, duration, thisUnitTurn, new NullTriggerReturn<Unit>());
	}
	public static StatusEffect<Unit> getUnitManaEffect(int count){
		return new CounterEffectImpl<Unit>(unitManaKey, count);
	}
	public static StartingStatusGenerator<Unit> getRapidShotStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				// Grants immunity to the moveHalved type. report joins the tags with no space,
				// giving "<immune><movehalved>".
				return getUnitImmunity(halfAndHalfKey);
			}
			public String report() {
				return new StringBuilder("<immune>").append(UnitEffect.moveHalved.name).toString();
			}
		};
	}
	public static StartingStatusGenerator<Unit> getFlankerStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				// Grants immunity to the engaged type, with report text "<immune><engaged>".
				return getUnitImmunity(engagedKey);
			}
			public String report() {
				return new StringBuilder("<immune>").append(UnitEffect.engaged.name).toString();
			}
		};
	}
	public static StartingStatusGenerator<Unit> getMageStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				// Mage and ranged are permanent markers with empty report text, so they add
				// nothing to the shown ability list.
				return new PermanentEffect<Unit>(mageKey);
			}
			public String report() {
				return "";
			}
		};
	}
	public static StartingStatusGenerator<Unit> getRangedStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return new PermanentEffect<Unit>(rangedKey);
			}
			public String report() {
				return "";
			}
		};
	}
	public static StartingStatusGenerator<Unit> getEngagedStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getEngagedEffect();
			}
			public String report() {
				return UnitEffect.engaged.name;
			}
		};
	}
	public static StartingStatusGenerator<Unit> getHalfAndHalfStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getHalfAndHalf();
			}
			public String report() {
				return UnitEffect.moveHalved.name;
			}
		};
	}
	
	/**Effects particular to the RegenAura*/
	public static EffectKey regenAuraEffectKey = new GenericEffectKey(UnitEffect.regenAura);private static Set<CombatResults.AttackType> regenAtkTypes = new HashSet<CombatResults.AttackType>();//AttackTypes used for regen aura
	static{regenAtkTypes.add(CombatResults.AttackType.ignoreTgh);}
	public static StatusEffect<Unit> getRegenAura(){
		// Heal strength is 15 percent of each target's maximum HP.
		int strPercentile = 15;
		float range = 3;
		TriggerReturn<Unit> tr = new TriggerReturn<Unit>(){
			public StatusReturn ret(StatusEffect<Unit> effect, StatusAction a, BattleMap map, Unit entity) {
				Faction f = entity.getGroup().getFaction();
				// Acts only at the start of the bearer's own faction's turn. Every other action is
				// ignored.
				if(a instanceof BeginTurn && ((BeginTurn)a).faction.equals(f)){//on your turn...
					Batch b = new Batch();
					// A unit can be listed as both the start unit of one tile and the end unit of
					// another. Set.add returns false on the second sighting, so each ally is
					// healed at most once per turn.
					Set<UnitStats> healed = new HashSet<UnitStats>();//each ally once
					// The search radius is the literal 3, centred on the bearer's current
					// location.
					for(Location loc : Location.withinDistance(3, map.getLocation(entity.getUnitStats()))){//...heal a certain percent...
						Tile t = map.getTile(loc);
						if(t.hasStartUnit() && t.getStartUnit().getGroup().getFaction().equals(f) && healed.add(t.getStartUnit().getUnitStats())){
							Unit u = t.getStartUnit();
							// Uses integer division, so the result rounds down. A unit with 30 max
							// HP gets 15*30/100 = 4, and one with 6 max HP gets 0.
							int healAmt = strPercentile * u.getMaxHP() / 100;
							// Healing is sent as magic damage with a negative amount, from the
							// aura bearer to the ally.
							MagicDamageStatusAction healAction = new MagicDamageStatusAction(entity.getUnitStats(), -healAmt, u.getUnitStats(),true,regenAtkTypes);
							b.add(map.damageUnit(healAction));
						}
						if(t.hasEndUnit() && t.getEndUnit().getGroup().getFaction().equals(f) && healed.add(t.getEndUnit().getUnitStats())){
							Unit u = t.getEndUnit();
							int healAmt = strPercentile * u.getMaxHP() / 100;
							MagicDamageStatusAction healAction = new MagicDamageStatusAction(entity.getUnitStats(), -healAmt, u.getUnitStats(),true,regenAtkTypes);
							b.add(map.damageUnit(healAction));
						}
					}
					// All heals for this turn go into one batch, queued once after the loop. The
					// trigger still returns noEffect.
					map.queueBatch(b);//...of any allied units in radius 3
				}
				return StatusReturn.noEffect;
			}
			public TriggerReturn<Unit> copy() {return this;}
		};
		return new GenericEffect<Unit>(regenAuraEffectKey,tr);
	}
	public static StartingStatusGenerator<Unit> getRegenAuraStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getRegenAura();
			}
			public String report(){
				return UnitEffect.regenAura.name;
			}
		};
	}
	/**effects particular to BolsterAura*/
	public static EffectKey bolsterAuraEffectKey = new GenericEffectKey(UnitEffect.bolsterAura);
	public static StatusEffect<Unit> getBolsterAura(){
		float range = 3;
		TriggerReturn<Unit> tr = new TriggerReturn<Unit>(){
			public StatusReturn ret(StatusEffect<Unit> effect, StatusAction a, BattleMap map, Unit entity) {
				Faction f = entity.getGroup().getFaction();
				if(a instanceof BeginTurn && ((BeginTurn)a).faction.equals(f)){
					// At the bearer's faction turn start, adds a BolsterAuraStatus for that
					// faction with 3 to the bearer, and returns the batch effect.
					return new StatusReturn(true,map.addEffect(entity, new BolsterAuraStatus(f,3)));
				}
				return StatusReturn.noEffect;
			}
			public TriggerReturn<Unit> copy() {return this;}
		};
		return new GenericEffect<Unit>(bolsterAuraEffectKey,tr);
	}
	public static StartingStatusGenerator<Unit> getBolsterAuraStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return getBolsterAura();
			}
			public String report() {
				return UnitEffect.bolsterAura.name;
			}
		};
	}
	
	/**Standard Death effects*/
	private static EffectKey standardDeathKey = new GenericEffectKey(UnitEffect.deathEffect);
	
	/**
	 * Builds a death trigger with its own mutable mana count. Each call gets a separate counter.
	 */
	private static TriggerReturn deathTriggerReturn(int manacount){
		TriggerReturn<Unit> tr = new TriggerReturn<Unit>(){
			int manaCount;
			{manaCount = manacount;}
			@Override
			public StatusReturn ret(StatusEffect<Unit> effect, StatusAction a, BattleMap map, Unit entity) {
				if(a instanceof AttackStatusAction){
					// Only a killing attack matters. The attacker is looked up on the map from the
					// attack's attacker stats.
					if(! ((AttackStatusAction)a).survives ){
						Unit attacker = map.getUnit(((AttackStatusAction)a).attacker);
						if(attacker.hasStatus(manaDoubleKey)){//if the killing attacker has the mana double effect then generate mana twice
							// Sets the count to exactly 2 rather than doubling it. A count that
							// started at 1 becomes 2, and repeated killing attacks keep it at 2.
							this.manaCount = 2;
						}
					}
					
				}else if (a == unitDies){
					BatchEffect<Tile> be = map.addEffect(map.getTile(map.getLocation(entity.getUnitStats())), new ManaGenerateStatus(this.manaCount));
					return new StatusReturn(true,be);
				}
				return StatusReturn.noEffect;
			}
			// A copy carries the current count into a new trigger, so copies do not share later
			// changes.
			public TriggerReturn<Unit> copy(){return deathTriggerReturn(this.manaCount);}//copies keep their current mana count
		};return tr;
	}

	public static StatusEffect<Unit> standardDeathEffect(){
		// A standard death starts by generating 1 mana.
		return new GenericEffect<Unit>(standardDeathKey, deathTriggerReturn(1));
	}
	public static StartingStatusGenerator<Unit> getStandardDeathStarter(){
		return new StartingStatusGenerator<Unit>(){
			public StatusEffect<Unit> generate(Unit entity) {
				return standardDeathEffect();
			}
			public String report() {
				// Empty report text, so the death effect is not listed among shown abilities.
				return "";
			}
		};
	}
	
	/**Effects specific to objectives*/
	private static EffectKey singleDeployKey = new GenericEffectKey(TileEffect.singleDeployEffect);
	/**
	 * Delayed by turnNum steps, counted on faction f's turn start. The tracker is final so the
	 * anonymous trigger can capture it.
	 */
	public static StatusEffect<Tile> singleDeployStatus(int turnNum, Faction f, final GenericUnitStatsTracker tracker){
		TriggerReturn<Tile> tr = new TriggerReturn<Tile>(){
			// The action type is not checked. Each call changes the terrain and then summons a
			// unit at this tile.
			public StatusReturn ret(StatusEffect<Tile> effect, StatusAction a, BattleMap map, Tile entity) {
				Batch b = new Batch();
				b.add(map.manipulateTerrain(entity.getLocation(),Terrain.Manipulation.singleNPCDeploy));
				// Terrain and summon go in separate batches queued in this order, so the terrain
				// change is queued before the unit appears.
				map.queueBatch(b);
				b = new Batch();
				b.add(map.summonUnit(entity.getLocation(), tracker));
				map.queueBatch(b);
				return StatusReturn.noEffect;
			}
			public TriggerReturn<Tile> copy() {return this;}
		};
		return new DelayedEffect<Tile>(singleDeployKey, turnNum, StatusFactory.getBeginTurn(f), tr);
	}
	
	/**static minimalist constructors for StatusActions.*/
	public final static StatusAction unitDies = ThisUnitDies.instance;
	public final static StatusAction thisUnitTurn = ThisUnitTurn.instance;
	public static StatusAction getBeginTurn(Faction f){ return new BeginTurn(f); }
	public static StatusAction getEndTurn(Faction f){ return new EndTurn(f); }
	/**
	 * Unlike the shared actions, these getters make a new action for each call, tied to one unit's
	 * stats.
	 */
	public static StatusAction getUnitTurn(UnitStats us){return new UnitTurn(us);}
	public static StatusAction getUnitDies(UnitStats us){return new UnitDies(us);}
	public static StatusAction getUnitMove(UnitStats us){return new UnitMove(us);}
}
