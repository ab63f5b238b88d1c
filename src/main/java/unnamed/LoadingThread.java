package unnamed;

/**
 * Runs the load its starter asked for while the canvas shows the loading screen (state 2010):
 * RestaurantCanvas.loadTarget 0 starts the chosen level, 1 the tutorial, 2 loads the save slot.
 * It then sets loadDone, which lets the loading screen move on.
 */
public final class LoadingThread extends Thread {

    private final RestaurantCanvas canvas;

    public LoadingThread(RestaurantCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        RestaurantCanvas.loadProgress = 10;
        switch (RestaurantCanvas.loadTarget) {
            case 0:
                canvas.startLevel();
                break;
            case 1:
                RestaurantCanvas.initTutorial(canvas);
                break;
            case 2:
                canvas.loadGame(canvas.saveSlot, true);
                break;
            default:
                break;
        }
        RestaurantCanvas.refreshState(canvas);
        RestaurantCanvas.loadProgress = 100;
        canvas.loadDone = true;
    }
}
