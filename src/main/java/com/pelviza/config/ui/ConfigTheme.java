package com.pelviza.config.ui;

import com.pelviza.config.util.ConfigSettings;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The theme data class for the application.
 */
public class ConfigTheme extends DefaultMetalTheme {
	
	// Retrieve theme color and font data from settings
	Color control = ConfigSettings.getColor("ThemeSettings", "ControlColor");
	
	/**
	 * The two-pair calls read the first key and, when it is missing, the second key as a fallback.
	 * For example, secondary3 falls back to ControlColor and every font falls back to TextFont.
	 */
	Color black = ConfigSettings.getColor("ThemeSettings", "Black", 
										  "ThemeSettings", "TextColor");
	
	Color white = ConfigSettings.getColor("ThemeSettings", "White", 
										  "ThemeSettings", "BackgroundColor");
	
	Color primary1 = ConfigSettings.getColor("ThemeSettings", "Primary1");
	Color primary2 = ConfigSettings.getColor("ThemeSettings", "Primary2");
	Color primary3 = ConfigSettings.getColor("ThemeSettings", "Primary3");
	
	Color secondary1 = ConfigSettings.getColor("ThemeSettings", "Secondary1");
	Color secondary2 = ConfigSettings.getColor("ThemeSettings", "Secondary2", 
			"ThemeSettings", "DisabledColor");
	Color secondary3 = ConfigSettings.getColor("ThemeSettings", "Secondary3",
			"ThemeSettings", "ControlColor");
	
	Font windowTitleFont = ConfigSettings.getFont("ThemeSettings", "WindowTitleFont", 
			"ThemeSettings", "TextFont");
	Font systemTextFont = ConfigSettings.getFont("ThemeSettings", "SystemTextFont", 
			"ThemeSettings", "TextFont");
	Font userTextFont = ConfigSettings.getFont("ThemeSettings", "UserTextFont", 
			"ThemeSettings", "TextFont");
	Font controlTextFont = ConfigSettings.getFont("ThemeSettings", "ControlTextFont", 
			"ThemeSettings", "TextFont");
	Font menuTextFont = ConfigSettings.getFont("ThemeSettings", "MenuTextFont", 
			"ThemeSettings", "TextFont");
	Font subTextFont = ConfigSettings.getFont("ThemeSettings", "SubTextFont", 
			"ThemeSettings", "TextFont");

	
	/**
	 * Get the theme's control color. This corresponds to Swing's
	 * <code>control</code> color for normal controls, such as the Browse
	 * buttons in Java file choosers.
	 */
	@Override
	public ColorUIResource getControl() {
		// Each getter wraps the value in a new UI resource. Swing only replaces colours and fonts
		// of that type on a look-and-feel change, so values set explicitly on a component are
		// kept.
		return control != null ? new ColorUIResource(control) : super.getControl();
	}
	
	/**
	 * Get the theme's black color. In Swing, black is used for:
	 *    <ul>
	 *        <li>Titles for internal windows.</li>
	 *        <li>Text color.</li>
	 *        <li>Text highlight color.</li>
	 *        <li>High-light color for primary controls (slider handles,
	 *            check boxes, radio buttons, etc.)</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getBlack() {
		return black != null ? new ColorUIResource(black) : super.getBlack();
	}

	/**
	 * Get the theme's white color. In Swing, white is used for:
	 *    <ul>
	 *        <li>Background color (for defined components such as text fields,
	 *            trees and tables.)</li>
	 *        <li>Text highlight color.</li>
	 *        <li>High-light color for primary controls (slider handles,
	 *            check boxes, radio buttons, etc.)</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getWhite() {
		return white != null ? new ColorUIResource(white) : super.getWhite();
	}
	
	/**
	 * Get the theme's primary1 color. In Swing, primary1 is used for:
	 *    <ul>
	 *        <li>Color of widgets that have not been selected (Slider track,
	 *            check box border, etc.)</li>
	 *        <li>Internal frame title background color for simple internal
	 *            frames.</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getPrimary1() {
		return primary1 != null ? new ColorUIResource(primary1) : super.getPrimary1();
	}
	
	/**
	 * Get the theme's primary2 color. In Swing, primary2 is used for:
	 *    <ul>
	 *        <li>Mid-tone of selected controls.</li>
	 *        <li>Mid-tone of cursor.</li>
	 *        <li>Color near the middle of a scroll bar. (Gradient between
	 *            primary2 and primary3.)</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getPrimary2() {
		return primary2 != null ? new ColorUIResource(primary2) : super.getPrimary2();
	}
	
	/**
	 * Get the theme's primary3 color. In Swing, primary3 is used for:
	 *    <ul>
	 *        <li>Focus color of a widget (Border of text field and color of
	 *            tool tip border.)</li>
	 *        <li>Internal frame title foreground color for simple internal
	 *            frames.</li>
	 *        <li>Background of toolbar and menu bodies.</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getPrimary3() {
		return primary3 != null ? new ColorUIResource(primary3) : super.getPrimary3();
	}
	
	/**
	 * Get the theme's secondary1 color. In Swing, secondary1 is used for:
	 *    <ul>
	 *        <li>White spot of non-selected controls.</li>
	 *        <li>Unselected tabs on top of tabbed panes.</li>
	 *        <li>Color at the bottom of scroll bars.</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getSecondary1() {
		return secondary1 != null ? new ColorUIResource(secondary1) : super.getSecondary1();
	}
	
	/**
	 * Get the theme's secondary2 color. In Swing, secondary2 is used for:
	 *    <ul>
	 *        <li>Grayed-out widget color.</li>
	 *        <li>Slider track.</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getSecondary2() {
		return secondary2 != null ? new ColorUIResource(secondary2) : super.getSecondary2();
	}
	
	/**
	 * Get the theme's secondary3 color. In Swing, secondary3 is used for:
	 *    <ul>
	 *        <li>Selected menu backgrounds.</li>
	 *        <li>Background for frame borders.</li>
	 *    </ul>
	 */
	@Override
	protected ColorUIResource getSecondary3() {
		return secondary3 != null ? new ColorUIResource(secondary3) : super.getSecondary3();
	}
	
	
	/**
	 * Get the theme's standard font for internal frame titles.
	 */
	@Override
	public FontUIResource getWindowTitleFont() {
		return windowTitleFont != null ? new FontUIResource(windowTitleFont) : super.getWindowTitleFont();
	}
	
	/**
	 * Get the theme's UI font for dialogs and other system-provided text.
	 */
	@Override
	public FontUIResource getSystemTextFont() {
		return systemTextFont != null ? new FontUIResource(systemTextFont) : super.getSystemTextFont();
	}
	
	/**
	 * Get the theme's default font for user-entered text in editable controls.
	 */
	@Override
	public FontUIResource getUserTextFont() {
		return userTextFont != null ? new FontUIResource(userTextFont) : super.getUserTextFont();
	}
	
	/**
	 * Get the theme's default font for controls.
	 */
	@Override
	public FontUIResource getControlTextFont() {
		return controlTextFont != null ? new FontUIResource(controlTextFont) : super.getControlTextFont();
	}
	
	/**
	 * Get the theme's default font for menu item text.
	 */
	@Override
	public FontUIResource getMenuTextFont() {
		return menuTextFont != null ? new FontUIResource(menuTextFont) : super.getMenuTextFont();
	}
	
	/**
	 * Get the theme's default font for sub-text.
	 */
	@Override
	public FontUIResource getSubTextFont() {
		return subTextFont != null ? new FontUIResource(subTextFont) : super.getSubTextFont();
	}

}
