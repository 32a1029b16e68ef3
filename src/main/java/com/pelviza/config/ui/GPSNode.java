/*
 * Holds one GPS status entry as eleven display strings, each paired with the KvpField it was read
 * from, plus an enabled flag. The two-argument constructor asks parentNode.mergeChildFrom for each
 * named child of node and passes each returned field to its setIf setter. That setter stores the
 * field and copies the field's string value into the matching string member, or stores null when
 * the field or its value is null or empty. The plain string setters change only the string, never
 * the paired field.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.KvpField;
import com.pelviza.config.core.KvpNode;

/**
 * GPS status entry
 */
public class GPSNode {
	/**
	 * Only setEnabled assigns this, so it stays null for nodes built by either constructor;
	 * getEnabled and isEnabled both return it.
	 */
	private Boolean enabled;
	
	/**
	 * Filled by the setIf setters, which turn a null field, a null value or an empty value into
	 * null, so null here means both absent and blank.
	 */
	private String description;
	private String latitude;
	private String longitude;
	private String altitude_in_m;
	private String speed_in_knots;
	private String track_angle;
	private String fix_time;
	private String fix_date;
	private String fix_quality;
	private String satellites_in_view;
	private String hdop;
	

	/**
	 * The fields the strings were copied from; setLatitude and the other plain setters do not
	 * touch these, so after such a call a string and its field can hold different values.
	 */
	private KvpField ifDescriptionField;
	private KvpField ifLatitude;
	private KvpField ifLongitude;
	private KvpField ifAltitude_in_m;
	private KvpField ifSpeed_in_knots;
	private KvpField ifTrack_angle;
	private KvpField ifFix_time;
	private KvpField ifFix_date;
	private KvpField ifFix_quality;
	private KvpField ifSatellites_in_view;
	private KvpField ifHdop;

	/**
	 * Each path is a single key naming one child of the entry node; the arrays are static and not
	 * final, so every instance shares them.
	 */
	private static String[] descriptionPath = { "description" };
	private static String[] latitudePath = { "latitude" };
	private static String[] longitudePath = { "longitude" };
	private static String[] altitude_in_mPath = { "altitude_in_m" };
	private static String[] speed_in_knotsPath = { "speed_in_knots" };
	private static String[] track_anglePath = { "track_angle" };
	private static String[] fix_timePath = { "fix_time" };
	private static String[] fix_datePath = { "fix_date" };
	private static String[] fix_qualityPath = { "fix_quality" };
	private static String[] satellites_in_viewPath = { "satellites_in_view" };
	private static String[] hdopPath = { "hdop" };
	

	/**
	 * Leaves every string, every field and enabled as null.
	 */
	public GPSNode() {
	}

	/**
	 * The eleven lookups run in the order of the table columns, each with createFlag-style
	 * argument true; results of null become null strings through the setters.
	 */
	public GPSNode(KvpNode parentNode, KvpNode node) {
		// One array is passed to all eleven calls, so any change a call makes to its element
		// carries into the calls that follow.
		int[] pathIndex = { 1 };
		setIfDescriptionField(parentNode.mergeChildFrom(node, descriptionPath, pathIndex, true));
		setIfLatitude(parentNode.mergeChildFrom(node, latitudePath, pathIndex, true));
		setIfLongitude(parentNode.mergeChildFrom(node, longitudePath, pathIndex, true));
		setIfAltitude_in_m(parentNode.mergeChildFrom(node, altitude_in_mPath, pathIndex, true));
		setIfSpeed_in_knots(parentNode.mergeChildFrom(node, speed_in_knotsPath, pathIndex, true));
		setIfTrack_angle(parentNode.mergeChildFrom(node, track_anglePath, pathIndex, true));
		setIfFix_time(parentNode.mergeChildFrom(node, fix_timePath, pathIndex, true));
		setIfFix_date(parentNode.mergeChildFrom(node, fix_datePath, pathIndex, true));
		setIfFix_quality(parentNode.mergeChildFrom(node, fix_qualityPath, pathIndex, true));
		setIfSatellites_in_view(parentNode.mergeChildFrom(node, satellites_in_viewPath, pathIndex, true));
		setIfHdop(parentNode.mergeChildFrom(node, hdopPath, pathIndex, true));
	}
	
	public String getAltitude_in_m() {
		return this.altitude_in_m;
	}

	public void setAltitude_in_m(String altitude_in_m) {
		this.altitude_in_m = altitude_in_m;
	}
	
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
		
	public String getFix_date() {
		return this.fix_date;
	}

	public void setFix_date(String fix_date) {
		this.fix_date = fix_date;
	}

	public String getFix_quality() {
		return this.fix_quality;
	}

	public void setFix_quality(String fix_quality) {
		this.fix_quality = fix_quality;
	}
	
	public String getFix_time() {
		return this.fix_time;
	}

	public void setFix_time(String fix_time) {
		this.fix_time = fix_time;
	}
		
	public String getHdop() {
		return this.hdop;
	}

	public void setHdop(String hdop) {
		this.hdop = hdop;
	}
	
	public KvpField getIfAltitude_in_m() {
		return ifAltitude_in_m;
	}

	public void setIfAltitude_in_m(KvpField field) {
		ifAltitude_in_m = field;
		// getStringValue is read up to three times, so the stored string is the one returned by
		// the last read; for a value of "120.5" the string becomes "120.5", and for "" it becomes
		// null.
		if (( ifAltitude_in_m != null) && ( ifAltitude_in_m.getStringValue() != null) && (ifAltitude_in_m.getStringValue().length() > 0))
			altitude_in_m = ifAltitude_in_m.getStringValue();
		else
			altitude_in_m = null;
	}
	
	public KvpField getIfDescriptionField() {
		return ifDescriptionField;
	}

	public void setIfDescriptionField(KvpField field) {
		ifDescriptionField = field;
		// Same rule as the other setIf setters; the result here also feeds getIfName, since that
		// method returns description.
		if ((ifDescriptionField != null) && (ifDescriptionField.getStringValue() != null) && (ifDescriptionField.getStringValue().length() > 0))
			description = ifDescriptionField.getStringValue();
		else
			description = null;
	}
	
	public KvpField getIfFix_date() {
		return ifFix_date;
	}

	public void setIfFix_date(KvpField field) {
		ifFix_date = field;
		if (( ifFix_date != null) && ( ifFix_date.getStringValue() != null) && (ifFix_date.getStringValue().length() > 0) )
			fix_date = ifFix_date.getStringValue();
		else
			fix_date = null;
	}
	
	public KvpField getIfFix_quality() {
		return ifFix_quality;
	}

	public void setIfFix_quality(KvpField field) {
		ifFix_quality= field;
		if (( ifFix_quality != null) && ( ifFix_quality.getStringValue() != null) && (ifFix_quality.getStringValue().length() > 0))
			fix_quality = ifFix_quality.getStringValue();
		else
			fix_quality = null;
	}
	
	public KvpField getIfFix_time() {
		return ifFix_time;
	}

	public void setIfFix_time(KvpField field) {
		ifFix_time = field;
		if (( ifFix_time != null) && ( ifFix_time.getStringValue() != null) && (ifFix_time.getStringValue().length() > 0))
			fix_time = ifFix_time.getStringValue();
		else
			fix_time = null;
	}
	
	public KvpField getIfHdop() {
		return ifHdop;
	}

	public void setIfHdop(KvpField field) {
		ifHdop = field;
		if (( ifHdop != null) && ( ifHdop.getStringValue() != null) && (ifHdop.getStringValue().length() > 0))
			hdop = ifHdop.getStringValue();
		else
			hdop = null;
	}
		
	public KvpField getIfLatitude() {
		return ifLatitude;
	}

	public void setIfLatitude(KvpField field) {
		ifLatitude = field;
		if (( ifLatitude != null) && ( ifLatitude.getStringValue() != null) && (ifLatitude.getStringValue().length() > 0))
			latitude= ifLatitude.getStringValue();
		else
			latitude = null;
	}
	
	public KvpField getIfLongitude() {
		return ifLongitude;
	}

	public void setIfLongitude(KvpField field) {
		ifLongitude = field;
		if (( ifLongitude != null) && ( ifLongitude.getStringValue() != null) && (ifLongitude.getStringValue().length() > 0))
			longitude = ifLongitude.getStringValue();
		else
			longitude = null;
	}
	
	public KvpField getIfSatellites_in_view() {
		return ifSatellites_in_view;
	}

	public void setIfSatellites_in_view(KvpField field) {
		ifSatellites_in_view = field;
		// A value of "0" is non-empty, so it is kept as "0" rather than turned into null.
		if (( ifSatellites_in_view != null) && ( ifSatellites_in_view.getStringValue() != null) && (ifSatellites_in_view.getStringValue().length() > 0))
			satellites_in_view = ifSatellites_in_view.getStringValue();
		else
			satellites_in_view = null;
	}
	
	public KvpField getIfSpeed_in_knots() {
		return ifSpeed_in_knots;
	}

	public void setIfSpeed_in_knots(KvpField field) {
		ifSpeed_in_knots = field;
		if (( ifSpeed_in_knots != null) && ( ifSpeed_in_knots.getStringValue() != null) && (ifSpeed_in_knots.getStringValue().length() > 0)) 
			speed_in_knots = ifSpeed_in_knots.getStringValue();
		else
			speed_in_knots = null;
	}
	
	public KvpField getIfTrack_angle() {
		return ifTrack_angle;
	}

	public void setIfTrack_angle(KvpField field) {
		ifTrack_angle = field;
		if (( ifTrack_angle != null) && ( ifTrack_angle.getStringValue() != null) && (ifTrack_angle.getStringValue().length() > 0))
			track_angle = ifTrack_angle.getStringValue();
		else
			track_angle = null;
	}
	
	public String getLatitude() {
		return this.latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getSatellites_in_view() {
		return this.satellites_in_view;
	}

	public void setSatellites_in_view(String satellites_in_view) {
		this.satellites_in_view = satellites_in_view;
	}

	public String getSpeed_in_knots() {
		return this.speed_in_knots;
	}

	public void setSpeed_in_knots(String speed_in_knots) {
		this.speed_in_knots = speed_in_knots;
	}
	
	public String getTrack_angle() {
		return this.track_angle;
	}

	public void setTrack_angle(String track_angle) {
		this.track_angle = track_angle;
	}	
	
	public Boolean getEnabled() {
		return this.enabled;
	}

	/**
	 * Returns the Boolean object, not a primitive, so using the result directly in a condition
	 * throws NullPointerException while enabled is still null.
	 */
	public Boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The name is the description string, so it is null whenever the description field was missing
	 * or empty.
	 */
	public String getIfName() {
		return this.description; 
	}
}
