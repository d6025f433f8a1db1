package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad network's part: no ad is ever served, so banner stays null and the game
 * draws its default banner. link is the page the ad opens, on this machine.
 */
public final class AdBanner
{
	public static Image banner;
	public static String link = "http://localhost/";
}
