/*
 * Shared machinery for the file-system transforms that turns a nested dir/file tree into flat
 * per-item nodes carrying full slash-separated paths, and rebuilds such a tree from flat leaves.
 * transformCmd and getLeafs go from tree to list when commands are built. merge, addLeaf and the
 * addDir/addFile helpers go the other way, folding several device replies into one tree in which
 * directories and files of the same name are shared. deflate and inflate wrap java.util.zip for
 * file content, while subclasses supply xformCmd and xformReply.
 */
package com.pelviza.config.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * This class contains functionality that is common to more than one 
 * implementation of <link>{@link DeviceFsXform}.
 *
 */
public abstract class DeviceFsAbstractXform implements DeviceFsXform {
    
    @Override
    public abstract List<KvpNode> xformCmd(KvpNode command);
    
    @Override
    public abstract void xformReply(RCIDeviceDoCommand rciDev);
    
    protected List<KvpNode> transformCmd(KvpNode xformCmd) {
        return transformCmd(xformCmd, false);
    }
    
    /**
     * Each top-level "file" child yields one node named after the command with a "file" attribute
     * holding its bare name, e.g. file "a.txt" under "get" gives get file="a.txt". Each "dir"
     * child is walked by getLeafs, whose leaves get a leading slash, and any other child name is
     * ignored. includeData copies a file's data child onto its node.
     */
    protected List<KvpNode> transformCmd(KvpNode xformCmd, boolean includeData) {
        List<KvpNode> list = new ArrayList<KvpNode>();
        KvpNode cmd;
        ArrayList<KvpNode> children = new ArrayList<KvpNode>();
        xformCmd.getChildren(children);
        for (KvpNode child : children) {
            if ("options".equals(child.getName())) {
                // skip this child and it's descendents.
                continue;
            } else if ("file".equals(child.getName())) {
                cmd = new KvpNode(xformCmd.getName());
                cmd.setAttribute(child.getName(), child.getAttribute("name"));
                if (includeData) {
                    KvpNode data = child.getChild("data");
                    if (data != null) {
                        cmd.addChild(data);
                    }
                }
                list.add(cmd);
            } else if ("dir".equals(child.getName())) {
                List<KvpNode> allLeafs = getLeafs(child, includeData);
                for (KvpNode leaf : allLeafs) {
                    // Leaves are built without the command's name, so it is set here.
                    leaf.setName(xformCmd.getName());
                    list.add(leaf);
                }                    
            }
        }
        return list;
    }
    
    protected List<KvpNode> getLeafs(KvpNode node, boolean includeData) {
        List<KvpNode> pathBag = new ArrayList<KvpNode>();
        return getLeafs(node, pathBag, new StringBuilder(), includeData);
    }
    
    /**
     * Recurses into every child, whatever its name; a node with neither dir nor file children
     * becomes a leaf whose single attribute is keyed by its own node name and holds its path.
     * Trace: dir "a" holding file "b.txt" appends "a/" to the path and records file="/a/b.txt"; an
     * empty dir "c" under "a" records dir="/a/c".
     */
    private List<KvpNode> getLeafs(KvpNode node, List<KvpNode> pathBag, StringBuilder currentPath, boolean includeData) {
        if ((node.getChildCount("dir") == 0) && (node.getChildCount("file") == 0)) {
            
            String type = node.getName();
            KvpNode leaf = new KvpNode();
            String name = node.getAttribute("name");
            name = "/" + currentPath.toString() + name;
            leaf.setAttribute(type, name);
            
            if (includeData) {
                KvpNode data = node.getChild("data");
                if (data != null) {
                    leaf.addChild(data);
                }
            }
            
            pathBag.add(leaf);
        } else {
            
            String dirName = node.getAttribute("name");
            // A node without a name attribute, such as a reply root, adds no segment, so its
            // children continue from the current path.
            if (dirName != null) {
                dirName = dirName + "/";
                // The builder is shared across siblings, so it is trimmed back after the children.
                currentPath.append(dirName);
            }
                
            ArrayList<KvpNode> children = new ArrayList<KvpNode>();
            node.getChildren(children);
            for (KvpNode child: children) {
                getLeafs(child, pathBag, currentPath, includeData);
            }
            if (dirName != null) {
                // Removes exactly the segment appended above, e.g. "a/b/" back to "a/", so the
                // next sibling starts from its parent's path.
                currentPath.setLength(currentPath.length() - dirName.length());
            }
        }
        return pathBag;
    }
    
    /**
     * Compresses with default Deflater settings; an empty array is returned as the same instance,
     * uncompressed. The buffer is as long as the input, so a longer output simply takes more
     * passes of the loop.
     */
    protected byte[] deflate(byte[] value) {
        if (value.length == 0) {
            return value;
        }
        
        Deflater deflater = null;
        try 
        {
            deflater = new Deflater();
            deflater.setInput(value);
            deflater.finish();
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream(value.length);
            byte[] buffer = new byte[value.length];
            while (deflater.finished() == false) {
                int count = deflater.deflate(buffer);
                bos.write(buffer, 0, count);
            }
            try {
                // Closing a ByteArrayOutputStream has no effect, so ignoring the IOException loses
                // nothing.
                bos.close();
            } catch (IOException e) {
            }

            return bos.toByteArray();
        }
        finally
        {
            // end() frees the Deflater's native memory and runs even if compression throws.
            if (deflater != null) {
                deflater.end();
            }
        }
    }
    
    /**
     * Reverse of deflate. On corrupt input the DataFormatException ends the loop, and the bytes
     * inflated up to that point are returned instead of an error.
     */
    protected byte[] inflate(byte[] value) {
        if (value.length == 0) {
            return value;
        }
        
        Inflater inflater = null;
        try 
        {
            inflater = new Inflater();
            inflater.setInput(value);
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream(value.length);
            // The buffer matches the compressed length; a larger result is gathered over several
            // passes.
            byte[] buffer = new byte[value.length];
            while (inflater.finished() == false) {
                try {
                    int count = inflater.inflate(buffer);
                    bos.write(buffer, 0, count);
                    // stop on truncated input instead of looping forever
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                } catch (DataFormatException e) {
                    break;
                }
            }
            try {
                bos.close();
            } catch (IOException e) {
            }

            return bos.toByteArray();
        }
        finally
        {
            if (inflater != null) {
                inflater.end();
            }
        }
    }
    
	/**
     * Merge a response generated by multiple devices into one.
     * 
     * @param base 
     * @param nodes list of responses by multiple devices
     * @return the base node with all leafs of the responses merged in
     * 
     */
	protected KvpNode merge(KvpNode base, List<KvpNode> nodes) {
		// Nodes are merged in list order, so where two replies hold the same file, the later
		// leaf's data replaces the earlier one's.
		for (KvpNode node : nodes) {
			merge(base, node);
		}		
		return base;
	}
	
    protected KvpNode merge(KvpNode base, KvpNode node) {
        List<KvpNode> leafs = getLeafs(node, true);
        for (KvpNode leaf : leafs) {
            addLeaf(base, leaf);
        }
        return base;
    }
    
	/**
	 * Walks the leaf's path from base, creating or reusing one dir per segment. StringTokenizer
	 * drops empty tokens, so a leading slash adds nothing: file leaf "/a/b.txt" gives dir "a" then
	 * file "b.txt" with its data attached, and dir leaf "/a/c" gives dirs "a" and "c". A leaf with
	 * neither a "dir" nor a "file" attribute throws.
	 */
	protected void addLeaf(KvpNode base, KvpNode leaf) {
        boolean isFile = false;
		String path = leaf.getAttribute("dir");
        if (path == null) {
            isFile = true;
            path = leaf.getAttribute("file");
        }
        if (path != null) {
            KvpNode branch = base;
            StringTokenizer pathNodes = new StringTokenizer(path, "/");
            while (pathNodes.hasMoreTokens()) {
                // countTokens counts only the tokens still left, so 1 means this is the last
                // segment, the file name.
                if ((isFile) && (pathNodes.countTokens() == 1)) {
                    branch = addFile(branch, pathNodes.nextToken());
                    // replace any existing data of the file
                    branch.removeChild("data");
                    KvpNode fileData = leaf.getChild("data");
                    if (fileData != null) {
                        branch.addChild(fileData);
                    }
                } else {
                    // Branch is the current base of the response that we will continue to fill.
                    branch = addDir(branch, pathNodes.nextToken());
                }
            }
        } else {
			throw new RuntimeException("Leaf node format invalid.");
		}
	} 
	
	/**
	 * An existing dir is reused by name, so replies from several devices share one branch; a new
	 * one gets the next dir index.
	 */
	protected KvpNode addDir(KvpNode base, String dir) {
		KvpNode response = hasDir(base, dir);
		if (response == null) {
			response = new KvpNode("dir");
			response.setAttribute("name", dir);
			response.setIndex(nextDirIndex(base));
			base.addChild(response);
		}
		return response;
	}
	
    protected KvpNode hasDir(KvpNode parent, String dirName) {
		KvpNode dir = null;
		ArrayList<KvpNode> children = new ArrayList<KvpNode>();
		parent.getChildren("dir", children);
		for (KvpNode child : children) {
			if (dirName.equals(child.getAttribute("name"))) {
				dir = child;
				break;
			}
		}
		return dir;
	}
	
	/**
	 * Returns one above the highest index among the parent's dir children, so 1 when there are
	 * none; gaps stay, so indexes 1 and 3 give 4. File indexes are counted apart by nextFileIndex.
	 */
	protected int nextDirIndex(KvpNode parent) {
		int dirIndex = 0;
		ArrayList<KvpNode> children = new ArrayList<KvpNode>();
		parent.getChildren("dir", children);
		for (KvpNode child : children) {
			int index = child.getIndex();
			if (index > dirIndex) {
				dirIndex = index;
			}
		}
		dirIndex = dirIndex + 1; 
		return dirIndex;
	}
	
    /**
     * Works like addDir for files: an existing file of that name is returned, so addLeaf can swap
     * its data.
     */
    protected KvpNode addFile(KvpNode base, String file) {
        KvpNode response = hasFile(base, file);
        if (response == null) {
            response = new KvpNode("file");
            response.setAttribute("name", file);
            response.setIndex(nextFileIndex(base));
            base.addChild(response);
        }
        return response;
    }

    protected KvpNode hasFile(KvpNode parent, String fileName) {
        KvpNode file = null;
        ArrayList<KvpNode> children = new ArrayList<KvpNode>();
        parent.getChildren("file", children);
        for (KvpNode child : children) {
            if (fileName.equals(child.getAttribute("name"))) {
                file = child;
                break;
            }
        }
        return file;
    }

    protected int nextFileIndex(KvpNode parent) {
        int fileIndex = 0;
        ArrayList<KvpNode> children = new ArrayList<KvpNode>();
        parent.getChildren("file", children);
        for (KvpNode child : children) {
            int index = child.getIndex();
            if (index > fileIndex) {
                fileIndex = index;
            }
        }
        fileIndex = fileIndex + 1; 
        return fileIndex;
    } 
}
