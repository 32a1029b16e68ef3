/*
 * Models a file or directory path as a tree of KvpNode elements: a root whose nested Dir nodes
 * each carry a name attribute, ending in File nodes that may hold one Data child. Constructors
 * either build that chain from an absolute path or adopt an existing tree after isValid checks it.
 * The cd and cdf helpers walk the tree segment by segment, and the path-based queries, add/remove
 * calls and data transfers go through them. Whether the tree is a file or a directory is not
 * stored; isFile recomputes it from the tree's shape on each call. Data transfer takes two steps:
 * setDataSource or setDataDestination first records a local path, encoding and compression on the
 * Data child; encodeData or decodeData then reads or writes that local file, Base64-encoding the
 * bytes (optionally zlib) into or out of the Data node's string value, and drops the recorded path
 * on success.
 */
package com.pelviza.config.io;

import com.pelviza.config.core.KvpNode;
import com.pelviza.config.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeviceFileImpl implements DeviceFile
{
	/**
	 * Root of the tree. Its children are Dir or File elements, and replace() swaps it for another
	 * tree.
	 */
	protected KvpNode fs;


	/**
	 * Builds a directory-only tree: "/WEB/python" gives root → Dir(name=WEB) → Dir(name=python).
	 */
	public DeviceFileImpl(String path) 
	{
		fs = createContainer(path, null, null);
	}

	public DeviceFileImpl(String path, String fileName) 
	{
		fs = createContainer(path, fileName, null);
	}

	/**
	 * Also puts a File child under the last directory, with Length set to String.valueOf(length).
	 */
	public DeviceFileImpl(String path, String fileName, long length) 
	{
		fs = createContainer(path, fileName, length);
	}
	

	/**
	 * Keeps the given tree itself, not a copy. isValid rejects any child that is not a named Dir
	 * or a named File with at most one Data child.
	 */
	public DeviceFileImpl(KvpNode fs)
	{
		if (isValid(fs))
		{
			this.fs = fs;
		}
		else
		{
			throw new RuntimeException(
					"DeviceFileImpl: Invalid format\n");
		}
	}


	/**
	 * The path must start with "/" and must not end with "/", so "/" alone is rejected.
	 * StringTokenizer skips empty segments, so "/a//b" still yields two directories. A null length
	 * means no Length attribute is set.
	 */
	private KvpNode createContainer(String path, String fileName, Long length)
	{
		if (!isValidPath(path))
		{
			throw new RuntimeException("DeviceFileImpl: Path must be absolute.");
		}

		KvpNode baseNode = new KvpNode();
		KvpNode container = baseNode;
		KvpNode dirNode = null;

		StringTokenizer tokens = new StringTokenizer(path,"/");
		while(tokens.hasMoreTokens())
		{
			dirNode = new KvpNode(ElementTag.Dir.tag());
			dirNode.setAttribute(DirectoryMetadata.Name.key(), 
					tokens.nextToken());

			container.addChild(dirNode);
			container = dirNode;
		}

		// An empty file name is treated like null and yields a directory-only tree.
		if (fileName != null && !"".equals(fileName))
		{
			KvpNode fileNode = 
					new KvpNode(ElementTag.File.tag());
			fileNode.setAttribute(
					FileMetadata.Name.key(),fileName);
			container.addChild(fileNode);

			if (length != null)
			{
				fileNode.setAttribute(
						FileMetadata.Length.key(),
						String.valueOf(length));
			}
		}

		return baseNode;
	}


	/**
	 * For a file, the name comes from the File reached by descending single Dir children. For a
	 * directory, it is the name of the deepest directory in the single-child chain: "/WEB/python"
	 * gives "python".
	 */
	public String getName()
	{
		String name = null;
		if (isFile())
		{
			name = getFileMetadata(
					fs,FileMetadata.Name.key());
		}
		else
		{
			name = getDirMetadata(
					fs,DirectoryMetadata.Name.key());
		}
		return name;
	}


	public boolean isFile()
	{
		return isFile(fs);
	}
	
	
	/**
	 * A node is a file only if it has no Dir children and exactly one File child, or exactly one
	 * Dir child, no Files, and a subtree that is itself a file. Example: root→Dir(a)→File(x) is a
	 * file; root→Dir(a)→{File(x), File(y)} is a directory.
	 */
	private boolean isFile(KvpNode node)
	{
		boolean isFile;
		int numDir = node.getChildCount(ElementTag.Dir.tag());
		
		if (numDir == 0)
		{
			// With no Dir and no File children (an empty directory) this yields false.
			isFile = (node.getChildCount(ElementTag.File.tag()) == 1);
		}
		else if (numDir == 1)
		{
			isFile = (node.getChildCount(ElementTag.File.tag()) > 0) ? false :
				isFile( getDirChild(node) );
		}
		else
		{
			isFile = false;
		}
		
		return isFile;
	}
	
	
	public boolean isDirectory()
	{
		return !(isFile());
	}


	/**
	 * Gives -1 for directories. getFileMetadata returns "" when Length is missing, new Long("")
	 * then throws NumberFormatException, and that also gives -1.
	 */
	public long length()
	{
		long length;
		if (isFile())
		{
			try
			{
				String value = getFileMetadata(
						fs,FileMetadata.Length.key());
				length = new Long(value);
			}
			catch (NumberFormatException nfe)
			{
				length = -1;
			}
		}
		else
		{
			length = -1;
		}

		return length;
	}


	public Object getMetadata(String key)
	{
		Object ret;
		if (isFile())
		{
			ret = getFileMetadata(fs,key);
		}
		else
		{
			ret = getDirMetadata(fs,key);
		}

		return ret;
	}


	/**
	 * Gives "" for directories, whatever the key.
	 */
	public String getMetadata(FileMetadata metadata)
	{
		String metaStr = "";
		if (isFile())
		{
			metaStr = getFileMetadata(fs,metadata.key());
		}
		return metaStr;
	}

	
	/**
	 * Descends while there is exactly one Dir child. At the first level without Dirs, the loop
	 * overwrites value for each File, so the last File in child order supplies the attribute. A
	 * missing value comes back as "", and two or more Dirs also give "".
	 */
	private String getFileMetadata(KvpNode data, String key)
	{
		String metadata = "";
		int numDir = data.getChildCount(ElementTag.Dir.tag());
		
		if (numDir == 0)
		{
			ArrayList<KvpNode> children = new ArrayList<KvpNode>();
			data.getChildren(ElementTag.File.tag(), children);
			
			String value = null;
			for (KvpNode file : children)
			{
				value = file.getAttribute(key);
			}
			
			metadata = (value == null ||"".equals(value)) ? "" : value;
		}
		else if (numDir == 1)
		{
			metadata = getFileMetadata(getDirChild(data),key);
		}
		return metadata;
	}
	
	
	public String getMetadata(
			DirectoryMetadata metadata)
	{
		String metaStr = "";
		if (!isFile())
		{
			metaStr = getDirMetadata(fs,metadata.key());
		}
		return metaStr;
	}
	
	
	/**
	 * Descends while the current node has exactly one child of any tag, then reads the attribute
	 * at the first node with zero or several children. If that single child is a File, getDirChild
	 * returns null, the loop ends, and the result stays "".
	 */
	private String getDirMetadata(KvpNode data, String key)
	{
		KvpNode currentNode = data;
		String value = "";
		int numChildren;
		
		while (currentNode != null)
		{
			numChildren = currentNode.getChildCount();
			if (numChildren == 0 || numChildren > 1)
			{
				value = currentNode.getAttribute(key);
				break;
			}
			else if (numChildren == 1)
			{
				currentNode = getDirChild(currentNode);
			}
		}
		
		return value;
	}


	/**
	 * For a file, the parent directory is found by path and its first File child supplies the
	 * values. Every FileMetadata or DirectoryMetadata key gets an entry, holding whatever
	 * getAttribute returns, even when absent.
	 */
	public Map<String,String> getAllMetadata()
	{
		Map<String,String> metaMap = new HashMap<String,String>();
		KvpNode p = null;

		if (isFile())
		{
			p = cd(getParentPath());
			p = getFileChild(p);

			for(FileMetadata meta : FileMetadata.values())
			{
				metaMap.put(meta.key(),
						p.getAttribute(meta.key()));
			}
		}
		else
		{
			p = cd(getPath());
			for(DirectoryMetadata meta : DirectoryMetadata.values())
			{
				metaMap.put(meta.key(),
						p.getAttribute(meta.key()));
			}
		}

		return metaMap;
	}


	/**
	 * The two branches walk differently. The directory branch stops at the first Dir with zero or
	 * several children. The file branch follows the first Dir child all the way down and appends
	 * the first File name, e.g. "/WEB/python/test".
	 */
	public String getPath() 
	{
		StringBuilder sb = new StringBuilder("/");

		if (!isFile())
		{
			KvpNode f = fs;
			while((f = getDirChild(f)) != null)
			{
				sb.append(f.getAttribute(
						DirectoryMetadata.Name.key()));
				sb.append("/");
				
				int numChildren = f.getChildCount();
				if (numChildren == 0 || numChildren > 1)
				{
					break;
				}
			}
			
			// Drops the trailing "/" ("/WEB/python/" becomes "/WEB/python") but keeps a lone "/"
			// for an empty root.
			if (sb.length() > 1)
			{
				sb.deleteCharAt(sb.lastIndexOf("/"));
			}
		}
		else
		{
			KvpNode f = fs;
			KvpNode parent = fs;
			while((f = getDirChild(f)) != null)
			{
				sb.append(f.getAttribute(
						DirectoryMetadata.Name.key()));
				sb.append("/");
				parent = f;
			}
			
			ArrayList<KvpNode> list = new ArrayList<KvpNode>();  
			parent.getChildren(ElementTag.File.tag(), list);
			
			// Only the first file is used
			if (!list.isEmpty())
			{
				sb.append(list.get(0).getAttribute(
						FileMetadata.Name.key()));
			}
		}

		return sb.toString();
	}


	/**
	 * Cuts at the last "/": "/WEB/python" gives "/WEB", and "/WEB" gives "" which becomes "/".
	 */
	public String getParentPath()
	{
		String currentPath = getPath();
		int i = currentPath.lastIndexOf("/");
		String parent = currentPath.substring(0, i);
		return "".equals(parent) ? "/" : parent;
	}


	public void addFile(String path, String fileName) 
	{
		addFile(path,fileName,(Map<String,String>) null);
	}

	
	/**
	 * The length is stored only as the Length attribute, through the metadata overload.
	 */
	public void addFile(String path, String fileName, long length)
	{
		Map <String, String> map;
		try
		{
			map = new HashMap<String, String>();
			map.put(FileMetadata.Length.key(), String.valueOf(length));
			addFile(path,fileName,map);
		}
		catch (NumberFormatException nfe)
		{
			addFile(path,fileName,(Map<String,String>) null);
		}
	}


	/**
	 * Path splits at the last "/": "/a/b/c.txt" gives directory "/a/b" and file name "c.txt".
	 */
	public void addFile(String fullPath,
			Map<String,String> metadata)
	{
		Path p = new Path(fullPath);
		addFile(p.directory,p.fileName,metadata);
	}


	/**
	 * An existing File with this name is reused. Otherwise a new one is indexed one past the
	 * current File count, so removeFile can later remove it by tag and index. Metadata is written
	 * afterwards and overwrites attributes of the same key.
	 */
	public void addFile(String path, String fileName,
			Map<String,String> metadata)
	{
		KvpNode file = cdf(path, fileName);
		if (file == null)
		{
			file = new KvpNode(
					ElementTag.File.tag());
			file.setAttribute(
					FileMetadata.Name.key(),fileName);

			KvpNode container = cd(path);
			// When cd finds no directory, the new node is never attached to the tree.
			if ( container != null)
			{
				file.setIndex(1 +
						container.getChildCount(ElementTag.File.tag()));
				container.addChild(file);
			}
		}

		// Add remaining metadata
		if (metadata != null)
		{
			for (String key : metadata.keySet())
			{
				file.setAttribute(key,metadata.get(key));
			}
		}
	}


	public void removeFile(String fullPath)
	{
		Path p = new Path(fullPath);
		removeFile(p.directory,p.fileName);
	}


	/**
	 * Removes only the first File whose name matches, using the index stored on it. Nothing
	 * changes when cd returns null or no name matches.
	 */
	public void removeFile(String path, String fileName)
	{
		KvpNode container = cd(path);
		if ( container != null)
		{
			ArrayList<KvpNode> list = new ArrayList<KvpNode>();  
			container.getChildren(ElementTag.File.tag(), list);
			for (KvpNode n : list)
			{
				if (fileName.equals(
						n.getAttribute(FileMetadata.Name.key()))) 
				{
					container.removeChild(
							ElementTag.File.tag(), 
							n.getIndex());
					break;
				}
			}
		}
	}


	public String[] list()
	{
		return list(new DeviceFileFilter() 
		{
			@Override
			public boolean accept(String filePath,String fileName, Map metadata) 
			{
				return true;
			}
		});
	}


	/**
	 * Builds a separate tree that holds copies of each node along the path, with tag and
	 * attributes but no children, so a copied File carries no Data child. Each prefix is looked up
	 * as a directory. Only the final segment may fall back to a file lookup. For example,
	 * "/WEB/python/test" copies Dir WEB, Dir python and File test.
	 */
	public DeviceFile getFile(String path)
	{
		String newPath = "";
		KvpNode newFs = new KvpNode();
		KvpNode parent = newFs;
		KvpNode child = null;

		StringTokenizer tokens = new StringTokenizer(path,"/");
		while(tokens.hasMoreTokens())
		{
			newPath += "/" + tokens.nextToken();
			child = cd(newPath);
			
			if (child == null)
			{
				// Maybe its a file?
				if (tokens.hasMoreTokens())
				{
					// A missing intermediate segment leaves child null, so the method returns
					// null.
					break;
				}
				else
				{
					child = cdf(path);
					if(child == null)
					{
						break;
					}
				}
			}
			
			KvpNode c = new KvpNode(child.getName());
			Set<Map.Entry<String, String>> atts = child.getAttributes();
			if (atts != null)
			{
				for (Map.Entry<String, String> a : atts)
				{
					c.setAttribute(a.getKey(),a.getValue());
				}
			}
			parent.addChild(c);
			parent = c;
		}

		// An empty path or "/" has no tokens, so child stays null and null is returned.
		return (child == null) ? null : new DeviceFileImpl(newFs);
	}


	/**
	 * Entries are applied in the map's iteration order, stopping at the first file that cdf cannot
	 * find. An empty map returns false.
	 */
	public boolean setDataSource(Map<String, String> srcMap)
	{
		boolean ret = false;
		for (String path : srcMap.keySet())
		{
			ret = setDataSource(path, srcMap.get(path));
			if (!ret) break;
		}
		return ret;
	}


	/**
	 * Defaults to no compression and Base64 encoding.
	 */
	public boolean setDataSource(String path, String src)
	{
		return setDataTarget(
				path, 
				src, 
				DataTarget.Src, 
				DataCompression.None, 
				DataEncode.Base64);
	}

	
	public boolean setDataSource(String path, String src, DataEncode enc)
	{
		return setDataTarget(
				path, 
				src, 
				DataTarget.Src, 
				DataCompression.None,
				enc);
	}


	public boolean setDataDestination(Map<String, String> destMap) 
	{
		boolean ret = false;
		for (String path : destMap.keySet())
		{
			ret = setDataDestination(path, destMap.get(path));
			if (!ret) break;
		}
		return ret;
	}


	public boolean setDataDestination(String path, String dest)
	{
		return setDataTarget(
				path, 
				dest, 
				DataTarget.Dest, 
				DataCompression.None,
				DataEncode.Base64);
	}
	
	
	public boolean setDataDestination(
			String path, 
			String dest,
			DataCompression com,
			DataEncode enc)
	{
		return setDataTarget(
				path,
				dest,
				DataTarget.Dest,
				com,
				enc);
	}


	/**
	 * The Data child is created on first use. A compression attribute is only written when com is
	 * not None, so one set earlier stays on the node. Returns false when no File exists at path,
	 * leaving the tree unchanged.
	 */
	private boolean setDataTarget(
			String path, 
			String tgt, 
			DataTarget type,
			DataCompression com,
			DataEncode enc)
	{
		boolean ret = false;
		KvpNode file = cdf(path);

		if (file != null)
		{
			KvpNode dataChild = getDataChild(file);
			if (dataChild == null)
			{
				dataChild = new KvpNode(ElementTag.Data.tag());
				file.addChild(dataChild);
			}

			if (com != DataCompression.None)
			{
				dataChild.setAttribute(
						com.key(),
						com.value());
			}
			dataChild.setAttribute(
					enc.key(),
					enc.value());
			dataChild.setAttribute(
					type.key(), 
					tgt);

			ret = true;
		}
		return ret;
	}


	public Map<String,String> getDataSources()
	{
		return getDataTargets(DataTarget.Src, false);
	}


	public Map<String,String> getDataDestinations()
	{
		return getDataTargets(DataTarget.Dest, false);
	}


	public Map<String,String> getDataDestinations(boolean clear)
	{
		return getDataTargets(DataTarget.Dest,clear);
	}


	/**
	 * Visits every file path from list(). A file with no Data child makes getDataChild return
	 * null, and the exception that follows is caught, so that file is simply left out. With clear
	 * set, each recorded target is removed after it is copied into the map.
	 */
	private Map<String,String> getDataTargets(DataTarget type, boolean clear)
	{
		Map<String,String> tgtMap = new HashMap<String,String>();
		for (String path : list())
		{
			KvpNode node = cdf(path);
			try
			{
				String tgt = getDataChild(node).getAttribute(type.key());
				if (tgt != null)
				{
					tgtMap.put(path, tgt);
					if (clear)
					{
						getDataChild(node).removeAttribute(type.key());
					}
				}
			}
			catch (Exception e) { }
		}
		return tgtMap;
	}


	/**
	 * Stops at the first path that fails. With no destinations recorded, it returns false.
	 */
	public boolean decodeData()
	{
		boolean allSucceeded = false;
		for (String path : getDataDestinations().keySet())
		{
			allSucceeded = decodeData(path);
			if (!allSucceeded) break;
		}
		return allSucceeded;
	}


	/**
	 * The encoding and compression attributes are looked up with the keys of the None constants.
	 * Only ZLIB turns on inflation, and only a missing, empty or Base64 encoding is decoded; any
	 * other value leaves decoded false. Removing Dest on success means a second call finds no
	 * destination, fails inside the try, and returns false.
	 */
	public boolean decodeData(String path)
	{
		boolean decoded = false;
		try
		{
			// Get data element from kvp
			KvpNode node = getDataChild(cdf(path));
			String dest = node.getAttribute(DataTarget.Dest.key());
			String enc = node.getAttribute(DataEncode.None.key());
			String comp = node.getAttribute(DataCompression.None.key());

			// Check for compression
			boolean bComp = false;
			if (comp != null)
			{
				if (comp.equals(DataCompression.ZLIB.value()))
				{
					bComp = true;
				}
			}

			// Write output
			File dstFile = new File(dest);
			if ((enc == null) || enc.equals("") || enc.equals(DataEncode.Base64.value()))
			{
				decoded = decodeBase64(dstFile, node, bComp);
			}

			if (decoded)
			{
				node.removeAttribute(DataTarget.Dest.key());
			}
		}
		catch (Exception e)
		{
			decoded = false;
		}

		return decoded;
	}


	/**
	 * Decodes the Data node's string value, inflates it when flagged and non-empty, and overwrites
	 * dstFile. Any exception gives false, and the stream is closed in finally either way.
	 */
	private boolean decodeBase64(File dstFile, KvpNode src, boolean compressed)
	{
		boolean written = false;
		FileOutputStream out = null;  

		try 
		{
			byte[] bytes = Base64.decode(src.getStringValue());

			if (compressed && (bytes.length > 0))
			{
				bytes = inflate(bytes);
			}

			// Write file
			out = new FileOutputStream(dstFile);
			out.write(bytes);  
			out.flush();
			written = true;
		} 
		catch (Exception ex) { } 
		finally 
		{
			if (out != null) 
			{
				try 
				{
					out.close();  
				} 
				catch (Exception e) { }
			}
		}
		return written;
	}


	/**
	 * Stops at the first source that fails. With no sources recorded, it returns false.
	 */
	public boolean encodeData()
	{
		boolean allSucceeded = false;
		for (String path : getDataSources().keySet())
		{
			allSucceeded = encodeData(path);
			if (!allSucceeded) break;
		}
		return allSucceeded;
	}


	/**
	 * On success Src is removed and the File's Length becomes the source file's size on disk. That
	 * is the size before compression and encoding, not the length of the stored string.
	 */
	public boolean encodeData(String path) 
	{
		boolean encoded = false;
		try
		{
			// Get data element from kvp
			KvpNode f = cdf(path);
			KvpNode node = getDataChild(f);
			String src = node.getAttribute(DataTarget.Src.key());
			String enc = node.getAttribute(DataEncode.None.key());
			String comp = node.getAttribute(DataCompression.None.key());

			// Check for compression
			boolean bComp = false;
			if (comp != null)
			{
				if (comp.equals(DataCompression.ZLIB.value()))
				{
					bComp = true;
				}
			}

			// Read input
			File sourceFile = new File(src);

			if ((enc == null) || enc.equals("") || enc.equals(DataEncode.Base64.value()))
			{
				encoded = encodeBase64(sourceFile, node, bComp);
			}

			if (encoded)
			{
				node.removeAttribute(DataTarget.Src.key());
				// Set proper file length
				f.setAttribute(FileMetadata.Length.key(),
						String.valueOf(sourceFile.length()));
			}
		}
		catch (Exception e)
		{
			encoded = false;
		}

		return encoded;
	}


	/**
	 * The buffer is sized from src.length() cast to int. A missing file returns false without
	 * touching the Data node. Compression is skipped for zero-length data.
	 */
	private boolean encodeBase64(File src, KvpNode dstNode, boolean compress)
	{
		boolean encoded = false;
		FileInputStream in = null;

		try 
		{
			byte[] data = new byte[(int) src.length()];
			if (src.exists())
			{
				in = new FileInputStream(src);
				in.read(data);
				
				if (compress && (data.length > 0))
				{
					data = deflate(data);
				}
				
				dstNode.setStringValue(
						Base64.encodeBytes(data));

				encoded = true;
			}
		}
		catch (Exception ex) { }
		finally
		{
			if (in != null) 
			{
				try 
				{
					in.close();  
				} 
				catch (Exception e) { }
			}
		}
		return encoded;
	}


	/**
	 * Uses default Deflater settings and drains output in chunks as large as the input. The only
	 * caller passes non-empty arrays. end() frees the Deflater's native memory even if an
	 * exception occurs.
	 */
	private byte[] deflate(byte[] data)
	{
		Deflater compressor = null;
		try 
		{
			compressor = new Deflater();
			compressor.setInput(data);
			compressor.finish();
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);  
			byte[] buf = new byte[data.length];  
			while (!compressor.finished())
			{  
				int cbCompressedBytes = compressor.deflate(buf);  
				bos.write(buf, 0, cbCompressedBytes);  
			} 
	
			// Close the output stream  
			try 
			{  
				bos.close();  
			}
			catch (IOException e) { }  
	
			// Get the compressed data  
			return bos.toByteArray(); 
		}
		finally
		{
			if (compressor != null)
			{
				compressor.end();
			}
		}
	}


	/**
	 * Inflates in chunks as large as the input until the stream ends. A round producing zero bytes
	 * while more input or a dictionary is needed means the stream is truncated, so it throws.
	 * decodeBase64 catches that and returns false, as it does for a wrapped DataFormatException.
	 */
	private byte[] inflate(byte[] data)
	{
		Inflater decompressor = null;
		try
		{	
			decompressor = new Inflater();  
			decompressor.setInput(data);  
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
			byte[] outBuf = new byte[data.length];
	
			while (!decompressor.finished()) 
			{  
				try 
				{  
					int cbDecompressedBytes =
							decompressor.inflate(outBuf);  
					if (cbDecompressedBytes == 0
							&& (decompressor.needsInput() || decompressor.needsDictionary()))
					{
						throw new RuntimeException(
								"DeviceFileImpl: Incomplete compressed data");
					}
					bos.write(outBuf, 0, cbDecompressedBytes);  
				}
				catch (DataFormatException e)
				{
					throw new RuntimeException(e);
				}
			}
	
			// Close the output stream  
			try 
			{  
				bos.close();  
			}
			catch (IOException ioe) { }  
	
			// Get the decompressed data  
			return bos.toByteArray(); 
		}
		finally
		{
			if (decompressor != null)
			{
				decompressor.end();
			}
		}
	}

	
	/**
	 * A file tree yields at most its own path. A directory tree is listed recursively, starting
	 * from getPath().
	 */
	public String[] list(DeviceFileFilter filter)
	{
		ArrayList<String> list = new ArrayList<String>();
		if (isFile())
		{
			if (filter.accept(getPath(),
					getName(), 
					getAllMetadata()))
			{
				list.add(getPath());
			}
		}
		else
		{
			listDir(getPath(), list, filter);
		}
		
		return list.toArray(new String[list.size()]);
	}

	
	/**
	 * Depth-first in child order. Each File is reported as path + "/" + name after the filter sees
	 * its name and attribute map, and each Dir recurses with its name appended.
	 */
	private void listDir(
			String path, 
			List<String> files, 
			DeviceFileFilter filter)
	{
		KvpNode dir = cd(path);
		Collection<KvpNode> children = new ArrayList<KvpNode>();
		dir.getChildren(children);
		
		for (KvpNode e : children)
		{
			if (ElementTag.File.tag().equals(e.getName()))
			{
				if (filter.accept(path,
						e.getAttribute(FileMetadata.Name.key()),
						getMetadata(e)))
				{
					files.add(path
							+ "/"
							+ e.getAttribute(
									FileMetadata.Name.key()));
				}
			}
			else if (ElementTag.Dir.tag().equals(e.getName()))
			{
				listDir(
						path
							+ "/"
							+ e.getAttribute(
									DirectoryMetadata.Name.key()),
						files, 
						filter);
			}
		}

	}


	/**
	 * Merges without the isValid check that replace() applies.
	 */
	public void merge(DeviceFile df)
	{
		KvpNode node = df.toKvpNode();
		if (node != null)
		{
			fs.merge(node);
		}
	}


	/**
	 * Adopts the other tree only if it passes isValid; otherwise throws and keeps the current
	 * tree.
	 */
	public void replace(DeviceFile df)
	{
		KvpNode node = df.toKvpNode();
		if (isValid(node))
		{
			fs = node;
		}
		else
		{
			throw new RuntimeException(
					"DeviceFileImpl: Invalid format\n");
		}
	}

	
	/**
	 * Chooses FileMetadata or DirectoryMetadata keys from the node's tag, mapping each key to that
	 * node's attribute.
	 */
	private Map getMetadata(KvpNode data)
	{
		Map<String,String> metaMap = new HashMap<String,String>();
		
		if (ElementTag.File.tag().equals(data.getName()))
		{
			for(FileMetadata meta : FileMetadata.values())
			{
				metaMap.put(meta.key(),
						data.getAttribute(meta.key()));
			}
		}
		else
		{
			for(DirectoryMetadata meta : DirectoryMetadata.values())
			{
				metaMap.put(meta.key(),
						data.getAttribute(meta.key()));
			}
		}
		
		return metaMap;
	}
	
	
	public String toXml()
	{
		return fs.toXml();
	}
	
	
	/**
	 * Merges fs into a new empty root, so the returned root is a different object from fs.
	 */
	public KvpNode toKvpNode()
	{
		KvpNode node = new KvpNode();
		node.merge(fs);
		return node;
	}


	/**
	 * With no file name, cdf returns the directory node itself; "" or "/" gives the root.
	 */
	private KvpNode cd(String path)
	{
		return cdf(path, null);
	}


	private KvpNode cdf(String fullPath)
	{
		Path p = new Path(fullPath);
		return cdf(p.directory,p.fileName);
	}


	/**
	 * Each segment selects the first Dir child whose name matches. If the final directory segment
	 * has no match, node becomes null.
	 */
	private KvpNode cdf(String path, String fileName)
	{
		StringTokenizer tokens = new StringTokenizer(path,"/");
		KvpNode node = fs;
		ArrayList<KvpNode> list = null;
		String dirName = null;

		while(tokens.hasMoreTokens())
		{  
			dirName = tokens.nextToken();
			list = new ArrayList<KvpNode>();
			node.getChildren(ElementTag.Dir.tag(), list);

			node = null;
			for (KvpNode n : list)
			{
				if (dirName.equals(
						n.getAttribute(DirectoryMetadata.Name.key())))
				{
					node = n;
					break;
				}
			}
		}

		// The file is looked up only when the directory was found, matching the first File with
		// that name.
		if (fileName != null)
		{
			if (node != null)
			{
				list = new ArrayList<KvpNode>();  
				node.getChildren(ElementTag.File.tag(), list);

				node = null;
				for (KvpNode n : list)
				{
					if (fileName.equals(
							n.getAttribute(FileMetadata.Name.key()))) 
					{
						node = n;
						break;
					}
				}
			}
		}

		return node;
	}


	/**
	 * Checks only the children, recursively: each must be a Dir with a non-empty name whose own
	 * children are valid, or a File accepted by isValidFile. The root's own tag and attributes are
	 * not checked, and an empty tree is valid.
	 */
	private boolean isValid(KvpNode n)
	{
		Collection<KvpNode> children = new ArrayList<KvpNode>();
		children = n.getChildren(children);
		Iterator<KvpNode> it = children.iterator();
		boolean valid = true;

		while(it.hasNext() && valid)
		{
			KvpNode child = it.next();
			String tag = child.getName();

			if (ElementTag.Dir.tag().equals(tag))
			{
				if (isValidDirectory(child))
				{
					valid = isValid(child);
				}
				else
				{
					valid = false;
				}
			}
			else if (ElementTag.File.tag().equals(tag))
			{
				valid = isValidFile(child);
			}
			else
			{
				valid = false;
			}
		}

		return valid;
	}


	private boolean isValidDirectory(KvpNode n)
	{
		boolean valid = true;
		String name = n.getAttribute(DirectoryMetadata.Name.key());

		if ( (name == null) || ("".equals(name)) )
		{
			valid = false;
		}

		return valid;
	}


	/**
	 * A File needs a non-empty name and may contain nothing but at most one Data child.
	 */
	private boolean isValidFile(KvpNode n)
	{
		String name = n.getAttribute(DeviceFile.FileMetadata.Name.key());
		if ((name == null) || ("".equals(name)))
		{
			return false;
		}
		else
		{
			Collection<KvpNode> children = new ArrayList<KvpNode>();
			children = n.getChildren(children);
			Iterator<KvpNode> it = children.iterator();
			boolean valid = true;
			int numData = 0;

			while(it.hasNext() && valid)
			{
				KvpNode child = it.next();
				String tag = child.getName();

				if (ElementTag.Data.tag().equals(tag))
				{
					if (numData == 0)
					{
						// Only allow one data element
						numData++;
					}
					else
					{
						valid = false;
					}
				}
				else
				{
					valid = false;
				}
			}

			return valid;
		}
	}


	/**
	 * A null path throws inside the try and yields false.
	 */
	private boolean isValidPath(String path) 
	{
		boolean result = false;
		try
		{
			result = !("".equals(path))
					&& !(path.endsWith("/"))
					&& path.startsWith("/");
		}
		catch(Exception e) { } 

		return result;
	}


	private KvpNode getDataChild(KvpNode parent) 
	{
		return getNodeChild(parent, DeviceFile.ElementTag.Data);
	}
	
	
	private KvpNode getDirChild(KvpNode parent) 
	{
		return getNodeChild(parent, DeviceFile.ElementTag.Dir);
	}
	
	
	private KvpNode getFileChild(KvpNode parent) 
	{
		return getNodeChild(parent, DeviceFile.ElementTag.File);
	}
	
	
	/**
	 * Returns the first child with the given tag, or null when there is none.
	 */
	private KvpNode getNodeChild(KvpNode parent, ElementTag tag) 
	{
		KvpNode child = null;
		List<KvpNode> children = new ArrayList<KvpNode>();
		parent.getChildren(tag.tag(), children);
		if (children.size() > 0)
		{
			child = children.get(0);
		}

		return child;
	}
	
	
	/**
	 * Drops a leading "/" and adds a trailing "/" when there is exactly one segment: "/WEB" gives
	 * "WEB/" and "/WEB/python" gives "WEB/python". Null or "" is returned unchanged.
	 */
	public static String toDosLikePath(String path)
	{
		StringBuilder builder = null;
		String str = path;
		
		if (path != null && !("".equals(path)))
		{
			builder = new StringBuilder(path);
			
			if (path.startsWith("/"))
			{
				builder.delete(0, 1);
			}
			
			if ((new StringTokenizer(path,"/")).countTokens() == 1)
			{
				builder.append("/");
			}
			
			str = builder.toString();
		}
		return str;
	}
	
	
	
	/**
	 * Adds a leading "/" and removes one trailing "/": "WEB/" gives "/WEB". "/" becomes "".
	 */
	public static String toPosixLikePath(String path)
	{
		StringBuilder builder = null;
		String str = path;
		
		if (path != null && !("".equals(path)))
		{
			builder = new StringBuilder(path);
			
			if (!path.startsWith("/"))
			{
				builder.insert(0,"/");
			}
			
			if (path.endsWith("/"))
			{
				builder.delete(builder.lastIndexOf("/"),builder.length());
			}
			
			str = builder.toString();
		}
		return str;
	}


	/**
	 * The string must contain "/". With none, lastIndexOf gives -1 and substring(0, -1) throws.
	 * "/a" gives directory "", which cdf reads as the root.
	 */
	private class Path
	{
		public String directory;
		public String fileName;

		public Path(String s)
		{
			int i = s.lastIndexOf("/");
			directory = s.substring(0, i);
			fileName = s.substring(i + 1);
		}
	}
	
	
	/**
	 * Builds "/WEB/python" and wraps a hand-made tree holding WEB/python/test with length 12345.
	 * Only the "ls" node's children are checked by isValid. The wrapped tree is merged in and the
	 * result printed as XML.
	 */
	public static void main(String[] args)
	{
		DeviceFileImpl fs = new DeviceFileImpl("/WEB/python");
		
		KvpNode command = new KvpNode("doCommand");
		KvpNode doLs = new KvpNode("ls");
		KvpNode webDir = new KvpNode("dir");
		KvpNode pythonDir = new KvpNode("dir");
		KvpNode pythonFile = new KvpNode("file");
		
		command.addChild(doLs);
		webDir.setAttribute("name", "WEB");
		pythonDir.setAttribute("name", "python");
		pythonFile.setAttribute("length", "12345");
		pythonFile.setAttribute("name", "test");
		pythonDir.addChild(pythonFile);
		webDir.addChild(pythonDir);
		doLs.addChild(webDir);

		fs.merge(new DeviceFileImpl(doLs));
		
		System.out.printf("%s",fs.toXml());
	}
}
