package unnamed;

public final class UpgradeState {
   public int index;
   public int level;
   public String title;
   public int cost;
   public int bonus;
   public int[] extraA = new int[4];
   public int[] extraB = new int[4];
   public int[] levelValues = new int[5];
   public int[] levelCosts = new int[5];
   /** Set when the catch-the-food game of this upgrade was played for practice. */
   public boolean finishedMiniGame;

   /**
    * The level rises by one up to at most 5. The new level is mirrored into StageMap.upgradeLevels at
    * this index.
    */
   public final void upgrade() {
      ++this.level;
      if (this.level >= 5) {
         this.level = 5;
      }

      StageMap.upgradeLevels[this.index] = this.level;
   }

   public final int currentValue() {
      return this.levelValues[this.level];
   }

   public final int previousCost() {
      // Level 0 has no earlier cost and gives 0.
      return this.level == 0 ? 0 : this.levelCosts[this.level - 1];
   }
}
