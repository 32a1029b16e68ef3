package com.pelviza.config.core;

import com.pelviza.config.util.SystemLog;
import com.pelviza.config.util.XmlHelper;
import com.pelviza.xmldb.XmlDbException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Manages LocalMap objects. This is the class used to
 * always retrieve, remove or add local maps.
 *
 * @see LocalMap
 *
 */
public final class LocalMapManager {

    /**
     * The root collection under which map files
     * are stored.
     */
    public static final String LOCAL_MAP_ROOT = ".cwm";

    /**
     * A collection with this name tells the system to look for
     * map files in it instead of recursing deeper.
     */
    private static final String LOCAL_MAP_COLLECTION = ".localmap";
    
    /**
     * 'exist' database name attribute
     */
    public static final String EXIST_NAME_ATTR = "name";

    private final static ArrayList<LocalMap> EMPTY_LOCAL_MAP_LIST = new ArrayList<LocalMap>();

    /**
     * Hashtable of LocalMap groups. Each group has a list of LocalMaps.
     */
    private static HashMap<String,ArrayList<LocalMap>> localMapList;
    
    /**
     * Hashtable of cached LocalMaps objects. This list is used during
     * a refresh to reuse LocalMap objects.
     */
    private static HashMap<String,ArrayList<LocalMap>> cachedList;
    
    /**
     * List of LocalMap listeners.
     */
    private transient ArrayList<LocalMapListener> localMapListeners;

    /**
     * Flag: will be true when actively loading LocalMaps
     */
    private transient boolean loading = false;
    
    /** local debug switch. Set to true to list internal database */
    private transient boolean debug = false;


    /**
     * Creates a LocalMapManager object.
     */
    public LocalMapManager() {
        initialize();
    }

    /**
     * Reloads/Loads LocalMaps from server
     */
    public void refresh() throws Exception {
        refresh(true);
    }

    /**
     * Reloads/Loads LocalMaps from server
     */
    public void refresh(boolean reload) throws Exception {
        // The old list is kept so loadLocalMaps can reuse existing LocalMap objects; listeners
        // holding those objects keep seeing the same instances after a refresh.
        cachedList = localMapList;
        // Until load finishes, getMaps sees only the maps loaded so far, because the list starts
        // empty here.
        localMapList = new HashMap<String,ArrayList<LocalMap>>();
        LocalMapEvent localMapEvent = new LocalMapEvent();
        try {
            // While loading is true, putLocalMap does not fire an added event per map. New maps
            // are gathered into one event that is fired after the load.
            loading = true;
            load(reload, localMapEvent);
        } finally {
            loading = false;
            // The single added event fires even when load throws. It is skipped only when no map
            // was new compared with the cached list.
            if (localMapEvent.getLocalMaps().size() > 0) {
                fireLocalMapAdded(localMapEvent);
            }
        }
    }
    
    /**
     * Forces a LocalMap to be reloaded from the server.
     * @param localMap
     * @throws Exception
     */
    public void refreshLocalMap(LocalMap localMap) throws Exception {
        // The map is reset and refilled in place, so callers keep their reference. No listener
        // event is fired here.
        loadXmlFile(getDbPath(localMap), localMap);
    }

    /**
     * Returns a list of maps stored for a particular group.
     * @param group target group
     * @return list of LocalMaps. Will be size zero if
     * no maps exist for that group.
     */
    public ArrayList<LocalMap> getMaps(Group group) {
        if (debug)
            System.out.println("Finding: " + group.getGroupPathname("/"));
        
        // Groups are keyed by their "/" pathname, the same key putLocalMap and loadLocalMaps use.
        ArrayList<LocalMap> result = localMapList.get(group.getGroupPathname("/"));
        if (result == null)
            return EMPTY_LOCAL_MAP_LIST;
        else
            return result;
    }

    /**
     * Checks to see if a target map exists on the server.
     * @param group owning group
     * @param name name of the map you are looking for.
     * @return true if a map is found.
     */
    public boolean exists(Group group, String name) {
        try {
            final String dbPath = getDbPath(group,name);
            SystemLog.debug("LocalMapManager.exists - checking existance of: " + dbPath);
            // A database error counts as "not found" rather than being passed to the caller.
            return Connectware.getConnectware().getXmlDbManager().exists(dbPath);            
        } catch (XmlDbException e) {
            SystemLog.debug("LocalMapManager.exists error", e);
            return false;
        }
    }

    /**
     * Adds a LocalMap to the server and updates
     * the local list of maps.
     *
     * @param localMap target localMap
     */
    public void addLocalMap(LocalMap localMap)
    throws Exception {
        try {
            final String dbPath = getDbPath(localMap);
            SystemLog.debug("LocalMapManager.addLocalMap - adding: " + dbPath);
            // The server is written first. The local list only changes if the put succeeds.
            Connectware.getConnectware().getXmlDbManager().putXmlFile(dbPath, localMap.toXml());
            putLocalMap(localMap);
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.addLocalMap error", e);
            throw e;
        }
    }

    /**
     * Adds a LocalMap's image to the server and updates
     * the local list of maps.
     *
     * @param localMap target localMap
     * @param imagePath source image path
     */
    public void addLocalMapImage(LocalMap localMap, String imagePath)
    throws Exception {
        try {
            final String dbPath = getDbImagePath(localMap);

            // content type is taken from the image extension
            String contentType = "image/" + getExtension(dbPath);

            File file = new File(imagePath);
            FileInputStream inputStream = new FileInputStream(file);

            SystemLog.debug("LocalMapManager.addLocalMapImage - adding: " + dbPath);
            Connectware.getConnectware().getXmlDbManager().putFile(dbPath, inputStream, contentType);
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.addLocalMapImage error", e);
            throw e;
        }
    }
    
    /**
     * Returns the lower-case extension of a path.
     * @return the extension, or null if the path has none
     */
    String getExtension(String path) {
        String extension = null;
        int i = path.lastIndexOf('.');
        // A leading dot (i == 0) or a trailing dot gives null. For example, ".cwm" and "map." both
        // have no extension, while "a/b.Jpg" gives "jpg".
        if ((i > 0) && (i < (path.length() - 1))) {
            extension = path.substring(i + 1).toLowerCase();
        }
        return extension;
    }

    /**
     * Adds a LocalMap to the local list of maps. This will
     * replace any map of the same name.
     * @param localMap target localMap
     */
    protected void putLocalMap(LocalMap localMap) {
        // The added flag stays true only when the name is new in the group. A same-name map is
        // merged into the existing object, and a changed event fires instead.
        boolean added = true;
        Group group = localMap.getGroup();
        if (group != null) {
            ArrayList<LocalMap> localMaps = localMapList.get(group.getGroupPathname("/"));
            if (localMaps == null) {
                localMaps = new ArrayList<LocalMap>();
                localMapList.put(group.getGroupPathname("/"), localMaps);
                localMaps.add(localMap);
            } else {
                // Maps are matched by name only, so one name maps to one entry per group.
                LocalMap existingLocalMap = find(localMaps, localMap.getName());
                if (existingLocalMap == null) {
                    localMaps.add(localMap);
                } else {
                    added = false;
                    existingLocalMap.merge(localMap);
                    fireLocalMapChanged(new LocalMapEvent(existingLocalMap));
                }
            }
            // During a refresh, added events are batched by refresh(), so none fire here.
            if (!loading && added)
                fireLocalMapAdded(new LocalMapEvent(localMap));
        } else {
            SystemLog.debug("No owner for: " + localMap);
        }
    }
    
    /**
     * Finds the LocalMap specified in the cachedList
     * @param findList
     * @param group target list of local maps
     * @param name name of the map you are looking for.
     * @return the map specified or null if not found.
     */
    LocalMap find(HashMap<String,ArrayList<LocalMap>> findList, Group group, String name) {
        if (findList != null) {
            ArrayList<LocalMap> localMaps = findList.get(group.getGroupPathname("/"));
            if (localMaps != null) {
                // This looks in the previous snapshot taken by refresh(). A null findList, as on
                // the first load, means nothing is reused.
                for(LocalMap localMap: localMaps)
                    if (localMap.getName().equals(name))
                        return localMap;
            }
        }
        return null;
    }
    
    /**
     * Finds the LocalMap in the supplied list.
     * @param localMaps target list of local maps
     * @param name name of the map you are looking for.
     * @return the map specified or null if not found.
     */
    LocalMap find(ArrayList<LocalMap> localMaps, String name) {
        // Map names are compared with equals. getName() must not be null.
        for(LocalMap localMap: localMaps)
            if (localMap.getName().equals(name))
                return localMap;
        return null;
    }

    /**
     * Removes a localMap from the server and updates
     * the local reference.
     * @param localMap target localMap
     */
    public void deleteLocalMap(LocalMap localMap)
    throws Exception {
        try {
            final String dbPath = getDbPath(localMap);
            SystemLog.debug("LocalMapManager.deleteLocalMap - deleting: " + dbPath);
            // The map XML is deleted before the image. If the image delete throws, the local list
            // still holds the map.
            Connectware.getConnectware().getXmlDbManager().delete(dbPath);
            // delete corresponding image map
            deleteLocalMapImage(localMap);
            removeLocalMap(localMap);
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.deleteLocalMap error", e);
            throw e;
        }
    }

    /**
     * Deletes a localMap's image from the server.
     * The reference is not maintain.
     * @param localMap target localMap
     * @throws Exception if error occurs
     */
    public void deleteLocalMapImage(LocalMap localMap)
    throws Exception {
        try {
            // An empty image name means no image was stored, so there is nothing to delete.
            if (localMap.getImage().length() > 0) {
                final String dbPath = getDbImagePath(localMap);
                SystemLog.debug("LocalMapManager.deleteLocalMapImage - deleting: " + dbPath);
                Connectware.getConnectware().getXmlDbManager().delete(dbPath);
            }
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.deleteLocalMapImage error", e);
            throw e;
        }
    }

    /**
     * Removes a LocalMap from the reference list.
     * If localMap did not exist in the reference box, it is ignored.
     * @param localMap target map
     */
    protected void removeLocalMap(LocalMap localMap) {
        Group group = localMap.getGroup();
        ArrayList<LocalMap> localMaps = localMapList.get(group.getGroupPathname("/"));
        // This removes by object identity or equals of LocalMap, not by name. The removed event
        // fires even if nothing was in the list.
        if (localMaps != null)
            localMaps.remove(localMap);
        fireLocalMapRemoved(new LocalMapEvent(localMap));
    }

    /**
     * Removes LocalMaps from the server and updates
     * the local list of maps.
     * @param group target group
     */
    public void deleteLocalMapPath(String group)
    throws Exception {
        try {
            SystemLog.debug("LocalMapManager.deleteLocalMapPath - deleting: " + group);
            // The local list is pruned only if the server delete succeeds. A server failure is
            // swallowed and leaves the cache untouched.
            Connectware.getConnectware().getXmlDbManager().delete(getDbPath(group));
            removeLocalMapPath(group);
        } catch (XmlDbException ignored) {
            // this probably happened because no local maps were ever stored under
            // the specified path, therefore the delete call failed.
        }
    }
    
    /**
     * Removes a LocalMap from the reference list.
     * If localMap did not exist in the reference box, it is ignored.
     * @param group target map
     */
    protected void removeLocalMapPath(String group) {
        /** Remove references in List */
        ArrayList<LocalMap> removed = localMapList.remove(group);        
        // Any key starting with the group text is dropped, including subgroups. A sibling with the
        // same prefix, such as "A" and "AB", is dropped too.
        Iterator<String> iterator = localMapList.keySet().iterator();
        while(iterator.hasNext()) {
            if (iterator.next().startsWith(group))
                iterator.remove();
        }
        // The event carries only the exact group's list. This may be null when only subgroups held
        // maps.
        fireLocalMapRemoved(new LocalMapEvent(removed));
    }

    /**
     * Adds a listener to the server when a LocalMapEvent occurs
     * @param listener target listener
     */
    public synchronized void addListener(LocalMapListener listener) {
        localMapListeners.add(listener);
    }

    /**
     * Remove a listener from the server
     * @param listener target listener
     */
    public synchronized void removeListener(LocalMapListener listener) {
        localMapListeners.remove(listener);
    }

    /**
     * Notify registered listeners that a LocalMap is added
     * @param localMapEvent event
     */
    public synchronized void fireLocalMapAdded(LocalMapEvent localMapEvent) {
        if (debug)
            System.out.println("Adding: " + localMapEvent);
        for (LocalMapListener listener: localMapListeners)
            listener.localMapAdded(localMapEvent);
    }

    /**
     * Notify registered listeners that a LocalMap is removed
     * @param localMapEvent event
     */
    public synchronized void fireLocalMapRemoved(LocalMapEvent localMapEvent) {
        if (debug)
            System.out.println("Removing: " + localMapEvent);
        for (LocalMapListener listener: localMapListeners)
            listener.localMapRemoved(localMapEvent);
    }

    /**
     * Notify registered listeners that a LocalMap is changed
     * @param localMapEvent event
     */
    public synchronized void fireLocalMapChanged(LocalMapEvent localMapEvent) {
        if (debug)
            System.out.println("Changing: " + localMapEvent);
        for (LocalMapListener listener: localMapListeners)
            listener.localMapChanged(localMapEvent);
    }

    /**
     * Initialize the reference hashtables
     */
    protected void initialize() {
        localMapList = new HashMap<String,ArrayList<LocalMap>>();
        localMapListeners = new ArrayList<LocalMapListener>();
    }

    /**
     * Gets the path to a maps collection in the DB
     * @param group target group
     * @return path to collection in DB
     */
    private String getDbPath(Group group) {
        // exception to All Devices Group
        if (group instanceof AllDeviceGroup)
            return getDbPath("");
        // normal has a database path already
        else
            return getDbPath(group.getGroupPathname("/"));
    }
    
    /**
     * Gets the path to a map in the DB
     * @param localMap target map
     * @return path to collection in DB
     */
    private String getDbPath(LocalMap localMap) {
        return getDbPath(localMap.getGroup(), localMap.getName());
    }

    /**
     * Gets the path to an image map in the DB
     * @param lm source localMap
     * @return path to image in DB
     */
    private String getDbImagePath(LocalMap lm) {
        // The image is stored beside the map XML, named after the map plus the image's extension.
        // For example, map "floor" with image "f.png" gives ".../.localmap/floor.png".
        return getDbPath(lm.getGroup()) + lm.getName() + "." + getExtension(lm.getImage());
    }
    
    /**
     * Gets the path to an map in the DB
     * @param group owning group
     * @param name name of target map
     * @return path to map in DB
     */
    private String getDbPath(Group group, String name) {
        // For example, group path "A/B" and map "floor" give ".cwm/A/B/.localmap/floor.xml".
        return getDbPath(group) + name + ".xml";
    }

    /**
     * Gets the path to an map collection in the DB
     * @param group owning group
     * @return path to map collection in DB
     */
    private String getDbPath(String group) {
        String dbPath = LOCAL_MAP_ROOT;
        // A null or empty group means the All Devices collection ".cwm/.localmap/".
        if (group != null && group.length() > 0)
            dbPath += "/" + group;
        dbPath += "/" + LOCAL_MAP_COLLECTION + "/";
        return dbPath;
    }
    
    /**
     * Finds a group reference of group name.
     * @param group target group
     * @return the target group or null if not found
     */
    private Group findGroup(String group) {
        // try to load the group
        GroupManager groupManager = Connectware.getConnectware().getGroupManager();
        GroupList groupList = groupManager.getGroupList();
        Group g = null;
        // A null, empty or "All Devices" name resolves to the all-device group. This matches the
        // root-level ".localmap" collection loaded with path "".
        if (group == null || group.length() == 0 || group.equals("All Devices"))
            g = groupManager.getAllDeviceGroup();
        else
            g = groupList.findGroup(group);
        return g;
    }

    /**
     * Loads localMaps on the server listening
     * to events as they get loaded.
     * @param localMapEvent event
     */
    private void load(boolean reload, LocalMapEvent localMapEvent)
    throws Exception {
        try {
            SystemLog.debug("LocalMapManager.load - loading: " + LOCAL_MAP_ROOT);
            /**
             * Build a map of the target base collection, there may be names
             * found that turn out to be ".localmap" collection, otherwise they
             * are groups
             */
            final String xmlResponse =
                    Connectware.getConnectware().getXmlDbManager().getCollections(LOCAL_MAP_ROOT, true);
            // The first child of the parsed response is taken as the root collection element. The
            // code relies on the response having no leading nodes.
            Document doc = null;
            doc = XmlHelper.parseDocument(xmlResponse);

            // cwm
            Node collectionNode = doc.getFirstChild();     // exist:collection (cwm)

            // children
            NodeList childNodes = collectionNode.getChildNodes(); // children of cwm

            // loop through cwm
            for (int i = 0; i < childNodes.getLength(); i++) {
                // get node
                final Node childNode = childNodes.item(i);
                // check process groups only
                if (childNode.getNodeName().equals("exist:collection")) {
                    // get node name, if its not ".localmap", then it is a group
                    final String nodeName = XmlHelper.getAttribute(childNode, EXIST_NAME_ATTR);
                    // there has been a localmap collection found at this level (its childNode)
                    if (nodeName.equals(LOCAL_MAP_COLLECTION))
                        loadLocalMaps(childNode, "", reload, localMapEvent);
                    else
                        load(childNode, "", reload, localMapEvent);
                }
            }
        } catch (XmlDbException e) {
            // Every failure during the top-level load is only logged. The refresh then completes
            // with whatever maps were loaded before the error.
            SystemLog.debug("LocalMapManager.load error", e);
        } catch (IOException e) {
            SystemLog.debug("LocalMapManager.load error", e);
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.load error", e);
        }
    }

    /**
     * Recursively loads all maps on the server webpage
     * @param collectionNode to load
     * @param path group collection to descend
     * @param localMapEvent event
     */
    private void load(Node collectionNode, String path,
            boolean reload, LocalMapEvent localMapEvent)
    throws Exception {
        try {
            if (debug)
                System.out.println("Loading: " + path);
            // loop through children
            NodeList childNodes = collectionNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                // check process groups only
                Node childNode = childNodes.item(i);
                if (childNode.getNodeName().equals("exist:collection")) {
                    // get node name, if its not ".localmap", then it is a group
                    final String nodeName = XmlHelper.getAttribute(childNode, EXIST_NAME_ATTR);
                    // there has been a localmap collection found at this level (its childNode)
                    if (nodeName.equals(LOCAL_MAP_COLLECTION))
                        loadLocalMaps(childNode, path, reload, localMapEvent);
                    // otherwise descend into group recursively
                    else {
                        // Calls from the top level pass "" as the path, so first-level groups
                        // become "/name". Deeper levels join with "/".
                        String newPath = nodeName;
                        if (path != null)
                            newPath = path + "/" + newPath;
                        // recursive load use current collection maybe the new path
                        load(childNode, newPath, reload, localMapEvent);
                    }
                }
            }
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.load error", e);
            throw e;
        }
    }

    /**
     * Loads the localmaps of a collection
     * @param collectionNode targetCollection
     * @param path groups name to load
     * @param localMapEvent storeage event
     */
    private void loadLocalMaps(Node collectionNode, String path,
            boolean reload, LocalMapEvent localMapEvent)
    throws Exception {
        try {
            if (debug)
                System.out.println("Loading maps: " + path);
            // group is the group that these maps belong to
            Group group = findGroup(path);
            // Maps under a collection with no matching group are skipped, not loaded.
            if (group == null) {
                SystemLog.debug("LocalMapManager.load group not found: " + path, null);
                return;
            }

            // loop through ".localmap" children
            final NodeList childNodes = collectionNode.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                // this is a file in the collection ".localmap"
                final Node childNode = childNodes.item(i);
                if (childNode.getNodeName().equals("exist:resource")) {
                    // get name
                    final String nodeName = XmlHelper.getAttribute(childNode, EXIST_NAME_ATTR);
                    // is this a map file?
                    if (nodeName.endsWith(".xml")) {
                        // pull out name up to the last '.'
                        int mapNameLength = nodeName.lastIndexOf(".");
                        // The name is cut at the last dot, so "a.b.xml" becomes "a.b". A file such
                        // as ".xml" gives an empty name and is skipped.
                        final String mapName = nodeName.substring(0, mapNameLength);
                        if (mapName.length() <= 0) {
                            SystemLog.debug("LocalMapManager.load invalid map name: " + nodeName, null);
                            continue;
                        }
                        // try to find the map from our old cached list
                        LocalMap cachedMap = find(cachedList, group, mapName);
                        LocalMap localMap = cachedMap;
                        if (localMap == null)
                            localMap = new LocalMap();
                        localMap.setName(mapName);
                        // notify the map that it belongs to this group
                        localMap.setGroup(group);
                        if (reload)
                            loadXmlFile(getDbPath(group, localMap.getName()), localMap);
                        putLocalMap(localMap);
                        // only maps not known before are reported as added
                        if (cachedMap == null)
                            localMapEvent.addLocalMap(localMap);
                    }
                }
            }
        } catch (Exception e) {
            SystemLog.debug("LocalMapManager.load error", e);
            throw e;
        }
    }

    /**
     * Loads a local map's xml file from the server, then its image.
     * The file must exist.
     *
     * @param path
     * @param localMap
     * @throws Exception
     */
    protected void loadXmlFile(String path, LocalMap localMap) throws Exception {
        try {
            // Get xml file. There should be only one xml file per map
            SystemLog.debug("LocalMapManager.loadXmlFile - loading: " + path);
            // The settings are cleared before fetching. If the fetch or parse fails, the map is
            // left reset rather than holding its old content.
            localMap.resetSettings();
            final String xmlResponse = Connectware.getConnectware().getXmlDbManager().getXmlFile(path);
            Document doc = null;
            doc = XmlHelper.parseDocument(xmlResponse);
            Node mapNode = doc.getFirstChild();     // map node
            LocalMap.load(mapNode, localMap);

            // load map image
            if (localMap.getImage().length() > 0)
                loadImageFile(getDbImagePath(localMap), localMap);

        } catch (Exception e) {
            // Log error
            SystemLog.debug("LocalMapManager.loadXmlFile - error: " + localMap.getName(), e);
            throw e;
        }
    }

    /**
     * Load a local image from the server. The file must exist.
     * @param path target from server
     * @param localMap
     * @throws Exception
     */
    protected void loadImageFile(String path, LocalMap localMap) throws Exception {
        try {
            SystemLog.debug("LocalMapManager.loadImageFile - loading: " + path);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Connectware.getConnectware().getXmlDbManager().getFile(path, os);
            ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
            // ImageIO.read returns null for a format it cannot decode; the map then has no image
            // icon, as a map without an image has.
            BufferedImage image = ImageIO.read(is);
            localMap.setImageIcon(image == null ? null : new ImageIcon(image));
        } catch (Exception e) {
            // Error
            SystemLog.debug("LocalMapManager.loadImageFile - error: " + localMap.getName(), e);
            throw e;
        }
    }


}
