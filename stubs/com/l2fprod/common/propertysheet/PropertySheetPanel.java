/*
 * Stand-in for the l2fprod property sheet library (not served by Maven Central): a small working
 * replacement written from the calls the network planner makes.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A property sheet: a two-column table (name, value) listing the properties, grouped under
 * clickable category rows in VIEW_AS_CATEGORIES mode, with the selected property's description
 * below. Values are shown by the renderer factory's renderers and edited with the editor
 * factory's editors; an accepted edit goes to Property.setValue, and the property's change
 * event (source: the property) is handed to the sheet change listeners.
 */
public class PropertySheetPanel extends JPanel implements PropertySheet {

	/**
	 * Properties are listed only as flat rows under their category in this stub. l2fprod's sheet
	 * also shows a property's sub-properties as foldable child rows beneath it, and nothing here
	 * handles that.
	 */
	private Property[] properties = new Property[0];
	/** Table rows: a String is a category heading, a Property a property. */
	private final List<Object> rows = new ArrayList<Object>();
	private final Set<String> collapsed = new HashSet<String>();

	private int mode;
	private boolean sortingCategories;
	private boolean sortingProperties;
	private boolean restoreToggleStates;

	private PropertyEditorRegistry editorFactory = new PropertyEditorRegistry();
	private PropertyRendererRegistry rendererFactory = new PropertyRendererRegistry();
	private final Map<Property, PropertyEditor> editors = new IdentityHashMap<Property, PropertyEditor>();
	private final Map<Property, TableCellRenderer> renderers = new IdentityHashMap<Property, TableCellRenderer>();
	private final Map<PropertyEditor, SheetCellEditor> cellEditors = new IdentityHashMap<PropertyEditor, SheetCellEditor>();

	private final List<PropertyChangeListener> sheetListeners = new ArrayList<PropertyChangeListener>();
	private final PropertyChangeListener forwarder = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(sheetListeners)) {
				l.propertyChange(evt);
			}
			table.repaint();
		}
	};

	private final SheetModel model = new SheetModel();
	private final JTable table;
	private final JLabel description = new JLabel();
	private final DefaultTableCellRenderer nameRenderer = new DefaultTableCellRenderer();
	private final DefaultTableCellRenderer categoryRenderer = new DefaultTableCellRenderer();

	/**
	 * Builds only the table and the description label. l2fprod's panel also has a tool bar with
	 * buttons for category view and sorting. Here the mode and sorting change only through
	 * setMode, setSortingCategories and setSortingProperties.
	 */
	public PropertySheetPanel() {
		super(new BorderLayout());
		table = new JTable(model) {
			public TableCellRenderer getCellRenderer(int row, int column) {
				Object r = rows.get(row);
				if (r instanceof String) {
					return categoryRenderer;
				}
				return column == 0 ? nameRenderer : rendererFor((Property) r);
			}

			public TableCellEditor getCellEditor(int row, int column) {
				Object r = rows.get(row);
				if (column == 1 && r instanceof Property) {
					PropertyEditor editor = editorFor((Property) r);
					if (editor != null) {
						return cellEditorFor(editor);
					}
				}
				return super.getCellEditor(row, column);
			}
		};
		table.setTableHeader(null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSurrendersFocusOnKeystroke(true);
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setGridColor(new Color(220, 220, 220));
		table.setRowHeight(table.getRowHeight() + 4);
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row >= 0 && rows.get(row) instanceof String) {
					String category = (String) rows.get(row);
					if (!collapsed.remove(category)) {
						collapsed.add(category);
					}
					rebuild();
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showDescription();
			}
		});

		categoryRenderer.setFont(categoryRenderer.getFont().deriveFont(Font.BOLD));
		categoryRenderer.setBackground(UIManager.getColor("Panel.background"));
		nameRenderer.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

		JScrollPane scroller = new JScrollPane(table);
		scroller.getViewport().setBackground(table.getBackground());
		add(scroller, BorderLayout.CENTER);

		description.setVerticalAlignment(JLabel.TOP);
		description.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		description.setPreferredSize(new Dimension(100, 60));
		description.setVisible(false);
		add(description, BorderLayout.SOUTH);
	}

	// Settings -------------------------------------------------------------

	public void setMode(int mode) {
		this.mode = mode;
		rebuild();
	}

	public void setDescriptionVisible(boolean visible) {
		description.setVisible(visible);
		revalidate();
	}

	public void setSortingCategories(boolean sorting) {
		sortingCategories = sorting;
		rebuild();
	}

	public void setSortingProperties(boolean sorting) {
		sortingProperties = sorting;
		rebuild();
	}

	/**
	 * When true, the categories folded keep folded when new properties are set.
	 */
	public void setRestoreToggleStates(boolean restore) {
		restoreToggleStates = restore;
	}

	public void setEditorFactory(PropertyEditorRegistry factory) {
		stopEditing();
		editorFactory = factory;
		editors.clear();
		cellEditors.clear();
	}

	public void setRendererFactory(PropertyRendererRegistry factory) {
		rendererFactory = factory;
		renderers.clear();
		table.repaint();
	}

	/**
	 * The listener gets every change of a listed property's value; the event source is the
	 * Property.
	 */
	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		sheetListeners.add(listener);
	}

	// Content --------------------------------------------------------------

	public void setProperties(Property[] newProperties) {
		stopEditing();
		for (Property p : properties) {
			p.removePropertyChangeListener(forwarder);
		}
		properties = newProperties.clone();
		for (Property p : properties) {
			p.addPropertyChangeListener(forwarder);
		}
		editors.clear();
		renderers.clear();
		cellEditors.clear();
		if (!restoreToggleStates) {
			collapsed.clear();
		}
		rebuild();
	}

	/**
	 * Reads every property's value from the object and shows the new values.
	 */
	public void readFromObject(Object data) {
		for (Property p : properties) {
			p.readFromObject(data);
		}
		table.repaint();
	}

	private void stopEditing() {
		if (table != null && table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
	}

	private void rebuild() {
		stopEditing();
		List<Property> list = new ArrayList<Property>(Arrays.asList(properties));
		if (sortingProperties) {
			Collections.sort(list, new Comparator<Property>() {
				public int compare(Property a, Property b) {
					return String.valueOf(a.getDisplayName()).compareToIgnoreCase(String.valueOf(b.getDisplayName()));
				}
			});
		}
		rows.clear();
		if (mode == VIEW_AS_CATEGORIES) {
			Map<String, List<Property>> byCategory = new LinkedHashMap<String, List<Property>>();
			for (Property p : list) {
				String category = p.getCategory() != null ? p.getCategory() : "";
				List<Property> members = byCategory.get(category);
				if (members == null) {
					members = new ArrayList<Property>();
					byCategory.put(category, members);
				}
				members.add(p);
			}
			List<String> categories = new ArrayList<String>(byCategory.keySet());
			if (sortingCategories) {
				Collections.sort(categories, String.CASE_INSENSITIVE_ORDER);
			}
			for (String category : categories) {
				rows.add(category);
				if (!collapsed.contains(category)) {
					rows.addAll(byCategory.get(category));
				}
			}
		} else {
			rows.addAll(list);
		}
		model.fireTableDataChanged();
		showDescription();
	}

	private void showDescription() {
		int row = table.getSelectedRow();
		Object r = row >= 0 && row < rows.size() ? rows.get(row) : null;
		if (r instanceof Property) {
			Property p = (Property) r;
			String text = p.getShortDescription();
			description.setText("<html><b>" + escape(p.getDisplayName()) + "</b><br>"
					+ (text != null ? escape(text) : "") + "</html>");
		} else if (r instanceof String) {
			description.setText("<html><b>" + escape((String) r) + "</b></html>");
		} else {
			description.setText("");
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// Editors and renderers ------------------------------------------------

	private PropertyEditor editorFor(Property p) {
		if (!editors.containsKey(p)) {
			editors.put(p, editorFactory.createPropertyEditor(p));
		}
		return editors.get(p);
	}

	private TableCellRenderer rendererFor(Property p) {
		TableCellRenderer renderer = renderers.get(p);
		if (renderer == null) {
			renderer = rendererFactory.createTableCellRenderer(p);
			renderers.put(p, renderer);
		}
		return renderer;
	}

	private SheetCellEditor cellEditorFor(PropertyEditor editor) {
		SheetCellEditor cellEditor = cellEditors.get(editor);
		if (cellEditor == null) {
			cellEditor = new SheetCellEditor(editor);
			cellEditors.put(editor, cellEditor);
		}
		return cellEditor;
	}

	/**
	 * Shows a PropertyEditor's component in the value cell. The edit ends on Enter, when focus
	 * leaves the table, or when the editor reports a change itself (a dialog or a combo choice).
	 */
	private class SheetCellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {
		private final PropertyEditor editor;
		private boolean editing;

		SheetCellEditor(PropertyEditor editor) {
			this.editor = editor;
			editor.addPropertyChangeListener(this);
			Component c = editor.getCustomEditor();
			if (c instanceof JTextField) {
				((JTextField) c).addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (editing) {
							stopCellEditing();
						}
					}
				});
			}
		}

		public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row, int column) {
			editing = false;
			editor.setValue(value);
			editing = true;
			return editor.getCustomEditor();
		}

		public Object getCellEditorValue() {
			return editor.getValue();
		}

		public boolean stopCellEditing() {
			editing = false;
			return super.stopCellEditing();
		}

		public void cancelCellEditing() {
			editing = false;
			super.cancelCellEditing();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (editing) {
				stopCellEditing();
			}
		}
	}

	private class SheetModel extends AbstractTableModel {
		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int row, int column) {
			Object r = rows.get(row);
			if (r instanceof String) {
				return column == 0 ? (collapsed.contains(r) ? "+ " : "- ") + r : null;
			}
			Property p = (Property) r;
			return column == 0 ? p.getDisplayName() : p.getValue();
		}

		public boolean isCellEditable(int row, int column) {
			Object r = rows.get(row);
			return column == 1 && r instanceof Property && editorFor((Property) r) != null;
		}

		public void setValueAt(Object value, int row, int column) {
			((Property) rows.get(row)).setValue(value);
		}
	}
}
