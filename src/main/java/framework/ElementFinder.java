package framework;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds the direct child elements of an XML element
 */
public class ElementFinder {

	/**
	 * @param parent Element searched
	 * @param tag Tag name of the children wanted
	 * @return The direct child elements with that tag, in document order
	 */
	public static List<Element> find(Element parent, String tag) {
		// An empty list, never null, comes back when no child has the tag. Tag names are compared
		// exactly.
		List<Element> ret = new ArrayList<Element>();
		for (Element e : find(parent)) {
			if (e.getTagName().equals(tag))
				ret.add(e);
		}
		return ret;
	}

	/**
	 * @param parent Element searched
	 * @return All direct child elements, in document order
	 */
	public static List<Element> find(Element parent) {
		List<Element> ret = new ArrayList<Element>();
		// Walks only the parent's own children, not deeper descendants. Text, comment and other
		// non-element nodes are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE)
				ret.add((Element) n);
		}
		return ret;
	}
}
