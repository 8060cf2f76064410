// Stand-in for the host application server (not its code): just what the garlalin module uses.
// The base of masks. The host's lists are served from <root_dir>/<name>.csv: the first line the
// column names, ';' between fields; no file gives an empty list.
package AppServer.display_logic;

import AppServer.basic.PDAppServerException;
import AppServer.basic.PDAppServerList;
import AppServer.basic.Session;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class PDMaskEquivalent {

  public static PDAppServerList getListDatasource(Session session, String name) throws PDAppServerException {
    File file = new File(session.getStringParam("root_dir"), name + ".csv");
    Vector<String> columns = new Vector<String>();
    Vector<String[]> rows = new Vector<String[]>();
    if (file.isFile()) {
      try {
        List<String> lines = Files.readAllLines(file.toPath());
        columns.addAll(Arrays.asList(lines.get(0).split(";", -1)));
        for (String line : lines.subList(1, lines.size()))
          if (!line.isEmpty())
            rows.add(line.split(";", -1));
      } catch (IOException e) {
        throw new PDAppServerException("cannot read " + file, e);
      }
    }
    return new PDAppServerList(columns, rows);
  }
}
