/*
 * Shows one device session log as a read-only grid of caption and value label pairs. The
 * constructor builds every label once, and setSessionLog only swaps their texts, so it can be
 * called again for each log. The Scrollable methods tie the width to the viewport but let the
 * height grow, so long keyword and message texts wrap and scroll vertically.
 */
package com.pelviza.config.ui;

import com.pelviza.config.core.DeviceSessionLog;
import com.pelviza.config.util.ConfigResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

class LogContentPanel extends GridPanel implements Scrollable
{
	private JLabel logLabel;
	private JLabel sessionLabel;
	private JLabel dateLabel;
	private JLabel timeLabel;
	private JLabel severityLabel;
	private JLabel callerLabel;
	private JLabel threadLabel;
	
	private JLabel keywordsLabel;
	private JLabel messageLabel;
	
	public LogContentPanel(int margin, int spacing)
	{
		super(margin, spacing);
		initialize();
		setupLayout();
	}

	/**
	 * A null log returns at once and keeps the previous log's texts on screen.
	 */
	public void setSessionLog(DeviceSessionLog log)
	{
		if (log == null) {
			return;
		}
		
		// Format session log date.
		String date = "";
		String time = "";
		// The datetime field must have the shape year-month-day
		// hours:minutes:seconds.milliseconds; if it is missing or shaped otherwise the parse
		// throws, so the date and time labels are left empty while the other fields are still
		// filled.
		try {
			String dateText = log.getField("datetime");
			// Parse date.
			Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(dateText);
			// Format date.
			date = DateFormat.getDateInstance(DateFormat.SHORT).format(dt);
			time = DateFormat.getTimeInstance(DateFormat.LONG).format(dt);
		} catch (Exception e) {
			// Ignore.
		}
		
		logLabel.setText(log.getId());
		sessionLabel.setText(log.getSessionId());
		dateLabel.setText(date);
		timeLabel.setText(time);
		severityLabel.setText(log.getField("severity"));
		callerLabel.setText(log.getField("caller_name"));
		threadLabel.setText(log.getField("thread"));
		// The html wrapper lets the label break long text over several lines within the width set
		// by the viewport.
		keywordsLabel.setText("<html>" + log.getField("keywords") + "</html>");
		messageLabel.setText("<html>" + log.getField("message") + "</html>");
	}

	public Dimension getPreferredScrollableViewportSize() 
	{
		return getPreferredSize();
	}
	
	/**
	 * Scrolls a tenth of the visible extent per step, so a 300 pixel high view moves 30 pixels;
	 * any other orientation gives 0.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		if (orientation == SwingConstants.VERTICAL) {
			return visibleRect.height / 10;
		} else if (orientation == SwingConstants.HORIZONTAL) {
			return visibleRect.width / 10;
		}
		return 0;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		if (orientation == SwingConstants.VERTICAL) {
			return visibleRect.height;
		} else if (orientation == SwingConstants.HORIZONTAL) {
			return visibleRect.width;
		}
		return 0;
	}

	/**
	 * The width follows the viewport, so there is no horizontal scrolling, while the height keeps
	 * its preferred size and scrolls vertically.
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	public boolean getScrollableTracksViewportHeight() 
	{
		return false;
	}
	
	/**
	 * Column 0 puts caption and value in grid columns 0 and 1, and any other value puts them in 3
	 * and 4; only the right-hand value gets horizontal weight 1.0, so it takes the extra width.
	 * Returns the value label for later setText calls.
	 */
	protected JLabel addLabel(String key, int row, int column)
	{
		JLabel label = new JLabel(ConfigResource.getUiRbString(key));
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		super.add(label, row, column == 0 ? 0 : 3);
		super.setAlignment(label, GridBagConstraints.NORTHWEST);
		// Add field.
		JLabel field = new JLabel();
		field.setVerticalAlignment(SwingConstants.TOP);
		field.setHorizontalAlignment(SwingConstants.LEFT);
		super.add(field, row, column == 0 ? 1 : 4);
		super.setAlignment(field, GridBagConstraints.NORTHWEST);
		super.setResizePolicy(field, GridBagConstraints.HORIZONTAL);
		super.setStretchFactor(field, (column == 0) ? 0.0 : 1.0, 0.0);
		return field;
	}

	/* Initializes the panel. */
	private void initialize()
	{
		
	}

	/* Sets up the layout of the contents in this panel. */
	private void setupLayout()
	{
		// No label uses column 2, so this spacing separates the left pair from the right pair.
		addColumnSpacing(2, 10);
		
		// Add log ID panel.
		logLabel = addLabel("SessionLogDialogLogID", 0, 0);
		
		// Add session panel.
		sessionLabel = addLabel("SessionLogDialogSession", 0, 1);
		
		// Add date panel.
		dateLabel = addLabel("SessionLogDialogDate", 1, 0);
		
		// Add time panel.
		timeLabel = addLabel("SessionLogDialogLogTime", 1, 1);
		
		// Add severity panel.
		severityLabel = addLabel("SessionLogDialogSeverity", 2, 0);
		
		// Add keywords panel.
		keywordsLabel = addLabel("SessionLogDialogKeywords", 2, 1);
		
		// Add caller name panel.
		callerLabel = addLabel("SessionLogDialogCallerName", 3, 0);
		
		// Add thread panel.
		threadLabel = addLabel("SessionLogDialogThread", 3, 1);
		
		// Add message panel.
		messageLabel = new JLabel();
		messageLabel.setVerticalAlignment(SwingConstants.TOP);
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// The message label sits below the pairs after a spacing row and stretches both ways, so
		// it takes all leftover width and height.
		super.addRowSpacing(4, 10);
		super.add(messageLabel, 5, 1, 0, 5);
		super.setStretchFactor(messageLabel, 1.0, 1.0);
		super.setResizePolicy(messageLabel, GridBagConstraints.BOTH);
		super.setAlignment(messageLabel, GridBagConstraints.NORTHWEST);
	}
}
