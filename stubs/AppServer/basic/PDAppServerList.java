// Stand-in for the host application server (not its code): just what the garlalin module uses.
// A list is a table held in memory; the stand-in has no filters.
package AppServer.basic;

import java.util.Vector;

public class PDAppServerList {
  private Vector<String> columns;
  private Vector<String[]> rows;

  public PDAppServerList(Vector<String> columns, Vector<String[]> rows) {
    this.columns = columns;
    this.rows = rows;
  }

  public void clearFilter() {
  }

  // count -1 gives all rows from start on; each row holds the asked columns in the asked order,
  // null for a column the list lacks.
  public PDAppServerListRow[] getBlockDataByIndex(int start, int count, String[] columnNames) {
    int end = count == -1 ? rows.size() : Math.min(rows.size(), start + count);
    int[] indexes = new int[columnNames.length];
    for (int c=0; c<columnNames.length; c++)
      indexes[c] = columns.indexOf(columnNames[c]);
    Vector<PDAppServerListRow> result = new Vector<PDAppServerListRow>();
    for (int i=start; i<end; i++) {
      String[] data = new String[columnNames.length];
      for (int c=0; c<columnNames.length; c++)
        data[c] = indexes[c] >= 0 && indexes[c] < rows.get(i).length ? rows.get(i)[indexes[c]] : null;
      result.add(new PDAppServerListRow(i + 1, data, columnNames));
    }
    return result.toArray(new PDAppServerListRow[0]);
  }
}
