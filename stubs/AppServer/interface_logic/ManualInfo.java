// Stand-in for the host application server (not its code): just what the garlalin module uses.
package AppServer.interface_logic;

public class ManualInfo {
  public static final int MANUAL_TYPE_PDF = 1;

  public int type;
  public String structurePath;
  public String filePath;

  public ManualInfo(int type, String structurePath, String filePath) {
    this.type = type;
    this.structurePath = structurePath;
    this.filePath = filePath;
  }
}
