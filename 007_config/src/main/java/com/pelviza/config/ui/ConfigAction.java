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

/**
 * Action that calls a no-argument method on a target object by reflection.
 * Display properties are looked up in the UI resource bundle.
 * 
 */
public class ConfigAction extends AbstractAction
{
    String actionKey;
    
    Object actionTarget;

    String actionMethodName;
    Method actionMethod;
    
    /**
     * Construct Action, assuming actionMethod.
     * 
     * @param key
     *            display and tooltip properties are keyed to this name
     * 
     * @param target
     *            the object implementing the action
     *
     * @throws Exception
     *             if the method do<key>Action does not exist on target.
     */
    public ConfigAction(String key, Object target)
        throws Exception
    {
        // The default method name is built from the key; key "Backup" resolves to doBackupAction.
        this(key, target, "do" + key + "Action");
    }
    
    /**
     * Construct Action.
     * 
     * @param key
     *            display and tooltip properties are keyed to this name
     * 
     * @param target
     *            the object implementing this action
     *            
     * @param methodName
     *            the method name implementing this action
     * 
     * @throws Exception
     *             if the method cannot be found on target
     */
    public ConfigAction(String key, Object target, String methodName)
        throws Exception
    {
        super();
        actionKey = key;
        actionTarget = target;

        actionMethodName = methodName;
        // Only public methods with no parameters are found; the lookup fails at construction, not
        // on the first click, when the method is missing.
        actionMethod = target.getClass().getMethod(actionMethodName, (Class[])null);
                
        // put Name (required for menu)
        putValue(Action.NAME, ConfigResource.getUiRbString(actionKey + "Menu"));
          
        // tool tip text - defaults to Tip if available
        String shortDescription = ConfigResource.getUiRbString(actionKey + "Tip");
        // The resource lookup returns the key itself when no entry exists; comparing against the
        // key tells a missing entry apart from a real tip. The accelerator and mnemonic checks
        // below rely on the same rule.
        if (!shortDescription.equals(actionKey + "Tip"))
            putValue(Action.SHORT_DESCRIPTION, shortDescription);
                
        // accelerator
        String accel = ConfigResource.getUiRbString(actionKey + "Accelerator");
        if (!accel.equals(actionKey + "Accelerator"))
        {
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accel));
        }

        // mnemonic
        String mnemonic = ConfigResource.getUiRbString(actionKey + "Mnemonic");
        if (!mnemonic.equals(actionKey + "Mnemonic"))
            putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));

        // small icon
        putValue(Action.SMALL_ICON, ConfigResource.getImageRb().getImageIcon(actionKey + "Image"));
    }
    
    /**
     * Add UI based on our decorations
     * 
     * (Special decorations to be handled in derived methods as needed...) 
     * 
     * @param uic
     *            UI control to add decorations to
     */
    public void addDecorations(JComponent uic)
    {
        // set tool tip text, if any
        String tipText = (String)getValue(Action.SHORT_DESCRIPTION);
        if (tipText != null) uic.setToolTipText(tipText);
    }
    
    /**
     * Add UI based on our decorations
     * 
     * (Special decorations to be handled in derived methods as needed...) 
     * 
     * @param uic
     *            UI control to add decorations to
     */
    public void addDecorations(JMenuItem uic)
    {
        // set tool tip text, if any
        String tipText = (String)getValue(Action.SHORT_DESCRIPTION);
        if (tipText != null) uic.setToolTipText(tipText);
            
        // set accelerator key
        KeyStroke accel = (KeyStroke)getValue(Action.ACCELERATOR_KEY);
        if (accel != null) uic.setAccelerator(accel);
    }
    
    /**
     * Add UI based on our decorations (override icon)
     * 
     * (Special decorations to be handled in derived methods as needed...) 
     * 
     * @param uic
     *            UI control to add decorations to
     * 
     * @param iconKey
     *            if null, the control's icon is removed
     */
    public void addDecorations(JMenuItem uic, String iconKey)
    {
        // clear the icon when no icon key is given
        if (iconKey == null) uic.setIcon(null);
        
        // add base decorations
        addDecorations(uic);
    }

    /**
     * Callback for actionPerformed.
     * 
     * <p>
     * Using reflection, call the action via the target and method names...
     * </p>
     * 
     * @param event
     *            The action event.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Get menu name
        String menuName = (String)getValue(Action.NAME);
        
        // Run the action
        try
        {
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
            // logged under the menu name rather than passed on to Swing.
            actionMethod.invoke(actionTarget, (Object[])null);
        }
        catch (Exception exception)
        {
            // Provide errors in the UI
            SystemLog.log( "Op1Fail", new Serializable[]{menuName} , exception );
        }
    }
}
