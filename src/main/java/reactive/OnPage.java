/*
 * Event naming a page, with type "p"; pageName is a plain nullable string set by the constructor
 * or a chained setter.
 */
package reactive;

public class OnPage extends Event {

  public OnPage() { }

  public OnPage(String _pageName) {
    setPageName(_pageName);
  }

  public String getType() { return "p"; }

  public transient int process_status;

  private String pageName;
  public String getPageName() { return this.pageName; }
  public OnPage setPageName(String _pageName) {
    this.pageName = _pageName;
    return this;
  }

}
