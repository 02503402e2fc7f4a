/*
 * A data-free map action that ends input for the current player-controlled group: it is allowed
 * whenever the map says a turn can end, changes nothing when applied and has no acting unit. It
 * saves as an empty element named by saveTag, and registerSaveReader maps that tag to loadAction,
 * which hands back the shared instance.
 */
package model;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MapAction taken to end a group of player-controlled units without ending the
 * turn
 */
class EndPlayerInputAction implements MapAction
{
    // no reason to have more than one such instance, as there is no data
    private EndPlayerInputAction()
    {

    }

    public static EndPlayerInputAction instance = new EndPlayerInputAction();

    @Override
    public MapActionReport canAct(BattleMap map)
    {
        return new MapActionReport(map.canEndTurn(), "End Player Input");
    }

    /**
     * Leaves the map untouched; unlike EndTurnAction it does not call nextGroup.
     */
    @Override
    public void act(BattleMap map)
    {
    }

    @Override
    public UnitStats actor()
    {
        return null;
    }

    public static String saveTag()
    {
        return "endplayerinput";
    }

    public static EndPlayerInputAction loadAction(SaveManager man,
            Element action)
    {
        // Rejects any element with another tag, so a reader registered under the wrong key fails
        // at once.
        if(!action.getTagName().equals(saveTag()))
            throw new IllegalArgumentException();
        
        return instance;
    }

    @Override
    public Element saveAction(Document baseDoc)
    {
        return baseDoc.createElement(saveTag());
    }

    static void registerSaveReader(Map<String, SaveReader> readers)
    {
        readers.put(saveTag(), new SaveReader()
        {
            @Override
            public MapAction read(SaveManager man, Element action)
            {
                return loadAction(man, action);
            }
        });
    }

    @Override
    public String toString()
    {
        return saveTag();
    }
}
