package fendania.btcontroller.controllerBuilder;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Drawing loop of the builder: each pass locks the surface's canvas, lets the view render it and
 * posts it, until setRunning(false).
 */
public class ControllerBuilderThread extends Thread {

    private final SurfaceHolder surfaceHolder;
    private final ControllerBuilderSurfaceView view;
    private volatile boolean running;

    public ControllerBuilderThread(SurfaceHolder surfaceHolder, ControllerBuilderSurfaceView view) {
        this.surfaceHolder = surfaceHolder;
        this.view = view;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = surfaceHolder.lockCanvas();
            // lockCanvas gives null while the surface is not ready
            if (canvas != null) {
                try {
                    view.render(canvas);
                } finally {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
