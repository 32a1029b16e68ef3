/*
 * Builds the SNMP settings page and keeps its checkboxes, text fields and enabled panels in step
 * with the device's "snmp" and "snmp_service" settings. The constructor only creates the empty
 * content panel, and refreshViewContent rebuilds every control on each refresh, binding each one
 * to a setting path through kvpMgr. refreshViewData copies the two setting branches into
 * viewSettingTree and loads them into those bindings. refreshViewControls then pushes the values
 * to the UI and derives the trap checkbox state. refreshViewControls and the inner listeners look
 * up components and panels that refreshViewContent created, so it must have run with a target
 * first.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SystemSNMPView extends RciConfigView
{
    private GridContentPanel content;
    /**
     * configEnable holds the community names and client option and is enabled only while the
     * service checkbox is selected; configTraps holds the trap destination and the per-trap
     * checkboxes and follows enableTraps.
     */
    GridContentPanel configTraps, subConfigTraps, configEnable;
    protected KvpUiComponentManager kvpMgr;
    /**
     * Has no setting of its own: its state is inferred from the trap destination and, when
     * cleared, it rewrites that destination and the trap flags.
     */
    private JCheckBox enableTraps;
    
    public SystemSNMPView() throws Exception
    {
        super(true);
        setIncludeSettingsFields(true);
        
        kvpMgr = new KvpUiComponentManager();
        setupLayout();
    }

    @Override
    public String getName()
    {
        return "SystemSNMPView";
    }

    @Override
    public Component getViewContent()
    {
        return content;
    }

    @Override
    public void validateChanges(Collection<ValidationError> errors)
    {
        // Delegates to the component manager, which holds every field bound in refreshViewContent.
        this.kvpMgr.validate(errors);
    }

    protected void updateRegistry()
    {
        // Nothing here
    }

    @Override
    protected void refreshViewContent()
    {
        // Clearing first keeps repeated refreshes from stacking duplicate controls; with no target
        // the page stays empty.
        content.removeAll();
        
        // Abort if no target associated with the view
        if (getTarget() == null)
            return;

        // common layout across all fields in this page
        GridContentPanel snmpEnPanel = new GridContentPanel(1);
        // One listener is shared by every on/off checkbox and maps the unchecked state to "off"
        // and the checked state to "on".
        GenericCheckBoxListener cbenListener = new GenericCheckBoxListener(this.content, "off", "on");
        
        // SNMP service settings (enable/disable service, set community name, enable/disable traps, set trap destination)
        JCheckBox enableService = content.addJCheckBox("EnableSNMP", null);
        // The service checkbox is bound to the state value of the snmp_service branch, unlike the
        // other fields, which live under snmp.
        KvpUiComponent kvpSNMPService = kvpMgr.createJCheckBox("snmpEnabled", enableService,
                new String[] {"snmp_service", "state"}, new int[] {1, 1});
        kvpSNMPService.setChangeListener(cbenListener);
        
        this.configEnable = new GridContentPanel(1);
        JTextField publicCommunity = this.configEnable.addJTextField("SNMPPublic", null, 63, null);
        kvpMgr.createJTextField("snmpPublic", publicCommunity, new String[] {"snmp", "public_community"}, new int[] {1, 1});
        
        JTextField privateCommunity = this.configEnable.addJTextField("SNMPPrivate", null, 63, null);
        kvpMgr.createJTextField("snmpPrivate", privateCommunity, new String[] {"snmp", "private_community"}, new int[] {1, 1});

        this.configEnable.addBlankLine();
        JCheckBox enableSNMPclients = this.configEnable.addJCheckBox("AllowSNMPClients", null);
        KvpUiComponent kvpSNMPSets = kvpMgr.createJCheckBox("allowClients",enableSNMPclients,
                new String[] {"snmp", "snmp_sets_enabled"}, new int[] {1, 1});
        kvpSNMPSets.setChangeListener(cbenListener);
        this.configEnable.addBlankLine();

        
        // configEnable is nested so that the service checkbox can enable or disable the whole
        // group at once.
        snmpEnPanel.addPanel(this.configEnable);
        this.content.addSubPanel(snmpEnPanel);
        
        // SNMP Trap settings
        this.enableTraps = this.content.addJCheckBox("EnableSNMPTraps", null);
        TrapEnableChangeListener trapListener = new TrapEnableChangeListener();
        this.enableTraps.addChangeListener(trapListener);
        
        this.configTraps = new GridContentPanel(1);
        JTextField trapDest = this.configTraps.addJTextField("TrapDestination", null, 100, null);
        // Replaces the default document, so typed input passes through NetworkHostnameDocument.
        trapDest.setDocument(new NetworkHostnameDocument(63));
        KvpUiComponent kvpTrapDest = kvpMgr.createJTextField("trapDest", trapDest,
                new String[] {"snmp", "trap_dest"}, new int[] {1, 1});
        // The validator reads enableTraps, so an empty destination is only rejected while traps
        // are checked.
        kvpTrapDest.setValidator(new TrapDestinationValidator());
        
        this.configTraps.addBlankLine();
        JCheckBox enableAuthTraps = this.configTraps.addJCheckBox("SNMPAuthTrap", null);
        KvpUiComponent kvpAuthTraps = kvpMgr.createJCheckBox("authTraps", enableAuthTraps,
                new String[] {"snmp", "auth_trap"}, new int[] {1, 1});
        kvpAuthTraps.setChangeListener(cbenListener);

        JCheckBox enableLogonTraps = this.configTraps.addJCheckBox("SNMPLoginTrap", null);
        KvpUiComponent kvpLoginTraps = kvpMgr.createJCheckBox("loginTraps", enableLogonTraps,
                new String[] {"snmp", "login_trap"}, new int[] {1, 1});
        kvpLoginTraps.setChangeListener(cbenListener);
        
        JCheckBox enableColdStartTraps = this.configTraps.addJCheckBox("SNMPColdStartTrap", null);
        KvpUiComponent kvpColdStartTraps = kvpMgr.createJCheckBox("coldStartTraps", enableColdStartTraps,
                new String[] {"snmp", "cold_start_trap"}, new int[] {1, 1});
        kvpColdStartTraps.setChangeListener(cbenListener);

        JCheckBox enableLinkUpTraps = this.configTraps.addJCheckBox("SNMPLinkUpTrap", null);
        KvpUiComponent kvpLinkUpTraps = kvpMgr.createJCheckBox("linkUpTraps", enableLinkUpTraps,
                new String[] {"snmp", "link_up_trap"}, new int[] {1, 1});
        kvpLinkUpTraps.setChangeListener(cbenListener);

        this.content.addSubPanel(this.configTraps);
        this.content.addVGlue();
    }

    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
        // Cleared first so settings from an earlier target or refresh do not linger in the view
        // tree.
        this.viewSettingTree.clear();
        
        this.viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("snmp", 1), true);
        this.viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("snmp_service", 1), true);
        // Loads the merged branches into the components created in refreshViewContent.
        this.kvpMgr.refreshData(this.viewSettingTree, 1);
    }

    @Override
    protected void refreshViewControls()
    {
        // Runs first so the trap destination read below reflects the loaded data.
        this.kvpMgr.updateUI();

        // check the trap destination is set
        boolean trapEnable = true;
        KvpUiComponent uiTrapDest = this.kvpMgr.get("trapDest");
        if (uiTrapDest != null)
        {
            String trapDest = uiTrapDest.getFieldValue();
            if (trapDest == null || trapDest.equals("") || trapDest.equals("0.0.0.0"))
                trapEnable = false;
            // When this changes the selection, Swing notifies TrapEnableChangeListener, which on
            // false rewrites the destination and trap flags as described there.
            this.enableTraps.setSelected(trapEnable);
            this.configTraps.setContainerEnabled(trapEnable);
        }

        // check SNMP service is enabled
        KvpUiComponent uiSNMPState = this.kvpMgr.get("snmpEnabled");
        // kvpMgr must already hold "snmpEnabled", which only refreshViewContent registers.
        this.configEnable.setContainerEnabled(((JCheckBox) uiSNMPState.getUIComponent()).isSelected());

    }
    
    private void setupLayout()
    {
        // Created once; each refresh empties and refills this same panel.
        this.content = new GridContentPanel(this.getName(), 1);
    }
    
    // a change event for sub-fields
    class TrapEnableChangeListener implements ChangeListener
    {
        /**
         * A ChangeListener is called on any change of the button model, including rollover and
         * press, not only on selection changes, so this body can run repeatedly for one click.
         */
        public void stateChanged(ChangeEvent e)
        {
            JCheckBox curBox = (JCheckBox) e.getSource();
            KvpUiComponent uiTrapDest = kvpMgr.get("trapDest");

            // clear the trap destination field and model value if not enabled
            boolean enabled = curBox.isSelected();
            if (!enabled)
            {
                uiTrapDest.setFieldValue("0.0.0.0");
                uiTrapDest.dataChangePerformed();
                // disable all cascaded SNMP traps
                KvpUiComponent uiTrap = kvpMgr.get("authTraps");
                uiTrap.setFieldValue("off");
                uiTrap.dataChangePerformed();
                uiTrap = kvpMgr.get("loginTraps");
                uiTrap.setFieldValue("off");
                uiTrap.dataChangePerformed();
                uiTrap = kvpMgr.get("coldStartTraps");
                uiTrap.setFieldValue("off");
                uiTrap.dataChangePerformed();
                uiTrap = kvpMgr.get("linkUpTraps");
                uiTrap.setFieldValue("off");
                uiTrap.dataChangePerformed();
            }
            else
            {
                // mark dirty, let the validation take place
                uiTrapDest.getField().setChanged();
            }

            // configuration of sub-components ...
            configTraps.setContainerEnabled(enabled);
        }
    }
    
    // validates that a trap destination is set when traps are enabled
    class TrapDestinationValidator implements KvpUiValidator
    {
        @Override
        public ValidationError validate(KvpUiComponent kvpComponent) throws Exception {
            // The argument is ignored; the destination is looked up by its name in kvpMgr.
            KvpUiComponent trapDest = kvpMgr.get("trapDest");

            boolean trapsEnabled = enableTraps.isSelected();
            String currentVal = trapDest.getFieldValue();
            // With traps checked and "" entered this yields SNMPTrapDestRequiredError; with traps
            // unchecked it returns null whatever the value.
            if (trapsEnabled && (currentVal == null || currentVal.equals("") || currentVal.equals("0.0.0.0")))
                return new ValidationError("SNMPTrapDestRequiredError");
            return null;
        }
    }

    /**
     * Translates between a checkbox and the string stored in its setting field, in both
     * directions.
     */
    class GenericCheckBoxListener extends KvpUiGridContentFieldListener
    {
        
        private String offValue = "off", onValue = "on";
        
        public GenericCheckBoxListener(GridContentPanel panel, String disabledValue, String enabledValue)
        {
            super(panel, false);
            this.offValue = disabledValue;
            this.onValue = enabledValue;
        }
        
        public void dataChanged(KvpUiComponent kvpSource)
        {
            // Any value other than offValue checks the box, so "on" and any other string alike
            // show as checked.
            String newValue = kvpSource.getFieldValue();
            ((JCheckBox)kvpSource.getUIComponent()).setSelected(!newValue.equals(this.offValue));
            updateUIState(kvpSource);
            
            KvpUiComponent uiSNMPState = kvpMgr.get("snmpEnabled");
            // Every checkbox using this listener re-evaluates the service group, so configEnable
            // follows the service checkbox whichever box changed.
            configEnable.setContainerEnabled(((JCheckBox) uiSNMPState.getUIComponent()).isSelected());
        }
        
        public void uiChanged(KvpUiComponent kvpSource, KvpUiEvent event)
        {
            // Writes onValue or offValue into the field from the current check state, the inverse
            // of dataChanged.
            kvpSource.getField().setStringValue(((JCheckBox)kvpSource.getUIComponent()).isSelected() ? this.onValue : this.offValue);
            
            KvpUiComponent uiSNMPState = kvpMgr.get("snmpEnabled");
            configEnable.setContainerEnabled(((JCheckBox) uiSNMPState.getUIComponent()).isSelected());
        }
    }

}
