/*
 * Maps one program element of a channel listing: the required name, an optional id, text and image
 * links, and inline lists of video and next elements. Optional elements that are missing leave
 * their fields null, while the two lists start empty.
 */
package hu.welnovik.tv2player.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * egy musor (show) adatai, videoi es kovetkezo adasai
 */
@Root(name = "program")
public class Program implements Serializable {

	private static final long serialVersionUID = -4127783660181205493L;

	@Element(required = false)
	private String id;

	/**
	 * The one required element: a program without a name fails to read.
	 */
	@Element
	private String name;

	@Element(required = false)
	private String description;

	@Element(required = false)
	private String logo_url;

	@Element(required = false)
	private String logo_portrait_url;

	@Element(required = false)
	private String cast_url;

	// video nelkuli musornal ures lista marad
	@ElementList(inline = true, required = false, entry = "video")
	private List<Video> videoList = new ArrayList<Video>();

	@ElementList(inline = true, required = false, entry = "next")
	private List<Next> nextList = new ArrayList<Next>();

	// nem az xml-bol jon, a hivo allitja be
	private String channel;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only name and channel have setters, so these are the two fields a caller can change after
	 * reading.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public String getLogo_portrait_url() {
		return logo_portrait_url;
	}

	public String getCast_url() {
		return cast_url;
	}

	/**
	 * Returns the live list, so changes made by the caller alter this program.
	 */
	public List<Video> getVideoList() {
		return videoList;
	}

	public List<Next> getNextList() {
		return nextList;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

}
