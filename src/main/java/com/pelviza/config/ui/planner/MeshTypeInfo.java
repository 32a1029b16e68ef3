package com.pelviza.config.ui.planner;

import com.pelviza.config.util.ConfigResource;

import java.io.File;

import javax.swing.Icon;

/**
 * Describes a certain Mesh type which is of interest to the NetworkPlanItemFactory.
 * 
 */
public class MeshTypeInfo {
	
	public String name;
	public String aid;
	public String fid;
	public boolean coordinator;

	private Icon icon = null;
	private String iconResource;

	/** Holds the MeshSettingsInfo for the partcular device. */
	private MeshSettingsInfo info;

	/**
	 * Constructor.
	 */
	public MeshTypeInfo(String name, String aid, String fid, String iconResource, boolean coordinator){
		this.name = name;
		this.aid = aid;
		this.fid = fid;
		this.iconResource = iconResource;
		this.coordinator = coordinator;
	}

	/**
	 * Returns the name of this device.
	 * 
	 * @return the name of this device.
	 */
	public String getName(){
		return this.name;
	}

	/**
	 * Returns the adaptertype for this device
	 * @return this device's adapter type
	 */
	public String getAdapterType(){
		return this.aid;
	}

	/**
	 * Returns the firmware for this device
	 * 
	 * @return this device's firmware
	 */
	public String getFirmware(){
		return this.fid;
	}

	/**
	 * Returns weather the the device is a coordinator or mote in the network.
	 * @return true if the device is a coordinator, false otherwise.
	 */
	public boolean isCoordinator(){
		return coordinator;
	}

	/**
	 * Returns the icon to use.
	 * 
	 * @return the icon to use.
	 */
	public Icon getIcon(){
		// The icon is loaded on first request and cached. If the resource lookup returns null, it
		// is retried on every call.
		if(icon == null){
			icon = ConfigResource.getImageRbIcon(iconResource);
		}
		return icon;
	}

	/**
	 * Returns the MeshSettingsInfo for this Mesh type.
	 * 
	 * @return the MeshSettingsInfo for this Mesh type.
	 */
	public MeshSettingsInfo getMeshSettingsInfo(){

		// Built once per type and cached, so the layout file is parsed only the first time.
		if(info == null){

			File layoutFile;
			// Coordinators and other devices read different layout files. Both paths are relative
			// to the working directory.
			if(coordinator){
				layoutFile = new File("MeshNetworkSettings.xml");
			}else{
				layoutFile = new File("MeshDeviceSettings.xml");
			}

			// The firmware-specific constructor is used only when a firmware id exists. Otherwise
			// info stays null and the adapter-only lookup below runs.
			if(this.fid != null){
				info = new MeshSettingsInfo(aid, fid, layoutFile );
			}

			if(info == null){
				// no firmware id, use the adapter type only.
				info = new MeshSettingsInfo(aid, layoutFile);
			}
		}

		return info;
	}

	/**
	 * Override for output (e.g. combo)
	 */
	public String toString(){
		return this.name;
	}
}
