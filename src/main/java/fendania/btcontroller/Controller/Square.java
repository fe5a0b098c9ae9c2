/*
 * Draws a square tile holding a bitmap on a canvas, centered on a stored point, and hit-tests
 * touches against it. setScale derives the drawn size and a bottom-right resize zone from a 50 by
 * 50 base; draw and handleActionDown both read those values, so a scale change moves drawing and
 * touch testing together. destroy recycles the bitmap, after which draw skips drawing.
 */
package fendania.btcontroller.Controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import fendania.btcontroller.Log.L;

public class Square
{
    private final String TAG = Square.class.getSimpleName();

    public int iColor=Color.BLUE;
    private Bitmap bitmap;

    public boolean bCompleted=false;

    private final int bmBaseHeight=50, bmBaseWidth=50;
    /**
     * Drawn size in pixels; stays 50 by 50 until setScale is called.
     */
    private int bmScaledHeight=50, bmScaledWidth=50;

    private float fScaleX=1, fScaleY=1;
    private int iKeyCode=-1, iKeyPosition=0;

    private boolean touched;

    // CENTER position of the square
    private int iSquareCenter_X, iSquareCenter_Y;

    // size of the bottom right touch area used for resizing
    private int iResizeX=50, iResizeY=50;

    public Square(Bitmap bitmap, int iPositionX, int iPositionY)
    {
        L.d(TAG, "Tile [" + iKeyCode + "] new tile with bitmap null: " + (bitmap == null));

        this.bitmap=bitmap;
        this.iSquareCenter_X = iPositionX;
        this.iSquareCenter_Y = iPositionY;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(final Bitmap bitmap, final int iColor)
    {
        // The bitmap is replaced only when the color changes and the new bitmap is non-null;
        // passing the current color is ignored, so a second setCompleted keeps the first green
        // bitmap.
        if(this.iColor != iColor && bitmap != null)
        {
            this.bitmap = bitmap;
            this.iColor = iColor;
        }
    }

    public void setCompleted(Bitmap bitmap)
    {
        setBitmap(bitmap, Color.GREEN);
        bCompleted=true;
    }

    public void setKeyCode(int iKeyCode, int iPosition)
    {
        this.iKeyCode = iKeyCode;
        this.iKeyPosition = iPosition;
    }
    public void setKeyCode(int[] iKeyAndPos)
    {
        // Entry 0 is the key code and entry 1 its position; shorter arrays are only logged and
        // leave both values unchanged.
        if(iKeyAndPos.length > 1)
        {
            this.iKeyCode = iKeyAndPos[0];
            this.iKeyPosition = iKeyAndPos[1];
        }
        else
            Log.e("setKeyCodeAndPos", "iKeyAndPos Length: "+iKeyAndPos.length);

    }
    public int getKeyCode()
    {
        return this.iKeyCode;
    }
    public int getKeyCodePosition()
    {
        return this.iKeyPosition;
    }

    public int getX()
    {
        return this.iSquareCenter_X;
    }

    public void setX(int iPositionX)
    {
        this.iSquareCenter_X = iPositionX;
    }
    public int getY()
    {
        return this.iSquareCenter_Y;
    }

    public void setY(int iPositionY)
    {
        this.iSquareCenter_Y = iPositionY;
    }

    public boolean isTouched()
    {
        return touched;
    }

    public void setTouched(boolean touched)
    {
        this.touched = touched;
    }

    public float getScaleX()
    {
        return fScaleX;
    }

    public float getScaleY()
    {
        return fScaleY;
    }

    // --------------------------- scale applies to entire square position from top left to bottom right ---------------------------
    public void setScale(float fScaleX, float fScaleY)
    {
        this.fScaleX = fScaleX;
        this.fScaleY = fScaleY;

        // The int cast truncates: scale 1.5 by 0.75 gives 75 by 37 pixels, and a resize zone of 25
        // by 12.
        bmScaledWidth = (int) (bmBaseWidth * fScaleX);
        bmScaledHeight = (int) (bmBaseHeight * fScaleY);

        iResizeX = bmScaledWidth/3;
        iResizeY = bmScaledHeight/3;
    }
    public void draw(Canvas canvas)
    {
        // Integer halving can leave the odd pixel below or right of center: height 75 at center
        // 100 gives top 63 and bottom 138.
        Rect theRect = new Rect();
        //top
        theRect.top     = iSquareCenter_Y - (bmScaledHeight/2);
        //bottom
        theRect .bottom = theRect.top + bmScaledHeight;
        //left
        theRect .left   = iSquareCenter_X - (bmScaledWidth/2);
        //right
        theRect .right  = theRect.left + bmScaledWidth;

        if(canvas != null && bitmap != null)
            canvas.drawBitmap(bitmap, null, theRect, null);
    }

    // returns 0 when not touched, 1 when touched, 2 when the resize area was touched
    public int handleActionDown(int iX, int iY)
    {
        // Bounds are inclusive on both sides. Before setScale the resize zone is 50 pixels, as
        // wide as the square, so any hit returns 2; after scale 2 (100 pixels, zone 33), only
        // points within 33 pixels of the right and bottom edges do.
        if((iX >= iSquareCenter_X - bmScaledWidth/2) && (iX <= iSquareCenter_X + bmScaledWidth/2))
        {
            //rescale tile - check canvas coordinates
            if((iY >= iSquareCenter_Y - bmScaledHeight/2) && (iY <= iSquareCenter_Y + bmScaledHeight/2))
            {
                setTouched(true);
                // check here if tile should be rescaled
                if((iX >= iSquareCenter_X + bmScaledWidth/2 - iResizeX) && (iX <= iSquareCenter_X + bmScaledWidth/2))
                    if((iY >= iSquareCenter_Y + bmScaledHeight/2 - iResizeY) && (iY <= iSquareCenter_Y + bmScaledHeight/2))
                        return 2;

                return 1;
            }
            else
                setTouched(false);
        }
        else
            setTouched(false);
        return 0;
    }

    /**
     * Recycling frees the pixel memory; nulling the field makes draw skip and keeps a second call
     * from recycling again.
     */
    public void destroy()
    {
        if(bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
