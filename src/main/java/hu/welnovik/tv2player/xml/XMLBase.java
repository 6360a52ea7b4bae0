package hu.welnovik.tv2player.xml;

/**
 * XMLelemek eredetének meghatározására szolgál
 */
public interface XMLBase {
	
	public int getType();
	
	public void setType(int type);

}
