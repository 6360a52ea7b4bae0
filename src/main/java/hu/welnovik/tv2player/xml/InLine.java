/*
 * Maps a VAST InLine element with Simple XML: the Impression text becomes a string, and each
 * Creative under Creatives becomes one element of the list.
 */
package hu.welnovik.tv2player.xml;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * VAST InLine: impression url es a kreativok
 */
@Root(name = "InLine")
public class InLine {

	@Element(name = "Impression")
	private String impression;

	@ElementList(name = "Creatives", entry = "Creative")
	private List<Creative> creativeList;

	public String getImpression() {
		return impression;
	}

	public List<Creative> getCreativeList() {
		return creativeList;
	}

}
