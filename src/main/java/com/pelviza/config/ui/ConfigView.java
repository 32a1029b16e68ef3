/*
 * Contract for a screen that ConfigAppPanel shows in its content area. It covers three optional
 * parts, a help key, change tracking and a lifecycle: activate runs before the parts are read.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.ValidationError;

import java.awt.Component;
import java.util.Collection;

public interface ConfigView {
	public String getName();
	public Component getViewContent();
	public Component getViewHeading();
	public Component getViewButtons();
	public void setViewIndex(int index) throws DeviceCommandException;
	
	public String getHelpResource();
	
	public boolean hasChanges();
	public boolean saveChanges() throws DeviceCommandException;
	public void cancelChanges() throws DeviceCommandException;
	public void validateChanges(Collection<ValidationError> errors);
	public boolean validateAndSaveChanges() throws DeviceCommandException;
	
	public void refreshView() throws DeviceCommandException;
	public void refreshSettings() throws Exception;
	
	public void activate() throws DeviceCommandException;
	/**
	 * Returning false vetoes a switch, and the view stays shown with its content.
	 */
	public boolean deactivate() throws DeviceCommandException;
	
	public void loadProfile(String viewName);
	public void saveProfile(String viewName);
}
