/*
 * Constructing one calls Loader.init once with a fixed string.
 */
package unnamed;

public final class Bootstrap
{
    public Bootstrap() {
        String encoded = "7nUb6B3co5W2MJlLX/TLMepdwT0=";
        String loaderIv = "000046190000";
        int loaderHash = 10734;
        Loader.init(loaderIv);
    }
}
