/*
 * Builds a Swing action whose label, tooltip, accelerator, mnemonic and icon come from UI resource
 * keys made by suffixing the action key, and whose execution calls a named public method on a
 * target object by reflection. Each constructor resolves the method once; actionPerformed later
 * invokes it, with or without one String argument, and logs any failure under the action's name.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ConfigAction extends AbstractAction
{
	String actionKey;
	Object actionTarget;
	String actionMethodName;
	String actionMethodParam;
	
	Method actionMethod;

	public ConfigAction(String key, Object target) throws Exception
	{
		// The method name is derived from the key, e.g. key "Save" gives "doSaveAction".
		this(key, target, "do" + key + "Action");
	}
	
	public ConfigAction(String key, Object target, String method) throws Exception
	{
		actionKey = key;
		actionTarget = target;
		actionMethodName = method;
		actionMethodParam = null;

		// A null parameter-type array means a no-argument method; if the target has no such public
		// method, getMethod throws and the constructor passes the exception on.
		actionMethod = target.getClass().getMethod(method, (Class[])null);

		String actionName;
		String actionTip;
		String actionAccelerator;
		String actionMnemonic;

		actionName = ConfigResource.getUiRbString(key + "Menu");
		// A lookup result equal to the key it was given counts as no entry, so the name falls back
		// to the bare key.
		if (!actionName.equals(key + "Menu"))
			putValue(Action.NAME, actionName);
		else
			putValue(Action.NAME, key);

		actionTip = ConfigResource.getUiRbString(key + "Tip");
		if (!actionTip.equals(key + "Tip"))
			putValue(Action.SHORT_DESCRIPTION, actionTip);

		actionAccelerator = ConfigResource.getUiRbString(key + "Accelerator");
		if (!actionAccelerator.equals(key + "Accelerator"))
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(actionAccelerator));

		actionMnemonic = ConfigResource.getUiRbString(key + "Mnemonic");
		// Only the first character is used, e.g. "File" gives 'F'.
		if (!actionMnemonic.equals(key + "Mnemonic"))
			putValue(Action.MNEMONIC_KEY, new Integer(actionMnemonic.charAt(0)));

		putValue(Action.SMALL_ICON, ConfigResource.getImageRbIcon(key + "Image"));
	}
	
	public ConfigAction(String key, Object target, String method, String param) throws Exception
	{
		actionKey = key;
		actionTarget = target;
		actionMethodName = method;
		// A null param falls back to the key, so this form always passes a non-null String to the
		// method.
		actionMethodParam = (param != null) ? param : key;

		// The target must have a public method taking exactly one String.
		actionMethod = target.getClass().getMethod(method, Class.forName("java.lang.String"));

		String actionName;
		String actionTip;
		String actionAccelerator;
		String actionMnemonic;

		actionName = ConfigResource.getUiRbString(key + "Menu");
		if (!actionName.equals(key + "Menu"))
			putValue(Action.NAME, actionName);
		else
			putValue(Action.NAME, key);

		actionTip = ConfigResource.getUiRbString(key + "Tip");
		if (!actionTip.equals(key + "Tip"))
			putValue(Action.SHORT_DESCRIPTION, actionTip);

		actionAccelerator = ConfigResource.getUiRbString(key + "Accelerator");
		if (!actionAccelerator.equals(key + "Accelerator"))
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(actionAccelerator));

		actionMnemonic = ConfigResource.getUiRbString(key + "Mnemonic");
		if (!actionMnemonic.equals(key + "Mnemonic"))
			putValue(Action.MNEMONIC_KEY, new Integer(actionMnemonic.charAt(0)));

		putValue(Action.SMALL_ICON, ConfigResource.getImageRbIcon(key + "Image"));
	}

	public void addDecorations(JComponent item)
	{
		// Get the common elements of the action
		String actionTip = (String) getValue(Action.SHORT_DESCRIPTION);
		
		if (actionTip != null)
			item.setToolTipText(actionTip);
	}

	public void addDecorations(JMenuItem item)
	{
		// Get the common elements of the action
		String actionTip = (String) getValue(Action.SHORT_DESCRIPTION);
		
		if (actionTip != null)
			item.setToolTipText(actionTip);
	
		KeyStroke accelerator =	(KeyStroke) getValue(Action.ACCELERATOR_KEY);
	
		if (accelerator != null)
			item.setAccelerator(accelerator);
	}

	public void addDecorations(JMenuItem item, String useIcon)
	{
		// A non-null useIcon leaves the current icon unchanged; only null clears it.
		if (useIcon == null)
		{
			item.setIcon(null);
		}
	
		addDecorations(item);
	}

	public void actionPerformed(ActionEvent e)
	{
		String name = (String)getValue(Action.NAME);

		try
		{
			// The parameter is null only for actions built with a no-argument method.
			if (actionMethodParam == null)
				actionMethod.invoke(actionTarget, (Object[])null);
			else
				actionMethod.invoke(actionTarget, new String[]{actionMethodParam});
		}
		catch(Exception ex)
		{
			// Invocation failures, including exceptions thrown by the target method, are logged
			// and not rethrown.
			SystemLog.log("Op1Fail", new Serializable[]{name}, ex);
		}
	}
}
