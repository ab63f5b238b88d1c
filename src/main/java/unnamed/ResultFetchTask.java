/*
 * Runnable that connects if needed, gets a result for the stored value and stores the result's
 * second element as the owner's message.
 */
package unnamed;

final class ResultFetchTask implements Runnable {
    private final MainMenuState owner;
    private final int value;

    ResultFetchTask(MainMenuState mainMenuState, int i) {
        this.owner = mainMenuState;
        this.value = i;
    }

    @Override
    public final void run() {
        if (!Connectivity.isConnected()) {
            ServerClient.connect();
        }
        // When ServerClient is ready, the result is fetched directly and the client is reset
        // afterwards; otherwise the code falls back to requestResult.
        if (ServerClient.isReady()) {
            String[] fetchResult = ServerClient.fetchResult(this.value);
            ServerClient.reset();
            System.out.println("strResult[0]====" + fetchResult[0]);
            "0".equals(fetchResult[0]);
            this.owner.message = fetchResult[1];
            return;
        }
        String[] result = (String[]) null;
        if (!"".equals("")) {
            int i = this.value;
            String str = "";
            int copy = i;
            result = ServerClient.requestResult(i, str);
        } else {
            result = ServerClient.requestResult(this.value, "0");
        }
        // Both outcomes set the message from result[1] and differ only in the printed line, so
        // result must have at least two elements.
        if ("0".equals(result[0])) {
            this.owner.message = result[1];
            System.out.println("aaaaaaaaaaaaaaaaaaa");
            return;
        }
        this.owner.message = result[1];
        System.out.println("bbbbbbbbbbbbbbbbbbbbb");
    }
}
