/*
 * Maps one box element: a required title plus the video elements placed directly inside it, since
 * the list is inline with no wrapper element.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * a fooldal egy doboza: cim es videok
 */
@Root(name = "box")
public class Box implements Serializable {

	private static final long serialVersionUID = 8830917461205839162L;

	@Element
	private String title;

	@ElementList(inline = true, entry = "video")
	private List<Video> videoList;

	public String getTitle() {
		return title;
	}

	public List<Video> getVideoList() {
		return videoList;
	}

}
