/*
 * Maps a VAST Creative element whose Linear child is required when read.
 */
package hu.welnovik.tv2player.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * VAST kreativ, egy Linear elemmel
 */
@Root(name = "Creative")
public class Creative {

	@Element(name = "Linear")
	private Linear linear;

	public Linear getLinear() {
		return linear;
	}

}
