package com.pelviza.config.ui;

import com.pelviza.config.core.ActionCommandEventFactory;
import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.ManagedEntity;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 *  For viewing/editing up to 4 python autostart commands/programs.
 *
 */

public class PythonStartView extends RciConfigView {

    // Variables.
    // For capturing changes made in the GUI.
    private ControlChangeAdapter fieldListener;
    
	// Python RCI setting fields (child nodes at index = 0, 1, 2, 3, ...)
    private KvpNode[] pythonSettingTree;
    /**
     * These arrays are all as long as getMaxPythonStartCommandCount(). Index i stands for the
     * device "python" entry i+1. A null element means the device has no such field.
     */
    private KvpField[] pythonStateKvpField;
    private KvpField[] pythonCommandKvpField;
    private KvpField[] pythonOnExitKvpField;
    
    // GUI elements
    private JCheckBox[] enableCommands_UIC;
    private JTextField[] commandLines_UIC;
    private JComboBox[] onexit_UIC;
    
    // Layout panels.
    private GridContentPanel autoStart;
    private GridContentPanel content;
    
    // current device python WDS ver limits
	private int pythonStartCommandCount = -1; 

    // When we can't get a value from the wds, use a default max of 4.
	private static final int DEFAULT_MAX_PYTHON_START_COMMANDS = 4;
	
	// on-exit menu item choices
	private final static String [] ON_EXIT_CHOICES = new String[]{"none","restart","reboot"};
	
    /**
     *  Creates a new PythonStartView
     * 
     * @throws Exception
     */
	public PythonStartView() throws Exception {
		super(true);
	    // This must come after super(true). The parent constructor resets the flag to false
	    // through initialize().
	    setIncludeSettingsFields(true);
	    setupLayout();
	}

	@Override
	public String getName() {
		return "PythonStartView";
	}

    @Override
    public Component getViewContent() {
        return content;
    }

	@Override
	public void validateChanges(Collection<ValidationError> errors) {

		try {
			// A row with an empty command cannot be enabled or have an on-exit action other than
			// "none". Each such row adds its own error, so one row can add two.
			for (int i = 0; i < getMaxPythonStartCommandCount(); i++) {
				String cmd = commandLines_UIC[i].getText();
				// If command line entry is empty...
				if (cmd == null || "".equals(cmd)) {
					// If cmd line empty, but is enabled, error!
					if (enableCommands_UIC[i].isSelected())
						errors.add(new ValidationError("PythonStartCommandEmptyEnabled"));
					// If cmd line empty, but onexit is not none, error!
					boolean menuItemSet = onexit_UIC[i].getSelectedIndex() != 0;
					if (menuItemSet)
						errors.add(new ValidationError("PythonStartCommandEmptyOnExit"));
				}
			}
		} catch (Exception e) {
			// Any exception, such as arrays not yet built because there is no target, is only
			// logged. Validation then returns whatever errors it had gathered so far.
			System.out.println("Caught Exception in PythonStartView::validationChanges()");
			e.printStackTrace();
		}
	}

    @Override
    public boolean hasChanges() {
        // A read-only view never reports changes, so a save never runs.
        if (isReadOnly())
            return false;
        
        if (super.hasChanges()) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean saveChanges() throws DeviceCommandException {

    	// This is the same as the parent save, except that states are never sent. Only the
    	// settings tree goes to the device.
    	if (getTarget() == null || !hasChanges())
    		return true;
    
    	KvpNode settingsTreeChanges = new KvpNode();
        KvpNode stateTreeChanges = new KvpNode();
        this.getChanges(settingsTreeChanges, stateTreeChanges);

        ActionCommandWindow messageWindow = null;
        messageWindow = new ActionCommandWindow(
        		"SaveConfig",
        		this.getWindow());
        
        // Save any python settings
        if (settingsTreeChanges.getAllGroups().size() > 0) {
        	// If there are no setting groups, the window runs with no events.
        	messageWindow.addEvent("SetSettingsActionMsg",
        			ActionCommandEventFactory.createSetSettingEvent(this.getTarget(), settingsTreeChanges));
	    }

        // When the run fails, the edits stay uncommitted so the view still shows them as changes.
        if (!messageWindow.run(true)) {
            return false;
        }
        
        this.commitChanges();
        this.refreshView();
        return true;
    }

	/* Registry updates are not used by this view. */
	protected void updateRegistry() {}
	
	/**
     * Rebuilds the configuration panel according to the current remote device.
     *
     */
    protected void refreshViewContent() {

    	// Clear current panel content.
    	content.removeAll();
    	
        // Without a target the panel stays empty, and the control arrays keep their previous
        // contents.
        ManagedEntity target = getTarget();
        if (target == null)
            return;
        
        // create panel header
        GridContentPanel leadingPanel = new GridContentPanel(1);
        // to contain autostart cmds
        autoStart = new GridContentPanel(3);

        // load form field handles.
        enableCommands_UIC = new JCheckBox [getMaxPythonStartCommandCount()];
        // The control arrays are rebuilt on every content refresh. Old controls are dropped along
        // with the panel contents.
        commandLines_UIC = new JTextField [getMaxPythonStartCommandCount()];
        onexit_UIC = new JComboBox [getMaxPythonStartCommandCount()];

		// Add table headings.
        leadingPanel.addJLabel("Specify python programs to be run when the device boots.", null);
        leadingPanel.addBlankLine();
        
        // add header panel to content panel
        content.addSubPanel(leadingPanel);

    	// Add column headers to the table.
        autoStart.addColumnHeading("Enable", null, 0, false);
        autoStart.addColumnHeading("Auto-start command line (specify program filename to execute and any arguments)", null, 1, false);
        autoStart.addColumnHeading("On-exit", null, 2, true);
     
        // Each row adds one control to each of the three columns. The control in column 2 ends the
        // row, which is why that call passes true.
        for (int i = 0; i < getMaxPythonStartCommandCount(); i++) {
        	enableCommands_UIC[i] = autoStart.addJCheckBox(null, fieldListener, 0, false);
            commandLines_UIC[i] = autoStart.addJTextField(null, null, 450, fieldListener, 1, false);
            onexit_UIC[i] = autoStart.addJComboBox(null, null, ON_EXIT_CHOICES, fieldListener, 2, true);
            // The fixed width keeps the combo the same size whichever on-exit choice is selected.
            onexit_UIC[i].setPreferredSize(new Dimension(80, 20));
            autoStart.addBlankLine();
        }
        
        // add auto-start panel to content panel
        content.addSubPanel(autoStart);
        
        content.addVGlue();
    }
    
    /**
     * Refreshes all data stored locally from the actual device.
     *
     * @throws DeviceCommandException
     */
    @Override
    protected void refreshViewData() throws DeviceCommandException {

    	// Clear tree.
        viewSettingTree.clear();
        
        // merge python settings
        for (int i = 0; i < getMaxPythonStartCommandCount(); i++) {
        	// The device numbers python entries from 1, so array index i reads entry i+1. For
        	// example, index 0 reads python 1.
        	pythonSettingTree[i] = getTarget().getInternalSettingTree().getChild("python", i+1);
        	
        	// mergeFrom copies the field into the view tree and returns a handle to it. The
        	// control listeners edit these handles directly, so changes show up in the view tree's
        	// changed state.
        	pythonStateKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "python", i+1, "state", 1);
        	pythonCommandKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "python", i+1, "command", 1);
        	pythonOnExitKvpField[i] = viewSettingTree.mergeFrom(getTarget().getInternalSettingTree(), "python", i+1, "onexit", 1);
        }
    }
    
    /**
     * Refreshes form controls according to the values obtained in call("get").
     *
     */
	protected void refreshViewControls() {

		// Disable the content when there is no setting tree.
		if (pythonSettingTree == null) {
			// This only happens if the arrays were never allocated. setupLayout always allocates
			// them, so in practice it does not occur.
			content.setContainerEnabled(false);
			return;
		}

		// Fill form containers with latest tree values. Control input handler functions will update the loaded tree when manipulated.
		// wds specifies start at 1

		for (int i = 0; i < getMaxPythonStartCommandCount(); i++) {
			// i is 0-based but wds starts @ 1
			
			enableCommands_UIC[i].setEnabled(pythonStateKvpField[i] != null);
			// A missing field disables its control and leaves the control's current value
			// unchanged.
			if (pythonStateKvpField[i] != null)
				enableCommands_UIC[i].setSelected("on".equalsIgnoreCase(pythonStateKvpField[i].getStringValue()) ? true : false);
			
			commandLines_UIC[i].setEnabled(pythonCommandKvpField[i] != null);
			if (pythonCommandKvpField[i] != null)
				commandLines_UIC[i].setText(pythonCommandKvpField[i].getStringValue());
			
			onexit_UIC[i].setEnabled(pythonOnExitKvpField[i] != null);
			// An unknown on-exit string gives index 0 ("none") from onExitChoiceIndex.
			if (pythonOnExitKvpField[i] != null)
				onexit_UIC[i].setSelectedIndex(onExitChoiceIndex(pythonOnExitKvpField[i].getStringValue()));
			
		}
	}

    /**
     * Components are arranged and change listener is established.
     *
     */
    private void setupLayout() {
    	content = new GridContentPanel(getName(), 1);
    	// These arrays are sized when the view is built. If the command count changed later, they
    	// would no longer match the control arrays.
    	pythonSettingTree = new KvpNode [getMaxPythonStartCommandCount()];
    	pythonStateKvpField = new KvpField [getMaxPythonStartCommandCount()];
    	pythonCommandKvpField = new KvpField [getMaxPythonStartCommandCount()];
    	pythonOnExitKvpField = new KvpField [getMaxPythonStartCommandCount()];
        
        // Establish a focus handler for GUI components.
        fieldListener = new ControlChangeAdapter() {
            @Override
            public void changePerformed(Object where, ActionEvent cause, FocusEvent focus) {
                // The same listener serves every control. updateSettings finds which row and
                // column the change came from.
                updateSettings(where);
            }
        };
    }
	
    /**
     * Captures component changes and updates central tree.
     *
     * @param source the component that called the handler
     */
    private void updateSettings(Object source) {

        // Set the corresponding n property or all n properties.
        for (int i = 0; i < getMaxPythonStartCommandCount(); i++) {
           // Components are compared by identity, and a change updates only the field that
           // matches. A disabled control has a null field, but since it is disabled it never fires
           // a change.
           if (source == enableCommands_UIC[i])
        	   pythonStateKvpField[i].setStringValue(enableCommands_UIC[i].isSelected() ? "on" : "off");
           else if (source == commandLines_UIC[i])
        	   pythonCommandKvpField[i].setStringValue(commandLines_UIC[i].getText());
           else if (source == onexit_UIC[i])
        	   pythonOnExitKvpField[i].setStringValue(ON_EXIT_CHOICES[onexit_UIC[i].getSelectedIndex()]);
        }
    }



    /*
     * Map on-exit menu item str to combo index.
     */
	private int onExitChoiceIndex(String choice) {
		// This returns the position of the first choice that matches regardless of case. With no
		// match, or a null choice, it returns 0, the position of "none".
		int idx = 0;
		for (String s : ON_EXIT_CHOICES) {
			if (s.equalsIgnoreCase(choice))
				return idx;
			++idx;
		}
		return 0;
	}

	/*
	 * Returns the max number of python start commands that are applicable for the current
	 * device. If the wds is not available just returns the default value.
	 */
	private int getMaxPythonStartCommandCount() {
		// The count is never set in this class, so the default of 4 is always used.
		return (pythonStartCommandCount <= 0) ? DEFAULT_MAX_PYTHON_START_COMMANDS : pythonStartCommandCount;
	}
}
