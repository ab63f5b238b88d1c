/*
 * Background thread that waits one second, then asks ServerClient for the result of the stored
 * value and prints any exception instead of passing it on.
 */
package unnamed;

final class ConnectionRetryThread extends Thread {
    private final int value;

    ConnectionRetryThread(MainMenuState mainMenuState, int i) {
        this.value = i;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000);
            ServerClient.fetchResult(this.value);
        } catch (Exception e) {
            System.out.println("联网有问题");
            e.printStackTrace();
        }
    }
}
