/*
 * Keeps an ordered most-recently-used list of files, newest at index 0 and capped at a maximum
 * count, and persists it through ConfigSettings under a section as a count plus numbered path
 * entries. The constructor loads the stored list and then applies the cap. addFile and moveToTop
 * change only the in-memory list, and nothing is stored until save is called.
 */
package com.pelviza.config.util;

import java.io.File;
import java.util.ArrayList;

public class MRUFileManager {
	public static final String DEFAULT_MRU_SECTION = "MostRecentFiles";
	public static final int DEFAULT_MRU_FILES_MAX = 10;
	
	String section;
	int maxFiles;
	ArrayList<File> fileList;
	
	public MRUFileManager() {
		this(DEFAULT_MRU_SECTION, DEFAULT_MRU_FILES_MAX);
	}
	
	public MRUFileManager(String newSection) {
		this(newSection, DEFAULT_MRU_FILES_MAX);
	}
	
	public MRUFileManager(String newSection, int newMaxFiles) {
		
		setSection(newSection);
		// maxFiles is still 0 at this point, so the list starts with zero capacity and grows as
		// entries load.
		fileList = new ArrayList<File>(maxFiles);
		
		load();
		
		// The cap is applied after loading, so a stored list longer than the maximum is trimmed;
		// for example, 12 stored paths with a maximum of 10 keeps the newest 10.
		setMaxFiles(newMaxFiles);
	}
	
	public void addFile(File addedFile) {
		int pos;
		// indexOf relies on File.equals, which compares path names, so a relative path and an
		// absolute path to the same file count as different entries.
		if ((pos=fileList.indexOf(addedFile))>=0) {
			// File exists.  Move it to the top of the list
			moveToTop(pos);
		} else {
			// Enter on the list
			fileList.add(0, addedFile);
			// Reapplying the cap drops the oldest entry when this insertion pushes the size past
			// maxFiles.
			setMaxFiles(maxFiles);
		}
	}
	
	public void save() {
		// Remove the current entries from the ConfigSettings
		int currentCount = ConfigSettings.getInteger(section, "MRUFilesCount");
		for (int i=0; i<currentCount;i++) {
			ConfigSettings.removeProperty(section, "MRUFile"+(i+1));
		}
		
		ConfigSettings.setInteger(section, "MRUFilesCount", fileList.size());
		for (int i=0; i<fileList.size();i++) {
			File mruFile = fileList.get(i);
			ConfigSettings.setProperty(section, "MRUFile"+(i+1), mruFile.getAbsolutePath());
		}
	}
	
	public int size() {
		return fileList.size();
	}
	
	public File getFile(int pos) {
		// An out-of-range position returns null rather than throwing.
		if ((pos<0) || (pos>=fileList.size())) {
			return null;
		}
		return fileList.get(pos);
	}
	
	public void moveToTop(int pos) {
		File mruFile = fileList.remove(pos);
		fileList.add(0, mruFile);
	}
	
	public void setSection(String newSection) {
		if ((newSection==null) || (newSection.length()<=0)) {
			section = DEFAULT_MRU_SECTION;
		} else {
			section = newSection;
		}
	}
	
	public void setMaxFiles(int newMaxFiles) {
		// A zero or negative maximum falls back to DEFAULT_MRU_FILES_MAX (10).
		if (newMaxFiles>0) {
			maxFiles = newMaxFiles;
		} else {
			maxFiles = DEFAULT_MRU_FILES_MAX;
		}
		// Removes from the end, which holds the oldest entries, until the size is no more than
		// maxFiles.
		for (int i=fileList.size();i>maxFiles;i--) {
			fileList.remove(i-1);
		}
	}
	
	protected void load() {
		int currentCount = ConfigSettings.getInteger(section, "MRUFilesCount");
		for (int i=0; i<currentCount;i++) {
			// Missing entries are skipped, so the loaded list can be shorter than the stored
			// count.
			String path = ConfigSettings.getProperty(section, "MRUFile"+(i+1), null);
			if (path!=null) {
				File mruFile = new File(path);
				fileList.add(mruFile);
			}
		}
	}

}
