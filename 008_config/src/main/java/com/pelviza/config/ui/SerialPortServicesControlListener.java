/*
 * Copies edits made in the Serial Port Services view's controls into the string values of their
 * matching key-value fields, then asks the view to refresh its control states. Each call to
 * changePerformed compares the origin by identity against the view's controls in a fixed order,
 * and the first match writes that control's current state into its field. Checkbox states go
 * through RciProtocol.toString, text fields copy their text, and the combo box copies its selected
 * item's string form. The TCP connect-trigger radios and pattern controls all write one shared
 * trigger field, so its value depends on which control fired and on the pattern text. Origins
 * matching none of these are looked up in the view's per-destination control arrays.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.RciProtocol;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

/************************************************************************
 * The control listener used by the Serial Port Services view to
 * monitor and respond to UI component state changes.
 *
 ***********************************************************************/
class SerialPortServicesControlListener extends ControlChangeAdapter
{

   /**
    * The view whose controls are read and whose fields are written on each change.
    */
   private final SerialPortServicesView view;


   /**
    * Construct a control listener for the specified Serial Port Services view.
    */
   SerialPortServicesControlListener(SerialPortServicesView view)
   {
      this.view = view;
   }


   /**
    * Only the origin is used; the action and focus events are not read. The refresh at the end
    * runs after every branch, even when the origin matches no control.
    */
   public void changePerformed(Object origin, ActionEvent actionEvent, FocusEvent focusEvent)
   {
      if (origin == view.tcpAutoConnectEnabled_UIC)
      {
         // The checkbox's boolean is turned into its protocol string form before being stored.
         view.tcpAutoConnectEnabledKvpField.setStringValue(RciProtocol.toString(view.tcpAutoConnectEnabled_UIC.isSelected()));
      }
      else if (origin == view.tcpConnectOnAlways_UIC)
      {
         // Only a selected radio writes the trigger. The deselection event of the previous radio
         // leaves the field alone, so the newly selected radio's own event sets the value.
         if (view.tcpConnectOnAlways_UIC.isSelected())
            view.tcpConnectTriggerKvpField.setStringValue("always");
         
      }
      else if (origin == view.tcpConnectOnData_UIC)
      {
         if (view.tcpConnectOnData_UIC.isSelected())
         {
            // A data trigger is stored as "string" when a pattern is present and as "data" when
            // the pattern text is empty; for example, pattern text "OK" gives "string".
            if (view.tcpConnectOnDataPattern_UIC.getText().length() > 0)
               view.tcpConnectTriggerKvpField.setStringValue("string");
            else 
               view.tcpConnectTriggerKvpField.setStringValue("data");
         }
      }
      else if (origin == view.tcpConnectOnDSR_UIC)
      {
         if (view.tcpConnectOnDSR_UIC.isSelected())
            view.tcpConnectTriggerKvpField.setStringValue("dsr");
      }
      else if (origin == view.tcpConnectOnDCD_UIC)
      {
         if (view.tcpConnectOnDCD_UIC.isSelected())
            view.tcpConnectTriggerKvpField.setStringValue("dcd");
      }
      else if (origin == view.tcpConnectOnDataPattern_UIC)
      {
         // Editing the pattern stores the new text, then sets the trigger from its length: empty
         // text gives "data", and any other text gives "string".
         view.tcpConnectOnDataPatternKvpField.setStringValue(view.tcpConnectOnDataPattern_UIC.getText());

         if (view.tcpConnectOnDataPattern_UIC.getText().length() > 0)
            view.tcpConnectTriggerKvpField.setStringValue("string");
         else 
            view.tcpConnectTriggerKvpField.setStringValue("data");
            
      }
      else if (origin == view.tcpConnectOnDataPatternCR_UIC)
      {
         // The Java literal here is a backslash followed by r, not a carriage return. It is
         // inserted at the caret or replaces the selected text, and the full text is then copied
         // to the field. The text is now non-empty, so the trigger becomes "string".
         view.tcpConnectOnDataPattern_UIC.replaceSelection("\\r");
         view.tcpConnectOnDataPatternKvpField.setStringValue(view.tcpConnectOnDataPattern_UIC.getText());

         view.tcpConnectTriggerKvpField.setStringValue("string");
         
      }
      else if (origin == view.tcpConnectOnDataPatternCRLF_UIC)
      {
         // Same as the CR button, but inserts the four characters backslash, r, backslash, n.
         view.tcpConnectOnDataPattern_UIC.replaceSelection("\\r\\n");
         view.tcpConnectOnDataPatternKvpField.setStringValue(view.tcpConnectOnDataPattern_UIC.getText());
      
         view.tcpConnectTriggerKvpField.setStringValue("string");
      }
      else if (origin == view.tcpConnectOnDataStripPattern_UIC)
      {
         view.tcpConnectOnDataStripPatternKvpField.setStringValue(RciProtocol.toString(view.tcpConnectOnDataStripPattern_UIC.isSelected()));
      }
      else if (origin == view.tcpConnectToAddress_UIC)
      {
         view.tcpConnectToAddressKvpField.setStringValue(view.tcpConnectToAddress_UIC.getText());
      }
      else if (origin == view.tcpConnectToProtocol_UIC)
      {
         view.tcpConnectToProtocolKvpField.setStringValue((view.tcpConnectToProtocol_UIC.getSelectedItem()).toString());
      }
      else if (origin == view.tcpConnectToPort_UIC)
      {
         view.tcpConnectToPortKvpField.setStringValue(view.tcpConnectToPort_UIC.getText());
      }
      else if (origin == view.udpClientEnabled_UIC)
      {
         view.udpClientEnabledKvpField.setStringValue(RciProtocol.toString(view.udpClientEnabled_UIC.isSelected()));
      }
      else if (origin == view.udpSendOnDataEnabled_UIC)
      {
         view.udpSendOnDataEnabledKvpField.setStringValue(RciProtocol.toString(view.udpSendOnDataEnabled_UIC.isSelected()));
      }
      else if (origin == view.udpSendOnDataPattern_UIC)
      {
         view.udpSendOnDataPatternKvpField.setStringValue(view.udpSendOnDataPattern_UIC.getText());
      }
      else if (origin == view.udpSendOnDataPatternCR_UIC)
      {
         // Same insertion as the TCP pattern buttons; the UDP send pattern has no trigger field,
         // so only the pattern text is stored.
         view.udpSendOnDataPattern_UIC.replaceSelection("\\r");
         view.udpSendOnDataPatternKvpField.setStringValue(view.udpSendOnDataPattern_UIC.getText());
      }
      else if (origin == view.udpSendOnDataPatternCRLF_UIC)
      {
         view.udpSendOnDataPattern_UIC.replaceSelection("\\r\\n");
         view.udpSendOnDataPatternKvpField.setStringValue(view.udpSendOnDataPattern_UIC.getText());
      }
      else if (origin == view.udpSendOnDataStripPattern_UIC)
      {
         view.udpSendOnDataStripPatternKvpField.setStringValue(RciProtocol.toString(view.udpSendOnDataStripPattern_UIC.isSelected()));
      }
      else if (origin == view.udpSatEnabled_UIC)
      {
         view.udpSatEnabledKvpField.setStringValue(RciProtocol.toString(view.udpSatEnabled_UIC.isSelected()));
      }
      else if (origin == view.udpSatValue_UIC)
      {
         view.udpSatValueKvpField.setStringValue(view.udpSatValue_UIC.getText());
      }
      else if (origin == view.udpSabValue_UIC)
      {
         view.udpSabValueKvpField.setStringValue(view.udpSabValue_UIC.getText());
      }
       else
      {
         // Look the control up in the destination table.
         for (int i=0; i<view.MAXDESTINATIONS; i++)
         {
            // Each destination row i has four controls. The first identity match writes the field
            // at the same index, and break ends the scan. If no row up to MAXDESTINATIONS matches,
            // no field is written.
            if (origin == view.udpSendToEnabled_UIC[i])
            {
               view.udpSendToEnabledKvpField[i].setStringValue(RciProtocol.toString(view.udpSendToEnabled_UIC[i].isSelected()));
               break;
            }
                  
            if (origin == view.udpSendToAddress_UIC[i])
            {
               view.udpSendToAddressKvpField[i].setStringValue(view.udpSendToAddress_UIC[i].getText());
               break;
            }
            
            if (origin == view.udpSendToPort_UIC[i])
            {
               view.udpSendToPortKvpField[i].setStringValue(view.udpSendToPort_UIC[i].getText());
               break;
            }
            
            if (origin == view.udpSendToDesc_UIC[i])
            {
               view.udpSendToDescKvpField[i].setStringValue(view.udpSendToDesc_UIC[i].getText());
               break;
            }
         }
      }
      
      // Refresh the UI controls.
      view.refreshViewControlStates();
   }
}
