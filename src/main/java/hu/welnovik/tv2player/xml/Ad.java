/*
 * Maps a VAST Ad element; its InLine child is required, so reading fails without it.
 */
package hu.welnovik.tv2player.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * VAST reklam
 */
@Root(name = "Ad")
public class Ad {

	@Element(name = "InLine")
	private InLine inLine;

	public InLine getInLine() {
		return inLine;
	}

}
