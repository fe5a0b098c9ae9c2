/*
 * Integer sort codes 0 to 3: name, modification time, author, downloads.
 */
package fendania.btcontroller.Controller;

public class ControllerSort
{
    public static final int CONTROLLERNAME=0, LASTMODIFIED=1, CREATEDBY=2, DOWNLOADS=3;
}
