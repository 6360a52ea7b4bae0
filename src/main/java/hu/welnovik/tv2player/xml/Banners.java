/*
 * Maps the banners XML element onto two optional on/off flags through Simple XML, and keeps a type
 * number outside the XML behind the XMLBase getter and setter.
 */
package hu.welnovik.tv2player.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * a banner infok parsolasara szolgalo adatstruktura
 */
@Root(name = "banners")
public class Banners implements XMLBase{

	/**
	 * Optional, so a document without this element leaves the flag false, as it does for
	 * interstitial below.
	 */
	@Element(required = false)
	private boolean onoff;

	private int type;

	@Element(required = false)
	private boolean interstitial;

	public boolean isOnoff() {
		return onoff;
	}

	public void setOnoff(boolean onoff) {
		this.onoff = onoff;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type=type;
	}
	public boolean isInterstitial() {
		return interstitial;
	}

	public void setInterstitial(boolean interstitial) {
		this.interstitial = interstitial;
	}


}
