/*
 * Keeps two cached row maps, view to model and model to view, and builds each lazily on first use.
 * Any change to the wrapped model, to the sort columns or to the model itself discards both maps.
 * Each discard raises a version counter, so a map that was built while a discard happened is
 * handed only to its caller and is never cached. Every row access goes through modelIndex, while
 * column indexes pass through unchanged.
 */
package com.pelviza.config.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model in sorted order. Several columns can be sorted at
 * once: the first one set decides first. A left click on a header column cycles that column through
 * ascending, descending and not sorted (dropping the other columns); a left click with Ctrl adds the
 * column to the ones already sorted. Row indexes of the JTable are view indexes; modelIndex and
 * viewIndex map them to and from the wrapped model.
 */
public class TableSorter extends AbstractTableModel {

    /**
     * The stored direction of a sorted column. The comparator negates its result only for
     * DESCENDING.
     */
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    private TableModel tableModel;
    private JTableHeader tableHeader;
    /** model columns in sort order, each with its direction */
    private final List<int[]> sortingColumns = new ArrayList<int[]>();
    /**
     * Entry i is the model row shown at view row i. It is null until first needed, and volatile so
     * a reader on another thread sees either null or a finished array.
     */
    private volatile Integer[] viewToModel;
    /**
     * The inverse of viewToModel. It is built only when viewIndex is first called after a discard.
     */
    private volatile int[] modelToView;
    /** raised on every clear, guarded by this */
    private int mappingVersion;

    private final MouseAdapter headerListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            JTableHeader h = (JTableHeader) e.getSource();
            int viewColumn = h.columnAtPoint(e.getPoint());
            if (viewColumn == -1) {
                return;
            }
            // Converts to the model index because the user may reorder header columns, and
            // sortingColumns holds model columns.
            int column = h.getColumnModel().getColumn(viewColumn).getModelIndex();
            // The status is read before the clear so the cycle continues from this column's own
            // state. For example, an ascending column clicked without Ctrl becomes descending and
            // is then the only sorted column.
            int status = getSortingStatus(column);
            if (!e.isControlDown()) {
                sortingColumns.clear();
            }
            // NOT_SORTED -> ASCENDING -> DESCENDING -> NOT_SORTED
            status = (status == NOT_SORTED) ? ASCENDING : (status == ASCENDING) ? DESCENDING : NOT_SORTED;
            // With Ctrl held, a column that was already sorted is removed and appended, so it
            // becomes the last deciding column.
            setSortingStatus(column, status);
        }
    };

    private final TableModelListener modelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            // Cleared before firing so the listeners read rows through a rebuilt map.
            clearMapping();
            // Even a single-row change is forwarded as every row changing, because a changed row
            // can move anywhere in the sorted order. A HEADER_ROW start is kept so JTable still
            // treats the event as a structure change.
            fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow() == TableModelEvent.HEADER_ROW
                ? TableModelEvent.HEADER_ROW : 0, Integer.MAX_VALUE));
        }
    };

    public TableSorter(TableModel tableModel) {
        setTableModel(tableModel);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel model) {
        if (tableModel != null) {
            tableModel.removeTableModelListener(modelListener);
        }
        tableModel = model;
        if (tableModel != null) {
            tableModel.addTableModelListener(modelListener);
        }
        // Sorting is dropped because the old model's column numbers may not apply to the new one.
        sortingColumns.clear();
        clearMapping();
        fireTableStructureChanged();
    }

    public void setTableHeader(JTableHeader header) {
        if (tableHeader != null) {
            tableHeader.removeMouseListener(headerListener);
            // Puts the wrapped renderer back so the old header no longer draws arrows from this
            // sorter.
            TableCellRenderer r = tableHeader.getDefaultRenderer();
            if (r instanceof ArrowRenderer) {
                tableHeader.setDefaultRenderer(((ArrowRenderer) r).base);
            }
        }
        tableHeader = header;
        if (tableHeader != null) {
            tableHeader.addMouseListener(headerListener);
            tableHeader.setDefaultRenderer(new ArrowRenderer(tableHeader.getDefaultRenderer()));
        }
    }

    /** Sets the direction of one model column; a column newly sorted comes after those already sorted. */
    public void setSortingStatus(int column, int status) {
        // The column's old entry is removed first, so a column never appears twice in
        // sortingColumns.
        int index = getSortingIndex(column);
        if (index != -1) {
            sortingColumns.remove(index);
        }
        if (status != NOT_SORTED) {
            sortingColumns.add(new int[] {column, status});
        }
        clearMapping();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    public int getSortingStatus(int column) {
        int index = getSortingIndex(column);
        return (index == -1) ? NOT_SORTED : sortingColumns.get(index)[1];
    }

    /** Place of the column among the sorted columns, or -1 when it is not sorted. */
    public int getSortingIndex(int column) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            if (sortingColumns.get(i)[0] == column) {
                return i;
            }
        }
        return -1;
    }

    /** The sorted model columns, first deciding column first. */
    public int[] getSortingColumns() {
        int[] result = new int[sortingColumns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = sortingColumns.get(i)[0];
        }
        return result;
    }

    public int getSortingDirection(int column) {
        return getSortingStatus(column);
    }

    public int modelIndex(int viewIndex) {
        // Builds the map if needed. A view row outside 0 to rowCount-1 throws
        // ArrayIndexOutOfBoundsException.
        return getViewToModel()[viewIndex];
    }

    /** View row of a model row, or -1 when the model row does not exist. */
    public int viewIndex(int modelIndex) {
        if (modelIndex < 0) {
            return -1;
        }
        int[] m2v = modelToView;
        if (m2v == null) {
            int version;
            synchronized (this) {
                // The version is read before building so a discard that happens during the build
                // can be detected.
                version = mappingVersion;
            }
            Integer[] v2m = getViewToModel();
            m2v = new int[v2m.length];
            for (int i = 0; i < v2m.length; i++) {
                // Example: viewToModel {2,0,1} gives modelToView {1,2,0}.
                m2v[v2m[i]] = i;
            }
            synchronized (this) {
                if (version == mappingVersion) {
                    modelToView = m2v;
                }
            }
        }
        // A model row past the end of the map yields -1.
        return (modelIndex < m2v.length) ? m2v[modelIndex] : -1;
    }

    private synchronized void clearMapping() {
        mappingVersion++;
        viewToModel = null;
        modelToView = null;
    }

    private Integer[] getViewToModel() {
        Integer[] mapping = viewToModel;
        if (mapping == null) {
            // built whole before it is published: the table models are also refreshed from worker threads
            int version;
            synchronized (this) {
                version = mappingVersion;
            }
            // The row count is read once. Rows are numbered 0 to rows-1 and stay in model order
            // when no column is sorted.
            int rows = (tableModel == null) ? 0 : tableModel.getRowCount();
            mapping = new Integer[rows];
            for (int i = 0; i < rows; i++) {
                mapping[i] = i;
            }
            if (!sortingColumns.isEmpty()) {
                Arrays.sort(mapping, new RowComparator());
            }
            synchronized (this) {
                if (version == mappingVersion) {
                    viewToModel = mapping;
                }
            }
        }
        return mapping;
    }

    private class RowComparator implements Comparator<Integer> {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public int compare(Integer row1, Integer row2) {
            // Columns are compared in sortingColumns order, and the first column that differs
            // decides. A null value sorts before any non-null value.
            for (int[] sc : sortingColumns) {
                Object o1 = tableModel.getValueAt(row1, sc[0]);
                Object o2 = tableModel.getValueAt(row2, sc[0]);
                int c;
                if (o1 == null && o2 == null) {
                    c = 0;
                } else if (o1 == null) {
                    c = -1;
                } else if (o2 == null) {
                    c = 1;
                } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
                    c = ((Comparable) o1).compareTo(o2);
                } else {
                    c = o1.toString().compareToIgnoreCase(o2.toString());
                }
                if (c != 0) {
                    return (sc[1] == DESCENDING) ? -c : c;
                }
            }
            // A tie on every sorted column falls back to model order, so equal rows keep their
            // model order and no two distinct rows compare equal.
            return row1.compareTo(row2);
        }
    }

    /** Header renderer that adds an arrow for the sorted columns. */
    private class ArrowRenderer implements TableCellRenderer {
        final TableCellRenderer base;

        ArrowRenderer(TableCellRenderer base) {
            this.base = base;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            // The header reports a view column, but the sort state is kept by model column.
            int modelColumn = table.convertColumnIndexToModel(column);
            int status = getSortingStatus(modelColumn);
            Object text = value;
            if (status != NOT_SORTED) {
                // Appends an up arrow for ascending or a down arrow for descending. The text is
                // then drawn by the wrapped renderer.
                text = value + ((status == ASCENDING) ? " \u25b2" : " \u25bc");
            }
            return base.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
    }

    public int getRowCount() {
        // This is the model's own count, so it matches the length of a freshly built map.
        return (tableModel == null) ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // View rows are mapped to model rows here, in getValueAt and in setValueAt. Editing a
        // value does not move the row until the model fires a change.
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, modelIndex(row), column);
    }
}
