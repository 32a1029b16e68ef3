/*
 * Builds and drives a Swing settings page for a device camera. setupLayout, called once from the
 * constructor, creates the panel and the fixed combo-box choices, and refreshViewContent rebuilds
 * the controls, binding each one to a path in the setting tree through kvpMgr. refreshViewData
 * then copies the camera and camera_tcp_client subtrees of the target's internal setting tree into
 * viewSettingTree and loads them into those bindings, and refreshViewControls pushes the values
 * into the widgets. validateChanges collects range and required-host errors from the same
 * bindings, while two inner classes tie controls together: one enables the image button from the
 * camera on/off value, the other requires a TCP host while the TCP client is on.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.Device;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.Browser;
import com.pelviza.config.util.SystemLog;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * View for Camera settings.
 */
public class CameraView extends RciConfigView
{
    /**
     * Panel that every control is added to; created once in setupLayout and emptied and refilled
     * by each refreshViewContent.
     */
    private GridContentPanel content;
    /**
     * Holds one binding per control, looked up by the key name given at creation, such as
     * "tcpClientEnabled"; validation, data loading and UI updates all go through it.
     */
    protected KvpUiComponentManager kvpMgr;
    /**
     * Stays null when the view shows several targets, because the button is only created for a
     * single target; the camera listener checks for null before touching it.
     */
    private JButton displayImageBtn;
    /**
     * Choice arrays pair a label key with the raw value stored in the tree; they are filled once
     * in setupLayout and reused by every rebuild.
     */
    private UITextValuePair[] resolutionChoices;
    private UITextValuePair[] autogainChoices;
    private UITextValuePair[] whiteBalanceChoices;
    private UITextValuePair[] decimationChoices;
    
    /**
     * Constructor.
     */
    public CameraView() throws Exception
    {
        super(true);
        
        setIncludeSettingsFields(true);
        
        // kvpMgr must exist before any refresh binds controls to it.
        kvpMgr = new KvpUiComponentManager();
        
        // Builds the panel and the choice arrays; refreshViewContent needs both, so this runs once
        // at construction.
        setupLayout();
    }
    
    /**
     * @see AbstractConfigView#getName()
     */
    public String getName()
    {
        // Also used as the panel name in setupLayout.
        return "CameraView";
    }
    
    /**
     * @see AbstractConfigView#getViewContent()
     */
    public Component getViewContent()
    {
        return content;
    }

    /**
     * @see RciConfigView#validateChanges(Collection)
     */
    @Override
    public void validateChanges(Collection<ValidationError> errors)
    {
        // Each binding's validator adds its own error to the collection; a field that passes adds
        // nothing.
        kvpMgr.validate(errors);
    }

    /**
     * @see RciConfigView#updateRegistry()
     */
    protected void updateRegistry()
    {
    }
    
    /**
     * @see RciConfigView#refreshViewContent()
     */
    @Override
    protected void refreshViewContent()
    {
        // Clears old controls first, so a rebuild does not stack a second set under the first;
        // with no target the page is left empty.
        content.removeAll();
        
        if (getTarget() == null)
            return;
        
        KvpUiComponent comp;
        ConfigAction action;

        // Camera Enabled checkbox
        JCheckBox localCamChk = content.addJCheckBox("CameraEnabled", null);
        // Binds the checkbox to the "state" entry under "camera"; the int array pairs an index of
        // 1 with each path element.
        comp = kvpMgr.createJCheckBox("cameraEnabled", localCamChk,
            new String[] { "camera", "state" }, new int[] {1,1});
        // Its listener keeps the launch button's enabled state in step with this checkbox.
        comp.setChangeListener(new CameraEnabledChangeListener());
        
        // Resolution-number
        JComboBox resolutionCB = content.addJComboBox("CameraResolution", null, 
            resolutionChoices, null);
        comp = kvpMgr.createJComboBox("resolution", resolutionCB, 
                new String[] { "camera", "resolution" }, new int[] {1,1});

        // Framerate Number
        JTextField frameRateTF =
            content.addJTextField("CameraFrameRate", "CameraFrameRateDesc", 100, null);
        frameRateTF.setDocument(new IntegerDocument(65535));
        comp = kvpMgr.createJTextField("frameDelay", frameRateTF,
            new String[] { "camera", "framerate" }, new int[] {1,1});
        // The range check is inclusive; for example 70000 fails with "0" and "65535" passed as
        // message arguments, while 0 and 65535 both pass.
        comp.setValidator(new KvpUiRangeValidator(0, 65535, new ValidationError(
            "CameraFrameRateError", new String[] { String.valueOf(0),
                String.valueOf(65535) })));
        
        // Image-quality-number
        JTextField imageQualityTF =
            content.addJTextField("CameraImageQuality", "CameraImageQualityDesc", 100, null);
        imageQualityTF.setDocument(new IntegerDocument(100));
        comp = kvpMgr.createJTextField("imageQuality", imageQualityTF,
            new String[] { "camera", "quality" }, new int[] {1,1});
        comp.setValidator(new KvpUiRangeValidator(0, 100, new ValidationError(
            "CameraImageQualityError", new String[] { String.valueOf(0),
                String.valueOf(100) })));
        
        content.addBlankLine();
        content.addBlankLine();
        
        // The image button opens one device's camera image, so it only appears when a single
        // target is shown.
        if (!isMultipleTarget())
        {
            try
            {
                // setup launch image button
                action = new ConfigAction("CameraLaunchImage", this, "doLaunchImage");
                displayImageBtn = content.addAction("CameraLaunchImage", action, "CameraLaunchImageDesc");
                
                content.addBlankLine();
                content.addBlankLine();
            }
            catch (Exception e)
            {
                // If the action cannot be set up, the stack trace is printed and the rest of the
                // page is still built.
                e.printStackTrace();
            }
        }
        
        // TCP client options
        content.addHeadingBar("CameraVideoStreamingHdr");

        // TCP State checkbox
        JCheckBox tcpChk = content.addJCheckBox("CameraTCPClientEnabled", null);
        // Must be registered before the host field is validated, since TCPServerValidator looks it
        // up by this key name.
        comp = kvpMgr.createJCheckBox("tcpClientEnabled", tcpChk,
            new String[] { "camera_tcp_client", "state" }, new int[] {1,1});
        
        // TCP Host
        JTextField tcpHostTF = content.addJTextField("CameraTCPHost", null, 100, null);
        tcpHostTF.setDocument(new NetworkHostnameDocument(127));
        comp = kvpMgr.createJTextField("tcpHost", tcpHostTF, 
            new String[] { "camera_tcp_client", "host" }, new int[] {1,1});
        // Unlike the numeric fields, the host is checked against the TCP client checkbox rather
        // than a range.
        comp.setValidator(new TCPServerValidator());

        // TCP Port
        JTextField tcpPortTF = content.addJTextField("CameraTCPPort", null, 100, null);
        tcpPortTF.setDocument(new IntegerDocument(65535));
        comp = kvpMgr.createJTextField("tcpPort", tcpPortTF,
            new String[] { "camera_tcp_client", "port" }, new int[] {1,1});
        // Port range starts at 1, so a port of 0 fails even though the other numeric fields accept
        // 0.
        comp.setValidator(new KvpUiRangeValidator(1, 65535, new ValidationError(
            "CameraTCPPortError", new String[] { String.valueOf(1),
                String.valueOf(65535) })));

        content.addBlankLine();
        content.addBlankLine();
        
        
        // Advanced Options
        content.addHeadingBar("CameraAdvancedHdr");
        
        // Auto Gain
        JComboBox cmb = content.addJComboBox(
            "CameraAutoGain", null, autogainChoices, null);
        // Stores the choice's value ("average", "off", "center" or "peak") under camera/agc, not
        // the label key.
        comp = kvpMgr.createJComboBox("autogain", cmb, 
                new String[] { "camera", "agc" }, new int[] {1,1});

        // WhiteBalance
        cmb = content.addJComboBox(
            "CameraWhiteBalance", null, whiteBalanceChoices, null);
        comp = kvpMgr.createJComboBox("whitebalance", cmb, 
                new String[] { "camera", "whitebalance" }, new int[] {1,1});

        // Backlight
        JTextField backlightTF = content.addJTextField(
            "CameraBacklight", "CameraBacklightDesc", 100, null);
        backlightTF.setDocument(new IntegerDocument(255));
        comp = kvpMgr.createJTextField("backlight",
            backlightTF, new String[] { "camera", "backlight" }, new int[] {1,1});
        // Backlight, brightness, gamma, saturation, sharpness and contrast all share the same
        // inclusive 0 to 255 check; 256 fails with "0" and "255" as arguments.
        comp.setValidator(new KvpUiRangeValidator(0, 255,  
            new ValidationError("CameraBacklightError", new String[] { 
                String.valueOf(0), String.valueOf(255) })));

        // Brightness
        JTextField brightnessTF = content.addJTextField(
            "CameraBrightness", "CameraBrightnessDesc", 100, null);
        brightnessTF.setDocument(new IntegerDocument(255));
        comp = kvpMgr.createJTextField("brightness",
            brightnessTF, new String[] { "camera", "brightness" }, new int[] {1,1});
        comp.setValidator(new KvpUiRangeValidator(0, 255, 
            new ValidationError("CameraBrightnessError", new String[] { 
                String.valueOf(0), String.valueOf(255)})));
        
        // Gamma
        JTextField gammaTF = content.addJTextField(
            "CameraGamma", "CameraGammaDesc", 100, null);
        gammaTF.setDocument(new IntegerDocument(255));
        comp = kvpMgr.createJTextField("gamma", gammaTF,
            new String[] { "camera", "gamma" }, new int[] {1,1});
        comp.setValidator(new KvpUiRangeValidator(0, 255, 
            new ValidationError("CameraGammaError", 
                new String[] { String.valueOf(0), String.valueOf(255) })));

        // Saturation
        JTextField satTF = content.addJTextField(
            "CameraSaturation", "CameraSaturationDesc", 100, null);
        satTF.setDocument(new IntegerDocument(255));
        comp = kvpMgr.createJTextField("saturation", satTF,
            new String[] { "camera", "saturation" }, new int[] {1,1});
        comp.setValidator(new KvpUiRangeValidator(0, 255, 
            new ValidationError("CameraSaturationError", new String[] { 
                String.valueOf(0), String.valueOf(255) })));

        // Sharpness
        JTextField sharpnessTF = content.addJTextField(
            "CameraSharpness", "CameraSharpnessDesc", 100, null);
        sharpnessTF.setDocument(new IntegerDocument(255));
        comp = kvpMgr.createJTextField("sharpness", sharpnessTF,
            new String[] { "camera", "sharpness" }, new int[] {1,1});
        comp.setValidator(new KvpUiRangeValidator(0, 255, 
            new ValidationError("CameraSharpnessError", new String[] { 
                String.valueOf(0), String.valueOf(255) })));

        // Contrast
        JTextField contrastTF = content.addJTextField(
            "CameraContrast", "CameraContrastDesc", 100, null);
        contrastTF.setDocument(new IntegerDocument(255));
        comp = kvpMgr.createJTextField("contrast", contrastTF,
            new String[] { "camera", "contrast" }, new int[] {1,1});
        comp.setValidator(new KvpUiRangeValidator(0, 255, 
            new ValidationError("CameraContrastError",new String[] { 
                String.valueOf(0), String.valueOf(255) })));
        
        // Decimation
        cmb = content.addJComboBox(
            "CameraDecimation", null, decimationChoices, null);
        // The device key for this setting is "decimate", while the binding key is "decimation".
        comp = kvpMgr.createJComboBox("decimation", cmb, 
                new String[] { "camera", "decimate" }, new int[] {1,1});

        // Vertical glue after the last row pushes the controls to the top of the panel.
        content.addVGlue();
    }

    /**
     * @see RciConfigView#refreshViewData()
     */
    @Override
    protected void refreshViewData() throws DeviceCommandException
    {
        // Clearing first keeps settings from an earlier target from surviving into this one.
        viewSettingTree.clear();
        // Copies index 1 of the camera subtree and then index 1 of the TCP client subtree into the
        // view's own tree, so edits happen on that tree and not on the target's.
        viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild(
    		"camera", 1), true);
        viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild(
        	"camera_tcp_client", 1), true);
        // Loads values from the view tree into each binding using index 1, the same index used for
        // every path above.
        kvpMgr.refreshData(viewSettingTree, 1);
    }

    /**
     * @see RciConfigView#refreshViewControls()
     */
    @Override
    protected void refreshViewControls()
    {
        // Pushes the values held by the bindings into their Swing controls.
        kvpMgr.updateUI();
    }
    
    /**
     * Setup GUI for this view. Only performed one time in the constructor.
     * No data, or device specific behavior here.
     */
    private void setupLayout()
    {
        // Uses the view's name and a single grid column.
        content = new GridContentPanel(getName(), 1);

        // Each pair keeps a label key and the value written to the device, and the array order is
        // the display order in its combo box.
        resolutionChoices = new UITextValuePair[] { 
            new UITextValuePair("CameraResolution128x96","128x96"),
            new UITextValuePair("CameraResolution160x120","160x120"),
            new UITextValuePair("CameraResolution176x144","176x144"),
            new UITextValuePair("CameraResolution1320x240","320x240"),
            new UITextValuePair("CameraResolution352x288","352x288"),
            new UITextValuePair("CameraResolution640x360","640x360"),
            new UITextValuePair("CameraResolution640x480","640x480") };
        autogainChoices = new UITextValuePair[] {
            new UITextValuePair("CameraAutoGainAverage", "average"),
            new UITextValuePair("CameraAutoGainOff", "off"),
            new UITextValuePair("CameraAutoGainCenter", "center"),
            new UITextValuePair("CameraAutoGainPeak", "peak") };
        whiteBalanceChoices = new UITextValuePair[] {
            new UITextValuePair("CameraWhiteBalanceAuto", "auto"),
            new UITextValuePair("CameraWhiteBalanceManual", "manual"),
            new UITextValuePair("CameraWhiteBalanceDaylight", "daylight"),
            new UITextValuePair("CameraWhiteBalanceIncandescent", "incandescent"),
            new UITextValuePair("CameraWhiteBalanceFluorescent", "fluorescent") };
        decimationChoices = new UITextValuePair[] {
            new UITextValuePair("CameraDecimationOn","on"),
        	new UITextValuePair("CameraDecimationOff","off") };
    }

    /**
     * Invoked Launch Image button.
     */
    public void doLaunchImage()
    {
        // Any failure, such as a target with no devices, is logged under CameraImageDisplayError
        // instead of being thrown to the caller.
        try
        {
            // Uses only the first device of the target, matching the single-target case in which
            // the button exists.
            Device PartnerD = getTarget().getDeviceList().get(0);
            // Builds an http address from that device's last known address and a fixed path to
            // camera 0, then opens it in the browser.
            Browser.displayUrl("http://" + PartnerD.getLastKnownAddress() + "/FS/dev/camera/0");
        }
        catch (Exception e)
        {
            SystemLog.log("CameraImageDisplayError", e);
        }
    }
    
    /**
     * Reacts both to data loaded from the device and to user edits, so the button follows the
     * checkbox either way.
     */
    class CameraEnabledChangeListener extends KvpUiDefaultChangeListener
    {
        @Override
        public void dataChanged(KvpUiComponent comp)
        {
            // The default handling runs first, so the binding is up to date before the button
            // state is read from it.
            super.dataChanged(comp);
            
            refreshCameraState(comp);
        }
        
        @Override
        public void uiChanged(KvpUiComponent comp, KvpUiEvent evt)
        {
            super.uiChanged(comp, evt);
            
            refreshCameraState(comp);
        }
        
        /**
         * Parses the checkbox field as on or off: on enables the launch button and off disables
         * it.
         */
        private void refreshCameraState(KvpUiComponent comp)
        {
            if (displayImageBtn != null)
            {
                boolean enabled = RciProtocol.parseOnOff(comp.getFieldValue());

                displayImageBtn.setEnabled(enabled);
            }
        }
    }

    /**
     * Needs no state of its own; it reads the TCP client checkbox through kvpMgr each time it
     * runs.
     */
    class TCPServerValidator implements KvpUiValidator
    {
        public ValidationError validate(KvpUiComponent comp) throws Exception
        {
            KvpUiComponent chkComp = kvpMgr.get("tcpClientEnabled");
            boolean chkVal = RciProtocol.parseOnOff(chkComp.getFieldValue());
            
            // A host is only required while the TCP client is on; an empty host with the client
            // off passes with no error.
            if (chkVal == true && comp.getFieldValue().length() == 0)
                return new ValidationError("CameraTCPHostRequiredError");
            
            // A null result means the field passed validation.
            return null;
        }        
    }
}
