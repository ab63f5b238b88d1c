package unnamed;

/** One stage of RestaurantLevelData: money at the start, the money goal and the time in seconds. */
public final class LevelEntry {
    public int startMoney;
    public int goalMoney;
    public int timeLimit;
}
