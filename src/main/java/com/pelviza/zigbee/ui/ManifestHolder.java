package com.pelviza.zigbee.ui;

import com.pelviza.zigbee.configuration.manifest.ManifestException;
import com.pelviza.zigbee.configuration.manifest.ManifestManager;
import com.pelviza.zigbee.configuration.manifest.ManifestNetwork;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static holder for the manifest being edited and a second copy loaded from the same source; every
 * method is static, so all callers share one state and one listener set.
 */
public class ManifestHolder {

    private static Logger logger = Logger.getLogger(ManifestHolder.class.getName());

    private static ManifestManager manager = null;
    /**
     * Kept apart from manager so the commissioning log can be written into the manifest as loaded,
     * without the unsaved edits made through manager.
     */
    private static ManifestManager originalManager = null;

    /**
     * A HashSet, so adding the same listener twice still notifies it once; order of notification
     * is not defined.
     */
    private static Set<ManifestChangeListener> listeners = new HashSet<ManifestChangeListener>();

    /**
     * interface ManifestChangeListener
     * 
     *   ManifestChangeListener is used to notify classes of events that take place
     *   during the life of the program (a manifest being loaded for example...) 
     */
    public interface ManifestChangeListener {
        public void manifestLoaded();
        public void commissionEvent();
    }

    /**
     * disperseCommissionEvent(...)
     *   inform all classes that are listening for a ManifestChangeListener
     *   that a new commission event took place.
     *   
     */
    public static void disperseCommissionEvent() {
        // Listeners are called on the caller's thread in set order; a listener that adds or
        // removes listeners from inside this loop makes the iteration throw.
        for (ManifestChangeListener l: listeners) {
            l.commissionEvent();
        }
    }    

    /**
     * addListener(ManifestChangeListener)
     *   adds a listener to the application for ManifestHolder to notify upon any
     *   event that takes place.
     *   
     * @param listener The listener to add to the internal list.
     */
    public static void addListener(ManifestChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * removeListener(ManifestChangeListener)
     *   removes a listener from the internal list of listeners.
     *   
     * @param listener The listener to remove from the internal list.
     */
    public static void removeListener(ManifestChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the ManifestManager currently managed by this class
     * 
     * @return The ManifestManager object being managed.
     */
    public static ManifestManager getManager() {
        return manager;
    }

    /**
     * loadNewNetwork()
     *   loads a new network into the application and creates a default 
     *   network named network1 of type "mesh".
     */
    public static void loadNewNetwork() {
        // Start over with fresh managers.
        manager = new ManifestManager();

        // An empty original has no default file, so saveCommissioningLog writes nothing for a
        // network created here.
        originalManager = new ManifestManager();

        ManifestNetwork blankNetwork = new ManifestNetwork("network1", "mesh");
        blankNetwork.getNetworkSettings().put("network_type", "Unplanned Network");
        manager.getPlannedNetworks().add(blankNetwork);

        for(ManifestChangeListener l: listeners) {
            l.manifestLoaded();
        }
    }

    /**
     *  loads a new manifest from a manifest file and informs all listeners
     *  of the new manifest. 
     * 
     *  @param manifestFile The file to load into the ManfiestHolder
     *  @return boolean True if the manifest file loaded
     *                  False on failure.
     */
    public static boolean loadManager(File manifestFile) {
        try {
            // The file is loaded twice to get two independent objects; if the second load fails,
            // manager already holds the new manifest while originalManager keeps the old one and
            // listeners are not told.
            manager = ManifestManager.loadManifest(manifestFile);
            originalManager = ManifestManager.loadManifest(manifestFile);
        } catch (ManifestException e) {
            return false;
        }

        for(ManifestChangeListener l: listeners) {
            l.manifestLoaded();
        }
        return true;
    }

    /**
     * saveCommissioningLog()
     *   copies the commissioned devices into the originally loaded manifest
     *   and saves it. Nothing is written if that manifest has no default file.
     */
    public static void saveCommissioningLog() {

        // Clear then addAll replaces the original's commissioned list with the working one, so
        // entries removed from the working list are not kept.
        originalManager.getCommissionedDevices().clear();
        originalManager.getCommissionedDevices().addAll(manager.getCommissionedDevices());
        try {
            if (originalManager.getDefaultFile() != null) {
                originalManager.saveManifest();
            }
        } catch (ManifestException e) {
            logger.log(Level.WARNING, "Unable to save commission events to manifest file.", e);
        }
    }
}
