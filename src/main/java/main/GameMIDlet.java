/*
 * MIDlet entry point that, on its first start, builds the game canvas, reads application
 * descriptor properties into static fields and then shows the canvas; later starts only resume it.
 * Locale setup runs in a fixed order: readLocales builds the list, localeCodes is sized from it,
 * buildLocaleTables fills both per-locale tables, and textTableFor later maps a locale index to a
 * value through localeKeys. Other code reads the static fields through the class or through the
 * instance the constructor stores.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameCore;
import unnamed.LayoutConstants;

public class GameMIDlet extends MIDlet
{
	private GameCore gameView;
	
    /**
     * Set by the constructor, so the property reads in startApp and readLocales can reach
     * getAppProperty through getInstance.
     */
    public static GameMIDlet instance = null; //Singleton GameMIDlet class.

    public static boolean cheatEnabled = false;
    public static boolean clientLogoEnabled;
    
    public static Vector locales; 
    public static int[] localeCodes;
    public static int[] localeKeys;
    public static String locale;

    /**
     * Becomes true only when the upsell property equals true, ignoring case; it feeds the
     * more-games decision below.
     */
    boolean upsellEnabled = false;
    
    public static String upsellUrl;
    int wapType = 0;
    public static boolean moreGamesEnabled = false;
    public static String moreGameName = null;
    public static boolean reserved = false;
    public static int moreGamesId = 0;
    
    public static String aboutTitle;
    public static String midletVersion;
    public static String version;
    
    public GameMIDlet()
	{
		instance = this;
	}
    
	public void startApp()
	{
		// Only the first start does setup. A start after pauseApp finds gameView already set and
		// only calls showNotify, which pairs with the hideNotify done on pause.
		if (gameView == null)
		{
			locale = null;

			gameView = new GameCanvas(this);

			locales = readLocales();
			// Must be allocated before buildLocaleTables runs, because that method writes into
			// this static array at the same indices as locales.
			localeCodes = new int[locales.size()];			
			localeKeys = buildLocaleTables();
			
			// With exactly one locale, that locale becomes the active one; with several, locale
			// stays null.
			if (locales.size() == 1 && locale == null) {
				locale = (String)locales.elementAt(0);
			}
            
            String gluWapType = null;
            
            // The prefixed key is tried first, then the unprefixed one. The value is trimmed and
            // parsed, so a non-numeric value throws NumberFormatException out of startApp, and a
            // missing value gives 0.
            gluWapType = getInstance().getAppProperty("Glu-Wap-Type"); //WapMode
            if(gluWapType==null) gluWapType = getInstance().getAppProperty("Wap-Type"); //WapMode
               if(gluWapType!=null) {
               	wapType = Integer.parseInt(gluWapType.trim());
                } else wapType = 0;
            
            String gluUpsellEnabled = null;
                 
            gluUpsellEnabled = getInstance().getAppProperty("Glu-Upsell-Enabled");
            if(gluUpsellEnabled==null) gluUpsellEnabled = getInstance().getAppProperty("Upsell-Enabled");
                
                if(gluUpsellEnabled!=null && gluUpsellEnabled.equalsIgnoreCase("true")) upsellEnabled = true;
                
                upsellUrl = null;                
                upsellUrl = getInstance().getAppProperty("Glu-Upsell-URL");
                if(upsellUrl==null) upsellUrl = getInstance().getAppProperty("Upsell-URL");
                
                // More games is offered only with wap type 2, upsell enabled and a URL longer than
                // one character; a URL of one character or less leaves the flag at its current
                // value.
                if( wapType != 2 || upsellEnabled == false || upsellUrl == null) 
                {
                	moreGamesEnabled = false;
                } 
                else 
                {
                	if(upsellUrl.length()>1) 
                		moreGamesEnabled = true;
                }
            
                // Defaults to 16. A MoreGameName equal to one of the two listed names, ignoring
                // case, swaps in the paired value; for example "get more games" gives 86.
                moreGamesId = 16;
                if(moreGamesEnabled) {
                	//Check whether to use custom "more games" menu item name
                	moreGameName = getInstance().getAppProperty("MoreGameName");
                	if (moreGameName != null) 
                	{
                		String[] preReservedMenuNames = {"More Glu Games" , "Get More Games"};
                		int[] preReservedMenuIndex = {87 , 86};
                		for (int i = 0; i < preReservedMenuNames.length; i++) 
                		{
                			if (moreGameName.toLowerCase().equals(preReservedMenuNames[i].toLowerCase())) 
                			{ 
                				moreGamesId = preReservedMenuIndex[i];
                				break;
                			}
                		}
                	}
                }
            
            
            aboutTitle = getInstance().getAppProperty("AboutGameTitle");
            if(aboutTitle == null) aboutTitle = getInstance().getAppProperty("MIDlet-Name");            
            midletVersion = getInstance().getAppProperty("MIDlet-Version");
            version = getAppProperty("MIDlet-Version");
            String clientLogoEnable = getInstance().getAppProperty("ClientLogoEnable");
            // Unlike the upsell flag, this flag and CheatEnable need exactly lowercase "true"; any
            // other value or a missing one turns the flag off.
            if (clientLogoEnable != null && clientLogoEnable.equals("true"))
            {
            	clientLogoEnabled = true;
            }
            else
            {
            	clientLogoEnabled = false;
            }

            String cheatEnable = getInstance().getAppProperty("CheatEnable");
            if (cheatEnable != null && cheatEnable.equals("true")){
            	cheatEnabled = true;
            }
            else {
            	cheatEnabled = false;
            }
            
            // Constructed only for the work its constructor does; the reference is dropped at
            // once.
            @SuppressWarnings("unused")
			LayoutConstants scalingHelper = new LayoutConstants();
            
            // The canvas is shown only after every property above has been read.
            Display.getDisplay(this).setCurrent(gameView);
		}
		else
		{
			gameView.showNotify();
		}
	}
	
	public void destroyApp(boolean unconditional)
	{
		// Expects gameView to exist, so startApp must have run first.
		gameView.setState(3);
	}
	
	public void pauseApp()
	{
		gameView.hideNotify();
		
	}
	
	public static GameMIDlet getInstance()
	{
		return instance;
	}
	
	/**
	 * Reads Locale, then the prefixed key. A missing value gives the single entry en-GB, "multi"
	 * gives six fixed codes, and anything else is split on commas with each part trimmed, so "en,
	 * fr ,de" yields en, fr, de.
	 */
	public Vector readLocales()
	{
		Vector v = new Vector();
		String localeString;
		String localeJad;
		
		//Grab locale info from jad.
		localeString = getInstance().getAppProperty("Locale");
		if (localeString == null) {
			localeString = getInstance().getAppProperty("Glu-Locale");
		}

		if (localeString == null) {
			v.addElement("en-GB");
		}
		else if (localeString.equals("multi")) {
			v.addElement("en");
			v.addElement("fr");
			v.addElement("it");
			v.addElement("de");
			v.addElement("es");
			v.addElement("ptbr");
		}
		else {
			int iSpace;
			do 
			{
				iSpace = localeString.indexOf(",");

				localeJad = null;

				if (iSpace < 0) {
					localeJad = localeString.substring(0).trim();
				}
				else {
					localeJad = localeString.substring(0, iSpace).trim();
				}

				v.addElement(localeJad);

				// The loop goes on only while a comma sits past position 0. So "en,,fr" yields en
				// and an empty string and then stops, and a trailing comma adds one empty entry.
				if (iSpace > 0) {
					localeString = localeString.substring(iSpace + 1);
				}
			}
			while (iSpace > 0);
		}
	
		return v;
	}

	/**
	 * Matches each locale by its short or long form and writes a paired value into the returned
	 * key array and into the static localeCodes; an unrecognised locale leaves 0 in both. Requires
	 * locales to be set and localeCodes to be at least as long.
	 */
	public static int[] buildLocaleTables()
	{
		String localeJad;
		int[] localeKeys = new int[GameMIDlet.locales.size()];

		for (int i = 0; i < GameMIDlet.locales.size(); i++) 
		{
			localeJad = (String)GameMIDlet.locales.elementAt(i);

			if (localeJad.equals("en-GB") || localeJad.equals("en"))
			{
				localeKeys[i] = 65;
				GameMIDlet.localeCodes[i] = 71;
			}
			else if (localeJad.equals("fr-FR") || localeJad.equals("fr"))
			{
				localeKeys[i] = 66;
				GameMIDlet.localeCodes[i] = 72;
			}
			else if (localeJad.equals("it-IT") || localeJad.equals("it"))
			{
				localeKeys[i] = 67;
				GameMIDlet.localeCodes[i] = 73;
			}
			else if (localeJad.equals("de-DE") || localeJad.equals("de"))
			{
				localeKeys[i] = 68;
				GameMIDlet.localeCodes[i] = 74;
			}
			else if (localeJad.equals("es-ES") || localeJad.equals("es"))
			{
				localeKeys[i] = 69;
				GameMIDlet.localeCodes[i] = 75;
			}
			else if (localeJad.equals("ptbr-PTBR") || localeJad.equals("ptbr"))
			{
				localeKeys[i] = 70;
				GameMIDlet.localeCodes[i] = 76;
			}
		}
	
		return localeKeys;
	}

	/**
	 * Maps the key of the locale at index fn to a value, defaulting to 3072 for an unknown key or
	 * 0. For example, a single-locale list "de" gives key 68 and so 2048. fn must be a valid index
	 * into localeKeys.
	 */
	public static int textTableFor(int fn)
	{
		int f = 3072;

		if (localeKeys[fn] == 65) {
    		f = 3072;
    	}
    	else if (localeKeys[fn] == 66) {
    		f = 3073;
    	}
    	else if (localeKeys[fn] == 69) {
    		f = 1025;
    	}
    	else if (localeKeys[fn] == 68) {
			f = 2048;
		}
    	else if (localeKeys[fn] == 67) {
			f = 2049;
		}
    	else if (localeKeys[fn] == 70) {
    		f = 1024;
    	}
    	
    	return f;
	}
}
