/*
 * Keeps an alarm configuration view's setting fields in step with its on-screen controls. Each
 * change reaches changePerformed, which finds the changed control by identity, first among the
 * view's global controls and then among each alarm's control arrays, and writes that control's
 * value as a string into the matching setting field. The master alarms checkbox and each alarm's
 * trigger-mode list also enable, disable or show controls so that the ones fitting the chosen mode
 * are the editable ones. Nothing happens until the view has model info, and gpio controls are
 * touched only when the model reports gpio pins.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.RciProtocol;
import com.pelviza.config.util.SystemLog;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

/**
 * Copies control changes of an AlarmGpioView into its setting fields.
 */

class AlarmGpioControlListener extends ControlChangeAdapter
{
	  /**
	   * The view owns both the controls and their setting fields; this listener keeps no state of
	   * its own and reads and writes the view's fields directly.
	   */
	  private final AlarmGpioView view;
	  
	  AlarmGpioControlListener(AlarmGpioView view)
	  {
	    this.view = view;
	  }
	  
	  public void changePerformed(Object source, ActionEvent e, FocusEvent fe)
	  {
	    // Every change is dropped until model info exists, which also keeps the later getGpioCount
	    // calls from running on a null model.
	    if (view.modelInfo == null) return;
	    
	    if (source == view.alarmsEnabled_UIC)
	    {
	      // The checkbox state becomes a setting string through RciProtocol.toString before the
	      // whole alarm container is enabled or disabled to match.
	      view.alarmsEnabledKvpField.setStringValue(RciProtocol.toString(view.alarmsEnabled_UIC.isSelected()));
	      view.alarmContent.setContainerEnabled(view.alarmsEnabled_UIC.isSelected());
	      	      
	        // Only on turning alarms on are each alarm's controls re-derived from its trigger
	        // mode; turning them off just disables the container.
	        if (view.alarmsEnabled_UIC.isSelected())
	        { 
	      
	          for (int i = 0; i < view.alarmCount; i++)
	          {
	            // Here any mode but pattern_match counts as gpio, so "GPIO" or an unlisted mode
	            // enables the gpio controls and disables the pattern text.
	            boolean showGpioConfig = true;
	            Object selectedMode = view.alarmTriggerMode_UIC[i].getSelectedItem();
	            String mode = selectedMode.toString();
	            if (mode.equalsIgnoreCase("gpio"))
	            {
	              showGpioConfig = true;
	            }
	            else if (mode.equalsIgnoreCase("pattern_match"))
	            {
	              showGpioConfig = false;
	            }
	            
	            
	            view.alarmPattern_UIC[i].setEnabled(!showGpioConfig);
	            
	            // gpio controls only exist on models with gpio
	            if (view.modelInfo.getGpioCount() > 0)
	            {
	              view.alarmTrigger_UIC[i].setEnabled(showGpioConfig);
	              view.alarmTriggerIntervalTime_UIC[i].setEnabled(showGpioConfig);
	              view.alarmSendRemindersEnabled_UIC[i].setEnabled(showGpioConfig);
	              view.alarmReminderIntervalTime_UIC[i].setEnabled(showGpioConfig);
	            }
	          }
	      
	        }
	    }
	    else if (source == view.alarmSmtpServer_UIC)
	    {
	      view.alarmSmtpServerKvpField.setStringValue(view.alarmSmtpServer_UIC.getText());
	    }
	    else if (source == view.alarmSmtpFrom_UIC)
	    {
	      view.alarmSmtpFromKvpField.setStringValue(view.alarmSmtpFrom_UIC.getText());
	    }
	    else
	    {
	      // Scans alarm indices 0 to alarmCount - 1 for the slot whose control is the source; each
	      // match breaks out, and a source matching no slot changes nothing.
	      for (int i = 0; i < view.alarmCount; i++)
	      {
	        if (source == view.alarmEnabled_UIC[i])
	        {
	          view.alarmEnabledKvpField[i].setStringValue(RciProtocol.toString(view.alarmEnabled_UIC[i].isSelected()));
	          break;
	        }
	        else if (source == view.alarmTo_UIC[i])
	        {
	          view.alarmToKvpField[i].setStringValue(view.alarmTo_UIC[i].getText());
	          break;
	        }
	        else if (source == view.alarmCc_UIC[i])
	        {
	          view.alarmCcKvpField[i].setStringValue(view.alarmCc_UIC[i].getText());
	          break;
	        }
	        else if (source == view.alarmSubject_UIC[i])
	        {
	          view.alarmSubjectKvpField[i].setStringValue(view.alarmSubject_UIC[i].getText());
	          break;
	        }
	        else if (source == view.alarmPriority_UIC[i])
	        {
	          view.alarmPriorityKvpField[i].setStringValue(view.alarmPriority_UIC[i].getSelectedItem().toString());
	          break;
	        }
	        else if (source == view.alarmTriggerMode_UIC[i])
	        {   
	          // set backing field
	          view.alarmTriggerModeKvpField[i].setStringValue(view.alarmTriggerMode_UIC[i].getSelectedItem().toString());
	          
	          // trigger display update
	          boolean showGpioConfig = false;            
	          Object selectedMode = view.alarmTriggerMode_UIC[i].getSelectedItem();
	          String mode = selectedMode.toString();
	          // Unlike the master-checkbox branch, only "gpio" in any case selects gpio config
	          // here; pattern_match and every other mode show the pattern panel.
	          if (mode.equalsIgnoreCase("gpio"))
	          {
	            showGpioConfig = true;
	          }
	          
	          // Exactly one of the two option panels is visible after this, chosen by the same
	          // flag.
	          view.patternOptionsContent[i].setVisible(!showGpioConfig);
	          view.gpioOptionsContent[i].setVisible(showGpioConfig);
	          

	          view.alarmPattern_UIC[i].setEnabled(!showGpioConfig);
	          view.alarmPatternPort_UIC[i].setEnabled(!showGpioConfig);
	            
	          // Models reporting zero gpio pins skip these four controls, leaving their enabled
	          // state untouched.
	          boolean alarmHasGpio = (view.modelInfo.getGpioCount() > 0);
	          if (alarmHasGpio)
	          {
	            view.alarmTrigger_UIC[i].setEnabled(showGpioConfig);
	            view.alarmTriggerIntervalTime_UIC[i].setEnabled(showGpioConfig);
	            view.alarmSendRemindersEnabled_UIC[i].setEnabled(showGpioConfig);
	            view.alarmReminderIntervalTime_UIC[i].setEnabled(showGpioConfig);
	          }

	          
	          break;
	        }
	        else if (source == view.alarmPattern_UIC[i])
	        {
	          view.alarmPatternKvpField[i].setStringValue(view.alarmPattern_UIC[i].getText());
	          break;
	        }
	        else if (source == view.alarmPatternPort_UIC[i])
	        {
	          view.alarmPatternPortKvpField[i].setStringValue(view.alarmPatternPort_UIC[i].getSelectedItem().toString());
	          break;
	        }
	        else if (source == view.alarmTrigger_UIC[i])
	        {
	          // Both masks are computed from this one bits array, so the monitor and state
	          // settings are always rewritten together.
	          int[] bits = view.alarmTrigger_UIC[i].getBits();
	          SystemLog.debug("Trigger changed to "+bits);
	          for (int ii = 0; ii < bits.length; ii++)
	          {
	            SystemLog.debug("pin["+ii+"] = "+bits[ii]);
	          }

	          view.alarmMonitorMaskKvpField[i].setStringValue(view.computeMonitorMask(bits));
	          view.alarmStateMaskKvpField[i].setStringValue(view.computeStateMask(bits));
	          
	          break;
	        }
	        else if (source == view.alarmTriggerIntervalTime_UIC[i])
	        {
	          view.alarmTriggerIntervalTimeKvpField[i].setStringValue(view.alarmTriggerIntervalTime_UIC[i].getText());
	          break;
	        }
	        else if (source == view.alarmSendRemindersEnabled_UIC[i])
	        {
	          // The reminder checkbox is stored through the same boolean-to-string conversion as
	          // the other checkboxes.
	          view.alarmSendReminderEnabledKvpField[i].setStringValue(RciProtocol.toString(view.alarmSendRemindersEnabled_UIC[i].isSelected()));
	          break;
	        }
	        else if (source == view.alarmReminderIntervalTime_UIC[i])
	        {
	          view.alarmReminderIntervalTimeKvpField[i].setStringValue(view.alarmReminderIntervalTime_UIC[i].getText());
	          break;
	        }
	      }
	    }
	  }
	}
