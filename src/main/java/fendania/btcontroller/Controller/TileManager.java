/*
 * One static list of tiles, shared process-wide and starting empty.
 */
package fendania.btcontroller.Controller;

import java.util.ArrayList;
import java.util.List;

public class TileManager
{
    public static final List<Tile> tiles = new ArrayList<>();
}
