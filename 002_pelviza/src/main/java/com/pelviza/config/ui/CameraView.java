/*
 * A camera settings view. Its form has checkbox, combo and text fields, and each one is registered
 * with a KvpUiComponentManager under a name and a settings path. refreshViewData copies the
 * target's camera and camera_tcp_client subtrees into viewSettingTree and hands them to the
 * manager. refreshViewControls pushes the data into the widgets, and validateChanges collects the
 * manager's validation errors. setupLayout must run before refreshViewContent, because that method
 * reads the choice arrays and the content panel built there.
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

public class CameraView extends RciConfigView 
{
    /**
     * Grid panel that refreshViewContent rebuilds from scratch. It is null until setupLayout runs.
     */
    private GridContentPanel content;

    /**
     * Holds every field registered in refreshViewContent. TCPServerValidator looks fields up here
     * by name.
     */
    protected KvpUiComponentManager kvpMgr;
    
    /**
     * Assigned only when a single target is shown. Both readers check it for null.
     */
    private JButton displayImageBtn;
    
	/**
	 * Label-key/value pairs for the combo boxes. The second string of each pair is the value
	 * stored for the setting.
	 */
	private UITextValuePair[] resolutionChoices;
	private UITextValuePair[] autogainChoices;
	private UITextValuePair[] whiteBalanceChoices;
	private UITextValuePair[] decimationChoices;
    
	/**
	 * The manager is created before setupLayout, so the view is fully built before any refresh
	 * call.
	 */
	public CameraView() throws Exception
	{
		super(true);
		setIncludeSettingsFields(true);
        this.kvpMgr = new KvpUiComponentManager();
		
        setupLayout();
	}
	
	public String getName()
	{
		return "CameraView";
	}
	
	public Component getViewContent()
	{
		return content;
	}
    
    /**
     * Validation is delegated entirely to the validators attached to the registered fields.
     */
    public void validateChanges(Collection<ValidationError> errors)
    {
        kvpMgr.validate(errors);
    }
    
    protected void updateRegistry()
    {
        // No Registry Information
    }
    
    /**
     * Rebuilds every widget each time, so controls from an earlier target never linger.
     */
    protected void refreshViewContent()
    {
        content.removeAll();

        // if there's no target, do nothing
        if (getTarget() == null) {
        	// With no target the panel is left empty and no fields are registered.
        	return;
        }
        
        JCheckBox chk;
        JTextField txt;
        JComboBox cbox;

        // The path {"camera", "state"} with indices {1, 1} matches the "camera" child at index 1
        // that refreshViewData loads. The change listener keeps the launch-image button's enabled
        // state in line with this checkbox.
        chk = content.addJCheckBox("CameraEnabled", null);
        kvpMgr.createJCheckBox("cameraEnabled", chk, 
            new String[] {"camera", "state"}, new int[] {1, 1}).setChangeListener(new CameraEnabledChangeListener());
        cbox = content.addJComboBox("CameraResolution", null, resolutionChoices, null);
        kvpMgr.createJComboBox("resolution", cbox, 
            new String[] {"camera", "resolution"}, new int[] {1, 1});
        // Frame rate is limited to 0–65535 twice: IntegerDocument(65535) is used as the document,
        // and the range validator reports CameraFrameRateError with the bounds 0 and 65535 as
        // arguments.
        txt = content.addJTextField("CameraFrameRate", "CameraFrameRateDesc", 100, null);
        txt.setDocument(new IntegerDocument(65535));
        kvpMgr.createJTextField("frameDelay", txt, 
            new String[] {"camera", "framerate"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 65535, new ValidationError("CameraFrameRateError", new String[] {String.valueOf(0), String.valueOf(65535)})));
        txt = content.addJTextField("CameraImageQuality", "CameraImageQualityDesc", 100, null);
        txt.setDocument(new IntegerDocument(100));
        kvpMgr.createJTextField("imageQuality", txt, 
            new String[] {"camera", "quality"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 100, new ValidationError("CameraImageQualityError", new String[] {String.valueOf(0), String.valueOf(100)})));

        content.addBlankLine();
        content.addBlankLine();

        // don't show launch image button if multiple targets
        if (isMultipleTarget() == false) {
            try {
            // The action names doLaunchImage by a string, so this text must match that method's
            // name if either changes.
            ConfigAction action = new ConfigAction("CameraLaunchImage", this, "doLaunchImage");
            displayImageBtn = content.addAction("CameraLaunchImage", action, "CameraLaunchImageDesc");
            content.addBlankLine();
            content.addBlankLine();
            }
            catch (Exception e) {
                // If creating the action fails, the trace is printed and the rest of the form is
                // still built, just without the button.
                e.printStackTrace();
            }
        }

        content.addHeadingBar("CameraVideoStreamingHdr");

        // TCP client fields read from the separate "camera_tcp_client" subtree, not from "camera".
        chk = content.addJCheckBox("CameraTCPClientEnabled", null);
        kvpMgr.createJCheckBox("tcpClientEnabled", chk, 
            new String[] {"camera_tcp_client", "state"}, new int[] {1, 1});
        txt = content.addJTextField("CameraTCPHost", null, 100, null);
        txt.setDocument(new NetworkHostnameDocument(127));
        // The host may be left blank unless the TCP client checkbox is on; TCPServerValidator
        // enforces this.
        kvpMgr.createJTextField("tcpHost", txt, 
            new String[] {"camera_tcp_client", "host"}, new int[] {1, 1}).setValidator(new TCPServerValidator());
        txt = content.addJTextField("CameraTCPPort", null, 100, null);
        txt.setDocument(new IntegerDocument(65535));
        // Port 0 is rejected here (range 1–65535), unlike the other numeric fields, which accept
        // 0.
        kvpMgr.createJTextField("tcpPort", txt, 
            new String[] {"camera_tcp_client", "port"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(1, 65535, new ValidationError("CameraTCPPortError", new String[] {String.valueOf(1), String.valueOf(65535)})));

        content.addBlankLine();
        content.addBlankLine();

        content.addHeadingBar("CameraAdvancedHdr");

        cbox = content.addJComboBox("CameraAutoGain", null, autogainChoices, null);
        kvpMgr.createJComboBox("autogain", cbox, 
            new String[] {"camera", "agc"}, new int[] {1, 1});
        cbox = content.addJComboBox("CameraWhiteBalance", null, whiteBalanceChoices, null);
        kvpMgr.createJComboBox("whitebalance", cbox, 
            new String[] {"camera", "whitebalance"}, new int[] {1, 1});
        // The five fields from backlight to contrast share one pattern: IntegerDocument(255) plus
        // a 0–255 range validator with its own error key.
        txt = content.addJTextField("CameraBacklight", "CameraBacklightDesc", 100, null);
        txt.setDocument(new IntegerDocument(255));
        kvpMgr.createJTextField("backlight", txt, 
            new String[] {"camera", "backlight"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 255, new ValidationError("CameraBacklightError", new String[] {String.valueOf(0), String.valueOf(255)})));
        txt = content.addJTextField("CameraBrightness", "CameraBrightnessDesc", 100, null);
        txt.setDocument(new IntegerDocument(255));
        kvpMgr.createJTextField("brightness", txt, 
            new String[] {"camera", "brightness"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 255, new ValidationError("CameraBrightnessError", new String[] {String.valueOf(0), String.valueOf(255)})));
        txt = content.addJTextField("CameraGamma", "CameraGammaDesc", 100, null);
        txt.setDocument(new IntegerDocument(255));
        kvpMgr.createJTextField("gamma", txt, 
            new String[] {"camera", "gamma"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 255, new ValidationError("CameraGammaError", new String[] {String.valueOf(0), String.valueOf(255)})));
        txt = content.addJTextField("CameraSaturation", "CameraSaturationDesc", 100, null);
        txt.setDocument(new IntegerDocument(255));
        kvpMgr.createJTextField("saturation", txt, 
            new String[] {"camera", "saturation"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 255, new ValidationError("CameraSaturationError", new String[] {String.valueOf(0), String.valueOf(255)})));
        txt = content.addJTextField("CameraSharpness", "CameraSharpnessDesc", 100, null);
        txt.setDocument(new IntegerDocument(255));
        kvpMgr.createJTextField("sharpness", txt, 
            new String[] {"camera", "sharpness"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 255, new ValidationError("CameraSharpnessError", new String[] {String.valueOf(0), String.valueOf(255)})));
        txt = content.addJTextField("CameraContrast", "CameraContrastDesc", 100, null);
        txt.setDocument(new IntegerDocument(255));
        kvpMgr.createJTextField("contrast", txt, 
            new String[] {"camera", "contrast"}, new int[] {1, 1}).setValidator(
            		new KvpUiRangeValidator(0, 255, new ValidationError("CameraContrastError", new String[] {String.valueOf(0), String.valueOf(255)})));
        cbox = content.addJComboBox("CameraDecimation", null, decimationChoices, null);
        kvpMgr.createJComboBox("decimation", cbox, 
            new String[] {"camera", "decimate"}, new int[] {1, 1});

        // Vertical glue takes up the spare height so the rows stay packed at the top.
        content.addVGlue();
    }
    
    /**
     * Only the first device's data is loaded from each subtree, at index 1, matching the index
     * arrays given at registration.
     */
    protected void refreshViewData()
        throws DeviceCommandException
    {
        // Clearing first drops subtrees merged during the previous refresh.
        viewSettingTree.clear();
        viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("camera", 1), true);
        viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("camera_tcp_client", 1), true);
        // Fills each registered field from the merged tree. The fields must already exist, so
        // refreshViewContent has to run before this.
        kvpMgr.refreshData(viewSettingTree, 1);
    }
    
    protected void refreshViewControls()
    {
        // Copies the manager's current data into the Swing controls.
        kvpMgr.updateUI();
    }

	/**
	 * Creates the content panel and the fixed choice lists once. Later refreshes reuse them.
	 */
	private void setupLayout()
	{
		content = new GridContentPanel(getName(), 1);
        
		resolutionChoices = new UITextValuePair[]
		{
		    new UITextValuePair("CameraResolution128x96", "128x96"), 
		    new UITextValuePair("CameraResolution160x120", "160x120"), 
		    new UITextValuePair("CameraResolution176x144", "176x144"), 
		    new UITextValuePair("CameraResolution1320x240", "320x240"), 
		    new UITextValuePair("CameraResolution352x288", "352x288"), 
		    new UITextValuePair("CameraResolution640x360", "640x360"), 
		    new UITextValuePair("CameraResolution640x480", "640x480") 
		};
		
        autogainChoices = new UITextValuePair[]
        {
            new UITextValuePair("CameraAutoGainAverage", "average"),
            new UITextValuePair("CameraAutoGainOff", "off"),
            new UITextValuePair("CameraAutoGainCenter", "center"),
            new UITextValuePair("CameraAutoGainPeak", "peak"),
        };
        
        whiteBalanceChoices = new UITextValuePair[]
        {
            new UITextValuePair("CameraWhiteBalanceAuto", "auto"),
            new UITextValuePair("CameraWhiteBalanceManual", "manual"),
            new UITextValuePair("CameraWhiteBalanceDaylight", "daylight"),
            new UITextValuePair("CameraWhiteBalanceIncandescent", "incandescent"),
            new UITextValuePair("CameraWhiteBalanceFluorescent", "fluorescent"),
        };
        
        decimationChoices = new UITextValuePair[]
        {
            new UITextValuePair("CameraDecimationOn", "on"),
            new UITextValuePair("CameraDecimationOff", "off"),
        };
	}
    
    /**
     * Opens the camera image in a browser, using the last known address of the first device in the
     * target's list. Any exception thrown while fetching the device or opening the browser is
     * logged as CameraImageDisplayError and not rethrown.
     */
    public void doLaunchImage()
    {
        try {
            Device device = getTarget().getDeviceList().get(0);
            Browser.displayUrl("http://" + device.getLastKnownAddress() + "/FS/dev/camera/0");
        }
        catch (Exception e) {
            SystemLog.log("CameraImageDisplayError", e);
        }
    }
    
    /**
     * Runs both when device data loads and when the user clicks the checkbox, so the button
     * follows either source.
     */
    class CameraEnabledChangeListener extends KvpUiDefaultChangeListener
    {
        public void dataChanged(KvpUiComponent kvpComp)
        {
            super.dataChanged(kvpComp);
            refreshCameraState(kvpComp);
        }
        
        public void uiChanged(KvpUiComponent kvpUi, KvpUiEvent evt)
        {
            super.uiChanged(kvpUi, evt);
            refreshCameraState(kvpUi);
        }
        
        /**
         * The field value is parsed as on/off: on enables the launch button and off disables it.
         * Nothing happens when no button was created.
         */
        private void refreshCameraState(KvpUiComponent kvpUi)
        {
            if (displayImageBtn != null) {
                boolean state = RciProtocol.parseOnOff(kvpUi.getFieldValue());
                displayImageBtn.setEnabled(state);
            }
        }
    }
    
    /**
     * Attached to the host field. It returns null when the value is acceptable and an error
     * otherwise.
     */
    class TCPServerValidator implements KvpUiValidator
    {
        @Override
        public ValidationError validate(KvpUiComponent kvpUi) throws Exception
        {
            // Reads the current value of the "tcpClientEnabled" checkbox. That field is registered
            // before the host field in refreshViewContent, so the lookup can find it when this
            // validator runs. An empty host is an error only while the client is enabled.
            if (RciProtocol.parseOnOff(kvpMgr.get("tcpClientEnabled").getFieldValue())) {
                String val = kvpUi.getFieldValue();
                if (val.length() == 0) {
                    return new ValidationError("CameraTCPHostRequiredError");
                }
            }
            return null;
        }
    }
}
