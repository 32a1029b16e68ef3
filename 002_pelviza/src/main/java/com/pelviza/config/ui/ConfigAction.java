package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Generic action helper class used to wrap an action class.
 * 
 */
public class ConfigAction extends AbstractAction {

    String actionKey;
    Object actionTarget;
    String actionMethodName;
    String actionMethodParam;
    Method actionMethod;


    /**
     * Create an action adapter for an object that contains an action method
     * that follows the doXxxxxAction() naming scheme.
     * 
     * @param key
     *            string prefix used to get the Name, ToolTip, Icon and keyboard accelerator.
     * @param target
     *            the object that this action wraps
     * 
     * @throws Exception
     *         if the methodName does not exist in the target.
     */
    public ConfigAction(String key, Object target) throws Exception {
        // Builds the method name from the key, so key "Open" calls doOpenAction().
        this(key, target, "do" + key + "Action");
    }


    /**
     * Create an action adapter for an object. The Name, ToolTip, mnemonic and icon values 
     * are set from ConfigResource. The action runs methodName() of the 
     * object using reflection.  When manipulating the UI don't forget to call
     * addDecorations or decorations will be lost.
     *
     * @param key
     *            string prefix used to get the Name, ToolTip, Icon and keyboard accelerator.
     * @param target
     *            the object that this action wraps
     * @param methodName
     *            the method to invoke when actionPerformed is called
     * 
     * @throws Exception
     *        if the methodName does not exist in the target.
     */
    public ConfigAction(String key, Object target, String methodName)
            throws Exception {
        actionKey = key;
        actionTarget = target;
        actionMethodName = methodName;
        actionMethodParam = null;
        // getMethod finds only public methods with no parameters; a missing method throws
        // NoSuchMethodException from the constructor.
        actionMethod = target.getClass().getMethod(methodName);

        // Menu name.
        String name = ConfigResource.getUiRbString(key + "Menu");
        // A lookup that returns the key itself is taken as a missing resource, so the bare key
        // becomes the name.
        if (!name.equals(key + "Menu"))
            putValue(Action.NAME, name);
        else
            putValue(Action.NAME, key);
        
        // Tool tip.
        String tip = ConfigResource.getUiRbString(key + "Tip"); 
        if (!tip.equals(key + "Tip"))
            putValue(Action.SHORT_DESCRIPTION, tip);

        // Keyboard accelerator.
        String accel = ConfigResource.getUiRbString(key + "Accelerator");
        if (!accel.equals(key + "Accelerator"))
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accel));
        
        // Mnemonic
        String key_Mnemonic = ConfigResource.getUiRbString(key + "Mnemonic");
        if (!key_Mnemonic.equals(key + "Mnemonic"))
            putValue(Action.MNEMONIC_KEY, new Integer(key_Mnemonic.charAt(0)));
        
        // Icon.
        putValue(Action.SMALL_ICON, ConfigResource.getImageRbIcon(key + "Image"));
    }


    /**
     * Create an action adapter for an object. The Name, ToolTip, mnemonic and icon values 
     * are set from ConfigResource. The action runs methodName(methodParam) of the 
     * object using reflection.  When manipulating the UI don't forget to call
     * addDecorations or decorations will be lost.
     *
     * @param key
     *            string prefix used to get the Name, ToolTip, Icon and keyboard accelerator.
     * @param target
     *            the object that this action wraps
     * @param methodName
     *            the method to invoke when actionPerformed is called
     * @param methodParam
     *            the parameter to pass to the action methodName; the key is used when null
     * 
     * @throws Exception
     *            if the methodName does not exist in the target.
     */
    public ConfigAction(String key, Object target, String methodName, String methodParam) 
            throws Exception {
        actionKey = key;
        actionTarget = target;
        actionMethodName = methodName;
        // A null parameter falls back to the key, so actionPerformed always takes the one-argument
        // path for actions made here.
        actionMethodParam = methodParam != null ? methodParam : key;
        // The target method must be public and take exactly one String.
        actionMethod = target.getClass().getMethod(methodName, new Class[]{Class.forName("java.lang.String")});

        // Menu name.
        String name = ConfigResource.getUiRbString(key + "Menu");
        if (!name.equals(key + "Menu"))
            putValue(Action.NAME, name);
        else
            putValue(Action.NAME, key);
        
        // Tool tip.
        String tip = ConfigResource.getUiRbString(key + "Tip"); 
        if (!tip.equals(key + "Tip"))
            putValue(Action.SHORT_DESCRIPTION, tip);

        // Keyboard accelerator.
        String accel = ConfigResource.getUiRbString(key + "Accelerator");
        if (!accel.equals(key + "Accelerator"))
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accel));
        
        // Mnemonic
        String key_Mnemonic = ConfigResource.getUiRbString(key + "Mnemonic");
        if (!key_Mnemonic.equals(key + "Mnemonic"))
            putValue(Action.MNEMONIC_KEY, new Integer(key_Mnemonic.charAt(0)));
        
        // Icon.
        putValue(Action.SMALL_ICON, ConfigResource.getImageRbIcon(key + "Image"));
    }


    /**
     * Add the decorations from this action to the component.
     * 
     * @param component
     *            the component that should have the decorations added the
     *            action
     */
    public void addDecorations(JComponent component) {
        String tip = (String)this.getValue(Action.SHORT_DESCRIPTION);
        if (tip != null) {
            component.setToolTipText(tip);
        }
    }


    /**
     * Add the decorations from this action to the menu item.
     * <p>
     * This method includes providing the accelerator key when one is defined.
     * 
     * @param item
     *            the item that should have the decorations added from this
     *            action
     */
    public void addDecorations(JMenuItem item) {
        String tip = (String)this.getValue(Action.SHORT_DESCRIPTION);
        if (tip != null) {
            item.setToolTipText(tip);
        }
        KeyStroke keyStroke = (KeyStroke)this.getValue(Action.ACCELERATOR_KEY);
        if (keyStroke != null) {
            item.setAccelerator(keyStroke);
        }
    }


    /**
     * Add the decorations from this action to the menu item for a checked
     * item.
     * 
     * @param item
     *            the item that should have the decorations added from this
     *            action
     */
    public void addDecorations(JMenuItem item, String checkedKey) {
        // A null checkedKey removes the item's icon; otherwise the existing icon is left.
        if (checkedKey == null) {
            item.setIcon(null);
        }
        addDecorations(item);
    }


    /**
     * Sets the icon for this action.
     * 
     * @param icon
     *            the new Icon
     */
    public void setIcon(Icon icon) {
        putValue(Action.SMALL_ICON, icon);
    }


    /**
     * Gets the icon for this action.
     * 
     * @return the icon
     */
    public Icon getIcon() {
        return (Icon)getValue(Action.SMALL_ICON);
    }
    
    
    /**
     * @see javax.swing.Action#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String name = (String)getValue(Action.NAME);
        
        // Call action method.
        try {
            // A null parameter marks an action built by the no-parameter constructor.
            if (actionMethodParam == null)
                actionMethod.invoke(actionTarget);
            else
                actionMethod.invoke(actionTarget, new Object[] {actionMethodParam});
        } catch (Exception ex) {
            // Any failure, including an exception thrown by the target method, is logged with the
            // action's display name and not rethrown.
            SystemLog.log("Op1Fail", new Serializable[] {name}, ex);
        }
    }
}
