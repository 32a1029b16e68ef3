package com.pelviza.zigbee.configuration.profiles;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import nanoxml.XMLElement;

/**
 * Keeps two maps: profiles is the working set callers edit in place, and profilesHardCopy holds
 * the clones that get written to profiles.xml. Edits to a returned Profile are only persisted
 * through saveProfileChanges.
 */
public class ProfileManager
{
	private static Logger logger = Logger.getLogger(ProfileManager.class.getName());
	private static HashMap<String, Profile> profiles;	
	private static HashMap<String, Profile> profilesHardCopy;
	private static File data;
	
	static
	{
		profiles = new LinkedHashMap<String, Profile>();
		profilesHardCopy = new LinkedHashMap<String, Profile>();
		
		// A missing or unreadable file only logs a warning and leaves both maps empty.
		loadProfiles(new File("profiles.xml"), profiles);
	}
	
	/**
	 * Wipe out all profiles and reload them from profiles.xml.
	 */
	public static void wipeProfiles()
	{
		profiles = new LinkedHashMap<String,Profile>();
		profilesHardCopy = new LinkedHashMap<String,Profile>();
		loadProfiles(new File("profiles.xml"), profiles);
	}
	
	/**
	 * Load the profiles from the given file into the destination map
	 */
	@SuppressWarnings("unchecked")
	public static void loadProfiles(File input, HashMap<String,Profile> destination)
	{
		XMLElement element = new XMLElement();
		// Recorded on every load, including loads into a caller's own map.
		data = input;

		try
		{
			FileReader reader = new FileReader(input);
			element.parseFromReader(reader);
			for (Object j : element.getChildren())
			{
				XMLElement profileElement = (XMLElement) j;
				String name = (String) profileElement.getAttribute("name");
				Profile xmlprofile = new Profile(name);
				for (Object k : profileElement.getChildren())
				{
					XMLElement attribute = (XMLElement) k;
					String command = attribute.getName();
					// A setting element without a value attribute throws here and stops the whole
					// load; profiles read before it stay loaded.
					String value = attribute.getAttribute("value").toString();
					
					// put setting in map
					xmlprofile.getSettings().put(command, value);
				}
				
				
				destination.put(name, xmlprofile);
				// Identity check: only loads into the working map also fill the hard copy, so
				// loading into another map leaves the saved file unaffected.
				if (destination == profiles) {
					profilesHardCopy.put(name, (Profile) xmlprofile.clone()); //hard copy
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "Problem loading configuration data.", e);
		}	
	}
	
	public static Profile getProfile(String name)
	{
		return profiles.get(name);
	}
	
	public static Profile[] getProfiles()
	{
		Profile p[] = new Profile[profiles.size()];
		return profiles.values().toArray(p);
	}
	
	/**
	 * Both calls get the same object, so the working map and hard copy share it until
	 * saveProfileChanges replaces the copy.
	 */
	public static void addProfile(Profile newProfile)
	{
		addProfile(newProfile, profiles);
		addProfile(newProfile, profilesHardCopy);
		saveProfiles();
	}
	
	private static void addProfile(Profile newProfile, HashMap<String, Profile> dest) {
		if (dest.get(newProfile.getName()) != null)
		{
			// A taken name that already ends in "-N" has that suffix dropped first, so adding
			// "A-2" when it exists gives "A-1" or the next free number rather than "A-2-1".
			if (newProfile.getName().matches(".*-[0-9]+"))
			{
				int end = newProfile.getName().lastIndexOf("-") + 1;
				newProfile.setName(newProfile.getName().substring(0, end-1));
			}
			
			// Picks the smallest i from 1 whose "name-i" is not taken; with A, A-1 and A-2
			// present, a new A becomes A-3.
			int i = 0;
			for (i=1; i<Integer.MAX_VALUE; i++)
			{
				boolean search = true;
				for (String name : dest.keySet())
				{
					// The candidate name is compared literally against each existing name.
					if (name.equals(newProfile.getName() + "-" + i))
					{
						// is in list of profiles. continue loop, trying a new number
						search = false;
						break;
					}
				}
				
				// it was not found. so define i as number to append and stop searching
				if (search)
					break;
			}
			
			// this will not allow for naming to get beyond int max.
			newProfile.setName(newProfile.getName() + "-" + i);				
		}
		
		// The name may already have been changed by the first call, so the second map can pick a
		// different suffix from its own keys.
		dest.put(newProfile.getName(), newProfile);
	}
	
	/**
	 * Simply remove this profile from memory. The profile manager can no longer manage this profile.
	 * 
	 * @param profileName name of the profile to remove
	 */
	
	public static Profile removeProfile(String profileName)
	{
		Profile removed;
		removed = removeProfile(profileName, profiles);
		removeProfile(profileName, profilesHardCopy);
		
		// Saves the hard copy, so the profile also drops from the file.
		saveProfiles();
		
		return removed;
	}
	
	
	private static Profile removeProfile(String profileName, HashMap<String, Profile> dest) {
		Profile p = dest.get(profileName);
		dest.remove(profileName);
		return p;
	}
	
	/**
	 * Write the hard copy of the profiles to profiles.xml
	 */
	public static synchronized void saveProfiles()
	{
		saveChanges(profilesHardCopy, "profiles.xml", true);
	}

	/**
	 * Replace the hard copy of the given profile with a clone of it and save
	 */
	public static synchronized void saveProfileChanges(Profile fromProfiles)
	{
		// Keyed by the profile's current name; if it was renamed after loading, the old entry
		// stays in the hard copy.
		profilesHardCopy.remove(fromProfiles.getName());
		profilesHardCopy.put(fromProfiles.getName(), (Profile) fromProfiles.clone());
		saveProfiles();		
	}


	private static synchronized void saveChanges(HashMap<String, Profile> source, String filename, boolean prettify)
	{
		try
		{
			XMLElement xml = new XMLElement();
			xml.setName("profiles");
			for (String name : source.keySet())
			{
				XMLElement profile = new XMLElement();
				profile.setName("profile");
				profile.setAttribute("name", name);
				
				HashMap<String,String> profileSettings = source.get(name).getSettings();
				for (String command : profileSettings.keySet())
				{
					XMLElement atSet = new XMLElement();
					atSet.setName(command);
					atSet.setAttribute("value", profileSettings.get(command));
					profile.addChild(atSet);
				}
				xml.addChild(profile);
			}
			
			File file = new File(filename);
			// The file is truncated when opened, so a failure while writing can leave it empty or
			// partial.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			String data = xml.toString();
			
			if (prettify)
			{
				// this function 'pretties up' the file by looking for characters like '<' and '>'.

				String betterData = "";
				// Each '<' adds a tab level and a '>' ends the line. A '/' before '>', a "</"
				// right after it, or a "</" start each take a level back, so an opening tag nests
				// its children one tab deeper.
				int indent = 0;
				char last = 0;
				char ca[] = data.toCharArray();
				for (int i=0; i<ca.length; i++)
				{
					betterData += ca[i];
					char c = ca[i];
					
					if (c == '<')
						indent++;
					
					if (c == '>')
					{
						betterData += "\n";
						
						// if last was '/', then we are closing the current tag - decr. indent
						if (last == '/')
							indent--;

						// peek forward and see if we have a closing tag - indent
						if (i < ca.length-2)
						{
							if (ca[i+1] == '<' && ca[i+2] == '/')
								indent--;
						}
						
						for (int j=0; j<indent; j++)
							betterData += '\t';
					}
					
					// start of a closing tag '</' - move the marker back...
					if (c == '/' && last == '<')
						indent--;
					
					last = c;
				}
				
				writer.write(betterData);
			}
			else
				xml.write(writer);
			
			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "Problem saving configuration data.", e);
		}
	}
	
	public static void main(String ... args)
	{
		System.out.println("parsed " + profiles.size() + " profiles");
	}
}
