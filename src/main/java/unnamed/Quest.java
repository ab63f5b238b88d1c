package unnamed;

/** A task of the scripts: status 0 open, 1 accepted, 2 completed, 3 abandoned; notify 0 shows the change. */
public final class Quest {
    public int status;
    public int notify;
    public String title;
}
