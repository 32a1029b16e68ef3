/*
 * Edits the device's static position (enable state, latitude, longitude) through a
 * KvpUiComponentManager that binds each Swing control to a key path under static_position.
 * refreshViewContent builds the controls and registers them with the manager. refreshViewData
 * copies the static_position node into viewSettingTree and hands that tree to the manager.
 * refreshViewControls lets the manager push the values into the controls. The enable checkbox's
 * listener switches the two coordinate fields on or off, and validateChanges delegates to the
 * manager, with DoubleValidator range checks registered on both coordinates.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class PositionConfigView extends RciConfigView
{
    private GridContentPanel content;

    protected KvpUiComponentManager kvpMgr;

    private JTextField longitudeText;

    private JTextField latitudeText;

    public PositionConfigView() throws Exception {
        super(true);
        setIncludeSettingsFields(true);
        kvpMgr = new KvpUiComponentManager();

        setupLayout();
    }

    @Override
    public String getName()
    {
        return "PositionConfigView";
    }

    @Override
    public Component getViewContent()
    {
        return content;
    }

    @Override
    public void validateChanges(Collection<ValidationError> err)
    {
        kvpMgr.validate(err);
    }

    /**
     * Update the data in the registry.
     */
    protected void updateRegistry()
    {
    }

    @Override
    protected void refreshViewContent()
    {
        content.removeAll();
        // The heading is added before the target check, so it still shows when there is no target.
        content.addHeadingBar("StaticPositionHdr");

        if (getTarget() == null)
        {
            return;
        }

        // Enabled

        JCheckBox staticPositionEnabledCheckbox = content.addJCheckBox("StaticPositionEnabled", null);
        // The checkbox is bound to the "state" key under static_position; its listener re-applies
        // the coordinate fields' enabled state whenever the value changes.
        kvpMgr.createJCheckBox(
                "StaticPositionEnabled",
                staticPositionEnabledCheckbox,
                new String[] {"static_position", "state"},
                new int[] {1,1}).setChangeListener(new StaticPositionEnabledChangeListener());

        latitudeText = content.addJTextField("Latitude", "LatitudeDesc", 100, null);
        latitudeText.setDocument(new FloatDocument(90));
        // Latitude must parse and lie in [-90, 90]; otherwise LatitudeError is reported with "-90"
        // and "90" as its arguments.
        kvpMgr.createJTextField(
                "latitude",
                latitudeText,
                new String[] {"static_position", "latitude"},
                new int[] {1,1}).setValidator(new DoubleValidator(-90,90,new ValidationError(
                "LatitudeError", new String[] {String.valueOf(-90),
                        String.valueOf(90)})));

        longitudeText = content.addJTextField("Longitude", "LongitudeDesc", 100, null);
        longitudeText.setDocument(new FloatDocument(180));
        // Same check for longitude over [-180, 180], reporting LongitudeError.
        kvpMgr.createJTextField(
                "longitude",
                longitudeText,
                new String[] {"static_position", "longitude"},
                new int[] {1,1}).setValidator(new DoubleValidator(-180,180,new ValidationError(
                "LongitudeError", new String[] {String.valueOf(-180),
                        String.valueOf(180)})));
    }

    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
        viewSettingTree.clear();

        // Only the static_position child is merged into the cleared view tree, so every key path
        // registered above resolves under it.
        viewSettingTree.mergeChild(getTarget().getInternalSettingTree()
                .getChild("static_position", 1), true);

        // Pass the device data into the KVP UI component manager so it can hook
        // up the UI components to the relevant KVPs in the tree.
        kvpMgr.refreshData(viewSettingTree, 1);
    }

    @Override
    protected void refreshViewControls()
    {
        kvpMgr.updateUI();
    }

    /**
     * Create and initialize the UI layout.
     */
    private void setupLayout()
    {
        content = new GridContentPanel(getName(), 1);
    }

    /**
     * Applies the default handling first, then re-reads the checkbox value, both when device data
     * arrives and when the user toggles it.
     */
    class StaticPositionEnabledChangeListener extends
            KvpUiDefaultChangeListener
    {
        public void dataChanged(KvpUiComponent uiComponent)
        {
            super.dataChanged(uiComponent);
            refreshPositionState(uiComponent);

        }

        public void uiChanged(KvpUiComponent uiComponent, KvpUiEvent uiEvent)
        {
            super.uiChanged(uiComponent, uiEvent);
            refreshPositionState(uiComponent);
        }

        private void refreshPositionState(KvpUiComponent uiComponent)
        {
            // Latitude and longitude are editable only while the state value parses as on.
            boolean enabled = RciProtocol.parseOnOff(uiComponent.getFieldValue());
            latitudeText.setEnabled(enabled);
            longitudeText.setEnabled(enabled);
        }
    }

    class DoubleValidator implements KvpUiValidator
    {
        /**
         * These defaults are always replaced by the constructor arguments.
         */
        double min = -90.0, max = 90.0;

        ValidationError error;

        public DoubleValidator(double min, double max, ValidationError error)
        {
            this.min = min;
            this.max = max;
            this.error = error;
        }

        public ValidationError validate(KvpUiComponent comp) throws Exception
        {
            try
            {
                // Returns null when the value is valid; for range [-90, 90], "95" returns the
                // error, and so does a value that fails to parse, such as "abc".
                double valueDouble = Double.valueOf(
                        comp.getFieldValue()).doubleValue();
                if (valueDouble < min || valueDouble > max)
                {
                    return error;
                }
                return null;
            }
            catch (Exception e)
            {
                return error;
            }
        }
    }

}
