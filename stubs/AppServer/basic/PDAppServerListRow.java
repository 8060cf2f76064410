// Stand-in for the host application server (not its code): just what the garlalin module uses.
package AppServer.basic;

public class PDAppServerListRow {
  public long row_id;
  public String[] row_data;

  // The column names are not kept: row_data holds the values in the order the caller asked for.
  public PDAppServerListRow(long id, String[] data, String[] columns) {
    row_id = id;
    row_data = data;
  }
}
