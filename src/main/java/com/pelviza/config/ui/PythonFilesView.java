/*
 * Shows an intro text above a panel that manages remote files under "/WEB/python". The view holds
 * no editable settings, so change checks, saving and cancelling all report nothing to do. The
 * constructor builds the layout once. Each activation hands the panel the current window and
 * target. Both refresh paths reload the file list through that panel.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;
import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

/**
 *  Allows for the upload and display of
 *  remote filesystem files related to python apps.
 *
 */

public class PythonFilesView extends ConfigViewImpl {

	private IntroPanel introPanel;
	private ManageFilesPanel manageFilesPanel;
	private GridContentPanel content;

	/**
	 * Creates a new PythonFilesView
	 * 
	 * @throws Exception
	 */
	public PythonFilesView() throws Exception {
		super(false);

		setupLayout();
	}

	@Override
	public String getName() {
		return "PythonFilesView";
	}

	@Override
	public Component getViewContent() {
		return content;
	}

	@Override
	public void validateChanges(Collection<ValidationError> errors) {
		;
	}

	@Override
	public void activate() throws DeviceCommandException {
		super.activate();
		// Runs after the base activation on every activate call, so the panel follows whichever
		// target and window are current.
		manageFilesPanel.setParentWindow(this.getWindow());
		manageFilesPanel.setTarget(getTarget());
	}

	@Override
	public boolean hasChanges() {
		// Always false, so leaving this view never prompts to save, and saveChanges can simply
		// report success.
		return false;
	}

	@Override
	public boolean saveChanges() {
		return true;
	}

	@Override
	public void cancelChanges() {
		;
	}

	@Override
	public void refreshSettings() {
		
		// Does the same reload as refreshView, so either refresh path lists the current remote
		// files.
		manageFilesPanel.refreshFileList();
	}
	
	@Override
	public void refreshView() {
		manageFilesPanel.refreshFileList();
	}

	private void setupLayout() {

		introPanel = new IntroPanel(getUiRbString("PythonFilesViewIntro"),
				new Dimension(500, 35));
		// Every file listing and upload in this view works against this remote directory.
		manageFilesPanel = new ManageFilesPanel("/WEB/python");

		// Built once here and returned unchanged by getViewContent.
		content = new GridContentPanel(getName(), 1);
		content.addPanel(introPanel);
		content.addSubPanel(manageFilesPanel);
		content.addVGlue();
	}

	private String getUiRbString(String key) {
		return ConfigResource.getUiRbString(key);
	}

}
