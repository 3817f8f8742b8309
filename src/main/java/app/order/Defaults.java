/*
 * Holds one shared, mutable static string that starts out empty.
 */
package app.order;

public class Defaults {

    public static String prefix = "";

}
