/*
 * Groups four serial sub-views (basic, Realport, TCP and UDP) into one aggregate configuration
 * view named "SerialView".
 */
package com.pelviza.config.ui;

public class SerialView extends AggregateConfigView
{
	public SerialView() throws Exception
	{
		super(true);
		addView(new SerialBasicView());
                addView(new SerialRealportView());
		addView(new SerialTcpView());
                addView(new SerialUdpView());
	}

	public String getName()
	{
		return "SerialView";
	}
}
