/*
 * Holds a keycode tile whose position and scale are converted from the screen it was laid out on
 * to the current screen, with its edges fixed at construction.
 */
package fendania.btcontroller.Controller;

public class Tile
{
    public final int iKeycode;
    public final String sKeycode;

    public final float fxpos, fypos, fxscale, fyscale;
    private final int bmBaseHeight=50, bmBaseWidth=50;    // base tile size 50x50
    public final float TOP, BOTTOM, LEFT, RIGHT;  // get position on screen

    public boolean isDown, shouldRelease;

    // scales position and size from the initial screen size to the current screen size
    public Tile(int iKeycode, String sKeycode, float xpos, float ypos,
                float xscale, float yscale, float xInitScreenWidth, float yInitScreenHeight, int iScreenWidth, int iScreenHeight)
    {
        this.iKeycode = iKeycode;
        this.sKeycode = sKeycode;

        // Example: laid out at width 1000, now 2000, so proportion 2; xpos 100 and xscale 1 become
        // 200 and 2, giving width 100, LEFT 150 and RIGHT 250.
        final float fxProportion = (iScreenWidth/xInitScreenWidth);
        final float fyProportion = (iScreenHeight/yInitScreenHeight);

        this.fxpos = xpos * fxProportion;
        this.fypos = ypos * fyProportion;
        this.fxscale = xscale * fxProportion;
        this.fyscale = yscale * fyProportion;

        this.TOP = fypos - (bmBaseHeight*fyscale/2);
        this.BOTTOM = TOP + bmBaseHeight*fyscale;
        this.LEFT =  fxpos - (bmBaseWidth*fxscale/2);
        this.RIGHT = LEFT + bmBaseWidth*fxscale;
    }
}
