/*
 * The action that ends the acting group's turn: it is legal when the map reports the turn can end,
 * and applying it hands control to the next group. Being stateless, one shared instance serves
 * every use; saving writes an empty element tagged by saveTag, and the reader registered by
 * registerSaveReader turns that element back into the same instance.
 */
package model;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MapAction taken when a player or AI decides to end a turn instead of moving
 * or performing any type of group action
 */
class EndTurnAction implements MapAction
{
    private EndTurnAction()
    {

    }

    public static EndTurnAction instance = new EndTurnAction();

    @Override
    public MapActionReport canAct(BattleMap map)
    {
        return new MapActionReport(map.canEndTurn(), "End Turn");
    }

    @Override
    public void act(BattleMap map)
    {
        map.nextGroup();
    }

    @Override
    public UnitStats actor()
    {
        return null;
    }
    
    public static String saveTag()
    {
        return "endturn";
    }
    
    public static EndTurnAction loadAction(SaveManager man, Element action)
    {
        // Any element with another tag is rejected with IllegalArgumentException.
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
