package com.pelviza.fromconnectware;

import com.pelviza.config.util.ConfigResource;
import com.pelviza.config.util.SystemLog;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A class to capture an association of an action on a user-interface element
 * with the class and method to call when a selection is made.
 */
public class ConfigAction extends AbstractAction
{
    /**
     * Resource key this action was built from; set only by the resource-bundle constructor, since
     * the title constructor assigns the field to itself.
     */
    String actionKey;
    Object actionTarget;
    String actionMethodName;
    /**
     * A null value means the target method takes no arguments; actionPerformed picks the invoke
     * form by this.
     */
    String actionMethodParam;
    Method actionMethod;
 
    /**
     * Constructs an action from the given title, description and icon.
     * @param title   The name of the action
     * @param desc   The short description of the action
     * @param icon   The small icon of the action
     * @param actionTarget   The object the method will be called on when the action is invoked 
     * @param actionMethodName   The name of the no-argument method to call for actionPerformed
     * @throws Exception
     */
    public ConfigAction (String title,String desc, ImageIcon icon, Object actionTarget, 
        String actionMethodName) throws Exception { 
        // The title constructor has no actionKey parameter, so this assignment leaves the field
        // null.
        super(title, icon);
        this.actionKey = actionKey;
        this.actionTarget = actionTarget;
        this.actionMethodName = actionMethodName;
        // This next line limits API to no parameters
        this.actionMethodParam = null; 
        // The lookup runs here so a missing public no-argument method fails at construction, not
        // on the first click.
        actionMethod = actionTarget.getClass().getMethod(actionMethodName);
 
        // NAME and SMALL_ICON are put again after super(title, icon); this also records the short
        // description.
        putValue (Action.NAME, title);
        putValue (Action.SHORT_DESCRIPTION, desc);
        putValue (Action.SMALL_ICON, icon);
    }
 
    /**
     * Constructs an action from an entry in a Resource bundle.
     * Attributes are set in loaded resources.
     * 
     * @param     actionKey  The resource key used to load attributes from the resource bundle.
     * @param actionTarget   The object the method will be called on when the action is invoked 
     * @param actionMethodName   The name of the method to call for actionPerformed
     * @param   actionMethodParam     String parameter for method call.  If null, will reuse actionKey for parameter.
     * @throws Exception
     */
    public ConfigAction (String actionKey, Object actionTarget, 
        String actionMethodName, String actionMethodParam) throws Exception { 
      super ();
 
      this.actionKey = actionKey;
      this.actionTarget = actionTarget;
      this.actionMethodName = actionMethodName;
      // A null parameter falls back to the key, so a single handler can tell apart several actions
      // by their key string.
      this.actionMethodParam = (actionMethodParam != null) ? actionMethodParam : actionKey;
      // The target must have a public method taking exactly one String; otherwise
      // NoSuchMethodException leaves this constructor.
      actionMethod = actionTarget.getClass().getMethod(actionMethodName, Class.forName("java.lang.String"));
 
      // Load values from resource bundle;
      //   if not found, leave the defaultValue as is ...

      String menu = ConfigResource.getUiRbString (actionKey + "Menu");
      // The lookup returns the key itself when no entry exists, so equality to the key means "not
      // found".
      if (!menu.equals (actionKey + "Menu")) {
          putValue (Action.NAME, menu);
      } else {
          // With no "Menu" entry the raw key becomes the visible name, so the action never has a
          // null NAME.
          putValue (Action.NAME, actionKey);
      }
      
      String tip = ConfigResource.getUiRbString (actionKey + "Tip");
      if (!tip.equals (actionKey + "Tip")) {
          putValue (Action.SHORT_DESCRIPTION, tip);
      }
      
      String key = ConfigResource.getUiRbString (actionKey + "Accelerator");
      if (!key.equals (actionKey + "Accelerator")) {
          // KeyStroke.getKeyStroke returns null for an unparsable string, and that null is stored
          // as the accelerator.
          putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke (key));
      }
      
      String mnemonic = ConfigResource.getUiRbString (actionKey + "Mnemonic");
      if (!mnemonic.equals (actionKey + "Mnemonic")) {
          // Only the first character of the entry is used; for example "File" gives the code of
          // 'F'. An empty entry throws here.
          putValue (Action.MNEMONIC_KEY, new Integer (mnemonic.charAt (0)));
      }
      
      // This is put unconditionally, whether or not an image entry exists.
      putValue (Action.SMALL_ICON, ConfigResource.getImageRbIcon (actionKey + "Image"));
    }
    
    /**
     * Copies only the tooltip; plain components get no accelerator.
     */
    public void addDecorations (JComponent component) {
        String str = (String) getValue (Action.SHORT_DESCRIPTION);
        if (str != null) {
            component.setToolTipText (str);
        } 
    }
    
    /**
     * Menu items also take the accelerator, which is how the shortcut shows in the menu.
     */
    public void addDecorations (JMenuItem component) {
        String str = (String) getValue (Action.SHORT_DESCRIPTION);
        if (str != null) {
            component.setToolTipText (str);
        } 
        
        KeyStroke acc = (KeyStroke) getValue (Action.ACCELERATOR_KEY);
        if (acc != null) {
            component.setAccelerator (acc);
        } 
    }
    
    /**
     * A null optText clears the icon on the item; any other value leaves it.
     */
    public void addDecorations (JMenuItem component, String optText) {
        if (optText == null) {
            component.setIcon (null);
        } 
        
        addDecorations (component);
    }

    public void setIcon (Icon newIcon) {
        putValue (Action.SMALL_ICON, newIcon);
    }

    public Icon getIcon () {
        return (Icon) getValue (Action.SMALL_ICON);
    }
    
    /**
     * Reflection failures and exceptions from the target are logged with the action name, not
     * rethrown to the Swing thread.
     */
    public void actionPerformed(ActionEvent e) {
        String opName = (String) getValue(Action.NAME);
        
        try {
            if (actionMethodParam == null) {
                actionMethod.invoke(actionTarget);
            } else {
                actionMethod.invoke(actionTarget, actionMethodParam);
            }
        } catch (Exception exc) {
            SystemLog.log("Op1Fail", new Serializable[]{opName}, exc);
        }
    }
}
