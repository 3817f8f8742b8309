package app.base.web;

/**
 * Stand-in for the maker's web SDK: a screen that names the pay activity its web pages start.
 */
public interface PayActivityHost {
    Class<?> getPayActClass();
}
