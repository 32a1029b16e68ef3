/*
 * Asks for a user name and password in an OK/Cancel option dialog, with host and realm lines shown
 * only when they are not empty. The public constructor and the setters keep each string non-null,
 * which showLoginPrompt relies on when it checks lengths; the entered user name and password are
 * stored only when OK is pressed.
 */
package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigResource;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public 	class LoginPrompt 
{
	Component parent=null;
	String user=null;
	String password=null;
	String realm=null;
	String host=null;
	JTextField userEdit;
	JTextField pwdEdit;

	private LoginPrompt() {}

	/**
	 * Creates a login prompt with the given parent.
	 * 
	 * All other attributes are set to empty strings.
	 * 
	 * @param parent Parent component.
	 */
	public LoginPrompt(Component parent) 
	{
		this.parent = parent;
		user=new String("");
		password=new String("");
		realm=new String("");
		host=new String("");
	}

	public int showLoginPrompt()
	{
		int result = JOptionPane.CLOSED_OPTION;
		JOptionPane optionPane = new JOptionPane();
		GridContentPanel gcp = new GridContentPanel(1);
		gcp.setOpaque(false);

		// Focus asked for before the window is shown may not take effect, so it is asked again
		// once the dialog opens, and the listener removes itself so this runs only once.
		WindowAdapter openListener = new WindowAdapter() 
		{
			public void windowOpened(WindowEvent we) 
			{
				if(user.length() == 0)
					userEdit.requestFocus();
				else
					pwdEdit.requestFocus();

				we.getWindow().removeWindowListener(this);
			}
		};

		gcp.addTextLine("LoginHeading");
		if(host.length() > 0)
			gcp.addJLabel("LoginHostLbl", null).setText(host);
		if(realm.length() > 0)
			gcp.addJLabel("LoginRealmLbl", null).setText(realm);
		userEdit = gcp.addJTextField("LoginUserLbl", null, 150, null);
		userEdit.setText(user);
		pwdEdit = gcp.addJPasswordField("LoginPasswordLbl", null, 150, null);
		if(user.length() == 0)
			userEdit.requestFocus();
		else
			pwdEdit.requestFocus();
		optionPane.setMessage(gcp);
		optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
		optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

		JDialog dialog = optionPane.createDialog(parent, ConfigResource.getUiRbString("LoginTitle"));
		dialog.addWindowListener(openListener);
		// The dialog from createDialog is modal, so this call blocks until the user closes it.
		dialog.setVisible(true);

		// Closing the window without a button leaves a value that is not an Integer, so result
		// stays CLOSED_OPTION and the stored user name and password are unchanged.
		Object obj = optionPane.getValue();
		if ((obj != null) && obj instanceof Integer)
			result = ((Integer)obj).intValue();

		if(result == JOptionPane.OK_OPTION)
		{
			this.user = this.userEdit.getText();
			this.password = this.pwdEdit.getText();
		}
		return result;
	}

	/**
	 * Sets the user name.
	 * 
	 * @param user User name
	 */
	public 	void setUserName(String user)
	{
		if(user != null)
			this.user = user;
		else
			this.user="";
	}
	/**
	 * Sets the realm.
	 * 
	 * @param realm Realm
	 */
	public 	void setRealm(String realm)
	{
		if(realm != null)
			this.realm = realm;
		else
			this.realm="";
	}

	/**
	 * Sets the host name.
	 * 
	 * @param host Host name
	 */
	public 	void setHost(String host)
	{
		if(host != null)
			this.host = host;
		else
			this.host="";
	}

	public String getUserName()
	{
		return this.user;
	}

	public String getPassword()
	{
		return this.password;
	}
}
