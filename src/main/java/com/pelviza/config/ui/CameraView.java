/*
 * Builds a camera settings form for the selected target and binds each field to an entry in the
 * device's camera and camera_tcp_client setting groups. The constructor calls setupLayout, which
 * creates the grid panel and the combo choice arrays that refreshViewContent needs later.
 * refreshViewContent rebuilds every widget and registers each one with kvpMgr under a name, a
 * group and field pair, and a pair of numbers. refreshViewData copies both groups from the target
 * into viewSettingTree and passes them to kvpMgr. refreshViewControls asks kvpMgr to update the
 * widgets, and validateChanges collects range and required-field errors through kvpMgr.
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
 * GUI to configure the Camera settings of the target device.
 */
public class CameraView extends RciConfigView {
	
	private GridContentPanel content;
	
	/**
	 * Holds every field bound in refreshViewContent, keyed by name; TCPServerValidator looks up
	 * tcpClientEnabled here, so that name must stay registered.
	 */
	protected KvpUiComponentManager kvpMgr;

	/**
	 * Created only for single-target views; the camera-enabled listener checks it for null before
	 * using it.
	 */
	private JButton displayImageBtn;
	
	private UITextValuePair[] resolutionChoices;
	private UITextValuePair[] autogainChoices;
	private UITextValuePair[] whiteBalanceChoices;
	private UITextValuePair[] decimationChoices;
	
	public CameraView() throws Exception {
		// kvpMgr and the layout are created here, before any refresh, because refreshViewContent
		// uses both.
		super(true);
		setIncludeSettingsFields(true);
		
		kvpMgr = new KvpUiComponentManager();
		
		// Create the view layout
		setupLayout();
	}

	/**
     * returns identifier for this view
     *
     * @return The name of the view
     */
    public String getName(){
    	// Also used as the GridContentPanel name in setupLayout, so changing it changes that
    	// panel's name as well.
    	return "CameraView";
    }

	/**
	 * This method is used to obtain the component that shall be "displayed" in
	 * this view
	 *
	 * @return The component managed by this view
	 */
	public Component getViewContent(){
		return content;
	}
    
	/**
     * Validates the camera view, adding any validation errors to the given collection.
     */
	@Override
	public void validateChanges(Collection<ValidationError> errors) {
	    // Delegates to the validators attached in refreshViewContent, such as the range checks and
	    // TCPServerValidator, which add their errors to the given collection.
	    kvpMgr.validate(errors);
	}

	protected void updateRegistry() {
	}
	
    @Override
    protected void refreshViewContent() {
        // Discards the previous widgets so repeated refreshes don't duplicate rows; with no target
        // the panel stays empty.
        content.removeAll();

        if (getTarget() == null)
            return;
        
        /* Top section - Camera enabled element and device settings */
        
        // Camera enable/disable checkbox
		JCheckBox cameraEnabledCB = content.addJCheckBox("CameraEnabled", null);
		// The string array names the camera group and its state field; camera matches the group
		// merged in refreshViewData. The change listener keeps the image button's enabled state in
		// step with this checkbox.
		kvpMgr.createJCheckBox("cameraEnabled",
				cameraEnabledCB,
				new String[] {"camera", "state"},
				new int[] {1, 1})
					.setChangeListener(new CameraEnabledChangeListener());
		
		// camera resolution combo 
		JComboBox cameraResolutionCmb = content.addJComboBox("CameraResolution", null, resolutionChoices, null);
		// The choices come from resolutionChoices, built in setupLayout, which is why setupLayout
		// must run before any refresh.
		kvpMgr.createJComboBox("resolution", 
				cameraResolutionCmb,
				new String[] {"camera", "resolution"},
				new int[] {1, 1});

		// framerate
		JTextField cameraFramerateTF = content.addJTextField("CameraFrameRate", "CameraFrameRateDesc", 100, null);
		
		cameraFramerateTF.setDocument(new IntegerDocument(Integer.MAX_VALUE));
		// The range validator accepts 0 through Integer.MAX_VALUE and passes both bounds as
		// strings to CameraFrameRateError; the document is built with the same upper value.
		kvpMgr.createJTextField("frameDelay",
				cameraFramerateTF,
				new String[] {"camera", "framerate"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, Integer.MAX_VALUE,
						new ValidationError("CameraFrameRateError", new String[]
						{String.valueOf(0), String.valueOf(Integer.MAX_VALUE)})));

		
		// image quality
		JTextField cameraImageQualityTF = content.addJTextField("CameraImageQuality", "CameraImageQualityDesc", 100, null);
		
		// Quality is limited to 0 through 100, and the same 100 is given to the document and to
		// the validator below.
		cameraImageQualityTF.setDocument(new IntegerDocument(100));
		kvpMgr.createJTextField("imageQuality",
				cameraImageQualityTF,
				new String[] {"camera", "quality"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 100,
						new ValidationError("CameraImageQualityError", new String[]
						{String.valueOf(0), String.valueOf(100)})));

		// blank line
		content.addBlankLine();
		
		content.addBlankLine();
		
		/* Button to display image in Browser - only for single target views */
		if (!isMultipleTarget()){
			try{
				// ConfigAction receives the method name doLaunchImage as a string, so renaming
				// that method means changing this string too. If construction fails, the stack
				// trace is printed and the button is left out of the form.
				ConfigAction displayImageAction = new ConfigAction("CameraLaunchImage", this, "doLaunchImage");
				displayImageBtn = content.addAction("CameraLaunchImage", displayImageAction, "CameraLaunchImageDesc");
			
				// blank line
				content.addBlankLine();
				content.addBlankLine();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/* TCP Client Settings */
		content.addHeadingBar("CameraVideoStreamingHdr");
		
		// Client enable/disable checkbox
		JCheckBox tcpClientEnabledCB = content.addJCheckBox("CameraTCPClientEnabled", null);
		// Bound into the camera_tcp_client group; TCPServerValidator reads this field's value to
		// decide whether a host is required.
		kvpMgr.createJCheckBox("tcpClientEnabled",
				tcpClientEnabledCB,
				new String[] {"camera_tcp_client", "state"},
				new int[] {1, 1});
		
		// TCP Host
		JTextField tcpHostTF = content.addJTextField("CameraTCPHost", null, 100, null);
		
		// Host text goes through NetworkHostnameDocument with 127 as its argument; an empty host
		// is judged by TCPServerValidator, not here.
		tcpHostTF.setDocument(new NetworkHostnameDocument(127));
		kvpMgr.createJTextField("tcpHost",
				tcpHostTF,
				new String[] {"camera_tcp_client", "host"},
				new int[] {1, 1})
				.setValidator(new TCPServerValidator());
		
		// TCP Port
		JTextField tcpPortTF = content.addJTextField("CameraTCPPort", null, 100, null);
		
		tcpPortTF.setDocument(new IntegerDocument(65535));
		// Ports must be 1 through 65535, so 0 fails validation even though the document is built
		// with 65535 as its only argument.
		kvpMgr.createJTextField("tcpPort",
				tcpPortTF,
				new String[] {"camera_tcp_client", "port"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(1, 65535,
						new ValidationError("CameraTCPPortError", new String[]
						{String.valueOf(1), String.valueOf(65535)})));

		// blank line
		content.addBlankLine();
		
		content.addBlankLine();
		
		/* Advanced Settings Pane */
		content.addHeadingBar("CameraAdvancedHdr");
		
		// auto gain
		JComboBox autoGainCmb = content.addJComboBox("CameraAutoGain", null, autogainChoices, null);
		kvpMgr.createJComboBox("autogain", 
				autoGainCmb,
				new String[] {"camera", "agc"},
				new int[] {1, 1});

		// white balance
		JComboBox whiteBalanceCmb = content.addJComboBox("CameraWhiteBalance", null, whiteBalanceChoices, null);
		kvpMgr.createJComboBox("whitebalance", 
				whiteBalanceCmb,
				new String[] {"camera", "whitebalance"},
				new int[] {1, 1});
		
		// backlight compensation
		JTextField cameraBacklightTF = content.addJTextField("CameraBacklight", "CameraBacklightDesc", 100, null);
		
		// The advanced image fields from here down share the 0 to 255 range, with 255 also given
		// to each document, and each has its own error key.
		cameraBacklightTF.setDocument(new IntegerDocument(255));
		kvpMgr.createJTextField("backlight",
				cameraBacklightTF,
				new String[] {"camera", "backlight"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 255,
						new ValidationError("CameraBacklightError", new String[]
						{String.valueOf(0), String.valueOf(255)})));
		
		// brightness
		JTextField cameraBrightnessTF = content.addJTextField("CameraBrightness", "CameraBrightnessDesc", 100, null);
		
		cameraBrightnessTF.setDocument(new IntegerDocument(255));
		kvpMgr.createJTextField("brightness",
				cameraBrightnessTF,
				new String[] {"camera", "brightness"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 255,
						new ValidationError("CameraBrightnessError", new String[]
						{String.valueOf(0), String.valueOf(255)})));
		
		// gamma
		JTextField cameraGammaTF = content.addJTextField("CameraGamma", "CameraGammaDesc", 100, null);
		
		cameraGammaTF.setDocument(new IntegerDocument(255));
		kvpMgr.createJTextField("gamma",
				cameraGammaTF,
				new String[] {"camera", "gamma"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 255,
						new ValidationError("CameraGammaError", new String[]
						{String.valueOf(0), String.valueOf(255)})));
		
		// saturation
		JTextField cameraSaturationTF = content.addJTextField("CameraSaturation", "CameraSaturationDesc", 100, null);
		
		cameraSaturationTF.setDocument(new IntegerDocument(255));
		kvpMgr.createJTextField("saturation",
				cameraSaturationTF,
				new String[] {"camera", "saturation"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 255,
						new ValidationError("CameraSaturationError", new String[]
						{String.valueOf(0), String.valueOf(255)})));
		
		// sharpness
		JTextField cameraSharpnessTF = content.addJTextField("CameraSharpness", "CameraSharpnessDesc", 100, null);
		
		cameraSharpnessTF.setDocument(new IntegerDocument(255));
		kvpMgr.createJTextField("sharpness",
				cameraSharpnessTF,
				new String[] {"camera", "sharpness"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 255,
						new ValidationError("CameraSharpnessError", new String[]
						{String.valueOf(0), String.valueOf(255)})));
		
		// contrast
		JTextField cameraContrastTF = content.addJTextField("CameraContrast", "CameraContrastDesc", 100, null);
		
		cameraContrastTF.setDocument(new IntegerDocument(255));
		kvpMgr.createJTextField("contrast",
				cameraContrastTF,
				new String[] {"camera", "contrast"},
				new int[] {1, 1})
				.setValidator(new KvpUiRangeValidator(0, 255,
						new ValidationError("CameraContrastError", new String[]
						{String.valueOf(0), String.valueOf(255)})));
		
		// decimation
		JComboBox decimationCmb = content.addJComboBox("CameraDecimation", null, decimationChoices, null);
		// The device field is named decimate, while the kvp name is decimation.
		kvpMgr.createJComboBox("decimation", 
				decimationCmb,
				new String[] {"camera", "decimate"},
				new int[] {1, 1});
		
		// Vertical glue takes the spare space below the last field.
		content.addVGlue();
    }

	@Override
	protected void refreshViewData() throws DeviceCommandException {
		// Rebuilt on every refresh from only the camera and camera_tcp_client children numbered 1
		// in the target's internal setting tree.
		viewSettingTree.clear();
		
		viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("camera", 1), true);
		viewSettingTree.mergeChild(getTarget().getInternalSettingTree().getChild("camera_tcp_client", 1), true);
		
		// Passes 1, the same number used in the getChild calls above, so kvpMgr reads its fields
		// from the merged groups.
		kvpMgr.refreshData(viewSettingTree, 1);
	}

	@Override
	protected void refreshViewControls() {
		// Copies the values loaded by refreshViewData into the bound widgets.
		kvpMgr.updateUI();
	}

	/**
	 * Sets up the panel layout
	 */
	private void setupLayout(){
		content = new GridContentPanel(this.getName(), 1);
		
		// Each pair maps a label resource key to the value stored on the device; for example, the
		// 320x240 entry stores 320x240.
		resolutionChoices = new UITextValuePair[]{
				new UITextValuePair("CameraResolution128x96", "128x96"),
				new UITextValuePair("CameraResolution160x120", "160x120"),
				new UITextValuePair("CameraResolution176x144", "176x144"),
				new UITextValuePair("CameraResolution1320x240", "320x240"),
				new UITextValuePair("CameraResolution352x288", "352x288"),
				new UITextValuePair("CameraResolution640x360", "640x360"),
				new UITextValuePair("CameraResolution640x480", "640x480")};

		autogainChoices = new UITextValuePair[] {
				new UITextValuePair("CameraAutoGainAverage", "average"),
				new UITextValuePair("CameraAutoGainOff", "off"),
				new UITextValuePair("CameraAutoGainCenter", "center"),
				new UITextValuePair("CameraAutoGainPeak", "peak")};
		
		whiteBalanceChoices = new UITextValuePair[] {
				new UITextValuePair("CameraWhiteBalanceAuto", "auto"),
				new UITextValuePair("CameraWhiteBalanceManual", "manual"),
				new UITextValuePair("CameraWhiteBalanceDaylight", "daylight"),
				new UITextValuePair("CameraWhiteBalanceIncandescent", "incandescent"),
				new UITextValuePair("CameraWhiteBalanceFluorescent", "fluorescent")};
		
		decimationChoices = new UITextValuePair[] {
				new UITextValuePair("CameraDecimationOn", "on"),
				new UITextValuePair("CameraDecimationOff", "off")};
	}
	
	/*
	 * Launches the camera image on the target device in a browser window.
	 */
	public void doLaunchImage(){
		try {
			// Uses only the first device of the target, which fits the single-target condition for
			// showing the button. An empty device list or any other failure is logged as
			// CameraImageDisplayError.
			Device d = getTarget().getDeviceList().get(0);
			// The address is the device's last known address followed by the path
			// /FS/dev/camera/0.
			Browser.displayUrl("http://"+ d.getLastKnownAddress() +"/FS/dev/camera/0");
			
		} catch (Exception e) {
			SystemLog.log("CameraImageDisplayError", e);
		}
	}
	
	/*
	 * Listens for changes to the camera's enabled state and enables/disables display image button.
	 */
	class CameraEnabledChangeListener extends KvpUiDefaultChangeListener {
		
		@Override
		public void dataChanged(KvpUiComponent component) {
			super.dataChanged(component);
			// Runs for both device-side data changes and user edits, so the button follows the
			// checkbox in either case.
			refreshCameraState(component);
		}
		
		@Override
		public void uiChanged(KvpUiComponent component, KvpUiEvent event) {
			super.uiChanged(component, event);
			refreshCameraState(component);
		}
		
		/**
		 * Does nothing for multiple-target views, because no button exists in that case.
		 */
		private void refreshCameraState(KvpUiComponent component){
			if(displayImageBtn != null){
				// parseOnOff reads the checkbox's field value as on or off.
				boolean enabled = RciProtocol.parseOnOff(component.getFieldValue());
				displayImageBtn.setEnabled(enabled);
			}
		}
	}
	
	class TCPServerValidator implements KvpUiValidator {
		public ValidationError validate(KvpUiComponent component)
		throws Exception {
			// A host is required only when the TCP client checkbox reads on; returning null means
			// the value passed.
			String tcpClientEnabledStr = kvpMgr.get("tcpClientEnabled").getFieldValue();
			if( RciProtocol.parseOnOff(tcpClientEnabledStr) ) {
				if( component.getFieldValue().length() == 0)
					return new ValidationError("CameraTCPHostRequiredError");
			}
			return null;
		}
	}
}
