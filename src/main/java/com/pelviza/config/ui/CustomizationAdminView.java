/*
 * A configuration view with no editable settings of its own: it shows an intro text above a
 * file-management panel rooted at a fixed system folder. Each activation hands that panel the
 * current window and target, and refreshing reloads its file list. Change tracking reports nothing
 * pending, and saves succeed.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Customization Administration view
 */
public class CustomizationAdminView extends ConfigViewImpl {

	private ManageFilesPanel customFilesPanel;
	private IntroPanel introPanel;
	private GridContentPanel content;
	
	public CustomizationAdminView() throws Exception {
		super(false);
		setupLayout();
	}

	@Override
	public void activate() throws DeviceCommandException {
		super.activate();
		// Runs after super.activate() on every activation, so the panel follows whichever target
		// the view holds at that moment.
		customFilesPanel.setParentWindow(getWindow());
		customFilesPanel.setTarget(getTarget());
	}

	@Override
	public void cancelChanges() {}

	@Override
	public String getName() {
		return "CustomizationAdminView";
	}

	@Override
	public Component getViewContent() {
		return content;
	}

	@Override
	public boolean hasChanges() {
		return false;
	}

	@Override
	public void refreshSettings() {
		customFilesPanel.refreshFileList();
	}

	@Override
	public boolean saveChanges() {
		return true;
	}
	
	private String getUiRbString(String key) {
		return ConfigResource.getUiRbString(key);
	}
	
	/**
	 * Called from the constructor, so both panels exist before activate or refreshSettings reach
	 * them.
	 */
	private void setupLayout() {
		introPanel = new IntroPanel(getUiRbString("CustomizationAdminViewIntro"), new Dimension(500, 65));
		customFilesPanel = new ManageFilesPanel("/WEB/.system");
		content = new GridContentPanel(getName(), 1);
		content.addPanel(introPanel);
		content.addSubPanel(customFilesPanel);
		content.addVGlue();
	}
}
