/*
 * Shows a resizable dialog that lists the messages of a collection of exceptions under a heading
 * looked up from resources, with a Close button at the bottom. Each constructor clears the fields,
 * stores the heading key and the list, then builds the layout, which reads both. For each
 * exception, the error entries carried by a device command or validation cluster are listed one
 * per row; otherwise the exception's own message is shown.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceCommandException;
import com.pelviza.config.core.DeviceValidationException;
import com.pelviza.config.core.KvpNode;
import com.pelviza.config.core.RciCommand;
import com.pelviza.config.core.RciCommandError;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class ErrorDialog extends BaseDialog {

   /**
    * Construct an Error dialog with only a Close button.
    *
    * @param owner  the dialog which owns this dialog.
    * @param prefix the resource key prefix for title & default CA text.
    * @param exceptionList the list of exceptions to display.
    */
   public ErrorDialog(Dialog owner, String prefix, Collection<Throwable> exceptionList) {
      super(owner, prefix);
      initialize();
      // The heading is a resource key, prefix plus "Heading", which getResource resolves into text
      // during setupLayout.
      setHeading(prefix + "Heading");
      // The list must be stored after initialize(), which resets it to null, and before
      // setupLayout(), which iterates it.
      this.exceptionList = exceptionList;
      setupLayout();
   }

   /**
    * Construct an Error dialog with only a Close button.
    *
    * @param owner  the frame which owns this dialog.
    * @param prefix the resource key prefix for title & default CA text.
    * @param exceptionList the list of exceptions to display.
    */
   public ErrorDialog(Frame owner, String prefix, Collection<Throwable> exceptionList) {
      super(owner, prefix);
      initialize();
      setHeading(prefix + "Heading");
      this.exceptionList = exceptionList;
      setupLayout();
   }

   public String getHeading() {
      return heading;
   }

   public void setHeading(String key) {
      heading = key;
   }

   /**
    * Set the size of this dialog.
    */
   protected void setPreferredSize() {
      // The size is fixed at 550 by 350 whatever the number of messages; the scroll pane takes up
      // the overflow.
      setSize(new Dimension(550, 350));
   }

   /**
    * Construct the UI elements of the dialog.
    */
   private void setupLayout() {
      setResizable(true);
      Container contents = getContentPane();
      contents.setLayout(new BorderLayout());
      // The main panel uses these rows: heading 0, spacing 1, error list 2, spacing 3, separator
      // 4, spacing 5, buttons 6.
      GridPanel panel = new GridPanel(6, 5);

      JLabel headingLabel = new JLabel(getResource(getHeading()));
      headingLabel.setHorizontalAlignment(JLabel.LEFT);
      headingLabel.setVerticalAlignment(JLabel.TOP);
      panel.add(headingLabel, 0, 0);
      panel.setResizePolicy(headingLabel, GridBagConstraints.BOTH);
      panel.setStretchFactor(headingLabel, 1.0, 0.0);
      panel.addRowSpacing(1, 5);

      GridPanel errPanel = new GridPanel();
      JLabel errLabel;
      int i=0;
      Iterator<RciCommandError> iter = null;
      for (Throwable exception : exceptionList) {
         // iter is reset for each exception, so a null iterator means "show the exception's own
         // message" for this one.
         iter = null;
         if (exception instanceof DeviceCommandException) {
            RciCommand cmd = ((DeviceCommandException) exception).getCommand();
            // A command that is null or has no errors leaves iter null, so its exception message
            // is shown instead.
            if (cmd != null && cmd.hasErrors()) {
               iter = cmd.getErrors().iterator();
            }
         } else if (exception instanceof DeviceValidationException) {
            KvpNode err = ((DeviceValidationException) exception).getCluster();
            if (err != null && err.hasErrors()) {
               iter = err.getErrors().iterator();
            }
         }
         if (iter != null) {
            while (iter.hasNext()) {
               RciCommandError item = iter.next();
               // The <html> wrapper makes JLabel render the text as HTML, letting long
               // descriptions wrap within the panel width.
               errLabel = new JLabel("<html>"+item.getDescription()+"</html>");
               errLabel.setHorizontalAlignment(JLabel.LEFT);
               errLabel.setVerticalAlignment(JLabel.TOP);
               errLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
               // i counts rows across all exceptions; for example, a command exception with three
               // errors followed by a plain exception fills rows 0 to 3 and leaves i at 4.
               errPanel.add(errLabel, i++, 0);
               errPanel.setResizePolicy(errLabel, GridBagConstraints.HORIZONTAL);
               errPanel.setStretchFactor(errLabel, 1.0, 0.0);
            }
         } else {
            errLabel = new JLabel("<html>"+exception.getMessage()+"</html>");
            errLabel.setHorizontalAlignment(JLabel.LEFT);
            errLabel.setVerticalAlignment(JLabel.TOP);
            errLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            errPanel.add(errLabel, i++, 0);
            errPanel.setResizePolicy(errLabel, GridBagConstraints.HORIZONTAL);
            errPanel.setStretchFactor(errLabel, 1.0, 0.0);
         }
      }
      // Row i is one past the last label row.
      errPanel.addRowExpansion(i);

      JScrollPane scrollPane = new JScrollPane(errPanel);
      panel.add(scrollPane, 2, 0);
      panel.setResizePolicy(scrollPane, GridBagConstraints.BOTH);
      // Only the scroll pane has a vertical stretch factor, so it alone takes extra height when
      // the dialog is resized.
      panel.setStretchFactor(scrollPane, 1.0, 1.0);
      panel.addRowSpacing(3, 10);

      JSeparator sep = new JSeparator();
      panel.add(sep, 4, 0);
      panel.setResizePolicy(sep, GridBagConstraints.BOTH);
      panel.setStretchFactor(sep, 1.0, 0.0);
      panel.addRowSpacing(5, 5);

      Box buttonBox = Box.createHorizontalBox();
      try {
         // The action is built from the "Close" key, this dialog and the method name "dispose"; if
         // building it throws, the button box is added empty.
         ConfigAction ca = new ConfigAction("Close", this, "dispose");
         JButton button = new JButton(ca);
         buttonBox.add(button);
         buttonBox.add(Box.createHorizontalGlue());
         // As the root pane's default button, Enter activates Close.
         getRootPane().setDefaultButton(button);
      } catch (Exception e) {};
      panel.add(buttonBox, 6, 0);
      panel.setResizePolicy(buttonBox, GridBagConstraints.BOTH);
      panel.setStretchFactor(buttonBox, 1.0, 0.0);

      contents.add(panel, BorderLayout.CENTER);
   }

   protected void initialize() {
      // Both fields are cleared before the constructors assign them.
      heading = null;
      exceptionList = null;
   }

   /*
    * Instance variables
    */
   private String heading;
   private Collection<Throwable> exceptionList;
}
