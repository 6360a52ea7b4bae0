package hu.welnovik.tv2player.connection;

/**
 * Az alkalmazas kozos, statikus allapota.
 */
public class BaseData {

	// tablet (large kepernyotol felfele), es a Configuration SCREENLAYOUT_SIZE erteke
	public static boolean isTablet = false;
	/**
	 * Holds the Configuration SCREENLAYOUT_SIZE value; isTablet is kept separately and is not
	 * derived from it here.
	 */
	public static int ScreenSize;

	// aktualis csatorna: "tv2" 0, "pro4" 1, "fem3" 2, "supertv2" 4
	public static String ACTUAL_CHANNEL = "tv2";
	/**
	 * Change this together with ACTUAL_CHANNEL. The number list skips 3 ("supertv2" is 4).
	 */
	public static int ACTUAL_CHANNELNUM = 0;

	// a lejatszo pozicioja
	public static int VPCurpos;

	// GCM regisztracios azonosito
	public static String regID = "";

	// az action bar cime
	public static String mainTitle = "";

	// Analytics oldal neve
	public static String GA_PAGE = "";

	// musorujsag: a mai nap (yyyy-MM-dd) es a mai nap tab pozicioja
	public static String GRID_ACTUAL_DATE;
	/**
	 * Tab index of today in the guide pager. GuideTest finds a day's page as this index plus an
	 * offset.
	 */
	public static int GRID_PAGER_TODAY_POS;
}
