package unnamed;

/** What MainLet holds its canvas as. */
public interface Platform {
}
