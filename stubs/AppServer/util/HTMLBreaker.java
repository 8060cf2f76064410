// Stand-in for the host application server (not its code): just what the garlalin module uses.
// Walks a text piece by piece, cut at the delimiter each call names.
package AppServer.util;

public class HTMLBreaker {
  private String text;
  private int position = 0;

  public HTMLBreaker(String text) {
    this.text = text;
  }

  public boolean hasMoreElements() {
    return position < text.length();
  }

  // The text up to the next delimiter, which is consumed; the rest when there is none, and ""
  // once the text is used up.
  public String nextElement(String delimiter) {
    int end = text.indexOf(delimiter, position);
    String element;
    if (end == -1) {
      element = text.substring(position);
      position = text.length();
    }
    else {
      element = text.substring(position, end);
      position = end + delimiter.length();
    }
    return element;
  }
}
