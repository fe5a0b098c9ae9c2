/*
 * Fixed category ids and names that CategoryData resolves from constants without querying the
 * database.
 */
package fendania.btcontroller.Controller;

public class Category {
    /**
     * -1 as a filter means no single category; ControllerData then leaves out MYCONTROLLER rows.
     */
    public static final int ALL = -1;
    public static final int SYSTEM = 97;
    public static final int MYCONTROLLER = 98;

    public static final String ALL_STR = "ALL";
    public static final String SYSTEM_STR = "SYSTEM";
    public static final String MYCONTROLLER_STR = "MY CONTROLLER";
    public static final String UNCATEGORISED_STR = "UNCATEGORISED";

}
