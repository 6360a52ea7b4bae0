package hu.welnovik.tv2player.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * VAST 2.0 gyoker (nem szigoruan parsolva); "<VAST version="2.0"/>" eseten nincs reklam
 */
@Root(name = "VAST")
public class Vast implements XMLBase {

	@Element(name = "Ad", required = false)
	private Ad ad;

	private int type;

	public Ad getAd() {
		return ad;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

}
