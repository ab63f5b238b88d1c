/*
 * Runnable that connects if needed and submits a code chosen by the score band.
 */
package unnamed;

final class ScoreReportTask implements Runnable {
    private final int score;

    ScoreReportTask(MainMenuState mainMenuState, int i) {
        this.score = i;
    }

    @Override
    public final void run() {
        if (!Connectivity.isConnected()) {
            ServerClient.connect();
        }
        String str = "";
        // Scores from 1200 to 1499 submit one code and scores of 1500 or more submit the other;
        // below 1200 nothing is submitted, though a connection may already have been opened.
        if (this.score >= 1200 && this.score < 1500) {
            str = "1000";
            ServerClient.submitScore(str);
        } else if (this.score >= 1500) {
            str = "1001";
            ServerClient.submitScore(str);
        }
    }
}
