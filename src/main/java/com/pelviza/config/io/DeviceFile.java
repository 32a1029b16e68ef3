/*
 * Declares a tree of device files and directories addressed by separator-joined paths. It covers
 * per-entry metadata, data source and destination mappings, encoding and decoding of file data,
 * merging or replacing with another tree, and export as a KvpNode or XML. The nested enums supply
 * the lowercase keys, values and tag names used for that metadata and markup.
 */
package com.pelviza.config.io;

import com.pelviza.config.core.KvpNode;

import java.util.Map;

public interface DeviceFile {

	public static String separator = "/";

	public void addFile(String path, String name);
	public void addFile(String path, String name, long nLength);
	public void removeFile(String path, String name);

	public String getName();
	public boolean isFile();
	public boolean isDirectory();
	public long length();
	public String getPath();

	public String getParentPath();

	public String getMetadata(FileMetadata key);
	public Object getMetadata(DirectoryMetadata key);
	public Map<String, String> getAllMetadata();

	public DeviceFile getFile(String path);
	public String[] list();
	public String[] list(DeviceFileFilter filter );
	
	public boolean setDataSource(String path, String src);
	public boolean setDataSource(Map<String, String> props);
	public boolean setDataDestination(String path, String dest);
	public boolean setDataDestination(Map<String, String> props);
	public Map<String, String> getDataSources();
	public Map<String, String> getDataDestinations();
	public Map<String, String> getDataDestinations(boolean clear);

	public boolean decodeData();
	public boolean decodeData(String path);
	public boolean encodeData();
	public boolean encodeData(String path);

	
	public void replace( DeviceFile other );
	public void merge( DeviceFile other );

	public KvpNode toKvpNode();
	public String toXml();

	/**
	 * key() names the attribute and value() lowercases the constant, so ZLIB gives "compression" =
	 * "zlib".
	 */
	public static enum DataCompression{
		None,
		ZLIB;
		public String key() { return "compression"; }
		public String value() { return name().toLowerCase(); }
	};
	
	/**
	 * Element names are the lowercased constants, for example File gives "file".
	 */
	public static enum ElementTag{
		File,
		Dir,
		Data;
		public String tag() { return name().toLowerCase(); }
	};
	
	public static enum DataEncode{
		None,
		Base64;
		public String key() { return "encode"; }
		public String value() { return name().toLowerCase(); }
	};
	
	/**
	 * Src and Dest give the keys "src" and "dest".
	 */
	public static enum DataTarget{
		Src,
		Dest;
		public String key() { return name().toLowerCase(); }
	};
	
	/**
	 * The whole name is lowercased, so MergeCount gives "mergecount", with no separator.
	 */
	public static enum FileMetadata{
		Name,
		Length,
		MergeCount;
		public String key() { return name().toLowerCase(); }
	};
	public static enum DirectoryMetadata{
		Name;
		public String key() { return name().toLowerCase(); }
	};
	
}
