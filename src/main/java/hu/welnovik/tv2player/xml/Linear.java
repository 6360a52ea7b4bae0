/*
 * Maps a required Duration text and two wrapped lists through Simple XML: VideoClicks holds
 * ClickThrough items and MediaFiles holds MediaFile items. The type number is kept only in memory.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Linear implements XMLBase, Serializable {
	
	private static final long serialVersionUID = 624524707275249525L;
	
	/**
	 * Capitalised because Simple XML takes the element name from the field name, so it must read
	 * Duration.
	 */
	@Element
	private String Duration;
	/**
	 * Not inline: the items are read from inside a VideoClicks wrapper element.
	 */
	@ElementList(name="VideoClicks")
	private List<ClickThrough> clickList;
	@ElementList(name="MediaFiles")
	private List<MediaFile> mediaList;
	private int type;
	
	public List<MediaFile> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<MediaFile> mediaList) {
		this.mediaList = mediaList;
	}

	public List<ClickThrough> getClickList() {
		return clickList;
	}

	public void setClickList(List<ClickThrough> clickList) {
		this.clickList = clickList;
	}
	
	public String getDuration() {
		return Duration;
	}
	
	public void setDuration(String duration) {
		Duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type=type;
	}

}
