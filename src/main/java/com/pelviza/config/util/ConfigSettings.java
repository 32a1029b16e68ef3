package com.pelviza.config.util;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used for controlling the retrieval and update of config setting values.
 * This object is a singleton and only one instance of this object ever exists.
 */
public class ConfigSettings extends java.util.Observable {

    /**
     * The name of the profile file.
     */
    private String configFileName = System.getProperty("ConfigFileName", "config.ini");

    /**
     * Singleton object of ConfigSettings
     */
    private static ConfigSettings theInstance = null;

    /**
     * Use this category to retrieve System properties (equal to System.getProperties() ).
     */
    public static final String CATEGORY_SYSTEM = "System";

    /**
     * Use this category to retrieve General properties.
     */
    public static final String CATEGORY_CFG = "General";

    /**
     * Hashtable to store the section information.
     */
    private Hashtable ivSectionTable = new Hashtable();

    /**
     * Listeners.
     */
    private Vector ivDefValFunction = new Vector();

    /**
     * Profile property modifications. Changed properties are collected here and passed
     * to the Observers when the profile is saved.
     */
    private ModifiedSettings ivModSettings = null;

    /**
     * The name of the properties ini file that will be saved
     */
    private String iniFileName = null;
   
    /**
     * Gets the instance of the Configuration object.
     * @return the Configuration object.
     */
    public static ConfigSettings getInstance() {
        // The constructor loads the profile, so the first call to any static accessor reads the
        // config file.
        if (theInstance == null) {
            theInstance = new ConfigSettings();
        }
        return theInstance;
    }

    /**
     * Protect constructor since it is a singleton
     */
    private ConfigSettings() {
        try {
			// Any exception is printed and swallowed. Sections read before the failure stay in
			// place, so the instance may hold a partial profile.
			load_profile();
        } catch(Exception e) {
			System.out.println("Error loading configuration profile: ");
			e.printStackTrace();
        }
        
        // This finder is registered after loading, so $(...) references expanded while the profile
        // is read get no finder defaults. It is also the first finder and is asked before any
        // finder added later.
        addDefaultValueFinderListener(new DefaultConfigSettings());
    }

    /**
     * Add a new listener that is used to determine the default value to be used when a requested
     * property is not found.
     * @param dvf DefaultValueFinder.
     */
    public void addDefaultValueFinderListener(DefaultValueFinder dvf) {
        ivDefValFunction.addElement(dvf);
    }

    /**
     * Get the name of the config file.
     * @return The configuration file.
     */
    public String getConfigFileName() {
        return configFileName;
    }

    /**
     * Find the profile category for <code>key</code>.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public String getProfileProperty(String category, String key) {
        return getProfileProperty(category, key, null, null);
    }

    /**
     * Find the profile category for <code>key</code>.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @param dfltCategory The default <code>category</code> to use if the search fails.
     * @param dfltKey The default <code>key</code> to use if the search fails.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public String getProfileProperty(String category, String key, String dfltCategory,
            String dfltKey) {
        // Lookup order is the profile under (category, key), then the profile under (dfltCategory,
        // dfltKey), then the default finders for the first pair, then for the second. A profile
        // value under the fallback key therefore beats a finder default for the primary key.
        String valStr = null;
        
        // category must not be null. CATEGORY_SYSTEM reads JVM system properties instead of any
        // profile section.
        if (category.equals(CATEGORY_SYSTEM)) {
            valStr = System.getProperty(key);
        } else {
            Vector2 vsec = (Vector2) ivSectionTable.get(category);
            if (vsec != null)
                valStr = (String) vsec.get(key);
        }

        // dfltKey must be non-null whenever dfltCategory is given; System.getProperty rejects a
        // null key.
        if ((valStr == null) && (dfltCategory != null)) {
            // Nothing found yet so try these
            if (dfltCategory.equals(CATEGORY_SYSTEM))
                valStr = System.getProperty(dfltKey);
            else {
                Vector2 vsec = (Vector2) ivSectionTable.get(dfltCategory);
                if (vsec != null)
                    valStr = (String) vsec.get(dfltKey);
            }            
        }

        // If requested property was not found anywhere, then request the default from our
        // registered listeners.
        DefaultValueFinder dvf;
        if (valStr == null) {
            Enumeration e = ivDefValFunction.elements();
            // The first finder that returns non-null wins, so registration order decides between
            // finders.
            while ((valStr == null) && e.hasMoreElements()) {
                dvf = (DefaultValueFinder) e.nextElement();
                valStr = dvf.getDefaultValue(category, key);
            }
        }
        
        if ((valStr == null) && (dfltCategory != null)) {
            // Nothing found yet so try these
            Enumeration e = ivDefValFunction.elements();
            while ((valStr == null) && e.hasMoreElements()) {
                dvf = (DefaultValueFinder) e.nextElement();
                valStr = dvf.getDefaultValue(dfltCategory, dfltKey);
            }
        }

        return valStr;
    }

    /**
     * Get the profile property category <code>category</code> and keyed by <code>key</code>
     * If it doesn't exist, get the default value.
     * 
     * @param category The <code>category</code> to search.
     * @param key The default <code>key</code> to use if the search fails.
     * @param dfault The default string to return if there is no key
     * @return The property value or the default.
     */
    public String getProfileProperty(String category, String key, String dfault) {
        // No fallback pair is used here. dfault is returned only after the default finders also
        // come up empty.
        String s = getProfileProperty(category, key);
        if (s != null)
            return s;
        return dfault;
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as a boolean,
     * which is true only for the value 'true' ignoring the letter case of the value.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public boolean getBooleanProfileProperty(String category, String key) {
        return getBooleanProfileProperty(category, key, null, null);
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as a boolean,
     * which is true only for the value 'true' ignoring the letter case of the value.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @param dfltCategory The default <code>category</code> to use if the search fails.
     * @param dfltKey The default <code>key</code> to use if the search fails.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public boolean getBooleanProfileProperty(String category, String key, String dfltCategory, String dfltKey) {
        String s = getProfileProperty(category, key, dfltCategory, dfltKey);                
        // A missing value (null) and any text other than "true" in any letter case both give
        // false. "TRUE" is true; "yes" and "1" are false.
        return new Boolean(s).booleanValue();
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as an integer.
     * If the parse fails, -1 is returned.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public int getIntegerProfileProperty(String category, String key) {
        return getIntegerProfileProperty(category, key, null, null);
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as an integer.
     * If the parse fails, -1 is returned.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @param dfltCategory The default <code>category</code> to use if the search fails.
     * @param dfltKey The default <code>key</code> to use if the search fails.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public int getIntegerProfileProperty(String category, String key, String dfltCategory, String dfltKey) {
        try {
            String s = getProfileProperty(category, key, dfltCategory, dfltKey);
            // Integer.parseInt throws NumberFormatException for null too. A missing value and an
            // unparsable one therefore both give -1, as does a stored -1.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as having a
     * color based on values parsed from an array of comma-separated strings.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public java.awt.Color getColorProfileProperty(String category, String key) {
        return getColorProfileProperty(category, key, null, null);
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as having a
     * color based on values parsed from an array of comma-separated strings.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @param dfltCategory The default <code>category</code> to use if the search fails.
     * @param dfltKey The default <code>key</code> to use if the search fails.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public java.awt.Color getColorProfileProperty(String category, String key, String dfltCategory, String dfltKey) {

        String color = getProfileProperty(category, key, dfltCategory, dfltKey);        
        
        java.awt.Color c = null;
        int r = 0;
        int g = 0;
        int b = 0;
        int a = 255;

        // parse out the colors
        if (color != null) {
            // Commas and spaces both separate, so "255, 128, 0" and "255 128 0" parse alike, with
            // alpha 255. A fourth token sets alpha and further tokens are ignored. Fewer than
            // three tokens, or a component outside 0..255 that Color rejects, is caught and yields
            // null.
            StringTokenizer st = new StringTokenizer(color, ", ");
            try {
                r = Integer.parseInt(st.nextToken());
                g = Integer.parseInt(st.nextToken());
                b = Integer.parseInt(st.nextToken());
                if (st.hasMoreTokens()) {
                    a = Integer.parseInt(st.nextToken());
                }
                c = new java.awt.Color(r, g, b, a);
            } catch (Exception ex) {
                SystemLog.debug("Error loading color '" + key + "' from profile", ex);
            }
        }
        return c;
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as having a
     * font based on values parsed from an array of comma-separated strings.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public Font getFontProfileProperty(String category, String key) {
        return getFontProfileProperty(category, key, null, null);
    }

    /**
     * Find the profile category for <code>key</code> and interpret the result as having a
     * font based on values parsed from an array of comma-separated strings.
     * 
     * @param category The <code>category</code> to search.
     * @param key The <code>key</code> to retrieve.
     * @param dfltCategory The default <code>category</code> to use if the search fails.
     * @param dfltKey The default <code>key</code> to use if the search fails.
     * @return The value associated with <code>category</code> and <code>key</code>.
     */
    public Font getFontProfileProperty(String category, String key, String dfltCategory, String dfltKey) {

        String font = getProfileProperty(category, key, dfltCategory, dfltKey);
        Font f = null;
        int size = 16;
        int style = Font.PLAIN;

        // parse out the fonts
        if (font != null) {
            // Example: "Dialog,12,1" is Dialog at 12 points with style 1 (Font.BOLD); "Dialog"
            // alone is plain at 16. Spaces separate tokens, so a family name containing a space
            // cannot be stored: its second word is parsed as the size, fails, and null is
            // returned.
            StringTokenizer st = new StringTokenizer(font, ", ");
            try {
                String family = st.nextToken();
                if (st.hasMoreTokens())
                    size = Integer.parseInt(st.nextToken());
                if (st.hasMoreTokens()) 
                    style = Integer.parseInt(st.nextToken());
                f = new Font(family, style, size);
            } catch (Exception ex) {
                SystemLog.debug("Error loading font '" + key + "' from profile", ex);
            }
        }
        return f;
    }

    /**
     * Set the property category <code>cat</code> keyed by <code>key</code> to value.
     * 
     * @param cat The category of the property.
     * @param key The identifier of the property.
     * @param value The new value for the property.
     */
    public synchronized void setProfileProperty(String cat, String key, String value) {

        // System properties are set directly and never enter the modified settings, so observers
        // are not told and save_profile does not write them.
        if (cat.equals(CATEGORY_SYSTEM)) {
            System.setProperty(key, value);
            return;
        }

        // This read goes through the full lookup, default finders included. Storing a value equal
        // to its default is therefore not reported as a modification, even though it is now in the
        // profile.
        String originalValue = getProfileProperty(cat, key);
        Vector2 vsec = null;
        vsec = (Vector2) ivSectionTable.get(cat);
        if (vsec == null) {
            vsec = new Vector2();
            ivSectionTable.put(cat, vsec);
        } else {
            // Keeps a single entry per key in the section, matching what load_profile does for
            // repeated keys.
            int index = vsec.keyIndexOf(key);
            if (index != -1)
                vsec.removeElementAt(index);
        }
        vsec.put(key, value);

        // Add this property and its new value to the ModifiedProperties.
        if ((originalValue == null) || (!originalValue.equals(value))) {
            // Changes accumulate across calls until save_profile hands them to the observers and
            // clears them.
            if (ivModSettings == null)
                ivModSettings = new ModifiedSettings();
            
            Hashtable sections = ivModSettings.getSections();
            Hashtable vars = (Hashtable) sections.get(cat);
            if (vars == null) {
                vars = new Hashtable();
                sections.put(cat, vars);
            }
            // Hashtable rejects null keys and values, so cat, key and value must be non-null here.
            vars.put(key, value);
        }
    }

    /**
     * Set the property category <code>cat</code> keyed by <code>key</code> to value.
     * 
     * @param cat The category of the property.
     * @param key The identifier of the property.
     * @param value The new value for the property.
     */
    public void setBooleanProfileProperty(String cat, String key, boolean value) {
        setProfileProperty(cat, key, (new Boolean(value)).toString());
    }

    /**
     * Set the property category <code>cat</code> keyed by <code>key</code> to value.
     * 
     * @param cat The category of the property.
     * @param key The identifier of the property.
     * @param color The new value for the property.
     */
    public void setColorProfileProperty(String cat, String key, java.awt.Color color) {
        // Only red, green and blue are written, so alpha is lost: Color(255, 128, 0, 100) is
        // stored as "255,128,0" and reads back with alpha 255.
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        StringBuffer sb = new StringBuffer();
        sb.append(color.getRed());
        sb.append(",");
        sb.append(color.getGreen());
        sb.append(",");
        sb.append(color.getBlue());
        writer.print(sb.toString());
        setProfileProperty(cat, key, sw.getBuffer().toString());
    }

    /**
     * Set the property category <code>cat</code> keyed by <code>key</code> to value.
     * 
     * @param cat The category of the property.
     * @param key The identifier of the property.
     * @param value The new value for the property.
     */
    public void setIntegerProfileProperty(String cat, String key, int value) {
        setProfileProperty(cat, key, (new Integer(value)).toString());
    }

    /**
     * Save the profile to a file and notifies observers.
     * @throws IOException A write error occurred while saving the properties.
     */
    public synchronized void save_profile() throws IOException {

        // openProfile sets this to the local path even when the profile came from a URL or the
        // classpath, so a save always goes to the local file.
        if (iniFileName == null) {
            iniFileName = PathLocater.getDefaultSaveFileName(configFileName);
        }        
        PathLocater.createPathToFile(iniFileName);
        
        // FileWriter truncates the file and the whole file is rebuilt from memory, so comments,
        // blank lines and the original section order are not kept.
        PrintWriter writer = new PrintWriter(new FileWriter(iniFileName), true);
        try {
            list(writer);
        } finally {
            writer.close();
        }

        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag after notifying.
        setChanged(); // don't notify until we've actually taken care of the file open/close

        if (ivModSettings != null) {
            notifyObservers(ivModSettings);
            // Observers receive the same object that is cleared here, so they must copy anything
            // they need during the notification.
            ivModSettings.getSections().clear();
        }
    }

    /**
     * Write out the properties, one per line. Section headers will be embedded too.
     * 
     * @param writer the PrintWriter to write out through.
     */
    public void list(PrintWriter writer) {
        // Starts with "//", so load_profile skips this line on reload.
        writer.println("// " + (new java.util.Date()));

        // The "" section has no header and is written first, because load_profile files every line
        // before the first header under "".
        Vector2 props = (Vector2) ivSectionTable.get("");
        if (props != null) {
            int size = props.size();
            for (int i = 0; i < size; i++) {
                try {
                    // Values are written unquoted and unescaped. On reload, text from "//" onward
                    // is cut off, "$(" references are expanded, and surrounding quotes and spaces
                    // are stripped; a//b reads back as a.
                    String key = (String) props.keyElementAt(i);
                    String val = (String) props.valueElementAt(i);
                    writer.println(key + "=" + val);
                } catch (ArrayIndexOutOfBoundsException ex) {
                    // do nothing
                }
            }
        }

        Enumeration keys = ivSectionTable.keys();
        Enumeration vectors = ivSectionTable.elements();
        while (keys.hasMoreElements()) {
            String section = (String) keys.nextElement();
            // keep the values enumeration in step with the keys
            props = (Vector2) vectors.nextElement();
            if (!section.equals("")) {
                // Hashtable enumeration order is unspecified, so section order in the file may
                // differ between saves.
                writer.println("[" + section + "]");
                int size = props.size();
                for (int i = 0; i < size; i++) {
                    try {
                        String key = (String) props.keyElementAt(i);
                        String val = (String) props.valueElementAt(i);
                        writer.println("  " + key + "=" + val);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Open the profile file.
     * @return A reader for the profile, or null if it was not found.
     */
    public synchronized BufferedReader openProfile() {
        // Sources are tried in order: the local file, the applet document base, then the
        // classpath. The first one that opens is used.
        System.out.println( "Locating profile: " + configFileName );
        BufferedReader fstream = null;

        // Try the local filesystem first
        try {
        	System.out.println("Checking local filesystem: ");
        	// Set before the open is attempted, so it names the local save path even when no local
        	// file exists.
        	iniFileName = PathLocater.getDefaultSaveFileName( configFileName );            
        	System.out.println( "   look for file " + iniFileName );
    		fstream = new BufferedReader(new FileReader(iniFileName));
    		return fstream;
        }
        catch(FileNotFoundException fe) {
        	//do nothing we'll look elsewhere.
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        //If not found on the local filesystem check if we're running in an applet
        //and try to open the file from its server.
        try {
        	if(PathLocater.getDocumentBase() != null) {
        		System.out.println("Checking device web filesystem: ");
        		URL url = new URL(PathLocater.getDocumentBase(), configFileName);
    			System.out.println("   look for file " + url );
    			fstream = new BufferedReader(new InputStreamReader(url.openStream()));
    			return fstream;                  
        	}
    	}
        catch(IOException ioe) { 
        	//do nothing we'll look elsewhere.
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        //If not found on the local filesystem check if the file is located in the jar.
        try {
            System.out.println("Checking jar filesystem: ");            
        	// A name without a leading '/' resolves relative to this class's package, so the
        	// default config.ini is looked for beside ConfigSettings in com/pelviza/config/util.
        	URL url = getClass().getResource(configFileName);
        	System.out.println("   look for file " + url );
        	if(url != null) {
        		fstream = new BufferedReader(new InputStreamReader(url.openStream()));
        		return fstream;
        	}
        }
        catch(Exception e) { 
        	e.printStackTrace();
        }
        System.out.println( "profile not found. Using defaults." );
        return null;
    }

    /**
     * Read the profile file.
     */
    public synchronized void load_profile() throws IOException {
        
        BufferedReader reader = openProfile();
        if(reader == null) {
        	return; // Silently fail, openProfile() already printed defaults are being used.
        }
        
        String section = "";
        Vector2 keys = new Vector2();

        // Registered before reading so that lines ahead of the first header go to the "" section,
        // which $(name) references without a category also read.
        ivSectionTable.put(section, keys);

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
					// Empty line, do nothing.
					continue;                 
                }
                //If line is a comment find where the comments start '//'.
                int commentStart = line.indexOf("//");
    			// "//" anywhere ends the line's content, including inside a value: "size=10 // px"
    			// becomes "size=10".
    			if (commentStart != -1) {
    				
    				// If the line begins with a comment or starts and 
    				// ends with one then skip processing the line, just get a new line.
    				if (commentStart == 0 || line.length() == 2 ) {
    					continue;
    				}
    				//Commented line
    				line = line.substring(0, commentStart).trim();
    				//Check to make sure we still got something to process.
    				if (line.length() == 0) {
    					continue;
    				}    				 
                }
    			
                // inline references $(name) or $(category:name)
            	// check to see if we have a $( in the line and replace it if we do
            	int idx = line.indexOf('=');
            	// Only text after the first '=' is expanded. With no '=', idx is -1, which indexOf
            	// treats as 0, so the whole line is searched.
            	int start = line.indexOf("$(", idx);
            	while (start != -1) {
            		int end = line.indexOf(')', start);
            		if (end !=-1) {
                		String key = line.substring(start + 2, end).trim();
                		String cat = "";
                		int ii = key.indexOf(':');
                		if (ii != -1) {
                			cat = key.substring(0, ii).trim();
                			key = key.substring(ii + 1).trim();
                		}
                		// Resolved against sections and keys already read; an unknown name becomes
                		// empty. Example: after "[General]" and "dir=/tmp", the line
                		// "log=$(General:dir)/x.log" becomes "log=/tmp/x.log".
                		String val = getProfileProperty(cat, key);
                		if (val == null) {
                			val = "";
                		}
                            
                		// The next search starts again from idx, not after the inserted text, so
                		// references inside a substituted value are expanded too.
                		line = line.substring(0, start) + val + line.substring(end + 1);
            		} else { // no matching $) so lets look for another $(...)
            			// Moves past an unclosed "$(" so that the next search finds a later one.
            			idx = start + 2; // this makes sure we don't get into an endless loop
            		}            		
            		start = line.indexOf("$(", idx); // might be another var
            	}
                
            	//check to see if we have a section ] or key=value
    			if (line.charAt(0) == '[') {
                    // A header without ']' ends loading, and the remaining lines are not read.
                    int x = line.indexOf(']');
                    if (x == -1) {
                        return;
                    }
                    section = line.substring(1, x).trim();
                    // A repeated header reopens the existing section, so its keys merge with the
                    // earlier ones.
                    keys = (Vector2) ivSectionTable.get(section);
                    if (keys == null) {
                        keys = new Vector2();
                        ivSectionTable.put(section, keys);
                    }
                } else {
                    // Parse the line into a 'key' String and a 'value' String.
                    // If there is no '=' in 'line', then the entire line is treated as 
                	// the key and the value is left as an empty String.
                	String key;
                	String value;
                	int equalsLocation = line.indexOf('=');
                	if (equalsLocation == -1) {
                		key = line;
                		value = "";
                	} else {
                		key = line.substring(0, equalsLocation).trim();
                		value = line.substring(equalsLocation + 1).trim();
                	}
                    
                        
                    // Process parameter value, trimming off starting and ending double qotes
                    // if they exist.
                    int length = value.length();
                    // Quotes are removed only when both ends have one, and only after trimming, so
                    // a value written as "  x " keeps its inner spaces. A lone double quote is
                    // left in place.
                    if (length > 1 && value.charAt(0) == '"' && (value.charAt(length - 1) == '"')) {
                        value = value.substring(1, length - 1);
                    }
                    
                    // A later line with the same key replaces the earlier value.
                    int index = keys.keyIndexOf(key);
                    // get rid of the old key and value.
                    if (index != -1)
                        keys.removeElementAt(index);
                    keys.put(key, value);
                   
                }
            }
        } catch (IOException ioe) {
            throw ioe;
        }

        try {
            reader.close();
        } catch (IOException ioe) {
            throw ioe;
        }

    }

    /**
     * Get the boolean property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The boolean value.
     * @see #getBoolean(String, String, String, String)
     */
    public static boolean getBoolean(String app, String prop) {
        return getInstance().getBooleanProfileProperty(app, prop);
    }

    /**
     * Get the boolean property associated with the application name (category) and property name (key). 
     * If null is returned from the properties stores, then <code>dfltApp</code> and <code>dfltProp</code>
     * are used to look up the values in the profile and then in the ProfileDefaults. 
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The boolean value.
     * @see #getBoolean(String, String)
     */
    public static boolean getBoolean(String app, String prop, String dfltApp, String dfltProp) {
        return getInstance().getBooleanProfileProperty(app, prop, dfltApp, dfltProp);
    }

    /**
     * Set the boolean property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name (category).
     * @param prop The property name (key).
     * @param value The new value for the property.
     */
    public static void setBoolean(String app, String prop, boolean value) {
        getInstance().setBooleanProfileProperty(app, prop, value);
    }

    /**
     * Get the integer property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The integer value.
     * @see #getInteger(String, String, String, String)
     */
    public static int getInteger(String app, String prop) {
        return getInstance().getIntegerProfileProperty(app, prop);
    }

    /**
     * Get the integer property associated with the application name (category) and property name (key). 
     * If null is returned from the properties stores, then <code>dfltApp</code> and <code>dfltProp</code>
     * are used to look up the values in the profile and then in the ProfileDefaults. 
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The integer value.
     * @see #getInteger(String, String)
     */
    public static int getInteger(String app, String prop, String dfltApp, String dfltProp) {
        return getInstance().getIntegerProfileProperty(app, prop, dfltApp, dfltProp);
    }

    /**
     * Set the integer property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name (category).
     * @param prop The property name (key).
     * @param value The new value for the property.
     */
    public static void setInteger(String app, String prop, int value) {
        getInstance().setIntegerProfileProperty(app, prop, value);
    }

    /**
     * Get the font property associated with the application name (category) and property name (key).
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The font value.
     * @see #getFont(String, String, String, String)
     */
    public static java.awt.Font getFont(String app, String prop) {
        return getInstance().getFontProfileProperty(app, prop, null, null);
    }

    /**
     * Get the font property associated with the application name (category) and property name (key).
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The font value.
     * @see #getFont(String, String)
     */
    public static java.awt.Font getFont(String app, String prop, String dfltApp, String dfltProp) {
        return getInstance().getFontProfileProperty(app, prop, dfltApp, dfltProp);
    }

    /**
     * Get the color property associated with the application name (category) and and property name (key).
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The color value.
     * @see #getColor(String, String, String, String)
     */
    public static java.awt.Color getColor(String app, String prop) {
        return getInstance().getColorProfileProperty(app, prop);
    }

    /**
     * Get the color property associated with the application name (category) and and property name (key).
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The color value.
     * @see #getColor(String, String)
     */
    public static java.awt.Color getColor(String app, String prop, String dfltApp, String dfltProp) {
    	return getInstance().getColorProfileProperty(app, prop, dfltApp, dfltProp);
    }

    /**
     * Set the color property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name (category).
     * @param prop The property name (key).
     * @param value The new value for the property.
     */
    public static void setColor(String app, String prop, java.awt.Color value) {
        getInstance().setColorProfileProperty(app, prop, value);
    }

    /**
     * Get the dimension property associated with the application name (category) and property name (key).
     * The value is stored as "width,height".
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The dimension value, or null if it is not found or cannot be parsed.
     * @see #getDimension(String, String, String, String)
     */
    public static java.awt.Dimension getDimension(String app, String prop) {
        return getDimension(app, prop, null, null);
    }

    /**
     * Get the dimension property associated with the application name (category) and property name (key).
     * If null is returned from the properties stores, then <code>dfltApp</code> and <code>dfltProp</code>
     * are used to look up the values in the profile and then in the ProfileDefaults. 
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The dimension value, or null if it is not found or cannot be parsed.
     */
    public static java.awt.Dimension getDimension(String app, String prop, String dfltApp, String dfltProp) {
        int[] values = parseIntPair(getInstance().getProfileProperty(app, prop, dfltApp, dfltProp), prop);
        return (values == null) ? null : new java.awt.Dimension(values[0], values[1]);
    }

    /**
     * Set the dimension property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name (category).
     * @param prop The property name (key).
     * @param value The new value for the property.
     */
    public static void setDimension(String app, String prop, java.awt.Dimension value) {
        // Written as "width,height", the form parseIntPair reads back.
        getInstance().setProfileProperty(app, prop, value.width + "," + value.height);
    }

    /**
     * Get the point property associated with the application name (category) and property name (key).
     * The value is stored as "x,y".
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The point value, or null if it is not found or cannot be parsed.
     * @see #getPoint(String, String, String, String)
     */
    public static java.awt.Point getPoint(String app, String prop) {
        return getPoint(app, prop, null, null);
    }

    /**
     * Get the point property associated with the application name (category) and property name (key).
     * If null is returned from the properties stores, then <code>dfltApp</code> and <code>dfltProp</code>
     * are used to look up the values in the profile and then in the ProfileDefaults. 
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The point value, or null if it is not found or cannot be parsed.
     */
    public static java.awt.Point getPoint(String app, String prop, String dfltApp, String dfltProp) {
        int[] values = parseIntPair(getInstance().getProfileProperty(app, prop, dfltApp, dfltProp), prop);
        return (values == null) ? null : new java.awt.Point(values[0], values[1]);
    }

    /**
     * Set the point property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name (category).
     * @param prop The property name (key).
     * @param value The new value for the property.
     */
    public static void setPoint(String app, String prop, java.awt.Point value) {
        // Written as "x,y", the form parseIntPair reads back.
        getInstance().setProfileProperty(app, prop, value.x + "," + value.y);
    }

    /**
     * Parse two comma-separated integers, as written by setDimension and setPoint.
     * 
     * @param value The stored value.
     * @param key The key, used in the log message.
     * @return The two integers, or null if the value is missing or cannot be parsed.
     */
    private static int[] parseIntPair(String value, String key) {
        if (value == null)
            return null;
        // "640,480" or "640 480" gives {640, 480}. Tokens after the second are ignored, and fewer
        // than two yields null.
        StringTokenizer st = new StringTokenizer(value, ", ");
        try {
            int first = Integer.parseInt(st.nextToken());
            int second = Integer.parseInt(st.nextToken());
            return new int[] { first, second };
        } catch (Exception ex) {
            SystemLog.debug("Error loading '" + key + "' from profile", ex);
            return null;
        }
    }

    /**
     * Remove the property associated with the application name (category) and property name (key)
     * from the profile. A later lookup gets the default value again.
     * 
     * @param category The application name or category of the property.
     * @param key The property name or key identifier.
     */
    public static void removeProperty(String category, String key) {
        ConfigSettings settings = getInstance();
        synchronized (settings) {
            // Removal is not recorded in the modified settings, so observers are not told of it.
            Vector2 vsec = (Vector2) settings.ivSectionTable.get(category);
            if (vsec != null)
                vsec.removeElement(key);
        }
    }

    /**
     * Get the String property associated with the application name (category) and property name (key). 
     * If the value is not found, then throw a MissingResourceException.
     * 
     * @param app The application name.
     * @param prop The property name
     * @return The String value for the property.
     * @exception MissingResourceException Thrown if the value is not found in the system in any of its ProfileCategories.
     * @see #getProperty(String, String, String)
     */
    public static String getProperty(String app, String prop) {
        // Empty strings pass this check, so the top-level "" section can be read here even though
        // setProperty rejects it.
        if ((app == null) || (prop == null)) {
            throw new IllegalArgumentException("Category and Key are MANDATORY parameters");
        }

        String val = getInstance().getProfileProperty(app, prop);
        if (val == null) {
            throw new MissingResourceException("Value not found for category: " + app + " and key: " + prop,  app, prop); 
        }
    	
        return val;
    }

    /**
     * Get the String property associated with the application name (category) and property name (key). 
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltApp The default application name to use if the property is not found.
     * @param dfltProp The default property name to use if the property is not found.
     * @return The String value for the property.
     * @exception MissingResourceException Thrown if the value is not found in the system in any of its ProfileCategories.
     * @see #getProperty(String, String)
     */
    public static String getProperty(String app, String prop, String dfltApp, String dfltProp) {
        if ((app == null) || (prop == null)) {
            throw new IllegalArgumentException("Category and Key are MANDATORY parameters");
        }

        String val = getInstance().getProfileProperty(app, prop, dfltApp, dfltProp);
        if (val == null) {
            throw new MissingResourceException("Value not found for category: " + app + " and key: " + prop,  app, prop); 
        }
    	
        return val;
    }

    /**
     * Get the String property associated with the application name (category) and property name (key). 
     * Return the default value <code>dfltProp</code> if the name is not found in the properties system.
     * 
     * @param app The application name.
     * @param prop The property name
     * @param dfltProp The String value to return if the category, key pair is not found.
     * @return The String value for the property or <code>dfltProp</code> if the property is not found in the properties system.
     * @see #getProperty(String, String, String, String)
     */
    public static String getProperty(String app, String prop, String dfltProp) {
        // Only a missing value falls back to dfltProp; a null app or prop still throws
        // IllegalArgumentException.
        String val = null;
        try {
            val = getProperty(app, prop);
        } catch (MissingResourceException mre) {
            val = dfltProp;
        }
        return val;
    }

    /**
     * Set the String property associated with the application name (category) and property name (key).
     * 
     * @param category The application name or category of the property.
     * @param key The property name or key identifier.
     * @param value The new value for the property.
     */
    public static void setProperty(String category, String key, String value) {
        // Empty names are rejected, so the top-level "" section can be written only through
        // setProfileProperty. A null category or key throws NullPointerException from length().
        if ((category.length() == 0) || (key.length() == 0)) {
            throw new IllegalArgumentException("Category and Key are MANDATORY parameters and must not be empty Strings");
        }
        getInstance().setProfileProperty(category, key, value);
    }

    /**
     * Save config settings
     * @throws IOException A write error occurred while saving the properties.
     */
    public static void save() throws IOException {
        getInstance().save_profile();
    }
}
