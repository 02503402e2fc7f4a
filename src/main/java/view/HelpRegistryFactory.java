/*
 * Builds help registries: a fresh recursive or positional registry, a shared null registry, or one
 * positional registry merged from several offset sub-registries.
 */
package view;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Pair;

public class HelpRegistryFactory {
	public static HelpRegistry recurseRegistry(){
		return new RecurseRegistryImpl();
	}
	public static PositionalHelpRegistry nullRegistry(){
		return NullHelpRegistry.instance;
	}
	public static PositionalHelpRegistry positionRegistry(){
		return new PositionalHelpRegistryImpl();
	}
	/** merge sub registries into a single registry*/
	public static PositionalHelpRegistry mergeRegistry(List<Pair<PixelCoord,PositionalHelpRegistry>> list){
		// Each entry is shifted by its pair's offset. For example, offset (10,40) moves an entry
		// at (0,20) to (10,60). When two entries land on the same coordinate, the TreeMap keeps
		// the later one.
		TreeMap<PixelCoord,HelpRegistry> map = new TreeMap<PixelCoord,HelpRegistry>();
		for(Pair<PixelCoord,PositionalHelpRegistry> i: list){
			if(i == null || i.b == null) //Null is an accepted value
				continue;
			
			for(Map.Entry<PixelCoord, HelpRegistry> j: i.b.registryMap().entrySet())
				map.put(new PixelCoord(i.a.width+j.getKey().width,i.a.height+j.getKey().height),j.getValue());
		}
		return new PositionalHelpRegistryImpl(map);
	}
}
