package com.pelviza.config.ui.planner;

import java.util.List;

/**
 * One category (heading) of a settings layout file with the settings listed under it, in file order.
 */
public class SettingsCategory {

	private String			id;
	private String			name;
	private List<Setting>	settings;

	/**
	 * The list is stored as given, not copied, so later changes to it show through getSettings.
	 */
	public SettingsCategory( String id, String name, List<Setting> settings ) {
		this.id = id;
		this.name = name;
		this.settings = settings;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Setting> getSettings() {
		return settings;
	}
}
