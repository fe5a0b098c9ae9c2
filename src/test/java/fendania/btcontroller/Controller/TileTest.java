package fendania.btcontroller.Controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileTest {

    @Test
    public void scalesASavedLayoutToTheScreenAndCentresItsEdges() {
        // Saved at 1000x600, shown at 500x300: everything halves.
        Tile tile = new Tile(29, "1D", 200, 100, 2, 4, 1000, 600, 500, 300);
        assertEquals(100, tile.fxpos, 0.001);
        assertEquals(50, tile.fypos, 0.001);
        assertEquals(1, tile.fxscale, 0.001);
        assertEquals(2, tile.fyscale, 0.001);
        // 50 px base tile times the scale, centred on the position.
        assertEquals(75, tile.LEFT, 0.001);
        assertEquals(125, tile.RIGHT, 0.001);
        assertEquals(0, tile.TOP, 0.001);
        assertEquals(100, tile.BOTTOM, 0.001);
    }
}
